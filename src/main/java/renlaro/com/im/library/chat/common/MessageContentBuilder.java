/*
 * Builds the JSON strings stored as message content for text, local and remote files, media with a
 * duration, paper templates and results, and quick replies. Each builder puts its keys into a
 * fresh JSONObject, passes it to addCommonInfo and returns it serialised. MessageContentParser
 * reads these keys back.
 */
package renlaro.com.im.library.chat.common;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentBuilder {

    /**
     * The text goes under "title", which parseTextContent reads; org.json drops a key whose value
     * is null, so a null text gives "{}".
     */
    public static String buildTextContent(String text){
        JSONObject content = new JSONObject();

        try {
            content.put("title", text);
            addCommonInfo(content);
        } catch (JSONException e) {}
        return content.toString();
    }

    /**
     * Adds no keys. It is the shared step the builders call before serialising, and the
     * remote-file builders call it only when options is given, so keys added here reach most
     * content types.
     */
    private static  void addCommonInfo(JSONObject json) throws JSONException {

    }

    public static String buildFileLocalContent(String localPath){
        JSONObject content = new JSONObject();

        try {
            content.put("localPath", localPath);
            addCommonInfo(content);
        } catch (JSONException e) {}
        return content.toString();
    }

    /**
     * duration is written as given; VoiceMessageContent.getDuration treats it as milliseconds.
     */
    public static String buildMediaLocalContent(String localPath, long duration){
        JSONObject content = new JSONObject();

        try {
            content.put("localPath", localPath);
            content.put("duration", duration);
            addCommonInfo(content);
        } catch (JSONException e) {}
        return content.toString();
    }

    /**
     * Width and height come from options.outWidth and outHeight; with null options only remoteUrl
     * is written and addCommonInfo is skipped.
     */
    public static String buildFileRemoteContent(String serverUrl, BitmapFactory.Options options){
        JSONObject content = new JSONObject();

        try {
            content.put("remoteUrl", serverUrl);
            if(null!=options) {
                content.put("contentWidth", options.outWidth);
                content.put("contentHeight", options.outHeight);
                addCommonInfo(content);
            }
        } catch (JSONException e) {}
        return content.toString();
    }

    /**
     * Also records the cache path under "localCachePath"; parseImagePathContent overwrites that
     * field from remoteUrl whenever remoteUrl is non-empty.
     */
    public static String buildFileRemoteContent(String serverUrl, BitmapFactory.Options options, String localPath){
        JSONObject content = new JSONObject();

        try {
            content.put("remoteUrl", serverUrl);
            content.put("localCachePath", localPath);
            if(null!=options) {
                content.put("contentWidth", options.outWidth);
                content.put("contentHeight", options.outHeight);
                addCommonInfo(content);
            }
        } catch (JSONException e) {}
        return content.toString();
    }

    public static String buildFileStoreContent(String serverUrl, String localPath, long duration){
        JSONObject content = new JSONObject();

        try {
            content.put("remoteUrl", serverUrl);
            content.put("localPath", localPath);
            content.put("duration", duration);
            addCommonInfo(content);
        } catch (JSONException e) {}
        return content.toString();
    }

    public static String buildMediaRemoteContent(String serverUrl, long duration){
        JSONObject content = new JSONObject();

        try {
            content.put("remoteUrl", serverUrl);
            content.put("duration", duration);
            addCommonInfo(content);
        } catch (JSONException e) {}
        return content.toString();
    }
    /**
     * Writes the keys id, title, desc and doctor_id; a null argument removes its key instead of
     * storing null.
     */
    public static String buildPaperTemplate(String id, String title, String desc, String doctor_id){
        JSONObject content = new JSONObject();
        try {
            content.put("id", id);
            content.put("title", title);
            content.put("desc", desc);
            content.put("doctor_id", doctor_id);
            addCommonInfo(content);
        }catch (JSONException e){

        }
        return content.toString();
    }

    public static String buildPaperResult(String id, String title){
        JSONObject content = new JSONObject();
        try {
            content.put("id", id);
            content.put("title", title);

            addCommonInfo(content);
        }catch (JSONException e){

        }
        return content.toString();
    }

    /**
     * description is stored under "content", the name of the matching QuickResponseContent field.
     */
    public static String buildQuickReply(String id, String type, String cName,String title, String description,String icon){
        JSONObject content = new JSONObject();
        try {
            content.put("id", id);
            content.put("type", type);
            content.put("cName", cName);
            content.put("title", title);
            content.put("content", description);
            content.put("icon", icon);
            addCommonInfo(content);
        }catch (JSONException e){

        }
        return content.toString();
    }




}
