/*
 * Drives the settings screen against the test server: one test forces an update for an installed
 * version below the minimum, the other walks the push switches, the about dialog, the update
 * check, the disclaimer and log-out in one run. Both tests change the app's installed version
 * through installed(). Each update path ends in assertDownloadOffered, which expects a dialog, a
 * press of its confirm button and then a started download service, in that order.
 */
package com.velsaria.syouhui.activity.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.a_mvp.ui.personal.PushSettingActivity;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.activity.register.AgreementActivity;
import com.velsaria.syouhui.service.MyIntentsService;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends MeTestBase {

    @Test
    public void anUpdateBelowTheMinimumVersionIsForcedAndDownloaded() throws Exception {
        // A logged-in user is needed before the screen opens. With 2.9.0 installed, the test
        // expects the server's minimum version to lie above it, so the dialog offers no cancel.
        loginNewUser();
        installed().versionName = "2.9.0";
        SettingActivity settings = start(SettingActivity.class);
        assertDownloadOffered(settings, true);
    }

    /** The update check's dialog (a forced one has no "取消"); its "确定" starts the download of the address the check gave. */
    private static void assertDownloadOffered(SettingActivity settings, boolean forced) throws Exception {
        click(settings, R.id.group_update);
        // The check answers asynchronously, so the buttons are read only once the newest dialog is
        // an AlertDialog and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A forced update hides the negative button (GONE); an optional one leaves it visible.
        assertEquals(forced ? View.GONE : View.VISIBLE,
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        confirm();
        // The download runs as a service, so the test waits until the application's shadow has
        // recorded one before taking it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyIntentsService.class.getName(), download.getComponent().getClassName());
        // The extra carries the address returned by the check, so it must be built on the test
        // server's base URL.
        assertEquals(server.baseUrl() + "/download/syouhui-3.5.1.apk", download.getStringExtra("upDateUrl"));
    }

    private static PackageInfo installed() {
        // Robolectric's shadow package manager returns the app's own mutable PackageInfo, so
        // setting versionName on it changes the version the app reads at its next check.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void switchesAboutUpdateDisclaimerAndLogOut() throws Exception {
        loginNewUser();
        // Read before log-out, so that the test can later show that this exact session was removed
        // on the server.
        final String sessId = new AppSharePreference(RuntimeEnvironment.getApplication()).getSessId();
        final PersonFragment meTab = openMeTab();
        ((ListView) meTab.getView().findViewById(R.id.lv_setting)).performItemClick(null, 0, 0);
        final SettingActivity settings = next(meTab.getActivity(), SettingActivity.class);

        // a push switch: comments off
        click(settings, R.id.push_layout);
        PushSettingActivity push = next(settings, PushSettingActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(push, R.id.switch_comment);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())); // the app's answer, before the update check's toast
        // Only the comment switch changed: comments_notify drops to 0 in the server's stored push
        // config, while thumb_notify keeps 1.
        assertEquals(0, (int) me.pushConfig.get("comments_notify"));
        assertEquals(1, (int) me.pushConfig.get("thumb_notify"));

        click(settings, R.id.group_about_us);
        // The about dialog must show the same versionName that the package manager reports.
        assertEquals(installed().versionName,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.version_name)).getText().toString());
        // its e-mail starts a mail to an address
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_email).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getData().getSchemeSpecificPart().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
        ShadowDialog.getLatestDialog().dismiss();

        // the update check: up to date, then (an older version installed) 3.5.1 is offered and downloaded
        click(settings, R.id.group_update);
        // With the installed version unchanged, the check reports by toast that the app is up to
        // date.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // 3.4.0 lies below the offered 3.5.1 but, as the test expects, not below the minimum, so
        // the dialog keeps its cancel button.
        installed().versionName = "3.4.0";
        assertDownloadOffered(settings, false);

        click(settings, R.id.group_disclaidmer);
        Intent disclaimer = shadowOf(settings).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), disclaimer.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; the disclaimer is requested with type 2.
        assertEquals(2, disclaimer.getIntExtra("type", 0));

        // log out: the session ends, the login screen opens, and leaving the settings tells ui.MainActivity (118)
        click(settings, R.id.group_log_out);
        // Confirming the dialog is what performs the log-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent login = next(settings, LoginActivity.class).getIntent();
        assertTrue(login.getBooleanExtra("EXIT", false));
        // A null lookup of the session read at the start proves the log-out reached the server.
        assertNull(server.accounts().session(me.id, sessId));
        settings.onBackPressed();
        // Going back from settings must return the Me tab's name field to its logged-out prompt.
        waitFor(() -> "点击登录".equals(((TextView) meTab.getView().findViewById(R.id.personal_name)).getText().toString()));
    }
}
