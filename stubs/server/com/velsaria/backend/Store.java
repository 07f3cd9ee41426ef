/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): the in-memory store for
 * what users make (posts, comments, likes, collections, follows, health records, orders, ...).
 * Each kind lives in a named table of JSON rows, kept in the shape the app's parsers read where
 * that is practical, so endpoints can list them back filtered per user and paged. Nothing is
 * written to disk: a new server starts empty.
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    /** A row filter. */
    public interface Where {
        boolean test(JsonObject row);
    }

    public static final Where ALL = new Where() {
        @Override
        public boolean test(JsonObject row) {
            return true;
        }
    };

    /** Rows whose member key has the text value of value (numbers compare by their text). */
    public static Where eq(final String key, final Object value) {
        final String want = String.valueOf(value);
        return new Where() {
            @Override
            public boolean test(JsonObject row) {
                return want.equals(Json.str(row, key, null));
            }
        };
    }

    public static Where and(final Where... all) {
        return new Where() {
            @Override
            public boolean test(JsonObject row) {
                for (Where w : all) {
                    if (!w.test(row)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public static class Table {
        private final String name;
        private final String idKey;
        private final List<JsonObject> rows = new ArrayList<>();
        private int nextId = 1;

        Table(String name, String idKey) {
            this.name = name;
            this.idKey = idKey;
        }

        public String name() {
            return name;
        }

        public synchronized int nextId() {
            return nextId++;
        }

        /** Adds the row; when it has no id member (idKey) one is given. Returns the row. */
        public synchronized JsonObject insert(JsonObject row) {
            if (!row.has(idKey)) {
                row.addProperty(idKey, nextId++);
            } else {
                nextId = Math.max(nextId, Json.integer(row, idKey, 0) + 1);
            }
            rows.add(row);
            return row;
        }

        /** Replaces the members of the first row matching where with those of row, or inserts row. */
        public synchronized JsonObject upsert(Where where, JsonObject row) {
            for (JsonObject r : rows) {
                if (where.test(r)) {
                    Json.merge(r, row);
                    return r;
                }
            }
            return insert(row);
        }

        /** Matching rows, oldest first (the rows themselves: change them only inside update). */
        public synchronized List<JsonObject> find(Where where) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) {
                if (where.test(r)) {
                    out.add(r);
                }
            }
            return out;
        }

        /** Matching rows, newest first. */
        public synchronized List<JsonObject> findNewest(Where where) {
            List<JsonObject> out = find(where);
            Collections.reverse(out);
            return out;
        }

        public synchronized JsonObject first(Where where) {
            for (JsonObject r : rows) {
                if (where.test(r)) {
                    return r;
                }
            }
            return null;
        }

        public synchronized JsonObject byId(Object id) {
            return first(eq(idKey, id));
        }

        public synchronized int count(Where where) {
            return find(where).size();
        }

        public synchronized int remove(Where where) {
            int n = 0;
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (where.test(rows.get(i))) {
                    rows.remove(i);
                    n++;
                }
            }
            return n;
        }

        /** Sets members on every matching row; returns how many matched. */
        public synchronized int update(Where where, JsonObject members) {
            int n = 0;
            for (JsonObject r : rows) {
                if (where.test(r)) {
                    Json.merge(r, members);
                    n++;
                }
            }
            return n;
        }
    }

    private final Map<String, Table> tables = new ConcurrentHashMap<>();

    /** The table of that name (created on first use) whose rows are numbered in member "id". */
    public Table table(String name) {
        return table(name, "id");
    }

    /** The table of that name whose rows are numbered in member idKey (e.g. "status_id"). */
    public synchronized Table table(String name, String idKey) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table(name, idKey);
            tables.put(name, t);
        }
        return t;
    }

    /** One page (from 1) of size items. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
