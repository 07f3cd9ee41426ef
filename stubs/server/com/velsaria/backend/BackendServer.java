/*
 * Part of the stand-in for the app's HTTP backend. The app names its backend by literal addresses
 * (the v9 API on 203.0.113.10:8693 and two sister hosts, the v1 API on a dozen api.*.example:8080
 * hosts, older v3/v4 paths); none of them is reachable here. The setting syouhui.backend
 * (default http://127.0.0.1:8693) makes VolleyController send every request to this server
 * instead, keeping path and query, so /v9/..., /v1/..., /v3/... all arrive here and are dispatched
 * by path (Endpoints; the families are registered in Apis).
 *
 * Plain JDK HTTP server (com.sun.net.httpserver) on the loopback address, no framework; gson for
 * JSON. Replies use the app's envelope: {"status":1,"code":0,"msg":"success","data":{...}} on
 * success (status for network/ResponseResult and a_mvp's callbacks, code 0 for the v1 callers
 * that test "code"), {"status":0,"code":<n>,"msg":...,"data":{"msg":...}} on failure. The "sign"
 * parameter is accepted as sent (its algorithm is not known).
 *
 * Data: accounts and sessions (Accounts), what users make (Store), what the operator makes
 * (Seed, from stubs/server/seed.json), uploads (FileStore). All in memory.
 *
 * Start: java -cp <classes>:gson-2.8.5.jar com.velsaria.backend.BackendServer [port]   (default 8693)
 * In tests: BackendServer s = BackendServer.start(0); ... s.baseUrl() ... s.stop();
 */
package com.velsaria.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final int DEFAULT_PORT = 8693;
    /** -Dsyouhui.backend.verbose=true prints every request; unknown paths and errors always print. */
    public static final String VERBOSE = "syouhui.backend.verbose";

    private static final Pattern API_PATH = Pattern.compile("^/(v\\d+)/(.+)$");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Seed seed;
    private final Store store = new Store();
    private final Accounts accounts = new Accounts();
    private final FileStore files = new FileStore();
    private final Endpoints endpoints = new Endpoints();
    private final boolean verbose = Boolean.getBoolean(VERBOSE);
    private String baseUrl;

    private BackendServer(int port, Seed seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        Apis.registerAll(this, endpoints);
    }

    /** Starts a server on the loopback address; port 0 takes a free port. Seed from Seed.load(). */
    public static BackendServer start(int port) throws IOException {
        return start(port, Seed.load());
    }

    public static BackendServer start(int port, Seed seed) throws IOException {
        BackendServer s = new BackendServer(port, seed);
        s.http.start();
        s.baseUrl = "http://127.0.0.1:" + s.port();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8693", the value for the app's syouhui.backend setting. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to mobile (what the phone would show), or null. */
    public String lastSmsCode(String mobile) {
        return accounts.lastSmsCode(mobile);
    }

    public Seed seed() {
        return seed;
    }

    public Store store() {
        return store;
    }

    public Accounts accounts() {
        return accounts;
    }

    public FileStore files() {
        return files;
    }

    public Endpoints endpoints() {
        return endpoints;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = start(port);
        System.out.println("Backend stand-in on " + s.baseUrl() + " (seed " + s.seed().file() + ", "
                + s.endpoints().paths().size() + " endpoints); run the app with -Dsyouhui.backend=" + s.baseUrl());
    }

    // ---- dispatch ---------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            byte[] body = readAll(ex.getRequestBody());
            Matcher m = API_PATH.matcher(path);
            boolean isApi = m.matches();
            String version = isApi ? m.group(1) : "";
            String apiPath = isApi ? m.group(2) : "";
            while (apiPath.endsWith("/")) {
                apiPath = apiPath.substring(0, apiPath.length() - 1);
            }
            Call call = new Call(this, method, path, version, apiPath, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body);
            Handler handler = isApi ? endpoints.find(version, apiPath) : endpoints.findRaw(path);
            if (verbose) {
                System.out.println("[backend] " + method + " " + path + " " + call.params.keySet());
            }
            if (handler == null) {
                System.out.println("[backend] no endpoint for " + method + " " + path);
                send(ex, Reply.json(404, failure(ApiException.NOT_FOUND, "接口不存在: " + path)));
                return;
            }
            Object result;
            try {
                result = handler.handle(call);
            } catch (ApiException e) {
                result = Reply.json(200, failure(e.code(), e.getMessage()));
            }
            if (result instanceof Reply) {
                send(ex, (Reply) result);
            } else {
                send(ex, Reply.json(200, success(result == null ? new JsonObject() : (JsonElement) result)));
            }
        } catch (Throwable t) {
            System.out.println("[backend] error on " + ex.getRequestURI() + ": " + t);
            t.printStackTrace(System.out);
            send(ex, Reply.json(500, failure(500, "服务器错误")));
        } finally {
            ex.close();
        }
    }

    public static JsonObject success(JsonElement data) {
        return Json.obj("status", 1, "code", 0, "msg", "success", "data", data);
    }

    public static JsonObject failure(int code, String msg) {
        return Json.obj("status", 0, "code", code, "msg", msg, "data", Json.obj("msg", msg));
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
        if (!head && r.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
