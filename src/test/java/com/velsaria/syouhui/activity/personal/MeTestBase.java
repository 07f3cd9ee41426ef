package com.velsaria.syouhui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Me tab's tests: a logged-in user (me), the Me tab opened in ui.MainActivity, and following
 * the screens the app opens from one to the next.
 */
public abstract class MeTestBase extends BackendTestBase {

    protected static int mobiles = 0;

    protected Accounts.Account me;

    /** Logs in a new user with a fresh mobile number. */
    protected Accounts.Account loginNewUser() throws Exception {
        me = login(String.format("139%08d", ++mobiles + (int) (System.nanoTime() % 1000) * 1000));
        return me;
    }

    /** ui.MainActivity with the Me tab chosen, once the user's profile has arrived. */
    protected PersonFragment openMeTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new AppSharePreference(RuntimeEnvironment.getApplication()).putIsFirstStart(false).putGuideStatus(true).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_personal).performClick();
        PersonFragment me = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                me = (PersonFragment) f;
            }
        }
        assertNotNull(me);
        final TextView name = (TextView) me.getView().findViewById(R.id.personal_name);
        waitFor(() -> name.getText().toString().startsWith("用户"));
        return me;
    }

    /** The screen `from` opened last, which must be of class cls, started and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands the result the finished screen `child` set to `parent`, as the system would. */
    protected static void deliverResult(Activity parent, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
