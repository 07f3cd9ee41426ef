/*
 * Single callback delivering a boolean flag and a source string.
 */
package com.velsaria.syouhui.bridge;

public interface OnCallBackListener {

    void onCallBlack(boolean isSucceed, String comeFrom);
}
