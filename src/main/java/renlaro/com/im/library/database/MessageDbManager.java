/*
 * Opens a greenDAO database for the user id held in PrefsStore and hands out sessions on it
 * through one shared instance. The constructor opens a writable database through OpenHelper and
 * creates a first session. init() closes the current database and builds a new instance, so it
 * reads whatever user id is stored at that moment. getInstance() creates the instance only if none
 * exists. On schema upgrades OpenHelper either rebuilds every table or migrates the listed DAO
 * tables one by one through DaoTableHelper.
 */
package renlaro.com.im.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import renlaro.com.im.library.greendao.ChatNameDao;
import renlaro.com.im.library.greendao.ChatQuestionnaireDao;
import renlaro.com.im.library.greendao.ChatUserBeanDao;
import renlaro.com.im.library.greendao.ConversationDao;
import renlaro.com.im.library.greendao.DaoMaster;
import renlaro.com.im.library.greendao.DaoSession;
import renlaro.com.im.library.greendao.FamilyRelationDao;
import renlaro.com.im.library.greendao.MessageDao;
import renlaro.com.im.library.greendao.QuestionDao;
import renlaro.com.im.library.greendao.UserInfoDataDao;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.xmessage.XMessage;

import org.greenrobot.greendao.database.Database;

public class MessageDbManager {

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private static MessageDbManager instance;

    private MessageDbManager() {
        // Each user id gets its own file, e.g. id 42 opens "42xmsg.db"; with no stored user id a
        // null name is passed instead, which opens an in-memory database.
        OpenHelper helper = new OpenHelper(XMessage.mContext, TextUtils.isEmpty(PrefsStore.getUserId()) ? null : PrefsStore.getUserId() + "xmsg.db", null);
        daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.createSession();
    }


    /**
     * Closes the old instance's database before replacing it, so the previous connection is
     * released rather than left open beside the new one.
     */
    public static void init(){
        if (instance != null) {
            instance.daoMaster.getDatabase().close();
        }
        instance = new MessageDbManager();
    }

    /**
     * Creates the instance lazily on first use; unlike init, it keeps an existing instance even if
     * the stored user id has since changed.
     */
    public static MessageDbManager getInstance(){
        if(instance == null){
            instance = new MessageDbManager();
        }
        return instance;
    }

    /**
     * 获取DaoMaster
     * @return DaoMaster
     */
    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    /**
     * 获取DaoSession
     * @return DaoSession
     */
    public DaoSession getDaoSession() {
        // Builds a new session on every call and overwrites the stored one, so each caller gets a
        // fresh session over the same DaoMaster.
        daoSession = daoMaster.createSession();
        return daoSession;
    }

    private static class OpenHelper extends DaoMaster.DevOpenHelper{

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Overrides DevOpenHelper's upgrade, whose default drops and recreates all tables, so that
         * data is kept unless the version gap is large.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " +
                    oldVersion + " to " + newVersion + " by dropping all tables");
            // Large version jumps recreate every table; smaller ones migrate table by table
            if(newVersion - oldVersion > 3){
                // The true flags make the drop and create tolerate tables that are already missing
                // or already present.
                DaoMaster.dropAllTables(db, true);
                DaoMaster.createAllTables(db, true);
                return;
            }
            // Each call migrates one table by its DAO class, in the order listed here.
            DaoTableHelper.getInstance().migrate(db,
                    ChatUserBeanDao.class);
            DaoTableHelper.getInstance().migrate(db,
                    ConversationDao.class);
            DaoTableHelper.getInstance().migrate(db,
                    MessageDao.class);
            DaoTableHelper.getInstance().migrate(db,
                    QuestionDao.class);
            DaoTableHelper.getInstance().migrate(db,
                    ChatNameDao.class);
            DaoTableHelper.getInstance().migrate(db,
                    UserInfoDataDao.class);
            DaoTableHelper.getInstance().migrate(db,
                    ChatQuestionnaireDao.class);
            DaoTableHelper.getInstance().migrate(db,
                    FamilyRelationDao.class);
        }
    }
}
