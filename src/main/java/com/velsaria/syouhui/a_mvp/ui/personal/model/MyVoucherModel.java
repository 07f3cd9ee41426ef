/*
 * Keeps the voucher tab list, the voucher list and paging state; both lists stay null until
 * initData runs, and each call replaces them with new empty lists.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import com.velsaria.syouhui.a_mvp.ui.personal.bean.MyVoucherTab;
import com.velsaria.syouhui.bean.Voucher;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherModel implements MyVoucherModelPort {
    public List<MyVoucherTab> mTabData;
    public List<Voucher> mMyVoucherData;
    public int currentPage = 1;
    public boolean isLoading = false;

    @Override
    public void initData() {
        mTabData = new ArrayList<>();
        mMyVoucherData = new ArrayList<>();
    }

    /**
     * Moves paging forward by one, for example from page 1 to 2.
     */
    public void addCurrentPage(){
        currentPage++;
    }
}
