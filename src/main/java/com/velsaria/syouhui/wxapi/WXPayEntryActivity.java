/*
 * Receives WeChat payment results, passes them to the app through WeChatPayObserver as a success
 * flag plus a message, then closes. It reuses the API instance kept on the application object, so
 * that instance must exist before WeChat returns here. Later intents go through onNewIntent, which
 * hands them to the same handler and finishes.
 */
package com.velsaria.syouhui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bridge.WeChatPayObserver;
import com.studio.jframework.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.ShenYouHui.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the pay_result layout while the intent is handled.
        setContentView(R.layout.pay_result);

        api = MyApplication.getInstance().api;
        // The handler parses the intent and calls back onReq or onResp here.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged.
        LogUtils.d(TAG, "onPayFinish");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d(TAG, "onPayFinish, errCode = " + resp.errCode + "    errString = " + resp.errStr);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // On success, the observer is told only when the response is a pay command, but
                // the screen closes either way.
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    WeChatPayObserver.getInstance().post(true, "支付成功");
                    finish();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // A communication error and a user cancel both report false, and only the message
                // tells them apart.
                WeChatPayObserver.getInstance().post(false, "支付失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WeChatPayObserver.getInstance().post(false, "取消支付");
                finish();
                break;
        }
    }
}
