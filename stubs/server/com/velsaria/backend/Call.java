/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): one request as the
 * endpoints see it. The app sends form POSTs (Volley StringRequest params as
 * application/x-www-form-urlencoded, UTF-8); query parameters are read as well, form values win.
 */
package com.velsaria.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {

    public final BackendServer server;
    public final String method;
    /** The whole path, e.g. "/v9/user/login" or "/oss/bucket/key". */
    public final String path;
    /** "v9" for API paths, "" otherwise. */
    public final String version;
    /** The path after the version, e.g. "user/login". */
    public final String apiPath;
    public final Map<String, String> params;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    public Call(BackendServer server, String method, String path, String version, String apiPath,
                String query, Map<String, List<String>> headers, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.version = version;
        this.apiPath = apiPath;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        this.body = body == null ? new byte[0] : body;
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(query, p);
        String type = header("Content-Type");
        if (this.body.length > 0 && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(this.body, StandardCharsets.UTF_8), p);
        }
        this.params = p;
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    public String str(String name) {
        return str(name, "");
    }

    public String str(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public String required(String name) throws ApiException {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiException.badParam(name);
        }
        return v.trim();
    }

    public long lng(String name, long def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public int integer(String name, int def) {
        return (int) lng(name, def);
    }

    public double dbl(String name, double def) {
        String v = params.get(name);
        try {
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "page", counted from 1. */
    public int page() {
        return Math.max(1, integer("page", 1));
    }

    /** The logged-in account named by user_id + sess_id; ApiException NOT_LOGGED_IN otherwise. */
    public Accounts.Account user() throws ApiException {
        Accounts.Account a = optionalUser();
        if (a == null) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "请先登录");
        }
        return a;
    }

    /** The logged-in account, or null for a guest (user_id 0, no or stale sess_id). */
    public Accounts.Account optionalUser() {
        return server.accounts().session(integer("user_id", 0), str("sess_id"));
    }

    public String base() {
        return server.baseUrl();
    }

    public Seed seed() {
        return server.seed();
    }

    public Store store() {
        return server.store();
    }

    public Accounts accounts() {
        return server.accounts();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
