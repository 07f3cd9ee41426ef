/*
 * Stand-in for LitePal's DataSupport (org.litepal.crud), which no registry serves.
 * Base class of the app's stored beans: one table per model class, one column per plain field,
 * rows saved, updated, deleted and queried on Android's SQLite (see Tables).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.List;

public class DataSupport {

    /**
     * Row id of this object once saved or loaded; 0 before.
     */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts this object as a new row, or updates its row when it was saved or loaded before.
     * The new row id goes into the model's id field. False when the database refused it.
     */
    public synchronized boolean save() {
        try {
            synchronized (Tables.class) {
                SQLiteDatabase db = Tables.db(getClass());
                saveIn(db);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    final void saveIn(SQLiteDatabase db) {
        Tables.Model m = Tables.model(getClass());
        ContentValues values = m.toValues(this);
        if (isSaved()) {
            int n = db.update(Tables.quote(m.table), values, Tables.ID + " = ?",
                    new String[]{String.valueOf(baseObjId)});
            if (n > 0) {
                return;
            }
        }
        long id = db.insertOrThrow(Tables.quote(m.table), Tables.ID, values);
        baseObjId = id;
        m.setId(this, id);
    }

    /**
     * Saves every object of the collection in one transaction.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        synchronized (Tables.class) {
            SQLiteDatabase db = Tables.db(null);
            for (T obj : collection) {
                Tables.db(obj.getClass());
            }
            db.beginTransaction();
            try {
                for (T obj : collection) {
                    obj.saveIn(db);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Sets the given column values on every row matching the conditions (the where clause
     * followed by its arguments; none means every row). Answers the number of rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        synchronized (Tables.class) {
            SQLiteDatabase db = Tables.db(modelClass);
            return db.update(Tables.quote(Tables.model(modelClass).table), values,
                    Tables.whereOf(conditions), Tables.argsOf(conditions));
        }
    }

    /**
     * Deletes the rows matching the conditions (every row when none). Answers how many.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (Tables.class) {
            SQLiteDatabase db = Tables.db(modelClass);
            String where = Tables.whereOf(conditions);
            return db.delete(Tables.quote(Tables.model(modelClass).table), where == null ? "1" : where,
                    Tables.argsOf(conditions));
        }
    }

    /**
     * The rows with the given ids, or every row when no id is given, in id order.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new ClusterQuery().order(Tables.ID).find(modelClass);
        }
        StringBuilder where = new StringBuilder(Tables.ID).append(" in (");
        String[] args = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i + 1] = String.valueOf(ids[i]);
        }
        args[0] = where.append(')').toString();
        return new ClusterQuery(args).order(Tables.ID).find(modelClass);
    }

    /**
     * The row with the smallest id, or null when the table is empty.
     */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = new ClusterQuery().order(Tables.ID + " asc").limit(1).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The row with the largest id, or null when the table is empty.
     */
    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = new ClusterQuery().order(Tables.ID + " desc").limit(1).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The largest value of a column over every row, read as columnType (0 for numbers when the
     * table is empty, null for strings).
     */
    public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return new ClusterQuery().max(modelClass, columnName, columnType);
    }

    /**
     * Starts a query: the where clause followed by its arguments.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String order, String limit) {
        synchronized (Tables.class) {
            SQLiteDatabase db = Tables.db(modelClass);
            Tables.Model m = Tables.model(modelClass);
            Cursor cursor = db.query(Tables.quote(m.table), m.columnNames(), where, args, null, null, order, limit);
            try {
                return m.read(cursor);
            } finally {
                cursor.close();
            }
        }
    }

    static <T> T aggregate(Class<?> modelClass, String function, String where, String[] args, Class<T> type) {
        synchronized (Tables.class) {
            SQLiteDatabase db = Tables.db(modelClass);
            Tables.Model m = Tables.model(modelClass);
            Cursor cursor = db.query(Tables.quote(m.table), new String[]{function}, where, args, null, null, null);
            try {
                return Tables.single(cursor, type);
            } finally {
                cursor.close();
            }
        }
    }
}
