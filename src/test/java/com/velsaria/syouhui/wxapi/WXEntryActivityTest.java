/*
 * Hands WXEntryActivity the request and answer objects the WeChat SDK would deliver, then checks
 * the login code and login flag it leaves in AppSharePreference. Every case also requires the
 * activity to finish, so no empty screen stays behind. This includes a share answer whose report
 * cannot reach the backend.
 */
package com.velsaria.syouhui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat's requests and answers as its SDK hands them to WXEntryActivity.onReq and onResp.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends BackendTestBase {

    @Test
    public void aLoginCodeIsKeptEvenAfterAShare() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        AppSharePreference appSp = new AppSharePreference(entry);
        appSp.putShareState(true).apply(); // the user shared something earlier

        // The share flag set above is true, yet the asserts below require this SendAuth answer to
        // be stored as a login.
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_OK;
        login.code = "wx-code-1";
        entry.onResp(login);

        assertEquals("wx-code-1", appSp.getCode());
        assertTrue(appSp.getWxAuthLoginStatus());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aShareAnswerIsNotTakenForALogin() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        AppSharePreference appSp = new AppSharePreference(entry);
        appSp.putShareState(false).apply();

        // With the share flag false, a successful SendMessageToWX answer must still leave the
        // login flag unset, so the answer's type decides, not the flag.
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(share);

        assertEquals(false, appSp.getWxAuthLoginStatus());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aRequestFromWeChatOrAShareWhoseCoinsCannotBeReportedLeavesNoBlankScreen() throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onReq(new SendAuth.Req());
        assertTrue(entry.isFinishing());

        WXEntryActivity shared = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Marks a pending article share, so the successful answer below tries to report it to the
        // backend.
        new AppSharePreference(shared).putStatusShareState(true).putModify("share_article").apply();
        System.setProperty("syouhui.backend", "http://127.0.0.1:1"); // the backend is out of reach
        try {
            SendMessageToWX.Resp share = new SendMessageToWX.Resp();
            share.errCode = BaseResp.ErrCode.ERR_OK;
            shared.onResp(share);
            // Finishing may come only after the report fails, so the test waits for it rather than
            // asserting at once.
            waitFor(shared::isFinishing);
        } finally {
            // Restores the backend address so later tests in this run reach the test server again.
            System.setProperty("syouhui.backend", server.baseUrl());
        }
    }
}
