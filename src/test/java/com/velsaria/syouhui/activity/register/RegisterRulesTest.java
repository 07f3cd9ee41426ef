/*
 * Checks the refusals along sign-up and password reset, driving the screens through the binding
 * and register tests' helpers. The cases are a wrong SMS code, a phone that is already registered,
 * a password too short once its spaces are dropped, and a reset for an unknown phone. A refusal is
 * seen as a toast, with no next screen and no change on the server. The exception is binding a
 * phone that is already registered, which logs that account in.
 */
package com.velsaria.syouhui.activity.register;

import static com.velsaria.syouhui.activity.register.BindPhoneRegisterTest.bindPhone;
import static com.velsaria.syouhui.activity.register.UserRegisterTest.registerScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest extends BackendTestBase {

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        // The code is not the one that was sent; bindPhone types it and presses confirm.
        Activity second = bindPhone("13900000041", "0000000");
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(second).getNextStartedActivity());
        // After the refusal, the phone must still be unverified on the server.
        assertFalse(server.accounts().isVerified("13900000041"));
    }

    @Test
    public void registeredPhoneIsRefusedBySignUpAndLogsInWhenBound() throws Exception {
        // The account exists with no password, which is enough for sign-up to find the phone
        // taken.
        Accounts.Account a = server.accounts().create("13900000042", null);
        Activity reg = registerScreen("13900000042");
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        reg.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(reg).getNextStartedActivity());

        // a QQ sign-in binding that phone logs its account in
        Activity second = bindPhone("13900000042", null);
        // Binding the same phone after a third-party sign-in leads to the main screen as the
        // existing account, which gains the open id.
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());
        assertEquals("qq-open-13900000042", a.openIds.get("3"));
        assertEquals(a.id, new AppSharePreference(second).getUserId());
    }

    /** The password is sent without its spaces, so it needs six letters without them, as at log in. */
    @Test
    public void aPasswordOfFiveLettersAndASpaceIsRefused() throws Exception {
        // "12345 " loses its trailing space and is left with five characters, one short of the six
        // required.
        Activity reg = registerScreen("13900000044");
        ((EditText) reg.findViewById(R.id.password)).setText("12345 ");
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        reg.findViewById(R.id.btn_next).performClick();
        waitForAnswers();
        assertEquals("请输入6位数密码", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any account is created for the phone.
        assertNull(server.accounts().byMobile("13900000044"));
    }

    @Test
    public void unregisteredPhoneCannotResetPassword() throws Exception {
        Activity first = Robolectric.buildActivity(ForgetFirstStepActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.item_phone)).setText("13900000043");
        first.findViewById(R.id.item_next).performClick();
        // A reset requires a registered phone; an unknown one gets this toast and the screen stays
        // where it is.
        waitFor(() -> "该手机号码未成注册为圣卫士用户".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
