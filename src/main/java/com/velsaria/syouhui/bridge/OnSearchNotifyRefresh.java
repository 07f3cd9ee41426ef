package com.velsaria.syouhui.bridge;

import android.os.Bundle;

public interface OnSearchNotifyRefresh {

    /**
     * 通知刷新ViewPager的Item
     * @param bundle 刷新时传递的数据
     * @param pos 当前刷新的Position
     */
    void notifyItem(Bundle bundle, int pos);

    /**
     * 当Tab的指示器变化时
     */
    void notifyChange(String keyWord);
}
