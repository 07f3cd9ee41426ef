/*
 * Callbacks for an order fragment: its order list, combo items for loading more, failures and the
 * end-of-list message.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;

import java.util.List;

/**
 * @描述 接口
 */

public interface OrderFragmentPort {
    void setFragmentView(List<NewOrder> mOrderData);
    void httpFail(String msg);
    void loadComplete(List<ComboItem> mRecommendData);
    void loadFail();
    void isFallLoadComplete(String msg);
}
