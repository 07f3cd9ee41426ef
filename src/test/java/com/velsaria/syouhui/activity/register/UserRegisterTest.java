/*
 * Registers new users through the register screen opened from LoginActivity. registerScreen types
 * a phone, the code the server sent to it and a password, and leaves the agreement tick and the
 * submit to each test. The tests then check where submit leads (SelectNameActivity, then
 * MainActivity) and what the server stored: the inviter's code, the password hash and the profile
 * fields. One test takes away the phone-state permission to show that registration still goes
 * through.
 */
package com.velsaria.syouhui.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest extends BackendTestBase {

    /** LoginActivity's register link -> UserRegisterActivity with phone, code and password typed in. */
    static Activity registerScreen(String phone) throws Exception {
        // the device id the register screen sends (IMEI is not readable since Android 10)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5c1f0e2d3a4b6789");
        // setup() takes the login screen through create, start and resume before its register link
        // is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.item_register).performClick();
        Activity reg = open(UserRegisterActivity.class, next(login));
        ((EditText) reg.findViewById(R.id.mobile_number)).setText(phone);
        reg.findViewById(R.id.get_code).performClick();
        // The code request is answered asynchronously, so the SMS code is read from the server
        // only after its answers are in.
        waitForAnswers();
        ((EditText) reg.findViewById(R.id.code)).setText(server.lastSmsCode(phone));
        ((EditText) reg.findViewById(R.id.password)).setText("secret1");
        return reg;
    }

    @Test
    public void registerWithInviteCodeAfterReadingTheAgreement() throws Exception {
        Accounts.Account inviter = server.accounts().create("13900000031", null);
        Activity reg = registerScreen("13900000032");

        reg.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = next(reg);
        Activity shown = open(AgreementActivity.class, agreement);
        assertEquals("用户注册协议", ((TextView) shown.findViewById(R.id.navigation_title)).getText().toString());
        // The page loaded into agreement_web from /page/agree? must contain the user agreement
        // text.
        assertTrue(loadedPage(shown, R.id.agreement_web, "/page/agree?").contains("用户协议"));

        ((EditText) reg.findViewById(R.id.invite_code)).setText(inviter.inviteCode);
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        reg.findViewById(R.id.btn_next).performClick();
        assertEquals(SelectNameActivity.class.getName(), next(reg).getComponent().getClassName());

        Accounts.Account a = server.accounts().byMobile("13900000032");
        // The new account records the inviter's code it was registered with.
        assertEquals(inviter.inviteCode, a.invitedBy);
        // LoginActivity hashes the password the way the register screen did
        assertEquals(a, server.accounts().checkPassword("13900000032", LoginActivity.encryptPassword("secret1")));
    }

    @Test
    public void registerWithoutThePhoneStatePermission() throws Exception {
        // With the permission off in the shadow TelephonyManager, submit must still reach
        // SelectNameActivity.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Activity reg = registerScreen("13900000033");
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        reg.findViewById(R.id.btn_next).performClick();
        assertEquals(SelectNameActivity.class.getName(), next(reg).getComponent().getClassName());
    }

    /** The birthday is not asked for: the profile is saved without one. */
    @Test
    public void profileWithoutABirthdayIsSaved() throws Exception {
        Activity reg = registerScreen("13900000034");
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        reg.findViewById(R.id.btn_next).performClick();
        Activity name = open(SelectNameActivity.class, next(reg));
        // The name screen loads its data asynchronously, so the choices are made only after its
        // answers are in.
        waitForAnswers();
        name.findViewById(R.id.Sel_Woman).performClick();
        ((EditText) name.findViewById(R.id.edit_name)).setText("阿青");
        name.findViewById(R.id.rl_area).performClick();
        // The area and relationship dialogs are confirmed without a choice, so each keeps its
        // initial selection.
        ShadowDialog.getLatestDialog().findViewById(R.id.address_confirm).performClick();
        name.findViewById(R.id.rl_relationship).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sel_relationship_save).performClick();
        name.findViewById(R.id.navigation_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(name).getComponent().getClassName());
        Accounts.Account a = server.accounts().byMobile("13900000034");
        assertEquals("阿青", a.profile.get("username").getAsString());
        // The saved relationship is the dialog's initial choice, and no birthday was set on the
        // way.
        assertEquals("子女", a.profile.get("relationship").getAsString());
    }
}
