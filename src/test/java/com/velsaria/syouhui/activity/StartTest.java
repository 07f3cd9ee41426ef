package com.velsaria.syouhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestBase {

    @Test
    public void launchReachesTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new AppSharePreference(RuntimeEnvironment.getApplication()).putIsFirstStart(false).apply();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent i;
            while ((i = shadowOf(splash.get()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }
}
