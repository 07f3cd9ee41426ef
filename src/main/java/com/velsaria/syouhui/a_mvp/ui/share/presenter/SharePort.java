/*
 * Callbacks that SharePresenter drives on its view: initial layout by login state, error feedback,
 * and delivery of banners, tab titles and their fragments.
 */
package com.velsaria.syouhui.a_mvp.ui.share.presenter;

import com.velsaria.syouhui.a_mvp.ui.share.ShareTabFragment;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.ShareTab;

import java.util.List;

public interface SharePort {

    void initView(boolean isHasPost);

    void showToast(String msg);//显示提示

    void setViewData(List<Banner> banners, List<ShareTabFragment> fragments, List<ShareTab> shareTabs);

    void httpFail();//请求失败

    void refreshFirstFragment();//第一个fragment刷新

    void messageAnimation();//消息动画

}
