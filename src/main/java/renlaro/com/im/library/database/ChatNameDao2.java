/*
 * Static wrappers over greenDAO's ChatNameDao from MessageDbManager's session. findChatName and
 * save only forward to getChatName and saveChatName.
 */
package renlaro.com.im.library.database;

import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.greendao.ChatNameDao;

/**
 * Display names of chats, one per chat id.
 */
public class ChatNameDao2 {

    private static ChatNameDao dao() {
        return MessageDbManager.getInstance().getDaoSession().getChatNameDao();
    }

    public static ChatName getChatName(String chatId) {
        // A null id gives null without a database call.
        return chatId == null ? null : dao().load(chatId);
    }

    public static ChatName findChatName(String chatId) {
        return getChatName(chatId);
    }

    public static void saveChatName(ChatName chatName) {
        dao().insertOrReplace(chatName);
    }

    public static void save(ChatName chatName) {
        saveChatName(chatName);
    }

    public static void deleteAll() {
        dao().deleteAll();
    }
}
