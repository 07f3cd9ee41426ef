/*
 * Checks the blood pressure entry flow, with LitePal as the local database. From MainActivity's
 * Record tab, the add button starts PhysiologicalActivity, and a reading is entered and saved. The
 * test follows that reading into LitePal, into the server's physiological table, onto
 * PhysiologicalResultActivity and back onto the Record tab's card. The second test seeds a LitePal
 * row with status 1 and runs the SynchronousData intent service once to see the row reach the
 * server. The period from DateUtils.DateCompare() must equal the saved time_type both locally and
 * on the server.
 */
package com.velsaria.syouhui.ui.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.health.PhysiologicalResultActivity;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.service.SynchronousData;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhysiologicalActivityTest extends BackendTestBase {

    /** Record tab -> data entry: pressure and heart rate are saved in LitePal, synced, and the result screen opens. */
    @Test
    public void enteredReadingIsSavedSyncedAndShown() throws Exception {
        Accounts.Account a = login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        main.findViewById(R.id.iv_add_data).performClick();
        // The add button's effect is read from the shadow as the next started intent. That intent
        // is kept because it is also the request answered later.
        Intent started = shadowOf(main).getNextStartedActivity();
        PhysiologicalActivity entry = open(PhysiologicalActivity.class, started);

        // Read just before entering the reading; the saved row's time_type must equal it.
        int period = DateUtils.DateCompare();
        // The returned fragment's view holds the save button whose label is checked and which is
        // clicked next.
        Fragment page = enterReading(entry);
        assertEquals("保存", ((TextView) page.getView().findViewById(R.id.btn_save)).getText().toString());
        page.getView().findViewById(R.id.btn_save).performClick();

        // LitePal rows are looked up by userId passed as a string. There must be exactly one row,
        // with systolic 120 and diastolic 75.
        List<sws_physiological_signs> saved = DataSupport.where("userId = ?", String.valueOf(a.id)).find(sws_physiological_signs.class);
        assertEquals(1, saved.size());
        assertEquals(120, saved.get(0).getHypertension());
        assertEquals(75, saved.get(0).getHypotension());
        assertEquals(period, saved.get(0).getTime_type());

        Intent result = next(entry);
        assertEquals(PhysiologicalResultActivity.class.getName(), result.getComponent().getClassName());
        // The same reading must be on the server, keyed by uid, with its numbers stored as
        // strings.
        List<JsonObject> rows = server.store().table("physiological").find(Store.eq("uid", a.id));
        assertEquals(1, rows.size());
        assertEquals("120", rows.get(0).get("hypertension").getAsString());
        assertEquals(String.valueOf(period), rows.get(0).get("time_type").getAsString());

        PhysiologicalResultActivity shown = open(PhysiologicalResultActivity.class, result);
        // Pulse pressure is the difference of the two readings: 120 - 75 = 45.
        assertEquals("45", ((TextView) shown.findViewById(R.id.tv_pulse_pressure)).getText().toString());
        assertEquals("1.您本次测量血压很正常，继续保持哦~", ((TextView) shown.findViewById(R.id.tv_pressure_desc)).getText().toString());
        assertEquals("2.心率正常", ((TextView) shown.findViewById(R.id.tv_heart_rate_desc)).getText().toString());

        // back on the Record tab, today's card shows the reading
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        // Pending server answers are waited for before the card is read. Its text joins the two
        // readings as 120/75 above the unit line.
        waitForAnswers();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_data).getVisibility());
        assertEquals("120/75\n血压 mm/Hg", ((TextView) main.findViewById(R.id.tv_pressure)).getText().toString());
    }

    /** A reading kept on the phone while its upload failed (status 1) reaches the stand-in with the next sync. */
    @Test
    public void aReadingKeptOnThePhoneIsSentByTheSync() throws Exception {
        Accounts.Account a = login("13800000003");
        sws_physiological_signs s = new sws_physiological_signs();
        s.setUserId(a.id);
        s.setDate("2024-03-01");
        s.setRecord_date("2024-03-01 08:10");
        s.setTime_type(0);
        s.setHypertension(132);
        s.setHypotension(84);
        s.setIsValid(1);
        s.setStatus(1);
        s.save();

        // handleIntent runs the service's work directly with an empty intent. The upload is still
        // awaited below by polling the table for one row for the user.
        Robolectric.buildIntentService(SynchronousData.class, new Intent()).handleIntent();
        waitFor(() -> server.store().table("physiological").count(Store.eq("uid", a.id)) == 1);
        // The value that arrives is the one saved locally, 132, as a string.
        assertEquals("132", server.store().table("physiological").find(Store.eq("uid", a.id)).get(0).get("hypertension").getAsString());
    }
}
