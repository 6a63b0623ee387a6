/*
 * Static helpers for chat messaging: MD5-based chat and message ids, a millisecond timestamp, list
 * copies of a conversation map, and private app directories that map remote image and voice URLs
 * to local file paths. The path helpers read the context held in XMessage.mContext, so it must be
 * set before they are called.
 */
package renlaro.com.im.library.chat.common;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.utils.Md5Util;
import renlaro.com.im.library.utils.StringUtils;
import renlaro.com.im.library.xmessage.XMessage;

public class ComMessageUtils {
    /**
     * Orders the two ids so that either argument order hashes the same prefix, then adds the
     * current time, so two calls for one pair in different milliseconds give different ids.
     */
    public static String genChatId(String uid1, String uid2){
        if(StringUtils.isEmpty(uid1)||StringUtils.isEmpty(uid2)){
            throw new IllegalArgumentException("fromUid or toUid cannot be null or empty");
        }

        // E.g. uid1 "b" and uid2 "a" hash "ba" plus the millis; with the arguments swapped the
        // else branch also hashes "ba".
        if(uid1.compareTo(uid2)>0)
            return Md5Util.md5Hex((uid1+uid2+System
                    .currentTimeMillis()).getBytes(Charset.defaultCharset()));
        else
            return Md5Util.md5Hex((uid2+uid1+System
                    .currentTimeMillis()).getBytes(Charset.defaultCharset()));
    }

    public static String genMessageId(String senderId, String chatId, long time){
        if(StringUtils.isEmpty(senderId)||StringUtils.isEmpty(chatId)){
            throw new IllegalArgumentException("senderId or chatId cannot be null or empty !!!");
        }

        // The same sender, chat and time always give the same id.
        return Md5Util.md5Hex((senderId+ chatId + time).getBytes(Charset.defaultCharset()));
    }

    public static long currentTimestamp(){
        return System.currentTimeMillis();
    }


    /**
     * Copies the values in the map's iteration order, which HashMap does not fix.
     */
    public static List<Conversation> covertMapValueToArrayList(HashMap<String, Conversation> items){
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, Conversation> entry : items.entrySet()) {
            list.add(entry.getValue());
        }

        return list;
    }

    public static List<String> covertMapKeyToArrayList(HashMap<String, Conversation> items){
        List<String> list = new ArrayList<>();
        for (String key : items.keySet()) {
            list.add(key);
        }

        return list;
    }

    private static final String IMG_DIR_NAME = "chat_images";
    private static final String VOICE_DIR_NAME = "chat_voices";

    /**
     * The file name is the MD5 of the URL, so one URL always maps to the same cached file; getDir
     * creates the directory if it is missing.
     */
    public static String genLocalImagePathByRemoteUrl(String url){
        File dir = XMessage.mContext.getDir(IMG_DIR_NAME, Context.MODE_PRIVATE);
        String fileName = Md5Util.md5Hex(url.getBytes(Charset.defaultCharset()));
        File image = new File(dir.getAbsolutePath() + File.separator + fileName);
        return image.getAbsolutePath();
    }

    public static String genLocalVoicePathByRemoteUrl(String url){
        File dir = XMessage.mContext.getDir(VOICE_DIR_NAME, Context.MODE_PRIVATE);
        String fileName = Md5Util.md5Hex(url.getBytes(Charset.defaultCharset()));
        File voice = new File(dir.getAbsolutePath() + File.separator + fileName);
        return voice.getAbsolutePath();
    }

    /**
     * Returns only the directory; the recorder appends its own file name.
     */
    public static String genLocalVoicePathForRecorder(){
        File dir = XMessage.mContext.getDir(VOICE_DIR_NAME, Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }



    public static boolean checkLocalPathValid(String localPath){
        File file = new File(localPath);
        return file.exists();
    }

    public  static boolean isSpeakerOpened( ) {
        return true;
    }
}
