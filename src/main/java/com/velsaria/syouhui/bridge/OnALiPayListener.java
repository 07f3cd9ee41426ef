package com.velsaria.syouhui.bridge;

/**
 * ALiPayObserver.post calls this once for each registration and passes msg through unchanged.
 */
public interface OnALiPayListener {

    /**
     * 支付宝支付回调
     * @param isSucceed 是否成功
     */
    void onAliPayCallBack(boolean isSucceed, String msg);
}
