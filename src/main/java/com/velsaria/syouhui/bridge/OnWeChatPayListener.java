package com.velsaria.syouhui.bridge;

public interface OnWeChatPayListener {

    /**
     * 微信支付回调
     * @param isSucceed 是否成功
     */
    void onPayCallBack(boolean isSucceed, String msg);
}
