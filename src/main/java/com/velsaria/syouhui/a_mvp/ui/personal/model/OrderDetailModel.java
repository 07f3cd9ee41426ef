/*
 * Holds order-detail data: a header list plus single package, body, service and voucher objects.
 * initData replaces every field with a fresh empty instance, so all are non-null afterwards and
 * earlier contents are dropped.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import com.velsaria.syouhui.bean.Header;
import com.velsaria.syouhui.bean.OrderBody;
import com.velsaria.syouhui.bean.OrderPackage;
import com.velsaria.syouhui.bean.Service;
import com.velsaria.syouhui.bean.Voucher;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailModel implements OrderDetailModelPort {
    public List<Header> mHeaderData;
    public OrderPackage orderPackage;
    public OrderBody orderBody;
    public Service service;
    public Voucher voucher;

    @Override
    public void initData() {
        mHeaderData = new ArrayList<>();
        orderPackage = new OrderPackage();
        service = new Service();
        orderBody = new OrderBody();
        voucher = new Voucher();
    }


}
