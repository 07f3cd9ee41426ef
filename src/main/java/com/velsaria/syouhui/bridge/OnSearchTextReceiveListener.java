package com.velsaria.syouhui.bridge;

/**
 * Description:搜索栏文字的观察者模式
 */

public interface OnSearchTextReceiveListener {

    /**
     * 搜索栏回传的文本数据
     * @param text 字符串对象
     */
    void onSearchTextReceive(String text);
}
