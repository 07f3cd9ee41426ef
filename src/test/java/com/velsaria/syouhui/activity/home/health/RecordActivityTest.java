/*
 * Seeds two local lab sheets in different months through sheet and opens the lab indicator table
 * from the health report screen. The table must list only the picked month's groups: the current
 * month first, then an earlier month chosen through the date picker.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.bean.SwsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends BackendTestBase {

    /** A lab sheet of checkDate with one value of group cid (e.g. 101 renal) and marker ccid. */
    static void sheet(int uid, String lid, String checkDate, String cid, String ccid, String value) {
        // One SwsExaminationList row is dated 10:00 on checkDate, and one PhysicalExaminationDate
        // value is tied to it by the same lid; uid is written as a string in both.
        new SwsExaminationList(String.valueOf(uid), lid, checkDate + " 10:00:00", 1, 1, "0", "医院", 0, "", checkDate).save();
        new PhysicalExaminationDate(String.valueOf(uid), cid, ccid, value, lid, 1, 1, "", "", 0, "", 1, 100, 0, 0, "", 0, 0, "").save();
    }

    /** Record tab -> health report -> lab indicators: this month's sheet in the table, then an earlier month picked. */
    @Test
    public void tableShowsThePickedMonth() throws Exception {
        Accounts.Account a = login("13800000006");
        Calendar now = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The current month's sheet holds group 101 with value 120.0.
        sheet(a.id, "1001", day.format(now.getTime()), "101", "10101", "120.0");
        Calendar earlier = Calendar.getInstance();
        // The month is moved back two before the day is set to 10, so a month-end date cannot
        // spill over. For example, May 31 becomes March 31 and then March 10, always outside the
        // current month.
        earlier.add(Calendar.MONTH, -2);
        earlier.set(Calendar.DAY_OF_MONTH, 10);
        sheet(a.id, "1002", day.format(earlier.getTime()), "103", "10301", "4.1");

        // healthReport from DailyRecordActivityTest reaches the health report screen from the main
        // screen.
        HealthReportActivity report = DailyRecordActivityTest.healthReport();
        report.findViewById(R.id.checkRecord_report).performClick();
        RecordActivity record = open(RecordActivity.class, shadowOf(report).getNextStartedActivity());

        ListView table = (ListView) record.findViewById(R.id.renal_friend_list);
        // Only the current month's group is listed at first.
        assertEquals(1, table.getAdapter().getCount());
        assertEquals("101", ((SwsItem) table.getAdapter().getItem(0)).getProjectId());

        record.findViewById(R.id.navigation_date).performClick();
        // Picking a day in the earlier month reloads the table, and the title then shows only year
        // and month.
        pickDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), 10, R.id.birth_confirm);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(earlier.getTime()),
                ((TextView) record.findViewById(R.id.navigation_date)).getText().toString());
        assertEquals(1, table.getAdapter().getCount());
        assertEquals("103", ((SwsItem) table.getAdapter().getItem(0)).getProjectId());
        // The value stored as the string "4.1" is shown unchanged.
        assertEquals("4.1", ((SwsItem) table.getAdapter().getItem(0)).getSwsValueList().get(0).getProjectValue());
    }
}
