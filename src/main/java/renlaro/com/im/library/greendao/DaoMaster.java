/*
 * Builds and drops the schema of eight tables and hands out sessions over one database.
 * createAllTables and dropAllTables run each table's own create or drop statement. The constructor
 * registers the same eight DAO classes, so the base class holds one DaoConfig per DAO in
 * daoConfigMap, which every new DaoSession copies. OpenHelper creates the tables when Android
 * first creates the database file. DevOpenHelper rebuilds them from nothing whenever the stored
 * version is below SCHEMA_VERSION. A new DAO must join the create, drop and register lists alike.
 */
package renlaro.com.im.library.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, written in the form greenDAO generates.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the helper and the base class; raising it makes Android call onUpgrade on an
     * existing file, which with DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each CREATE fails on a table that already exists, so that form
        // suits only an empty database such as the one onCreate receives.
        ChatNameDao.createTable(db, ifNotExists);
        ChatQuestionnaireDao.createTable(db, ifNotExists);
        ChatUserBeanDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        FamilyRelationDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        QuestionDao.createTable(db, ifNotExists);
        UserInfoDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChatNameDao.dropTable(db, ifExists);
        ChatQuestionnaireDao.dropTable(db, ifExists);
        ChatUserBeanDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        FamilyRelationDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        QuestionDao.dropTable(db, ifExists);
        UserInfoDataDao.dropTable(db, ifExists);
    }

    /**
     * Registering creates one DaoConfig per DAO class in daoConfigMap; DaoSession looks each class
     * up there, so a DAO left out of this list makes session construction fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChatNameDao.class);
        registerDaoClass(ChatQuestionnaireDao.class);
        registerDaoClass(ChatUserBeanDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(FamilyRelationDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(QuestionDao.class);
        registerDaoClass(UserInfoDataDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * The name MessageDbManager asks for a session by.
     */
    public DaoSession createSession() {
        return newSession();
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table absent from the file does not stop the drop; onCreate
            // then recreates all eight tables with every old row gone.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
