package com.velsaria.syouhui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat's answers as its SDK hands them to WXEntryActivity.onResp.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aLoginCodeIsKeptEvenAfterAShare() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        AppSharePreference appSp = new AppSharePreference(entry);
        appSp.putShareState(true).apply(); // the user shared something earlier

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

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(share);

        assertEquals(false, appSp.getWxAuthLoginStatus());
        assertTrue(entry.isFinishing());
    }
}
