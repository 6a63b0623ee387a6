/*
 * Stores values as text under text keys, in a table whose key column is the primary key, so set
 * replaces any row already under that key. Subclasses give the table name, the value type, the
 * database file and the class names of that file's tables. The first db() call for a file caches a
 * Helper in a static map shared by all subclasses. When the file is new, onCreate instantiates
 * each listed class by reflection to learn which tables to create.
 */
package com.velnodex.healthyfamilyleader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.velnodex.healthyfamilyleader.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * A key-value table in one of the app's SQLite databases, opened through the application context.
 * The tables of a database are the ones DBTableHelper lists for it.
 */
abstract class KVTable<V> {
    /**
     * Guarded by synchronising on the map itself in db(), with one Helper per database file name.
     */
    private static final Map<String, Helper> helpers = new HashMap<>();

    @NonNull
    protected abstract String getTableName();

    @NonNull
    protected abstract Class<V> getValueType();

    abstract String getDBName();

    abstract String[] getTableClasses();

    public V get(String key) {
        Cursor cursor = db().query(getTableName(), new String[]{"value"}, "key = ?", new String[]{key},
                null, null, null);
        try {
            // Returns null when no row has the key; Class.cast throws ClassCastException unless
            // the value type is String or a supertype of it.
            return cursor.moveToFirst() ? getValueType().cast(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void set(String key, V value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        // A null value is stored as SQL NULL, which get returns as null, the same as for a missing
        // key.
        values.put("value", value == null ? null : value.toString());
        db().insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String key) {
        db().delete(getTableName(), "key = ?", new String[]{key});
    }

    private SQLiteDatabase db() {
        synchronized (helpers) {
            Context context = MyApplication.getsApplicationContext();
            Helper helper = helpers.get(getDBName());
            // A different application context makes a new Helper replace the cached one.
            if (helper == null || helper.context != context) {
                helper = new Helper(context, getDBName(), getTableClasses());
                helpers.put(getDBName(), helper);
            }
            return helper.getWritableDatabase();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;
        final String[] tableClasses;

        Helper(Context context, String name, String[] tableClasses) {
            super(context, name, null, 1);
            this.context = context;
            this.tableClasses = tableClasses;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String name : tableClasses) {
                try {
                    // Each listed class needs a public no-argument constructor and must be a
                    // concrete KVTable; a reflective failure becomes an IllegalStateException that
                    // aborts creating the database.
                    KVTable table = (KVTable) Class.forName(name).newInstance();
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + table.getTableName()
                            + " (key TEXT PRIMARY KEY, value TEXT)");
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
