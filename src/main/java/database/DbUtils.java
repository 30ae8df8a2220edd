package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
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
    private static SQLiteDatabase database;
    private static final Set<Class<?>> TABLES = new HashSet<>();

    public static synchronized void insert(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                values.put(field.getAnnotation(Column.class).value(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        table(model.getClass()).insertWithOnConflict(name(model.getClass()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized <T> ArrayList<T> queryAll(Class<T> type) {
        ArrayList<T> models = new ArrayList<>();
        try (Cursor cursor = table(type).rawQuery("SELECT * FROM " + name(type), null)) {
            while (cursor.moveToNext()) {
                T model = newInstance(type);
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).value());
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
        table(type).execSQL("UPDATE " + name(type) + " SET " + column + " = ?", new Object[]{value});
    }

    private static SQLiteDatabase table(Class<?> type) {
        if (database == null) {
            database = AppEnv.getApplication().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        if (TABLES.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(type)).append(" (");
            String separator = "";
            for (Field field : columns(type)) {
                Class<?> c = field.getType();
                boolean integer = c == int.class || c == long.class || c == boolean.class || c == Integer.class
                        || c == Long.class || c == Boolean.class;
                sql.append(separator).append(field.getAnnotation(Column.class).value())
                        .append(integer ? " INTEGER" : c == double.class || c == float.class ? " REAL" : " TEXT")
                        .append(field.isAnnotationPresent(PrimaryKey.class) ? " PRIMARY KEY" : "");
                separator = ", ";
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    private static String name(Class<?> type) {
        return type.getAnnotation(Table.class).value();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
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
            return Boolean.parseBoolean(cursor.getString(index)) || "1".equals(cursor.getString(index));
        } else if (c == double.class || c == float.class) {
            return c == float.class ? (Object) cursor.getFloat(index) : cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    /** A model without a no-argument constructor is made with zeros and nulls, then filled from the row. */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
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
