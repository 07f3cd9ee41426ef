/*
 * Checks the path from the message centre to an existing doctor chat. The user first asks doctor 1
 * through the backend, and a sent text message is saved in the IM SDK, so the list has both a
 * conversation and a last message to show. The centre's chat row then opens the conversation list,
 * and the list's first row opens the chat.
 */
package com.velsaria.syouhui.activity.find.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.notice.ConversationListActivity;
import com.velsaria.syouhui.activity.home.notice.MyMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends BackendTestBase {

    @Test
    public void messageCentreListsMyConversationAndOpensIt() throws Exception {
        Accounts.Account me = login("13800000401");
        me.profile.addProperty("health_currency", 10);
        // earlier: the user asked 王小雨 (doctor 1); the IM keeps the question, as AskQuestionActivity saves it
        String question = "肌酐升高了需要复查吗，平时饮食要注意什么？";
        as(me, "user/askQuestion",
                "doctor_id", "1", "title", question);
        // Built as already sent, with status SUCCESS and receipt doctor0000000001, so it joins
        // that doctor's IM conversation as its last message.
        EMMessage asked = EMMessage.createSendMessage(EMMessage.Type.TXT);
        asked.addBody(new TextMessageBody(question));
        asked.setReceipt("doctor0000000001");
        asked.status = EMMessage.Status.SUCCESS;
        EMChatManager.getInstance().saveMessage(asked, true);

        Activity centre = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        centre.findViewById(R.id.chat_layout).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), open.getComponent().getClassName());

        Activity conversations = open(ConversationListActivity.class, open);
        ListView list = (ListView) conversations.findViewById(R.id.list);
        // Both the doctor's name and the question text must appear, so the row combines backend
        // data with the IM message.
        waitFor(() -> find(list, TextView.class, "王小雨") != null && find(list, TextView.class, question) != null);
        shadowOf(list).performItemClick(0);
        Intent chat = shadowOf(conversations).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doctor0000000001", chat.getStringExtra("target"));
        // The list opens the chat on the waiting conversation with status 1.
        assertEquals(1, chat.getIntExtra("status", 0));
    }
}
