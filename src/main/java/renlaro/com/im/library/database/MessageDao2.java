package renlaro.com.im.library.database;

import java.util.Collections;
import java.util.List;

import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.greendao.MessageDao;

/**
 * Messages of the current user's database. A message is keyed by its mId, so saving one whose mId
 * is stored replaces it. Lists come oldest first.
 */
public class MessageDao2 {

    private static MessageDao dao() {
        return MessageDbManager.getInstance().getDaoSession().getMessageDao();
    }

    public static Message findByMessageId(String mId) {
        return mId == null ? null : dao().load(mId);
    }

    public static boolean hasMessages() {
        return dao().count() > 0;
    }

    public static void saveMessage(Message message) {
        dao().insertOrReplace(message);
    }

    public static void saveMessages(List<Message> messages) {
        dao().insertOrReplaceInTx(messages);
    }

    /**
     * The oldest stored message of the chat, or null.
     */
    public static Message findByChatId(String chatId) {
        return dao().queryBuilder().where(MessageDao.Properties.ChatID.eq(chatId))
                .orderAsc(MessageDao.Properties.SendTime).limit(1).unique();
    }

    /**
     * The newest stored message of the chat, or null.
     */
    public static Message findLastMessage(String chatId) {
        return dao().queryBuilder().where(MessageDao.Properties.ChatID.eq(chatId))
                .orderDesc(MessageDao.Properties.SendTime).limit(1).unique();
    }

    public static Message getLastMessage(String chatId) {
        return findLastMessage(chatId);
    }

    /**
     * Messages received and not yet seen, i.e. with status RECEIVED.
     */
    public static int getUnReadCount(String chatId) {
        return (int) dao().queryBuilder().where(MessageDao.Properties.ChatID.eq(chatId),
                MessageDao.Properties.Status.eq(MessageEntity.Status.RECEIVED.ordinal())).count();
    }

    public static int getMessageCount(String chatId) {
        return (int) dao().queryBuilder().where(MessageDao.Properties.ChatID.eq(chatId)).count();
    }

    /**
     * Page of the chat's messages, oldest first: skips offset messages, returns at most limit.
     */
    public static List<Message> queryMessages(int offset, int limit, String chatId) {
        return dao().queryBuilder().where(MessageDao.Properties.ChatID.eq(chatId))
                .orderAsc(MessageDao.Properties.SendTime).offset(offset).limit(limit).list();
    }

    /**
     * The newest limit messages of the chat sent at or after sinceTime, oldest first.
     */
    public static List<Message> queryMessagesByTime(String chatId, long sinceTime, int limit) {
        List<Message> messages = dao().queryBuilder().where(MessageDao.Properties.ChatID.eq(chatId),
                MessageDao.Properties.SendTime.ge(sinceTime))
                .orderDesc(MessageDao.Properties.SendTime).limit(limit).list();
        Collections.reverse(messages);
        return messages;
    }

    /**
     * The newest limit messages of the chat sent before beforeTime (the page above the one
     * shown), oldest first.
     */
    public static List<Message> queryMessagesFromTime(long beforeTime, int limit, String chatId) {
        List<Message> messages = dao().queryBuilder().where(MessageDao.Properties.ChatID.eq(chatId),
                MessageDao.Properties.SendTime.lt(beforeTime))
                .orderDesc(MessageDao.Properties.SendTime).limit(limit).list();
        Collections.reverse(messages);
        return messages;
    }

    public static void deleteByChatId(String chatId) {
        dao().queryBuilder().where(MessageDao.Properties.ChatID.eq(chatId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static void deleteMessages(String chatId) {
        deleteByChatId(chatId);
    }

    public static void deleteAll() {
        dao().deleteAll();
    }
}
