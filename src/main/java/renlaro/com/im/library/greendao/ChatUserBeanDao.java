/*
 * Persists ChatUserBean records in a ten-column SQLite table keyed by the caller-supplied text
 * userId, through greenDAO's AbstractDao. Nine columns are nullable text. lastTimestamp is a long
 * kept in a NOT NULL integer column, so it is bound on every write and read back without a NULL
 * check. bindValues, both readEntity methods and the Properties list all walk the columns in the
 * same order as createTable. Inserts keep the caller's key unchanged, and hasKey lets save decide
 * between insert and update.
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

import renlaro.com.im.library.bean.db_bean.ChatUserBean;

/**
 * DAO for table "CHAT_USER_BEAN", written in the form greenDAO generates (the entity carries no
 * annotations). Key: userId (real user id followed by chat id).
 */
public class ChatUserBeanDao extends AbstractDao<ChatUserBean, String> {

    public static final String TABLENAME = "CHAT_USER_BEAN";

    /**
     * Properties of entity ChatUserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make userId the primary key; each ordinal below is both the
         * Property index and the cursor column offset of that field.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Headimg = new Property(1, String.class, "headimg", false, "HEADIMG");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property RemarkName = new Property(3, String.class, "remarkName", false, "REMARK_NAME");
        public final static Property Real_userid = new Property(4, String.class, "real_userid", false, "REAL_USERID");
        public final static Property Chat_userid = new Property(5, String.class, "chat_userid", false, "CHAT_USERID");
        public final static Property Role = new Property(6, String.class, "role", false, "ROLE");
        public final static Property Chat_id = new Property(7, String.class, "chat_id", false, "CHAT_ID");
        public final static Property Role_name = new Property(8, String.class, "role_name", false, "ROLE_NAME");
        /**
         * long.class rather than Long.class marks a field that cannot be null, which is why its
         * column is declared NOT NULL.
         */
        public final static Property LastTimestamp = new Property(9, long.class, "lastTimestamp", false, "LAST_TIMESTAMP");
    }


    /**
     * Both constructors pass through to AbstractDao; the second also ties the DAO to a DaoSession.
     */
    public ChatUserBeanDao(DaoConfig config) {
        super(config);
    }

    public ChatUserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID is unique; REAL_USERID, CHAT_USERID and CHAT_ID have no constraints, so
        // several rows may share those values.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_USER_BEAN\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"HEADIMG\" TEXT," + // 1: headimg
                "\"NAME\" TEXT," + // 2: name
                "\"REMARK_NAME\" TEXT," + // 3: remarkName
                "\"REAL_USERID\" TEXT," + // 4: real_userid
                "\"CHAT_USERID\" TEXT," + // 5: chat_userid
                "\"ROLE\" TEXT," + // 6: role
                "\"CHAT_ID\" TEXT," + // 7: chat_id
                "\"ROLE_NAME\" TEXT," + // 8: role_name
                "\"LAST_TIMESTAMP\" INTEGER NOT NULL );"); // 9: lastTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a table that was never created does nothing
        // instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatUserBean entity) {
        // Reused statements keep earlier values, so bindings are cleared first; each null String
        // field below is then stored as NULL rather than a leftover value.
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            // Bind positions are 1-based, so userId at ordinal 0 goes to position 1 and every
            // later field sits one above its ordinal.
            stmt.bindString(1, userId);
        }

        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(2, headimg);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(4, remarkName);
        }

        String real_userid = entity.getReal_userid();
        if (real_userid != null) {
            stmt.bindString(5, real_userid);
        }

        String chat_userid = entity.getChat_userid();
        if (chat_userid != null) {
            stmt.bindString(6, chat_userid);
        }

        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(7, role);
        }

        String chat_id = entity.getChat_id();
        if (chat_id != null) {
            stmt.bindString(8, chat_id);
        }

        String role_name = entity.getRole_name();
        if (role_name != null) {
            stmt.bindString(9, role_name);
        }
        // Bound unconditionally at position 10 (ordinal 9), so the NOT NULL LAST_TIMESTAMP column
        // always receives a value.
        stmt.bindLong(10, entity.getLastTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatUserBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text key at offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ChatUserBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean from the row, passing the ten columns in order; the positions must
        // match the constructor's parameter order, since two swapped String arguments would still
        // compile but mix fields. LAST_TIMESTAMP at offset + 9 skips the isNull check because the
        // column is NOT NULL.
        ChatUserBean entity = new ChatUserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // headimg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // remarkName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // real_userid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chat_userid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // role
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chat_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // role_name
            cursor.getLong(offset + 9) // lastTimestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatUserBean entity, int offset) {
        // Overwrites every field of an existing bean in place, such as when greenDAO refreshes an
        // object it already holds; with offset 0, userId comes from column 0 and lastTimestamp
        // from column 9.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHeadimg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemarkName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReal_userid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChat_userid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRole(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChat_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRole_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastTimestamp(cursor.getLong(offset + 9));
     }

    @Override
    protected final String updateKeyAfterInsert(ChatUserBean entity, long rowId) {
        // The key is the caller-set userId, so the SQLite rowId is not used and the bean is left
        // as it was.
        return entity.getUserId();
    }

    @Override
    public String getKey(ChatUserBean entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatUserBean entity) {
        // A non-null userId means save will update the row with that key instead of inserting.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write state back into entity objects, such as through the
        // in-place readEntity.
        return true;
    }

}
