/* Stand-in for the LitePal ORM's storage engine (an SQLite object mapper): makes one table per model class from its fields and reads and writes rows by reflection. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ModelStore {

    private static final String ID = "id";

    private static final Map<Class<?>, Table> TABLES = new HashMap<>();
    private static final Set<Class<?>> CREATED = new HashSet<>();
    private static SQLiteDatabase sCreatedIn;

    private ModelStore() {
    }

    /** The mapped columns of one model class. */
    private static final class Table {
        final String name;
        final List<Field> fields = new ArrayList<>();
        final Field idField;

        Table(Class<?> modelClass) {
            name = modelClass.getSimpleName();
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
                    c = c.getSuperclass()) {
                chain.add(0, c);
            }
            Field id = null;
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || sqlType(field.getType()) == null) {
                        // Other field types, such as links to other models or byte arrays, get no
                        // column here; LitePal maps them.
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    if (column != null && column.ignore()) {
                        continue;
                    }
                    field.setAccessible(true);
                    // Only a field named id counts as the id here; LitePal also takes _id.
                    if (field.getName().equalsIgnoreCase(ID)) {
                        id = field;
                    } else {
                        fields.add(field);
                    }
                }
            }
            idField = id;
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == boolean.class || type == Boolean.class
                || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }

    /** Opens the database and makes sure the model's table exists with all its columns. */
    private static synchronized Table prepare(Class<?> modelClass, SQLiteDatabase[] dbOut) {
        SQLiteDatabase db = LitePal.getDatabase();
        dbOut[0] = db;
        if (sCreatedIn != db) {
            sCreatedIn = db;
            CREATED.clear();
        }
        Table table = TABLES.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            TABLES.put(modelClass, table);
        }
        if (!CREATED.contains(modelClass)) {
            createOrUpgrade(db, table);
            CREATED.add(modelClass);
        }
        return table;
    }

    private static void createOrUpgrade(SQLiteDatabase db, Table table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(table.name).append(" (").append(ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.fields) {
            sql.append(", ").append(columnDefinition(field, true));
        }
        sql.append(")");
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.name + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        // Only missing columns are added here; LitePal's upgrade also drops columns of removed
        // fields and changes column types.
        for (Field field : table.fields) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN "
                        + columnDefinition(field, false));
            }
        }
    }

    private static String columnDefinition(Field field, boolean newTable) {
        StringBuilder definition = new StringBuilder(field.getName()).append(' ')
                .append(sqlType(field.getType()));
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            boolean hasDefault = column.defaultValue().length() > 0;
            // A column added to an existing table may only be NOT NULL with a default.
            if (!column.nullable() && (newTable || hasDefault)) {
                definition.append(" NOT NULL");
            }
            if (hasDefault) {
                definition.append(" DEFAULT '")
                        .append(column.defaultValue().replace("'", "''")).append('\'');
            }
        }
        return definition.toString();
    }

    // ---- object <-> row ----

    private static ContentValues allValues(Table table, Object model) {
        ContentValues values = new ContentValues();
        for (Field field : table.fields) {
            putValue(values, field.getName(), readField(field, model));
        }
        return values;
    }

    private static Object readField(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else {
            values.put(key, value.toString());
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    modelClass.getName() + " needs a constructor without parameters", e);
        }
    }

    private static <T> T readRow(Table table, Class<T> modelClass, Cursor cursor) {
        T model = newInstance(modelClass);
        int idIndex = cursor.getColumnIndex(ID);
        long id = idIndex >= 0 ? cursor.getLong(idIndex) : 0;
        if (model instanceof LitePalSupport) {
            ((LitePalSupport) model).baseObjId = id;
        }
        try {
            if (table.idField != null) {
                setNumber(table.idField, model, id);
            }
            for (Field field : table.fields) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                    continue;
                }
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type == char.class || type == Character.class) {
                    String text = cursor.getString(index);
                    if (text.length() > 0) {
                        field.set(model, text.charAt(0));
                    }
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    private static void setNumber(Field field, Object model, long value)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(model, (int) value);
        } else if (type == long.class || type == Long.class) {
            field.set(model, value);
        }
    }

    // ---- model operations ----

    static void save(LitePalSupport model) {
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        Table table = prepare(model.getClass(), db);
        saveRow(db[0], table, model);
    }

    private static void saveRow(SQLiteDatabase db, Table table, LitePalSupport model) {
        ContentValues values = allValues(table, model);
        // A saved object whose row is gone is inserted again here; LitePal only updates a saved
        // object.
        if (model.baseObjId > 0 && db.update(table.name, values, ID + " = ?",
                new String[]{String.valueOf(model.baseObjId)}) > 0) {
            return;
        }
        long id = db.insertOrThrow(table.name, null, values);
        model.baseObjId = id;
        if (table.idField != null) {
            try {
                setNumber(table.idField, model, id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static int delete(LitePalSupport model) {
        if (model.baseObjId <= 0) {
            return 0;
        }
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        Table table = prepare(model.getClass(), db);
        int rows = db[0].delete(table.name, ID + " = ?",
                new String[]{String.valueOf(model.baseObjId)});
        model.baseObjId = 0;
        return rows;
    }

    static int updateAll(LitePalSupport model, String[] conditions) {
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        Table table = prepare(model.getClass(), db);
        Object defaults = newInstance(model.getClass());
        ContentValues values = new ContentValues();
        for (Field field : table.fields) {
            Object defaultValue = readField(field, defaults);
            if (model.fieldsToSetToDefault.contains(field.getName().toLowerCase())) {
                putValue(values, field.getName(), defaultValue);
                continue;
            }
            Object value = readField(field, model);
            if (value == null ? defaultValue != null : !value.equals(defaultValue)) {
                putValue(values, field.getName(), value);
            }
        }
        model.fieldsToSetToDefault.clear();
        if (values.size() == 0) {
            return 0;
        }
        return db[0].update(table.name, values, where(conditions), args(conditions));
    }

    // ---- class-wide operations ----

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> models) {
        if (models == null || models.isEmpty()) {
            return true;
        }
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        Map<Class<?>, Table> tables = new HashMap<>();
        for (T model : models) {
            if (!tables.containsKey(model.getClass())) {
                tables.put(model.getClass(), prepare(model.getClass(), db));
            }
        }
        db[0].beginTransaction();
        try {
            for (T model : models) {
                saveRow(db[0], tables.get(model.getClass()), model);
            }
            db[0].setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            db[0].endTransaction();
        }
    }

    /**
     * Rows matching the conditions, at most maxRows of them when maxRows is above 0. The where
     * text may carry its own GROUP BY, ORDER BY or LIMIT, so LIMIT is only added to SQL without it.
     */
    public static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy,
            int maxRows) {
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        Table table = prepare(modelClass, db);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.name);
        String where = where(conditions);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (maxRows > 0 && where == null) {
            sql.append(" LIMIT ").append(maxRows);
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = db[0].rawQuery(sql.toString(), args(conditions));
        try {
            while (cursor.moveToNext()) {
                result.add(readRow(table, modelClass, cursor));
                if (maxRows > 0 && result.size() >= maxRows) {
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first row by id, or null when the table is empty. */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, null, ID, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        Table table = prepare(modelClass, db);
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM (SELECT * FROM ")
                .append(table.name);
        String where = where(conditions);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        sql.append(")");
        Cursor cursor = db[0].rawQuery(sql.toString(), args(conditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static int deleteAll(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        Table table = prepare(modelClass, db);
        return db[0].delete(table.name, where(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String[] conditions) {
        SQLiteDatabase[] db = new SQLiteDatabase[1];
        Table table = prepare(modelClass, db);
        return db[0].update(table.name, values, where(conditions), args(conditions));
    }

    private static String where(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().isEmpty()) {
            return null;
        }
        return conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
