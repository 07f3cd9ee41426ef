package com.velsaria.syouhui.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.service.MyIntentsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/**
 * The version check ui.MainActivity makes as it starts: the update dialog, the download
 * (service.MyIntentsService) and the hand-over to the installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends BackendTestBase {

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Dialog update = offered("99.0", "0");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(View.GONE, update.findViewById(R.id.must_confirm).getVisibility());
        update.findViewById(R.id.confirm).performClick();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentsService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(MyIntentsService.class, download).handleIntent();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.velsaria.syouhui.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // what the installer reads through the FileProvider is the package the stand-in serves
        // (left open: closing a ParcelFileDescriptor under Java 17 wants --add-opens java.base/java.io)
        assertArrayEquals(readAll(new URL(download.getStringExtra("upDateUrl")).openStream()),
                readAll(app.getContentResolver().openInputStream(install.getData())));
    }

    @Test
    public void aVersionBelowTheMinimumCanOnlyBeUpdated() throws Exception {
        Dialog update = offered("99.0", "98.0");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(View.GONE, update.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.confirm).getVisibility());
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
        update.findViewById(R.id.must_confirm).performClick();
        assertEquals(MyIntentsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(update.isShowing());
    }

    /**
     * The operator publishes a release (the stand-in's seed version entry, for this class's server);
     * the main screen starts and offers it: its update dialog.
     */
    private static Dialog offered(String version, String minVersion) throws Exception {
        JsonObject v = server.seed().obj("version");
        v.addProperty("version", version);
        v.addProperty("min_version", minVersion);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dialogWith(R.id.must_confirm) != null);
        return dialogWith(R.id.must_confirm);
    }
}
