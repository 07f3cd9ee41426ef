/*
 * Holds the share screen's state for SharePresenter: banners, one fragment per tab, tab titles,
 * and a flag that blocks overlapping list requests.
 */
package com.velsaria.syouhui.a_mvp.ui.share.model;

import com.velsaria.syouhui.a_mvp.ui.share.ShareTabFragment;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.ShareTab;

import java.util.ArrayList;
import java.util.List;

public class ShareModel {

    public List<Banner> banners;//轮播图
    public List<ShareTabFragment> fragments;//页面
    public List<ShareTab> shareTabs;//标题
    public boolean isLoading = false;

    /**
     * Call this first, because the presenter clears fragments in place.
     */
    public void initData() {
        this.banners = new ArrayList<>();
        this.shareTabs = new ArrayList<>();
        this.fragments = new ArrayList<>();
    }

}
