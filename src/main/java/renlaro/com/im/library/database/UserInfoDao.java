package renlaro.com.im.library.database;

import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.greendao.ChatUserBeanDao;
import renlaro.com.im.library.greendao.UserInfoDataDao;
import renlaro.com.im.library.utils.PrefsStore;

/**
 * Names and avatars of users, keyed by real user id.
 */
public class UserInfoDao {

    private static UserInfoDataDao dao() {
        return MessageDbManager.getInstance().getDaoSession().getUserInfoDataDao();
    }

    /**
     * The user whose real user id, or chat user id, is id; null if none.
     */
    public static UserInfoDataBean getUserInfo(String id) {
        return dao().queryBuilder().whereOr(UserInfoDataDao.Properties.UserID.eq(id),
                UserInfoDataDao.Properties.ChatUserID.eq(id)).limit(1).unique();
    }

    public static UserInfoDataBean findUserInfo(String id) {
        return getUserInfo(id);
    }

    public static UserInfoDataBean queryUserInfo(String id) {
        return getUserInfo(id);
    }

    public static UserInfoDataBean findByUserId(String id) {
        return getUserInfo(id);
    }

    public static UserInfoDataBean findByRealUserId(String realUserId) {
        return realUserId == null ? null : dao().load(realUserId);
    }

    /**
     * The chat member row (of any chat) of this chat user id; null if none.
     */
    public static ChatUserBean findByChatUserId(String chatUserId) {
        return MessageDbManager.getInstance().getDaoSession().getChatUserBeanDao().queryBuilder()
                .where(ChatUserBeanDao.Properties.Chat_userid.eq(chatUserId)).limit(1).unique();
    }

    /**
     * The bound user (PrefsStore user id); null until it is stored.
     */
    public static UserInfoDataBean getCurrentUser() {
        return getUserInfo(PrefsStore.getUserId());
    }

    public static void save(UserInfoDataBean userInfo) {
        dao().insertOrReplace(userInfo);
    }

    public static void saveUserInfo(UserInfoDataBean userInfo) {
        save(userInfo);
    }
}
