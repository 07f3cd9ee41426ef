/*
 * View callbacks for a screen with three drop-down menus and a paged ComboBase list. initMenu
 * takes the name array, the three menu lists and the first page; the rest report reloads, extra
 * pages, messages and failures.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.Province;

import java.util.List;

public interface MedicalMenuPort {
    void initMenu(String name[], List<DropMenuBase> typeList, List<Province> cityList,
                  List<DropMenuBase> conditionList, List<ComboBase> list);

    void showToast(String error);

    void httpFail(String error);

    void switchOverComplete(List<ComboBase> data);

    void loadComplete(List<ComboBase> data);

    void loadFail();

    void isFallLoadComplete(String info);
}
