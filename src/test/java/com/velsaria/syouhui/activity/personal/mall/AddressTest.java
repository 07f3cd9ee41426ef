/*
 * Walks the coin mall's delivery addresses through adding, editing and deleting, and checks the
 * screens against the addresses table after each change. add opens the new-address form and fills
 * it with newAddress. It then hands the finished form's result back to the address list, as the
 * system would, and checks that one row was stored. The edit and manage screens return through
 * deliverResult in the same way, so each parent list is checked only after its child has finished.
 * stored reads the current user's rows from the backend.
 */
package com.velsaria.syouhui.activity.personal.mall;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.bean.DeliveryAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends MeTestBase {

    @Test
    public void addressesAreAddedEditedAndDeleted() throws Exception {
        loginNewUser();
        ExchangeMallActivity mall = openMall();
        click(mall, R.id.item_address);
        final DeliveryAddressActivity addresses = next(mall, DeliveryAddressActivity.class);
        final ListView list = (ListView) addresses.findViewById(R.id.list_view);

        add(addresses, "王小明", "家里");
        add(addresses, "王小明", "单位");
        assertEquals(2, items(list).size());
        // The first address added has state 0 and the second has state 1. As the later assertions
        // confirm, state 1 marks the default, so the newest address is the default.
        assertEquals(0, ((DeliveryAddress) list.getAdapter().getItem(0)).getState());
        assertEquals(1, ((DeliveryAddress) list.getAdapter().getItem(1)).getState());

        click(addresses, R.id.navigation_txt); // 管理
        final AddressManageActivity manage = next(addresses, AddressManageActivity.class);
        final ListView rows = (ListView) manage.findViewById(R.id.list_view);
        // getView builds row 0 directly, so its edit button can be clicked without the list being
        // laid out.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_edit).performClick();
        final EditAddressActivity edit = next(manage, EditAddressActivity.class);
        ((EditText) edit.findViewById(R.id.item_detail_address)).setText("家里, 3号楼");
        click(edit, R.id.item_save);
        waitFor(() -> "编辑地址成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("家里, 3号楼", Json.str(stored().get(0), "detailed_address"));
        click(edit, R.id.navigation_back);
        // The back click finishes the edit screen first, because deliverResult asserts that the
        // child is finishing.
        deliverResult(manage, edit);
        assertEquals("家里, 3号楼", ((DeliveryAddress) rows.getAdapter().getItem(0)).getDetailAddress());

        rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_delete).performClick();
        // Deleting row 1, the default, has to go through the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored().size());
        assertEquals(1, items(rows).size());
        click(manage, R.id.navigation_back);
        deliverResult(addresses, manage);
        assertEquals(1, items(list).size());
        // the deleted one was the default: the one left took over, here and in the stand-in
        assertEquals(1, ((DeliveryAddress) list.getAdapter().getItem(0)).getState());
        assertEquals(1, Json.integer(stored().get(0), "is_default", 0));
    }

    private void add(DeliveryAddressActivity addresses, String name, String detail) throws Exception {
        final int before = stored().size();
        click(addresses, R.id.add_address);
        NewAddressActivity address = next(addresses, NewAddressActivity.class);
        newAddress(address, name, detail);
        deliverResult(addresses, address);
        // Each add must store exactly one more row than before it.
        assertEquals(before + 1, stored().size());
    }

    private List<JsonObject> stored() {
        return server.store().table("addresses", "address_id").find(Store.eq("user_id", me.id));
    }
}
