/*
 * Tests the splash ad from start to end. Starting the main screen stores the ad info in the app
 * preferences and caches its picture. A fresh splash screen then shows that ad with a countdown
 * and a skip button. The tests move the main looper forward by set durations and read which screen
 * the splash screen, and then the main screen, starts.
 */
package com.velsaria.syouhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.utils.SizeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The splash ad: fetched by the main screen for the next start, then shown by SplashActivity with
 * its countdown and skip button.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends BackendTestBase {

    /**
     * Both are set again before every test; appSp is where mainScreenFetchesTheAd reads the stored
     * ad.
     */
    private Application app;
    private AppSharePreference appSp;

    @Before
    public void notTheFirstStart() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        appSp = new AppSharePreference(app);
        appSp.putIsFirstStart(false).putAppVersion(PackageUtils.getVersionCode(app)).apply();
    }

    @Test
    public void theCachedAdCountsDownToTheMainScreen() throws Exception {
        mainScreenFetchesTheAd();
        SplashActivity splash = showAd();
        assertNotNull(((ImageView) splash.findViewById(R.id.ad_image)).getDrawable());
        // Two 4-second idles split the wait. Nothing may have started after 4 s, and the main
        // screen must have started by 8 s, which places the countdown's end between those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void skippingLeavesTheAdsTargetClosedTappingOpensIt() throws Exception {
        // load_id 1 is the value expected back below as the id extra of the article screen.
        JsonObject ad = server.seed().obj("splash_ad"); // the operator points the ad at an article
        ad.addProperty("ad_type", 2);
        ad.addProperty("ad_module", 16);
        ad.addProperty("load_id", 1);
        mainScreenFetchesTheAd();

        Intent main = startAndClick(R.id.skip_icon);
        // Skipping marks the intent with isClick true, and that main screen opens nothing more. In
        // the second read the default is true, so the extra must be present and false for the main
        // screen to open the article.
        assertTrue(main.getBooleanExtra("isClick", false));
        Activity mainScreen = open(MainActivity.class, main);
        assertNull(shadowOf(mainScreen).peekNextStartedActivity());

        main = startAndClick(R.id.ad_image);
        assertFalse(main.getBooleanExtra("isClick", true));
        mainScreen = open(MainActivity.class, main);
        Intent target = shadowOf(mainScreen).getNextStartedActivity();
        assertEquals(KLArticleDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1, target.getIntExtra("id", 0));
    }

    @Test
    public void tappingSkipTwiceOpensTheMainScreenOnce() throws Exception {
        mainScreenFetchesTheAd();
        SplashActivity splash = showAd();
        splash.findViewById(R.id.skip_icon).performClick();
        // The second click must not add a second start. nextScreen takes the one start, and after
        // 6 more seconds, past the countdown, nothing else is queued.
        splash.findViewById(R.id.skip_icon).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    /** A start of the main screen stores the splash ad and fetches its picture. */
    private void mainScreenFetchesTheAd() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !appSp.getAdvertisementInfo().isEmpty());
        // The stored info is JSON whose data.ad_img field gives the picture's base address.
        String image = new JSONObject(appSp.getAdvertisementInfo()).getJSONObject("data").getString("ad_img");
        final int w = SizeUtils.getScreenWidth(app);
        final int h = SizeUtils.getScreenHeight(app);
        // The picture counts as fetched once the loader's cache holds this address at the screen's
        // size; at 480 px wide the address ends in ?imageView2/2/w/480.
        final String url = String.format("%s?imageView2/2/w/%s", image, w);
        waitFor(() -> VolleyImageLoader.getInstance(app).checkImageCache(url, w, h));
    }

    /** Starts the splash screen and waits until it shows the ad (its skip button). */
    private static SplashActivity showAd() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View skip = splash.findViewById(R.id.skip_icon);
        waitFor(() -> {
            // Idling inside the condition moves the clock half a second on every poll, so delayed
            // work can run while the test waits for the skip view to show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return skip.getVisibility() == View.VISIBLE;
        });
        return splash;
    }

    /** Starts the splash screen, clicks the view once the ad shows, returns the screen it opens. */
    private Intent startAndClick(int id) throws Exception {
        SplashActivity splash = showAd();
        splash.findViewById(id).performClick();
        return nextScreen(splash);
    }
}
