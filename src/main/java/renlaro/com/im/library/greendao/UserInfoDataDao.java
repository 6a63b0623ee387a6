/*
 * Keeps UserInfoDataBean records in an eight-column table keyed by the caller-supplied text
 * UserID. bindValues writes six nullable text fields only when set and always writes the int and
 * long fields. readEntity rebuilds or refills a bean from a cursor row, and the key methods expose
 * UserID to the base class for lookups and its identity cache. Properties ordinals, CREATE TABLE
 * column order, bind indexes minus one and cursor offsets line up, so any column change must be
 * made in all four places.
 */
package renlaro.com.im.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;

/**
 * DAO for table "USER_INFO_DATA_BEAN", written in the form greenDAO generates (the entity carries no
 * annotations). Key: UserID, the real user id.
 */
public class UserInfoDataDao extends AbstractDao<UserInfoDataBean, String> {

    public static final String TABLENAME = "USER_INFO_DATA_BEAN";

    /**
     * Properties of entity UserInfoDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserID = new Property(0, String.class, "UserID", true, "USER_ID");
        public final static Property ChatUserID = new Property(1, String.class, "ChatUserID", false, "CHAT_USER_ID");
        public final static Property HeadImg = new Property(2, String.class, "HeadImg", false, "HEAD_IMG");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Sex = new Property(4, String.class, "Sex", false, "SEX");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        /**
         * CurrentType and LastTimestamp are primitive, so unlike the text properties they cannot
         * hold null, and their columns are NOT NULL.
         */
        public final static Property CurrentType = new Property(6, int.class, "currentType", false, "CURRENT_TYPE");
        public final static Property LastTimestamp = new Property(7, long.class, "lastTimestamp", false, "LAST_TIMESTAMP");
    }


    public UserInfoDataDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A bean inserted with a null UserID breaks the NOT NULL key and fails; a second plain
        // insert with an existing UserID breaks the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_DATA_BEAN\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: UserID
                "\"CHAT_USER_ID\" TEXT," + // 1: ChatUserID
                "\"HEAD_IMG\" TEXT," + // 2: HeadImg
                "\"NAME\" TEXT," + // 3: Name
                "\"SEX\" TEXT," + // 4: Sex
                "\"TOKEN\" TEXT," + // 5: token
                "\"CURRENT_TYPE\" INTEGER NOT NULL ," + // 6: currentType
                "\"LAST_TIMESTAMP\" INTEGER NOT NULL );"); // 7: lastTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoDataBean entity) {
        // Clearing first makes each skipped null field bind as NULL rather than the value the
        // reused statement held for the previous bean.
        stmt.clearBindings();

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(1, userID);
        }

        String chatUserID = entity.getChatUserID();
        if (chatUserID != null) {
            stmt.bindString(2, chatUserID);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
        // The int currentType widens to long; both numeric values are always bound, so these
        // columns never receive NULL from this path.
        stmt.bindLong(7, entity.getCurrentType());
        stmt.bindLong(8, entity.getLastTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoDataBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // With offset 0 the key is column 0; a cursor that starts this entity at column 8 passes
        // offset 8 and reads USER_ID there.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserInfoDataBean readEntity(Cursor cursor, int offset) {
        // The two primitive columns are read with getInt and getLong without isNull checks,
        // because the fields cannot hold null and the schema forbids NULL there.
        UserInfoDataBean entity = new UserInfoDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // UserID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ChatUserID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // HeadImg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
            cursor.getInt(offset + 6), // currentType
            cursor.getLong(offset + 7) // lastTimestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfoDataBean entity, int offset) {
        // Refills an existing bean; offsets must stay in step with the constructor path above, or
        // the two read paths would disagree.
        entity.setUserID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChatUserID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrentType(cursor.getInt(offset + 6));
        entity.setLastTimestamp(cursor.getLong(offset + 7));
     }

    @Override
    protected final String updateKeyAfterInsert(UserInfoDataBean entity, long rowId) {
        // The SQLite row id is discarded; the key stays the UserID the caller set before
        // inserting.
        return entity.getUserID();
    }

    @Override
    public String getKey(UserInfoDataBean entity) {
        if(entity != null) {
            // Returns null for a null bean, so callers can pass one without a check.
            return entity.getUserID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoDataBean entity) {
        // Expects a non-null bean; a bean whose UserID is null counts as keyless.
        return entity.getUserID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class modify existing beans in place, as the three-argument
        // readEntity does.
        return true;
    }

}
