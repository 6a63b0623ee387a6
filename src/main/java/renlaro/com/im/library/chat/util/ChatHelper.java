package renlaro.com.im.library.chat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import renlaro.com.im.library.activity.ChatActivity;
import renlaro.com.im.library.bean.ChatMessageBean;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.MessageDao2;
import renlaro.com.im.library.utils.PrefsStore;

/**
 * Sync state and counts of the chat: the id of the newest message fetched (kept per user), unread
 * counts, and whether the chat screen is in front.
 */
public class ChatHelper {

    private static final String LAST_MESSAGE_ID = "lastMessageId";

    public static String getLastMessageId() {
        return PrefsStore.getValue(PrefsStore.getUserId() + LAST_MESSAGE_ID);
    }

    public static void setLastMessageId(String messageId) {
        PrefsStore.setValue(messageId, PrefsStore.getUserId() + LAST_MESSAGE_ID);
    }

    /**
     * Whether a /GetNewMessage reply (newest first) carries on from the local history: true
     * unless both the stored last id and the reply's newest id are numbers and the reply's is not
     * above the stored one, which means the local data no longer matches the server's.
     */
    public static boolean isValidMessage(ChatMessageBean bean) {
        String lastId = getLastMessageId();
        List<ChatMessageBean.MessageEntity> data = bean.getData();
        if (TextUtils.isEmpty(lastId) || data == null || data.isEmpty()) {
            return true;
        }
        try {
            return Long.parseLong(data.get(0).getMessage_id()) > Long.parseLong(lastId);
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * True when the top activity of the app's task is the chat screen.
     */
    public static boolean isChatActivityForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && ChatActivity.class.getName().equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * Unread messages of all the current user's conversations.
     */
    public static int getUnreadCnt() {
        List<Conversation> conversations = ChatSettings.findConversations(PrefsStore.getUserId());
        String[] chatIds = new String[conversations.size()];
        for (int i = 0; i < chatIds.length; i++) {
            chatIds[i] = conversations.get(i).get_id();
        }
        return getUnreadCnt(chatIds);
    }

    public static int getUnreadCnt(String[] chatIds) {
        int count = 0;
        for (String chatId : chatIds) {
            count += MessageDao2.getUnReadCount(chatId);
        }
        return count;
    }
}
