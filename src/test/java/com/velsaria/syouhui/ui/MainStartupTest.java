/*
 * Checks what MainActivity does as it starts, under Robolectric, against the backend held in
 * `server`: for a user logged in before the start, for a guest, and for a login made after the
 * main screen is up. Each test seeds or reads the server's store and builds MainActivity. It then
 * polls with waitFor until the asynchronous answers have reached shared preferences,
 * MyApplication, the account's fields and the dialogs found by dialogWith. The main looper is
 * idled first so that the push client id exists, because every test compares the token the app
 * commits with that id.
 */
package com.velsaria.syouhui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.receiver.PushReceiver;
import com.velsaria.syouhui.service.BluetoothLeService;
import com.velsaria.syouhui.service.SynchronousData;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What ui.MainActivity does as it starts, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartupTest extends BackendTestBase {

    @Test
    public void startupWorkOfALoggedInUser() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // login returns the account whose fields (pushToken, inviteCode, authStatus, pushConfig,
        // profile) the wait below compares with what the app stored.
        final Accounts.Account user = login("13800000011");
        // deepCopy keeps the seeded row unchanged while user_id and popped are set; the inserted
        // row is the one voucher the vouchers dialog must list later (item count 1).
        JsonObject voucher = server.seed().rows("register_vouchers").get(0).deepCopy();
        voucher.addProperty("user_id", user.id);
        voucher.addProperty("popped", 0);
        server.store().table("vouchers", "user_voucher_id").insert(voucher);
        // a phone with Bluetooth LE, where binding reaches the app's own service
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // setupService runs the service's onCreate; its binder is then registered for bindService
        // on this ComponentName, so the app binds to this very instance, as the assertSame below
        // checks.
        BluetoothLeService bluetooth = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), bluetooth.onBind(new Intent()));
        shadowOf(Looper.getMainLooper()).idle(); // the push client id reaches PushReceiver
        final String clientId = PushManager.getInstance().getClientid(app);
        // Checked before MainActivity exists, so the saved token comes from the push receiver and
        // not from the startup.
        assertEquals(PushReceiver.TAG + " keeps the client id", clientId, new AppSharePreference(app).getPushToken());

        // setup() drives the activity through create, start and resume, which fires all the
        // startup requests at once.
        Robolectric.buildActivity(MainActivity.class).setup();
        final AppSharePreference appSp = new AppSharePreference(app);
        // One wait covers every startup answer because they arrive in no fixed order; the loop
        // ends only when all of them are in place at the same time.
        waitFor(() -> clientId.equals(user.pushToken)
                && user.inviteCode.equals(MyApplication.getInstance().getInvitedCode())
                && MyApplication.getInstance().getIsAuth() == user.authStatus
                && MyApplication.getInstance().getIsOpenMessage() == user.pushConfig.get("conversation_notify")
                && new ExchangeInfoSharePreference(app).getCustomId() > 0
                && dialogWith(R.id.sick_grid) != null && dialogWith(R.id.tv_vouchers_desc) != null
                && appSp.getAdvertisementInfo().length() > 0); // the splash ad for the next start
        assertTrue(appSp.isPushTokenCommit());
        // The default of 0 is there for a seed without kefu_id; because the wait above demands a
        // custom id greater than 0, the seed has to carry a positive one.
        assertEquals(Json.integer(server.seed().obj("app"), "kefu_id", 0), new ExchangeInfoSharePreference(app).getCustomId());
        assertEquals(1, ((RecyclerView) dialogWith(R.id.tv_vouchers_desc).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertSame(bluetooth, MyApplication.getInstance().getBluetoothLeService());
        // The chat login must use the name that registerUserRule derives from the user's id.
        assertEquals(HuanXinRegister.registerUserRule(String.valueOf(user.id)), EMChatManager.getInstance().getCurrentUser());

        // the illness picker: the choice goes to the user's profile
        Dialog sick = dialogWith(R.id.sick_grid);
        ((ViewGroup) sick.findViewById(R.id.sick_grid)).getChildAt(1).performClick();
        // Child 1 of the grid is matched with seed row 1 below, so the grid lists the illnesses in
        // seed order.
        sick.findViewById(R.id.sick_btn).performClick();
        final int chosen = server.seed().rows("illnesses").get(1).get("id").getAsInt();
        // illness_id is read with a default of 0, so the wait keeps polling until the profile
        // update has arrived.
        waitFor(() -> Json.integer(user.profile, "illness_id", 0) == chosen);

        // health data sync a few seconds after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // getNextStartedService returns the started services one at a time in order, so the loop
        // skips the others until it reaches SynchronousData; a null means that it never started.
        Intent sync = shadowOf(app).getNextStartedService();
        while (sync != null && !SynchronousData.class.getName().equals(sync.getComponent().getClassName())) {
            sync = shadowOf(app).getNextStartedService();
        }
        assertNotNull(sync);
    }

    @Test
    public void aGuestCommitsTheAppsPushTokenAndKeepsTheIllnessChoiceOnThePhone() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The looper is idled so that the push client id exists before the main screen commits it.
        shadowOf(Looper.getMainLooper()).idle();
        final String clientId = PushManager.getInstance().getClientid(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        final Store.Table tokens = server.store().table("push_tokens");
        // A guest's token is stored with user_id 0, and a count of exactly 1 means it was
        // committed once.
        waitFor(() -> tokens.count(Store.and(Store.eq("user_id", 0), Store.eq("push_token", clientId))) == 1
                && dialogWith(R.id.sick_grid) != null);
        Dialog sick = dialogWith(R.id.sick_grid);
        sick.findViewById(R.id.sick_btn).performClick(); // nothing chosen yet
        // With nothing chosen, the confirm click leaves the picker open.
        assertTrue(sick.isShowing());
        ((ViewGroup) sick.findViewById(R.id.sick_grid)).getChildAt(2).performClick();
        sick.findViewById(R.id.sick_btn).performClick();
        // Without an account, the choice is kept in ExchangeInfoSharePreference on the phone and
        // not in a profile.
        assertEquals(server.seed().rows("illnesses").get(2).get("id").getAsInt(),
                new ExchangeInfoSharePreference(app).getSickId());
    }

    @Test
    public void aLoginAfterTheStartCommitsTheUsersPushTokenFetchesTheInviteCodeAndFillsTheMeTab() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        final String clientId = PushManager.getInstance().getClientid(app);
        // The activity is kept so that its Me tab can be read after the login, which happens in a
        // separate screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The password is stored in the form that LoginActivity.encryptPassword produces, so the
        // login below matches it.
        final Accounts.Account user = server.accounts().create("13800000012", LoginActivity.encryptPassword("secret1"));
        user.profile.addProperty("username", "小周");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.item_phone)).setText("13800000012");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.item_login).performClick();
        final TextView name = (TextView) main.findViewById(R.id.personal_name);
        // MainActivity is not rebuilt, so the name and invite code must reach the running instance
        // after the login.
        waitFor(() -> clientId.equals(user.pushToken) && "小周".equals(name.getText().toString())
                && user.inviteCode.equals(MyApplication.getInstance().getInvitedCode()));
    }
}
