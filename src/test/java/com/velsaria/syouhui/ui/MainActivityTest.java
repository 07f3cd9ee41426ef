/*
 * Builds MainActivity with Robolectric, switches tabs with their buttons, and waits until each
 * fragment shows what the test server holds. That covers home banners, icons, headlines, posts and
 * knowledge tabs, the new-message dot and message centre, and the Me tab's user and order types.
 * The waits poll the fragment views because their data arrives asynchronously. pageTexts and
 * itemCount search a view tree depth first, so texts come back in layout order and the count comes
 * from the first list that has items.
 */
package com.velsaria.syouhui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.home.notice.MyMessageActivity;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's four tabs, each opened by its radio button, showing what the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestBase {

    @Test
    public void homeTabShowsBannersIconsHeadlinesPostsAndKnowledgeTabs() throws Exception {
        // A second account posts two statuses in circle 1 through the server API, so the home post
        // list has known content.
        Accounts.Account author = other("13800000005", "病友丙");
        as(author, "group/userJoinGroup", "group_id", 1);
        as(author, "group/postStatus", "group_id", 1, "status_content", "今天透析很顺利");
        as(author, "group/postStatus", "group_id", 1, "status_content", "透析后散步半小时");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_home).performClick();
        final View home = fragment(main, HomeFragment.class).getView();
        // Waits until both posts appear and the knowledge tabs have texts.
        waitFor(() -> pageTexts(home.findViewById(R.id.post_layout)).containsAll(Arrays.asList("今天透析很顺利", "透析后散步半小时"))
                && pageTexts(home.findViewById(R.id.tabs)).size() > 0);
        // The view holder at adapter position 1 is read and tapped; its content is then looked for
        // on the detail screen.
        View post = ((RecyclerView) home.findViewById(R.id.home_post_list)).findViewHolderForAdapterPosition(1).itemView;
        String content = text(post, R.id.item_content);
        post.performClick();
        ShareDetailActivity detail = open(ShareDetailActivity.class, next(main));
        // The detail screen must show the same content as the tapped row.
        waitFor(() -> content.equals(text(detail.getWindow().getDecorView(), R.id.item_content)));

        JsonObject seedHome = server.seed().obj("home");
        // The banner pager must hold one page per seeded advert.
        assertEquals(seedHome.getAsJsonArray("adver").size(),
                ((android.support.v4.view.ViewPager) home.findViewById(R.id.banner_viewpager)).getAdapter().getCount());
        List<String> icons = pageTexts(home.findViewById(R.id.home_icon_grid)); // one page of icons
        icons.addAll(pageTexts(home.findViewById(R.id.top_view_page)));         // or pages of 8
        // All the seeded icon names must appear, whichever of the two layouts holds them.
        assertTrue(icons.containsAll(names(seedHome.getAsJsonArray("tubiao"), "name")));
        // The headlines must match the seeded titles in order; pageTexts keeps the flipper's
        // hidden pages.
        assertEquals(names(seedHome.getAsJsonArray("toutiao"), "article_title"),
                pageTexts(home.findViewById(R.id.headline_flipper)));
        // The knowledge tabs must match the seeded class names in order.
        assertEquals(names(server.seed().list("knowledge_classes"), "menu_name"), pageTexts(home.findViewById(R.id.tabs)));
    }

    @Test
    public void homeMarksNewMessagesAndOpensTheMessageCentre() throws Exception {
        login("13800000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is taken without a tab click, so it is the one shown at startup.
        final View home = fragment(main, HomeFragment.class).getView();
        // For the logged-in user, the dot must become visible before the message centre is opened.
        waitFor(() -> home.findViewById(R.id.red_dot).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.top_message).performClick();
        assertEquals(MyMessageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabShowsTheLoggedInUser() throws Exception {
        Accounts.Account user = login("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_personal).performClick();
        final View me = fragment(main, PersonFragment.class).getView();
        final String name = user.profile.get("username").getAsString();
        waitFor(() -> name.equals(((TextView) me.findViewById(R.id.personal_name)).getText().toString())
                && itemCount(me.findViewById(R.id.order_status_grid)) > 0);
        List<String> orderTypes = names(server.seed().list("order_center"), "type_name");
        // containsAll is used because the grid may hold more texts than the type names.
        assertTrue(pageTexts(me.findViewById(R.id.order_status_grid)).containsAll(orderTypes));
    }

    /**
     * Takes the key from each row in order, because some results are compared to pageTexts as
     * ordered lists.
     */
    private static List<String> names(Iterable<JsonElement> rows, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : rows) {
            out.add(e.getAsJsonObject().get(key).getAsString());
        }
        return out;
    }

    /** The texts of the TextViews under view that are not gone (a ViewFlipper's pages all count), in layout order. */
    private static List<String> pageTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // && binds before ||, so a view is skipped when it is null, or when it is GONE and not a
        // direct child of a ViewFlipper. Pages a flipper hides with GONE are kept, and INVISIBLE
        // views count.
        if (view == null || view.getVisibility() == View.GONE && !(view.getParent() instanceof android.widget.ViewFlipper)) {
            return;
        }
        // Empty texts are skipped; any TextView subclass, a button for one, counts as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order after their parent, which gives layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Items in the first RecyclerView under view. */
    private static int itemCount(View view) {
        // A RecyclerView returns its own count without searching below it; a null adapter counts
        // as 0.
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter a = ((RecyclerView) view).getAdapter();
            return a == null ? 0 : a.getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = itemCount(((ViewGroup) view).getChildAt(i));
                // Only a positive count ends the search, so an empty RecyclerView lets the walk go
                // on to later siblings; 0 means no list with items was found.
                if (n > 0) {
                    return n;
                }
            }
        }
        return 0;
    }
}
