/*
 * Stores Conversation objects as rows of a fifteen-column SQLite table keyed by a caller-supplied
 * text id held in the entity's _id field. Three fields, lastMessageType,
 * lastMessageReceiveTimestamp and familyNum, are primitives kept in NOT NULL integer columns, so
 * they are bound and read without any null check. The twelve text columns go through null checks
 * in both directions. bindValues, the two readEntity methods, the Properties list and createTable
 * all keep the same fifteen-slot order, so moving or adding a field means changing each of them
 * together. A table already created with the old layout is not altered by createTable.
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

import renlaro.com.im.library.bean.db_bean.Conversation;

/**
 * DAO for table "CONVERSATION", written in the form greenDAO generates (the entity carries no
 * annotations). Key: _id, the chat id. chat_id, lastMessageSection and list are not stored.
 */
public class ConversationDao extends AbstractDao<Conversation, String> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property name is "_id", matching the entity's get_id and set_id accessors, and the
         * key column is TEXT, so ids are compared as strings.
         */
        public final static Property Id = new Property(0, String.class, "_id", true, "_id");
        public final static Property OwnerId = new Property(1, String.class, "ownerId", false, "OWNER_ID");
        public final static Property LastMessageId = new Property(2, String.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        /**
         * int.class means the value cannot be null; its column is NOT NULL, and bindValues widens
         * it to long for bindLong.
         */
        public final static Property LastMessageType = new Property(3, int.class, "lastMessageType", false, "LAST_MESSAGE_TYPE");
        /**
         * A long kept in a NOT NULL INTEGER column, so sorting on it in SQL is numeric.
         */
        public final static Property LastMessageReceiveTimestamp = new Property(4, long.class, "lastMessageReceiveTimestamp", false, "LAST_MESSAGE_RECEIVE_TIMESTAMP");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property ToUserId = new Property(6, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property FromUserId = new Property(7, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property FamilyNum = new Property(8, int.class, "familyNum", false, "FAMILY_NUM");
        public final static Property Mark_name = new Property(9, String.class, "mark_name", false, "MARK_NAME");
        /**
         * The time fields here are stored as text, so SQL ordering on them compares strings, not
         * numbers.
         */
        public final static Property Expire_time = new Property(10, String.class, "expire_time", false, "EXPIRE_TIME");
        public final static Property Create_time = new Property(11, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Is_close = new Property(12, String.class, "is_close", false, "IS_CLOSE");
        public final static Property IsDisturb = new Property(13, String.class, "isDisturb", false, "IS_DISTURB");
        public final static Property IsShow = new Property(14, String.class, "isShow", false, "IS_SHOW");
    }


    /**
     * Both constructors pass through to AbstractDao; the second also ties the DAO to a DaoSession.
     */
    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS only skips creation; it does not add columns to an older CONVERSATION
        // table that lacks some of these.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"OWNER_ID\" TEXT," + // 1: ownerId
                "\"LAST_MESSAGE_ID\" TEXT," + // 2: lastMessageId
                "\"LAST_MESSAGE_TYPE\" INTEGER NOT NULL ," + // 3: lastMessageType
                "\"LAST_MESSAGE_RECEIVE_TIMESTAMP\" INTEGER NOT NULL ," + // 4: lastMessageReceiveTimestamp
                "\"CONTENT\" TEXT," + // 5: content
                "\"TO_USER_ID\" TEXT," + // 6: toUserId
                "\"FROM_USER_ID\" TEXT," + // 7: fromUserId
                "\"FAMILY_NUM\" INTEGER NOT NULL ," + // 8: familyNum
                "\"MARK_NAME\" TEXT," + // 9: mark_name
                "\"EXPIRE_TIME\" TEXT," + // 10: expire_time
                "\"CREATE_TIME\" TEXT," + // 11: create_time
                "\"IS_CLOSE\" TEXT," + // 12: is_close
                "\"IS_DISTURB\" TEXT," + // 13: isDisturb
                "\"IS_SHOW\" TEXT);"); // 14: isShow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false makes the drop fail with an SQL error when the table is absent; true
        // turns that into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Clearing is needed because greenDAO reuses the statement; text fields skipped for being
        // null must reach the table as NULL, not as a value bound for a previous conversation.
        stmt.clearBindings();

        String id = entity.get_id();
        if (id != null) {
            // A null _id leaves position 1 NULL, which the NOT NULL primary key rejects, so the id
            // has to be set before inserting.
            stmt.bindString(1, id);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(2, ownerId);
        }

        String lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindString(3, lastMessageId);
        }
        // Positions 4 and 5 are always bound; the int type widens to long, so lastMessageType 3 is
        // stored as the integer 3.
        stmt.bindLong(4, entity.getLastMessageType());
        stmt.bindLong(5, entity.getLastMessageReceiveTimestamp());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(7, toUserId);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(8, fromUserId);
        }
        // familyNum at position 9 follows the same rule, between fromUserId at 8 and mark_name at
        // 10.
        stmt.bindLong(9, entity.getFamilyNum());

        String mark_name = entity.getMark_name();
        if (mark_name != null) {
            stmt.bindString(10, mark_name);
        }

        String expire_time = entity.getExpire_time();
        if (expire_time != null) {
            stmt.bindString(11, expire_time);
        }

        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(12, create_time);
        }

        String is_close = entity.getIs_close();
        if (is_close != null) {
            stmt.bindString(13, is_close);
        }

        String isDisturb = entity.getIsDisturb();
        if (isDisturb != null) {
            stmt.bindString(14, isDisturb);
        }

        String isShow = entity.getIsShow();
        if (isShow != null) {
            stmt.bindString(15, isShow);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text key from column offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; offsets 3, 4 and 8 use getInt or getLong
        // without isNull because those columns are NOT NULL. For example, with offset 2, _id is
        // read from column 2 and isShow from column 16. The order must also match the
        // constructor's parameters, since swapping two String arguments would still compile.
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ownerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastMessageId
            cursor.getInt(offset + 3), // lastMessageType
            cursor.getLong(offset + 4), // lastMessageReceiveTimestamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toUserId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromUserId
            cursor.getInt(offset + 8), // familyNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mark_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // expire_time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // create_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // is_close
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // isDisturb
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // isShow
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refills an existing object in place, so all fifteen stored fields are replaced, while
        // fields with no column are left as they were.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwnerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastMessageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastMessageType(cursor.getInt(offset + 3));
        entity.setLastMessageReceiveTimestamp(cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFamilyNum(cursor.getInt(offset + 8));
        entity.setMark_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExpire_time(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreate_time(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_close(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsDisturb(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsShow(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final String updateKeyAfterInsert(Conversation entity, long rowId) {
        // The key is the caller-set _id, so the SQLite rowId is ignored and the entity is
        // unchanged.
        return entity.get_id();
    }

    @Override
    public String getKey(Conversation entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // A non-null _id sends save down the update path; a null one sends it to insert, where the
        // NOT NULL key then fails.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write row data back into existing Conversation objects
        // through the in-place readEntity.
        return true;
    }

}
