package com.velsaria.syouhui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.personal.mall.CommodityActivity;
import com.velsaria.syouhui.activity.personal.mall.ExchangeMallActivity;
import com.velsaria.syouhui.activity.personal.mall.NewAddressActivity;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The Me tab's tests: a logged-in user (me), the Me tab opened in ui.MainActivity, and following
 * the screens the app opens from one to the next.
 */
public abstract class MeTestBase extends BackendTestBase {

    private static int mobiles = 0;

    protected Accounts.Account me;

    /**
     * The screens a test opened, closed after it (so none stays subscribed to EventBus), once the
     * answers still on their way have reached them.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        waitForAnswers();
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> c = OPENED.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** Logs in a new user with a fresh mobile number. */
    protected Accounts.Account loginNewUser() throws Exception {
        me = login(String.format("139%08d", ++mobiles + (int) (System.nanoTime() % 1000) * 1000));
        return me;
    }

    /** ui.MainActivity with the Me tab chosen, once the user's profile has arrived. */
    protected PersonFragment openMeTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new AppSharePreference(RuntimeEnvironment.getApplication()).putIsFirstStart(false).putGuideStatus(true).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(main);
        main.get().findViewById(R.id.tab_personal).performClick();
        PersonFragment tab = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                tab = (PersonFragment) f;
            }
        }
        assertNotNull(tab);
        final TextView name = (TextView) tab.getView().findViewById(R.id.personal_name);
        waitFor(() -> name.getText().toString().startsWith("用户"));
        return tab;
    }

    /** The Me tab's coin mall (its coins entry), once its hot goods are there. */
    protected ExchangeMallActivity openMall() throws Exception {
        PersonFragment meTab = openMeTab();
        meTab.getView().findViewById(R.id.tv_score).performClick();
        final ExchangeMallActivity mall = next(meTab.getActivity(), ExchangeMallActivity.class);
        final GridView hot = (GridView) mall.findViewById(R.id.hot_list);
        waitFor(() -> hot.getCount() == 2);
        return mall;
    }

    /** Picks the price the goods are paid with (type, as the price dialog's picker counts) in its dialog. */
    protected static void choosePrice(CommodityActivity goods, int type) {
        click(goods, R.id.bottom_layout);
        Dialog prices = ShadowDialog.getLatestDialog();
        ((NumberPicker) prices.findViewById(R.id.price_picker)).setValue(type);
        prices.findViewById(R.id.price_confirm).performClick();
    }

    /** Fills in a new delivery address for name (detail after the city picked first) and saves it. */
    protected static void newAddress(NewAddressActivity address, String name, String detail) throws Exception {
        ((EditText) address.findViewById(R.id.item_name)).setText(name);
        ((EditText) address.findViewById(R.id.item_phone)).setText("13912345678");
        ((EditText) address.findViewById(R.id.item_postal_code)).setText("100005");
        click(address, R.id.item_address_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.address_confirm).performClick();
        ((EditText) address.findViewById(R.id.item_detail_address)).setText(detail);
        click(address, R.id.item_save);
        waitFor(address::isFinishing);
    }

    /** The screen `from` opens next (waiting for the app's reply if need be), started and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return nextController(from, cls).get();
    }

    /** Like next, with the controller (for a new intent to a single-task screen). */
    protected static <T extends Activity> ActivityController<T> nextController(final Activity from, Class<T> cls)
            throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        OPENED.add(c);
        return c;
    }

    /** A screen started on its own (closed after the test like the others). */
    protected static <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        OPENED.add(c);
        return c.get();
    }

    /** Hands the result the finished screen `child` set to `parent`, as the system would. */
    protected static void deliverResult(Activity parent, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }
}
