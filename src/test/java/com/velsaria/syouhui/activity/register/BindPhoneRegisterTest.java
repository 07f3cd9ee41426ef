/*
 * Completes the sign-up that follows a third-party sign-in. bindPhone walks the two binding steps
 * with a phone and an SMS code; the test then fills the profile screen and checks what the server
 * stored. The open id is built from the phone, so each bound phone carries its own id, which is
 * read back under login type "3". bindPhone returns the second step, so that callers can see what
 * it started, whether the code was right or wrong.
 */
package com.velsaria.syouhui.activity.register;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * After a QQ sign-in (LoginActivity.thirdAuthorized opens BindingFirstStepActivity with login_type 3
 * and the open id), the user binds a phone and completes the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneRegisterTest extends BackendTestBase {

    /** BindingFirstStep (phone, agreement tick) -> BindingSecondStep, code sent and typed (null: the one sent). */
    static Activity bindPhone(String phone, String code) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("login_type", 3);
        // Building the open id from the phone keeps ids distinct between tests and lets each one
        // be checked after binding.
        extras.putString("open_id", "qq-open-" + phone);
        Activity first = open(BindingFirstStepActivity.class, new Intent().putExtras(extras));
        ((EditText) first.findViewById(R.id.item_phone)).setText(phone);
        ((CheckBox) first.findViewById(R.id.item_check)).setChecked(true);
        // The agreement box must be ticked first; next() below reads the intent that this click
        // starts.
        first.findViewById(R.id.item_next).performClick();

        Activity second = open(BindingSecondStepActivity.class, next(first));
        second.findViewById(R.id.item_get_code).performClick();
        // The code request is answered asynchronously, so the server's last SMS code for the phone
        // is read only after the answers are in.
        waitForAnswers();
        ((EditText) second.findViewById(R.id.item_code)).setText(code != null ? code : server.lastSmsCode(phone));
        second.findViewById(R.id.item_confirm).performClick();
        return second;
    }

    @Test
    public void bindPhoneThenCompleteTheProfile() throws Exception {
        Intent complete = next(bindPhone("13900000011", null));
        assertEquals(CompleteInfoActivity.class.getName(), complete.getComponent().getClassName());

        Activity info = open(CompleteInfoActivity.class, complete);
        ((EditText) info.findViewById(R.id.item_nick_name)).setText("阿青");
        info.findViewById(R.id.item_female).performClick();
        info.findViewById(R.id.item_relation_layout).performClick();
        Dialog sick = ShadowDialog.getLatestDialog();
        final ListView list = (ListView) sick.findViewById(R.id.option_list);
        // The options list fills asynchronously, so the first option is chosen only once the list
        // has items.
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        sick.findViewById(R.id.option_confirm).performClick();
        info.findViewById(R.id.item_birthday_layout).performClick();
        // The test expects month 4 to be stored as May (1990-05-01), so the month given here
        // counts from zero.
        pickDate(1990, 4, 1, R.id.date_confirm);
        info.findViewById(R.id.item_address_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.address_confirm).performClick();
        info.findViewById(R.id.item_confirm).performClick();

        assertEquals(MainActivity.class.getName(), next(info).getComponent().getClassName());
        Accounts.Account a = server.accounts().byMobile("13900000011");
        assertEquals("qq-open-13900000011", a.openIds.get("3"));
        assertEquals("阿青", a.profile.get("username").getAsString());
        // Tapping the female button stores gender 2.
        assertEquals(2, a.profile.get("user_gender").getAsInt());
        // The birthday is stored in seconds, so it is multiplied by 1000 for Date and formatted in
        // the default time zone.
        assertEquals("1990-05-01", new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.profile.get("birthday").getAsLong() * 1000)));
        // The address dialog was confirmed without a choice, so its initial selection is what gets
        // saved.
        assertEquals("北京市 北京市", a.profile.get("address").getAsString());
        // Row 0 of the options list is the first seeded illness, so its id is what the profile
        // holds.
        assertEquals(server.seed().list("illnesses").get(0).getAsJsonObject().get("id").getAsInt(),
                a.profile.get("illness_id").getAsInt());
        assertEquals(a.id, new AppSharePreference(info).getUserId());
    }
}
