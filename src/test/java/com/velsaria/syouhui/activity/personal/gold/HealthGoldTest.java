/*
 * Checks the health-coin page's sign-in end to end. A new user opens the page from the Me tab and
 * signs in. The single coin earned then has to show in the backend balance, the coin history, a
 * task's web page URL and the daily task counts. Each screen is reached with next, which waits for
 * the started intent and sets that screen up. dailyTasks derives the expected size of the task
 * grid from the seeded coin_tasks rows, so the expectation follows the seed data.
 */
package com.velsaria.syouhui.activity.personal.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.CoinApi;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.bean.TaskClass;
import com.velsaria.syouhui.bean.TaskDetail;
import com.velsaria.syouhui.bean.TaskList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthGoldTest extends MeTestBase {

    @Test
    public void signInEarnsCoinsShownInHistoryAndTasks() throws Exception {
        loginNewUser();
        PersonFragment meTab = openMeTab();
        meTab.getView().findViewById(R.id.tv_gold).performClick();
        final HealthGoldActivity gold = next(meTab.getActivity(), HealthGoldActivity.class);
        final GridView tasks = (GridView) gold.findViewById(R.id.item_task_grid);
        final int dailyCount = dailyTasks();
        // The sign button is clickable only once the page has loaded, so the test waits for both
        // the full task grid and the button before checking the zero balance.
        waitFor(() -> tasks.getCount() == dailyCount && gold.findViewById(R.id.item_sign_text).isClickable());
        assertEquals("0", text(gold, R.id.item_gold_count));
        waitForAnswers(); // the page's own sign-in state is in before the user signs in

        click(gold, R.id.item_sign_text);
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // One sign-in adds exactly one coin to the backend balance, and the button stops being
        // clickable afterwards.
        assertEquals(1, CoinApi.coins(me));
        assertFalse(gold.findViewById(R.id.item_sign_text).isClickable());

        // the history lists the sign-in among the coins earned
        click(gold, R.id.item_gold_detail);
        HealthGoldDetailActivity detail = next(gold, HealthGoldDetailActivity.class);
        ViewPager pages = (ViewPager) detail.findViewById(R.id.pager_view);
        // The history fragment at pager page 0 is reached through the adapter's getItem, and its
        // view holds the list of coins earned.
        final ListView earned = (ListView) ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0).getView()
                .findViewById(R.id.list_view);
        waitFor(() -> items(earned).size() == 1);
        assertEquals("每日签到", ((TaskDetail) earned.getAdapter().getItem(0)).getName());

        // a task's page opens with the user's parameters
        tasks.performItemClick(null, 0, 0);
        TaskDetailActivity page = next(gold, TaskDetailActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The task page URL has to start with the server's task_sign page and carry the user's id
        // among its query parameters.
        assertTrue(url, url.startsWith(server.baseUrl() + "/page/task_sign?") && url.contains("user_id=" + me.id));

        // the daily tasks now count the sign-in as done
        click(gold, R.id.item_more_task);
        GoldTaskActivity classes = next(gold, GoldTaskActivity.class);
        final ListView classList = (ListView) classes.findViewById(R.id.list_view);
        // Three task classes are expected. Class 0, whose rows match the daily count, shows the
        // sign-in as one completed task.
        waitFor(() -> items(classList).size() == 3);
        assertEquals(1, ((TaskClass) classList.getAdapter().getItem(0)).getCompleteCount());
        classList.performItemClick(null, 0, 0);
        GoldTaskListActivity daily = next(classes, GoldTaskListActivity.class);
        final ListView dailyList = (ListView) daily.findViewById(R.id.list);
        waitFor(() -> items(dailyList).size() == dailyCount);
        assertEquals(1, ((TaskList) dailyList.getAdapter().getItem(0)).getCompleteCount());
    }

    private static int dailyTasks() {
        int n = 0;
        for (JsonObject t : server.seed().rows("coin_tasks")) {
            // A row without type counts as type 1. For example, rows of type 1, type 2 and no type
            // give a count of 2.
            n += Json.integer(t, "type", 1) == 1 ? 1 : 0;
        }
        return n;
    }
}
