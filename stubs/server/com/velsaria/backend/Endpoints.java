/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): the table from URL path to
 * handler. API families add their endpoints here from their register(Endpoints) methods, which
 * Apis.registerAll calls in one place.
 */
package com.velsaria.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Endpoints {

    private final Map<String, Handler> api = new LinkedHashMap<>();
    private final Map<String, Handler> raw = new LinkedHashMap<>();

    /**
     * Adds an API endpoint. "user/login" answers /v<any>/user/login; "v3/user/sendUserMobileCode"
     * answers that version only and wins over the version-less entry.
     */
    public Endpoints add(String path, Handler handler) {
        if (api.containsKey(path)) {
            throw new IllegalStateException("endpoint added twice: " + path);
        }
        api.put(path, handler);
        return this;
    }

    /** Adds a handler for every non-API path starting with prefix ("/oss/"); "/" is the fallback. */
    public Endpoints addRaw(String prefix, Handler handler) {
        raw.put(prefix, handler);
        return this;
    }

    /** version "v9", path "user/login"; null when nothing answers it. */
    public Handler find(String version, String path) {
        Handler h = api.get(version + "/" + path);
        return h != null ? h : api.get(path);
    }

    public Handler findRaw(String path) {
        Handler best = null;
        int bestLen = -1;
        for (Map.Entry<String, Handler> e : raw.entrySet()) {
            if (path.startsWith(e.getKey()) && e.getKey().length() > bestLen) {
                best = e.getValue();
                bestLen = e.getKey().length();
            }
        }
        return best;
    }

    /** The registered API paths, sorted (for the README and for checks). */
    public List<String> paths() {
        return new ArrayList<>(new TreeSet<>(api.keySet()));
    }
}
