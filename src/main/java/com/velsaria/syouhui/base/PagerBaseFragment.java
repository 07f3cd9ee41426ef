/*
 * Base for ViewPager pages that store a title string, read back through getTitle for the tab
 * label.
 */
package com.velsaria.syouhui.base;

import com.studio.jframework.base.BaseFragment;

/**
 * ViewPager中的一页, 标题用作页签文字
 */
public abstract class PagerBaseFragment extends BaseFragment {

    private String mTitle;

    /**
     * 设置页签标题, 需在adapter设置之前调用
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
