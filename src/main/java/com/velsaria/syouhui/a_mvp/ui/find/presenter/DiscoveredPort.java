/*
 * View callbacks for the discovery screen: setView delivers icon-page fragments, hospitals and the
 * first combo page. loadComplete, loadFail and isFallLoadComplete drive paging, and the rest
 * handle errors, back-to-top and the guide highlight.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.GoodHospital;
import com.velsaria.syouhui.a_mvp.ui.find.DisCoveredTopFragment;

import java.util.List;

/**
 * 发现
 */

public interface DiscoveredPort {
    public void showToast(String msg);
    public void setView(List<DisCoveredTopFragment> fragmentList,List<GoodHospital> hospitalList,List<ComboItem> mlist);
    public void httpFail(String msg);
    public void isFallLoadComplete(String msg);
    public void loadComplete(List<ComboItem> mlist);
    public void loadFail();
    public void showSetTopView(boolean isShow);
    public void setToTopPosition();
    public void showHeightLight();
}
