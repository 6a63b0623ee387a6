package renlaro.com.im.library.database;

import org.greenrobot.greendao.query.QueryBuilder;

import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.greendao.ChatUserBeanDao;

/**
 * Members of chats: one row per user and chat.
 */
public class ChatDao {

    private static ChatUserBeanDao dao() {
        return MessageDbManager.getInstance().getDaoSession().getChatUserBeanDao();
    }

    /**
     * The member of the chat whose chat user id, or real user id, is userId; null if none.
     */
    public static ChatUserBean queryChatUser(String userId, String chatId) {
        QueryBuilder<ChatUserBean> query = dao().queryBuilder();
        return query.where(ChatUserBeanDao.Properties.Chat_id.eq(chatId),
                query.or(ChatUserBeanDao.Properties.Chat_userid.eq(userId),
                        ChatUserBeanDao.Properties.Real_userid.eq(userId))).limit(1).unique();
    }

    public static ChatUserBean getChatUser(String userId, String chatId) {
        return queryChatUser(userId, chatId);
    }

    public static ChatUserBean findChatUser(String userId, String chatId) {
        return queryChatUser(userId, chatId);
    }

    public static ChatUserBean getChatMember(String userId, String chatId) {
        return queryChatUser(userId, chatId);
    }

    /**
     * A stored member row of the user with this real user id, in any chat; null if none.
     */
    public static ChatUserBean queryChatUser(String realUserId) {
        return dao().queryBuilder().where(ChatUserBeanDao.Properties.Real_userid.eq(realUserId)).limit(1).unique();
    }

    public static void save(ChatUserBean chatUser) {
        dao().insertOrReplace(chatUser);
    }

    public static void saveChatUser(ChatUserBean chatUser) {
        save(chatUser);
    }
}
