/*
 * Walks a signed-in user from the HemodialysisActivity list, through search, to one centre's page.
 * It then uses each part of that page: article paging and pull-to-refresh, the doctor list,
 * dialling, the route map, following, and the headers that open the full review and doctor lists.
 * Later intents are taken one at a time from the centre screen's started-activity queue, so each
 * check has to follow its own click.
 */
package com.velsaria.syouhui.activity.find;

import static com.velsaria.syouhui.activity.personal.mall.CoinMallTest.dragAtEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.studio.jframework.widget.LoadMoreListView;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.DepartmentActivity;
import com.velsaria.syouhui.activity.find.doctor.DepartmentCommentActivity;
import com.velsaria.syouhui.activity.find.doctor.DepartmentExpertActivity;
import com.velsaria.syouhui.activity.find.doctor.MapViewActivity;
import com.velsaria.syouhui.activity.find.doctor.SearchHemodialysisActivity;
import com.velsaria.syouhui.bean.Department;
import com.velsaria.syouhui.bean.DepartmentExpert;
import com.velsaria.syouhui.bean.OrgArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HemodialysisTest extends BackendTestBase {

    @Test
    public void searchACentreAndUseItsPage() throws Exception {
        Accounts.Account me = login("13800000201");
        for (int i = 1; i <= 9; i++) {   // the centre has 11 articles, 10 a page
            // deepCopy keeps the seeded article 3 unchanged while each copy gets ids 101 to 109
            // and times 1 to 9 seconds before the base time.
            JsonObject older = server.seed().find("articles", "article_id", 3).deepCopy();
            older.addProperty("article_id", 100 + i);
            older.addProperty("article_time", 1514937600 - i);
            server.seed().list("articles").add(older);
        }
        Intent open = openHomeIcon("血液透析查询");
        assertEquals(HemodialysisActivity.class.getName(), open.getComponent().getClassName());
        HemodialysisActivity centres = open(HemodialysisActivity.class, open);
        // The unfiltered centre list holds three entries before any search.
        waitFor(() -> items((ListView) centres.findViewById(R.id.lv_departments)).size() == 3);

        centres.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(centres).getNextStartedActivity();
        assertEquals(SearchHemodialysisActivity.class.getName(), search.getComponent().getClassName());
        Activity searching = open(SearchHemodialysisActivity.class, search);
        ListView found = (ListView) searching.findViewById(R.id.hemodialysis_list);
        ((EditText) searching.findViewById(R.id.navigation_edit)).setText("瑞金");
        assertEquals("搜索", ((TextView) searching.findViewById(R.id.navigation_more)).getText().toString());
        searching.findViewById(R.id.navigation_more).performClick();
        waitFor(() -> items(found).size() == 1);
        assertEquals("瑞金医院肾脏病中心", ((Department) items(found).get(0)).getSection_name());
        shadowOf(found).performItemClick(0);
        Intent page = shadowOf(searching).getNextStartedActivity();
        assertEquals(DepartmentActivity.class.getName(), page.getComponent().getClassName());

        DepartmentActivity centre = open(DepartmentActivity.class, page);
        TextView phone = (TextView) centre.findViewById(R.id.department_phone);
        waitFor(() -> "021-64370045".equals(phone.getText().toString()));
        assertEquals("上海市黄浦区瑞金二路197号", ((TextView) centre.findViewById(R.id.department_address)).getText().toString());
        // articles and the centre's doctors
        LoadMoreListView articles = (LoadMoreListView) centre.findViewById(R.id.list_view);
        // The first page holds 10 articles. dragAtEnd pulls at the list's end so the next page
        // adds the 11th.
        waitFor(() -> items(articles).size() == 10);
        dragAtEnd(articles);
        waitFor(() -> items(articles).size() == 11);
        // pulled down, the articles are loaded again and the spinner stops
        OrgArticle newest = (OrgArticle) items(articles).get(0);
        // Only the seed changes, so the new title can appear only after the list is fetched again.
        server.seed().find("articles", "article_id", newest.getArticle_id()).addProperty("article_title", "透析日的饮食");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) centre.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 50 to 450 in 10 px steps is sent with one timestamp. The refreshing check
        // that follows shows it was long enough to start a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 10) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
        assertTrue(refresh.isRefreshing());
        // the spinner's animation, which is never drawn here, hands the pull on to the screen's listener at its end
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> "透析日的饮食".equals(((OrgArticle) items(articles).get(0)).getArticle_title()));
        // The screen's refresh must both reload the list and stop the spinner.
        assertFalse(refresh.isRefreshing());
        // the "已经到底部了" line under the articles opens nothing
        shadowOf(articles).performItemClick(articles.getAdapter().getCount() - 1);
        assertNull(shadowOf(centre).getNextStartedActivity());
        AdapterView<?> experts = (AdapterView<?>) centre.findViewById(R.id.experts_list);
        waitFor(() -> items(experts).size() == 1);
        assertEquals("李建国", ((DepartmentExpert) items(experts).get(0)).getDoctorName());

        phone.performClick();
        Intent dial = shadowOf(centre).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in, taken from the label text
        // after tel:.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-64370045", dial.getData().toString());

        centre.findViewById(R.id.check_route).performClick();
        Intent route = shadowOf(centre).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), route.getComponent().getClassName());
        // Only the latitude extra is checked, to within 1e-9. The map screen must then show the
        // address as its title and toast 没有找到结果.
        assertEquals(31.212, route.getDoubleExtra("Lat", 0), 1e-9);
        Activity map = open(MapViewActivity.class, route);
        assertEquals("上海市黄浦区瑞金二路197号", ((TextView) map.findViewById(R.id.navigation_title)).getText().toString());
        waitFor(() -> "没有找到结果".equals(ShadowToast.getTextOfLatestToast()));

        TextView fans = (TextView) centre.findViewById(R.id.fans_count);
        centre.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "1".equals(fans.getText().toString()));
        // Following the centre writes one row with actor type 2 and actor id 2, where the doctor
        // list test expects type 1 for a doctor.
        assertEquals(1, server.store().table("actor_follows").count(Store.and(Store.eq("user_id", me.id),
                Store.eq("actor_type", 2), Store.eq("actor_id", 2))));

        // the headers of the reviews and of the doctors open their full lists
        ViewGroup header = (ViewGroup) phone.getParent();
        ListView reviews = (ListView) header.findViewById(R.id.comment_list);
        waitFor(() -> find(reviews, TextView.class, "科室点评(0条)") != null);
        // Row 0 of the reviews list has its own ll_head_layout, and a direct child of the header
        // carries the same id. findViewById could return either, so the loop below picks the
        // direct child.
        row(reviews, 0).findViewById(R.id.ll_head_layout).performClick();
        Intent comments = shadowOf(centre).getNextStartedActivity();
        assertEquals(DepartmentCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The reviews screen gets the centre's id 2, the same id the follow row records.
        assertEquals(2, comments.getIntExtra("id", 0));
        for (int i = 0; i < header.getChildCount(); i++) {   // the doctors' header: a direct child
            if (header.getChildAt(i).getId() == R.id.ll_head_layout) {
                header.getChildAt(i).performClick();
            }
        }
        Intent team = shadowOf(centre).getNextStartedActivity();
        assertEquals(DepartmentExpertActivity.class.getName(), team.getComponent().getClassName());
        Activity teamPage = open(DepartmentExpertActivity.class, team);
        // The full doctor list must show the centre's single doctor.
        waitFor(() -> items((AdapterView<?>) teamPage.findViewById(R.id.list)).size() == 1);
    }
}
