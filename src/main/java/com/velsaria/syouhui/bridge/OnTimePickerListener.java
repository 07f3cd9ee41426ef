/*
 * Single callback receiving year, month and day as separate int values.
 */
package com.velsaria.syouhui.bridge;

public interface OnTimePickerListener {

    /**
     * 获得时间选择器回传的内容
     */
    void onCallBack(int year, int month, int day);
}
