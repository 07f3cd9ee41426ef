/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): what only the operator makes
 * on the real backend (articles and menus, circles, doctors, dialysis centres, packages, merchants,
 * goods, banners and ads, areas, versions, share texts, ...). It all comes from ONE file,
 * stubs/server/seed.json, kept in the shapes the app's parsers read; endpoints filter, search and
 * page it from the request's parameters. Strings may start with "{base}", which replies replace by
 * the running server's base URL (Json.resolve), so no reply names an outside host.
 *
 * Where the file is found: the system property syouhui.seed (a path) if set; otherwise the first
 * stubs/server/seed.json, or seed.json beside com/velsaria/backend/BackendServer.java or beside the
 * compiled classes, found walking up from the directory the server classes were loaded from and
 * then from the working directory.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Seed {

    public static final String PROPERTY = "syouhui.seed";

    private final File file;
    private final JsonObject root;

    public Seed(File file) throws IOException {
        this.file = file;
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        this.root = Json.parse(text).getAsJsonObject();
    }

    public static Seed load() throws IOException {
        File f = locate();
        if (f == null) {
            throw new IOException("seed.json not found: set -D" + PROPERTY + "=/path/to/stubs/server/seed.json");
        }
        return new Seed(f);
    }

    static File locate() {
        String prop = System.getProperty(PROPERTY);
        if (prop != null && !prop.trim().isEmpty()) {
            return new File(prop.trim());
        }
        List<File> starts = new ArrayList<>();
        try {
            File classes = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            starts.add(classes.isFile() ? classes.getParentFile() : classes);
        } catch (URISyntaxException | RuntimeException e) {
            // no code source: fall back to the working directory
        }
        starts.add(new File(System.getProperty("user.dir", ".")).getAbsoluteFile());
        for (File start : starts) {
            for (File dir = start; dir != null; dir = dir.getParentFile()) {
                File inRepo = new File(dir, "stubs/server/seed.json");
                if (inRepo.isFile()) {
                    return inRepo;
                }
                File beside = new File(dir, "seed.json");
                if (beside.isFile() && (new File(dir, "com/velsaria/backend/BackendServer.java").isFile()
                        || new File(dir, "com/velsaria/backend/BackendServer.class").isFile())) {
                    return beside;
                }
            }
        }
        return null;
    }

    public File file() {
        return file;
    }

    /** The section as written in the file (not resolved; do not change it). */
    public JsonElement raw(String name) {
        return root.get(name);
    }

    /** An object section as written (an empty object when absent). */
    public JsonObject obj(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** An array section as written (an empty array when absent). */
    public JsonArray list(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The rows of an array section as objects, in file order. */
    public List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first row of an array section whose member key has the text value of value, or null. */
    public JsonObject find(String name, String key, Object value) {
        String want = String.valueOf(value);
        for (JsonObject o : rows(name)) {
            if (want.equals(Json.str(o, key, null))) {
                return o;
            }
        }
        return null;
    }
}
