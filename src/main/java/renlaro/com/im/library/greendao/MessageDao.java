/*
 * Stores Message objects in an eleven-column table keyed by a text message id that the caller
 * supplies. bindValues copies an entity's fields into statement parameters, and readEntity builds
 * or refills a Message from a cursor row. readKey, getKey and hasKey expose the key the base class
 * uses for lookups and identity caching. The database never produces this key, so
 * updateKeyAfterInsert only hands back the id already set. The Properties ordinals, the CREATE
 * TABLE list, the bind indexes and the cursor offsets all share one column order.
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

import renlaro.com.im.library.bean.db_bean.Message;

/**
 * DAO for table "MESSAGE", written in the form greenDAO generates (the entity carries no
 * annotations). Key: mId, the message id.
 */
public class MessageDao extends AbstractDao<Message, String> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinal n is cursor offset n and bind index n + 1; for example Content, ordinal
         * 7, is bound at index 8 and read at offset + 7.
         */
        public final static Property MId = new Property(0, String.class, "mId", true, "M_ID");
        public final static Property ChatID = new Property(1, String.class, "chatID", false, "CHAT_ID");
        public final static Property Sender = new Property(2, String.class, "sender", false, "SENDER");
        public final static Property ToId = new Property(3, String.class, "toId", false, "TO_ID");
        /**
         * SendTime, Status and Type are primitive, so they are never null in the entity and map to
         * NOT NULL columns.
         */
        public final static Property SendTime = new Property(4, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property OwnerId = new Property(8, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Role = new Property(9, String.class, "role", false, "ROLE");
        public final static Property Real_userid = new Property(10, String.class, "real_userid", false, "REAL_USERID");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // M_ID is NOT NULL, so inserting a Message whose mId is null fails with a constraint error
        // instead of receiving a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"M_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mId
                "\"CHAT_ID\" TEXT," + // 1: chatID
                "\"SENDER\" TEXT," + // 2: sender
                "\"TO_ID\" TEXT," + // 3: toId
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 4: sendTime
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"CONTENT\" TEXT," + // 7: content
                "\"OWNER_ID\" TEXT," + // 8: ownerId
                "\"ROLE\" TEXT," + // 9: role
                "\"REAL_USERID\" TEXT);"); // 10: real_userid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clears every parameter first so that fields skipped below as null bind as NULL, not as
        // the value left by the last entity bound to this reused statement.
        stmt.clearBindings();

        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }

        String chatID = entity.getChatID();
        if (chatID != null) {
            stmt.bindString(2, chatID);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(4, toId);
        }
        // The three primitive fields are bound unconditionally; the int status and type widen to
        // long for bindLong.
        stmt.bindLong(5, entity.getSendTime());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(9, ownerId);
        }

        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(10, role);
        }

        String real_userid = entity.getReal_userid();
        if (real_userid != null) {
            stmt.bindString(11, real_userid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Wraps the Android statement so both binding paths share the one implementation above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // sendTime, status and type are read without isNull checks because the entity fields are
        // primitive and the schema keeps those columns non-null.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toId
            cursor.getLong(offset + 4), // sendTime
            cursor.getInt(offset + 5), // status
            cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ownerId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // role
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // real_userid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Fills an existing Message in place, reading the same offsets as the constructor call
        // above, so both must change together.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChatID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSendTime(cursor.getLong(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOwnerId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRole(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReal_userid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final String updateKeyAfterInsert(Message entity, long rowId) {
        // rowId is ignored: SQLite's internal row id is not the key, and returning mId keeps the
        // identity cache keyed by the message id.
        return entity.getMId();
    }

    @Override
    public String getKey(Message entity) {
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // A Message without an mId counts as keyless; the entity must not be null here.
        return entity.getMId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may set fields on existing Message objects, as
        // the three-argument readEntity does.
        return true;
    }

}
