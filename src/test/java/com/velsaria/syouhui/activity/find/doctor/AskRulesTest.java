/*
 * Checks how a doctor page's ask button reacts to the user's balance, the doctor's settings and an
 * already waiting question, and checks the question screen's length rule. Each test logs in with
 * its own mobile number and sets the coin balance on the account profile. When asking is refused,
 * the tests assert both the screen shown and that no coins or conversations changed. The shared
 * steps open a doctor page and wait for its name, then press ask and wait for the dialog that
 * carries the description text.
 */
package com.velsaria.syouhui.activity.find.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.gold.HealthGoldActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the check-ask answer lets a user do on a doctor's page, and the question's own rule. */
@RunWith(RobolectricTestRunner.class)
public class AskRulesTest extends BackendTestBase {

    /**
     * Blocks until the named doctor is shown, so callers act only on a loaded page; a name that
     * never appears leaves waitFor to fail.
     */
    private DoctorInfoActivity page(int doctorId, String name) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorInfoActivity.class).putExtra("doctorId", doctorId);
        DoctorInfoActivity info = open(DoctorInfoActivity.class, i);
        TextView shown = (TextView) info.findViewById(R.id.doctor_name);
        waitFor(() -> name.equals(shown.getText().toString()));
        return info;
    }

    /**
     * Both tests that call this expect a refusal, whose message sits in tv_desc; the priced
     * confirm dialog of a permitted ask is looked up by title_text instead.
     */
    private Dialog askDialog(DoctorInfoActivity info) throws Exception {
        info.findViewById(R.id.doctor_ask).performClick();
        waitFor(() -> dialogWith(R.id.tv_desc) != null);
        return dialogWith(R.id.tv_desc);
    }

    @Test
    public void tooFewCoinsIsRefusedAndPointsToEarningThem() throws Exception {
        Accounts.Account me = login("13800000601");
        // 4 coins against a price of 5 is one short, so the dialog refuses, hides confirm and
        // leaves the earn-coins button as the way forward.
        me.profile.addProperty("health_currency", 4);
        DoctorInfoActivity info = page(4, "陈立");   // asks cost 5
        Dialog dialog = askDialog(info);
        assertEquals("你的健康币不足,暂不能咨询。", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm).getVisibility());
        dialog.findViewById(R.id.btn_earn_money).performClick();
        assertEquals(HealthGoldActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The balance stays at 4 and no conversation row exists, so a refused ask charges nothing.
        assertEquals(4, Json.integer(me.profile, "health_currency", -1));
        assertEquals(0, server.store().table("conversations", "conversation_id").count(Store.eq("user_id", me.id)));
    }

    @Test
    public void aDoctorWhoseDailyQuestionsAreTakenTurnsNewOnesAway() throws Exception {
        Accounts.Account other = login("13800000602");
        other.profile.addProperty("health_currency", 20);
        // Another user's question fills this doctor's daily quota, so the next user is turned away
        // although holding 50 coins.
        as(other, "user/askQuestion",
                "doctor_id", "2", "title", "IgA肾病能不能运动，运动量多大合适？");  // 李建国 takes one a day
        Accounts.Account me = login("13800000603");
        me.profile.addProperty("health_currency", 50);
        Dialog dialog = askDialog(page(2, "李建国"));
        assertEquals("提示:该医生的咨询次数已满,你可以咨询其他医生,或明天再来",
                ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm).getVisibility());
        assertEquals(50, Json.integer(me.profile, "health_currency", -1));
    }

    @Test
    public void aDoctorWithoutOnlineQuestionsShowsNoAskButton() throws Exception {
        login("13800000604");
        DoctorInfoActivity info = page(3, "张敏");
        // Doctor 3 takes no online questions, so the page hides the ask button entirely instead of
        // showing a refusal dialog.
        assertEquals(View.GONE, info.findViewById(R.id.doctor_ask).getVisibility());
    }

    @Test
    public void aWaitingQuestionLeadsStraightToTheChatWithoutPayingAgain() throws Exception {
        Accounts.Account me = login("13800000605");
        me.profile.addProperty("health_currency", 10);
        as(me, "user/askQuestion",
                "doctor_id", "1", "title", "透析间期体重增长多少算正常？");
        // Asking doctor 1 uses the whole balance of 10, which is why the later press must not
        // charge again.
        assertEquals(0, Json.integer(me.profile, "health_currency", -1));
        DoctorInfoActivity info = page(1, "王小雨");
        info.findViewById(R.id.doctor_ask).performClick();
        // No dialog comes before this start, so the test waits for the started activity itself.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doctor0000000001", chat.getStringExtra("target"));
        // The chat opens on the waiting conversation with status 1 and no dialog is shown, so the
        // user goes straight back to the chat.
        assertEquals(1, chat.getIntExtra("status", 0));
        assertNull(dialogWith(R.id.tv_desc));
    }

    @Test
    public void aQuestionUnderTenCharactersIsNotSent() throws Exception {
        Accounts.Account me = login("13800000606");
        me.profile.addProperty("health_currency", 10);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AskQuestionActivity.class)
                .putExtra("doctorId", 1).putExtra("type", 1);
        AskQuestionActivity ask = open(AskQuestionActivity.class, i);
        ((EditText) ask.findViewById(R.id.et_send)).setText("血压高怎么办");
        ask.findViewById(R.id.navigation_btn).performClick();
        assertEquals("问题不能少于10个字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().table("conversations", "conversation_id").count(Store.eq("user_id", me.id)));
        assertEquals(10, Json.integer(me.profile, "health_currency", -1));
    }
}
