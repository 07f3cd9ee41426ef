/*
 * Single callback, onItemClick, that hands over one HotActions item.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.bean.HotActions;

public interface OnActionClickListener {

    void onItemClick(HotActions item);
}
