/*
 * Maps ChatName objects to rows of a three-column SQLite table keyed by a text chat id that the
 * caller supplies, plugging into greenDAO's AbstractDao. createTable and dropTable manage the
 * schema. bindValues writes an entity's fields into an insert or update statement. readEntity and
 * readKey turn a cursor row back into an entity or its key. The column order in createTable, the
 * Property ordinals, the 1-based bind positions and the 0-based cursor offsets all describe the
 * same sequence, so a new column has to go in at the same place in each.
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

import renlaro.com.im.library.bean.db_bean.ChatName;

/**
 * DAO for table "CHAT_NAME", written in the form greenDAO generates (the entity carries no
 * annotations). Key: chatId.
 */
public class ChatNameDao extends AbstractDao<ChatName, String> {

    public static final String TABLENAME = "CHAT_NAME";

    /**
     * Properties of entity ChatName.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks chatId as the primary key; ordinal 0 is also its cursor column
         * offset and, plus one, its bind position.
         */
        public final static Property ChatId = new Property(0, String.class, "chatId", true, "CHAT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IsMark = new Property(2, String.class, "isMark", false, "IS_MARK");
    }


    public ChatNameDao(DaoConfig config) {
        super(config);
    }

    public ChatNameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CHAT_NAME"
        // (...), so it can run on a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_NAME\" (" + //
                "\"CHAT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: chatId
                "\"NAME\" TEXT," + // 1: name
                "\"IS_MARK\" TEXT);"); // 2: isMark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_NAME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatName entity) {
        // Clearing first matters because greenDAO reuses statements: a null field is skipped below
        // and must end up as SQL NULL, not the previous entity's value. A null chatId therefore
        // leaves position 1 NULL, which the NOT NULL key column rejects.
        stmt.clearBindings();

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(1, chatId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String isMark = entity.getIsMark();
        if (isMark != null) {
            stmt.bindString(3, isMark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatName entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, starting at offset so the row may hold other columns before
        // this entity's.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ChatName readEntity(Cursor cursor, int offset) {
        ChatName entity = new ChatName( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // chatId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // isMark
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatName entity, int offset) {
        entity.setChatId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsMark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final String updateKeyAfterInsert(ChatName entity, long rowId) {
        // The key is the caller-set chatId, so SQLite's rowId is ignored and the entity is left
        // unchanged.
        return entity.getChatId();
    }

    @Override
    public String getKey(ChatName entity) {
        if(entity != null) {
            return entity.getChatId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatName entity) {
        // greenDAO's save checks this to choose between update (key present) and insert (key
        // null).
        return entity.getChatId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
