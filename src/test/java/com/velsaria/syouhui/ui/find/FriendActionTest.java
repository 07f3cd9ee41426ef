/*
 * Drives the events screens with a logged-in user, or with none where no login is needed. One test
 * picks a city through the province, city and area lists, then lists that city's events, opens one
 * and signs up with the SMS code. Another test picks a new city while a reload is still running,
 * and a third follows a "more events" row and shares the event. Screens that receive a result are
 * built with an ActivityController, because the intent that comes back is handed to the running
 * instance through newIntent and not through a new activity.
 */
package com.velsaria.syouhui.ui.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.HotActions;
import com.velsaria.syouhui.bean.Province;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.ui.CommunityTestBase;
import com.velsaria.syouhui.ui.find.circle.SelectLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendActionTest extends CommunityTestBase {

    /** Events: pick the city, list its events, open one and sign up with the SMS code. */
    @Test
    public void chooseTheCityAndSignUpWithAnSmsCode() throws Exception {
        Accounts.Account me = user("13800000051", "小林");
        ActivityController<FriendActionActivity> events = Robolectric.buildActivity(FriendActionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendActionActivity.class)).setup();
        FriendActionActivity home = events.get();
        ListView hot = (ListView) home.findViewById(R.id.lv_hot_action);
        // Three hot events are seeded.
        waitFor(() -> hot.getAdapter().getCount() == 3);

        home.findViewById(R.id.navigation_location).performClick();
        SelectLocationActivity provinces = open(SelectLocationActivity.class, next(home));
        ListView list = (ListView) provinces.findViewById(R.id.lv_provinces);
        // Each picker level waits for its two seeded rows and then takes the first one.
        waitFor(() -> list.getAdapter().getCount() == 2);
        clickRow(list, 0);
        SelectCityActivity cities = open(SelectCityActivity.class, next(provinces));
        ListView cityList = (ListView) cities.findViewById(R.id.lv_city);
        waitFor(() -> cityList.getAdapter().getCount() == 2);
        assertEquals("广州市", ((Province) cityList.getAdapter().getItem(0)).getCity_name());
        clickRow(cityList, 0);
        AreaActivity areas = open(AreaActivity.class, next(cities));
        ListView areaList = (ListView) areas.findViewById(R.id.lv_area);
        waitFor(() -> areaList.getAdapter().getCount() == 2);
        clickRow(areaList, 0);
        // The area screen's intent goes back to the running events home, which updates its
        // location label in place.
        events.newIntent(next(areas));
        assertEquals("广州市", ((TextView) home.findViewById(R.id.navigation_location)).getText().toString());

        home.findViewById(R.id.tv_alike_city_action).performClick();
        ActionActivity sameCity = open(ActionActivity.class, next(home));
        ListView cityEvents = (ListView) sameCity.findViewById(R.id.lv_hot_action);
        // The ListView's count includes footer views, so the three events are counted together
        // with the footers.
        waitFor(() -> cityEvents.getAdapter().getCount() == 3 + cityEvents.getFooterViewsCount());
        assertEquals("肾友健康讲座：透析期的饮食", ((HotActions) cityEvents.getAdapter().getItem(0)).activity_name);
        clickRow(cityEvents, 0);
        // Built with a controller so that the intent the sign-up form returns can later be
        // delivered to this same detail.
        ActivityController<ActionDetailActivity> detailController = Robolectric.buildActivity(ActionDetailActivity.class,
                next(sameCity)).setup();
        ActionDetailActivity detail = detailController.get();
        TextView signUp = (TextView) detail.findViewById(R.id.tv_sign_up);
        waitFor(() -> "立即报名".equals(signUp.getText().toString()));

        signUp.performClick();
        ActionSignUpActivity form = open(ActionSignUpActivity.class, next(detail));
        // The form is filled in with the logged-in account's phone.
        assertEquals("13800000051", ((EditText) form.findViewById(R.id.item_phone)).getText().toString());
        form.findViewById(R.id.item_get_code).performClick();
        waitForAnswers();
        ((EditText) form.findViewById(R.id.item_code)).setText(server.lastSmsCode("13800000051"));
        form.findViewById(R.id.tv_sign_up).performClick();
        // A sign-up row for event 1 and this user shows that the code was accepted.
        waitFor(() -> server.store().table("activity_signups").count(Store.and(Store.eq("activity_id", 1),
                Store.eq("user_id", me.id))) == 1);
        Intent back = next(form);
        assertEquals(ActionDetailActivity.class.getName(), back.getComponent().getClassName());
        // Only after the returning intent arrives does the detail reload and show that the user
        // has signed up.
        detailController.newIntent(back);
        waitFor(() -> "您已报名".equals(signUp.getText().toString()));
    }

    /** Same-city events: another city picked while the first city's list is reloading lists that city's events. */
    @Test
    public void aCityPickedWhileTheListReloadsListsItsEvents() throws Exception {
        ActivityController<ActionActivity> events = Robolectric.buildActivity(ActionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class)
                        .putExtra("type", 1).putExtra("city_name", "广州市")).setup();
        waitForAnswers();
        // A pull-down reload for the first city starts and is still pending when the new city
        // arrives.
        events.get().onRefresh(); // the list pulled down
        // The path is province, city and district separated by spaces.
        events.newIntent(new Intent().putExtra("path", "北京市 北京市 朝阳区"));
        waitForAnswers();
        ListView list = (ListView) events.get().findViewById(R.id.lv_hot_action);
        assertEquals("北京市", ((TextView) events.get().findViewById(R.id.navigation_location)).getText().toString());
        // The first row belongs to the newly picked city, so the earlier reload's answer did not
        // replace the new list.
        assertEquals("北京肾友交流会", ((HotActions) list.getAdapter().getItem(0)).activity_name);
    }

    /** Event detail: a row of its "more events" opens that event, and a share to Moments is kept as the event's. */
    @Test
    public void aMoreEventsRowOpensThatEventWhoseShareIsKept() throws Exception {
        user("13800000052", "小周");
        ActivityController<ActionDetailActivity> detailController = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra("activity_id", 1)).setup();
        ActionDetailActivity detail = detailController.get();
        // The title lives in ActionDetailOneFragment's view, not in the activity's layout.
        TextView title = (TextView) fragment(detail, ActionDetailOneFragment.class).getView().findViewById(R.id.item_title);
        ListView more = (ListView) detail.findViewById(R.id.interested_list_view);
        waitFor(() -> "肾友健康讲座：透析期的饮食".equals(title.getText().toString()) && more.getAdapter().getCount() > 0);
        String other = ((HotActions) more.getAdapter().getItem(0)).activity_name;
        clickRow(more, 0);
        detailController.newIntent(next(detail)); // the screen is singleTop
        waitFor(() -> other.equals(title.getText().toString()));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // A package named com.tencent.mm is installed in the shadow package manager, so the share
        // dialog sees WeChat as available.
        shadowOf(detail.getPackageManager()).installPackage(weChat);
        detail.findViewById(R.id.navigation_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_chat_group).performClick();
        // A share to Moments leaves "share_action" in AppSharePreference.
        assertEquals("share_action", new AppSharePreference(detail).getModify());
    }
}
