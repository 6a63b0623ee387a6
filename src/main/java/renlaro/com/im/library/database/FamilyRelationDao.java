/*
 * Static access to the greenDAO table of family relations. The generated DAO has the same simple
 * name as this class, so it is written with its full package name.
 */
package renlaro.com.im.library.database;

import renlaro.com.im.library.bean.db_bean.FamilyRelationBean;

/**
 * Family links of chat users: which family user belongs to which chat user in a chat.
 */
public class FamilyRelationDao {

    private static renlaro.com.im.library.greendao.FamilyRelationDao dao() {
        return MessageDbManager.getInstance().getDaoSession().getFamilyRelationDao();
    }

    public static FamilyRelationBean query(String chatId, String chatUserId, String familyUserId) {
        // All three ids must match. limit(1) returns the first of any duplicates rather than
        // letting unique() fail, and null when none match.
        return dao().queryBuilder().where(
                renlaro.com.im.library.greendao.FamilyRelationDao.Properties.Chat_id.eq(chatId),
                renlaro.com.im.library.greendao.FamilyRelationDao.Properties.Chat_userid.eq(chatUserId),
                renlaro.com.im.library.greendao.FamilyRelationDao.Properties.Family_userid.eq(familyUserId))
                .limit(1).unique();
    }

    public static void save(FamilyRelationBean relation) {
        dao().insertOrReplace(relation);
    }
}
