/*
 * View callbacks a merchant doctor list screen implements to receive the first page, appended
 * pages, failures and the end-of-list signal.
 */
package com.velsaria.syouhui.a_mvp.ui.find.port;

import com.velsaria.syouhui.a_mvp.bean.MerchantDoctor;

import java.util.List;

public interface MerchantDoctorPort {

    void showToast(String msg);

    void initView(List<MerchantDoctor> data);

    void httpFail(String msg);

    void isFallLoadComplete(String msg);

    void loadFail();

    void loadComplete(List<MerchantDoctor> data);
}
