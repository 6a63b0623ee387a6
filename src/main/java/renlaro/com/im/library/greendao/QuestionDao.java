/*
 * Persists Question objects in a nine-column table of text fields, keyed by the caller-supplied
 * string _id. The DDL methods create or drop the table, and bindValues turns each non-null field
 * into a statement parameter. readEntity and readKey rebuild objects and keys from cursor rows,
 * while getKey, hasKey and updateKeyAfterInsert give the base class the key for caching, update
 * and delete. Every column is text, so each field is bound only when non-null and each read checks
 * isNull. Properties ordinals, column order, bind indexes and cursor offsets follow one shared
 * order.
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

import renlaro.com.im.library.bean.db_bean.Question;

/**
 * DAO for table "QUESTION", written in the form greenDAO generates (the entity carries no
 * annotations). Key: _id (chat id, questionnaire id, answer key and patient id joined).
 */
public class QuestionDao extends AbstractDao<Question, String> {

    public static final String TABLENAME = "QUESTION";

    /**
     * Properties of entity Question.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property's field name and column name are both _id, and the entity's accessors
         * for it are get_id and set_id.
         */
        public final static Property Id = new Property(0, String.class, "_id", true, "_id");
        public final static Property Qid = new Property(1, String.class, "qid", false, "QID");
        public final static Property ChatUserId = new Property(2, String.class, "chatUserId", false, "CHAT_USER_ID");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Item_default = new Property(5, String.class, "item_default", false, "ITEM_DEFAULT");
        public final static Property Key = new Property(6, String.class, "key", false, "KEY");
        public final static Property Value = new Property(7, String.class, "value", false, "VALUE");
        public final static Property Item_values = new Property(8, String.class, "item_values", false, "ITEM_VALUES");
    }


    public QuestionDao(DaoConfig config) {
        super(config);
    }

    public QuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL; the other eight columns accept NULL, which is what an unset field
        // is stored as.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"QID\" TEXT," + // 1: qid
                "\"CHAT_USER_ID\" TEXT," + // 2: chatUserId
                "\"LABEL\" TEXT," + // 3: label
                "\"TYPE\" TEXT," + // 4: type
                "\"ITEM_DEFAULT\" TEXT," + // 5: item_default
                "\"KEY\" TEXT," + // 6: key
                "\"VALUE\" TEXT," + // 7: value
                "\"ITEM_VALUES\" TEXT);"); // 8: item_values
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Question entity) {
        // Parameters persist on a reused statement, so they are cleared first; otherwise a field
        // that is null now would keep the value bound for the previous Question.
        stmt.clearBindings();

        // A null _id leaves parameter 1 NULL, which the NOT NULL key column rejects on insert;
        // nothing here generates a key.
        String id = entity.get_id();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(2, qid);
        }

        String chatUserId = entity.getChatUserId();
        if (chatUserId != null) {
            stmt.bindString(3, chatUserId);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String item_default = entity.getItem_default();
        if (item_default != null) {
            stmt.bindString(6, item_default);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(7, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }

        // Ordinal 8 binds at index 9, the last column of the CREATE TABLE list.
        String item_values = entity.getItem_values();
        if (item_values != null) {
            stmt.bindString(9, item_values);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Question entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 3, the key
        // comes from column 3 and item_values from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Question readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, so the Question constructor must take its nine
        // strings in that same order.
        Question entity = new Question( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // qid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chatUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // item_default
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // key
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // value
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // item_values
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Question entity, int offset) {
        // Refreshes an existing Question in place with the same offsets as the constructor path; a
        // NULL column clears the field to null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setQid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setItem_default(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setItem_values(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final String updateKeyAfterInsert(Question entity, long rowId) {
        // The database row id plays no part in the key; _id is returned as set by the caller so
        // the identity cache stays keyed by it.
        return entity.get_id();
    }

    @Override
    public String getKey(Question entity) {
        if(entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Question entity) {
        // Requires a non-null entity; a Question with a null _id is treated as having no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allowing in-place updates is what lets the base class use the three-argument readEntity
        // on existing Question objects.
        return true;
    }

}
