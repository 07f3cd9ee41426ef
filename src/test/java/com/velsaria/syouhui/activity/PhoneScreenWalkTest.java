/*
 * Walks a new user from the splash screen to registration using touches at the centre of views, on
 * a 360 by 740 dp screen with native drawing. tap draws frames and then touches a view; tapToNext
 * also requires that the touch started a screen. After each tab, closeGuide touches away a shown
 * MaskView overlay. usable then checks the screen width and walks the view tree with check, which
 * uses hit and within to find what a touch at a control's centre would reach.
 */
package com.velsaria.syouhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.studio.jframework.widget.header.HeaderViewPager;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.register.UserRegisterActivity;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * A new user's way in on a phone of 360 by 740 dp, every step a touch: the guide, the four tabs, sign-in
 * and registration (a guide that a tab brings is touched away). On each screen every shown control has a size, lies on the screen (or in something
 * that scrolls) and takes the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest extends BackendTestBase {

    @Test
    public void aNewUserReachesRegistrationByTouch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The splash screen is used only for the intent it starts, which is opened as the guide
        // screen.
        GuidelineActivity guide = open(GuidelineActivity.class, nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
        // Jumping without smooth scrolling puts the pager on its last page at once, so the finish
        // button can be touched right away.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        MainActivity main = open(MainActivity.class, tapToNext(guide, R.id.btn_finish));
        waitForAnswers();
        // The personal tab comes last because the header touched after the loop, to reach sign-in,
        // is looked up on the screen the last tab shows.
        for (int tab : new int[] {R.id.tab_sun_organize, R.id.tab_record, R.id.tab_home, R.id.tab_personal}) {
            tap(main, tab);
            assertTrue(((CompoundButton) main.findViewById(tab)).isChecked());
            waitForAnswers();
            closeGuide(main);
            usable(main);
        }
        LoginActivity login = open(LoginActivity.class, tapToNext(main, R.id.ll_head_layout));
        usable(login);
        usable(open(UserRegisterActivity.class, tapToNext(login, R.id.item_register)));
    }

    /** A tab's guide for a new user lies over the whole screen until a touch takes it away. */
    private static void closeGuide(Activity screen) {
        frames(screen);
        View guide = guide(screen.getWindow().getDecorView());
        if (guide != null) {
            touch(screen, guide);
            assertFalse("the guide stays", guide.isShown());
        }
    }

    /**
     * Searches depth first for a shown view whose simple class name is MaskView. The loop stops at
     * the first match, and null means no guide is shown.
     */
    private static View guide(View v) {
        if (v.isShown() && v.getClass().getSimpleName().equals("MaskView")) {
            return v;
        }
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = guide(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    private static void tap(Activity screen, int id) {
        frames(screen);
        touch(screen, screen.findViewById(id));
    }

    /** Touches the view's centre through the window, as a finger does. */
    private static void touch(Activity screen, View v) {
        assertTrue(name(v) + " not shown", v.isShown());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre is the window position plus half the size; a 100 by 40 px view at (20, 300)
        // is touched at (70, 320).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up are sent at the same point, 50 ms apart, through the activity, so any
        // overlay above the view gets the touch first. Idling the looper then runs posted click
        // work and screen starts.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.content.Intent tapToNext(Activity screen, int id) {
        tap(screen, id);
        android.content.Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue("a touch on " + name(screen.findViewById(id)) + " started nothing", next != null);
        return next;
    }

    /** Half a second of the screen drawn frame by frame, as the phone shows it: layout, then scrolling and sliding pages. */
    private static void frames(Activity screen) {
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 30; i++) {
            // Each round advances the clock by one 16 ms frame, about 480 ms over 30 rounds. Each
            // round draws the window into an off-screen bitmap so draw-time code runs, and skips
            // drawing while the root has no size.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    private static void usable(Activity screen) {
        frames(screen);
        View root = screen.getWindow().getDecorView();
        // The expected width is 360 dp in pixels, give or take 1; at density 2 the root must be
        // 720 px wide.
        assertEquals("not laid out for the phone", 360 * root.getResources().getDisplayMetrics().density, root.getWidth(), 1);
        check(screen.getLocalClassName(), root, root, false);
    }

    /** Fails on a shown control of no size, or, outside anything that scrolls, one off the screen or under another. */
    private static void check(String screen, View root, View v, boolean scrolls) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with click listeners, text fields and checkable buttons count as controls,
        // but every visible view is still descended into.
        boolean control = v.hasOnClickListeners() || v instanceof EditText || v instanceof CompoundButton;
        if (control) {
            String what = screen + ": " + name(v);
            assertTrue(what + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            if (!scrolls) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                assertTrue(what + " is off the screen", at[0] >= 0 && at[1] >= 0
                        && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
                View hit = hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
                // The control passes when nothing clickable lies at its centre, or when the view
                // hit there is inside the control or contains it, so the touch stays in the
                // control's own branch.
                assertTrue(what + " is under " + name(hit), hit == null || within(hit, v) || within(v, hit));
            }
        }
        // Once any ancestor scrolls, every descendant skips the position and overlap checks, since
        // a scrolled child can lie off screen; the size check still applies.
        scrolls |= v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView
                || v instanceof RecyclerView || v instanceof ViewPager || v instanceof HeaderViewPager;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            check(screen, root, ((ViewGroup) v).getChildAt(i), scrolls);
        }
    }

    /** The deepest shown clickable view at window point (x, y), the last drawn first, as a touch finds it. */
    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        // Children are tried from last to first, the reverse of drawing order, so the topmost
        // overlapping child wins. A plain view starts at -1 and skips the loop.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View h = hit(((ViewGroup) v).getChildAt(i), x, y);
            if (h != null) {
                return h;
            }
        }
        return v.isClickable() ? v : null;
    }

    private static boolean within(View v, View ancestor) {
        // The climb stops at the window root, whose parent is not a View. A view counts as within
        // itself.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        // A positive id check leaves out NO_ID, which is -1, and such views are named by their
        // class.
        return v == null ? "nothing" : v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
    }
}
