/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): small helpers around gson's
 * tree model, which every endpoint uses to build the JSON the app's parsers read.
 */
package com.velsaria.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

public final class Json {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Json() {
    }

    /** obj("a", 1, "b", "x") builds {"a":1,"b":"x"}; values may be JsonElement, String, Number, Boolean or null. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add(String.valueOf(keyValues[i]), value(keyValues[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    public static JsonElement value(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) {
                a.add(value(o));
            }
            return a;
        }
        return GSON.toJsonTree(v);
    }

    public static JsonElement parse(String text) {
        return new JsonParser().parse(text);
    }

    public static String text(JsonElement e) {
        return GSON.toJson(e);
    }

    /** String value of a member; numbers are given as their text, anything missing or null as def. */
    public static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return text(e);
    }

    public static String str(JsonObject o, String key) {
        return str(o, key, "");
    }

    public static long num(JsonObject o, String key, long def) {
        String s = str(o, key, null);
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static int integer(JsonObject o, String key, int def) {
        return (int) num(o, key, def);
    }

    /**
     * Deep copy in which every string "{base}..." gets the running server's base URL in place of
     * "{base}", so image and download addresses in replies name this server and no outside host.
     */
    public static JsonElement resolve(JsonElement e, String baseUrl) {
        if (e == null || e.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isString() && p.getAsString().contains("{base}")) {
                return new JsonPrimitive(p.getAsString().replace("{base}", baseUrl));
            }
            return p;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(resolve(item, baseUrl));
            }
            return out;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            out.add(m.getKey(), resolve(m.getValue(), baseUrl));
        }
        return out;
    }

    public static JsonObject resolveObj(JsonObject o, String baseUrl) {
        return o == null ? new JsonObject() : resolve(o, baseUrl).getAsJsonObject();
    }

    public static JsonArray resolveArr(JsonArray a, String baseUrl) {
        return a == null ? new JsonArray() : resolve(a, baseUrl).getAsJsonArray();
    }

    /** Copies the members of from into to, replacing equal keys. */
    public static JsonObject merge(JsonObject to, JsonObject from) {
        if (from != null) {
            for (Map.Entry<String, JsonElement> m : from.entrySet()) {
                to.add(m.getKey(), m.getValue().deepCopy());
            }
        }
        return to;
    }
}
