package com.velsaria.syouhui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the community tests share: a logged-in user the way the app keeps one, the Home tab's icon
 * grid as the place the jobs start from, and small steps on real views (list rows, dialogs).
 */
public abstract class CommunityTestBase extends BackendTestBase {

    /**
     * Logs mobile in (BackendTestBase.login), names the account, and keeps what ui.MainActivity and
     * LoginActivity would have kept: the user info (login's reply) and the identity-check state.
     */
    protected static Accounts.Account user(String mobile, String name) throws Exception {
        Accounts.Account a = login(mobile);
        a.profile.addProperty("username", name);
        a.authStatus = 1;
        JSONObject info = new JSONObject().put("user_id", a.id).put("username", name).put("mobile", mobile);
        UserInfo userInfo = UserInfo.getEntity(info);
        new UserSharePreference(RuntimeEnvironment.getApplication()).setUserInfo(userInfo);
        MyApplication.getInstance().setUserInfo(userInfo);
        MyApplication.getInstance().setIsAuth(1);
        return a;
    }

    /** Another account in the stand-in (not logged in here). */
    protected static Accounts.Account other(String mobile, String name) throws Exception {
        Accounts.Account a = server.accounts().create(mobile, "123456");
        a.profile.addProperty("username", name);
        return a;
    }

    /** The user joins the circle, as the stand-in keeps memberships. */
    protected static void join(Accounts.Account a, int groupId) {
        server.store().table("group_members").insert(Json.obj("group_id", groupId, "user_id", a.id));
    }

    /** A text post by author in a circle (the author joins it), as the stand-in keeps posts. */
    protected static int post(Accounts.Account author, int groupId, String content) {
        join(author, groupId);
        return server.store().table("group_posts", "status_id").insert(Json.obj("group_id", groupId,
                "user_id", author.id, "status_content", content, "status_type", 1,
                "status_time", System.currentTimeMillis() / 1000, "status_anonymous", 0, "status_top", 0, "status_share_num", 0,
                "status_imgs", new JsonArray())).get("status_id").getAsInt();
    }

    /**
     * What another user does on their own phone: a form POST to the stand-in's v9 path with their
     * session; keyValues are parameter names and values. Returns the reply's "data".
     */
    protected static JsonObject as(Accounts.Account a, String path, Object... keyValues) throws Exception {
        StringBuilder form = new StringBuilder("user_id=" + a.id + "&sess_id=" + server.accounts().openSession(a));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/v9/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            JsonObject reply = Json.parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(path + ": " + reply, 1, reply.get("status").getAsInt());
            return reply.getAsJsonObject("data");
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Opens ui.MainActivity, waits for the Home tab's icon grid and taps the icon named name: the intent it starts. */
    protected static Intent openFromHome(String name) throws Exception {
        new AppSharePreference(RuntimeEnvironment.getApplication()).putIsFirstStart(false).apply();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AdapterView<?>[] grid = new AdapterView<?>[1];
        waitFor(() -> {
            grid[0] = (AdapterView<?>) main.findViewById(R.id.home_icon_grid);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
        });
        for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
            if (name.equals(((Icons) grid[0].getAdapter().getItem(i)).name)) {
                grid[0].performItemClick(grid[0].getAdapter().getView(i, null, grid[0]), i, i);
                return next(main);
            }
        }
        throw new AssertionError("no icon " + name);
    }

    /**
     * Like waitFor, but lets the main looper's clock run on as well, so that what the app posts
     * with a delay (layout passes of changed lists, timers) happens while waiting; and waits up to
     * a minute, for work on the app's own threads (the Qiniu client's first upload loads and
     * instruments its HTTP stack, slow on a busy machine).
     */
    protected static void settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The next activity act started (after running the main looper). */
    protected static Intent next(Activity act) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Row position of a list, made by its adapter the way the list shows it. */
    protected static View row(AdapterView<? extends ListAdapter> list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps "确定" (the positive button) of the latest AlertDialog; the dialog hands the tap on through the main looper. */
    protected static void confirm() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

}
