package renlaro.com.im.library.database;

import java.util.List;

import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.greendao.ConversationDao;

/**
 * Conversations (chat list rows and per-chat settings such as do-not-disturb), keyed by chat id.
 */
public class ChatSettings {

    private static ConversationDao dao() {
        return MessageDbManager.getInstance().getDaoSession().getConversationDao();
    }

    public static Conversation getConversation(String chatId) {
        return chatId == null ? null : dao().load(chatId);
    }

    public static Conversation findByChatId(String chatId) {
        return getConversation(chatId);
    }

    public static List<Conversation> findConversations(String ownerId) {
        return dao().queryBuilder().where(ConversationDao.Properties.OwnerId.eq(ownerId)).list();
    }

    public static List<Conversation> queryConversations(String ownerId) {
        return findConversations(ownerId);
    }

    public static void saveConversation(Conversation conversation) {
        dao().insertOrReplace(conversation);
    }

    public static void save(Conversation conversation) {
        saveConversation(conversation);
    }

    public static void saveConversations(List<Conversation> conversations) {
        dao().insertOrReplaceInTx(conversations);
    }

    /**
     * Writes onto the stored conversation of the same chat only what callers change in place:
     * toUserId and ownerId when given, and is_close. Nothing is stored for an unknown chat.
     */
    public static void updateConversation(Conversation conversation) {
        Conversation stored = getConversation(conversation.get_id());
        if (stored == null) {
            return;
        }
        if (conversation.getToUserId() != null) {
            stored.setToUserId(conversation.getToUserId());
        }
        if (conversation.getOwnerId() != null) {
            stored.setOwnerId(conversation.getOwnerId());
        }
        stored.setIs_close(conversation.getIs_close());
        saveConversation(stored);
    }

    public static void clearConversations() {
        dao().deleteAll();
    }

    public static void deleteAll() {
        clearConversations();
    }
}
