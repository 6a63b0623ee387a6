/*
 * Implements the library's messaging facade: it signs a user in, keeps the local conversation
 * store in step with the server, and creates, joins, renames, clears and opens chats. Each request
 * sent through StmHelper here is a JSON object holding a para string built by RequestParams2. In
 * every such request except bindUid, it also carries the stored app_token. The JSON is encoded as
 * bytes and paired with a BaseResponseCallback whose outcomes update ChatSettings, the DAOs and
 * PrefsStore. Changes are announced to the rest of the library as typed EventBus2 events, and UI
 * callbacks and errors are forwarded to an outer XMessageDelegate when one is set. bindUid has to
 * succeed first, because the later requests read the token and ids it stores in PrefsStore; the
 * full chat list is rewritten on a pool thread, and its follow-up work returns through MyHandler.
 */
package renlaro.com.im.library.xmessage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.ErrorCodeMessages;
import renlaro.com.im.library.api.MessageSync;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.base.BaseResponseCallback;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.ConversationAddBean;
import renlaro.com.im.library.bean.ConversationBean;
import renlaro.com.im.library.bean.HttpResultBean;
import renlaro.com.im.library.bean.LoginBean;
import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.chat.util.ChatHelper;
import renlaro.com.im.library.chathelper.ChatUserManager;
import renlaro.com.im.library.chathelper.ConversationHelper;
import renlaro.com.im.library.chathelper.ConversationList;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.database.ChatNameDao2;
import renlaro.com.im.library.database.ChatQuestionnaireDao2;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.MessageDao2;
import renlaro.com.im.library.database.MessageDbManager;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.fragments.FragmentHelper;
import renlaro.com.im.library.fragments.XMsgListView;
import renlaro.com.im.library.greendao.ConversationDao;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.libmsg.Subscribe2;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.utils.ThreadPools;
import renlaro.com.im.library.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate handed to XMsgListView and as an EventBus2 subscriber, and relays both
 * kinds of callback to the outer delegate set through setDelegate.
 */
public class XMessageImp implements XMessageDelegate {

    /**
     * Outer delegate; while it is null, each forwarding method below silently drops its call.
     */
    private XMessageDelegate _delegate;

    /**
     * Guards getChatList against overlapping list requests; it is set just before the request is
     * queued and cleared only in onDataComplete.
     */
    private boolean isLoading = false;
    /**
     * Created with this object, so its messages are handled on the Looper of the thread that
     * constructed this object; saveConversationInfo uses it to leave the worker thread.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Besides storing the delegate, this registers the object with EventBus2, so the Subscribe2
     * methods below only start receiving events after this call.
     */
    void setDelegate(XMessageDelegate delegate) {
        this._delegate = delegate;
        EventBus2.getInstance().register(this);
    }

    /**
     * Each of the following overrides forwards to the outer delegate only when one is set, so
     * calls made before setDelegate have no effect.
     */
    @Override
    public void onHeadingClick(Context mContext, String chatId) {
        if (_delegate != null) {
            _delegate.onHeadingClick(mContext, chatId);
        }
    }

    @Override
    public void onMoreClick(Context mContext, String chatId) {
        if (_delegate != null) {
            _delegate.onMoreClick(mContext, chatId);
        }
    }

    @Override
    public void onMsgClick(Context mContext, String chatId) {
        if (_delegate != null) {
            _delegate.onMsgClick(mContext, chatId);
        }
    }

    @Override
    public void requestUserInfo(String uidCurrent) {
        if (_delegate != null) {
            _delegate.requestUserInfo(uidCurrent);
        }
    }

    @Override
    public void onUnreadCntChanged() {
        if (_delegate != null) {
            _delegate.onUnreadCntChanged();
        }
    }

    @Override
    public void onError(String error) {
        if (_delegate != null) {
            _delegate.onError(error);
        }
    }

    /**
     * EventBus2 entry points: each one forwards straight to the matching delegate method. The
     * click handlers supply XMessage.mContext, because the bus event carries only the chat id.
     */
    @Subscribe2(priority = 1014)
    private void showRedDot(Object o) {
        onUnreadCntChanged();
    }

    @Subscribe2(priority = 1015)
    private void getUserInfo(String uidCurrent) {
        requestUserInfo(uidCurrent);
    }

    @Subscribe2(priority = 1016)
    private void headingClick(String chatId) {
        onHeadingClick(XMessage.mContext, chatId);
    }

    @Subscribe2(priority = 1017)
    private void msgClick(String chatId) {
        onMsgClick(XMessage.mContext, chatId);
    }

    @Subscribe2(priority = 1018)
    private void moreClick(String chatId) {
        onMoreClick(XMessage.mContext, chatId);
    }

    /**
     * Bus-triggered refresh; the payload is ignored and the full list request below runs.
     */
    @Subscribe2(priority = 1010)
    private void getChatList(Object o) {
        getChatList();
    }

