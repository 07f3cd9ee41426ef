/*
 * Keeps order categories, sub-tabs and loaded orders, plus paging state; all three lists are null
 * until initData swaps in new empty ones.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import java.util.ArrayList;
import java.util.List;

public class OrderListModel implements OrderListModelPort {
    public List<OrderClass> mOrderClassData;
    public List<OrderSubClass> mSubOrderClassData;
    public List<NewOrder> mOrderData;
    public int currentPage = 1;
    /**
     * Only a flag here; no method in this class reads or sets it.
     */
    public boolean isLoading = false;


    @Override
    public void initData() {
        mOrderClassData = new ArrayList<>();
        mSubOrderClassData = new ArrayList<>();
        mOrderData = new ArrayList<>();
    }

    public void addCurrentPage(){
        currentPage++;
    }
}
