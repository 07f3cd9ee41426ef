package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.widget.PopMenu;

public interface PopMenuItemListener {
    /**
     * item的点击事件
     * @param menu PopMenu自身
     * @param position item的position
     */
    void onItemClick(PopMenu menu, int position);
}
