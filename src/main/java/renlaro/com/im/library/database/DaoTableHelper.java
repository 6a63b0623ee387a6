package renlaro.com.im.library.database;

import android.database.Cursor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Moves one greenDAO table to the schema its DAO now declares, keeping the rows: the old table is
 * renamed, the new one created, the columns both have are copied over, and the old one dropped.
 */
public class DaoTableHelper {

    private static final DaoTableHelper instance = new DaoTableHelper();

    public static DaoTableHelper getInstance() {
        return instance;
    }

    public void migrate(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        String table = config.tablename;
        String temp = table + "_TEMP";
        List<String> oldColumns = columnsOf(db, table);
        if (!oldColumns.isEmpty()) {
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
        }
        try {
            // every generated DAO has: public static void createTable(Database db, boolean ifNotExists)
            Method createTable = daoClass.getMethod("createTable", Database.class, boolean.class);
            createTable.invoke(null, db, false);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create table " + table, e);
        }
        if (oldColumns.isEmpty()) {
            return;
        }
        List<String> kept = new ArrayList<>(Arrays.asList(config.allColumns));
        kept.retainAll(oldColumns);
        if (!kept.isEmpty()) {
            StringBuilder columns = new StringBuilder();
            for (String column : kept) {
                columns.append(columns.length() == 0 ? "" : ",").append('"').append(column).append('"');
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
    }

    /** Column names of a table, empty when there is no such table. */
    private static List<String> columnsOf(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
