/*
 * Callbacks for the voucher screen: the first load also carries the tab list and an instruction
 * link, while later pages carry vouchers only.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import com.velsaria.syouhui.a_mvp.ui.personal.bean.MyVoucherTab;
import com.velsaria.syouhui.bean.Voucher;

import java.util.List;

/**
 * @描述 接口
 */

public interface MyVoucherPersenterPort {
    void setView(List<Voucher> mMyVoucherData, List<MyVoucherTab> mTabData, String instruction_url);
    void httpFail(String msg);

    void loadComplete(List<Voucher> mMyVoucherData);
    void loadFail();
    void isFallLoadComplete(String msg);
}
