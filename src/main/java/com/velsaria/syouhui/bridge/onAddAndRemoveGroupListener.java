/*
 * Single callback receiving an int type code and the affected Groups object.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.bean.Groups;

public interface onAddAndRemoveGroupListener {
    void onFinish(int type, Groups group);
}
