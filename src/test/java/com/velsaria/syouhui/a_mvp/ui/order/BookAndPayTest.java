/*
 * Drives one package purchase end to end against the test server: the package page, the
 * patient-file form, the order screen with vouchers and quantity, a phone change confirmed by SMS
 * code, and the pay screen. Each step opens the next activity from the intent the previous one
 * started. After each save the server store is read back to check what was written. The fixtures
 * seed a patient file without a diagnosis and two vouchers before any screen opens. No payment
 * platform answers, so the order stays unpaid, and the order detail opened on back must show that.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class BookAndPayTest extends ShopScreens {

    @Test
    public void bookTwoWithTheBestVoucherAndANewPhoneThenPayWithoutAPlatformLeavesItUnpaid() throws Exception {
        Accounts.Account me = login("13800001301");
        OrderFixtures.patientFile(server, me);
        OrderFixtures.voucher(server, me, "满100减10", 100, 10);
        // big is kept so its user_voucher_id can be compared with the one the placed order
        // records.
        JsonObject big = OrderFixtures.voucher(server, me, "满500减60", 500, 60);

        // the package's buy button asks for the patient file first
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ComboDetailActivity.class).putExtra("id", 1);
        ComboDetailActivity detail = open(ComboDetailActivity.class, open);
        // The wait ends once the package price has loaded; 400.0 is the base every later total is
        // derived from.
        waitFor(() -> "400.0".equals(text(detail, R.id.item_price)));
        detail.findViewById(R.id.rush_btn).performClick();
        HealthDataInputActivity file = open(HealthDataInputActivity.class, started(detail, HealthDataInputActivity.class));
        waitFor(() -> "张三".equals(text(file, R.id.item_name)));
        // hospitals near the saved address
        waitFor(() -> {
            // The click sits inside the poll, so it is retried until the hospitals have loaded and
            // the dialog with its list really shows.
            file.findViewById(R.id.hospital_layout).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.hospital_select) != null;
        });
        Dialog hospitals = ShadowDialog.getLatestDialog();
        ListView near = (ListView) hospitals.findViewById(R.id.hospital_select);
        assertEquals(3, near.getAdapter().getCount());
        // Position 1 of the three nearby hospitals is the one the file must then show.
        near.performItemClick(null, 1, 1);
        hospitals.findViewById(R.id.hospital_confirm).performClick();
        assertEquals("北京大学第一医院", text(file, R.id.item_hospital));
        // The saved file has an empty diagnosis, so next must not leave the form yet.
        file.findViewById(R.id.btn_next).performClick();
        assertNull(peekStarted(file));
        file.findViewById(R.id.diagnose_layout).performClick();
        // Option 6 of the diagnosis list is expected to be saved as 尿毒症（透析）.
        Dialog diagnoses = ShadowDialog.getLatestDialog();
        ((ListView) diagnoses.findViewById(R.id.option_list)).performItemClick(null, 6, 6);
        diagnoses.findViewById(R.id.option_confirm).performClick();
        file.findViewById(R.id.btn_next).performClick();
        // The form is complete now, and the wait covers the save round trip before the next screen
        // starts.
        waitFor(() -> peekStarted(file) != null);
        // The stored file is read back to show that the chosen hospital and diagnosis replaced the
        // fixture's values.
        JsonObject saved = server.store().table("package_patients", "patient_id").first(Store.eq("user_id", me.id));
        assertEquals("尿毒症（透析）", Json.str(saved, "clinical"));
        assertEquals("北京大学第一医院", Json.str(saved, "hospital"));

        // the order: two of them take the bigger voucher
        OrderActivity order = open(OrderActivity.class, started(file, OrderActivity.class));
        // One package at 400 meets 满100减10 but not 满500减60, so 400 - 10 = 390.
        waitFor(() -> "￥390.0".equals(text(order, R.id.order_price)));
        assertEquals("满100减10", text(order, R.id.voucher_name));
        // Two make 800, which meets both thresholds, and the larger cut wins: 800 - 60 = 740.
        order.findViewById(R.id.item_add_count).performClick();
        assertEquals("2", text(order, R.id.item_buy_count));
        assertEquals("满500减60", text(order, R.id.voucher_name));
        assertEquals("￥740.0", text(order, R.id.order_price));

        // another phone for this order, checked by an SMS code
        assertEquals("13800001301", text(order, R.id.item_show_phone));
        order.findViewById(R.id.item_binding_phone).performClick();
        BindingPhoneActivity phone = open(BindingPhoneActivity.class, started(order, BindingPhoneActivity.class));
        ((EditText) phone.findViewById(R.id.item_phone)).setText("13900001302");
        phone.findViewById(R.id.item_next).performClick();
        PhoneVerifyActivity verify = open(PhoneVerifyActivity.class, started(phone, PhoneVerifyActivity.class));
        verify.findViewById(R.id.item_get_code).performClick();
        // sessionId is private and is set only once the code request has come back, so reading it
        // by reflection tells when the server has a code to fetch.
        java.lang.reflect.Field sent = PhoneVerifyActivity.class.getDeclaredField("sessionId");
        sent.setAccessible(true);
        waitFor(() -> sent.get(verify) != null);
        ((EditText) verify.findViewById(R.id.item_code)).setText(server.lastSmsCode("13900001302"));
        verify.findViewById(R.id.item_confirm).performClick();
        // Confirming the code returns to the order screen, which now shows the new phone.
        waitFor(() -> "13900001302".equals(text(order, R.id.item_show_phone)));

        order.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> peekStarted(order) != null);
        // The placed order must carry quantity 2, the new phone and the bigger voucher, which
        // shows the screen's choices reached the server.
        JsonObject placed = OrderFixtures.lastOrder(server, me);
        assertEquals(2, Json.integer(placed, "quantity", 0));
        assertEquals("13900001302", Json.str(placed, "consignee_mobile"));
        assertEquals(Json.integer(big, "user_voucher_id", 0), Json.integer(placed, "user_voucher_id", 0));

        // pay: neither platform is there, so nothing is paid
        ActivityController<OrderPayActivity> payScreen = Robolectric.buildActivity(OrderPayActivity.class,
                started(order, OrderPayActivity.class)).setup();
        OrderPayActivity pay = payScreen.get();
        // The pay screen shows the same 740.0 total as the order screen.
        assertEquals("￥740.0", text(pay, R.id.item_total_price));
        // Each platform choice still records its pay_type on the order, though no payment follows.
        pay.findViewById(R.id.zhi_fu_bao_pay).performClick();
        pay.findViewById(R.id.item_pay).performClick();
        waitFor(() -> "alipay".equals(Json.str(OrderFixtures.lastOrder(server, me), "pay_type")));
        pay.findViewById(R.id.we_chat_pay).performClick();
        pay.findViewById(R.id.item_pay).performClick();
        waitFor(() -> "wechat".equals(Json.str(OrderFixtures.lastOrder(server, me), "pay_type")));
        // With neither platform present nothing is started, the pay button can be used again and
        // the order stays at paid 0.
        assertNull(peekStarted(pay));
        assertTrue(pay.findViewById(R.id.item_pay).isEnabled());
        assertEquals(0, Json.integer(OrderFixtures.lastOrder(server, me), "paid", -1));

        // leaving the pay screen shows the order as the server holds it: waiting for payment
        pay.onBackPressed();
        // Back from the pay screen opens the order detail, which reads the order from the server
        // and offers 立即支付 while it is unpaid.
        ActivityController<OrderDetailsActivity> detailScreen = Robolectric.buildActivity(OrderDetailsActivity.class,
                started(pay, OrderDetailsActivity.class)).setup();
        OrderDetailsActivity shown = detailScreen.get();
        waitFor(() -> text(shown, R.id.tv_pay).startsWith("立即支付"));
        assertEquals(Json.str(placed, "order_number"), text(shown, R.id.tv_order_code_value));
        // The pay screen was built through a controller so it can be destroyed here.
        payScreen.destroy();
        detailScreen.destroy(); // else it stays on EventBus and reloads its order in later tests
    }
}
