package com.velsaria.syouhui.a_mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderCommentActivity;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the package and order tests share: the Home tab's icons, started screens, lists, texts. */
public final class ShopScreens {

    /** A tall screen, so that the placeholder layouts leave room for every list and page. */
    public static final String TALL = "w360dp-h1800dp";

    public interface Waiter {
        void waitFor(Callable<Boolean> condition) throws Exception;
    }

    private ShopScreens() {
    }

    /** Opens the main screen, taps the Home tab's icon with that name and returns what it started. */
    public static Intent openHomeIcon(Waiter w, final String name) throws Exception {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.home_icon_grid);
        assertNotNull(grid);
        w.waitFor(() -> position(grid, name) >= 0);
        int position = position(grid, name);
        grid.performItemClick(null, position, position);
        return started(main, null);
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

    /** The next screen the activity started (skipping implicit intents), checked against type when given. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null && i.getComponent() == null) {
        }
        assertNotNull("nothing started", i);
        if (type != null) {
            assertEquals(type.getName(), i.getComponent().getClassName());
        }
        return i;
    }

    /** The screen the activity started last, left in place; null when none. */
    public static Intent next(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The view of adapter position p of a list, scrolled into view first; null when there is no such row. */
    public static View row(RecyclerView list, int p) {
        if (p >= list.getAdapter().getItemCount()) {
            return null;
        }
        list.scrollToPosition(p);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
        return h == null ? null : h.itemView;
    }

    /** Every text shown under root, in view order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first visible view under root showing exactly text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first RecyclerView under root, or null. */
    public static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView found = recycler(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list views under root, in view order. */
    public static List<ListView> lists(View root) {
        List<ListView> out = new ArrayList<>();
        if (root instanceof ListView) {
            out.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(lists(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** Writes a review in the comment screen the activity started: stars, words, send; waits for its toast. */
    public static void review(Waiter w, Activity from, int stars, String words, final String toast) throws Exception {
        OrderCommentActivity rate = Robolectric.buildActivity(OrderCommentActivity.class,
                started(from, OrderCommentActivity.class)).setup().get();
        ((SimpleRatingBar) rate.findViewById(R.id.ratingBar4)).setRating(stars);
        ((EditText) rate.findViewById(R.id.edit_content)).setText(words);
        rate.findViewById(R.id.navigation_txt).performClick();
        w.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
