/*
 * Walks an event's sign-up form through CommunityTestBase's helpers: open builds a screen, next
 * takes the intent that a screen started, and waitForAnswers lets the pending server replies run.
 * A wrong SMS code is refused only after the ID-card page is submitted, while the right code
 * records the ID card number. The detail screen's button text then shows a full event and an ended
 * one.
 */
package com.velsaria.syouhui.ui.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.CommunityTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionSignUpRulesTest extends CommunityTestBase {

    /** A wrong SMS code is refused; an event with insurance asks for the name and ID card; a full and an ended event take no sign-up. */
    @Test
    public void codeIdCardFullAndEnded() throws Exception {
        Accounts.Account me = user("13800000081", "小林");
        ActionSignUpActivity form = open(ActionSignUpActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ActionSignUpActivity.class).putExtra("activity_id", 2).putExtra("is_insurance", 1));
        // With is_insurance 1 the button reads "next", because an ID-card page follows the form.
        assertEquals("下一步", text(form.getWindow().getDecorView(), R.id.tv_sign_up));
        form.findViewById(R.id.item_get_code).performClick();
        waitForAnswers();
        ((EditText) form.findViewById(R.id.item_code)).setText("000000".equals(server.lastSmsCode("13800000081")) ? "111111" : "000000");
        form.findViewById(R.id.tv_sign_up).performClick();
        IdCradInfoCommitActivity idCard = open(IdCradInfoCommitActivity.class, next(form));
        ((EditText) idCard.findViewById(R.id.item_name)).setText("林小");
        ((EditText) idCard.findViewById(R.id.item_identity_card)).setText("11010519491231002X");
        idCard.findViewById(R.id.tv_sign_up).performClick();
        waitForAnswers();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.item_code)).setText(server.lastSmsCode("13800000081"));
        form.findViewById(R.id.tv_sign_up).performClick();
        IdCradInfoCommitActivity again = open(IdCradInfoCommitActivity.class, next(form));
        ((EditText) again.findViewById(R.id.item_name)).setText("林小");
        ((EditText) again.findViewById(R.id.item_identity_card)).setText("11010519491231002X");
        again.findViewById(R.id.tv_sign_up).performClick();
        waitForAnswers();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("11010519491231002X", server.store().table("activity_signups").first(
                Store.eq("user_id", me.id)).get("idcard_no").getAsString());

        // One more sign-up row for event 2, made by user 1, brings it to its seeded limit.
        server.store().table("activity_signups").insert(Json.obj("activity_id", 2, "user_id", 1));
        // A second user logs in, so the detail is seen by someone who has not signed up.
        user("13800000082", "小李");
        assertEquals("报名名额已满", signUpButton(2));
        assertEquals("活动已结束", signUpButton(4));
    }

    /**
     * Opens an event's detail, lets its answer arrive and returns the sign-up button's text.
     */
    private static String signUpButton(int eventId) throws Exception {
        ActionDetailActivity detail = open(ActionDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ActionDetailActivity.class).putExtra("activity_id", eventId));
        waitForAnswers();
        return ((TextView) detail.findViewById(R.id.tv_sign_up)).getText().toString();
    }
}
