/*
 * Callbacks that ShareTabPresenter drives on a tab's list view: setup with title and page size,
 * list replacement or append, a single-row redraw, and end-of-data and failure signals.
 */
package com.velsaria.syouhui.a_mvp.ui.share.presenter;

import com.velsaria.syouhui.bean.ShareItem;

import java.util.List;

public interface ShareTabPort {
    void initView(String title, int loadCount);
    void bundleIsNull();
    void onRefresh();//刷新
    void upDataAdapterList(boolean isRefresh, List<ShareItem> items, long serviceTime);//更新适配器
    void loadMoreFail();//加载失败
    void loadMoreComplete();//下拉刷新停止刷新
    void upDataAdapterItem(int position);//更新adapter
    void showToast(String msg);//更新提示
    void refreshFail();
}
