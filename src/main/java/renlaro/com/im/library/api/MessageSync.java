/*
 * Keeps the local message store in step with the chat server and sends outgoing messages through
 * StmHelper, posting EventBus2 codes so screens refresh. start() polls /GetNewMessage from the
 * stored last message id, and the static loading and pendingRestart flags collapse overlapping
 * calls into one rerun. Each batch then takes one of four outcomes: it stops as already seen, it
 * wipes local chat data, it saves messages and fetches unknown conversations, or it saves messages
 * and conversations together. sendMessage() saves the message first, uploads image or voice files
 * when needed, then calls /SendMessage and stores the final SUCCESS or FAIL status.
 * fetchHistoryMessages() and clearChat() load or drop one chat's messages.
 */
package renlaro.com.im.library.api;

import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import renlaro.com.im.library.bean.BaseEntityForArrayData;
import renlaro.com.im.library.bean.ChatMessageBean;
import renlaro.com.im.library.bean.ChatMessageUserBean;
import renlaro.com.im.library.bean.ConversationBean;
import renlaro.com.im.library.bean.RolesOfUser;
import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.chat.common.MessageContentBuilder;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.database.MessageDao2;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.ChatNameDao2;
import renlaro.com.im.library.database.ChatQuestionnaireDao2;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.chat.util.ChatHelper;
import renlaro.com.im.library.chathelper.ChatUserManager;
import renlaro.com.im.library.chathelper.ConversationHelper;
import renlaro.com.im.library.alert.AlertPlayer;
import renlaro.com.im.library.base.BaseResponseCallback;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.OssUploader;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.utils.ToastUtils;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.xmessage.XMessage;

import org.json.JSONException;
import org.json.JSONObject;

import stm.Client;

import static renlaro.com.im.library.chat.MessageEntity.Status.FAIL;
import static renlaro.com.im.library.chat.MessageEntity.Status.SUCCESS;

public class MessageSync {

    /**
     * Read only after a load ends. Any start() call that arrives while loading is true sets it,
     * and startLoading() clears it when a load begins.
     */
    private static boolean pendingRestart = true;
    /**
     * True from the request in start() until its success or failure callback runs; while it is
     * true, start() only marks pendingRestart.
     */
    private static boolean loading = false;

    /**
     * Single reused list handed to the conversation-updated event by sendMessage(); it is cleared
     * and refilled with one chat id on each send.
     */
    private static final List<String> pendingChatIds = new ArrayList<>();

    /**
     * Restores the initial flag state. Because startLoading() clears pendingRestart, the true set
     * here matters only when this is called during a load: that load then reruns start() on
     * success, and loading=false lets a new start() go ahead at once.
     */
    static void resetFlags() {
        pendingRestart = true;
        loading = false;
    }

