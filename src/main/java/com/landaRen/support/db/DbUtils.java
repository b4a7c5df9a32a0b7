package com.landaRen.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landaRen.support.db.sqlite.Selector;
import com.landaRen.support.db.sqlite.WhereBuilder;
import com.landaRen.support.db.table.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small object store over SQLite: each entity class is a table (see {@link Table}), made on
 * first use. Values always go in as parameters.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;

    private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(new DbUtils(db), oldVersion, newVersion);
                }
            }
        };
        database = helper.getWritableDatabase();
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion) {
        return create(context, dbName, dbVersion, null);
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null) {
            db = new DbUtils(context, dbName, dbVersion, listener);
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public boolean tableIsExist(Class<?> entityType) {
        return DatabaseUtils.longForQuery(database,
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{Table.get(this, entityType).getTableName()}) > 0;
    }

    private Table table(Class<?> entityType) {
        Table table = Table.get(this, entityType);
        database.execSQL(table.createSql());
        return table;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity and gives it the new row's id. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            Table table = table(entity.getClass());
            long rowId = database.insertOrThrow(table.getTableName(), null, table.toValues(entity));
            table.setId(entity, rowId);
            return rowId != -1;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        saveBindingId(entity);
    }

    /** Updates the row with the entity's id: all columns, or only the named ones. */
    public void update(Object entity, String... columns) throws DbException {
        try {
            Table table = table(entity.getClass());
            Object id = table.getId(entity);
            if (id == null) throw new DbException("no id: " + entity);
            ContentValues values = table.toValues(entity);
            if (columns != null && columns.length > 0) {
                ContentValues only = new ContentValues();
                for (String column : columns) Table.put(only, column, values.get(column));
                values = only;
            }
            database.update(table.getTableName(), values, "\"" + table.getIdColumn() + "\" = ?", new String[]{String.valueOf(id)});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            Table table = table(entity.getClass());
            Object id = table.getId(entity);
            if (id == null) {
                saveBindingId(entity);
            } else {
                database.insertWithOnConflict(table.getTableName(), null, table.toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        database.beginTransaction();
        try {
            for (Object entity : entities) saveOrUpdate(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        List<T> result = new ArrayList<>();
        try {
            Table table = table(entityType);
            try (Cursor cursor = database.query(table.getTableName(), null, selector.getWhere(), selector.getArgs(),
                    null, null, selector.getOrderBy(), selector.getLimit())) {
                while (cursor.moveToNext()) result.add(table.fromCursor(cursor, entityType));
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> all = findAll(selector.limit(1));
        return all.isEmpty() ? null : all.get(0);
    }

    public <T> T findById(Class<T> entityType, Object id) throws DbException {
        return findFirst(Selector.from(entityType).where(Table.get(this, entityType).getIdColumn(), "=", id));
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        try {
            Table table = table(selector.getEntityType());
            String where = selector.getWhere();
            return DatabaseUtils.queryNumEntries(database, table.getTableName(), where, selector.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = Table.get(this, entity.getClass());
        Object id = table.getId(entity);
        if (id == null) throw new DbException("no id: " + entity);
        deleteById(entity.getClass(), id);
    }

    public void deleteById(Class<?> entityType, Object id) throws DbException {
        if (id == null) return;
        delete(entityType, WhereBuilder.b(Table.get(this, entityType).getIdColumn(), "=", id));
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            Table table = table(entityType);
            String clause = where == null ? null : where.toSql();
            database.delete(table.getTableName(), clause == null || clause.isEmpty() ? null : clause,
                    where == null ? null : where.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        database.beginTransaction();
        try {
            for (Object entity : entities) delete(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }
}
