/*
 * Maps each @Table class to an SQLite table by reflection over its @Column fields. Every public
 * method is synchronized on the class and goes through table(), which opens the one database and
 * creates each class's table on first use. Writes store each column value as text. Reads convert
 * each value back through read() by the field's Java type into a model built by newInstance. Table
 * and column names are put into the SQL text, while values always go as bound arguments.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import env.AppEnv;

/**
 * The app's table store: a class annotated with @Table, whose fields carry @Column, is a table of one SQLite
 * database, made when first used.
 */
public class DbUtils {
    private static final String DATABASE_NAME = "merchant.db";
    /**
     * Opened on first use by table() and kept for the life of the process.
     */
    private static SQLiteDatabase database;
    /**
     * Classes whose CREATE TABLE IF NOT EXISTS has already run in this process.
     */
    private static final Set<Class<?>> TABLES = new HashSet<>();

    /** Stores the model as a row; a key the table numbers (AUTO_INCREMENT) is given to the model. */
    public static synchronized void insert(Object model) {
        ContentValues values = new ContentValues();
        Field numbered = null;
        try {
            for (Field field : columns(model.getClass())) {
                // The AUTO_INCREMENT key is left out so SQLite numbers the row, and the field is
                // kept to receive that number.
                if (autoIncrement(field)) {
                    numbered = field;
                    continue;
                }
                Object value = field.get(model);
                // Values go in as String.valueOf text. A boolean becomes "true" or "false", which
                // an INTEGER column keeps as text. Numeric text such as "42" is converted by the
                // column's affinity.
                values.put(field.getAnnotation(Column.class).value(), value == null ? null : String.valueOf(value));
            }
            // CONFLICT_REPLACE makes a row whose primary key already exists replace the old one
            // instead of failing.
            long row = table(model.getClass()).insertWithOnConflict(name(model.getClass()), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            // The rowid of an INTEGER PRIMARY KEY AUTOINCREMENT row is its key, so it is written
            // back, cast to int for int or Integer fields. For example, row 7 sets the field to 7.
            // On -1 (failed insert), the field is left as it was.
            if (numbered != null && row != -1) {
                numbered.set(model, numbered.getType() == long.class || numbered.getType() == Long.class
                        ? (Object) row : (Object) (int) row);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized <T> ArrayList<T> queryAll(Class<T> type) {
        return query(type, "SELECT * FROM " + name(type), null);
    }

    /** The rows whose column holds one of the values, from the start-th, at most size of them. */
    public static synchronized <T> ArrayList<T> queryPage(Class<T> type, String column, String[] values, int start,
                                                          int size) {
        // Arguments follow the placeholders' order: the IN values, then LIMIT, then OFFSET. For
        // example, values {"a","b"} with start 20 and size 10 give {"a","b","10","20"} for "IN (?,
        // ?) LIMIT ? OFFSET ?".
        String[] args = Arrays.copyOf(values, values.length + 2);
        args[values.length] = String.valueOf(size);
        args[values.length + 1] = String.valueOf(start);
        return query(type, "SELECT * FROM " + name(type) + where(column, values) + " LIMIT ? OFFSET ?", args);
    }

    public static synchronized long count(Class<?> type, String column, String[] values) {
        try (Cursor cursor = table(type).rawQuery("SELECT COUNT(*) FROM " + name(type) + where(column, values),
                values)) {
            // COUNT(*) yields one row; 0 only guards a cursor with none.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public static synchronized void deleteBy(Class<?> type, String column, String value) {
        // Removes every row whose column equals the value.
        table(type).delete(name(type), column + " = ?", new String[]{value});
    }

    private static String where(String column, String[] values) {
        // Emits one placeholder per value, so the values array can be passed as the bound
        // arguments unchanged.
        StringBuilder in = new StringBuilder(" WHERE ").append(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
        }
        return in.append(")").toString();
    }

    private static <T> ArrayList<T> query(Class<T> type, String sql, String[] args) {
        ArrayList<T> models = new ArrayList<>();
        try (Cursor cursor = table(type).rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                T model = newInstance(type);
                for (Field field : columns(type)) {
                    // Columns are found by name, so the column order of SELECT * does not matter.
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).value());
                    // An SQL NULL gives the field null; any other value is converted by the
                    // field's type.
                    field.set(model, cursor.isNull(index) ? null : read(cursor, index, field.getType()));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    /** Sets the column to the value in every row of the class's table. */
    public static synchronized void updateColumn(Class<?> type, String column, String value) {
        // With no WHERE clause, every row of the table is updated.
        table(type).execSQL("UPDATE " + name(type) + " SET " + column + " = ?", new Object[]{value});
    }

    private static SQLiteDatabase table(Class<?> type) {
        // Uses AppEnv's Application, so AppEnv.init must have run before the first database call.
        if (database == null) {
            database = AppEnv.getApplication().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        // Set.add is true only the first time a class is seen, so the CREATE statement runs once
        // per class per process.
        if (TABLES.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(type)).append(" (");
            String separator = "";
            for (Field field : columns(type)) {
                Class<?> c = field.getType();
                // Primitive and boxed int, long and boolean map to INTEGER, and primitive double
                // and float map to REAL. Everything else maps to TEXT, including boxed Double and
                // Float.
                boolean integer = c == int.class || c == long.class || c == boolean.class || c == Integer.class
                        || c == Long.class || c == Boolean.class;
                sql.append(separator).append(field.getAnnotation(Column.class).value())
                        .append(integer ? " INTEGER" : c == double.class || c == float.class ? " REAL" : " TEXT")
                        .append(field.isAnnotationPresent(PrimaryKey.class) ? " PRIMARY KEY" : "")
                        .append(autoIncrement(field) ? " AUTOINCREMENT" : "");
                separator = ", ";
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    private static boolean autoIncrement(Field field) {
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        return key != null && key.value() == AssignType.AUTO_INCREMENT;
    }

    private static String name(Class<?> type) {
        // The class must carry @Table; otherwise getAnnotation returns null and this throws.
        return type.getAnnotation(Table.class).value();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Only fields declared on the class itself are mapped, and setAccessible lets reflection
        // read and write private ones.
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object read(Cursor cursor, int index, Class<?> c) {
        if (c == int.class || c == Integer.class) {
            return cursor.getInt(index);
        } else if (c == long.class || c == Long.class) {
            return cursor.getLong(index);
        } else if (c == boolean.class || c == Boolean.class) {
            // Accepts both the text "true" written by insert and a numeric 1; anything else reads
            // as false.
            return Boolean.parseBoolean(cursor.getString(index)) || "1".equals(cursor.getString(index));
        } else if (c == double.class || c == float.class || c == Double.class || c == Float.class) {
            return c == float.class || c == Float.class ? (Object) cursor.getFloat(index) : cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    /** A model without a no-argument constructor is made with zeros and nulls, then filled from the row. */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
        // The first declared constructor gets each primitive's default value, read from a new
        // one-element array, and null for each object parameter. For example, (int, String,
        // boolean) receives (0, null, false). query then overwrites the mapped fields from the
        // row.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        Class<?>[] parameters = constructor.getParameterTypes();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = parameters[i].isPrimitive() ? Array.get(Array.newInstance(parameters[i], 1), 0) : null;
        }
        constructor.setAccessible(true);
        return (T) constructor.newInstance(args);
    }
}
