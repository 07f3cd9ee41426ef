/*
 * Stand-in for LitePal's ClusterQuery (org.litepal.crud), which no registry serves.
 * A query being built: where clause and arguments, order, limit and offset, then run by find,
 * count or max.
 */
package org.litepal.crud;

import java.util.List;

/**
 * Has no select(), so every query reads all mapped columns, unlike LitePal's ClusterQuery, whose
 * select can restrict them.
 */
public class ClusterQuery {

    private final String where;
    private final String[] args;
    private String order;
    private int limit = -1;
    private int offset = -1;

    ClusterQuery(String... conditions) {
        where = Tables.whereOf(conditions);
        args = Tables.argsOf(conditions);
    }

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String limitClause = null;
        if (offset > 0) {
            limitClause = offset + "," + (limit >= 0 ? limit : Integer.MAX_VALUE);
        } else if (limit >= 0) {
            limitClause = String.valueOf(limit);
        }
        return DataSupport.query(modelClass, where, args, order, limitClause);
    }

    public int count(Class<?> modelClass) {
        return DataSupport.aggregate(modelClass, "count(1)", where, args, Integer.class);
    }

    public <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return DataSupport.aggregate(modelClass, "max(" + columnName + ")", where, args, columnType);
    }
}
