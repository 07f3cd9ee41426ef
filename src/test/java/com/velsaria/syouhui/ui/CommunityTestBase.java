package com.velsaria.syouhui.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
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

    /** A post by author in a circle (the author joins it), as the stand-in keeps posts. */
    protected static int post(Accounts.Account author, int groupId, String content) {
        server.store().table("group_members").insert(new JsonObjectBuilder().put("group_id", groupId)
                .put("user_id", author.id).build());
        JsonObject row = new JsonObjectBuilder().put("group_id", groupId).put("user_id", author.id)
                .put("status_content", content).put("status_type", 1).put("status_time", System.currentTimeMillis() / 1000)
                .put("status_anonymous", 0).put("status_top", 0).build();
        row.add("status_imgs", new JsonArray());
        return server.store().table("group_posts", "status_id").insert(row).get("status_id").getAsInt();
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

    /** Taps "确定" (or any positive button) of the latest AlertDialog. */
    protected static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Small builder for stand-in rows. */
    protected static class JsonObjectBuilder {
        private final JsonObject o = new JsonObject();

        public JsonObjectBuilder put(String key, Object value) {
            if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else {
                o.addProperty(key, String.valueOf(value));
            }
            return this;
        }

        public JsonObject build() {
            return o;
        }
    }
}
