/*
 * Maps ChatQuestionnaireBean objects to a five-column SQLite table whose numeric key SQLite
 * assigns, with every other column stored as nullable text. Writes go through bindValues, which
 * leaves the id unbound when it is null so the database picks one. updateKeyAfterInsert then
 * copies the new row id back into the bean. Reads go the other way through readEntity or readKey,
 * turning NULL columns into Java null. hasKey reports whether an id is present yet, which is what
 * separates a bean not yet saved from a stored one.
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

import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;

/**
 * DAO for table "CHAT_QUESTIONNAIRE_BEAN", written in the form greenDAO generates (the entity carries no
 * annotations). Key: id, assigned on insert.
 */
public class ChatQuestionnaireDao extends AbstractDao<ChatQuestionnaireBean, Long> {

    public static final String TABLENAME = "CHAT_QUESTIONNAIRE_BEAN";

    /**
     * Properties of entity ChatQuestionnaireBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column "_id" is the SQLite row id alias; Long rather than long lets the id stay null
         * until insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Chatid = new Property(1, String.class, "chatid", false, "CHATID");
        public final static Property Chat_userid = new Property(2, String.class, "chat_userid", false, "CHAT_USERID");
        public final static Property Question_id = new Property(3, String.class, "question_id", false, "QUESTION_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
    }


    /**
     * Both constructors pass through to AbstractDao; the second also ties the DAO to a DaoSession.
     */
    public ChatQuestionnaireDao(DaoConfig config) {
        super(config);
    }

    public ChatQuestionnaireDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id an alias of the row id and hands out ids
        // larger than any used before in this table, so an id freed by a delete is not given out
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_QUESTIONNAIRE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHATID\" TEXT," + // 1: chatid
                "\"CHAT_USERID\" TEXT," + // 2: chat_userid
                "\"QUESTION_ID\" TEXT," + // 3: question_id
                "\"TITLE\" TEXT);"); // 4: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_QUESTIONNAIRE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatQuestionnaireBean entity) {
        // Statements are reused by greenDAO, so old bindings are cleared; every field skipped
        // below for being null is then written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL and SQLite fills in the next id; a set id is
            // inserted as given and must not clash with an existing row.
            stmt.bindLong(1, id);
        }

        String chatid = entity.getChatid();
        if (chatid != null) {
            stmt.bindString(2, chatid);
        }

        String chat_userid = entity.getChat_userid();
        if (chat_userid != null) {
            stmt.bindString(3, chat_userid);
        }

        String question_id = entity.getQuestion_id();
        if (question_id != null) {
            stmt.bindString(4, question_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatQuestionnaireBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong is used because the key column is an integer; a NULL column gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatQuestionnaireBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, id first; with offset 0, title comes from
        // column 4.
        ChatQuestionnaireBean entity = new ChatQuestionnaireBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chat_userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // question_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // title
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatQuestionnaireBean entity, int offset) {
        // Overwrites each field of an existing bean in place from the row, including its id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChat_userid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuestion_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(ChatQuestionnaireBean entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; for example, if the highest id ever used
        // was 41, the bean receives 42 here, and the same value is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatQuestionnaireBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatQuestionnaireBean entity) {
        // An id exists only after insert or after reading from the table, so a freshly built bean
        // returns false and save inserts it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
