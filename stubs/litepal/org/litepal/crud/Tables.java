/*
 * Stand-in for LitePal's table management (org.litepal), which no registry serves.
 * Opens the database named in assets/litepal.xml on Android's SQLite, maps each model class to a
 * table (class simple name, lower-cased) whose columns are the class's non-static, non-transient
 * fields of plain types (field names lower-cased), plus an "id" primary key. Missing tables and
 * columns are created when a class is first used.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Tables {

    static final String ID = "id";

    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;
    private static final Map<Class<?>, Model> sModels = new HashMap<Class<?>, Model>();
    private static final Set<String> sReady = new HashSet<String>();

    private Tables() {
    }

    /**
     * The writable database, its tables ready for the given model class.
     */
    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sHelperContext != context) {
            // A new application (a new process, or a new test) opens its own database.
            if (sHelper != null) {
                sHelper.close();
            }
            sReady.clear();
            sHelper = new Helper(context, readConfig(context));
            sHelperContext = context;
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (modelClass != null) {
            ensureTable(db, model(modelClass));
        }
        return db;
    }

    static synchronized Model model(Class<?> modelClass) {
        Model m = sModels.get(modelClass);
        if (m == null) {
            m = new Model(modelClass);
            sModels.put(modelClass, m);
        }
        return m;
    }

    /**
     * Runs for any model class on its first use, whether or not litepal.xml maps it, whereas
     * LitePal creates and upgrades tables only for the classes mapped there.
     */
    private static void ensureTable(SQLiteDatabase db, Model m) {
        if (sReady.contains(m.table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("create table if not exists ").append(quote(m.table))
                .append(" (").append(ID).append(" integer primary key autoincrement");
        for (Column c : m.columns) {
            sql.append(", ").append(quote(c.name)).append(' ').append(c.sqlType());
        }
        sql.append(')');
        db.execSQL(sql.toString());
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("pragma table_info(" + quote(m.table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        // Columns are only ever added. A field dropped from the class keeps its column, and a
        // field whose type changed keeps its old column type, whereas LitePal's upgrade drops
        // removed columns and converts changed ones.
        for (Column c : m.columns) {
            if (!existing.contains(c.name)) {
                db.execSQL("alter table " + quote(m.table) + " add column " + quote(c.name) + ' ' + c.sqlType());
            }
        }
        sReady.add(m.table);
    }

    static String quote(String name) {
        return '"' + name + '"';
    }

    /**
     * Splits LitePal-style conditions: the first is the where clause, the rest its arguments.
     */
    static String whereOf(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return null;
        }
        return conditions[0];
    }

    static String[] argsOf(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    // ---------------------------------------------------------------- configuration

    private static final class Config {
        String dbName = "litepal.db";
        int version = 1;
        List<String> classes = new ArrayList<String>();
    }

    private static Config readConfig(Context context) {
        Config config = new Config();
        InputStream in = null;
        try {
            in = context.getAssets().open("litepal.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("dbname".equals(tag)) {
                        String name = parser.getAttributeValue(null, "value");
                        if (name != null && name.trim().length() > 0) {
                            name = name.trim();
                            config.dbName = name.endsWith(".db") ? name : name + ".db";
                        }
                    } else if ("version".equals(tag)) {
                        config.version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(tag)) {
                        config.classes.add(parser.getAttributeValue(null, "class").trim());
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // No readable litepal.xml: the defaults stand and tables are made on first use.
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return config;
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final List<String> classes;

        Helper(Context context, Config config) {
            super(context, config.dbName, null, config.version);
            classes = config.classes;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createMapped(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createMapped(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private void createMapped(SQLiteDatabase db) {
            for (String name : classes) {
                try {
                    ensureTable(db, model(Class.forName(name)));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A mapped class missing from this build has no table.
                }
            }
        }
    }

    // ---------------------------------------------------------------- model mapping

    static final class Model {
        final Class<?> type;
        final String table;
        final List<Column> columns = new ArrayList<Column>();
        Field idField;

        Model(Class<?> type) {
            this.type = type;
            this.table = type.getSimpleName().toLowerCase();
            Set<String> names = new HashSet<String>();
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    String name = f.getName().toLowerCase();
                    int kind = Column.kindOf(f.getType());
                    if (ID.equals(name)) {
                        if (kind == Column.INT || kind == Column.LONG) {
                            f.setAccessible(true);
                            idField = f;
                        }
                        continue;
                    }
                    if (kind < 0 || !names.add(name)) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.add(new Column(name, f, kind));
                }
            }
        }

        ContentValues toValues(Object obj) {
            ContentValues values = new ContentValues();
            for (Column c : columns) {
                c.put(obj, values);
            }
            return values;
        }

        void setId(Object obj, long id) {
            if (idField == null) {
                return;
            }
            try {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(obj, (int) id);
                } else {
                    idField.set(obj, id);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        String[] columnNames() {
            String[] names = new String[columns.size() + 1];
            names[0] = ID;
            for (int i = 0; i < columns.size(); i++) {
                names[i + 1] = quote(columns.get(i).name);
            }
            return names;
        }

        <T> List<T> read(Cursor cursor) {
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(this.<T>readRow(cursor));
            }
            return list;
        }

        @SuppressWarnings("unchecked")
        <T> T readRow(Cursor cursor) {
            Object obj = newInstance(type);
            // Columns come in the order of columnNames(): the id, then the model's columns.
            long id = cursor.getLong(0);
            ((DataSupport) obj).baseObjId = id;
            setId(obj, id);
            for (int i = 0; i < columns.size(); i++) {
                if (!cursor.isNull(i + 1)) {
                    columns.get(i).read(obj, cursor, i + 1);
                }
            }
            return (T) obj;
        }
    }

    /**
     * Builds a model object: through its no-argument constructor when it has one, otherwise
     * through its shortest constructor fed with zeros, false and nulls.
     */
    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                    best = c;
                }
            }
            if (best == null) {
                throw new RuntimeException("LitePal: no constructor in " + type.getName());
            }
            best.setAccessible(true);
            Class<?>[] params = best.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = defaultOf(params[i]);
            }
            return best.newInstance(args);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("LitePal: can't create " + type.getName(), e);
        }
    }

    private static Object defaultOf(Class<?> t) {
        if (!t.isPrimitive()) {
            return null;
        }
        if (t == boolean.class) {
            return false;
        }
        if (t == char.class) {
            return (char) 0;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == float.class) {
            return 0f;
        }
        if (t == double.class) {
            return 0d;
        }
        if (t == short.class) {
            return (short) 0;
        }
        if (t == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    static final class Column {
        static final int INT = 0, LONG = 1, SHORT = 2, FLOAT = 3, DOUBLE = 4, BOOLEAN = 5, STRING = 6, DATE = 7;

        final String name;
        final Field field;
        final int kind;

        Column(String name, Field field, int kind) {
            this.name = name;
            this.field = field;
            this.kind = kind;
        }

        static int kindOf(Class<?> t) {
            if (t == int.class || t == Integer.class) {
                return INT;
            }
            if (t == long.class || t == Long.class) {
                return LONG;
            }
            if (t == short.class || t == Short.class) {
                return SHORT;
            }
            if (t == float.class || t == Float.class) {
                return FLOAT;
            }
            if (t == double.class || t == Double.class) {
                return DOUBLE;
            }
            if (t == boolean.class || t == Boolean.class) {
                return BOOLEAN;
            }
            if (t == String.class) {
                return STRING;
            }
            if (t == Date.class) {
                return DATE;
            }
            return -1;
        }

        String sqlType() {
            switch (kind) {
                case FLOAT:
                case DOUBLE:
                    return "real";
                case STRING:
                    return "text";
                default:
                    return "integer";
            }
        }

        void put(Object obj, ContentValues values) {
            // Quoted, so a field named like an SQL word still makes a valid statement.
            String name = quote(this.name);
            Object v;
            try {
                v = field.get(obj);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (v == null) {
                values.putNull(name);
                return;
            }
            switch (kind) {
                case INT:
                    values.put(name, (Integer) v);
                    break;
                case LONG:
                    values.put(name, (Long) v);
                    break;
                case SHORT:
                    values.put(name, (Short) v);
                    break;
                case FLOAT:
                    values.put(name, (Float) v);
                    break;
                case DOUBLE:
                    values.put(name, (Double) v);
                    break;
                case BOOLEAN:
                    values.put(name, ((Boolean) v) ? 1 : 0);
                    break;
                case DATE:
                    values.put(name, ((Date) v).getTime());
                    break;
                default:
                    values.put(name, (String) v);
                    break;
            }
        }

        void read(Object obj, Cursor cursor, int index) {
            Object v;
            switch (kind) {
                case INT:
                    v = cursor.getInt(index);
                    break;
                case LONG:
                    v = cursor.getLong(index);
                    break;
                case SHORT:
                    v = cursor.getShort(index);
                    break;
                case FLOAT:
                    v = cursor.getFloat(index);
                    break;
                case DOUBLE:
                    v = cursor.getDouble(index);
                    break;
                case BOOLEAN:
                    v = cursor.getInt(index) != 0;
                    break;
                case DATE:
                    v = new Date(cursor.getLong(index));
                    break;
                default:
                    v = cursor.getString(index);
                    break;
            }
            try {
                field.set(obj, v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reads the single value of an aggregate query as the asked type; a missing number is 0.
     */
    @SuppressWarnings("unchecked")
    static <T> T single(Cursor cursor, Class<T> type) {
        boolean has = cursor.moveToFirst() && !cursor.isNull(0);
        Object v;
        if (type == String.class) {
            v = has ? cursor.getString(0) : null;
        } else if (type == long.class || type == Long.class) {
            v = has ? cursor.getLong(0) : 0L;
        } else if (type == int.class || type == Integer.class) {
            v = has ? cursor.getInt(0) : 0;
        } else if (type == short.class || type == Short.class) {
            v = has ? cursor.getShort(0) : (short) 0;
        } else if (type == float.class || type == Float.class) {
            v = has ? cursor.getFloat(0) : 0f;
        } else if (type == double.class || type == Double.class) {
            v = has ? cursor.getDouble(0) : 0d;
        } else {
            throw new IllegalArgumentException("LitePal: unsupported column type " + type.getName());
        }
        return (T) v;
    }
}
