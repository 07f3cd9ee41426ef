/*
 * Checks message-centre rules that span screens, using CommunityTestBase helpers. In the first
 * test, activity is seeded through marked, and a push with type_id 6 makes the app store the
 * user's messages as LitePal TypeMessage rows, which the hug and despise lists then read. The
 * second test loads mailbox notices from the backend and follows one into the detail page's
 * WebView.
 */
package com.velsaria.syouhui.activity.home.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.community.MailDetailActivity;
import com.velsaria.syouhui.activity.home.community.MailboxActivity;
import com.velsaria.syouhui.bean.Mail;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.receiver.PushReceiver;
import com.velsaria.syouhui.ui.CommunityTestBase;
import com.velsaria.syouhui.ui.share.message.MyDespiseActivity;
import com.velsaria.syouhui.ui.share.message.MyHugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest extends CommunityTestBase {

    /** Deleting a hug or a despise message marks its own kind deleted, so it stays gone when the list opens again. */
    @Test
    public void deletedHugAndDespiseMessagesStayDeleted() throws Exception {
        Accounts.Account me = user("13800000071", "小林");
        Accounts.Account wang = other("13800000072", "老王");
        marked(me, 1, "透析日记", wang, 3);
        marked(me, 4, "排队三小时", wang, 2);
        // A push with action 10001 and a type_id 6 payload starts the fetch. Four stored
        // TypeMessage rows for this user show it has finished.
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent()
                .putExtra("action", 10001).putExtra("payload", "{\"type_id\":6}".getBytes(StandardCharsets.UTF_8)));
        waitFor(() -> DataSupport.where("userId = ?", String.valueOf(me.id)).count(TypeMessage.class) == 4);

        // The same steps run for both lists, each starting with one row; footer views are left out
        // of the count.
        for (Class<? extends Activity> list : java.util.Arrays.asList(MyHugActivity.class, MyDespiseActivity.class)) {
            ListView messages = (ListView) open(list, new Intent()).findViewById(R.id.like_list);
            assertEquals(1, messages.getAdapter().getCount() - messages.getFooterViewsCount());
            // A long press on row 0 followed by confirm deletes that message.
            messages.getOnItemLongClickListener().onItemLongClick(messages, row(messages, 0), 0, 0);
            confirm();
            // A fresh instance rereads stored state, so zero rows proves the deletion lasted.
            // Because the hug list is handled first, the despise list still showing one row proves
            // the hug deletion left it alone.
            ListView again = (ListView) open(list, new Intent()).findViewById(R.id.like_list);
            assertEquals(list.getSimpleName(), 0, again.getAdapter().getCount() - again.getFooterViewsCount());
        }
    }

    /** The mailbox hands its detail page a Mail: the page shows that notice's text. */
    @Test
    public void aMailboxNoticeShowsItsText() throws Exception {
        user("13800000073", "小林");
        MailboxActivity mailbox = open(MailboxActivity.class, new Intent());
        ListView mails = (ListView) mailbox.findViewById(R.id.mail_list);
        // The wait ends when two notices are loaded, footers excluded; the second one's title is
        // checked and then it is opened.
        waitFor(() -> mails.getAdapter().getCount() - mails.getFooterViewsCount() == 2);
        assertEquals("欢迎来到圣友会", ((Mail) mails.getAdapter().getItem(1)).getNoticeTitle());
        clickRow(mails, 1);
        MailDetailActivity detail = open(MailDetailActivity.class, next(mailbox));
        WebView page = (WebView) detail.findViewById(R.id.web_result);
        // The WebView gets its content asynchronously, and the loaded data must equal the notice
        // text exactly.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("在这里记录健康数据、学习肾病知识、结识病友。", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
