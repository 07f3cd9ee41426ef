/*
 * Single callback, onFinish, that carries only an int type code.
 */
package com.velsaria.syouhui.bridge;

public interface OnTaskFinishListener {

    void onFinish(int type);
}
