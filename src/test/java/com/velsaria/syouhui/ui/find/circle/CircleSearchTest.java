/*
 * Drives the circle search screen end to end under Robolectric. The hub's search view leads to
 * CircleSearchActivity. A keyword submitted through the keyboard's search action fills two pager
 * pages. The follow buttons on each page's first row then write a membership row and a follow row
 * to the server's store. A second search screen is opened to check the history list, and tapping
 * its row runs the search again. The helper list picks a page's RecyclerView by index, and data
 * counts the rows its BaseQuickAdapter holds.
 */
package com.velsaria.syouhui.ui.find.circle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.CommunityTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleSearchTest extends CommunityTestBase {

    /** Hub's search box: one keyword finds circles and users, both followed from the results; the keyword stays in the history. */
    @Test
    public void searchFindsCirclesAndUsersAndKeepsTheKeyword() throws Exception {
        Accounts.Account me = user("13800000011", "小林");
        Accounts.Account fan = other("13800000012", "透析达人");
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), CircleGroupsActivity.class).putExtra("tag", "HomeFragment");
        CircleGroupsActivity hub = open(CircleGroupsActivity.class, fromHome);
        hub.findViewById(R.id.search_view).performClick();
        CircleSearchActivity search = open(CircleSearchActivity.class, next(hub));

        EditText box = (EditText) search.findViewById(R.id.search_content);
        box.setText("透析");
        // The search is submitted through the editor's search action. The wait below needs one row
        // on each page and both rows laid out, because the follow clicks later use their view
        // holders.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Page 0 holds circles and page 1 holds users, as the item names asserted below show.
        RecyclerView circles = list(search, 0);
        RecyclerView users = list(search, 1);
        waitFor(() -> data(circles) == 1 && data(users) == 1 && circles.findViewHolderForAdapterPosition(0) != null
                && users.findViewHolderForAdapterPosition(0) != null);
        assertEquals("透析圈", text(circles.findViewHolderForAdapterPosition(0).itemView, R.id.item_name));
        assertEquals("透析达人", text(users.findViewHolderForAdapterPosition(0).itemView, R.id.item_name));

        circles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_btn).performClick();
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_btn).performClick();
        // Following the circle must add one group_members row for me, and following the user one
        // follows row from me to fan. The store is polled until both rows appear.
        waitFor(() -> server.store().table("group_members").count(Store.eq("user_id", me.id)) == 1
                && server.store().table("follows").count(Store.and(Store.eq("user_id", me.id), Store.eq("follow_user_id", fan.id))) == 1);

        search.finish();
        // A new search screen, not the finished one, must show the keyword, so the history
        // outlives the activity. It holds exactly one entry, the keyword as typed.
        CircleSearchActivity again = open(CircleSearchActivity.class, new Intent(hub, CircleSearchActivity.class));
        ListView history = (ListView) again.findViewById(R.id.history_list);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("透析", history.getAdapter().getItem(0));
        clickRow(history, 0);
        // Clicking the history row refills page 0 of the new screen with the same single circle.
        waitFor(() -> data(list(again, 0)) == 1);
    }

    /**
     * Reads the page's RecyclerView with id list_view. The fragment returned for the index must
     * already have a view; otherwise getView() is null and this throws a NullPointerException.
     */
    private static RecyclerView list(CircleSearchActivity search, int page) {
        ViewPager pager = (ViewPager) search.findViewById(R.id.view_pager);
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list_view);
    }

    /**
     * Counts the adapter's data list rather than getItemCount(), so rows the adapter shows without
     * data are not counted.
     */
    private static int data(RecyclerView list) {
        return ((BaseQuickAdapter<?>) list.getAdapter()).getData().size();
    }
}
