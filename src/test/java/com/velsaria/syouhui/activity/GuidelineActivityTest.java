/*
 * Runs a first start from the splash screen through the guide pages to the main screen. The
 * guide's finish button must stay hidden until the pager reaches its last page. Its click must
 * start the main screen and clear the first-start flag in the app's preferences.
 */
package com.velsaria.syouhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuidelineActivityTest extends BackendTestBase {

    @Test
    public void theFirstStartShowsTheGuideThenTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = nextScreen(splash);
        assertEquals(GuidelineActivity.class.getName(), guide.getComponent().getClassName());

        GuidelineActivity guideline = open(GuidelineActivity.class, guide);
        ViewPager pages = (ViewPager) guideline.findViewById(R.id.view_pager);
        View start = guideline.findViewById(R.id.btn_finish);
        assertEquals(View.GONE, start.getVisibility());
        // The last page index is getCount() - 1; with 3 pages the pager moves to index 2, where
        // the button is expected to turn visible.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        assertEquals(MainActivity.class.getName(), nextScreen(guideline).getComponent().getClassName());
        assertFalse(new AppSharePreference(RuntimeEnvironment.getApplication()).getFirstStart());
    }
}
