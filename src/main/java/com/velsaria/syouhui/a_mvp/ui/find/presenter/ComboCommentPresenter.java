/*
 * Drives a combo detail and comment screen from data the model unpacks from a Bundle, then
 * launches follow-up screens and phone calls when the user acts. initView must run first, because
 * the other methods read model.comboDetail or model.phoneList. The phone dialog receives its
 * numbers once during initView, and only when the list is non-empty, so showDialog checks the same
 * list before asking the view to show it.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.ui.find.CCommentListActivity;
import com.velsaria.syouhui.a_mvp.ui.find.ComboTextImageActivity;
import com.velsaria.syouhui.a_mvp.ui.find.DoctorsDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantInfoActivity;
import com.velsaria.syouhui.a_mvp.ui.find.model.ComboCommentModel;
import com.velsaria.syouhui.activity.find.doctor.MapViewActivity;

public class ComboCommentPresenter {

    public ComboCommentModel model;
    public Context context;
    public ComboCommentPort port;

    public ComboCommentPresenter(Context context, ComboCommentPort port) {
        this.context = context;
        this.port = port;
        model = new ComboCommentModel();
    }

    public void initView(Bundle bundle) {
        model.initData(bundle);
        initPhoneDialog();
        // Doctor extension data goes to the view only for serviceType 1; other types receive null
        // in its place.
        if (model.comboDetail.serviceType == 1) {//套餐是医院的套餐
            port.setView(model.comboDetail, model.doctorExtend, model.comboComment);
        } else {//套餐不是医院的套餐
            port.setView(model.comboDetail, null, model.comboComment);
        }
    }

    /**
     * 点击咨询按钮展示dialog
     */
    public void showDialog() {
        if (model.phoneList.size() == 0) {
            port.showToast("该医院暂无电话可咨询");
        } else {
            port.showPhoneDialog();
        }
    }

    /**
     * 点击dialog的电话，拨打电话
     */
    public void onCallPhone(int position) {
        port.dismissPhoneDialog();
        // ACTION_CALL dials the number directly rather than opening the dialer. The position must
        // index into phoneList, as picked from the dialog built from that same list.
        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.phoneList.get(position)));
        context.startActivity(dialIntent);
    }

    /**
     * 点击更多评论，查看更多评论
     */
    public void openCommentList() {
        Bundle bundle = new Bundle();
        bundle.putInt("combo_id", model.comboDetail.comboId);
        bundle.putInt("action_type", 1);
        Intent intent = new Intent(context, CCommentListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 点击看全部图文，查看图文描述
     */
    public void openTextImage() {
        Intent intent = new Intent(context, ComboTextImageActivity.class);
        // Forwards the model's stored Bundle unchanged rather than building new extras.
        intent.putExtras(model.bundle);
        context.startActivity(intent);
    }

    /**
     * 点击医院信息，查看医院详情
     */
    public void openMerchantInfo() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // serviceType 1 opens the doctor detail screen keyed by doctor_id; any other type opens
        // the merchant screen with both the id and the type. For example, type 2 with id 35 sends
        // service_id 35 and service_type 2.
        if (model.comboDetail.serviceType == 1) {
            bundle.putInt("doctor_id", model.comboDetail.serviceId);
            intent.setClass(context, DoctorsDetailActivity.class);
        } else {
            bundle.putInt("service_id", model.comboDetail.serviceId);
            bundle.putInt("service_type", model.comboDetail.serviceType);
            intent.setClass(context, MerchantInfoActivity.class);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 初始化phoneDialog
     */
    private void initPhoneDialog() {
        if (model.phoneList.size() != 0) {
            port.setPhoneDialog(model.phoneList);
        }
    }

    /**
     * 打开地图界面
     */
    public void openMapActivity() {
        Intent intent = new Intent(context, MapViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("Lat", Double.valueOf(model.comboDetail.serviceLat));
        bundle.putDouble("Lng", Double.valueOf(model.comboDetail.serviceLng));
        bundle.putString("address", model.comboDetail.serviceAddress);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
