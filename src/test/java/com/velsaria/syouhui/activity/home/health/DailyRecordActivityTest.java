/*
 * Checks the daily health report's row count and start date as the picked range changes from the
 * default week to a month. It also checks that opening the report credits a coin task on the
 * server. reading saves one local LitePal reading for a user and date, and DateRangeRulesTest
 * reuses it; healthReport walks from the main screen to the report screen.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DailyRecordActivityTest extends BackendTestBase {

    /**
     * Saves one valid reading with fixed pulse, temperature and weight. The date and the record
     * date are set to the same day, and only the pressure pair varies between callers.
     */
    static void reading(int uid, String date, int high, int low) {
        sws_physiological_signs s = new sws_physiological_signs();
        s.setUserId(uid);
        s.setDate(date);
        s.setRecord_date(date);
        s.setTime_type(0);
        s.setHypertension(high);
        s.setHypotension(low);
        s.setHeart_rate(70);
        s.setTemperature(36.5);
        s.setWeight(60.0);
        s.setIsValid(1);
        s.setStatus(1);
        s.save();
    }

    /** Record tab -> its first date: the health report screen. */
    static HealthReportActivity healthReport() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        ((GridView) main.findViewById(R.id.home_date)).performItemClick(null, 0, 0);
        // Opens the screen from the intent the grid tap started, so the report receives the extras
        // the app itself sends.
        return open(HealthReportActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Record tab -> health report -> daily report: the last week by default, then the last month. */
    @Test
    public void reportFollowsThePickedRange() throws Exception {
        Accounts.Account a = login("13800000004");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Readings 3 and 20 days back: only the first lies inside the default week, and both lie
        // inside a month.
        reading(a.id, DateUtils.getDateBefore(today, 3), 130, 85);
        reading(a.id, DateUtils.getDateBefore(today, 20), 125, 80);

        HealthReportActivity report = healthReport();
        report.findViewById(R.id.health_report).performClick();
        DailyRecordActivity daily = open(DailyRecordActivity.class, shadowOf(report).getNextStartedActivity());

        ListView list = (ListView) daily.findViewById(R.id.daily_list);
        // One row, the reading from 3 days ago, and a start date 7 days before today confirm the
        // week default.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(DateUtils.getDateBefore(today, 7), ((TextView) daily.findViewById(R.id.tv_start_date)).getText().toString());

        daily.findViewById(R.id.tv_date).performClick();
        Dialog ranges = ShadowDialog.getLatestDialog();
        ((NumberPicker) ranges.findViewById(R.id.dates_name)).setValue(1);
        // Picker value 1 is the month preset; saving it moves the start one month back and brings
        // in the 20-day reading.
        ranges.findViewById(R.id.sel_date_save).performClick();
        assertEquals(DateUtils.getMonthBefore(today, 1), ((TextView) daily.findViewById(R.id.tv_start_date)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        // The coin credit is made asynchronously on the server, so the test polls until there is
        // exactly one coin_log row with task 91 for this user.
        waitFor(() -> server.store().table("coin_log").count(Store.and(Store.eq("user_id", a.id), Store.eq("task_id", 91))) == 1);
    }
}
