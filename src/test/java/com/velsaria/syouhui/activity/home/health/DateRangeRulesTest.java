/*
 * Pins the date-range rules of the daily report screen without the backend base class. A fixed
 * user id is set on the application, two readings 40 and 100 days old are saved, and the screen is
 * built directly. pickDate clicks a date field and answers the date dialog, while text and rows
 * read the screen back. Each test then checks labels, toasts and row counts after every pick.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.tool.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The date range of the daily health report: preset ranges follow the end date, a custom range keeps start <= end. */
@RunWith(RobolectricTestRunner.class)
public class DateRangeRulesTest {

    /**
     * Today in the same yyyy-MM-dd form the screen shows, so date texts compare as plain strings.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private DailyRecordActivity daily;

    @Before
    public void readings() {
        // Sets the session user to 10001, the id the readings below are saved under, so the screen
        // loads them.
        MyApplication.getInstance().setBaseParams("token", 10001, "sess");
        DailyRecordActivityTest.reading(10001, DateUtils.getDateBefore(today, 40), 120, 80);
        DailyRecordActivityTest.reading(10001, DateUtils.getDateBefore(today, 100), 120, 80);
        daily = Robolectric.buildActivity(DailyRecordActivity.class).setup().get();
    }

    private void pickDate(int view, String date) {
        daily.findViewById(view).performClick();
        String[] ymd = date.split("-");
        // The dialog takes a zero-based month, hence the minus one: month 3 in the text goes in as
        // 2.
        BackendTestBase.pickDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), R.id.birth_confirm);
    }

    private String text(int id) {
        return ((TextView) daily.findViewById(id)).getText().toString();
    }

    private int rows() {
        return ((ListView) daily.findViewById(R.id.daily_list)).getAdapter().getCount();
    }

    @Test
    public void aPresetRangeMovesWithItsEndDate() {
        daily.findViewById(R.id.tv_date).performClick();
        Dialog ranges = ShadowDialog.getLatestDialog();
        ((NumberPicker) ranges.findViewById(R.id.dates_name)).setValue(2);
        ranges.findViewById(R.id.sel_date_save).performClick();
        // Value 2 picks the three-month preset; only the 40-day reading falls inside it, so there
        // is one row.
        assertEquals("三个月", text(R.id.tv_date));
        assertEquals(1, rows());

        // Moving the end back 30 days keeps the preset, so the start becomes three months before
        // the new end, about 120 days ago. That range now takes in the 100-day reading too.
        String end = DateUtils.getDateBefore(today, 30);
        pickDate(R.id.tv_end_date, end);
        assertEquals(end, text(R.id.tv_end_date));
        assertEquals(DateUtils.getMonthBefore(end, 3), text(R.id.tv_start_date));
        assertEquals(2, rows());
    }

    @Test
    public void aCustomRangeKeepsItsStartBeforeItsEnd() {
        // A start of tomorrow lies after today's end, so it is refused with a toast and the start
        // stays at the default week's today minus 7.
        pickDate(R.id.tv_start_date, DateUtils.getDateBefore(today, -1));
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(DateUtils.getDateBefore(today, 7), text(R.id.tv_start_date));

        String start = DateUtils.getDateBefore(today, 50);
        // A valid start 50 days back switches the label to custom and covers only the 40-day
        // reading.
        pickDate(R.id.tv_start_date, start);
        assertEquals("自定义", text(R.id.tv_date));
        assertEquals(start, text(R.id.tv_start_date));
        assertEquals(1, rows());

        // An end 60 days back falls before the start 50 days back, so it is refused and the end
        // stays at today.
        pickDate(R.id.tv_end_date, DateUtils.getDateBefore(today, 60));
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(R.id.tv_end_date));
    }
}
