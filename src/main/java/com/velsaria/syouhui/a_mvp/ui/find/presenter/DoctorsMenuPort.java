/*
 * View callbacks for the doctor filter menu screen. initMenu delivers the header texts, the type,
 * province and condition menus, the first doctor page and the toolbar title. switchOverComplete,
 * loadComplete and loadFail report filter changes and paging, and the rest report the end of the
 * list and errors.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.FameDoctors;
import com.velsaria.syouhui.a_mvp.bean.Province;

import java.util.List;

/**
 * 医生筛选菜单
 */

public interface DoctorsMenuPort {
    public void showToast(String msg);
    public void isFallLoadComplete(String msg);
    public void initMenu(String[] headers, List<DropMenuBase> typeList,
                                    List<Province> cityList,
                                    List<DropMenuBase> conditionList,
                                    List<FameDoctors> mlist,
                                    String toolbarName);
    public void switchOverComplete(List<FameDoctors> mlist);
    public void loadComplete(List<FameDoctors> mlist);
    public void loadFail();
    public void httpFail(String msg);
}
