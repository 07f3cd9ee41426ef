/*
 * Starts the app's launcher activity under Robolectric and follows up to five screen hops,
 * building each explicitly started activity in turn. It then prints the class of the last screen
 * and every non-empty text in that screen's visible view tree. start() drives the loop, activity()
 * turns an intent's component into a class, and collectText walks the views depth-first.
 */
package com.velsaria.syouhui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: the backend stand-in, then the manifest's launcher activity under
 * Robolectric, following the activities it starts; prints the screen reached and its visible text.
 * Not part of the test suite (its name doesn't match Surefire's patterns); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends BackendTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so a screen that checks fine location when it
        // starts finds the permission already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each pass builds one screen. The cap of five ends a chain of screens that keep starting
        // others.
        for (int step = 0; intent != null && step < 5; step++) {
            activity = Robolectric.buildActivity(activity(intent), intent).setup().get();
            intent = null;
            // Each screen gets up to 15 seconds of wall-clock time to start another. If it starts
            // none, intent stays null and the screen it is on is the one reached.
            long end = System.currentTimeMillis() + 15000;
            while (intent == null && System.currentTimeMillis() < end) {
                // Advances the main looper's clock by half a second and runs what is due. The
                // short real sleep gives work on other threads time to post its results before the
                // next check.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
                Intent next;
                // Drains every started intent, but keeps only those naming a component, and the
                // last of these wins. Implicit intents are never followed.
                while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null) {
                        intent = next;
                    }
                }
            }
        }
        System.out.println("Screen reached: " + activity.getClass().getName());
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        System.out.println("Visible text:" + text);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked. The class is whatever the component names, loaded from the test
        // classpath.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void collectText(View view, StringBuilder out) {
        // A view that is not visible prunes its whole subtree, so a visible child under a hidden
        // parent adds nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
