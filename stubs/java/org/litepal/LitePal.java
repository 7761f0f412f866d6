// Stand-in for the LitePal ORM: keeps model objects in Android's SQLite, one table per model class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> created = new HashSet<>();

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** conditions[0] is the where clause with ? placeholders, the rest are its values. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    public static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = c; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    public static synchronized SQLiteDatabase db(Class<?> c) {
        // The database name is fixed and any class gets its table on first use, while LitePal
        // takes the database name, version and mapped classes from litepal.xml.
        if (db == null) db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        if (created.add(c)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + table(c) + " (id integer primary key autoincrement");
            for (Field f : fields(c)) {
                Class<?> t = f.getType();
                sql.append(", ").append(column(f)).append(t == String.class ? " text" : t == double.class || t == float.class ? " real" : " integer");
            }
            // A table that already exists is never altered, so a field added to a model later gets
            // no column; LitePal upgrades its tables when the version in litepal.xml rises.
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static ContentValues values(Object model) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object o = f.get(model);
                if (o == null) v.putNull(column(f));
                else if (o instanceof Boolean) v.put(column(f), (Boolean) o ? 1 : 0);
                else if (o instanceof Double || o instanceof Float) v.put(column(f), ((Number) o).doubleValue());
                else if (o instanceof Number) v.put(column(f), ((Number) o).longValue());
                else v.put(column(f), o.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    static <T> List<T> read(Class<T> c, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            List<Field> fields = fields(c);
            while (cursor.moveToNext()) {
                T model = c.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(column(f));
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(model, cursor.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                    else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                    else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
