/*
 * Turns message content JSON back into display text or typed holder objects. The structured
 * parsers deserialize through GsonUtils, and on any exception or null result they return a freshly
 * built empty holder, so they never return null. The image and voice parsers then derive a local
 * cache path from the remote URL through ComMessageUtils. The invite parser resolves user ids to
 * display names through PrefsStore and ChatDao.
 */
package renlaro.com.im.library.chat.common;

import android.text.TextUtils;

import java.util.List;

import renlaro.com.im.library.bean.InviteMsgBean;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.chathelper.ChatMemberHelper;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentParser {

    /**
     * Returns "" for malformed JSON or a missing "title" key, since optString defaults to "".
     */
    public static String parseTextContent(String content){
        String result = "";
        try {
            JSONObject json = new JSONObject(content);
            result = json.optString("title");
        }catch(JSONException e){}

        return result;
    }

    /**
     * Builds the invite text shown in a chat. Braces and spaces are stripped from the title, then
     * each user id found in it is replaced by a name; unparsable content gives "".
     */
    public static String nviteTextContent(String content,String chatId) {
        String result = "";
        InviteMsgBean bean;
        try {
            bean = GsonUtils.fromJson(content, InviteMsgBean.class);
            if (bean == null)
                return "";
        }catch(Exception e){
            return result;
        }

        String name = "";
        String titles = bean.getTitle();
        String tohead = titles;
        tohead = tohead.replace("{", "");
        tohead = tohead.replace("}", "");
        tohead = tohead.replace(" ","");

        String chat_userid = bean.getInvate_userinfo().getChat_userid();
        // The current user becomes "我"; a user not found among the chat's members is replaced by
        // "", which drops the id from the text.
        if(chat_userid.equals(PrefsStore.getId()))
            name = "我";
        else {
            ChatUserBean bean1 = ChatDao.findChatUser(chat_userid, chatId);
            if (bean1 != null)
                name = ChatMemberHelper.getRoleDisplayName(bean1);
         }

        // E.g. the title "{a1} X {b2}" becomes "a1Xb2"; with a1 the current user and b2 named N it
        // ends as "我XN". Spaces are stripped before names go in, so spaces inside names survive.
        result = tohead.replace(chat_userid,name);

        // Does the same lookup for each invited user, replacing ids one after another in list
        // order.
        List<InviteMsgBean.InvitedData> data = bean.getInvited_userinfo();
        if(data!=null&&data.size()>0) {
            for (int i = 0; i < data.size(); i++) {
                name = "";
                String chat_userid1 = data.get(i).getChat_userid();
                if(chat_userid1.equals(PrefsStore.getId()))
                    name = "我";
                else {
                    ChatUserBean bean1 = ChatDao.findChatUser(chat_userid1, chatId);
                    if (bean1 != null)
                         name = ChatMemberHelper.getRoleDisplayName(bean1);
                }
                result = result.replace(chat_userid1,name);
            }
        }
        return result;
    }

    /**
     * 明确指定图片的json格式(remoteUrl,localPath,localCachePath)
     */
    public static ImageMessageContent parseImagePathContent(String content){
        // Bad or empty JSON falls back to a blank content whose paths are "" and whose remoteUrl
        // is null.
        ImageMessageContent result = null;
        try {
            result = GsonUtils.fromJson(content, ImageMessageContent.class);
        }catch (Exception ex){

        }

        if(result == null)
            result = new ImageMessageContent();

        // Any localCachePath from the JSON is overwritten. The cache path is the MD5-named file
        // for remoteUrl in the images directory, whether or not that file exists yet.
        if(!TextUtils.isEmpty(result.remoteUrl)){
            result.localCachePath = ComMessageUtils.genLocalImagePathByRemoteUrl(result.remoteUrl);
        }

        return result;
    }

    /**
     * 明确指定音频的json格式(remoteUrl,localPath,localCachePath)
     */
    public static VoiceMessageContent parseVoicePathContent(String content){
        VoiceMessageContent result = null;
        try {
            result = GsonUtils.fromJson(content, VoiceMessageContent.class);
        }catch (Exception ex){

        }

        if(result == null)
            result = new VoiceMessageContent();

        if(!TextUtils.isEmpty(result.remoteUrl)){
            // Voice files use the separate voice directory with the same URL-to-MD5 naming.
            result.localCachePath = ComMessageUtils.genLocalVoicePathByRemoteUrl(result.remoteUrl);
        }

        return result;
    }

    /**
     * 明确指定试卷模板的json格式
     */
    public static PaperTemplateContent parsePaperTemplateContent(String content) {
        PaperTemplateContent result = null;
        try {
            result = GsonUtils.fromJson(content, PaperTemplateContent.class);
        }catch (Exception ex){

        }

        if(result == null)
            result = new PaperTemplateContent();

        return result;
    }

    /**
     * 明确指定试卷结果的json格式
     */
    public static PaperResultContent parsePaperResultContent(String content) {
        PaperResultContent result = null;
        try {
            result = GsonUtils.fromJson(content, PaperResultContent.class);
        }catch (Exception ex){

        }

        if(result == null)
            result = new PaperResultContent();

        return result;
    }
    public static RankContent parseRankContent(String content) {
        RankContent result = null;
        try {
            result = GsonUtils.fromJson(content, RankContent.class);
        }catch (Exception ex){

        }

        if(result == null)
            result = new RankContent();

        return result;
    }
    /**
     * Unparsable input yields an object with every field null.
     */
    public static QuickResponseContent parseQuickResponseContent(String content){
        QuickResponseContent result = null;
        try{
            result = GsonUtils.fromJson(content,QuickResponseContent.class);
        }catch (Exception e){

        }
        if(result == null)
            result = new QuickResponseContent();
        return result;
    }

    public static class QuickResponseContent{
        public String id;
        public String type;
        public String cName;
        public String title;
        public String content;
        public String icon;
    }

    public static class RankContent{
        public String id;
        public String title;
        public String data;
        public String url;

    }
    public static class PaperTemplateContent{
        public String id;
        public String title;
        public String desc;
    }

    public static class PaperResultContent{
        public String id;
        public String title;
        public String desc;
        public String doctor_id;

    }

    /**
     * The paths default to "", so a fallback instance has empty paths rather than null ones.
     */
    public static class ImageMessageContent{
        public String remoteUrl;
        public String localPath = "";
        public String localCachePath = "";
    }

    public static class VoiceMessageContent{
        public String remoteUrl;
        public String localPath = "";
        public String localCachePath = "";

        public long duration = 0;

        /**
         * Returns whole seconds, truncated: 2500 ms gives 2.5f, cast to 2, and anything under 1000
         * ms gives 0.
         */
        public long getDuration() {
            return (long) (duration * 1.0f / 1000);
        }
    }
}
