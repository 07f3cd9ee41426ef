/*
 * Covers the knowledge search opened from the Home tab's search button. Sending the search editor
 * action fills two result fragments, one for articles and one for subscriptions, and saves the
 * query in the search record. A subscription can be followed from its row, and rows open the
 * article or company page. The second test leaves and destroys the screen right after submitting,
 * then lets the pending answers arrive. The list helper reads a result fragment's ListView.
 */
package com.velsaria.syouhui.activity.knowledge;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.bean.Subscriber;
import com.velsaria.syouhui.utils.common.SearchRecordPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older knowledge search, which the Home tab's search button opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends KnowledgeTestBase {

    /**
     * Each result fragment keeps its rows in the view with id list_view.
     */
    static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.list_view);
    }

    @Test
    public void searchFindsArticlesAndSubscriptionsAndOpensThem() throws Exception {
        Accounts.Account me = login("13800000601");
        HomeFragment home = openHomeTab();
        home.getView().findViewById(R.id.search_btn).performClick();
        final SearchResultActivity search = open(SearchResultActivity.class, started(home.getActivity(), SearchResultActivity.class));
        waitForAnswers(); // opens without a search, and without an error
        // Opening without a query must not show the network error toast.
        assertEquals(false, ShadowToast.showedToast(search.getString(R.string.network_error)));
        EditText box = (EditText) search.findViewById(R.id.navigation_edit);
        box.setText("康肾");
        // The search editor action starts the query, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final SearchKnowledgeFragment articles = fragment(search, SearchKnowledgeFragment.class);
        final SearchSubscriberFragment subscribers = fragment(search, SearchSubscriberFragment.class);
        // The two result lists load separately, so both are waited on together.
        waitFor(() -> items(list(articles)).size() == 2 && items(list(subscribers)).size() == 1);
        List<String> titles = new ArrayList<>();
        for (Object o : items(list(articles))) {
            titles.add(((KnowledgeArticle) o).getArticle_title());
        }
        // Two articles match the query, listed in this order.
        assertEquals(Arrays.asList("新型磷结合剂的使用说明", "透析患者居家运动操"), titles);
        assertEquals("康肾医疗科技", ((Subscriber) items(list(subscribers)).get(0)).getOrg_name());
        // The submitted query is saved in the search record.
        assertEquals(true, new SearchRecordPreference(search).getRecord().contains("康肾"));
        // followed from its row, which then says so
        TextView follow = (TextView) row(list(subscribers), 0).findViewById(R.id.tv_follow);
        follow.performClick();
        // The row's button text changes only after the follow answer; the follow is then stored
        // once for this user.
        waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().table("actor_follows").count(Store.eq("user_id", me.id)));

        // Position 1 is the second listed article, which opens with id 7.
        list(articles).performItemClick(null, 1, 1);
        assertEquals(7, started(search, KLArticleDetailActivity.class).getIntExtra("id", 0));
        list(subscribers).performItemClick(null, 0, 0);
        assertEquals(1, started(search, CompanyInfoActivity.class).getIntExtra("company_id", 0));
    }

    @Test
    public void leavingBeforeTheResultsArriveDoesNotCrash() throws Exception {
        HomeFragment home = openHomeTab();
        home.getView().findViewById(R.id.search_btn).performClick();
        // A controller is used so the test itself can drive pause, stop and destroy.
        ActivityController<SearchResultActivity> search = Robolectric.buildActivity(SearchResultActivity.class,
                started(home.getActivity(), SearchResultActivity.class)).setup();
        waitForAnswers();
        EditText box = (EditText) search.get().findViewById(R.id.navigation_edit);
        box.setText("康肾");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The sleep gives the thread that starts the article search time to send it before the
        // screen closes.
        Thread.sleep(100); // the article search is started from a thread of its own
        search.get().onBackPressed();
        search.pause().stop().destroy();
        // No assertion follows: the test passes if answers delivered after destroy raise nothing.
        waitForAnswers(); // the answers reach the closed screen
    }
}
