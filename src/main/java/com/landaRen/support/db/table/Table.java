package com.landaRen.support.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.landaRen.support.db.DbUtils;
import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.annotation.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How an entity class maps to its table: every instance field of a stored type (numbers,
 * booleans, text, bytes) is a column.
 */
public class Table {

    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    private Field idField;
    private String idColumn;

    private Table(Class<?> entityType) {
        com.landaRen.support.db.annotation.Table table =
                entityType.getAnnotation(com.landaRen.support.db.annotation.Table.class);
        tableName = table != null && !table.name().isEmpty() ? table.name() : entityType.getSimpleName();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                Column column = field.getAnnotation(Column.class);
                String name = column != null && !column.column().isEmpty() ? column.column() : field.getName();
                if (columns.contains(name)) {
                    continue;
                }
                if (field.getAnnotation(Id.class) != null || (idField == null && "id".equals(name))) {
                    idField = field;
                    idColumn = name;
                }
                fields.add(field);
                columns.add(name);
            }
        }
    }

    public static Table get(DbUtils db, Class<?> entityType) {
        Table table = TABLES.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdColumn() {
        return idColumn;
    }

    static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return type == byte[].class ? "BLOB" : null;
    }

    private boolean autoId() {
        Class<?> type = idField == null ? null : idField.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) sql.append(", ");
            sql.append('"').append(columns.get(i)).append("\" ").append(sqlType(field.getType()));
            if (field == idField) {
                sql.append(autoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            } else if (field.getAnnotation(Unique.class) != null) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(')').toString();
    }

    /** The id of the entity, or null when it has none yet (an automatic id of 0). */
    public Object getId(Object entity) {
        if (idField == null) return null;
        Object id = read(idField, entity);
        if (autoId() && id instanceof Number && ((Number) id).longValue() == 0) return null;
        return id;
    }

    public void setId(Object entity, long rowId) {
        if (!autoId()) return;
        try {
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(entity, (int) rowId);
            } else {
                idField.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The column values; an automatic id is left to the database while it is unset. */
    public ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (field == idField && autoId() && getId(entity) == null) continue;
            put(values, columns.get(i), read(field, entity));
        }
        return values;
    }

    public static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Integer || value instanceof Short || value instanceof Byte) values.put(column, ((Number) value).intValue());
        else if (value instanceof Long) values.put(column, (Long) value);
        else if (value instanceof Float || value instanceof Double) values.put(column, ((Number) value).doubleValue());
        else if (value instanceof byte[]) values.put(column, (byte[]) value);
        else values.put(column, String.valueOf(value));
    }

    public <T> T fromCursor(Cursor cursor, Class<T> entityType) {
        try {
            java.lang.reflect.Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndex(columns.get(i));
                if (index >= 0) {
                    fields.get(i).set(entity, value(cursor, index, fields.get(i).getType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't make " + entityType, e);
        }
    }

    private static Object value(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) return null;
            if (type == boolean.class) return false;
            if (type == char.class) return '\0';
            return value(0L, type);
        }
        if (type == String.class) return cursor.getString(index);
        if (type == byte[].class) return cursor.getBlob(index);
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (type == boolean.class || type == Boolean.class) return cursor.getLong(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        return value(cursor.getLong(index), type);
    }

    private static Object value(long v, Class<?> type) {
        if (type == int.class || type == Integer.class) return (int) v;
        if (type == short.class || type == Short.class) return (short) v;
        if (type == byte.class || type == Byte.class) return (byte) v;
        if (type == float.class) return (float) v;
        if (type == double.class) return (double) v;
        return v;
    }

    private static Object read(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