    /**
     * Signs userId in. The identify check only logs a message, and the request is sent even when
     * identify is longer than 20 characters or not alphanumeric.
     */
    public void bindUid(String userId, String identify) {
        if (!CollectionUtils.isNullOrEmpty(identify)) {
            if (identify.length() > 20 || !CollectionUtils.isAlphanumeric(identify)) {
                Logger.debug("identify must Contains only numbers and letters ,No more than 20 size.");
            }
        }
        // The previous id must be read before setUserId overwrites it; onSuccess compares the two
        // to detect that a different user has signed in.
        final String    oldId   = PrefsStore.getUserId();
        final String finalUid = userId;
        PrefsStore.setUserId(finalUid);
        // The new user id is stored before this init call and before the request is sent, so the
        // database setup and any code running meanwhile already see the new id.
        MessageDbManager.init();
        String para = RequestParams2.create().putString("userid", userId).putString("identify",
                identify).putString("ak", PrefsStore.getAppKey()).build();
        // This login body carries only para and no app_token, since the token is first obtained
        // from this response.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = jsonObject.toString().getBytes(Charset.defaultCharset());
        StmHelper.addRequest(bytes, ApiParams.build("/AutoLogin"),
                new BaseResponseCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // 返回内容含有 token，不写入日志
                        Logger.debug("bindUid success");
                        // The token and chat user id are stored before activate() runs, because
                        // getChatList returns early while no token is stored.
                        LoginBean loginBean = GsonUtils.fromJson(s, LoginBean.class);
                        PrefsStore.setToken(loginBean.getData().getToken());
                        PrefsStore.setId(loginBean.getData().getChat_userid());
                        activate();

                        // A local chat-user record is created only when none exists for this chat
                        // user id; it links the server's chat user id to the caller's userId.
                        ChatUserBean chatUserBean = UserInfoDao.findByChatUserId(loginBean.getData().getChat_userid
                                ());
                        if (chatUserBean == null) {
                            ChatUserBean chatUser = new ChatUserBean();
                            chatUser.setChat_userid(loginBean.getData().getChat_userid());
                            chatUser.setReal_userid(finalUid);
                            ChatUserManager.ensureUserInfo(chatUser);
                        }
                        // The 1005 event is posted only when the account actually changed from an
                        // earlier non-empty id and conversations are stored locally for the
                        // current user; a first login or a re-login as the same user posts nothing
                        // here.
                        if (!CollectionUtils.isNullOrEmpty(oldId) && !oldId.equals(finalUid)) {
                            if (isHasConversations()) {
                                EventBus2.postBuilder()
                                        .withType(1005)
                                        .withData("").post();
                            }
                        }
                    }

                    @Override
                    public void onDataError(int errorCode, String error) {
                        onError(error);
                    }

                    @Override
                    public void onDataFailed(String error) {
                        Logger.debug("bindUid onFailed:" + error);
                        onError(error);
                    }

                    @Override
                    public void onDataComplete() {
                    }
                });
    }

    /**
     * Chooses how to catch up after login: with no stored conversations for the current user, the
     * whole list is downloaded; otherwise only MessageSync is started.
     */
    public void activate() {
        if (!isHasConversations()) {
            getChatList();
        } else {
            MessageSync.start();
        }
    }

    /**
     * The lookup is scoped to PrefsStore.getUserId(), so conversations stored for another account
     * do not count.
     */
    private boolean isHasConversations() {
        List<Conversation> conversations = ChatSettings.findConversations(PrefsStore.getUserId());//数据库是否有消息记录
        return !CollectionUtils.isEmpty(conversations);
    }

    /**
     * Downloads the full conversation list. The 1002 event with data 1 is posted before either
     * early return, so listeners receive it even when nothing is requested because no token is
     * stored or a request is still in flight.
     */
    public void getChatList() {
        EventBus2.postBuilder().withType(1002)
                .withData(1).post();
        if (CollectionUtils.isNullOrEmpty(PrefsStore.getToken())) {
            return;
        }
        if (isLoading) {// 如果正在请求就屏蔽
            return;
        }
        // The flag is reset only by onDataComplete; if that callback never arrives, later calls
        // keep returning at the check above.
        isLoading = true;
        PrefsStore.setShow(true);
        // The request asks for conversations with is_close set to "0", and the response is handed
        // to saveConversationInfo, which replaces the local list.
        String para = RequestParams2.create().putString("is_close", "0").build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_token", PrefsStore.getToken());
            jsonObject.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = jsonObject.toString().getBytes(Charset.defaultCharset());
        StmHelper.addRequest(bytes, ApiParams.build("/GetChatList"),
                new BaseResponseCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.debug("聊天列表getChatlist:" + s);
                        ConversationBean conversationBean = GsonUtils.fromJson(s, ConversationBean.class);
                        saveConversationInfo(conversationBean);
                    }

                    @Override
                    public void onDataError(int errorCode, String error) {
                        // Only error code 10010 produces the failure event with -1; other data
                        // errors post nothing here, and listeners still receive the data 2 event
                        // from onDataComplete.
                        if (errorCode == 10010) {
                            EventBus2.postBuilder().withType(1002)
                                    .withData(-1).post();
                        }
                    }

                    @Override
                    public void onDataFailed(String error) {
                        Logger.debug("聊天列表onFailed:" + error);
                        Logger.warn(error);
                        EventBus2.postBuilder().withType(1002)
                                .withData(-1).post();
                    }

                    @Override
                    public void onDataComplete() {
                        // Runs as the final callback of the request, so the loading guard is
                        // released here, together with the event whose data is 2.
                        isLoading = false;
                        EventBus2.postBuilder().withType(1002)
                                .withData(2).post();
                    }
                });
    }

    /**
     * 数据保存完成之后要做的事情
     */
    private void doSaveConsAndUserInfos() {
        // Runs on the handler's thread after saveConversationInfo has finished writing. The first
        // entry of the loaded list is cast to Conversation.
        List<Object> conversationList = ConversationList.loadConversations();
        // The last message id is seeded from the first loaded conversation only if none is stored
        // yet, so an id that was already kept is never overwritten by a list refresh.
        if (TextUtils.isEmpty(ChatHelper.getLastMessageId()) && !CollectionUtils.isEmpty(conversationList)) {
            ChatHelper.setLastMessageId(((Conversation) conversationList.get(0)).getLastMessageId());// 最新一条消息的id;
        }
        EventBus2.postBuilder().withType(1005)
                .withData("").post();
    }

    /**
     * 在后台线程中清空并重新保存会话数据，完成后通知 handler
     */
    private void saveConversationInfo(final ConversationBean conversationBean) {
        // Stored conversations are cleared before the new ones are converted, so an empty or
        // unconvertible response leaves the store empty rather than stale.
        ThreadPools.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                ChatSettings.clearConversations();
                List<Conversation> conversations = ConversationHelper.toConversations(conversationBean);
                if (!CollectionUtils.isEmpty(conversations)) {
                    // User records are written before the conversations are saved, so when the
                    // conversations appear the users they refer to are already stored.
                    saveUserInfo(conversationBean);
                    ChatSettings.saveConversations(conversations);
                }
                // Sent whether or not anything was saved, so doSaveConsAndUserInfos and its 1005
                // event follow every successful list download.
                XMessageImp.this.handler.sendMessage(Message.obtain());
            }
        });
    }

    /**
     * 保存 chatUser
     */
    private void saveUserInfo(final ConversationBean conversationBean) {
        // 保存用户信息 chatuser
        if (!CollectionUtils.isEmpty(conversationBean.getUsers())) {
            // Saves every top-level user first, then the history_roles entries whose role is "A"
            // across all conversations. History roles are skipped entirely when the users list is
            // empty.
            for (int userIndex = 0; userIndex < conversationBean.getUsers().size(); userIndex++) {
                ChatUserManager.saveChatUser(conversationBean.getUsers().get(userIndex));
            }
            if (!CollectionUtils.isEmpty(conversationBean.getData())) {
                for (int indexData = 0; indexData < conversationBean.getData().size(); indexData++) {
                    if (!CollectionUtils.isEmpty(conversationBean.getData().get(indexData).getHistory_roles())) {
                        for (int i = 0; i < conversationBean.getData().get(indexData).getHistory_roles().size(); i++) {
                            if ("A".equals(conversationBean.getData().get(indexData).getHistory_roles().get(i)
                                    .getRole())) {
                                ChatUserManager.saveChatUser(conversationBean.getData().get(indexData)
                                        .getHistory_roles().get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both factories pass this object as the view's delegate, so the view's callbacks travel
     * through the forwarding methods above.
     */
    public XMsgListView createAListView() {
        return new XMsgListView(this);
    }

    public XMsgListView createAListView(ChatMember[] chatMembers, int sessionType, String regularRoleName) {
        return new XMsgListView(this, chatMembers, sessionType, regularRoleName);
    }

    // 统计角色为 0、2、4 的人数（包括自己），至少有两个才通过
    private boolean checkRole(ChatMember members[], int defType) {
        // Counts members whose role is 0, 2 or 4, including the caller through defType. Example:
        // defType 0 counts 1, then members with roles 3 and 2 bring it to 2 and the result is
        // true. defType 1 with a single role-0 member stops at 1 and gives false. The loop exits
        // as soon as two are found.
        int countRegular = 0;
        if (defType == 0 || defType == 2 || defType == 4) {
            countRegular++;
        }
        for (ChatMember member : members) {
            if (countRegular >= 2) {
                break;
            }
            switch (member.getRole()) {
                case 0:
                case 2:
                case 4:
                    countRegular++;
                    break;
            }
        }
        return countRegular >= 2;
    }

    /**
     * Returns an empty string, with no request, for a null or empty member array or when the role
     * check fails. Otherwise it returns at once, before any server reply.
     */
    public String createChatWith(ChatMember[] chatMembers, int defType, String regularRoleName, XMessageChatIdCallBack chatIdCallBack) {
        String baseId = "";
        String single = "0";//默认是多人会话
        if (chatMembers == null || chatMembers.length < 1) {
            Logger.verbose("chatMembers not be null!");//chatMembers 不能为空
            return baseId;
        }
        if (!checkRole(chatMembers, defType)) {
            Logger.verbose("role type error!");// 聊天用于相关的不符合规则
            return baseId;
        }

        // With exactly one other member the chat is sent as single "1"; any larger group stays
        // "0".
        if (chatMembers.length == 1) {
            single = "1";
        }
        // The caller is always the first entry, with a role derived from defType, followed by each
        // member in array order.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(createChatUserJsonObject(PrefsStore.getUserId(), ChatMember.getUserRoleType(defType),
                regularRoleName));
        for (int membersIndex = 0; membersIndex < chatMembers.length; membersIndex++) {
            ChatMember chatMember = chatMembers[membersIndex];
            jsonArray.put(createChatUserJsonObject(chatMember.getUid(), ChatMember.getUserRoleType(chatMember.getRole
                            ()),
                    chatMember.getRole_name()));
            // baseId is always generated from the caller and the first member, even in a group
            // chat; checkChatId's fallback uses this same value.
            if (membersIndex == 0) {//这个在 checkChatId 方法中有引用
                baseId = ComMessageUtils.genChatId(PrefsStore.getUserId(), chatMember.getUid());
            }
        }
        // The server id lookup runs only for a one-to-one chat with a callback. In that case the
        // returned baseId may differ from the id later passed to the callback, so callers that
        // need the server's id should use the callback.
        if (chatIdCallBack != null && chatMembers.length == 1) {// 单聊只需要判断一次chatid
            checkChatId(chatMembers[0].getUid(), baseId, jsonArray.toString(), single, chatIdCallBack);
        } else {
            createOrJoinChat(baseId, jsonArray.toString(), single);
        }
        return baseId;
    }

    /**
     * Asks the server for the chat id of the pair formed by the caller and userId2, then joins
     * using that id.
     */
    private void checkChatId(String userId2, final String chatid, final String jsonArray, final String single, final XMessageChatIdCallBack chatIdCallBack) {
        String para = RequestParams2.create().putString("userid1", PrefsStore.getUserId()).putString("userid2", userId2)
                .build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_token", PrefsStore.getToken());
            jsonObject.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = jsonObject.toString().getBytes(Charset.defaultCharset());
        StmHelper.addRequest(bytes, ApiParams.build("/Single"),
                new BaseResponseCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // The server's id is handed to the callback before the join request is
                        // queued, so the caller learns the id even if the join later fails.
                        HttpResultBean result = GsonUtils.fromJson(s, HttpResultBean.class);
                        chatIdCallBack.getChatID(result.getData().toString());
                        createOrJoinChat(result.getData().toString(), jsonArray, single);
                    }

                    @Override
                    public void onDataError(int errorCode, String error) {
                        // On a data error the locally generated chatid is used for the join, and
                        // the callback is not invoked.
                        createOrJoinChat(chatid, jsonArray, single);
                    }

                    @Override
                    public void onDataFailed(String error) {
                        // On a transport failure neither the callback nor a join happens; only the
                        // error is reported.
                        onError(error);
                    }

                    @Override
                    public void onDataComplete() {
                    }
                });
    }

    /**
     * Builds one entry of the users array. role_name is added only for the "OT" and "D" role
     * types: "OT" falls back to an empty name and "D" falls back to a fixed default label. Other
     * role types get no role_name key. A JSONException leaves a partially filled object.
     */
    private JSONObject createChatUserJsonObject(String userId, String roleType, String regularRoleName) {
        JSONObject user2 = new JSONObject();
        try {
            user2.put("userid", userId);
            user2.put("role", roleType);
            if ("OT".equals(roleType)) {
                user2.put("role_name", TextUtils.isEmpty(regularRoleName) ? "" : regularRoleName);
            } else if ("D".equals(roleType)) {
                user2.put("role_name",
                        TextUtils.isEmpty(regularRoleName) ? "医生" : regularRoleName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user2;
    }

    /**
     * 加入会话接口
     *
     * @param chat_id   会话id
     * @param users     会话用户的 JSON 数组
     * @param is_single 单聊为 "1"，否则为 "0"
     */
    private void createOrJoinChat(final String chat_id, String users, String is_single) {
        String para = RequestParams2.create().putString("chat_id", chat_id).putString("users", users)
                .putString("single", is_single).build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_token", PrefsStore.getToken());
            jsonObject.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = jsonObject.toString().getBytes(Charset.defaultCharset());
        StmHelper.addRequest(bytes, ApiParams.build("/JoinChat"),
                new BaseResponseCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.debug("加入会话:" + s);
                        ConversationAddBean conversationAddBean = GsonUtils.fromJson(s,
                                ConversationAddBean.class);
                        // Users without a real_userid are skipped. The others are stored under the
                        // chat_id passed into this method, and their profile is requested through
                        // the delegate.
                        List<ConversationAddBean.UsersBean> users = conversationAddBean.getUsers();
                        if (!CollectionUtils.isEmpty(users)) {
                            for (ConversationAddBean.UsersBean usersBean : users) {
                                if (!TextUtils.isEmpty(usersBean.getReal_userid())) {
                                    ConversationBean.UsersBean user1 = new ConversationBean.UsersBean();
                                    user1.setChat_id(chat_id);
                                    user1.setRole(usersBean.getRole());
                                    user1.setChat_userid(usersBean.getChat_userid());
                                    user1.setReal_userid(usersBean.getReal_userid());
                                    ChatUserManager.saveChatUser(user1);
                                    requestUserInfo(usersBean.getReal_userid());
                                }
                            }
                        }
                        //缓存家庭关系 map
                        if (conversationAddBean.getData() != null
                                && !CollectionUtils.isEmpty(conversationAddBean.getData().getFamily_relation())) {
                            ConversationHelper.saveFamilyRelations(conversationAddBean.getData().getFamily_relation
                                    ());
                        }
                        if (conversationAddBean.getData() != null) {
                            ConversationAddBean.DataBean data = conversationAddBean.getData();
                            // The existing row is looked up by both chat id and owner, so each
                            // signed-in user keeps a separate conversation row for the same chat.
                            Conversation conversation = (Conversation) (MessageDbManager.getInstance()
                                    .getDaoSession().getConversationDao().queryBuilder()).where(ConversationDao
                                    .Properties.Id.eq(chat_id)).where(ConversationDao.Properties.OwnerId.eq(PrefsStore.getUserId())).
                                    unique();
                            if (conversation != null) {
                                // toUserId holds the user list's string form with the square
                                // brackets removed; getChatMembers later strips spaces and splits
                                // this value on commas.
                                conversation.setToUserId(data.getUserlist().toString().replace("[", "")
                                        .replace("]", ""));
                                conversation.setLastMessageReceiveTimestamp(System.currentTimeMillis());
                                ChatSettings.saveConversation(conversation);
                            } else {
                                // A new row takes its id from the response data, not from the
                                // chat_id argument; fromUserId is the chat user id saved at login,
                                // and the row is marked as shown.
                                Conversation newConversation = new Conversation();
                                newConversation.setIsShow("1");// 如果发起会话成功
                                newConversation.set_id(data.getChat_id());
                                newConversation.setToUserId(data.getUserlist().toString()
                                        .replace("[", "").replace("]", ""));
                                newConversation.setOwnerId(PrefsStore.getUserId());//拥有者的id
                                newConversation.setCreate_time(data.getCreate_time());
                                newConversation.setFromUserId(PrefsStore.getId());
                                newConversation.setLastMessageReceiveTimestamp(System.currentTimeMillis());
                                ChatSettings.saveConversation(newConversation);
                            }
                            // Both refresh events are posted only when the response carried data,
                            // whether an existing row was updated or a new one created.
                            EventBus2.postBuilder().withType(1005)
                                    .withData("").post();
                            EventBus2.postBuilder().withType(1009)
                                    .withData("").post();
                        }
                    }

                    @Override
                    public void onDataError(int errorCode, String error) {
                        // The numeric error code is converted to a string to look up a user-facing
                        // message, which is shown as a toast instead of being sent to onError.
                        ToastUtils.showToast(ErrorCodeMessages.getErrorMessage(errorCode + ""));
                    }

                    @Override
                    public void onDataFailed(String error) {
                        onError(error);
                    }

                    @Override
                    public void onDataComplete() {
                    }
                });
    }

    /**
     * 添加成员
     */
    public void addMembersToChatid(ChatMember[] chatMembers, String chatid) {
        // Only the given members are sent, without the caller, and the join is always marked as a
        // group chat with single "0".
        JSONArray jsonArray = new JSONArray();
        for (ChatMember chatMember : chatMembers) {
            jsonArray.put(createChatUserJsonObject(chatMember.getUid(), ChatMember.getUserRoleType(chatMember.getRole
                            ()),
                    chatMember.getRole_name()));
        }
        createOrJoinChat(chatid, jsonArray.toString(), "0");
    }

    /**
     * 设置群组昵称
     */
    public void setChatName(final String name, final String chatid) {
        if (TextUtils.isEmpty(chatid)) {
            Logger.debug("setChatName chatid is empty");
            return;
        }
        final String finalName = name;
        final String finalChatid = chatid;
        String para = RequestParams2.create().putString("chat_id", chatid).putString("name", name).build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_token", PrefsStore.getToken());
            jsonObject.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = jsonObject.toString().getBytes(Charset.defaultCharset());
        StmHelper.addRequest(bytes, ApiParams.build("/ChatRemark"),
                new BaseResponseCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // Local changes happen only after the server accepts the rename: the name
                        // is stored in the chat name table with flag "0", and the current owner's
                        // conversation row gets it as mark_name.
                        ChatNameDao2.saveChatName(new ChatName(finalChatid, finalName, "0"));
                        EventBus2.postBuilder().withType(1009)
                                .withData("").post();

                        ConversationDao conversationDao = MessageDbManager.getInstance().getDaoSession()
                                .getConversationDao();
                        Conversation conversation = (Conversation) (conversationDao.queryBuilder())
                                .where(ConversationDao.Properties.Id.eq(finalChatid)).where(ConversationDao
                                .Properties.OwnerId.eq(PrefsStore.getUserId())).unique();
                        if (conversation != null) {
                            conversation.setMark_name(finalName);
                            conversationDao.insertOrReplace(conversation);
                        }
                    }

                    @Override
                    public void onDataError(int errorCode, String error) {
                    }

                    @Override
                    public void onDataFailed(String error) {
                        onError(error);
                    }

                    @Override
                    public void onDataComplete() {
                    }
                });
    }

    /**
     * 记录本地chatid 对应的是否是开启或者关闭消息免打扰的设置
     */
    public void changeDisturbState(final String chatid) {
        if (TextUtils.isEmpty(chatid)) {
            Logger.debug("changeDisturbState chatid is empty");
            return;
        }

        Conversation conversation = ChatSettings.getConversation(chatid);
        if (conversation == null) {
            return;
        }
        // Toggles between "0" and "1". Any other stored value is left as it is, but the row is
        // still saved and the 1005 event still posted.
        if ("0".equals(conversation.getIsDisturb())) {
            conversation.setIsDisturb("1");
        } else if ("1".equals(conversation.getIsDisturb())) {
            conversation.setIsDisturb("0");
        }
        ChatSettings.saveConversation(conversation);
        EventBus2.postBuilder().withType(1005).withData("").post();
    }

    public Map<String, Object> getChatState(String chatid) {
        Map<String, Object> map = new HashMap<>();
        // An empty chatid yields an empty map. Otherwise questionnaireCount is always present, and
        // isDisturb appears only when a local conversation exists, where it is true exactly when
        // the stored value is "0".
        if (TextUtils.isEmpty(chatid)) {
            Logger.debug("getChatState chatid is empty");
            return map;
        }

        Conversation conversation = ChatSettings.getConversation(chatid);
        if (conversation != null) {
            map.put("isDisturb", "0".equals(conversation.getIsDisturb()));
        }
        map.put("questionnaireCount", ChatQuestionnaireDao2.countQuestionnaires(chatid));
        return map;
    }

    public void setBellOn(boolean isOn) {
        PrefsStore.setBellOn(isOn);
    }

    public void setVibrateOn(boolean isOn) {
        PrefsStore.setVibrateOn(isOn);
    }

    public void setTitleTheme(int mThemeColor, int mThemeTextColor, int mThemeLeftDrawable) {
        PrefsStore.setThemeColor(mThemeColor);
        PrefsStore.setThemeTextColor(mThemeTextColor);
        PrefsStore.setThemeLeftDrawable(mThemeLeftDrawable);
    }

    /**
     * 获取 开启声音或者震动数据
     */
    public Map<String, Object> getXMessageState() {
        // Reads the bell and vibrate flags that setBellOn and setVibrateOn write to PrefsStore.
        Map<String, Object> map = new HashMap<>();
        map.put("isBellOn", PrefsStore.isBellOn());
        map.put("isVibrateOn", PrefsStore.isVibrateOn());
        return map;
    }

    /**
     * 清除聊天记录
     */
    public void clearChatRecord(final String chatid) {
        if (TextUtils.isEmpty(chatid)) {
            Logger.debug("clearChatRecord chatid is empty");
            return;
        }

        // The id of the newest local message is sent as msg_id; with no local messages an empty
        // string is sent.
        String lastMsgId = "";
        renlaro.com.im.library.bean.db_bean.Message message = MessageDao2.findLastMessage(chatid);
        if (message != null) {
            lastMsgId = message.getMId();
        }
        String para = RequestParams2.create().putString("chat_id", chatid).putString("msg_id", lastMsgId).build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_token", PrefsStore.getToken());
            jsonObject.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = jsonObject.toString().getBytes(Charset.defaultCharset());
        StmHelper.addRequest(bytes, ApiParams.build("/MarkClean"),
                new BaseResponseCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.debug("清除聊天记录:" + s);
                        // Local messages are deleted only after the server confirms. The
                        // conversation's last message id is then cleared, and the two events are
                        // posted only when a local conversation row exists.
                        MessageDao2.deleteMessages(chatid);
                        Conversation conversation = ChatSettings.getConversation(chatid);
                        if (conversation != null) {
                            conversation.setLastMessageId("");
                            ChatSettings.saveConversation(conversation);
                            EventBus2.postBuilder().withType(1004)
                                    .withData(new renlaro.com.im.library.bean.db_bean.Message()).post();
                            EventBus2.postBuilder().withType(1005)
                                    .withData("").post();

                        }
                    }

                    @Override
                    public void onDataError(int errorCode, String error) {
                    }

                    @Override
                    public void onDataFailed(String error) {
                        onError(error);
                    }

                    @Override
                    public void onDataComplete() {
                    }
                });
    }

    public String getChatName(String chatid) {
        if (TextUtils.isEmpty(chatid)) {
            Logger.debug("getChatName chatid is empty");
            return "";
        }
        // Reads the name stored by setChatName; an empty chatid or no stored name both give "".
        ChatName chatName = ChatNameDao2.findChatName(chatid);
        return chatName == null ? "" : chatName.getName();
    }

    /**
     * 获取直接chatid下的人员及角色列表
     */
    public List<ChatMember> getChatMembers(String chatid) {
        List<ChatMember> chatMembers = new ArrayList<>();
        if (TextUtils.isEmpty(chatid)) {
            Logger.debug("getChatMembers chatid is empty");
            return chatMembers;
        }

        // Each id from the stored toUserId list is resolved through its chat-user record for this
        // chat. Ids without a record are dropped, so the result can be shorter than the list, and
        // no stored conversation gives an empty list.
        Conversation conversation = ChatSettings.getConversation(chatid);
        if (conversation != null) {
            String toUserId = conversation.getToUserId().replace(" ", "").trim();
            for (String userId : toUserId.split(",")) {
                ChatMember chatMember = new ChatMember();
                ChatUserBean chatUserBean = ChatDao.getChatUser(userId, chatid);
                if (chatUserBean != null) {
                    chatMember.setUid(chatUserBean.getReal_userid());
                    // The stored role is mapped back through ChatMember.getUserRoleType before it
                    // is set on the member.
                    chatMember.setRole(ChatMember.getUserRoleType(chatUserBean.getRole()));
                    chatMember.setRole_name(chatUserBean.getRole_name());
                    chatMembers.add(chatMember);
                }
            }
        }
        return chatMembers;
    }

    /**
     * Updates only a profile that already exists locally. A null argument keeps the old value,
     * passing both as null does nothing, and an unknown userId is ignored without any event.
     */
    public void setUserInfo(String userId, String url, String name) {
        if (url == null && name == null) {
            return;
        }
        UserInfoDataBean userInfoDataBean = UserInfoDao.findByUserId(userId);
        if (userInfoDataBean != null) {
            if (name != null) {
                userInfoDataBean.setName(name);
            }
            if (url != null) {
                userInfoDataBean.setHeadImg(url);
            }
            userInfoDataBean.setLastTimestamp(System.currentTimeMillis());
            UserInfoDao.saveUserInfo(userInfoDataBean);
            EventBus2.postBuilder().withType(1013).withData("").post();
            EventBus2.postBuilder().withType(1009).withData("").post();
        }
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadCnt() {
        // Both overloads leave the counting to ChatHelper; the array form limits it to the given
        // chat ids.
        return ChatHelper.getUnreadCnt();
    }

    public int getUnreadCnt(String[] chatids) {
        return ChatHelper.getUnreadCnt(chatids);
    }

    /**
     * 跳转知识库界面
     */
    public void toKnowledgePage(Context context) {
        if (context == null) {
            Logger.debug("toKnowledgePage context is null");
            return;
        }
        // isApp is set to true and the named route opens the selection page; the questionnaire
        // variant below differs only in its route name.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isApp", true);
        FragmentHelper.readyGoNext(context, bundle, "Open_Knowledge_Page_For_Select", true);
    }

    public void toQuestionnairePage(Context context) {
        if (context == null) {
            Logger.debug("toQuestionnairePage context is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isApp", true);
        FragmentHelper.readyGoNext(context, bundle, "Open_Questionnaire_Page_For_Select", true);
    }

    /**
     * 跳转问卷界面
     */
    public void toQuestionnairePageInChat(final Context context, final String chatid) {
        // Only the context is checked here; chatid is passed to the server unchecked.
        if (context == null) {
            Logger.debug("toQuestionnairePageInChat context is null");
            return;
        }
        String para = RequestParams2.create().putString("chat_id", chatid).putString("has_mine", "-1").build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_token", PrefsStore.getToken());
            jsonObject.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = jsonObject.toString().getBytes(Charset.defaultCharset());

        StmHelper.addRequest(bytes, ApiParams.build("/GetChatQuestion"),
                new BaseResponseCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.debug("会话里的问卷:" + s);
                        HttpResultBean result = GsonUtils.fromJson(s, HttpResultBean.class);
                        // The whole questionnaire cache is cleared, not just this chat's entries,
                        // before the returned items are saved under chatid.
                        ChatQuestionnaireDao2.clearAll();
                        List<ChatQuestionnaireBean> list = GsonUtils.fromJson(GsonUtils.toJson(result.getData()),
                                new TypeToken<ArrayList<ChatQuestionnaireBean>>() {
                                }.getType());
                        Bundle  mBundle = new Bundle();
                        mBundle.putString("chat_id", chatid);
                        if (!CollectionUtils.isEmpty(list)) {
                            for (ChatQuestionnaireBean ques : list) {
                                ques.setChatid(chatid);
                                ChatQuestionnaireDao2.saveQuestionnaire(ques);
                            }
                            // 只有一份问卷时直接打开详情
                            if ("1".equals("" + getChatState(chatid).get("questionnaireCount"))) {
                                mBundle.putString("question_id", list.get(0).getQuestion_id());
                                mBundle.putString("title", list.get(0).getTitle());
                                FragmentHelper.readyGoNext(context, mBundle, "Open_Questionnaire_Page_For_Detail_libList", true);
                            } else {
                                FragmentHelper.readyGoNext(context, mBundle, "Open_Questionnaire_Page_For_Chat", true);
                            }
                        } else {
                            FragmentHelper.readyGoNext(context, mBundle, "Open_Questionnaire_Page_For_Chat", true);
                        }
                    }

                    @Override
                    public void onDataError(int errorCode, String error) {
                    }

                    @Override
                    public void onDataFailed(String error) {
                    }

                    @Override
                    public void onDataComplete() {
                    }
                });
    }

    public void toConversationPage(final Context context, final String chatid) {
        if (context == null) {
            Logger.debug("toConversationPage context is null");
            return;
        }
        if (TextUtils.isEmpty(chatid)) {
            Logger.debug("toConversationPage chatid is empty");
            return;
        }
        // A conversation already stored locally opens at once; otherwise it is fetched from the
        // server first.
        Conversation conversation = ChatSettings.getConversation(chatid);
        if (conversation != null) {
            ConversationHelper.openChat(context, conversation);
        } else {
            ConversationHelper.getChats(chatid, new BaseResponseCallback() {
                @Override
                public void onSuccess(String s) {
                    ConversationBean conversationBean = GsonUtils.fromJson(s, ConversationBean.class);

                    // The fetched users are saved and their profiles requested before the chat
                    // opens, so the chat page can resolve its members.
                    setChatUser(conversationBean);

                    List<Conversation> conversations = ConversationHelper.toConversations(conversationBean);
                    if (!CollectionUtils.isEmpty(conversations)) {
                        // The first conversation is marked as shown and saved only when the
                        // current user already has stored conversations. Either way it is opened,
                        // and failed fetches open nothing.
                        if (!CollectionUtils.isEmpty(ChatSettings.findConversations(PrefsStore.getUserId()))) {
                            conversations.get(0).setIsShow("1");
                            ChatSettings.saveConversation(conversations.get(0));
                            EventBus2.postBuilder().withType(1005)
                                    .withData("").post();
                        }
                        ConversationHelper.openChat(context, conversations.get(0));
                    }
                }

                @Override
                public void onDataError(int errorCode, String error) {
                }

                @Override
                public void onDataFailed(String error) {
                }

                @Override
                public void onDataComplete() {
                }
            });
        }
    }

    /**
     * Saves every user in the response and asks the delegate for each profile by real user id.
     */
    private void setChatUser(ConversationBean conversationBean) {
        if (!CollectionUtils.isEmpty(conversationBean.getUsers())) {
            for (int usersIndex = 0; usersIndex < conversationBean.getUsers().size(); usersIndex++) {
                ConversationBean.UsersBean user = conversationBean.getUsers().get(usersIndex);
                ChatUserManager.saveChatUser(user);
                requestUserInfo(user.getReal_userid());
            }
        }
    }

    /**
     * Holds its owner only weakly, so a pending message does not keep a discarded XMessageImp
     * alive.
     */
    static class MyHandler extends Handler {
        WeakReference<XMessageImp> mFragmentReference;

        MyHandler(XMessageImp fragment) {
            mFragmentReference = new WeakReference<XMessageImp>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message contents are ignored: any message triggers the post-save work, unless
            // the owner has already been collected.
            XMessageImp fragment = mFragmentReference.get();
            if (fragment != null) {
                fragment.doSaveConsAndUserInfos();
            }
        }
    }
}
