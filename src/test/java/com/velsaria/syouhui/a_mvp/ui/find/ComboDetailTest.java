/*
 * Opens package detail screens by id and checks what the buy button does. For package 10 it shows
 * a dialog of three time slots, the third marked full because of a paid order seeded in the store.
 * For package 7 it starts OrderActivity directly. detail() returns a screen only once its price
 * label shows the expected value, which doubles as the sign that loading is done.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.backend.Json;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.a_mvp.ui.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class ComboDetailTest extends ShopScreens {

    private ComboDetailActivity detail(int id, String price) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ComboDetailActivity.class).putExtra("id", id);
        ComboDetailActivity detail = open(ComboDetailActivity.class, open);
        waitFor(() -> price.equals(text(detail, R.id.item_price)));
        return detail;
    }

    @Test
    public void buyingACheckUpOffersItsSlotsWhileADoctorsPackageGoesStraightToTheOrder() throws Exception {
        login("13800001901");
        // the last slot is taken by someone else's paid orders
        server.store().table("package_orders", "order_id").insert(Json.obj("user_id", 1, "package_id", 10,
                "reserve_id", 1003, "paid", 1, "quantity", 5, "order_status", 4, "shipping_status", 0));

        ComboDetailActivity checkUp = detail(10, "260.0");
        checkUp.findViewById(R.id.rush_btn).performClick();
        Dialog slots = ShadowDialog.getLatestDialog();
        ListView list = (ListView) slots.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so its button text reflects the
        // adapter's current state. Position 2 is the third slot.
        TextView full = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.item_btn);
        assertEquals("已约满", full.getText().toString());
        // Choosing slot 0 changes that row's button text, which is read from a row rebuilt the
        // same way.
        list.performItemClick(null, 0, 0);
        assertEquals("已选定", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_btn)).getText().toString());

        ComboDetailActivity doctors = detail(7, "300.0");
        doctors.findViewById(R.id.rush_btn).performClick();
        // No slot dialog is expected here; the click alone should start the order screen.
        started(doctors, OrderActivity.class);
    }
}
