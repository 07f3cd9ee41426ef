/*
 * Registers a listener with the shared WeChatPayObserver and feeds two WXPayEntryActivity
 * instances one PayResp each. It checks that both activities finish and that the listener heard
 * each outcome, in order, with its message.
 */
package com.velsaria.syouhui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velsaria.syouhui.bridge.OnWeChatPayListener;
import com.velsaria.syouhui.bridge.WeChatPayObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat Pay's answers, as its SDK hands them to WXPayEntryActivity.onResp, reach the pay screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payResultsReachThePayScreens() {
        final List<String> heard = new ArrayList<>();
        OnWeChatPayListener payScreen = new OnWeChatPayListener() {
            @Override
            public void onPayCallBack(boolean isSucceed, String msg) {
                heard.add(isSucceed + " " + msg);
            }
        };
        // The observer is a process-wide singleton, so the listener is removed in finally to keep
        // it from hearing later tests.
        WeChatPayObserver.getInstance().addSubscriber(payScreen);
        try {
            WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            // -2 is WeChat's user-cancel code, so the listener should hear false with the cancel
            // text.
            resp.errCode = -2;
            cancelled.onResp(resp);
            assertTrue(cancelled.isFinishing());

            WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            resp = new PayResp();
            // 0 is success, heard as true with the success text.
            resp.errCode = 0;
            paid.onResp(resp);
            assertTrue(paid.isFinishing());
        } finally {
            WeChatPayObserver.getInstance().removeSubscriber(payScreen);
        }
        // Asserted after removal, so the list holds only what arrived during the two onResp calls,
        // in call order.
        assertEquals("[false 取消支付, true 支付成功]", heard.toString());
    }
}
