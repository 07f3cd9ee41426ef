/*
 * Checks two rules of the chat screen itself. A new Intent for the chat already open keeps the
 * screen, while one for a different target finishes it and starts a fresh chat with that target.
 * Closing a chat with a care centre brings up a rating dialog that refuses to submit without a
 * comment. With a comment, the conversation's status changes and the comment appears on the
 * centre's page.
 */
package com.velsaria.syouhui.activity.find.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat screen's own rules: one chat at a time, and a centre's rating needs a comment. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends BackendTestBase {

    /**
     * Builds the Intent every chat in these tests is opened with: the IM target and the
     * conversation status.
     */
    private static Intent chatWith(String target, int status) {
        return new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
                .putExtra("target", target).putExtra("status", status);
    }

    @Test
    public void anIntentForAnotherChatReplacesTheScreenAndOneForTheSameKeepsIt() throws Exception {
        login("13800000701");
        ActivityController<ChartActivity> controller =
                Robolectric.buildActivity(ChartActivity.class, chatWith("doctor0000000001", 1)).setup();
        // Same target as the running screen, so it has to stay open.
        controller.newIntent(chatWith("doctor0000000001", 1));
        assertFalse(controller.get().isFinishing());
        Intent other = chatWith("doctor0000000004", 1);
        controller.newIntent(other);
        // A different target finishes this screen and starts another ChartActivity carrying the
        // new target, so only one chat is open at a time.
        assertTrue(controller.get().isFinishing());
        assertEquals("doctor0000000004", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("target"));
    }

    @Test
    public void aCentreIsRatedOnlyWithACommentWhichThenShowsOnItsPage() throws Exception {
        Accounts.Account me = login("13800000702");
        me.profile.addProperty("health_currency", 15);
        // the customer-service id the main screen stores (application/getKefuID)
        new ExchangeInfoSharePreference(RuntimeEnvironment.getApplication()).putCustomId(10000).apply();
        // The question to section 1 creates the conversation that the chat with section0000000001
        // then closes.
        as(me, "user/askSectionQuestion",
                "section_id", "1", "title", "请问周末可以安排透析吗？需要提前多久预约？");
        ChartActivity chart = open(ChartActivity.class, chatWith("section0000000001", 1));
        TextView name = (TextView) chart.findViewById(R.id.tv_name);
        waitFor(() -> "北京协和医院血液净化中心".equals(name.getText().toString()));

        assertEquals(View.VISIBLE, ChartActivity.mAppBtn.getVisibility());
        assertEquals("关闭对话", ChartActivity.mAppBtn.getText().toString());
        ChartActivity.mAppBtn.performClick();
        Dialog rate = dialogWith(R.id.edit_comment);
        rate.findViewById(R.id.rb_good).performClick();
        // A rating without a comment is refused with a toast, and the stored status stays at 1.
        rate.findViewById(R.id.confirm).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        Store.Table conversations = server.store().table("conversations", "conversation_id");
        JsonObject conversation = conversations.first(Store.eq("user_id", me.id));
        assertEquals(1, Json.integer(conversation, "status", 0));

        ((EditText) rate.findViewById(R.id.edit_comment)).setText("护士很耐心，环境干净");
        rate.findViewById(R.id.confirm).performClick();
        // With the comment filled in, confirming closes the chat, and the stored status becomes
        // 992.
        waitFor(chart::isFinishing);
        assertEquals(992, Json.integer(conversations.byId(Json.integer(conversation, "conversation_id", 0)), "status", 0));

        Intent page = new Intent(RuntimeEnvironment.getApplication(), DepartmentActivity.class).putExtra("section_id", 1);
        DepartmentActivity centre = open(DepartmentActivity.class, page);
        ListView reviews = (ListView) centre.findViewById(R.id.comment_list);
        // The header counts one review and the list holds exactly one item, so the comment has to
        // appear exactly once.
        waitFor(() -> find(reviews, TextView.class, "科室点评(1条)") != null && items(reviews).size() == 1);
        assertTrue(find(reviews, TextView.class, "护士很耐心，环境干净") != null);
    }
}
