/*
 * Checks that a launch after the first start goes from the splash screen to the main screen. The
 * flag is cleared, the splash's started intent must name MainActivity, and that intent then builds
 * the main screen.
 */
package com.velsaria.syouhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestBase {

    @Test
    public void launchReachesTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new AppSharePreference(RuntimeEnvironment.getApplication()).putIsFirstStart(false).apply();
        Intent next = nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building with the splash's own intent makes the test fail if the main screen cannot
        // start from what the splash passes it.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
