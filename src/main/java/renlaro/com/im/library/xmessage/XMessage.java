/*
 * Gives the host app one entry object for the messaging library. Most calls forward straight to an
 * XMessageImp built in the constructor. Events from that implementation come back through the
 * XMessageDelegate methods here and pass on to the delegate the app set. init prepares shared
 * state: it stores the application context in the static mContext and starts preferences, the
 * connectivity receiver, StmHelper, Fresco and the OSS uploader. Events reach the app only while a
 * delegate is set and are dropped otherwise.
 */
package renlaro.com.im.library.xmessage;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.Map;

import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.config.FrescoConfig;
import renlaro.com.im.library.fragments.XMsgListView;
import renlaro.com.im.library.network.NetworkChangeReceiver;
import renlaro.com.im.library.utils.OssUploader;
import renlaro.com.im.library.utils.PrefsStore;

public class XMessage implements XMessageDelegate {
    private XMessageImp XMessageImp;
    /**
     * Static and set only by init, so it stays null until init has run on some instance. It holds
     * the application context, which keeps no Activity alive.
     */
    public static Context mContext;
    private XMessageDelegate appDelegate;

    public static final String isDisturb = "isDisturb";
    public static final String isBellOn = "isBellOn";
    public static final String isVibrateOn = "isVibrateOn";
    // 考卷数目
    public static final String questionnaireCount = "questionnaireCount";

    /**
     * Registers this object as the implementation's delegate so its events reach the relay methods
     * below.
     */
    public XMessage(){
        XMessageImp = new XMessageImp();
        XMessageImp.setDelegate(this);
    }

    /**
     * Takes any Context but keeps only its application context. Calling it again registers a
     * second NetworkChangeReceiver.
     */
    public void init(Context ctx){
        mContext = ctx.getApplicationContext();
        PrefsStore.init(mContext);
        // Registered here: on API 24 and later a manifest entry gets no connectivity broadcast.
        mContext.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        StmHelper.init();
        FrescoConfig.initialize(mContext);
        OssUploader.init();
    }

    public void setAppKey(String baseAddr){
        PrefsStore.setAppKey(baseAddr);
    }

    public void setAppPackage(String appPackageName){
        PrefsStore.setAppPackageName(appPackageName);
    }

    public void setDelegate(XMessageDelegate delegate){
        appDelegate = delegate;
    }

    /**
     * After this, every relay method drops its event until setDelegate is called again.
     */
    public void unregisterDelegate(){
        if(appDelegate!=null)
            appDelegate = null;
    }

    /**
     * Each relay method forwards only when an app delegate is set. Otherwise the event is lost,
     * since nothing is queued.
     */
    @Override
    public void onHeadingClick(Context ctx,String chatid) {
        if(appDelegate!=null)
            appDelegate.onHeadingClick(ctx, chatid);
    }

    @Override
    public void onMoreClick(Context ctx,String chatid) {
        if(appDelegate!=null)
            appDelegate.onMoreClick(ctx, chatid);
    }

    @Override
    public void onMsgClick(Context ctx,String chatid) {
        if(appDelegate!=null)
            appDelegate.onMsgClick(ctx, chatid);
    }

    @Override
    public void requestUserInfo(String uid) {
        if(appDelegate!=null)
            appDelegate.requestUserInfo(uid);
    }

    @Override
    public void onUnreadCntChanged() {
        if(appDelegate!=null)
            appDelegate.onUnreadCntChanged();
    }

    @Override
    public void onError(String err) {
        if(appDelegate!=null)
            appDelegate.onError(err);
    }

    /**
     * Binds with an empty package name. Use the two-argument form to pass one.
     */
    public void bindUid(String uid){
        XMessageImp.bindUid(uid, "");
    }

    public void bindUid(String uid,String appPackageName){
        XMessageImp.bindUid(uid, appPackageName);
    }

    public void setChatNameForChatid(String uid,String chatName){
        XMessageImp.setChatName(uid,chatName);
    }

    public void setUserInfo(String uid,String username,String userLocatioImage){
        XMessageImp.setUserInfo(uid, userLocatioImage, username);
    }

    public int getUnreadCnt(){
        return XMessageImp.getUnreadCnt();
    }

    public int getUnreadCnt(String[] namespaces){
        return XMessageImp.getUnreadCnt(namespaces);
    }

    public String getChatName(String chatId){
        return XMessageImp.getChatName(chatId);
    }

    public List<ChatMember> getChatMembers(String chatId){
        return XMessageImp.getChatMembers(chatId);
    }

    /**
     * Passes no callback. checkAndCreate reaches the same implementation method with one.
     */
    public String createChatWith(ChatMember[] members, int type,String name){
        return XMessageImp.createChatWith(members, type, name,null);
    }

    public XMsgListView createAListView(){
        return XMessageImp.createAListView();
    }

    public XMsgListView createAListView(ChatMember[] chatMembers, int chatType, String name){
        return XMessageImp.createAListView(chatMembers, chatType, name);
    }

    public void addMembersToChatid(ChatMember[] members,String chatId){
        XMessageImp.addMembersToChatid(members,chatId);
    }

    public void activate(){
        XMessageImp.activate();
    }

    public void toKnowledgePage(Context ctx){
        XMessageImp.toKnowledgePage(ctx);
    }

    public void toQuestionnairePage(Context ctx){
        XMessageImp.toQuestionnairePage(ctx);
    }

    public void toQuestionnairePageInChat(Context ctx,String chatid){
        XMessageImp.toQuestionnairePageInChat(ctx,chatid);
    }

    public void changeDisturbState(String chatid){
        XMessageImp.changeDisturbState(chatid);
    }

    /**
     * Differs from createChatWith only in passing back instead of null and in returning nothing.
     * The caller therefore gets no chat id from a return value.
     */
    public void checkAndCreate(ChatMember[] members, int chatType,String name,XMessageChatIdCallBack back){
        XMessageImp.createChatWith(members, chatType, name,back);
    }

    public Map<String,Object> getChatState(String chatId){
        return XMessageImp.getChatState(chatId);
    }

    public void clearChatRecord(String chatid){
        XMessageImp.clearChatRecord(chatid);
    }

    public void setTitleTheme(int colorTitleId, int colorTextId, int colorBackId){
        XMessageImp.setTitleTheme(colorTitleId, colorTextId, colorBackId);
    }

    public void setBellOn(boolean on){
        XMessageImp.setBellOn(on);
    }

    public void setVibrateOn(boolean on){
        XMessageImp.setVibrateOn(on);
    }

    public Map<String,Object> getXMessageState(){
       return XMessageImp.getXMessageState();
    }

    public void toConversationPage(Context ctx,String chatid){
        XMessageImp.toConversationPage(ctx,chatid);
    }
}
