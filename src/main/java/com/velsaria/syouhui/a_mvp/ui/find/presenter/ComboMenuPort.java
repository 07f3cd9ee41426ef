/*
 * View callbacks for a filterable combo list. initMenu and refreshMenu set the menu titles and the
 * class, area and price options together with the combos, and switchOverComplete delivers a new
 * combo list. The remaining methods cover paging, failures, a missing Bundle and toasts.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;

import java.util.List;

public interface ComboMenuPort {

    void showToast(String msg);

    void initMenu(String serviceName, String[] titles, List<DropMenuBase> classList, List<DropMenuBase> areaList, List<DropMenuBase> priceList, List<ComboBase> data, String keyword);

    void isBundleNull(String eMsg);

    void refreshMenu(String[] titles, List<DropMenuBase> classList, List<DropMenuBase> areaList, List<DropMenuBase> priceList, List<ComboBase> data);

    void httpFail(String msg);

    void isFallLoadComplete(String msg);

    void loadFail();

    void loadComplete(List<ComboBase> data);

    void switchOverComplete(List<ComboBase> data);
}
