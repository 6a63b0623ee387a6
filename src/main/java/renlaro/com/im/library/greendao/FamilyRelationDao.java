/*
 * Maps FamilyRelationBean objects to rows of a four-column table whose integer key SQLite assigns.
 * createTable and dropTable run the DDL, and bindValues turns an entity into statement parameters
 * for insert and update. The readEntity and readKey methods turn a cursor row back into an entity
 * or a key, and updateKeyAfterInsert copies the new row id into the entity. Property ordinals,
 * CREATE TABLE column order, bind indexes minus one and cursor offsets all follow one order, so a
 * new column must go at the same place in each.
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

import renlaro.com.im.library.bean.db_bean.FamilyRelationBean;

/**
 * DAO for table "FAMILY_RELATION_BEAN", written in the form greenDAO generates (the entity carries no
 * annotations). Key: id, assigned on insert.
 */
public class FamilyRelationDao extends AbstractDao<FamilyRelationBean, Long> {

    public static final String TABLENAME = "FAMILY_RELATION_BEAN";

    /**
     * Properties of entity FamilyRelationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; ordinals double as cursor offsets, so Chat_id at ordinal 1
         * is read from offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Chat_id = new Property(1, String.class, "chat_id", false, "CHAT_ID");
        public final static Property Chat_userid = new Property(2, String.class, "chat_userid", false, "CHAT_USERID");
        public final static Property Family_userid = new Property(3, String.class, "family_userid", false, "FAMILY_USERID");
    }


    public FamilyRelationDao(DaoConfig config) {
        super(config);
    }

    public FamilyRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row for a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY_RELATION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHAT_ID\" TEXT," + // 1: chat_id
                "\"CHAT_USERID\" TEXT," + // 2: chat_userid
                "\"FAMILY_USERID\" TEXT);"); // 3: family_userid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY_RELATION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyRelationBean entity) {
        // The statement is reused across entities; clearing first means a null field binds as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next row id, which
        // updateKeyAfterInsert then stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String chat_id = entity.getChat_id();
        if (chat_id != null) {
            stmt.bindString(2, chat_id);
        }

        String chat_userid = entity.getChat_userid();
        if (chat_userid != null) {
            stmt.bindString(3, chat_userid);
        }

        String family_userid = entity.getFamily_userid();
        if (family_userid != null) {
            stmt.bindString(4, family_userid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyRelationBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, or for
        // example 4 when four other columns come first, which makes the key column offset + 0 = 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FamilyRelationBean readEntity(Cursor cursor, int offset) {
        FamilyRelationBean entity = new FamilyRelationBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chat_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chat_userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // family_userid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyRelationBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChat_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChat_userid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFamily_userid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(FamilyRelationBean entity, long rowId) {
        // Writes the row id back into the entity, so after insert it has a key and a later update
        // or delete finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FamilyRelationBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FamilyRelationBean entity) {
        // Unlike getKey this dereferences entity, so it expects a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
