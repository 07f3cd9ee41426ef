package com.velsaria.syouhui.a_mvp.ui.find;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.BackendServer;
import com.velsaria.backend.Call;
import com.studio.jframework.network.volley.VolleyController;
import com.velsaria.syouhui.BackendTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the video part's tests: each test gets a new backend stand-in (its store starts empty)
 * and no request of an earlier test still on its way. Helpers: posts that other users made (rows
 * of the stand-in's "videos" table, as shipin/postShipin stores them), the operator's review of
 * an identity check, and lookups in the screens.
 */
public abstract class VideoTestBase extends BackendTestBase {

    @Before
    public void newBackend() throws Exception {
        // Answers to an earlier test's requests would land in this one (MyApplication's auth state).
        VolleyController.getInstance(RuntimeEnvironment.getApplication()).cancelPendingRequests();
        server.stop();
        server = BackendServer.start(0);
        System.setProperty("syouhui.backend", server.baseUrl());
    }

    /** A photo post (shipin_type 2) by author in Shenzhen; recommend 1 makes it an official pick. */
    protected static int post(Accounts.Account author, String title, int recommend) {
        JsonObject row = new JsonObject();
        row.addProperty("shipin_type", 2);
        row.addProperty("title", title);
        row.addProperty("front_conver", "{base}/static/cover.png");
        row.addProperty("video_url", "{base}/static/photo.png");
        row.addProperty("attribute", "800x600");
        row.addProperty("play_num", 0);
        row.addProperty("star_num", 0);
        row.addProperty("shipin_time", Call.now());
        row.addProperty("location_lat", "22.54");
        row.addProperty("location_lng", "113.95");
        row.addProperty("city_name", "深圳市");
        row.addProperty("user_id", author.id);
        row.addProperty("recommend", recommend);
        server.store().table("videos", "shipin_id").insert(row);
        return row.get("shipin_id").getAsInt();
    }

    /** A video post (shipin_type 1, 1280x720) by author. */
    protected static int video(Accounts.Account author, String title) {
        int id = post(author, title, 0);
        JsonObject row = server.store().table("videos", "shipin_id").byId(id);
        row.addProperty("shipin_type", 1);
        row.addProperty("video_url", "{base}/oss/shengws/video.mp4");
        row.addProperty("attribute", "1280x720");
        return id;
    }

    /** The operator's decision on a user's identity check (3 none, 0 under review, 1 passed, 2 refused). */
    protected static Accounts.Account checked(Accounts.Account a, int status) {
        a.authStatus = status;
        return a;
    }

    /** The last screen of this app the activity started (draining the queue), or null. */
    protected static Intent lastStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        Intent i;
        while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) {
                last = i;
            }
        }
        return last;
    }

    /** The view under root showing exactly text (laying the window out first), or null. */
    protected static TextView withText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 1080, 1920);
        return find(root, TextView.class, text);
    }
}
