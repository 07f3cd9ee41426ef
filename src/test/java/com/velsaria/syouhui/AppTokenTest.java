package com.velsaria.syouhui;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.velsaria.syouhui.tool.GetAppToken;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTokenTest extends BackendTestBase {

    @Test
    public void appTokenFromTheStandInIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AppSharePreference appSp = new AppSharePreference(context);
        appSp.putAppToken("").apply();
        new GetAppToken(context) {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String error) {
            }
        };
        waitFor(() -> !TextUtils.isEmpty(appSp.getAppToken()));
        assertTrue(server.accounts().isAppToken(appSp.getAppToken()));
    }
}