    /**
     * 获取最新的消息列表
     */
    public static void start() {
        // 检查登录状态
        if (TextUtils.isEmpty(PrefsStore.getToken())) return;

        // 如果正在加载则标记待重启并返回
        if (checkAndMarkPending()) return;

        // 标记加载开始
        startLoading();

        // 请求
        final String currentLastId = ChatHelper.getLastMessageId();
        Logger.debug("currentLastId():" + currentLastId);
        HashMap<String, String> api = ApiParams.build("/GetNewMessage");
        // The body is a JSON object with app_token and para, where para is the string built from
        // currentlastid; an unset last id is sent as an empty string.
        byte[] body = buildNewMessageParams(currentLastId).toString().getBytes(Charset.defaultCharset());
        // The callback runs later, and loading stays true until onSuccess or onFailed calls
        // stopLoading(); onComplete does nothing.
        StmHelper.addRequest(body, api, new Client.RequestCallback() {

            @Override
            public void onSuccess(byte[] bytes) {
                // A null body ends the load without reading pendingRestart, so no rerun follows.
                if (bytes == null) {
                    stopLoading();
                    return;
                }

                // Set only at the end of the full save path below. Every earlier return leaves it
                // false, so the finally block then just clears loading.
                boolean restart = false;
                try {
                    // Bytes after the first zero byte are dropped before decoding; see
                    // getContentAsString().
                    String contentAsString = getContentAsString(bytes);
                    Logger.debug("contentAsString:" + contentAsString);

                    // 保存用户关系
                    ChatMessageUserBean chatMessageUserBean = parseUserBean(contentAsString);
                    // A failed parse gives null here, and saveUsersRoles() ignores a null or empty
                    // list.
                    List<RolesOfUser> users = chatMessageUserBean == null ? null : chatMessageUserBean.getUsers();
                    saveUsersRoles(users);

                    // 解析消息
                    ChatMessageBean chatMessageBean = parseMessageBean(contentAsString);
                    // Returning inside try still runs the finally block, so loading is cleared.
                    if (chatMessageBean == null) return;
                    List<ChatMessageBean.MessageEntity> data = chatMessageBean.getData();
                    // An empty batch means nothing is newer than currentLastId, and the stored
                    // last id is left unchanged.
                    if (data == null || data.isEmpty()) {
                        Logger.debug("getNewMessage end currentLastId = " + currentLastId);
                        return;
                    }

                    // When the response carries no user list, each sender with role A whose real
                    // user id is not yet stored is saved as a chat user built from the message's
                    // own fields.
                    if (CollectionUtils.isEmpty(users)) {
                        for (ChatMessageBean.MessageEntity messageEntity : data) {
                            ConversationBean.UsersBean usersBean;
                            if ("A".equals(messageEntity.getRole())) {
                                if (UserInfoDao.findByRealUserId(messageEntity.getReal_userid()) == null) {
                                    usersBean = new ConversationBean.UsersBean();
                                    usersBean.setChat_id(messageEntity.getChat_id());
                                    usersBean.setRole(messageEntity.getRole());
                                    usersBean.setChat_userid(messageEntity.getChat_userid());
                                    usersBean.setReal_userid(messageEntity.getReal_userid());
                                    ChatUserManager.saveChatUser(usersBean);
                                }
                            }
                        }
                    }

                    // 1.本地是否有frommessageid的消息
                    Message localMessage = MessageDao2.findByMessageId(data.get(0).getMessage_id());
                    Logger.debug("localMessage != null:" + (localMessage != null));
                    // Only the first element is checked: if its id is already stored, the whole
                    // batch is taken as seen and nothing is saved or notified.
                    if (localMessage != null) return;
                    // 2.该id在我本地无效
                    if (!ChatHelper.isValidMessage(chatMessageBean)) {
                        // ChatHelper.isValidMessage() judges the whole bean. On false, the last id
                        // still moves to data[0], but local messages, conversations and chat names
                        // are all deleted and code 1010 is posted instead of saving the batch.
                        AlertPlayer.getInstance().playMessageAlert(null);
                        ChatHelper.setLastMessageId(data.get(0).getMessage_id());
                        MessageDao2.deleteAll();
                        ChatSettings.deleteAll();
                        ChatNameDao2.deleteAll();
                        EventBus2.create().setCode(1010).setData("").post();
                        return;
                    }

                    // 判断场景，拉取消息入库还是发送通知
                    String chatIds = "";
                    // chatIds collects, each with a leading comma, every distinct chat id that has
                    // no local conversation. The duplicate check appends a comma and looks for
                    // ",id,": with chatIds ",c1,c2", the id c2 matches inside ",c1,c2," and is not
                    // added again.
                    for (int i = 0; i < data.size(); i++) {
                        Conversation local = ChatSettings.getConversation(data.get(i).getChat_id());
                        if(local == null){
                            if (!(chatIds + ",").contains("," + data.get(i).getChat_id() + ",")){
                                chatIds = chatIds + "," + data.get(i).getChat_id();
                            }
                        }
                        // The check runs only on the last element, after every id has been
                        // scanned. replaceFirst strips the leading comma, so ",c1,c2" becomes
                        // "c1,c2". If no id was missing, the loop ends and the batch path below
                        // runs.
                        if(i == data.size() -1 && !TextUtils.isEmpty(chatIds.replaceFirst(",", ""))) {
                            // 有本地没有的会话：先存消息，再拉取这些会话
                            AlertPlayer.getInstance().playMessageAlert(null);
                            // Messages are saved with each conversation written at once, because
                            // chats is null on this path, and only then is the last id set. This
                            // order matters: collectMessageData() marks messages SUCCESS while
                            // getLastMessageId() is still empty.
                            storeReceivedMessages(data);
                            ChatHelper.setLastMessageId(data.get(0).getMessage_id());
                            notifyMessagesChanged();
                            // This path returns before pendingRestart is read, so it never reruns
                            // start(). The fetched conversations are saved later, from the
                            // callback.
                            fetchConversations(chatIds.replaceFirst(",", ""));
                            return;
                        }
                    }

                    boolean hasLocalCache = hasLocalCache();
                    Logger.debug("updateMessageAndConversationCache():" + hasLocalCache);
                    // Saves all messages, plus one conversation per chat id with family counts
                    // taken from users, in bulk calls, then posts code 1005 with the chat ids.
                    saveMessageBatch(data, users, hasLocalCache);

                    // The alert gets data[0]'s chat id here, while the invalid-id and
                    // new-conversation paths pass null.
                    AlertPlayer.getInstance().playMessageAlert(data.get(0).getChat_id());

                    // data[0] is treated as the newest message: its id becomes the currentlastid
                    // of the next poll.
                    ChatHelper.setLastMessageId(data.get(0).getMessage_id());
                    // Code 1014 is skipped when data[0]'s chat is open on screen; only that one
                    // chat is checked.
                    if (!isCurrentChat(data.get(0).getChat_id())) {
                        notifyMessagesChanged();
                    }

                    // Any start() call that came in during this load has set pendingRestart, so
                    // the poll repeats once after loading is cleared; several such calls still
                    // give a single rerun.
                    restart = pendingRestart;
                } finally {
                    // stopLoading() must run before start() here, or the rerun would see loading
                    // still true and only mark pending again.
                    stopLoading();
                    if (restart) {
                        start();
                    }
                }
            }

            @Override
            public void onFailed(String str) {
                Logger.debug("getNewMessage onFailed" + str);
                // A failed request clears loading but never reruns, even if pendingRestart was set
                // during it; only the next external start() polls again.
                stopLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private static boolean hasLocalCache() {
        return MessageDao2.hasMessages();
    }

    /**
     * True only when the chat screen is in the foreground and its stored chat id equals chatId.
     */
    private static boolean isCurrentChat(String chatId) {
        return ChatHelper.isChatActivityForeground(XMessage.mContext) &&
                chatId.equals(PrefsStore.getIntoChatId());
    }

    private static void notifyMessagesChanged() {
        EventBus2.create().setCode(1014).setData("").post();
    }

    /**
     * For each user, this appends its chat user id to an existing conversation's toUserId when the
     * id is not already contained, so "u1,u2" plus u3 gives "u1,u2,u3". It also rewrites a marked
     * chat name and saves the user as a chat user whether or not a conversation exists.
     */
    private static void saveUsersRoles(List<RolesOfUser> users) {
        if (CollectionUtils.isEmpty(users)) return;

        for (RolesOfUser user : users) {
            Conversation conversation = ChatSettings.getConversation(user.getChat_id());
            if (conversation != null && !conversation.getToUserId().contains(user.getChat_userid())) {
                String newToUserId = conversation.getToUserId() + "," + user.getChat_userid();
                conversation.setToUserId(newToUserId);
                ChatSettings.saveConversation(conversation);
            }

            ChatName chatName = ChatNameDao2.getChatName(user.getChat_id());
            // Only an existing chat name whose isMark is already 1 is rewritten, as a new ChatName
            // carrying the chat id, null and "1".
            if (chatName != null && "1".equals(chatName.getIsMark())) {
                // 更新ChatName的isMark字段，如果需要的话
                ChatNameDao2.saveChatName(new ChatName(user.getChat_id(), null, "1"));
            }

            ConversationBean.UsersBean usersBean = new ConversationBean.UsersBean();
            usersBean.setChat_id(user.getChat_id());
            usersBean.setRole(user.getRole());
            usersBean.setRole_name(user.getRole_name());
            usersBean.setChat_userid(user.getChat_userid());
            usersBean.setReal_userid(user.getReal_userid());
            ChatUserManager.saveChatUser(usersBean);
        }
    }

    /**
     * Returns null instead of throwing when the JSON does not parse. The same response string is
     * parsed again by parseMessageBean() into a different bean.
     */
    private static ChatMessageUserBean parseUserBean(String contentAsString) {
        ChatMessageUserBean chatMessageUserBean = null;
        try {
            chatMessageUserBean = GsonUtils.fromJson(contentAsString, ChatMessageUserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessageUserBean;
    }

    /**
     * The para value is a string, not a nested JSON object. A JSONException is printed, and the
     * object is returned with whatever keys were set before it.
     */
    @NonNull
    private static JSONObject buildNewMessageParams(String currentLastId) {
        JSONObject object = new JSONObject();
        String para = RequestParams2.create()
                .putString("currentlastid", currentLastId == null ? "" : currentLastId)
                .build();
        try {
            object.put("app_token", PrefsStore.getToken());
            object.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Same parse as parseUserBean() but into ChatMessageBean. It returns null on any exception,
     * which makes start() stop without saving.
     */
    private static ChatMessageBean parseMessageBean(String contentAsString) {
        ChatMessageBean chatMessageBean = null;
        try {
            chatMessageBean = GsonUtils.fromJson(contentAsString, ChatMessageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessageBean;
    }

    /**
     * Decodes the bytes as UTF-8 up to the first zero byte, so {'{','}',0,0} gives "{}"; null or
     * empty input gives "". Every response in this class is read through it.
     */
    @NonNull
    public static String getContentAsString(byte[] result) {
        String contentAsString = "";
        if (null != result && 0 != result.length) {
            int end = result.length;
            for (int i = 0; i < result.length; ++i) {
                if (result[i] == 0) {
                    end = i;
                    break;
                }
            }
            contentAsString = new String(result, 0, end, Charset.forName("UTF-8"));
            System.out.println(contentAsString.length());
        }
        return contentAsString;
    }

    /**
     * Requests the chats whose ids are joined by commas, as built in start().
     */
    private static void fetchConversations(String chatIds) {
        ConversationHelper.getChats(chatIds, new BaseResponseCallback() {
            @Override
            public void onSuccess(String string) {

                ConversationBean conversationBean = GsonUtils.fromJson(string, ConversationBean.class);
                // A response with no users returns before any conversation is saved and before
                // code 1005 is posted.
                if (conversationBean.getUsers() == null || conversationBean.getUsers().size() <= 0) return;

                for (int i = 0; i < conversationBean.getUsers().size(); i++) {
                    ChatUserManager.saveChatUser(conversationBean.getUsers().get(i));
                }

                // chatlist
                List<Conversation> conversations = ConversationHelper.toConversations(conversationBean);
                if (!CollectionUtils.isEmpty(conversations)) {
                    for (Conversation conversation : conversations) {
                        conversation.setIsShow("1");
                        ChatSettings.saveConversation(conversation);
                    }
                }

                EventBus2.create().setCode(1005).setData("").post();
            }

            // Errors and failures are ignored; the messages already saved by start() stay stored.
            @Override
            public void onDataError(int errCode, String errMessage) {

            }

            @Override
            public void onDataFailed(String errMessage) {

            }

            @Override
            public void onDataComplete() {

            }
        });
    }

    /**
     * Fills a conversation map keyed by chat id and a message list, then writes each of them in
     * one call. A chat with several messages in the batch keeps a single map entry.
     */
    private static void saveMessageBatch(List<ChatMessageBean.MessageEntity> data, List<RolesOfUser> users, boolean isConversationListExists) {
        HashMap<String, Conversation> chats = new HashMap<>();
        ArrayList<Message> dbMessages = new ArrayList<>();

        String uidPre = PrefsStore.getUserId();

        storeMessages(data, users, uidPre, chats, dbMessages);

        ChatSettings.saveConversations(ComMessageUtils.covertMapValueToArrayList(chats));
        MessageDao2.saveMessages(dbMessages);

        // The keys of chats become the data of code 1005.
        List<String> chatIds = ComMessageUtils.covertMapKeyToArrayList(chats);
        notifyConversationsUpdated(chatIds);
    }

    /**
     * Null data leaves chats and dbMessages empty. Family counts are set after every conversation
     * is in the map, because setFamilyCounts() walks its keys.
     */
    private static void storeMessages(List<ChatMessageBean.MessageEntity> data, List<RolesOfUser> users, String uidPre,
                                      HashMap<String, Conversation> chats, List<Message> dbMessages) {
        if (data != null) {
            collectMessageData(data, chats, dbMessages);
            setFamilyCounts(chats, users);
        }
    }

    /**
     * Passing null chats makes collectMessageData() save each conversation as it goes, so no
     * family count is set on this path; the messages are then saved together.
     */
    private static void storeReceivedMessages(List<ChatMessageBean.MessageEntity> data) {

        if (data != null) {
            ArrayList<Message> dbMessages = new ArrayList<>();
            collectMessageData(data, null, dbMessages);
            MessageDao2.saveMessages(dbMessages);
        }
    }

    /**
     * Walks data from the last index to the first. With a map, each chat's entry is overwritten
     * along the way, so the entry left is built from that chat's lowest-index message: for data
     * [m3(c1), m2(c2), m1(c1)], c1 ends up built from m3.
     */
    private static void collectMessageData(List<ChatMessageBean.MessageEntity> data, HashMap<String, Conversation> chats,
                                           List<Message> dbMessages) {

        for (int i = data.size() - 1; i >= 0; i--) {

            ChatMessageBean.MessageEntity messageEntity = data.get(i);

            Message message = Message.newMessage(messageEntity);
            // The owner id comes from PrefsStore.getId(), while the conversation below is built
            // with PrefsStore.getUserId().
            message.setOwnerId(PrefsStore.getId());

            // Messages get SUCCESS when their chat is open or when no last id has been stored yet,
            // as on a first sync; otherwise they keep the status Message.newMessage() gave them.
            if (isCurrentChat(messageEntity.getChat_id()) || TextUtils.isEmpty(ChatHelper.getLastMessageId())) {
                message.setStatus(SUCCESS.ordinal());
            }
            dbMessages.add(message);

            // 6 成绩单
            String chatId = messageEntity.getChat_id();
            // Type 6 content is parsed for its id, title and doctor_id. A questionnaire is stored
            // once per chat id and that id, so a repeat in the same or a later batch is skipped.
            if ("6".equals(messageEntity.getType())) {
                MessageContentParser.PaperResultContent paperResultContent = MessageContentParser.parsePaperResultContent(messageEntity.getContent());
                if (ChatQuestionnaireDao2.findQuestionnaire(chatId, paperResultContent.id) == null) {
                    ChatQuestionnaireBean questionnaireBean = new ChatQuestionnaireBean();
                    questionnaireBean.setChatid(chatId);
                    questionnaireBean.setQuestion_id(paperResultContent.id);
                    questionnaireBean.setTitle(paperResultContent.title);
                    questionnaireBean.setChat_userid(paperResultContent.doctor_id);
                    ChatQuestionnaireDao2.saveQuestionnaire(questionnaireBean);
                }
            }

            // chatlist
            Conversation conversation = Conversation.newConversationSendMessage(PrefsStore.getUserId(),
                    messageEntity);
            // Every conversation built from a received message gets is_close "1" and isShow "1",
            // with the sender's chat user id as fromUserId.
            conversation.setIs_close("1");
            conversation.setIsShow("1");
            conversation.setFromUserId(messageEntity.getChat_userid());
            if (chats == null) {
                ChatSettings.saveConversation(conversation);
            } else {
                chats.put(chatId, conversation);
            }
        }
    }

    /**
     * Sets each chat's familyNum from users; null chats does nothing.
     */
    private static void setFamilyCounts(HashMap<String, Conversation> chats, List<RolesOfUser> users) {
        if (chats != null) {
            for (String chatId : chats.keySet()) {
                int count = countFamilyMembers(chatId, users);
                chats.get(chatId).setFamilyNum(count);
            }
        }
    }

    /**
     * Counts the users in chatId whose role is F. For users (c1,F), (c1,F), (c1,A), (c2,F), c1
     * gives 2 and c2 gives 1; null users gives 0.
     */
    private static int countFamilyMembers(String chatId, List<RolesOfUser> users) {
        int count = 0;
        if (users != null) {
            for (RolesOfUser user : users) {
                if (user.getChat_id().equals(chatId) && "F".equals(user.getRole())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Updates the conversation through a new Conversation that carries only the id, toUserId and
     * ownerId, then saves the message. It is called before any upload and again after every final
     * status.
     */
    private static void saveMessageLocally(Message message) {

        // 存入本地数据库
        message.setOwnerId(PrefsStore.getId());

        // 更新会话列表
        Conversation conversation = new Conversation();
        conversation.set_id(message.getChatID());
        conversation.setToUserId(message.getToId());
        conversation.setOwnerId(PrefsStore.getUserId());

        ChatSettings.updateConversation(conversation);

        // 存入Message数据表
        MessageDao2.saveMessage(message);
    }

    /**
     * Code 1005 carries the chat ids as data, while fetchConversations() posts the same code with
     * an empty string.
     */
    private static void notifyConversationsUpdated(List<String> chatIds) {
        EventBus2.create().setCode(1005).setData(chatIds).post();
    }

    /**
     * Clearing pendingRestart when a load begins means only calls that arrive during this load
     * trigger a rerun.
     */
    private static void startLoading() {
        pendingRestart = false;
        loading = true;
    }

    /**
     * pendingRestart is left as it is, because start() reads it before calling this.
     */
    private static void stopLoading() {
        loading = false;
    }

    /**
     * Returns true and marks a rerun when a load is in progress, so the caller returns without
     * sending a second request.
     */
    private static boolean checkAndMarkPending() {
        if (loading) {
            pendingRestart = true;
            return true;
        }
        return false;
    }


    // 发送消息 -----------------------------------------------------------------------------------------------

    /**
     * 发送消息
     *
     * @param message
     */
    public static void sendMessage(Message message) {

        // The message is stored and its conversation updated before any upload or request, so it
        // shows at once; a callback later saves it again with SUCCESS or FAIL.
        saveMessageLocally(message);

        // 通知会话列表,刷新
        pendingChatIds.clear();
        // The same list object is used on every send, so the event data is this shared instance.
        pendingChatIds.add(message.getChatID());
        notifyConversationsUpdated(pendingChatIds);

        // Types 2 and 3 go through the upload helpers, which send the message themselves; every
        // other type is sent directly.
        if (uploadMediaIfNeeded(message)) return;
        sendMessageToServer(message);
    }

    /**
     * Returns true when the message was handed to an upload helper (image type 2, voice type 3),
     * even if that helper then sends it straight away.
     */
    private static boolean uploadMediaIfNeeded(Message message) {

        if (message.getType() == 2) {
            uploadImageMessage(message);
        } else if (message.getType() == 3) {
            uploadVoiceMessage(message);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Sends directly when the content already holds a remote url. Otherwise it uploads the local
     * file and, on success, replaces the content with the remote url and duration before sending.
     */
    private static void uploadVoiceMessage(Message message) {
        final MessageContentParser.VoiceMessageContent voiceMessageContent = MessageContentParser.parseVoicePathContent(message.getContent());
        String path = voiceMessageContent.remoteUrl;
        if (!TextUtils.isEmpty(path)) {

            sendMessageToServer(message);
            return;
        }

        final String finalLocalPath = voiceMessageContent.localPath;
        OssUploader.uploadChatVoice(finalLocalPath, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String remoteUrl) {
                message.setContent(MessageContentBuilder.buildMediaRemoteContent(remoteUrl, voiceMessageContent.duration));
                sendFileMessageToServer(message, remoteUrl, finalLocalPath, voiceMessageContent.duration);
            }

            @Override
            public void onProgress(int progress) {

                // Progress is forwarded only when the message has callbacks attached.
                if (message.callbacks != null) {
                    message.callbacks.onProgress(progress);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String message2) {

                // After an upload error the message never reaches the server: it is saved as FAIL
                // and code 1006 is posted with it.
                message.setStatus(MessageEntity.Status.FAIL.ordinal());
                saveMessageLocally(message);
                notifyMessageSent(message);
            }
        });
    }

    /**
     * Same flow as uploadVoiceMessage() but for images: the content is rebuilt by
     * buildFileRemoteContent() and the duration passed on is 0.
     */
    private static void uploadImageMessage(Message message) {

        final MessageContentParser.ImageMessageContent imageMessageContent = MessageContentParser.parseImagePathContent(message.getContent());
        String path = imageMessageContent.remoteUrl;
        if (!TextUtils.isEmpty(path)) {

            sendMessageToServer(message);
            return;
        }

        final String finalLocalPath = imageMessageContent.localPath;
        OssUploader.uploadChatImage(finalLocalPath, true, new OssUploader.UploadCallback() {

            private BitmapFactory.Options options;

            @Override
            public void onSuccess(String remoteUrl) {

                message.setContent(MessageContentBuilder.buildFileRemoteContent(remoteUrl, options));
                sendFileMessageToServer(message, remoteUrl, finalLocalPath, 0L);
            }

            @Override
            public void onProgress(int progress) {
                if (message.callbacks != null) {
                    message.callbacks.onProgress(progress);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String message2) {

                message.setStatus(FAIL.ordinal());
                saveMessageLocally(message);
                notifyMessageSent(message);
            }
        });
    }

    /**
     * Adds the role and real user id from the stored chat user for this sender and chat, when one
     * exists, then posts to /SendMessage. Every outcome saves the message again and posts code
     * 1006.
     */
    private static void sendMessageToServer(Message message) {

        // role
        ChatUserBean chatUserBean = ChatDao.getChatUser(message.getSender(), message.getChatID());
        if (chatUserBean != null) {
            message.setRole(chatUserBean.getRole());
            message.setReal_userid(chatUserBean.getReal_userid());
        }

        StmHelper.addRequest(buildSendParams(message).toString().getBytes(Charset.defaultCharset()),
                ApiParams.build("/SendMessage"), new Client.RequestCallback() {
                    @Override
                    public void onSuccess(byte[] result) {
                        try {
                            String contentAsString = MessageSync.getContentAsString(result);

                            System.out.println("StmHelper sendMessage2Remote onSuccess()" + contentAsString);
                            Type type2 = new TypeToken<BaseEntityForArrayData<Object>>() {
                            }.getType();
                            BaseEntityForArrayData result2 = GsonUtils.fromJson(contentAsString, type2);
                            // Only response code 10000 counts as sent. Any other code, or a parse
                            // that throws, including on a null result, marks the message FAIL.
                            if (result2.getCode() == 10000) {
                                message.setStatus(SUCCESS.ordinal());
                            } else {
                                message.setStatus(FAIL.ordinal());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.setStatus(FAIL.ordinal());
                        }
                        // Saving and posting happen after the try, so success, server rejection
                        // and parse errors all end the same way.
                        saveMessageLocally(message);
                        notifyMessageSent(message);
                    }

                    @Override
                    public void onFailed(String str) {
                        Logger.debug("String" + str);
                        System.out.println("StmHelper sendMessage2Remote onFailed()");
                        message.setStatus(FAIL.ordinal());
                        saveMessageLocally(message);
                        notifyMessageSent(message);
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("StmHelper sendMessage2Remote onComplete()");
                    }
                });
    }

    /**
     * Same send as sendMessageToServer() but without the chat-user role lookup. On success the
     * content is rebuilt by buildFileStoreContent() from the remote url, local path and duration,
     * so the stored message keeps both; the request itself carried the remote-only content.
     */
    private static void sendFileMessageToServer(Message message, String remoteUrl, String localPath, long duration) {
        StmHelper.addRequest(buildSendParams(message).toString().getBytes(Charset.defaultCharset()),
                ApiParams.build("/SendMessage"), new Client.RequestCallback() {
                    @Override
                    public void onSuccess(byte[] result) {
                        try {
                            String contentAsString = MessageSync.getContentAsString(result);

                            System.out.println("StmHelper sendMessage2Remote onSuccess()" + contentAsString);
                            Type type2 = new TypeToken<BaseEntityForArrayData<Object>>() {
                            }.getType();
                            BaseEntityForArrayData result2 = GsonUtils.fromJson(contentAsString, type2);
                            if (result2.getCode() == 10000) {

                                message.setContent(MessageContentBuilder.buildFileStoreContent(remoteUrl, localPath,duration));
                                message.setStatus(SUCCESS.ordinal());
                            } else {
                                message.setStatus(FAIL.ordinal());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.setStatus(FAIL.ordinal());
                        }
                        saveMessageLocally(message);
                        notifyMessageSent(message);
                    }

                    @Override
                    public void onFailed(String str) {
                        System.out.println("StmHelper sendMessage2Remote onFailed()");
                        message.setStatus(FAIL.ordinal());
                        saveMessageLocally(message);
                        notifyMessageSent(message);
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("StmHelper sendMessage2Remote onComplete()");
                    }
                });
    }

    /**
     * 获取历史记录
     *
     * @param chatId
     */
    public static void fetchHistoryMessages(final String chatId) {

        // Loads older messages for one chat and stores every entry as SUCCESS. The response is not
        // checked against the messages already stored here.
        JSONObject jsonObject = buildHistoryParams(chatId);
        if (jsonObject != null)
            StmHelper.addRequest(jsonObject.toString().getBytes(Charset.defaultCharset()),
                    ApiParams.build("/GetMessageList"), new Client.RequestCallback() {
                        public void onSuccess(byte[] result) {
                            try {
                                if (result != null) {
                                    String contentAsString = MessageSync.getContentAsString(result);
                                    Logger.debug("从服务器拉取历史消息:" + contentAsString);

                                    ChatMessageBean messageBean = GsonUtils.fromJson(contentAsString, ChatMessageBean.class);
                                    if (messageBean != null) {
                                        List<ChatMessageBean.MessageEntity> messageBeanList = messageBean.getData();

                                        List<Message> messages = new ArrayList<>();
                                        // An empty page shows a toast and returns before code
                                        // 1007, so listeners are not told.
                                        if (CollectionUtils.isEmpty(messageBeanList)) {
                                            ToastUtils.showToast("没有更多的消息了");
                                            return;
                                        }
                                        Logger.debug("messageBeanList.size():" + messageBeanList.size());
                                        for (ChatMessageBean.MessageEntity beanList : messageBeanList) {

                                            Message messageDb = Message.newMessage(beanList);

                                            // History entries are marked SUCCESS and take their
                                            // role and real user id from the response.
                                            messageDb.setStatus(SUCCESS.ordinal());

                                            messageDb.setOwnerId(PrefsStore.getId());
                                            messageDb.setRole(beanList.getRole());
                                            messageDb.setReal_userid(beanList.getReal_userid());
                                            messages.add(messageDb);
                                        }

                                        // All entries are saved in one call, and then code 1007 is
                                        // posted.
                                        MessageDao2.saveMessages(messages);
                                        notifyHistoryLoaded();
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or saving is printed and dropped,
                                // and nothing is posted.
                                e.printStackTrace();
                            }
                        }

                        // Failures are only logged.
                        public void onFailed(String str) {
                            Logger.verbose(str);
                        }

                        public void onComplete() {
                            System.out.println("StmHelper onComplete 1");
                        }
                    });
    }

    /**
     * Code 1006 carries the message itself, with its final status.
     */
    private static void notifyMessageSent(Message localMessage) {
        EventBus2.create().setData(localMessage).setCode(1006).post();
    }

    /**
     * 发送了历史记录消息
     */
    public static void notifyHistoryLoaded() {

        // Code 1007 is posted with no data.
        EventBus2.create().setCode(1007).post();
    }

    /**
     * para is a string holding the chat id, content, type, a userlist taken from the message's
     * toId, and the send time; app_token sits beside it.
     */
    @NonNull
    private static JSONObject buildSendParams(Message message) {

        String para = RequestParams2.create().putString("chat_id", message.getChatID())
                .putString("content", message.getContent().toString())
                .putString("type", String.valueOf(message.getType()))
                .putString("userlist", message.getToId())
                .putString("send_time", String.valueOf(message.getSendTime()))
                .build();

        JSONObject object = new JSONObject();

        try {
            object.put("app_token", PrefsStore.getToken());
            object.put("para", para);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * The id of the message that MessageDao2.findByChatId() returns for this chat is sent as
     * currentlastid, with currentfirstid empty; a chat with no stored message sends both empty. An
     * object is returned even after a JSONException.
     */
    public static JSONObject buildHistoryParams(final String chatId) {

        Message m = MessageDao2.findByChatId(chatId);
        String currentFirstId = "";
        if (m != null) {
            currentFirstId = m.getMId();
        }

        String para = RequestParams2.create().putString("currentfirstid", "")
                .putString("currentlastid", currentFirstId)
                .putString("chat_id", chatId)
                .build();

        JSONObject object = new JSONObject();

        try {
            object.put("app_token", PrefsStore.getToken());
            object.put("para", para);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Deletes the chat's stored messages, then posts code 1001 with an empty string and code 1013
     * with the chat id.
     */
    public static void clearChat(String chatID) {

        MessageDao2.deleteByChatId(chatID);

        EventBus2.create().setCode(1001).setData("").post();

        EventBus2.create().setCode(1013).setData(chatID).post();
    }
}
