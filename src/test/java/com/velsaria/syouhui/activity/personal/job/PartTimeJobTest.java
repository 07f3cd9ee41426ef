/*
 * Covers the part-time invite job: joining it, the reward that a friend's registration earns, and
 * asking to withdraw that reward. The first test walks from the Me tab rows through the job,
 * wallet, invite details, withdrawal form and withdrawal history, and checks the backend tables
 * after each write. The other tests cover three edge cases: no withdrawal minimum, a shorter
 * share-text list, and a typed-in form surviving a pause. Tests that edit server.seed() restore
 * the value in a finally block, so the change does not outlast the test even when an assertion
 * fails.
 */
package com.velsaria.syouhui.activity.personal.job;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.bean.ConcreteDetails;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PartTimeJobTest extends MeTestBase {

    @Test
    public void joiningInvitingAndWithdrawingTheReward() throws Exception {
        loginNewUser();
        PersonFragment meTab = openMeTab();
        ListView meRows = (ListView) meTab.getView().findViewById(R.id.lv_me);

        waitForAnswers(); // the main screen's own loads (my invite code among them) are in
        meRows.performItemClick(null, 0, 0); // 邀请好友
        final PartTimeJobsActivity job = next(meTab.getActivity(), PartTimeJobsActivity.class);
        waitFor(() -> "圣友推广大使".equals(text(job, R.id.tv_jobs_name)));
        // the invitation it shares (to WeChat, not installed here, or QQ, whose stand-in keeps nothing) holds my invite code
        Field invitation = PartTimeJobsActivity.class.getDeclaredField("moneyShare");
        invitation.setAccessible(true);
        waitFor(() -> String.valueOf(invitation.get(job)).contains(me.inviteCode));
        assertEquals(View.VISIBLE, job.findViewById(R.id.btn_attend).getVisibility());
        click(job, R.id.btn_attend);
        waitFor(() -> job.findViewById(R.id.btn_money).getVisibility() == View.VISIBLE);
        // Joining writes one part_job_applies row for the user and swaps the join button for the
        // money button.
        assertEquals(1, server.store().table("part_job_applies").count(Store.eq("user_id", me.id)));
        // in the dialog that follows, the invitation's sheet closed unused, 分享给好友 shares the job itself
        android.app.Dialog success = dialogWith(R.id.btn_dialog_share);
        // The money button's sheet is cancelled without choosing a target before the dialog's
        // share button is tried.
        success.findViewById(R.id.btn_dialog_money).performClick();
        ShadowDialog.getLatestDialog().cancel();
        success.findViewById(R.id.btn_dialog_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_shared_qq).performClick();
        // Sharing the job to QQ records which content was shared in the preferences' modify value.
        assertEquals("share_part_time_activities", new AppSharePreference(job).getModify());
        JsonObject application = server.store().table("part_job_applies").first(Store.eq("user_id", me.id));
        // The application row stores the same name that the Me tab shows for the user.
        assertEquals(text(meTab.getView(), R.id.personal_name), Json.str(application, "apply_user_name"));

        // a friend registers with my invite code and logs in
        Accounts.Account friend = server.accounts().create("13822223333", "123456");
        // invitedBy is set before openSession, which ties the friend to the user's code. The
        // wallet then counts one invite, worth 5.0 pending.
        friend.invitedBy = me.inviteCode;
        server.accounts().openSession(friend);

        meRows.performItemClick(null, 1, 1); // 我的钱包
        ActivityController<MyMoneyBallActivity> walletScreen = nextController(meTab.getActivity(), MyMoneyBallActivity.class);
        final MyMoneyBallActivity wallet = walletScreen.get();
        waitFor(() -> "5.0".equals(text(wallet, R.id.tv_wait_withdraw_cash_money)));
        assertEquals("1人", text(wallet, R.id.tv_invite_count));

        click(wallet, R.id.tv_invite_details);
        ConcreteDetailsActivity invites = next(wallet, ConcreteDetailsActivity.class);
        final ListView invited = (ListView) invites.findViewById(R.id.details_list);
        waitFor(() -> items(invited).size() == 1);
        ConcreteDetails one = (ConcreteDetails) invited.getAdapter().getItem(0);
        // The friend's mobile comes back with its middle digits masked, and a reward_status of 1.
        assertEquals("138****3333", one.getInvited_mobile());
        assertEquals(1, one.getReward_status());

        click(wallet, R.id.tv_apply_wait_withdraw_cash);
        ApplyWithdrawCashActivity withdraw = next(wallet, ApplyWithdrawCashActivity.class);
        click(withdraw, R.id.rb_pay); // 支付宝
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) withdraw.findViewById(R.id.et_mobile)).setText("13912345678");
        ((EditText) withdraw.findViewById(R.id.et_pay_account_number)).setText("wang_alipay");
        ((EditText) withdraw.findViewById(R.id.et_pay_account_again_number)).setText("wang_alipay");
        click(withdraw, R.id.confirm);
        // The confirmation dialog's finish button is what closes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish).performClick();
        waitFor(withdraw::isFinishing);

        JsonObject asked = server.store().table("withdrawals").first(Store.eq("user_id", me.id));
        // The whole 5.0 pending is asked for, and settlement_type 1 is stored for the rb_pay
        // choice.
        assertEquals(5.0, Double.parseDouble(Json.str(asked, "withdrawals_cash")), 0.001);
        assertEquals("wang_alipay", Json.str(asked, "settlement_account"));
        assertEquals(1, Json.integer(asked, "settlement_type", 0));
        // After the reload, the 5.0 has moved from pending to the checked amount, and pending
        // reads 0.0.
        walletScreen.pause().resume(); // back on the wallet, which reloads
        waitFor(() -> "5.0".equals(text(wallet, R.id.tv_check_withdraw_cash))
                && "0.0".equals(text(wallet, R.id.tv_wait_withdraw_cash_money)));

        click(wallet, R.id.tv_withdraw_cash_detail);
        WithdrawCashDetailsActivity history = next(wallet, WithdrawCashDetailsActivity.class);
        final ListView done = (ListView) history.findViewById(R.id.withdraw_cash_details_list_view);
        waitFor(() -> items(done).size() == 1);
    }

    @Test
    public void withNoMinimumSetTheRewardCanBeAskedFor() throws Exception {
        JsonObject job = server.seed().obj("part_job");
        job.addProperty("min_withdrawals_price", 0); // the operator sets no minimum
        try {
            loginNewUser();
            // The user joins by calling the backend directly, skipping the job screen.
            as(me, "partJob/applyPartJob", "job_id", 1);
            Accounts.Account friend = server.accounts().create("13822224444", "123456");
            friend.invitedBy = me.inviteCode;
            server.accounts().openSession(friend);

            final MyMoneyBallActivity wallet = start(MyMoneyBallActivity.class);
            waitFor(() -> "5.0".equals(text(wallet, R.id.tv_wait_withdraw_cash_money)));
            click(wallet, R.id.tv_apply_wait_withdraw_cash);
            // Reaching the form is the assertion here: next fails if the wallet does not start the
            // withdrawal screen.
            next(wallet, ApplyWithdrawCashActivity.class);
        } finally {
            // Puts back the seeded minimum of 5 for other tests.
            job.addProperty("min_withdrawals_price", 5);
        }
    }

    @Test
    public void withOneShareTextTheJobScreenStillShowsTheJob() throws Exception {
        JsonArray texts = server.seed().list("share_texts");
        // The entry at index 1 is removed and later appended, so after this test it sits at the
        // end of the list.
        JsonElement invitation = texts.remove(1); // the operator offers only the general share text
        try {
            loginNewUser();
            final PartTimeJobsActivity job = start(PartTimeJobsActivity.class);
            waitForAnswers();
            // With only one share text, the job name must still load.
            assertEquals("圣友推广大使", text(job, R.id.tv_jobs_name));
        } finally {
            texts.add(invitation);
        }
    }

    @Test
    public void detailsTypedInStayAfterLeavingTheAppBriefly() throws Exception {
        loginNewUser();
        // A past withdrawal row, whose details the form is expected to fill in on opening.
        server.store().table("withdrawals").insert(Json.obj("user_id", me.id, "applicant_name", "王小明",
                "applicant_mobile", "13912345678", "settlement_type", 1, "settlement_account", "wang_alipay"));
        ActivityController<ApplyWithdrawCashActivity> screen =
                Robolectric.buildActivity(ApplyWithdrawCashActivity.class).setup();
        final ApplyWithdrawCashActivity withdraw = screen.get();
        waitFor(() -> "王小明".equals(text(withdraw, R.id.et_name))); // the last withdrawal's details
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("王大明");
        // Pausing and resuming must not reload the past details over the name the user just
        // edited.
        screen.pause().resume();
        waitForAnswers();
        assertEquals("王大明", text(withdraw, R.id.et_name));
        // This screen was built directly rather than through start, so it is torn down here
        // instead of by closeScreens.
        screen.pause().stop().destroy();
    }
}
