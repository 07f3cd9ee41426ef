/*
 * Single callback, onFinish, that delivers one Groups object when invoked.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.bean.Groups;

public interface OnShareCircleListener {

    void onFinish(Groups data);
}
