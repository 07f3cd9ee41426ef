/*
 * Single no-argument callback, onNotify, with no return value or data.
 */
package com.velsaria.syouhui.bridge;

public interface NotifyRefreshInterface {

    /**
     * 通知刷新UI
     */
    void onNotify();
}
