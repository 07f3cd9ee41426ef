/*
 * Follows a lab sheet from creation to edit. The record tab opens check records, a new sheet gets
 * a hospital name, creatinine is set on the scale ruler and the GFR stage text is checked. Saving
 * then stores the sheet locally and syncs its value to the server. The sheet is reopened from the
 * list and the value edited. The app's SynchronousData service is then run so the edit reaches the
 * server. drag is also used by GfrRulesTest.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.service.SynchronousData;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.velsaria.syouhui.widget.TuneWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabSheetTest extends BackendTestBase {

    /** The user is a man of 55: his profile in the stand-in, and as the app stored it when it loaded it. */
    static void man55(Accounts.Account a) {
        UserInfo info = new UserInfo();
        info.gender = "男";
        Calendar birth = Calendar.getInstance();
        // The birthday is January 15 of the year 55 years back, in epoch seconds; the GFR stage
        // text depends on this age.
        birth.set(Calendar.getInstance().get(Calendar.YEAR) - 55, Calendar.JANUARY, 15);
        info.birthday = birth.getTimeInMillis() / 1000;
        new UserSharePreference(RuntimeEnvironment.getApplication()).setUserInfo(info);
        // The same gender, as 1, and birthday go into the account's server profile, so a profile
        // fetched by the app agrees with the local preferences.
        a.profile.addProperty("user_gender", 1);
        a.profile.addProperty("birthday", info.birthday);
    }

    /** Drags a scale ruler by steps scale marks, as a finger would, and lets it snap. */
    static void drag(TuneWheel wheel, int steps) {
        // Pixel distance of the drag is 8 dp per mark scaled by density, so 90 marks at density 1
        // move 720 pixels.
        float d = steps * 8 * wheel.getResources().getDisplayMetrics().density;
        // A down, a move and an up on one pointer; the move and the up go left and up by d, which
        // raises the value for positive steps.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2000, 2000, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 2000 - d, 2000 - d, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 2000 - d, 2000 - d, 0));
    }

    /** Record tab -> check records -> new lab sheet with creatinine 150 (GFR stage 3), saved and synced; then edited to 80 (stage 1), which the app's sync sends on. */
    @Test
    public void labSheetIsRecordedWithGfrAndEdited() throws Exception {
        Accounts.Account a = login("13800000005");
        man55(a);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        ((GridView) main.findViewById(R.id.home_date)).performItemClick(null, 1, 1);
        // Grid position 1 of the record tab leads to the check records list.
        CheckRcordActivity records = open(CheckRcordActivity.class, shadowOf(main).getNextStartedActivity());
        records.findViewById(R.id.rl_addRepord).performClick();
        SaveRecordActivity sheet = open(SaveRecordActivity.class, shadowOf(records).getNextStartedActivity());
        ((EditText) sheet.findViewById(R.id.edit_hospital)).setText("市人民医院");
        // The navigation text button goes on to the value entry screen, which is opened next from
        // its intent.
        sheet.findViewById(R.id.navigation_txt).performClick();
        CheckRecordInfoActivity values = open(CheckRecordInfoActivity.class, shadowOf(sheet).getNextStartedActivity());

        GridView renal = (GridView) values.findViewById(R.id.gv_rf);
        renal.performItemClick(renal.getChildAt(0), 0, 0);
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        // A drag of 90 marks moves the ruler to 150.0, read from the dialog before confirming.
        drag((TuneWheel) wheel.findViewById(R.id.rule_subcategory), 90);
        assertEquals("150.0", ((TextView) wheel.findViewById(R.id.subcategory_value)).getText().toString());
        wheel.findViewById(R.id.subcategory_confirm).performClick();
        // For a man of 55, creatinine 150 gives stage 3.
        assertEquals("您的GFR为 3 期，肾中度损伤，请及时咨询医生", ((TextView) values.findViewById(R.id.tv_desc)).getText().toString());
        values.findViewById(R.id.navigation_txt).performClick();

        // Saving returns to the check records list; that intent is kept and reused to open the
        // list for editing.
        Intent back = shadowOf(values).getNextStartedActivity();
        assertEquals(CheckRcordActivity.class.getName(), back.getComponent().getClassName());
        List<SwsExaminationList> sheets = DataSupport.where("uid = ?", String.valueOf(a.id)).find(SwsExaminationList.class);
        assertEquals(1, sheets.size());
        assertEquals("市人民医院", sheets.get(0).getName());
        // Polls until the server holds exactly one exam value and one coin_log row with task 92,
        // both written asynchronously after the save.
        waitFor(() -> server.store().table("exam_values").count(Store.eq("uid", a.id)) == 1
                && server.store().table("coin_log").count(Store.and(Store.eq("user_id", a.id), Store.eq("task_id", 92))) == 1);
        JsonObject synced = server.store().table("exam_values").find(Store.eq("uid", a.id)).get(0);
        assertEquals("150.0", synced.get("cvalue").getAsString());
        // ccid 10101 identifies the creatinine marker, the same id the edit below looks up
        // locally.
        assertEquals("10101", synced.get("ccid").getAsString());
        // Runs the sync service once before the edit, then waits for pending answers so no earlier
        // request is still in flight.
        Robolectric.buildIntentService(SynchronousData.class, new Intent()).handleIntent();
        waitForAnswers();

        // edit it from the list
        CheckRcordActivity list = open(CheckRcordActivity.class, back);
        // Idles the main looper so the list loads its rows before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) list.findViewById(R.id.lv_record);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        FixRecordInfoActivity fix = open(FixRecordInfoActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("您的GFR为 3 期，肾中度损伤，请及时咨询医生", ((TextView) fix.findViewById(R.id.tv_desc)).getText().toString());
        GridView fixRenal = (GridView) fix.findViewById(R.id.gv_rf);
        fixRenal.performItemClick(fixRenal.getChildAt(0), 0, 0);
        android.app.Dialog fixWheel = ShadowDialog.getLatestDialog();
        // A drag of 20 marks sets creatinine to 80.0, which moves the stage to 1.
        drag((TuneWheel) fixWheel.findViewById(R.id.rule_subcategory), 20);
        fixWheel.findViewById(R.id.subcategory_confirm).performClick();
        assertEquals("您的GFR为 1 期，为正常范围", ((TextView) fix.findViewById(R.id.tv_desc)).getText().toString());
        PhysicalExaminationDate cr = DataSupport.where("uid = ? and ccid = ?", String.valueOf(a.id), "10101")
                .find(PhysicalExaminationDate.class).get(0);
        assertEquals("80.0", cr.getCvalue());
        // The edit is sent on only by the app's sync service, so the service is run again and the
        // server row polled until its value is 80.0.
        Robolectric.buildIntentService(SynchronousData.class, new Intent()).handleIntent();
        waitFor(() -> "80.0".equals(server.store().table("exam_values").find(Store.eq("uid", a.id)).get(0).get("cvalue").getAsString()));
    }
}
