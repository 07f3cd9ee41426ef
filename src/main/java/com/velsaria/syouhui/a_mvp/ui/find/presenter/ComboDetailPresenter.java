/*
 * Loads one combo's detail over the network and hands it to a ComboDetailPort, then handles
 * purchase, appointment and health-data navigation. initView must be called with a non-null
 * Bundle, so the model gets its combo id and coordinates before the request; a null Bundle only
 * reports an error. The fetched comboDetail, doctorExtend and appointmentList are kept on the
 * model and read later by buyNow and the open methods, so those methods rely on the response
 * having arrived. Login is checked with AuthLogin before any purchase step.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboAppointment;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorExtend;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.ComboCommentFragment;
import com.velsaria.syouhui.a_mvp.ui.find.model.ComboDetailModel;
import com.velsaria.syouhui.a_mvp.ui.order.HealthDataInputActivity;
import com.velsaria.syouhui.a_mvp.ui.order.OrderActivity;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComboDetailPresenter {

    public Context context;
    public ComboDetailPort port;
    public ComboDetailModel model;
    private AppSharePreference appSp;

    public ComboDetailPresenter(Context context, ComboDetailPort port) {
        this.context = context;
        this.port = port;
        model = new ComboDetailModel();
        appSp = new AppSharePreference(context);
    }

    /**
     * 初始化数据并获取详情
     */
    public void initView(Bundle bundle) {
        if (bundle == null) {
            port.isBundleNull("数据有误,即将退出界面！");
        } else {
            model.initNativeData(bundle, appSp);
            getDetailInfo();
        }
    }

    /**
     * 网络获取详情和评论
     */
    private void getDetailInfo() {
        HttpAsk.getComboDetail(context, model.comboId, model.lng, model.lat, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                model.comboDetail = GsonConvert.fromJson(info.optString("detail"), ComboDetail.class);
                model.doctorExtend = GsonConvert.fromJson(info.optString("service_extend"), DoctorExtend.class);
                // Only classType -10 carries an appointment list; it is parsed from detail_extend
                // and passed to the view, so the dialog is ready before buyNow shows it.
                if (model.comboDetail.classType == -10) {//预约体检
                    model.appointmentList = GsonConvert.fromJsonList(info.optString("detail_extend"), ComboAppointment.class);
                    port.setAppointmentDialog(model.appointmentList);
                }
                String comment = info.optString("comment");
                // The detail, doctor data, raw comment JSON and appointment list are packed into
                // one fragment's arguments, so the view receives a one-item fragment list.
                List<ComboCommentFragment> fragmentArray = new ArrayList<>();
                ComboCommentFragment fragment = new ComboCommentFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", model.comboDetail);
                bundle.putParcelable("doctor_info", model.doctorExtend);
                bundle.putString("comment_json", comment);
                bundle.putParcelableArrayList("appointment", (ArrayList<? extends Parcelable>) model.appointmentList);
                fragment.setArguments(bundle);
                fragmentArray.add(fragment);
                port.setView(fragmentArray, model.comboDetail);
            }

            @Override
            public void onJsonError(String errorInfo) {
                // errorInfo is parsed as an integer, so it must be numeric text. Codes 150017 and
                // 150018 report the package as unavailable with code 1; any other code reports a
                // network error with -1.
                if (Integer.valueOf(errorInfo) == 150018 || Integer.valueOf(errorInfo) == 150017) {
                    port.httpFail("套餐已过期或者商家下架套餐！", 1);
                } else {
                    port.httpFail(context.getString(R.string.network_error), -1);
                }
            }
        });
    }

    /**
     * 点击立即购买
     */
    public void buyNow() {
        // Nothing happens here when isLogin returns false. When logged in, classType -10 opens the
        // appointment dialog and other types go straight to the info screen.
        if (AuthLogin.getInstance().isLogin(context)) {//未登录进入登录界面
            if (model.comboDetail.classType == -10) {//是预约体检
                port.showAppointmentDialog();
            } else {
                openMakeInfoActivity();
            }
        }
    }

    /**
     * 点击预约的时间
     */
    public void checkAppointmentTime(int position) {
        // -1 stands for no selected time, so a hint is shown and the dialog stays open.
        if (position == -1) {
            port.showToast("请选择一个可预约的时间");
        } else {
            port.dismissAppointmentDialog();
        }
    }

    /**
     * 跳转到健康资料填写界面
     */
    public void openHealthDataActivity() {
        if (AuthLogin.getInstance().isLogin(context)) {//未登录进入登录界面
            Intent intent = new Intent(context, HealthDataInputActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("combo_id", model.comboId);
            bundle.putInt("combo_type", model.comboDetail.classType);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到个人资料界面
     */
    private void openMakeInfoActivity() {
        Intent intent = new Intent();
        // serviceType 1 leads to the order screen and any other type to health-data input; both
        // receive the same combo_id and combo_type extras.
        if (model.comboDetail.serviceType == 1) {
            intent.setClass(context, OrderActivity.class);
        } else {
            intent.setClass(context, HealthDataInputActivity.class);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("combo_id", model.comboId);
        bundle.putInt("combo_type", model.comboDetail.classType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 友盟第三方统计
     */
    public void postUmengEvent(int betType) {
        UmengEventStatistics.eventStatistics(context, betType);
    }
}
