package com.velsaria.syouhui.activity.find;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.ui.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the find-a-doctor tests share: the Home tab's icon grid, list items, texts on a screen. */
public final class FindScreens {

    public interface Waiter {
        void waitFor(Callable<Boolean> condition) throws Exception;
    }

    private FindScreens() {
    }

    /** Opens the main screen, taps the Home tab's icon with that name and returns what it started. */
    public static Intent openHomeIcon(Waiter w, final String name) throws Exception {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.home_icon_grid);
        assertNotNull(grid);
        w.waitFor(() -> position(grid, name) >= 0);
        int position = position(grid, name);
        grid.performItemClick(null, position, position);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static int position(AdapterView<?> grid, String name) {
        Adapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((Icons) adapter.getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    /** The items of a list's own adapter (without headers and footers). */
    public static List<Object> items(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<Object> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    /** The direct child of parent with that id (null if none). */
    public static View childWithId(ViewGroup parent, int id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == id) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /** A list's header view at position (headers come first in its adapter). */
    public static View header(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Whether some visible-or-not TextView under root shows exactly text. */
    public static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
