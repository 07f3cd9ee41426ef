/*
 * Follows a signed-in user through the doctor list opened from a home icon: filtering it by
 * region, searching by name, then using one doctor's page to follow and to open the schedule.
 * Child screens are opened from the intents the list starts. The picked region is handed back with
 * receiveResult, because Robolectric does not pass results between activities by itself. Effects
 * on the backend are counted in the test server's store.
 */
package com.velsaria.syouhui.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.activity.find.doctor.SearchDoctorResultActivity;
import com.velsaria.syouhui.activity.find.doctor.SelectAreaActivity;
import com.velsaria.syouhui.activity.knowledge.ScheduleActivity;
import com.velsaria.syouhui.bean.DoctorList;
import com.velsaria.syouhui.bean.OrgArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoctorListTest extends BackendTestBase {

    /**
     * Turns the list's items into doctor names so a wait can compare the whole list. Each item is
     * cast to DoctorList, so any other item type fails with a ClassCastException.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (Object o : items(list)) {
            out.add(((DoctorList) o).getDoctor_name());
        }
        return out;
    }

    @Test
    public void findDoctorByRegionAndSearchThenFollowOnHisPage() throws Exception {
        Accounts.Account me = login("13800000101");
        Intent open = openHomeIcon("名医专栏");
        assertEquals(DoctorListActivity.class.getName(), open.getComponent().getClassName());
        DoctorListActivity doctors = open(DoctorListActivity.class, open);
        ListView list = (ListView) doctors.findViewById(R.id.doctor_list);
        // The unfiltered list must hold the four seeded doctors before any filter is applied.
        waitFor(() -> names(list).size() == 4);

        // region: 上海市, any city
        doctors.findViewById(R.id.tv_city).performClick();
        Intent pick = shadowOf(doctors).getNextStartedActivity();
        assertEquals(SelectAreaActivity.class.getName(), pick.getComponent().getClassName());
        Activity area = open(SelectAreaActivity.class, pick);
        shadowOf((ListView) area.findViewById(R.id.lv_province)).clickFirstItemContainingText("上海市");
        shadowOf((ListView) area.findViewById(R.id.lv_city)).performItemClick(0);
        // The area screen's result code and data are delivered to the list screen by hand, using
        // the same intent that started it.
        shadowOf(doctors).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        // With the region set, one doctor remains, and the city label shows the province.
        waitFor(() -> names(list).equals(java.util.Arrays.asList("李建国")));
        assertEquals("上海市", ((TextView) doctors.findViewById(R.id.tv_city)).getText().toString());

        // search by name
        doctors.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(doctors).getNextStartedActivity();
        assertEquals(SearchDoctorResultActivity.class.getName(), search.getComponent().getClassName());
        Activity result = open(SearchDoctorResultActivity.class, search);
        ListView found = (ListView) result.findViewById(R.id.doctor_list);
        // The search screen opens with all four doctors and narrows to one after the text is
        // entered and the button labelled 搜索 is pressed.
        waitFor(() -> names(found).size() == 4);
        ((EditText) result.findViewById(R.id.navigation_edit)).setText("王小雨");
        assertEquals("搜索", ((TextView) result.findViewById(R.id.navigation_more)).getText().toString());
        result.findViewById(R.id.navigation_more).performClick();
        waitFor(() -> names(found).equals(java.util.Arrays.asList("王小雨")));
        shadowOf(found).performItemClick(0);
        Intent profile = shadowOf(result).getNextStartedActivity();
        assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());

        // his page: articles, follow, schedule
        DoctorInfoActivity info = open(DoctorInfoActivity.class, profile);
        ListView articles = (ListView) info.findViewById(R.id.list_view);
        waitFor(() -> items(articles).size() == 2);
        assertEquals("如何控制每日饮水量", ((OrgArticle) items(articles).get(0)).getArticle_title());
        TextView fans = (TextView) info.findViewById(R.id.fans_count);
        waitFor(() -> "0".equals(fans.getText().toString()));
        info.findViewById(R.id.tv_follow).performClick();
        // The fan count must go from 0 to 1, the button label must switch, and exactly one follow
        // row must exist for this user with actor type 1 and actor id 1.
        waitFor(() -> "1".equals(fans.getText().toString()));
        assertEquals("取消关注", ((TextView) info.findViewById(R.id.tv_follow)).getText().toString());
        assertEquals(1, server.store().table("actor_follows").count(Store.and(Store.eq("user_id", me.id),
                Store.eq("actor_type", 1), Store.eq("actor_id", 1))));
        info.findViewById(R.id.ll_schedule).performClick();
        Intent schedule = shadowOf(info).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        // The default of -1 makes a missing doctorId extra fail, since the doctor's id is 1.
        assertEquals(1, schedule.getIntExtra("doctorId", -1));
    }
}
