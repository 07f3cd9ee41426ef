/*
 * Drives the sign-in screen against the test backend with a good password, a wrong one, a
 * too-short one, and the two social sign-in buttons. Each case builds a fresh screen through
 * typeIn, clicks a button, then checks toasts, whether the screen finished, and the stored
 * session.
 */
package com.velsaria.syouhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestBase {

    /**
     * Builds, sets up and fills a new sign-in screen but leaves the click to the caller, so each
     * test picks the button to press.
     */
    private static LoginActivity typeIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.item_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        return login;
    }

    @Test
    public void phoneAndPasswordLogInAndStoreTheSession() throws Exception {
        // The account is stored with the output of the screen's own encryptPassword, so the typed
        // plain password matches only if the screen transforms it the same way before sending.
        Accounts.Account a = server.accounts().create("13900000001", LoginActivity.encryptPassword("secret1"));
        a.profile.addProperty("username", "小林");
        final LoginActivity login = typeIn("13900000001", "secret1");
        login.findViewById(R.id.item_login).performClick();
        // A finishing screen marks success. The checks below compare the stored user and session
        // ids with the backend's session and with the application object's copies.
        waitFor(login::isFinishing);

        AppSharePreference appSp = new AppSharePreference(login);
        assertEquals(a.id, appSp.getUserId());
        assertTrue(appSp.getLoginState());
        assertEquals(a, server.accounts().session(a.id, appSp.getSessId()));
        assertEquals(a.id, MyApplication.getInstance().getUserId());
        assertEquals(appSp.getSessId(), MyApplication.getInstance().getSeesId());
        assertEquals("小林", new UserSharePreference(login).getUserInfo().userName);
    }

    @Test
    public void wrongOrShortPasswordIsRefused() throws Exception {
        server.accounts().create("13900000002", LoginActivity.encryptPassword("secret1"));
        LoginActivity login = typeIn("13900000002", "secret2");
        login.findViewById(R.id.item_login).performClick();
        // The wrong-password toast is awaited because the answer comes from the backend.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.password)).setText("12345");
        login.findViewById(R.id.item_login).performClick();
        // This toast is read without waiting, so the length check is expected before any request.
        // A user id still at 0 shows that no session was stored.
        assertEquals("请输入6位数密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, new AppSharePreference(login).getUserId());
    }

    @Test
    public void weChatAndQqAnswerAsCancelled() throws Exception {
        LoginActivity login = typeIn("", "");
        login.findViewById(R.id.item_qq).performClick();
        // The QQ answer is posted to the main looper, so the looper is idled before its toast is
        // read. Neither button may start a screen or close the sign-in screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消QQ授权", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.item_wechat).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
