/*
 * Tests the doctor menu opened from its home icon, using names to read each doctor's name from the
 * adapter. One test narrows four doctors to one by department, then opens his profile and checks
 * the info line and the listed specialties. It ends by checking that the toolbar icon starts
 * ChartActivity. The other test sends the menu's first load to an unreachable port and expects the
 * error text with a retry button. After the address is restored, the retry loads all four doctors.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.FameDoctors;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.activity.find.doctor.ChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class DoctorsMenuTest extends ShopScreens {

    private static List<String> names(DoctorsMenuActivity menu) {
        List<String> out = new ArrayList<>();
        for (FameDoctors d : menu.adapter.getData()) {
            out.add(d.name);
        }
        return out;
    }

    @Test
    public void famousDoctorsOfADepartmentThenOneDoctorsPackagesAndService() throws Exception {
        login("13800001101");
        Intent open = openHomeIcon("找医生");
        DoctorsMenuActivity menu = open(DoctorsMenuActivity.class, open);
        waitFor(() -> names(menu).size() == 4);

        ((View) withText(menu.findViewById(R.id.top_menu), "全部科室").getParent()).performClick();
        // The first ListView under the menu bar is the department list, opened by clicking the
        // label's parent.
        ListView departments = lists(menu.findViewById(R.id.top_menu)).get(0);
        // Position 3 leaves a single doctor.
        departments.performItemClick(null, 3, 3);
        waitFor(() -> names(menu).equals(Arrays.asList("王小雨")));

        row(recycler(menu.findViewById(R.id.top_menu)), 0).performClick();
        // The profile screen is keyed by doctor_id, 1 for this doctor.
        Intent profile = started(menu, DoctorsDetailActivity.class);
        assertEquals(1, profile.getExtras().getInt("doctor_id"));
        DoctorsDetailActivity doctor = open(DoctorsDetailActivity.class, profile);
        waitFor(() -> "王小雨".equals(text(doctor, R.id.item_name)));
        // The info line joins department and title with a bar padded by two spaces on each side.
        assertEquals("营养科  |  主管营养师", text(doctor, R.id.item_info));
        List<String> shown = texts(doctor.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("透析饮食、低蛋白饮食", "透析饮食咨询")));

        // ask the customer service about him
        doctor.findViewById(R.id.toolbar_img).performClick();
        // peekStarted leaves the intent in place, so the assertion below can read the same intent
        // again.
        waitFor(() -> peekStarted(doctor) != null);
        assertEquals(ChartActivity.class.getName(), peekStarted(doctor).getComponent().getClassName());
    }

    @Test
    public void aFailedFirstLoadIsRetriedFromTheErrorScreen() throws Exception {
        login("13800001102");
        Intent open = openHomeIcon("找医生");
        // Set after the home icon is resolved, so only the menu's own first load goes to the dead
        // port. The finally block restores the address even when the wait fails.
        System.setProperty("syouhui.backend", "http://127.0.0.1:1"); // the backend is out of reach
        DoctorsMenuActivity menu;
        try {
            menu = open(DoctorsMenuActivity.class, open);
            waitFor(() -> "网络异常，请稍后再试".equals(text(menu, R.id.empty_text)));
        } finally {
            System.setProperty("syouhui.backend", server.baseUrl());
        }
        assertTrue(menu.findViewById(R.id.empty_btn).isShown());
        // The address is already restored, so the retry reaches the server.
        menu.findViewById(R.id.empty_btn).performClick();
        waitFor(() -> names(menu).size() == 4);
    }
}
