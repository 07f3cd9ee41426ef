/*
 * View callbacks receiving the image fragments with matching tab titles, or an error.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.ui.find.NineImageFragment;

import java.util.List;

public interface MerchantImagePort {

    void initView(List<NineImageFragment> list, String[] title);

    void httpFail(String error);
}
