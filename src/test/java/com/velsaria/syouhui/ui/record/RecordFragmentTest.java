/*
 * Checks what MainActivity's Record tab shows. The first test seeds the same reading in LitePal
 * and in the server's physiological table, dated today so it falls in this month. It then reads
 * the summary sentence, today's card and the four-entry grid. The second test opens the tab with
 * nobody logged in, logs in, saves a reading and posts a BaseEvent on the default EventBus. It
 * then counts the receivers registered for the "synchronous" action. Both tests wait for the
 * summary text to contain 本月 before reading anything.
 */
package com.velsaria.syouhui.ui.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.HomeDate;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest extends BackendTestBase {

    /** The Record tab: this month's figures from the stand-in, today's last reading, the four entries. */
    @Test
    public void recordTabShowsMonthTodayAndGrid() throws Exception {
        Accounts.Account a = login("13800000001");
        // Today's date in yyyy-MM-dd, so the reading counts both for this month and for today's
        // card.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        sws_physiological_signs s = new sws_physiological_signs();
        s.setUserId(a.id);
        s.setDate(today);
        s.setRecord_date(today + " 08:10");
        s.setTime_type(0);
        // With 150/95 as the only reading, the summary reports one abnormal fluctuation, whereas
        // 120/75 in PhysiologicalActivityTest is described as normal.
        s.setHypertension(150);
        s.setHypotension(95);
        s.setHeart_rate(72);
        s.setWeight(60.5);
        s.setIsValid(1);
        s.setStatus(1);
        s.save();
        JsonObject synced = new JsonObject();
        synced.addProperty("uid", String.valueOf(a.id));
        synced.addProperty("record_date", today);
        synced.addProperty("time_type", "0");
        synced.addProperty("hypertension", "150");
        synced.addProperty("hypotension", "95");
        // Values on the server row are strings, as in the synced rows checked in
        // PhysiologicalActivityTest.
        server.store().table("physiological").insert(synced);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        final TextView summary = (TextView) main.findViewById(R.id.tv_add_data);
        waitFor(() -> summary.getText().toString().contains("本月"));

        // The whole sentence is compared, so any change in wording or punctuation fails here.
        assertEquals("你本月共记录了1次血压,数据波动异常1次\n超出了100%的圣友", summary.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_data).getVisibility());
        // time_type 0 is shown as 早间; in the second test, 2 is shown as 晚间.
        assertEquals("早间", ((TextView) main.findViewById(R.id.tv_record_data_time)).getText().toString());
        assertEquals("150/95\n血压 mm/Hg", ((TextView) main.findViewById(R.id.tv_pressure)).getText().toString());
        assertEquals("72\n心率 次/分", ((TextView) main.findViewById(R.id.tv_heart_rate)).getText().toString());
        GridView grid = (GridView) main.findViewById(R.id.home_date);
        assertEquals(4, grid.getAdapter().getCount());
        // Of the four grid entries, index 2 is the one named 用药计划.
        assertEquals("用药计划", ((HomeDate) grid.getAdapter().getItem(2)).getName());
    }

    /** Logging in while the app runs refreshes the Record tab with the user's readings, without registering its receiver again. */
    @Test
    public void recordTabRefreshesAfterLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        // With nobody logged in, the card is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_data).getVisibility());

        Accounts.Account a = login("13800000010");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        sws_physiological_signs s = new sws_physiological_signs();
        s.setUserId(a.id);
        s.setDate(today);
        s.setTime_type(2);
        s.setHypertension(118);
        s.setHypotension(76);
        s.setHeart_rate(66);
        s.setWeight(58.0);
        s.setIsValid(1);
        s.save();
        // Posting this event is what starts the refresh awaited below; the test opens no login
        // screen.
        EventBus.getDefault().post(new BaseEvent("LoginActivity", 115, null));
        final TextView summary = (TextView) main.findViewById(R.id.tv_add_data);
        waitFor(() -> summary.getText().toString().contains("本月"));

        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_data).getVisibility());
        assertEquals("晚间", ((TextView) main.findViewById(R.id.tv_record_data_time)).getText().toString());
        // Counts every receiver registered in the application for the "synchronous" action.
        // Exactly one means the refresh registered no second receiver.
        int receivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("synchronous")) {
                receivers++;
            }
        }
        assertEquals(1, receivers);
    }
}
