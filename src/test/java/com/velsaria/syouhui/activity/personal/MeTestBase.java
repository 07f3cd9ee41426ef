package com.velsaria.syouhui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The Me tab's tests: a logged-in user (me), the Me tab opened in ui.MainActivity, and following
 * the screens the app opens from one to the next.
 */
public abstract class MeTestBase extends BackendTestBase {

    private static int mobiles = 0;

    protected Accounts.Account me;

    /**
     * The screens a test opened, closed after it (so none stays subscribed to EventBus), once the
     * answers still on their way have reached them.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        waitForAnswers();
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> c = OPENED.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** Logs in a new user with a fresh mobile number. */
    protected Accounts.Account loginNewUser() throws Exception {
        me = login(String.format("139%08d", ++mobiles + (int) (System.nanoTime() % 1000) * 1000));
        return me;
    }

    /**
     * What the user did elsewhere before the test (on another screen or phone): a POST to the
     * stand-in as the logged-in user; returns the reply's data, failing on a refusal.
     */
    protected JsonObject call(String path, String... keyValues) throws Exception {
        AppSharePreference sp = new AppSharePreference(RuntimeEnvironment.getApplication());
        StringBuilder form = new StringBuilder("user_id=" + me.id + "&sess_id=" + sp.getSessId()
                + "&app_token=" + sp.getAppToken());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/v9/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
        JsonObject reply = Json.parse(in.next()).getAsJsonObject();
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        return reply.getAsJsonObject("data");
    }

    /** ui.MainActivity with the Me tab chosen, once the user's profile has arrived. */
    protected PersonFragment openMeTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new AppSharePreference(RuntimeEnvironment.getApplication()).putIsFirstStart(false).putGuideStatus(true).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(main);
        main.get().findViewById(R.id.tab_personal).performClick();
        PersonFragment tab = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                tab = (PersonFragment) f;
            }
        }
        assertNotNull(tab);
        final TextView name = (TextView) tab.getView().findViewById(R.id.personal_name);
        waitFor(() -> name.getText().toString().startsWith("用户"));
        return tab;
    }

    /** The screen `from` opens next (waiting for the app's reply if need be), started and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return nextController(from, cls).get();
    }

    /** Like next, with the controller (for a new intent to a single-task screen). */
    protected static <T extends Activity> ActivityController<T> nextController(final Activity from, Class<T> cls)
            throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        OPENED.add(c);
        return c;
    }

    /** A screen started on its own (closed after the test like the others). */
    protected static <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        OPENED.add(c);
        return c.get();
    }

    /** Hands the result the finished screen `child` set to `parent`, as the system would. */
    protected static void deliverResult(Activity parent, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    /** The items of a list, not counting its header and footer views. */
    protected static int items(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount()
                : a == null ? 0 : a.getCount();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
