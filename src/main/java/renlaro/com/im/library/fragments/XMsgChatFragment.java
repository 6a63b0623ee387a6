/*
 * Runs one chat screen: it reads the chat arguments, settles chatId and the peer id, then builds
 * the title bar, extend menu, message list, input menu and voice recorder. Every outgoing message
 * is built by a MessageEntity factory and handed to MessageSync.sendMessage, with toChatUserId and
 * chatId as shared state across all senders. Pull-to-refresh compares the locally stored message
 * count with the rows on screen to decide whether to fetch history from the server. The current
 * chat id is written to PrefsStore when the fragment starts and reset to "" in onPause. A host can
 * plug in an EaseChatFragmentHelper to take over avatar, bubble and extend-menu clicks.
 */
package renlaro.com.im.library.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.base.XMsgBaseFragment;
import renlaro.com.im.library.bean.HttpResultBean;
import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.chat.adapter.MessageAdapter;
import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.chat.expression.ContactInfo;
import renlaro.com.im.library.chat.widget.ConfirmDialog;
import renlaro.com.im.library.chat.widget.XMsgChatExtendMenu;
import renlaro.com.im.library.chat.widget.XMsgChatInputMenu;
import renlaro.com.im.library.chat.widget.XMsgChatMessageList;
import renlaro.com.im.library.chat.widget.XMsgVoiceRecorderView;
import renlaro.com.im.library.chathelper.ChatMemberHelper;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.database.ChatNameDao2;
import renlaro.com.im.library.database.ChatQuestionnaireDao2;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.MessageDao2;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.MessageSync;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.chathelper.ChatUserManager;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.ImageUtils;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import stm.Client;

/**
 * Hosts one conversation keyed by chatId; most behaviour is reached through the lifecycle
 * callbacks and the listeners installed in setUpView.
 */
@SuppressWarnings("all")
public class XMsgChatFragment extends XMsgBaseFragment {
    /**
     * Ids registered with the extend menu and passed back to onExtendMenuItemClick; ITEM_COLLECT
     * does not appear in itemIds, so this class never registers it.
     */
    static final int ITEM_CAMERA = 5;
    static final int ITEM_COLLECT = 3;
    static final int ITEM_KNOWLEDGE = 4;
    static final int ITEM_PICTURE = 2;
    static final int ITEM_SEND_SHEET = 1;
    protected static final String TAG = "XMsgChatFragment";
    /**
     * Request code that selectPicFromLocal passes to startActivityForResult.
     */
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected Bundle fragmentArgs;
    /**
     * Read from the arguments with a default of 1; any other value turns on sender nicknames in
     * the message list.
     */
    protected int chatType;
    /**
     * May be replaced in getRemarkName by the conversation's stored peer id, and every
     * MessageEntity factory call below uses the current value.
     */
    protected String toChatUserId;
    protected String chatId;
    protected XMsgVoiceRecorderView voiceRecorderView;
    protected XMsgChatMessageList messageList;
    protected XMsgChatInputMenu inputMenu;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView leftTitle, rightTitle, tvUnReadMsgTag;
    protected ImageView leftBack;
    protected RelativeLayout titleView;
    protected Message contextMenuMessage;
    protected boolean isMessageListInited;
    protected MyItemClickListener extendMenuItemClickListener;
    protected InputMethodManager inputManager;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected ListView listView;
    /**
     * unReadNum comes from the arguments; the difference unReadNum - showItemNum is the count
     * shown on the unread tag and the scroll distance used by its click handler.
     */
    protected int unReadNum = 0, showItemNum = 0;
    protected boolean isloading;
    protected Handler handler = new Handler();
    /**
     * isloading and haveMoreData both gate the pull-to-refresh runnable; refresh does nothing but
     * a toast unless haveMoreData is true and isloading is false.
     */
    protected boolean haveMoreData = true;
    protected int pagesize = 20;

    /**
     * The three arrays are parallel: index i of each describes one extend-menu item, and
     * registerExtendMenuItem registers a prefix of them, so the order decides which items
     * non-managers lose.
     */
    protected int[] itemStrings = { R.string.attach_picture,R.string.attach_camera,R.string.knowledge_lib, R.string.attach_bi_sheet};
    protected int[] itemdrawables = { R.drawable.btn_more_img,R.drawable.btn_more_photo, R.drawable.btn_more_folder, R.drawable.btn_more_questionnaire};
    protected int[] itemIds = { ITEM_PICTURE,ITEM_CAMERA,ITEM_KNOWLEDGE, ITEM_SEND_SHEET};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fragmentArgs = getArguments();

