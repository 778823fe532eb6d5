/*
 * Maps each model class to a table built from its fields by reflection, creating that table with
 * CREATE TABLE IF NOT EXISTS the first time of() is asked for the class; Model.save and From rely
 * on toValues and fromCursor to move fields in and out of rows. Unlike ActiveAndroid, which takes
 * columns only from fields marked @Column and creates every model's table when the database is
 * first made, this stub stores every non-static, non-transient field and makes each table lazily
 * on first use.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the ActiveAndroid stand-in: the table of one model class. The table is named after the
 * class and has the column Id plus one column per field (the class's own and its superclasses'
 * up to Model): booleans and whole numbers as INTEGER, other numbers as REAL, text as TEXT, a Date
 * as its milliseconds, an enum as its name, another Model as its Id; any other type is kept as
 * JSON text.
 */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final Class<? extends Model> mType;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + getName() + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLES.put(type, table);
        }
        return table;
    }

    static synchronized void clear() {
        TABLES.clear();
    }

    public String getName() {
        return mType.getSimpleName();
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class || type == Date.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                String column = field.getName();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Enum) {
                    values.put(column, ((Enum<?>) value).name());
                } else if (value instanceof Model) {
                    values.put(column, ((Model) value).getId());
                } else if (value instanceof CharSequence) {
                    values.put(column, value.toString());
                } else {
                    values.put(column, GSON.toJson(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            // A new object is built for every row, unlike ActiveAndroid, which first looks the Id
            // up in its entity cache and reuses an instance it already holds for that Id.
            T model = (T) constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
            for (Field field : mFields) {
                int index = cursor.getColumnIndexOrThrow(field.getName());
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type.isEnum()) {
                    field.set(model, Enum.valueOf((Class<Enum>) type, cursor.getString(index)));
                } else if (Model.class.isAssignableFrom(type)) {
                    field.set(model, Model.load((Class<? extends Model>) type, cursor.getLong(index)));
                } else if (type == String.class || type == CharSequence.class) {
                    field.set(model, cursor.getString(index));
                } else {
                    field.set(model, GSON.fromJson(cursor.getString(index), field.getGenericType()));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + mType.getName(), e);
        }
    }
}
