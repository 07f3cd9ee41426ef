/*
 * Resets a password through the two forget-password steps started from the login screen, then logs
 * in with the new password. The same login screen stays open throughout. The reset closes both
 * steps, and that screen then takes the phone and new password and finishes once the login
 * succeeds.
 */
package com.velsaria.syouhui.activity.register;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends BackendTestBase {

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        // The account is stored with the old password hashed the same way LoginActivity hashes it,
        // so a login with it would match.
        Accounts.Account a = server.accounts().create("13900000021", LoginActivity.encryptPassword("oldpass1"));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.item_forget).performClick();

        Activity first = open(ForgetFirstStepActivity.class, next(login));
        ((EditText) first.findViewById(R.id.item_phone)).setText("13900000021");
        first.findViewById(R.id.item_next).performClick();

        final Activity second = open(ForgetSecondStepActivity.class, next(first));
        second.findViewById(R.id.item_get_code).performClick();
        waitForAnswers();
        ((EditText) second.findViewById(R.id.item_code)).setText(server.lastSmsCode("13900000021"));
        ((EditText) second.findViewById(R.id.new_password)).setText("newpass1");
        second.findViewById(R.id.item_confirm).performClick();
        // A successful reset finishes both steps and leaves the login screen open underneath.
        waitFor(() -> second.isFinishing() && first.isFinishing());

        ((EditText) login.findViewById(R.id.item_phone)).setText("13900000021");
        ((EditText) login.findViewById(R.id.password)).setText("newpass1");
        login.findViewById(R.id.item_login).performClick();
        waitFor(login::isFinishing);
        // A successful login saves the account's id in the app's preferences.
        assertEquals(a.id, new AppSharePreference(login).getUserId());
    }
}
