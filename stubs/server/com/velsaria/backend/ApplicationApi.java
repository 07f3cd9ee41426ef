/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): application/* (app token,
 * version check, customer-service id, push switches, splash ad, home page "bigMain", statistics,
 * short-video kit and OSS credentials), the operator's web pages under /page/<name> (and the
 * Bluetooth help page at /Home/Hct/<name>.html) and the release package under /download/<name>.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ApplicationApi {

    private final SecureRandom random = new SecureRandom();

    public ApplicationApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("application/getAppToken", this::getAppToken);
        e.add("application/version", this::version);
        e.add("application/getKefuID", this::kefuId);
        e.add("application/getAppPushConfig", this::getPushConfig);
        e.add("application/setAppPushConfig", this::setPushConfig);
        e.add("application/qidongAd", this::splashAd);
        e.add("application/bigMain", this::home);
        e.add("application/checkUserMobile", this::checkUserMobile);
        e.add("application/userLoginInfo", c -> record(c, "login_records"));
        e.add("application/app_status_commit", c -> record(c, "app_status"));
        e.add("application/app_page_commit", c -> record(c, "app_pages"));
        e.add("application/crash_log_commit", c -> record(c, "crash_logs"));
        e.add("application/createKingKsvs", this::videoKitAuth);
        e.add("application/getOssToken", this::ossToken);
        e.addRaw("/page/", this::page);
        e.addRaw("/Home/Hct/", this::page);
        e.addRaw("/download/", this::download);
    }

    /** tool.GetAppToken: data.app_token. */
    private Object getAppToken(Call c) {
        JsonObject device = Json.obj("phone_type", c.str("phone_type"), "dpi", c.str("dpi"), "platform", c.str("platform"),
                "os", c.str("os"), "brand", c.str("brand"), "time", Call.now());
        return Json.obj("app_token", c.accounts().issueAppToken(device), "server_time", Call.now());
    }

    /**
     * ui.MainActivity.checkVersionUpdate: data.update_url, data.status (1 update offered, 9 update
     * forced, 0 up to date), data.details (HTML). "version" is the app's version name; one that is
     * not a dotted number counts as up to date.
     */
    private Object version(Call c) {
        JsonObject v = c.seed().obj("version");
        String latest = Json.str(v, "version", "0");
        String min = Json.str(v, "min_version", "0");
        String mine = c.str("version").trim();
        int status = 0;
        if (isVersion(mine)) {
            if (compare(mine, min) < 0) {
                status = 9;
            } else if (compare(mine, latest) < 0) {
                status = 1;
            }
        }
        return Json.obj("status", status, "version", latest,
                "update_url", Json.str(Json.resolveObj(v, c.base()), "update_url"),
                "details", Json.str(v, "details"));
    }

    static boolean isVersion(String s) {
        return s.matches("\\d+(\\.\\d+)*");
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** ui.MainActivity.httpGetCustomId: data.kefuid. */
    private Object kefuId(Call c) {
        return Json.obj("kefuid", Json.integer(c.seed().obj("app"), "kefu_id", 0));
    }

    /** a_mvp PushSettingPresenter / MainActivity: conversation_notify, comments_notify, thumb_notify. */
    private Object getPushConfig(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject out = new JsonObject();
        synchronized (a) {
            for (Map.Entry<String, Integer> e : a.pushConfig.entrySet()) {
                out.addProperty(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** config_name, config_values. */
    private Object setPushConfig(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String name = c.required("config_name");
        synchronized (a) {
            a.pushConfig.put(name, c.integer("config_values", 0));
        }
        return getPushConfig(c);
    }

    /**
     * v1 application/qidongAd (MainActivity.getAdInfo; SplashActivity reads the stored reply):
     * data.ad_img, ad_link, ad_title, ad_type, ad_module, load_id, ad_article_type and the object
     * params. An empty ad_img means no splash ad.
     */
    private Object splashAd(Call c) {
        JsonObject ad = Json.resolveObj(c.seed().obj("splash_ad"), c.base());
        if (!ad.has("params") || !ad.get("params").isJsonObject()) {
            ad.add("params", new JsonObject());
        }
        return ad;
    }

    /**
     * a_mvp HomePresenter (data_type "all") and HttpAsk.getHomeInfo (refresh of the posts):
     * tubiao (icons), adver (banners), floatingads (one banner), toutiao (headlines), tiezi (the
     * newest posts users made, from the store table "group_posts" GroupApi keeps, in the shape
     * bean.ShareItem reads), server_time.
     */
    private Object home(Call c) {
        JsonObject home = c.seed().obj("home");
        JsonObject out = new JsonObject();
        out.add("tubiao", Json.resolveArr(home.getAsJsonArray("tubiao"), c.base()));
        out.add("adver", Json.resolveArr(home.getAsJsonArray("adver"), c.base()));
        JsonElement floating = home.get("floatingads");
        out.add("floatingads", floating != null && floating.isJsonObject()
                ? Json.resolve(floating, c.base()) : new JsonObject());
        out.add("toutiao", Json.resolveArr(home.getAsJsonArray("toutiao"), c.base()));
        int count = Json.integer(c.seed().obj("app"), "home_post_count", 10);
        out.add("tiezi", posts(c, Store.page(c.store().table("group_posts", "status_id").findNewest(Store.ALL), 1, count)));
        out.addProperty("server_time", Call.now());
        return out;
    }

    /** Posts as the list readers of bean.ShareItem want them (GroupApi.postJson), for the viewer if signed in. */
    static JsonArray posts(Call c, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        Accounts.Account a = c.optionalUser();
        for (JsonObject r : rows) {
            out.add(GroupApi.postJson(c, r, a));
        }
        return out;
    }

    /** activity.register.ForgetFirstStepActivity: data.registed. */
    private Object checkUserMobile(Call c) throws ApiException {
        String mobile = c.required("mobile");
        return Json.obj("registed", c.accounts().byMobile(mobile) != null);
    }

    /** Statistics and login records the app reports; kept in a store table, answered with {}. */
    private Object record(Call c, String table) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> p : c.params.entrySet()) {
            if (!"sign".equals(p.getKey()) && !"sess_id".equals(p.getKey())) {
                row.addProperty(p.getKey(), p.getValue());
            }
        }
        row.addProperty("received_at", Call.now());
        c.store().table(table).insert(row);
        return null;
    }

    /**
     * v1 application/createKingKsvs (MainActivity / FriendCompanyFragment httpGetSkAuth): data
     * "Authorization" and "X-Amz-Date" for the short-video kit's auth check.
     */
    private Object videoKitAuth(Call c) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Json.obj("Authorization", "KSV " + hex(10) + ":" + hex(20), "X-Amz-Date", f.format(new Date()),
                "pkg", c.str("pkg"));
    }

    /**
     * v1 application/getOssToken (tool.AliYunOSSTool): temporary credentials for the OSS
     * stand-in, which uploads to <backend>/oss/<bucket>/<key>.
     */
    private Object ossToken(Call c) {
        long now = Call.now();
        long expires = now + 3600;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Json.obj("AccessKeyId", "STS." + hex(8), "AccessKeySecret", hex(16),
                "SecurityToken", hex(32), "Expiration", f.format(new Date(expires * 1000L)),
                "ExpirationStamp", expires, "NowStamp", now, "Endpoint", c.base() + "/oss");
    }

    /** /page/<name>, /Home/Hct/<name>.html: the operator's HTML pages from seed "pages". */
    private Object page(Call c) {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        JsonObject pages = c.seed().obj("pages");
        if (!pages.has(name)) {
            return Reply.text(404, "no such page");
        }
        String html = Json.str(Json.resolveObj(pages, c.base()), name);
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /download/<name>: the release package the seed's version.update_url names (what
     * service.MyIntentsService downloads and hands to the installer): a zip, as an APK is, holding
     * the release's version and notes. Sent with its Content-Length, which the download's
     * progress reads.
     */
    private Object download(Call c) throws java.io.IOException {
        JsonObject v = c.seed().obj("version");
        String url = Json.str(v, "update_url");
        String name = c.path.substring("/download/".length());
        if (name.isEmpty() || !url.endsWith("/" + name)) {
            return Reply.text(404, "no such package");
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("release.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("syouhui " + Json.str(v, "version") + "\n" + Json.str(v, "details") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Reply(200, "application/vnd.android.package-archive",
                "HEAD".equals(c.method) ? new byte[0] : bytes.toByteArray());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
