/*
 * Checks that the Me tab's contact-customer-service row opens a chat with the customer-service
 * account and that typed messages reach the backend. The tab first fetches the customer-service id
 * into shared preferences. The test then finds the row by name in the service list's adapter. The
 * chat started from the tab's activity sends an opening greeting before the user's own text.
 */
package com.velsaria.syouhui.activity.find.doctor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The Me tab's customer-service row: the question goes to the customer service and the chat opens. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChatTest extends MeTestBase {

    @Test
    public void theMeTabsCustomerServiceRowOpensItsChat() throws Exception {
        loginNewUser();
        PersonFragment tab = openMeTab();
        ExchangeInfoSharePreference exSp = new ExchangeInfoSharePreference(RuntimeEnvironment.getApplication());
        // The row can open the chat only after the id 10000 has been fetched and stored.
        waitFor(() -> exSp.getCustomId() == 10000);
        ListView service = (ListView) tab.getView().findViewById(R.id.lv_service);
        int row = 0;
        // Scans adapter rows by their name entry; if no such row exists, the index runs past the
        // adapter's end and the test fails.
        while (!"联系客服".equals(((Map<?, ?>) service.getAdapter().getItem(row)).get("name"))) {
            row++;
        }
        service.performItemClick(service.getAdapter().getView(row, null, service), row, row);

        ChartActivity chart = next(tab.getActivity(), ChartActivity.class);
        assertEquals("康友客服", ChartActivity.mAppBarTitle.getText().toString());
        View list = chart.findViewById(R.id.message_list);
        waitFor(() -> find(chart.findViewById(R.id.tv_name), TextView.class, "康友客服") != null);
        View menu = chart.findViewById(R.id.input_menu);
        find(menu, EditText.class, null).setText("我的透析套餐订单还没有确认");
        find(menu, Button.class, "发送").performClick();
        waitFor(() -> find(list, TextView.class, "我的透析套餐订单还没有确认") != null);

        JsonObject conversation = server.store().table("conversations", "conversation_id")
                .first(Store.and(Store.eq("user_id", me.id), Store.eq("doctor_id", 10000)));
        // The customer-service conversation is stored with price 0.
        assertEquals(0, Json.integer(conversation, "price", -1));
        List<JsonObject> sent = server.store().table("chat_messages", "msg_id")
                .find(Store.eq("conversation_id", Json.integer(conversation, "conversation_id", 0)));
        // The two rows are an automatic greeting followed by the typed text, whose target is 10000
        // padded to doctor0000010000.
        assertEquals(2, sent.size());
        assertEquals("你好我有问题咨询您", Json.str(sent.get(0), "value"));
        assertEquals("doctor0000010000", Json.str(sent.get(1), "target"));
        assertEquals("我的透析套餐订单还没有确认", Json.str(sent.get(1), "value"));
    }
}
