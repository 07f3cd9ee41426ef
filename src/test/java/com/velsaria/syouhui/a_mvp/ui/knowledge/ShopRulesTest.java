/*
 * Checks the shop's sign-in across login and logout: a guest opens YouZanMallActivity with no
 * cookie and no stored token, a later login event makes the app fetch the user's token and set its
 * cookie for the shop host, and after logging out through SettingActivity the next user's cookie
 * comes from his own token row. The cookie is always compared as cookie_key=cookie_value of that
 * user's row in youzan_tokens.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.setting.SettingActivity;
import com.velsaria.syouhui.eventbus.BaseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends KnowledgeTestBase {

    @Test
    public void aGuestBrowsesUnsignedAndIsSignedInOnceLoggedIn() throws Exception {
        open(YouZanMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouZanMallActivity.class));
        waitForAnswers();
        // A guest gets no cookie for the shop host and no token row is created.
        assertNull(CookieManager.getInstance().getCookie("https://h5.youzan.com"));
        assertEquals(0, server.store().table("youzan_tokens").count(Store.ALL));

        Accounts.Account me = login("13800001381");
        // The login event with tag "LoginActivity" and code 115 is what makes the open mall fetch
        // a token; the test waits on the cookie because that fetch is asynchronous.
        EventBus.getDefault().post(new BaseEvent("LoginActivity", 115, null)); // as LoginActivity does
        waitFor(() -> CookieManager.getInstance().getCookie("https://h5.youzan.com") != null);
        JsonObject token = server.store().table("youzan_tokens").first(Store.eq("user_id", me.id));
        assertEquals(Json.str(token, "cookie_key") + "=" + Json.str(token, "cookie_value"),
                CookieManager.getInstance().getCookie("https://h5.youzan.com"));
    }

    @Test
    public void theNextUserAfterALogOutIsSignedInAsHimself() throws Exception {
        login("13800001382");
        // The mall is finished at once; the cookie is still set for the first user, giving the
        // logout something to replace.
        open(YouZanMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouZanMallActivity.class)).finish();
        waitFor(() -> CookieManager.getInstance().getCookie("https://h5.youzan.com") != null);
        SettingActivity settings = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.group_log_out).performClick();
        // Logout waits for the confirm button of the dialog, then for MyApplication to report no
        // login.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> !MyApplication.getInstance().getIsLogin());

        Accounts.Account next = login("13800001383");
        open(YouZanMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouZanMallActivity.class));
        waitFor(() -> server.store().table("youzan_tokens").count(Store.eq("user_id", next.id)) == 1);
        // Lets remaining answers settle so the cookie compared next is the last one set.
        waitForAnswers();
        JsonObject token = server.store().table("youzan_tokens").first(Store.eq("user_id", next.id));
        // The cookie equals the new user's token row, not the first user's.
        assertEquals(Json.str(token, "cookie_key") + "=" + Json.str(token, "cookie_value"),
                CookieManager.getInstance().getCookie("https://h5.youzan.com"));
    }
}