        // chatType falls back to 1 and the unread count to 0 when the arguments lack those keys.
        chatType = fragmentArgs.getInt("chatType", 1);
        toChatUserId = fragmentArgs.getString("userId");
        chatId = fragmentArgs.getString("extra_chat_id");
        unReadNum = fragmentArgs.getInt("extra_chat_unread");
        // Marks this chat as the one being viewed; onPause resets the marker to an empty string.
        PrefsStore.setIntoChatId(chatId);
        // With neither id supplied only a toast is shown and chatId stays empty; with just a peer
        // id, chatId is generated from the peer id and the user's own id.
        if (TextUtils.isEmpty(toChatUserId) && TextUtils.isEmpty(chatId)) {
            ToastUtils.showToast("会话建立参数不正确");
        } else {
            if (TextUtils.isEmpty(chatId)) {
                chatId = ComMessageUtils.genChatId(toChatUserId, PrefsStore.getId());
            }
        }
        // Called only after the argument fields are set, so chatId and chatType are already
        // resolved for whatever the base class runs during this call.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds every view from the layout inflated in onCreateView and wires the input menu so text
     * and voice input end in the send methods below.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void initView() {
        titleView = (RelativeLayout) getView().findViewById(R.id.titleBgView);
        rightTitle = (TextView) getView().findViewById(R.id.title_right);
        leftBack = (ImageView) getView().findViewById(R.id.titleback);
        leftTitle = (TextView) getView().findViewById(R.id.title_leftSecond);
        tvUnReadMsgTag = (TextView) getView().findViewById(R.id.tv_unReadMsgTag);
        voiceRecorderView = (XMsgVoiceRecorderView) getView().findViewById(R.id.voice_recorder);

        //消息列表
        messageList = (XMsgChatMessageList) getView().findViewById(R.id.message_list);
        if (chatType != 1) {
            messageList.setShowUserNick(true);
        }
        listView = messageList.getListView();

        extendMenuItemClickListener = new MyItemClickListener();
        inputMenu = (XMsgChatInputMenu) getView().findViewById(R.id.input_menu);
        // The menu is initialised before the recorder and listener are attached to it.
        inputMenu.init(null);
        inputMenu.setVoiceRecorderView(voiceRecorderView);
        // Text goes to sendTextMessage; touches on the talk button are forwarded to the recorder,
        // whose completion callback sends the recorded file as a voice message.
        inputMenu.setChatInputMenuListener(new XMsgChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new XMsgVoiceRecorderView.VoiceRecordListener() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, long mVoiceRecordingTime) {
                        sendVoiceMessage(voiceFilePath, mVoiceRecordingTime);
                    }
                });
            }

            public void onPressToSelectPic() {
            }

            public void onBigExpressionClicked(ContactInfo emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getUserId());
            }

        });
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the window opens; hideKeyboard later checks this
        // same soft-input mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Styles the title bar, sets the title, registers the extend menu by role, initialises the
     * list, installs the refresh, unread-tag and scroll listeners, and finally requests the chat's
     * questionnaires.
     */
    @Override
    protected void setUpView() {
        Logger.debug("chatId:"+chatId);
        ThemeStyler.applyBackgroundColor(titleView);
        ThemeStyler.applyTextColor(leftTitle);
        ThemeStyler.applyIconResource(leftBack);
        leftTitle.setText(getRemarkName());
        // Managers get all four items; others get the first 4 - 2 = 2, which by the array order
        // are picture and camera.
        if (ChatUserManager.isManagerRole(chatId, PrefsStore.getUserId())) {
            registerExtendMenuItem(itemStrings.length);
        } else {
            registerExtendMenuItem(itemStrings.length - 2);
        }
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.more2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightTitle.setCompoundDrawables(null, null, drawable, null);
        if (chatType == 1) {
        }
        // onMessageListInit binds the list to chatId and sets isMessageListInited, which onResume
        // needs before it will refresh the list.
        onConversationInit();
        onMessageListInit();
        setRefreshLayoutListener();
        tvUnReadMsgTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up to 20 unread the list scrolls up by the unseen count, e.g. unReadNum 15,
                // showItemNum 0 and first visible row 30 scroll to row 15; above 20 it asks the
                // list for the range starting at unReadNum - 20, e.g. 35 gives 15, and the tag
                // stays visible.
                if (unReadNum <= 20){
                    listView.smoothScrollToPosition(listView.getFirstVisiblePosition() - (unReadNum - showItemNum));
                    tvUnReadMsgTag.setVisibility(View.GONE);
                }else {
                    messageList.updateMessageRange(unReadNum-20,0);
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Hides the tag once the rows from the first visible one to the end cover the
                // unread count, e.g. 40 rows, 10 unread and first visible row 30 give 10 >= 10.
                if (totalItemCount-firstVisibleItem >= unReadNum && tvUnReadMsgTag.getVisibility() == View.VISIBLE) {
                    tvUnReadMsgTag.setVisibility(View.GONE);
                }

            }
        });
        loadQuestionnaire();
    }

    /**
     * 查询会话内问券
     */
    private void loadQuestionnaire() {
        // The request body holds the token and a para string built from chat_id and has_mine "-1";
        // a JSONException is only printed and whatever was put so far is still sent.
        String para = RequestParams2.create()
                .putString("chat_id", chatId)
                .putString("has_mine", "-1").build();
        JSONObject object = new JSONObject();
        try {
            object.put("app_token", PrefsStore.getToken());
            object.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Encoded with the platform default charset before being queued on StmHelper.
        byte[] data = object.toString().getBytes(Charset.defaultCharset());
        StmHelper.addRequest(data, ApiParams.build("/GetChatQuestion"), new Client.RequestCallback() {
            @Override
            public void onSuccess( byte[] resultData) {
                // Runs only when the response code equals "10000"; failure and completion
                // callbacks do nothing.
                String msg = MessageSync.getContentAsString(resultData);
                Logger.debug("会话里的问卷:"+msg);
                HttpResultBean httpResultBean = GsonUtils.fromJson(msg, HttpResultBean.class);
                if ("10000".equals(httpResultBean.getCode())) {
                    // getData is serialized back to JSON and parsed again to turn it into a typed
                    // list.
                    List<ChatQuestionnaireBean> list = GsonUtils.fromJson(GsonUtils.toJson(httpResultBean.getData()), new TypeToken<ArrayList<ChatQuestionnaireBean>>() {}.getType());
                    for (ChatQuestionnaireBean chatQuestionnaireBean : list) {
                        // Each item is tagged with this chatId and stored only if no record with
                        // the same chat and question id exists, so repeated loads add no
                        // duplicates.
                        chatQuestionnaireBean.setChatid(chatId);
                        if (ChatQuestionnaireDao2.getQuestionnaire(chatId,chatQuestionnaireBean.getQuestion_id()) == null) {
                            ChatQuestionnaireDao2.saveQuestionnaire(chatQuestionnaireBean);
                        }
                    }
                }
            }

            @Override
            public void onFailed( String error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 滚动到未读消息的位置
     */
    public void setUnReadMsgScrollTag() {
        // Shows the tag only when more messages are unread than shown, e.g. 25 unread and 20 shown
        // give a count of 5.
        if (unReadNum > showItemNum) {
            tvUnReadMsgTag.setVisibility(View.VISIBLE);
            tvUnReadMsgTag.setText(unReadNum - showItemNum + "条未读消息");
        }


    }

    /**
     * Prefers the stored chat name; otherwise takes the peer id from the stored conversation,
     * overwriting toChatUserId, and builds a name from the preview member ids. Returns an empty
     * string when neither source yields a value.
     */
    public String getRemarkName() {
        String preUser = "";
        String title = "";
        ChatName chatName = ChatNameDao2.getChatName(chatId);
        if (chatName != null && !TextUtils.isEmpty(chatName.getName())) {
            title = chatName.getName();
        } else {
            Conversation conversation = ChatSettings.getConversation(chatId);
            if (conversation != null) {
                if (!TextUtils.isEmpty(conversation.getToUserId())) {
                    toChatUserId = conversation.getToUserId();
                }
            }
            if (!TextUtils.isEmpty(toChatUserId)) {
                preUser = toChatUserId;
                List<String> order = ChatMemberHelper.getPreviewUserIds(preUser, chatId);
                title = ChatMemberHelper.buildChatName(order.toArray(new String[order.size()]), chatId);
            }
        }

        return title;
    }


    /**
     * 自定义扩展菜单
     */
    protected void registerExtendMenuItem(int size) {
        // size must not exceed the array length; setUpView passes either the full length or two
        // less.
        for (int i = 0; i < size; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    /**
     * 消息列表
     */
    protected void onMessageListInit() {
        // Binds the list to this chat before the click and touch listeners are installed.
        messageList.setChat(chatId, chatType);
        setListItemClickListener();
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                inputMenu.getPrimaryMenu().getEditText().clearFocus();
                return false;
            }
        });
        isMessageListInited = true;
    }


    protected void onConversationInit() {
    }

    /**
     * 监听消息列表项点击监听
     */
    protected void setListItemClickListener() {
        // Each callback defers to chatFragmentHelper when one is set; without it avatar and long
        // clicks do nothing and bubble clicks report unhandled.
        messageList.setItemClickListener(new XMsgChatMessageList.MessageItemClickListener() {

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }

            @Override
            public void onResendClick(final Message message) {
                // A resend happens only after the user confirms the dialog.
                new ConfirmDialog(getActivity(), R.string.resend, R.string.confirm_resend, null, new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            resendMessage(message);
                        }
                    }
                }, true).show();
            }

            @Override
            public void onBubbleLongClick(Message message) {
                // Stores the pressed message before the helper runs, so later menu actions can act
                // on it.
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public boolean onBubbleClick(Message message) {
                if (chatFragmentHelper != null) {
                    return chatFragmentHelper.onMessageBubbleClick(message);
                }
                return false;
            }
        });
    }

    /**
     * Counts adapter rows, subtracting messages whose type is 99 when there is more than one row,
     * e.g. 21 rows with one such message give 20. A failed cast or null adapter throws, which the
     * refresh runnable catches.
     */
    public int getListMessageCount() {
        MessageAdapter adapter = (MessageAdapter) messageList.getListView().getAdapter();
        int size = adapter.getCount();
        if (size > 1) {
            List<Message> list = adapter.getMessages();
            if (list != null && list.size() > 0) {
                int consult = 0;
                for (Message message : list) {
                    if (message.getType() == 99) {
                        consult ++;
                    }
                }
                size = size - consult;
            }
        }
        return size;
    }

    /**
     * 设置刷新事件监听
     */
    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The check runs after a 600 ms delay and stops the spinner on every path,
                // including when counting fails.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only a pull at the top row with no load running and more data expected
                        // does any loading; otherwise a "no more messages" toast is shown.
                        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                            int messageCount = MessageDao2.getMessageCount(chatId);
                            int listMsgCount;
                            try {
                                listMsgCount = getListMessageCount();
                            } catch (Exception ex) {
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // Equal counts mean every stored message is already on screen, so
                            // history is fetched from the server; otherwise stored records remain
                            // and only a history-loaded notice is sent.
                            if (listMsgCount == messageCount) {
                                MessageSync.fetchHistoryMessages(chatId);
                            } else {
                                MessageSync.notifyHistoryLoaded();
                            }
                            isloading = false;
                        } else {
                            ToastUtils.showToast(getResources().getString(R.string.no_more_messages));
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 600);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until onMessageListInit has bound the list to a chat.
        if (isMessageListInited) {
            messageList.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onBackPressed() {
        // The activity finishes only when the input menu reports it has nothing of its own to
        // close.
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    /**
     * 发送试卷消息
     */
    protected void sendPaperTemplateMessage(String id, String title, String filePath, String imageUrl) throws JSONException {
        // Closes the input menu before sending the paper message.
        Message message = MessageEntity.createPaperMessage(id, title, filePath, imageUrl, chatId, toChatUserId);
        if (null != inputMenu){
            inputMenu.closeMenu();
        }
        sendMessage(message);
    }

    /**
     * 发送@消息
     */
    private void sendAtMessage(String username) {
    }

    /**
     * 发送文本消息
     *
     * @param content message content
     */
    protected void sendTextMessage(String content) {
        // A null result from the factory shows an error toast and nothing is sent.
        Message message = MessageEntity.createTextMessage(chatId, toChatUserId, content);
        if (message == null){
            ToastUtils.showToast("数据异常,发送失败");
        }else {
            sendMessage(message);
        }
    }

    /**
     * 发送大表情消息
     */
    protected void sendBigExpressionMessage(String name, String identityCode) {
    }

    /**
     * 发送快捷问答消息
     */
    public void sendKnowledgeMessage(String questionIds, String content, String questionContent,String keword, String jsonContent,String jsonMenu) {
        // Closes the input menu, then sends the quick-reply message built from the question and
        // menu fields.
        Message message = MessageEntity.createQuickReplyMessage(questionIds, content,  keword,questionContent, jsonContent,jsonMenu,chatId, toChatUserId);
        if (null != inputMenu){
            inputMenu.closeMenu();
        }
        sendMessage(message);
    }

    /**
     * 发送语音消息
     */
    protected void sendVoiceMessage(String filePath, long timeLength) {
        // Sends a locally recorded voice file with its duration.
        sendMessage(MessageEntity.createMediaLocalMessage(filePath, timeLength, chatId, toChatUserId));
    }

    /**
     * 发送云盘收藏的语音
     */
    protected void sendCollectionVoiceMessage(String url, long timeLength) {
        // Sends a voice clip already stored at a remote URL, so no local file is involved.
        sendMessage(MessageEntity.createMediaRemoteMessage(url, timeLength, chatId, toChatUserId));
    }

    /**
     * 发送图片
     *
     * @param filePath 原图片pat
     */
    protected void sendImageMessage(String filePath) {
        // The picked image is decoded and saved again through ImageUtils, and the saved path is
        // what gets sent.
        Message message = MessageEntity.createFileLocalMessage(ImageUtils.saveBitmap(ImageUtils.getBitmap(filePath)), chatId, toChatUserId);
        if (null != inputMenu){
            inputMenu.closeMenu();
        }
        sendMessage(message);
    }

    /**
     * 发送云盘收藏的图片
     */
    protected void sendCollectionImageMessage(String url) {
        sendMessage(MessageEntity.createFileRemoteMessage(url, chatId, toChatUserId));
    }

    /**
     * send video message
     */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {

    }

    /**
     * send file message
     */
    protected void sendFileMessage(String filePath) {
    }

    /**
     * send message
     */
    protected void sendMessage(Message message) {
        // Null messages are silently dropped; all send paths above end here.
        if (message != null){
            MessageSync.sendMessage(message);
        }

    }

    /**
     * resend message
     */
    public void resendMessage(Message msg) {
        // 重发时，发送状态变为处理中
        msg.setStatus(MessageEntity.Status.INPROGRESS.ordinal());
        // The status is set to in-progress before sending again, so the message is no longer
        // marked failed.
        MessageSync.sendMessage(msg);
    }

    /**
     * 发送文件
     */
    protected void sendFileByUri(Uri uri) {
        // A content URI is resolved through its _data column, a file URI through its path; any
        // other scheme leaves filePath null and nothing is sent.
        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = getActivity().getContentResolver().query(uri, projection,
                        null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed in finally so it is released even when the query or column
                // lookup throws.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(getActivity(), R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
            // Files over 10 * 1024 * 1024 = 10485760 bytes are refused with a toast, as are
            // missing files.
            if (file.length() > 10 * 1024 * 1024) {
                Toast.makeText(getActivity(), R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
                return;
            }

            sendFileMessage(filePath);
        }

    }

    /**
     * 从图库获取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Below KitKat a generic image content picker is used; from KitKat on the external media
        // image picker is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    protected void hideKeyboard() {
        // Only hides the keyboard when the window's soft-input mode is not already hidden and some
        // view holds focus.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showKeyboard() {
    }

    /**
     * Installs the helper that the click listeners and MyItemClickListener consult before their
     * own handling.
     */
    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the last conversation state, clears the viewed-chat marker set in
        // onActivityCreated, and tells MessageSync to clear this chat.
        messageList.updateLastConversation();
        PrefsStore.setIntoChatId("");
        MessageSync.clearChat(chatId);
    }

    /**
     * Passes extend-menu clicks to chatFragmentHelper and stops as soon as it reports the click
     * handled.
     */
    class MyItemClickListener implements XMsgChatExtendMenu.ExtendMenuItemListener {

        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentHelper != null) {
                if (chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
            }


        }
    }

    /**
     * 监听器
     */
    public interface EaseChatFragmentHelper {

        /**
         * handle the click event for extend menu
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * 头像点击事件
         */
        void onAvatarClick(String username);

        /**
         * 头像长按事件
         */
        void onAvatarLongClick(String username);

        /**
         * 消息框点击事件
         */
        boolean onMessageBubbleClick(Message message);

        /**
         * 消息框长按
         */
        void onMessageBubbleLongClick(Message message);

        /**
         * 进入聊天详情
         */
        void onEnterToChatDetails();
    }

}
