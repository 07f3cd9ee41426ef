package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import com.velsaria.syouhui.bean.Header;
import com.velsaria.syouhui.bean.OrderBody;
import com.velsaria.syouhui.bean.OrderPackage;
import com.velsaria.syouhui.bean.Service;

import java.util.List;

public interface OrderDetailPort {
    /**
     * setView receives all four parts of one detail response. httFaild reports load and cancel
     * failures.
     */
    void setView(List<Header> mHeaderData, OrderPackage orderPackage, Service service, OrderBody orderBody);
    void httFaild(String msg);
    void cancelOrderSuccess(OrderBody order, int position);
}
