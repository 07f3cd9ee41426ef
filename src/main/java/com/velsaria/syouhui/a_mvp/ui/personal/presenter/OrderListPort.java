/*
 * Callbacks for the order list: the first load brings category and sub-category tabs with orders,
 * later pages bring orders only, and a cancelled order returns with its row position.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderClass;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderSubClass;

import java.util.List;

/**
 * @描述 接口
 */

public interface OrderListPort {
    void setView(List<OrderClass> mOrderClassData, List<OrderSubClass> mSubOrderClassData, List<NewOrder> mOrderData);
    void httpFail(String msg);

    void loadComplete(List<NewOrder> mOrderData);
    void loadFail();
    void isFallLoadComplete(String msg);
    void cancelOrderSuccess(NewOrder order, int position);
}
