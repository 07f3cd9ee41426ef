package com.velsaria.syouhui.a_mvp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;
import com.velsaria.syouhui.a_mvp.ui.order.OrderActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderCommentActivity;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the package and order tests share: a tall screen, lists, views by text, placing and reviewing an order. */
public abstract class ShopScreens extends BackendTestBase {

    /** A tall screen, so that the placeholder layouts leave room for every list and page. */
    public static final String TALL = "w360dp-h1800dp";

    /** The screen the activity started last, left in place; null when none. */
    protected static Intent peekStarted(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The view of adapter position p of a list, scrolled into view first; null when there is no such row. */
    protected static View row(RecyclerView list, int p) {
        if (p >= list.getAdapter().getItemCount()) {
            return null;
        }
        list.scrollToPosition(p);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
        return h == null ? null : h.itemView;
    }

    /** The first visible view under root showing exactly text, or null. */
    protected static View withText(View root, String text) {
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
    protected static RecyclerView recycler(View root) {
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
    protected static List<ListView> lists(View root) {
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

    /** The order screen for one of package packageId, as the package page opens it, once its price is there. */
    protected static OrderActivity orderFor(int packageId) throws Exception {
        Bundle b = new Bundle();
        b.putInt("combo_id", packageId);
        b.putInt("combo_type", 1);
        OrderActivity order = open(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtras(b));
        waitFor(() -> text(order, R.id.order_price).startsWith("￥"));
        return order;
    }

    /** The order at the top of an order list. */
    protected static NewOrder first(RecyclerView list) {
        return (NewOrder) ((BaseQuickAdapter<?>) list.getAdapter()).getData().get(0);
    }

    /**
     * Places an order for a (logged in) the way OrderActivity does; extra holds more form fields
     * ("appointment_date", "voucher_id"). Returns the reply's data.
     */
    protected static JsonObject place(Accounts.Account a, int packageId, int quantity, String... extra) throws Exception {
        List<Object> form = new ArrayList<>(Arrays.asList("package_id", packageId, "quantity", quantity, "mobile", "13800000000"));
        form.addAll(Arrays.asList(extra));
        return as(a, "package/orders", form.toArray());
    }

    /** Writes a review in the comment screen the activity started: stars, words, send; waits for its toast. */
    protected static void review(Activity from, int stars, String words, final String toast) throws Exception {
        OrderCommentActivity rate = open(OrderCommentActivity.class, started(from, OrderCommentActivity.class));
        ((SimpleRatingBar) rate.findViewById(R.id.ratingBar4)).setRating(stars);
        ((EditText) rate.findViewById(R.id.edit_content)).setText(words);
        rate.findViewById(R.id.navigation_txt).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
