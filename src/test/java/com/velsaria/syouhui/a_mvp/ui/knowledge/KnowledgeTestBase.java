package com.velsaria.syouhui.a_mvp.ui.knowledge;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;

import org.robolectric.Robolectric;

/** What the knowledge tests share: the Home tab and rows of recycler lists. */
public abstract class KnowledgeTestBase extends BackendTestBase {

    /** The main screen on its Home tab, once the knowledge class tabs are there. */
    protected static HomeFragment openHomeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_home).performClick();
        final HomeFragment home = fragment(main, HomeFragment.class);
        waitFor(() -> ((android.support.v4.view.ViewPager) home.getView().findViewById(R.id.pager_view))
                .getAdapter().getCount() > 0);
        return home;
    }

    /** The view of adapter position p of a recycler list, laid out first; null when there is none. */
    protected static View row(RecyclerView list, int p) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
        return h == null ? null : h.itemView;
    }
}
