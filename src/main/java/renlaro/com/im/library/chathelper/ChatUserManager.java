/*
 * Stores the members received with a conversation in the local chat-user table and makes sure each
 * one has a user-info row. The read methods return the member's name, role or role name, or
 * whether the member is a manager, and default to an empty string or false. Each lookup tries the
 * find* DAO method first and falls back to query*.
 */
package renlaro.com.im.library.chathelper;

import android.text.TextUtils;

import renlaro.com.im.library.bean.ConversationBean;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.CollectionUtils;

/**
 * 聊天用户信息的保存更新管理
 */

public class ChatUserManager {

    /**
     * 保存更新聊天用户信息
     */
    public static void saveChatUser(ConversationBean.UsersBean bean){
        // Compares the stored record with the incoming member by joining chat user id and chat id;
        // on a mismatch a fresh record replaces it.
        ChatUserBean chatUserBean = ChatDao.queryChatUser(bean.getChat_userid(), bean.getChat_id());
        if (chatUserBean == null) {
            chatUserBean = new ChatUserBean();
        } else if (!(bean.getChat_userid() + bean.getChat_id()).equals(chatUserBean.getChat_userid() + chatUserBean.getChat_id())) {
            //查到的记录与当前用户和会话不一致时，新建一条
            chatUserBean = new ChatUserBean();
        }
        // The record key is real user id plus chat id, so the same person in two chats gets two
        // rows.
        chatUserBean.setUserId(bean.getReal_userid() + bean.getChat_id());
        chatUserBean.setChat_userid(bean.getChat_userid());
        chatUserBean.setReal_userid(bean.getReal_userid());
        chatUserBean.setRole(bean.getRole());
        chatUserBean.setChat_id(bean.getChat_id());

        // An empty incoming role name never erases a stored one. Stored "X" with incoming "" stays
        // "X"; incoming "Y" gives "Y"; a new record with an empty incoming role name gets "".
        if (TextUtils.isEmpty(chatUserBean.getRole_name()))
            chatUserBean.setRole_name(TextUtils.isEmpty(bean.getRole_name()) ? "" : bean.getRole_name());
        else
            chatUserBean.setRole_name(TextUtils.isEmpty(bean.getRole_name()) ? chatUserBean.getRole_name() : bean.getRole_name());
        // The chat-user row is saved before ensureUserInfo, which reads its real and chat user
        // ids.
        ChatDao.save(chatUserBean);

        // 确保userinfo
        ensureUserInfo(chatUserBean);
    }

    public static void ensureUserInfo(ChatUserBean chatUserBean) {
        final UserInfoDataBean existedUser = UserInfoDao.getUserInfo(chatUserBean.getReal_userid());
        // Only a user that is not yet stored gets a row. It holds just the two ids and the
        // creation time, with no name.
        if(existedUser == null) {
            final UserInfoDataBean newUser = new UserInfoDataBean();
            newUser.setUserID(chatUserBean.getReal_userid());
            newUser.setChatUserID(chatUserBean.getChat_userid());
            newUser.setLastTimestamp(System.currentTimeMillis());
            // After the save, event 1015 is posted with the user id. Users who already exist
            // trigger no event.
            UserInfoDao.save(newUser);

            // 发送1015事件，携带用户ID
            EventBus2.obtain().setWhat(1015).setData(newUser.getUserID()).send();
        }
    }

    public static String getUserName(String userID) {
        String name = "";

        // findUserInfo is tried first and getUserInfo is the fallback. The result is empty when
        // neither finds the user or the name is empty.
        UserInfoDataBean bean = UserInfoDao.findUserInfo(userID);
        if (bean == null) bean = UserInfoDao.getUserInfo(userID);
        if (bean == null) return name;

        if (CollectionUtils.isNullOrEmpty(bean.getName()))
            name = "";
        else
            name = bean.getName();

        return name;
    }

    public static String getUserRole(String chatID, String userID) {
        String role = "";
        // Uses the same find-then-query fallback as getUserName and returns "" when no record or
        // role exists.
        ChatUserBean bean = ChatDao.findChatUser(userID, chatID);
        if (bean == null) bean = ChatDao.queryChatUser(userID, chatID);

        if (bean == null) return role;

        if (CollectionUtils.isNullOrEmpty(bean.getRole()) )
            role = "";
        else
            role = bean.getRole();

        return role;
    }

    public static String getUserRoleName(String chatID, String userID) {
        String roleName = "";
        ChatUserBean bean = ChatDao.findChatUser(userID, chatID);
        if (bean == null) bean = ChatDao.queryChatUser(userID, chatID);

        if (bean == null) return roleName;

        if (CollectionUtils.isNullOrEmpty(bean.getRole_name()) )
            roleName = "";
        else
            roleName = bean.getRole_name();

        return roleName;
    }

    public static boolean isManagerRole(String chatID, String userID) {
        boolean isManager = false;
        ChatUserBean bean = ChatDao.findChatUser(userID, chatID);
        if (bean == null) bean = ChatDao.queryChatUser(userID, chatID);

        if (bean == null) return false;

        if (!CollectionUtils.isNullOrEmpty(bean.getRole()) ) {
            // Only roles D and A count as managers.
            if ("D".equals(bean.getRole()) || "A".equals(bean.getRole())) {
                isManager = true;
            }
        }

        return isManager;
    }
}
