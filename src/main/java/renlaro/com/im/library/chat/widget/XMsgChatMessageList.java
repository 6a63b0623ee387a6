package renlaro.com.im.library.chat.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.chat.adapter.MessageAdapter;
import renlaro.com.im.library.database.ChatSettings;

/**
 * The messages of one chat: a ListView of MessageAdapter rows inside a SwipeRefreshLayout (pulled
 * for older history by the fragment).
 */
public class XMsgChatMessageList extends RelativeLayout {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected MessageAdapter messageAdapter;
    protected boolean showUserNick;

    public XMsgChatMessageList(Context context) {
        this(context, null);
    }

    public XMsgChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xmsg_chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * Binds the list to the chat and loads its newest page.
     */
    public void setChat(String chatId, int chatType) {
        messageAdapter = new MessageAdapter(getContext(), chatId, chatType, listView);
        messageAdapter.setShowUserNick(showUserNick);
        listView.setAdapter(messageAdapter);
        messageAdapter.refresh();
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        if (messageAdapter != null) {
            messageAdapter.setShowUserNick(showUserNick);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setItemClickListener(MessageItemClickListener listener) {
        if (messageAdapter != null) {
            messageAdapter.setItemClickListener(listener);
        }
    }

    /** Adds the messages stored after the last one shown (all of the newest page when empty). */
    public void refresh() {
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
    }

    /** Redraws every row, e.g. after names or avatars changed. */
    public void refreshAll() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void setMessageList(List<Message> messages) {
        if (messageAdapter != null) {
            messageAdapter.setMessageList(messages == null ? new ArrayList<Message>() : messages);
        }
    }

    /** The status (and content) of a shown message changed. */
    public void refreshMessage(Message message) {
        if (messageAdapter != null) {
            messageAdapter.updateMessage(message);
        }
    }

    /**
     * Puts count older stored messages above the shown ones; scrollMode 1 keeps the old first row
     * in view, 0 scrolls to the top.
     */
    public void refreshOlder(int count, int scrollMode) {
        if (messageAdapter != null) {
            messageAdapter.loadMessages(count, scrollMode);
        }
    }

    public void updateMessageRange(int count, int scrollMode) {
        refreshOlder(count, scrollMode);
    }

    /**
     * Stores the newest shown message as the last message of its conversation.
     */
    public void updateLastConversation() {
        if (messageAdapter == null) {
            return;
        }
        for (int i = messageAdapter.getCount() - 1; i >= 0; i--) {
            Message message = messageAdapter.getMessage(i);
            if (message != null && message.getType() != 99) {
                Conversation conversation = Conversation.newConversationSendMessage(message);
                if (conversation != null) {
                    ChatSettings.saveConversation(conversation);
                }
                return;
            }
        }
    }

    public interface MessageItemClickListener {
        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);

        void onResendClick(Message message);

        void onBubbleLongClick(Message message);

        /** True when the click is handled, so the row does not handle it itself. */
        boolean onBubbleClick(Message message);
    }
}
