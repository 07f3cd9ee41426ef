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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The version check ui.MainActivity makes as it starts: the update dialog, the download
 * (service.MyIntentsService) and the hand-over to the installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends BackendTestBase {

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        publish("99.0", "0");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> updateDialog() != null);
        Dialog update = updateDialog();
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
        assertArrayEquals(read(new URL(download.getStringExtra("upDateUrl")).openStream()),
                read(app.getContentResolver().openInputStream(install.getData())));
    }

    @Test
    public void aVersionBelowTheMinimumCanOnlyBeUpdated() throws Exception {
        publish("99.0", "98.0");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertEquals(View.GONE, update.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.confirm).getVisibility());
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
        update.findViewById(R.id.must_confirm).performClick();
        assertEquals(MyIntentsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(update.isShowing());
    }

    /** The operator publishes a release (the stand-in's seed version entry, for this class's server). */
    private static void publish(String version, String minVersion) {
        JsonObject v = server.seed().obj("version");
        v.addProperty("version", version);
        v.addProperty("min_version", minVersion);
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.must_confirm) != null) {
                return d;
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
