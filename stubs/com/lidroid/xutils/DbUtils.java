/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), which no registry serves: entities kept in
 * Android's SQLite, one table per entity class (named after the class, '.' as '_'), one column per
 * non-static, non-transient field of a String, number or boolean type, and the field named "id" as
 * the primary key. saveOrUpdate replaces the row with the same id.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    /** One instance per database name, so repeated create() calls share one connection. */
    private static final Map<String, DbUtils> instances = new HashMap<>();

    private final SQLiteDatabase db;

    private DbUtils(DaoConfig config) {
        db = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Version changes are ignored in this stub, so tables stay as they were; xUtils 2,
            // given no upgrade listener, drops the database's tables when the version differs.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils dbUtils = instances.get(config.dbName);
        if (dbUtils == null) {
            dbUtils = new DbUtils(config);
            instances.put(config.dbName, dbUtils);
        }
        return dbUtils;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(entityType)).append("\" (");
        List<Field> fields = columns(entityType);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field.getName().equals("id")) {
                sql.append(" PRIMARY KEY");
            }
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            db.insertWithOnConflict("\"" + table(entity.getClass()) + "\"", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        createTableIfNotExist(entityType);
        try (Cursor cursor = db.query("\"" + table(entityType) + "\"", null, "\"id\" = ?",
                new String[]{String.valueOf(idValue)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T entity = entityType.newInstance();
            for (Field field : columns(entityType)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0 && !cursor.isNull(index)) {
                    field.set(entity, read(cursor, index, field.getType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        createTableIfNotExist(entityType);
        try {
            db.delete("\"" + table(entityType) + "\"", "\"id\" = ?", new String[]{String.valueOf(idValue)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Only String, int, long, boolean, float and double, boxed or not, map to a column here, and
     * columns() skips fields of any other type, such as Date or byte[], which xUtils 2 stores
     * through its column converters.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }
}
