/*
 * Loads a combo detail from the launching bundle into the model, shows it, and opens the booking
 * flow for it. initView must run with a non-null bundle before openMakeInfoActivity, which reads
 * the loaded detail.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.ui.find.model.ComboTextImageModel;
import com.velsaria.syouhui.a_mvp.ui.order.HealthDataInputActivity;
import com.velsaria.syouhui.a_mvp.ui.order.OrderActivity;

/**
 * 套餐(项目)详情页面
 */

public class ComboTextImagePresenter {
    public Context context;
    public ComboTextImagePort port;
    public ComboTextImageModel model;

    public ComboTextImagePresenter(Context context, ComboTextImagePort port) {
        this.context = context;
        this.port = port;
        model = new ComboTextImageModel();
    }


    public void initView(Bundle bundle) {
        if (bundle == null) {
            // A null bundle only reports a fixed message to the view and leaves the detail unset.
            port.isBundleNull("数据有误,即将退出界面！");
        } else {
            model.initData(bundle);
            port.setView(model.comboDetail);
        }
    }


    //打开预约页面
    public void openMakeInfoActivity() {
        Intent intent = new Intent();
        // Service type 1 opens OrderActivity and any other value opens HealthDataInputActivity;
        // both get the same combo id and class type extras.
        if (model.comboDetail.serviceType == 1) {
            intent.setClass(context, OrderActivity.class);
        } else {
            intent.setClass(context, HealthDataInputActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("combo_id", model.comboDetail.comboId);
        bundle.putInt("combo_type", model.comboDetail.classType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
