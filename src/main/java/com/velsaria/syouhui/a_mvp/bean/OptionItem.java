package com.velsaria.syouhui.a_mvp.bean;

/**
 * Tab of the video editor's bottom bar: its icon (a selector drawable) and its title.
 */
public class OptionItem {

    public int icon;
    public String title;

    public OptionItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
