/*
 * Tests the GFR value and stage that the lab sheet screens derive from a creatinine value and the
 * patient's gender and age. Each test sets user 10001 and saves the static biomarker list. person
 * stores a gender and birthday in the user preferences, and edit saves a sheet holding one
 * creatinine row and opens its edit screen. Values are set either through a saved row or by
 * dragging the scale ruler in the picker dialog.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.velsaria.syouhui.widget.TuneWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The GFR estimate from creatinine (CKD-EPI) and its stage, on the lab sheet entry and edit screens. */
@RunWith(RobolectricTestRunner.class)
public class GfrRulesTest {

    @Before
    public void markers() {
        MyApplication.getInstance().setBaseParams("token", 10001, "sess");
        // Saves the app's static marker definitions so the renal grid has its items; position 0 is
        // the creatinine item the tests click.
        DataSupport.saveAll(StaticData.getBiomsrkerDate());
    }

    static void person(String gender, int age) {
        UserInfo info = new UserInfo();
        info.gender = gender;
        Calendar birth = Calendar.getInstance();
        // The birthday is March 1 of the year age years back, stored as epoch seconds.
        birth.set(Calendar.getInstance().get(Calendar.YEAR) - age, Calendar.MARCH, 1);
        info.birthday = birth.getTimeInMillis() / 1000;
        new UserSharePreference(RuntimeEnvironment.getApplication()).setUserInfo(info);
    }

    /** The edit screen of a sheet holding only a creatinine value. */
    static FixRecordInfoActivity edit(String creatinine) {
        // The row belongs to user 10001 with lid 77, the id the edit screen is opened with;
        // creatinine is in μmol/L with the range 44 to 132.
        new PhysicalExaminationDate("10001", "101", "10101", creatinine, "77", 1, 1, "血肌酐(Cr)",
                "44-132μmol/L", 0, "", 1, 5000, 0, 60.0, "μmol/L", 44, 132, "").save();
        return Robolectric.buildActivity(FixRecordInfoActivity.class, new Intent().putExtra("lid", "77")).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void manOf50WithCreatinine88IsStage2() {
        person("男", 50);
        FixRecordInfoActivity fix = edit("88.41");
        // The screen shows the estimate to two decimals, 87.37 for these inputs, and that value
        // falls in stage 2.
        assertEquals("87.37", text(fix, R.id.tv_value));
        assertEquals("您的GFR为 2 期，肾轻度损伤，请及时咨询医生", text(fix, R.id.tv_desc));
    }

    /** Creatinine edited down to the ruler's minimum 0.0 is kept; the formula has no estimate for it. */
    @Test
    public void creatinineEditedTo0IsKeptWithoutAnEstimate() {
        person("男", 50);
        FixRecordInfoActivity fix = edit("88.41");
        GridView renal = (GridView) fix.findViewById(R.id.gv_rf);
        // Clicking the creatinine item, position 0 of the renal grid, opens the ruler dialog.
        renal.performItemClick(renal.getChildAt(0), 0, 0);
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        // Dragging 100 marks down runs past the ruler's lowest mark, so the value stops at 0.0.
        LabSheetTest.drag((TuneWheel) wheel.findViewById(R.id.rule_subcategory), -100);
        wheel.findViewById(R.id.subcategory_confirm).performClick();
        // The zero is stored on the row as 0.0 and not rejected, even though no estimate follows
        // from it.
        assertEquals("0.0", DataSupport.findFirst(PhysicalExaminationDate.class).getCvalue());
    }

    /** Woman of 68 with creatinine 86: GFR 60.0, which is stage 2 when entered and when the sheet is opened again. */
    @Test
    public void aGfrOnAStageBoundGetsTheSameStageOnEntryAndEdit() {
        person("女", 68);
        // The entry screen is given the sheet date and a time of 77, the same id the edit row
        // below uses.
        CheckRecordInfoActivity entry = Robolectric.buildActivity(CheckRecordInfoActivity.class,
                new Intent().putExtra("date", "2024-03-01").putExtra("time", "77")).setup().get();
        GridView renal = (GridView) entry.findViewById(R.id.gv_rf);
        renal.performItemClick(renal.getChildAt(0), 0, 0);
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        // A drag of 26 marks up gives creatinine 86, which for this woman yields 60.0, exactly on
        // the stage bound.
        LabSheetTest.drag((TuneWheel) wheel.findViewById(R.id.rule_subcategory), 26);
        wheel.findViewById(R.id.subcategory_confirm).performClick();
        assertEquals("60.0", text(entry, R.id.tv_value));
        assertEquals("您的GFR为 2 期，肾轻度损伤，请及时咨询医生", text(entry, R.id.tv_desc));

        // Reopening a saved 86.0 must give the same 60.0 and the same stage as entry did, so both
        // screens treat the bound alike.
        FixRecordInfoActivity fix = edit("86.0");
        assertEquals("60.0", text(fix, R.id.tv_value));
        assertEquals("您的GFR为 2 期，肾轻度损伤，请及时咨询医生", text(fix, R.id.tv_desc));
    }
}
