/*
 * Drives the medicine-plan screens under Robolectric against the backend that BackendTestBase
 * provides. newPlan walks from the main screen's record tab to a new-plan screen with the drug,
 * count and dates filled in. Each test then saves through navigation_txt and reads the LitePal
 * rows stored for its own account. The first test also finds alarms on the shadow AlarmManager by
 * receiver class through alarm, fires one and follows the activities it starts. The second test
 * edits the list of reminder times before saving.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.AlarmAlertActivity;
import com.velsaria.syouhui.bean.DrugsPlan;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.receiver.CallAlarm;
import com.velsaria.syouhui.receiver.EndCallAlarm;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedicinePlanTest extends BackendTestBase {

    /** Record tab -> medicine plan -> a plan from tomorrow at 08:00: the daily alarm is set, and firing it opens the reminder;
     * the plan's end edited ten days on moves its end alarm with it. */
    @Test
    public void planSetsAnAlarmThatOpensTheReminder() throws Exception {
        // Each test logs in its own account, and every later query filters on a.id, so only rows
        // made by this test are counted.
        Accounts.Account a = login("13800000007");
        Application app = RuntimeEnvironment.getApplication();
        Calendar start = Calendar.getInstance();
        // The start is tomorrow and the end is thirty days from today; the daily alarm is expected
        // on the start date itself.
        start.add(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 30);
        RemindedUseMedicineActivity plan = newPlan("缬沙坦", start, end);
        // A single reminder time is added before saving, and the alarm check below expects it at
        // 08:00.
        plan.findViewById(R.id.add_plan).performClick();
        // navigation_txt saves the plan; the stored row must exist right after this click.
        plan.findViewById(R.id.navigation_txt).performClick();

        List<DrugsPlan> saved = DataSupport.where("uid = ?", String.valueOf(a.id)).find(DrugsPlan.class);
        assertEquals(1, saved.size());
        assertEquals("缬沙坦", saved.get(0).getDrugs_name());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = alarm(alarms, CallAlarm.class);
        assertNotNull(daily);
        // The expected trigger is the start date with the time forced to 08:00:00.000. For
        // example, if tomorrow is the 5th, the alarm must be at 08:00 on the 5th and repeat every
        // INTERVAL_DAY.
        Calendar at = (Calendar) start.clone();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), daily.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

        // the alarm fires
        daily.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The alert is built from the intent the receiver started, so the drug name it shows comes
        // from that intent.
        AlarmAlertActivity shown = open(AlarmAlertActivity.class, alert);
        assertEquals("缬沙坦", ((TextView) shown.findViewById(R.id.tv_alarm_drug_name)).getText().toString());

        // back on the plan list, the plan is edited to end ten days later
        MedicinePlanActivity list = Robolectric.buildActivity(MedicinePlanActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.medcine_plan_list);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        FixMedicinePlanActivity fix = open(FixMedicinePlanActivity.class, shadowOf(list).getNextStartedActivity());
        // The end moves from 30 to 40 days ahead, and the same date is then picked in the dialog.
        end.add(Calendar.DAY_OF_MONTH, 10);
        fix.findViewById(R.id.ll_plan_end_time).performClick();
        pickDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), R.id.birth_confirm);
        fix.findViewById(R.id.navigation_txt).performClick();
        // The end alarm is expected at 23:30:00 on the new end date. Milliseconds are cleared
        // separately because this set call leaves the ones Calendar.getInstance carried.
        end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 23, 30, 0);
        end.set(Calendar.MILLISECOND, 0);
        // alarm returns null when no EndCallAlarm is scheduled, so a missing end alarm fails here
        // with a NullPointerException rather than an assertion message.
        assertEquals(end.getTimeInMillis(), alarm(alarms, EndCallAlarm.class).triggerAtTime);
    }

    /** Three reminder times, the last and the first removed, then two added again: the plan keeps 08:00, 12:30 and 18:00, each once. */
    @Test
    public void removedReminderTimesComeBackOnAdd() throws Exception {
        Accounts.Account a = login("13800000017");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 30);
        RemindedUseMedicineActivity plan = newPlan("碳酸钙", start, end);

        // add_medicine is the list of reminder times; each add_plan click appends one row.
        ListView times = (ListView) plan.findViewById(R.id.add_medicine);
        for (int i = 0; i < 3; i++) {
            plan.findViewById(R.id.add_plan).performClick();
        }
        // The third row is removed before the first, so index 2 still points at the last row;
        // removing index 0 first would shift it.
        times.getAdapter().getView(2, null, times).findViewById(R.id.iv_reduce).performClick();
        times.getAdapter().getView(0, null, times).findViewById(R.id.iv_reduce).performClick();
        // Two adds after two removals bring the list back to three rows. The assertion requires
        // these to be the two removed times, not repeats of the kept one.
        plan.findViewById(R.id.add_plan).performClick();
        plan.findViewById(R.id.add_plan).performClick();
        plan.findViewById(R.id.navigation_txt).performClick();

        List<String> saved = new java.util.ArrayList<>();
        for (DrugsPlanDay time : DataSupport.where("uid = ?", String.valueOf(a.id)).find(DrugsPlanDay.class)) {
            saved.add(time.getMedication_time());
        }
        // The stored order is not asserted. Zero-padded HH:mm strings sort as times, so the sorted
        // list can be compared directly.
        java.util.Collections.sort(saved);
        assertEquals(java.util.Arrays.asList("08:00", "12:30", "18:00"), saved);
    }

    /** Record tab -> medicine plan -> +: the new plan's screen with the drug named and counted and its dates picked. */
    private static RemindedUseMedicineActivity newPlan(String drug, Calendar start, Calendar end) throws Exception {
        // Each call builds a new MainActivity; grid item 2 on the record tab opens the plan list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        ((GridView) main.findViewById(R.id.home_date)).performItemClick(null, 2, 2);
        // open builds each next screen from the intent the previous one started.
        MedicinePlanActivity plans = open(MedicinePlanActivity.class, shadowOf(main).getNextStartedActivity());
        plans.findViewById(R.id.rl_addMedcinePlan).performClick();
        RemindedUseMedicineActivity plan = open(RemindedUseMedicineActivity.class, shadowOf(plans).getNextStartedActivity());
        // The name row opens a dialog; the drug is typed into edit_sign and confirmed.
        plan.findViewById(R.id.medicine_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_sign)).setText(drug);
        name.findViewById(R.id.sign_confirm).performClick();
        plan.findViewById(R.id.ll_medicine_count).performClick();
        // The count dialog is confirmed without changes, keeping whatever count it starts with.
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_confirm).performClick();
        plan.findViewById(R.id.ll_plan_start_time).performClick();
        // The picked date is passed to pickDate with Calendar's zero-based month unchanged and
        // confirmed with birth_confirm.
        pickDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), R.id.birth_confirm);
        plan.findViewById(R.id.ll_plan_end_time).performClick();
        pickDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), R.id.birth_confirm);
        return plan;
    }

    /** The scheduled alarm that wakes receiver (null when none). */
    static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, Class<?> receiver) {
        // This is a linear scan over scheduled alarms, matched by the class name the
        // PendingIntent's saved intent targets. With two alarms for one receiver, only the one
        // listed first is returned.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
