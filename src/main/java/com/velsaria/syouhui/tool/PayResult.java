/*
 * Holds the two values read from the payment result map. A null map, or a missing key, leaves the
 * matching field null.
 */
package com.velsaria.syouhui.tool;

import java.util.Map;

/**
 * 支付宝支付结果, 由支付接口返回的Map解析
 * resultStatus为"9000"表示支付成功
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
