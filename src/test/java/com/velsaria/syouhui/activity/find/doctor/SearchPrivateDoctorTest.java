/*
 * Drives the followed-doctors search from start to finish. The account follows two doctors through
 * the backend, and the attention screen's doctor page opens the search screen. A refresh there
 * lists both followed doctors, and a typed query narrows the list to one match, whose tap opens
 * that doctor's profile. List contents are polled with waitFor, because rows arrive only after
 * asynchronous backend answers.
 */
package com.velsaria.syouhui.activity.find.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.my.MyAttentionActivity;
import com.velsaria.syouhui.bean.DoctorList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SearchPrivateDoctorTest extends BackendTestBase {

    @Test
    public void searchAmongFollowedDoctors() throws Exception {
        Accounts.Account me = login("13800000501");
        for (String doctor : new String[]{"1", "4"}) {
            // Each call follows one doctor on the server before any screen opens, so the list
            // loaded later already holds both ids.
            as(me, "user/setfollows",
                    "actor_type", "1", "actor_id", doctor, "type", "follow");
        }
        Activity attention = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        ((ViewPager) attention.findViewById(R.id.pager_view)).setCurrentItem(1); // 医生专家
        attention.findViewById(R.id.navigation_more).performClick();
        Intent search = shadowOf(attention).getNextStartedActivity();
        assertEquals(SearchPrivateDoctorActivity.class.getName(), search.getComponent().getClassName());

        Activity searching = open(SearchPrivateDoctorActivity.class, search);
        ListView list = (ListView) searching.findViewById(R.id.list_view);
        // pulled down before any search, every followed doctor is listed
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) searching.findViewById(R.id.refresh_layout);
        // No touch gesture is simulated, so the refresh listener is read from the layout's private
        // field and called directly. If the support library renamed that field, this lookup would
        // throw NoSuchFieldException.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(refresh)).onRefresh();
        waitFor(() -> items(list).size() == 2);
        ((EditText) searching.findViewById(R.id.navigation_edit)).setText("北京大学");
        // After text is entered, the right-hand navigation button must read as the search action
        // before it is clicked.
        assertEquals("搜索", ((TextView) searching.findViewById(R.id.navigation_more)).getText().toString());
        searching.findViewById(R.id.navigation_more).performClick();
        waitFor(() -> items(list).size() == 1);
        assertEquals("陈立", ((DoctorList) items(list).get(0)).getDoctor_name());
        shadowOf(list).performItemClick(0);
        Intent profile = shadowOf(searching).getNextStartedActivity();
        assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The matching row is doctor 4, one of the two followed above, and its id travels as the
        // doctorId int extra; 0 is only the fallback if the extra is absent.
        assertEquals(4, profile.getIntExtra("doctorId", 0));
    }
}
