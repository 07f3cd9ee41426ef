/*
 * Checks the alarms ClockUtils schedules for a medicine plan, read through Robolectric's shadow
 * AlarmManager. Each test starts from a plan that runs from tomorrow to ten days ahead, with two
 * dose times, 08:00 and 20:00. scheduled counts alarms by the receiver class their pending intent
 * targets. The tests cover cancelling, a plan whose start has passed, and the end alarm, whose
 * firing removes the daily alarms.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.velsaria.syouhui.bean.DrugsPlan;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.receiver.CallAlarm;
import com.velsaria.syouhui.receiver.EndCallAlarm;
import com.velsaria.syouhui.tool.ClockUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The reminder alarms a medicine plan rests on: daily alarms per time, cancelled when reminders stop or the plan ends. */
@RunWith(RobolectricTestRunner.class)
public class MedicineAlarmRulesTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private DrugsPlan plan;
    /**
     * Dose times of the plan, each tied to it through the plan's unique id.
     */
    private List<DrugsPlanDay> times;

    @Before
    public void plan() {
        app = RuntimeEnvironment.getApplication();
        // The shadow keeps every alarm set on the application's AlarmManager, which the counts
        // below read.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        long created = System.currentTimeMillis() / 1000;
        // The plan's unique id is the creation time in milliseconds plus 123, and each dose time
        // carries it as the link back to this plan.
        plan = new DrugsPlan(10001, String.valueOf(created * 1000 + 123), "缬沙坦", 2.0, 0,
                day.format(start.getTime()), day.format(end.getTime()), 1, 1, "", 1, "" + created, "", 0);
        times = new ArrayList<>();
        times.add(new DrugsPlanDay("08:00", 10001, plan.getUnique_id(), 1, "" + (created - 1), "", 0, "2.0 片"));
        times.add(new DrugsPlanDay("20:00", 10001, plan.getUnique_id(), 1, "" + (created - 2), "", 0, "2.0 片"));
    }

    /**
     * Counts the scheduled alarms whose saved intent names the receiver class; alarms for other
     * receivers are skipped.
     */
    private int scheduled(Class<?> receiver) {
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void turningRemindersOffCancelsTheDailyAlarms() {
        ClockUtils.setAlarmClock(app, plan, times);
        // One daily alarm per dose time, so two times give two CallAlarm alarms.
        assertEquals(2, scheduled(CallAlarm.class));
        // Cancelling with the same plan and times removes both alarms and leaves none.
        ClockUtils.cancleAlarmClock(app, plan, times);
        assertEquals(0, scheduled(CallAlarm.class));
    }

    @Test
    public void aPlanThatStartedYesterdayStillGetsItsDailyAlarms() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A copy of the plan with its start moved to yesterday, keeping the same unique id and end
        // date.
        DrugsPlan started = new DrugsPlan(10001, plan.getUnique_id(), "缬沙坦", 2.0, 0,
                new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), plan.getPlan_end_time(), 1, 1, "", 1, "", "", 0);
        ClockUtils.setAlarmClock(app, started, times);
        // A start in the past still yields both daily alarms.
        assertEquals(2, scheduled(CallAlarm.class));
    }

    @Test
    public void theEndOfThePlanCancelsEveryDailyAlarm() throws Exception {
        ClockUtils.setAlarmClock(app, plan, times);
        ClockUtils.setEndAlarmClock(app, plan, times);
        // The end adds one EndCallAlarm for the whole plan, not one per dose time.
        assertEquals(1, scheduled(EndCallAlarm.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (EndCallAlarm.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                // Fires the end alarm's pending intent, as the system would when the plan ends.
                alarm.operation.send();
            }
        }
        // Idling the main looper delivers the broadcast; after EndCallAlarm has run, no CallAlarm
        // stays scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, scheduled(CallAlarm.class));
    }
}
