// Part of the stand-in for LitePal 3.x (not a class of the real library): the SQLite side of the
// LitePal stand-in. It opens "litepal.db" in the app's databases folder with SQLiteOpenHelper,
// makes each model's table by reflection on its fields when the model is first used (adding columns
// that a newer model has), and inserts, updates, finds and deletes rows. Where-clauses come from
// the caller with ? marks; their values are always bound as arguments.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class LitePalStore {
    /**
     * The database name and version 1 are fixed here, whereas LitePal takes the database name and
     * version from assets/litepal.xml.
     */
    public static final String DB_NAME = "litepal.db";
    private static final Object LOCK = new Object();

    private static Context initializedContext;
    private static Context helperContext;
    private static SQLiteOpenHelper helper;
    private static final Set<String> READY_TABLES = new HashSet<>();
    private static final Map<Class<?>, ModelInfo> MODELS = new LinkedHashMap<>();

    private LitePalStore() {
    }

    // ---- database ----

    public static void initialize(Context context) {
        synchronized (LOCK) {
            initializedContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context context() {
        synchronized (LOCK) {
            if (initializedContext != null) {
                return initializedContext;
            }
        }
        // LitePal.initialize was not called: use the running application, if there is one.
        try {
            // When initialize was never called, this falls back to the running application found
            // by reflection, whereas LitePal's own getContext throws when no context has been set.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall through
        }
        throw new IllegalStateException("LitePal.initialize(context) has not been called");
    }

    public static SQLiteDatabase database() {
        synchronized (LOCK) {
            Context context = context();
            if (helper == null || helperContext != context) {
                if (helper != null) {
                    helper.close();
                }
                helperContext = context;
                READY_TABLES.clear();
                helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // tables are made per model on first use
                    }

                    // The version never changes and onUpgrade is empty, so the only schema change
                    // is the columns that ready adds to an existing table; LitePal instead creates
                    // the mapped tables when the database is created and alters them when the
                    // litepal.xml version is raised.
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            return helper.getWritableDatabase();
        }
    }

    // ---- models and tables ----

    private static final class ModelInfo {
        final String table;
        final List<Field> columns = new ArrayList<>();
        Field idField;

        ModelInfo(String table) {
            this.table = table;
        }
    }

    /**
     * Fields of any other type, such as java.util.Date, get no column and are neither stored nor
     * filled here, whereas LitePal also stores Date fields.
     */
    private static boolean supported(Class<?> type) {
        return type == String.class || type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == short.class || type == Short.class || type == double.class
                || type == Double.class || type == float.class || type == Float.class || type == boolean.class
                || type == Boolean.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "text";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "real";
        }
        return "integer";
    }

    private static ModelInfo model(Class<?> modelClass) {
        synchronized (LOCK) {
            ModelInfo info = MODELS.get(modelClass);
            if (info != null) {
                return info;
            }
            info = new ModelInfo(modelClass.getSimpleName().toLowerCase(Locale.US));
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            Set<String> names = new HashSet<>();
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !supported(field.getType())) {
                        continue;
                    }
                    String column = field.getName().toLowerCase(Locale.US);
                    field.setAccessible(true);
                    if ("id".equals(column)) {
                        Class<?> t = field.getType();
                        if (t == int.class || t == Integer.class || t == long.class || t == Long.class) {
                            info.idField = field;
                        }
                        continue;
                    }
                    if (names.add(column)) {
                        info.columns.add(field);
                    }
                }
            }
            MODELS.put(modelClass, info);
            return info;
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** The open database with the model's table in place. */
    private static SQLiteDatabase ready(ModelInfo info) {
        SQLiteDatabase db = database();
        synchronized (LOCK) {
            if (READY_TABLES.contains(info.table)) {
                return db;
            }
            StringBuilder sql = new StringBuilder("create table if not exists ").append(quote(info.table))
                    .append(" (id integer primary key autoincrement");
            for (Field field : info.columns) {
                sql.append(", ").append(quote(field.getName().toLowerCase(Locale.US))).append(' ')
                        .append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("pragma table_info(" + quote(info.table) + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
                }
            } finally {
                cursor.close();
            }
            for (Field field : info.columns) {
                String column = field.getName().toLowerCase(Locale.US);
                if (!existing.contains(column)) {
                    db.execSQL("alter table " + quote(info.table) + " add column " + quote(column) + " "
                            + sqlType(field.getType()));
                }
            }
            READY_TABLES.add(info.table);
            return db;
        }
    }

    private static ContentValues values(ModelInfo info, Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : info.columns) {
                String column = field.getName().toLowerCase(Locale.US);
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void assignId(ModelInfo info, LitePalSupport model, long id) {
        model.baseObjId = id;
        if (info.idField != null) {
            try {
                Class<?> t = info.idField.getType();
                if (t == int.class || t == Integer.class) {
                    info.idField.set(model, (int) id);
                } else {
                    info.idField.set(model, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // ---- writing ----

    static void save(LitePalSupport model) {
        ModelInfo info = model(model.getClass());
        synchronized (LOCK) {
            SQLiteDatabase db = ready(info);
            ContentValues values = values(info, model);
            if (model.isSaved() && db.update(quote(info.table), values, "id = ?",
                    new String[]{String.valueOf(model.baseObjId)}) > 0) {
                assignId(info, model, model.baseObjId);
                return;
            }
            long id = db.insertOrThrow(quote(info.table), null, values);
            assignId(info, model, id);
        }
    }

    static void saveOrUpdate(LitePalSupport model, String[] conditions) {
        ModelInfo info = model(model.getClass());
        synchronized (LOCK) {
            SQLiteDatabase db = ready(info);
            List<Long> ids = new ArrayList<>();
            Cursor cursor = db.query(quote(info.table), new String[]{"id"}, where(conditions), args(conditions),
                    null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            if (ids.isEmpty()) {
                model.clearSavedState();
                save(model);
                return;
            }
            ContentValues values = values(info, model);
            for (Long id : ids) {
                db.update(quote(info.table), values, "id = ?", new String[]{String.valueOf(id)});
            }
            assignId(info, model, ids.get(0));
        }
    }

    public static int delete(Class<?> modelClass, long id) {
        ModelInfo info = model(modelClass);
        synchronized (LOCK) {
            return ready(info).delete(quote(info.table), "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        ModelInfo info = model(modelClass);
        synchronized (LOCK) {
            return ready(info).delete(quote(info.table), where(conditions), args(conditions));
        }
    }

    // ---- reading ----

    /** Rows matching the conditions, in the given order (null: by id), at most limit when >= 0. */
    public static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, int limit) {
        ModelInfo info = model(modelClass);
        List<T> rows = new ArrayList<>();
        synchronized (LOCK) {
            SQLiteDatabase db = ready(info);
            Cursor cursor = db.query(quote(info.table), null, where(conditions), args(conditions), null, null,
                    orderBy == null || orderBy.trim().isEmpty() ? "id" : orderBy, limit >= 0 ? String.valueOf(limit) : null);
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T model = constructor.newInstance();
                    fill(info, model, cursor);
                    rows.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + modelClass.getName() + " from its table", e);
            } finally {
                cursor.close();
            }
        }
        return rows;
    }

    private static void fill(ModelInfo info, Object model, Cursor cursor) throws IllegalAccessException {
        for (Field field : info.columns) {
            int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.US));
            if (index < 0) {
                continue;
            }
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    field.set(model, null);
                }
                continue;
            }
            if (t == String.class) {
                field.set(model, cursor.getString(index));
            } else if (t == int.class || t == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(model, cursor.getShort(index));
            } else if (t == double.class || t == Double.class) {
                field.set(model, cursor.getDouble(index));
            } else if (t == float.class || t == Float.class) {
                field.set(model, cursor.getFloat(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            }
        }
        int idIndex = cursor.getColumnIndex("id");
        if (model instanceof LitePalSupport && idIndex >= 0) {
            assignId(info, (LitePalSupport) model, cursor.getLong(idIndex));
        }
    }
}
