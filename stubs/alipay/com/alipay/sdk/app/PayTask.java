// Stand-in for the Alipay payment SDK, which no registry serves. No payment is ever made: payV2
// answers as a user who left the cashier, resultStatus "6001".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String CANCELLED_STATUS = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK does (callers run it off the main thread) and returns resultStatus,
     * result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", CANCELLED_STATUS);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
