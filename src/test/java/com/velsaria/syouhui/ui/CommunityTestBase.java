package com.velsaria.syouhui.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.utils.common.UserSharePreference;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the community tests share: a logged-in user the way the app keeps one, circles and posts
 * in the stand-in, waiting with the main looper's clock running, and tapping list rows.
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

    /** A post by author in a circle that by joined and marked (type 1 like, 2 despise, 3 hug) on their phone. */
    protected static int marked(Accounts.Account author, int groupId, String content, Accounts.Account by, int type)
            throws Exception {
        int id = post(author, groupId, content);
        join(by, groupId);
        as(by, "group/setStatusStar", "status_id", id, "type", type);
        return id;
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

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }
}
