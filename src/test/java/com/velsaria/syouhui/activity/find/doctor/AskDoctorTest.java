/*
 * Walks one user through a paid question to a doctor from start to finish, each screen opened from
 * the Intent the previous one started. The ask button on the doctor page shows a price dialog, and
 * confirming it starts the question screen. Submitting the question charges coins, creates a
 * conversation and starts the chat. A message typed in the chat lands both in the backend's
 * message table and in the IM SDK's local conversation, and closing the chat with a rating updates
 * the stored conversation.
 */
package com.velsaria.syouhui.activity.find.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AskDoctorTest extends BackendTestBase {

    @Test
    public void askForCoinsThenChatCloseAndRate() throws Exception {
        Accounts.Account me = login("13800000301");
        // With 30 coins and a price of 5 the ask is allowed, so the priced confirm dialog appears
        // rather than a refusal, and the balance later reads 30 − 5 = 25.
        me.profile.addProperty("health_currency", 30);
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), DoctorInfoActivity.class).putExtra("doctorId", 4);
        DoctorInfoActivity info = open(DoctorInfoActivity.class, profile);
        TextView name = (TextView) info.findViewById(R.id.doctor_name);
        // The doctor's profile loads asynchronously, so the test waits for the name before
        // pressing ask; otherwise it would act on an unloaded page.
        waitFor(() -> "陈立".equals(name.getText().toString()));

        // the check-ask dialog tells the price
        info.findViewById(R.id.doctor_ask).performClick();
        waitFor(() -> dialogWith(R.id.title_text) != null);
        Dialog check = dialogWith(R.id.title_text);
        assertEquals("咨询将消耗5健康币", ((TextView) check.findViewById(R.id.title_text)).getText().toString());
        check.findViewById(R.id.confirm).performClick();
        Intent ask = shadowOf(info).getNextStartedActivity();
        assertEquals(AskQuestionActivity.class.getName(), ask.getComponent().getClassName());

        // the question
        AskQuestionActivity question = open(AskQuestionActivity.class, ask);
        waitFor(() -> "陈立".equals(((TextView) question.findViewById(R.id.tv_name)).getText().toString()));
        ((EditText) question.findViewById(R.id.et_send)).setText("透析后血压偏低，需要调整干体重吗？");
        question.findViewById(R.id.navigation_btn).performClick();
        waitFor(question::isFinishing);
        assertEquals(25, Json.integer(me.profile, "health_currency", -1));
        // Exactly one coin-log row for this user with type 2 and amount 5 must exist, so a second
        // charge for the same question fails here.
        assertEquals(1, server.store().table("coin_log").count(Store.and(Store.eq("user_id", me.id),
                Store.eq("type", 2), Store.eq("health_currency", 5))));
        Store.Table conversations = server.store().table("conversations", "conversation_id");
        JsonObject conversation = conversations.first(Store.and(Store.eq("user_id", me.id), Store.eq("doctor_id", 4)));
        assertEquals(1, Json.integer(conversation, "status", 0));

        // the chat: a text message goes to the backend and into the IM conversation
        Intent chat = shadowOf(question).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
        ChartActivity chart = open(ChartActivity.class, chat);
        View menu = chart.findViewById(R.id.input_menu);
        // The question itself is the conversation's first message, so it has to show in the list
        // before the new text is sent.
        waitFor(() -> find(chart.findViewById(R.id.message_list), TextView.class, "透析后血压偏低，需要调整干体重吗？") != null);
        find(menu, EditText.class, null).setText("今天透析后头晕");
        find(menu, Button.class, "发送").performClick();
        Store.Table messages = server.store().table("chat_messages", "msg_id");
        Store.Where ours = Store.eq("conversation_id", Json.integer(conversation, "conversation_id", 0));
        // The two rows are the question from the question screen and the text just sent; get(1)
        // below relies on find returning them in that order.
        waitFor(() -> messages.count(ours) == 2);
        assertEquals("今天透析后头晕", Json.str(messages.find(ours).get(1), "value"));
        waitFor(() -> find(chart.findViewById(R.id.message_list), TextView.class, "今天透析后头晕") != null);
        // The IM conversation id is "doctor" followed by the doctor id padded to ten digits, so 4
        // becomes doctor0000000004.
        List<EMMessage> held = EMChatManager.getInstance().getConversation("doctor0000000004").getAllMessages();
        assertEquals("今天透析后头晕", ((TextMessageBody) held.get(held.size() - 1).getBody()).getMessage());

        // close and rate
        assertEquals("关闭对话", ChartActivity.mAppBtn.getText().toString());
        ChartActivity.mAppBtn.performClick();
        Dialog rate = dialogWith(R.id.rb_very_good);
        rate.findViewById(R.id.rb_very_good).performClick();
        rate.findViewById(R.id.confirm).performClick();
        waitFor(chart::isFinishing);
        JsonObject closed = conversations.byId(Json.integer(conversation, "conversation_id", 0));
        // Confirming the rating moves the stored status from 1 to 992, and the very-good choice is
        // saved as star 5.
        assertEquals(992, Json.integer(closed, "status", 0));
        assertEquals(5, Json.integer(closed, "star", 0));
    }
}
