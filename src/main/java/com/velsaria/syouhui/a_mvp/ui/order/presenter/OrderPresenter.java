/*
 * Runs the order-entry screen over an OrderModel. initView shows a loading dialog and fetches the
 * combo's order info. On success the vouchers are tagged, the total starts at the combo price, and
 * the view is drawn before a voucher is chosen. Changing the count, picking a voucher or toggling
 * the breakdown recomputes prices in the model and pushes them through OrderPort. postAnOrder
 * checks the phone and the appointment date, places the order, and passes order and combo details
 * to OrderPayActivity in model.bundle. Many methods read model.orderInfo, which is set when
 * getOrderInfo succeeds.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.OrderInfo;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.order.BindingPhoneActivity;
import com.velsaria.syouhui.a_mvp.ui.order.OrderPayActivity;
import com.velsaria.syouhui.a_mvp.ui.order.VoucherSelectActivity;
import com.velsaria.syouhui.a_mvp.ui.order.model.OrderModel;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 和OrderActivity交互
 */

public class OrderPresenter {

    public Context context;
    public OrderPort port;
    public OrderModel model;

    public OrderPresenter(Context context, OrderPort orderPort) {
        this.context = context;
        this.port = orderPort;
        this.model = new OrderModel();
    }

    /**
     * The loading dialog shown here is closed by getOrderInfo's callbacks, on success and on error
     * alike.
     */
    public void initView(Bundle bundle) {
        port.showLoadingDialog("正在加载...请稍候...");
        model.initData(bundle); //逻辑预处理

        getOrderInfo();
    }

    /**
     * The count has no upper limit. The total is recomputed before selectBestVoucher picks a
     * voucher again and pushes the new payable amount.
     */
    public void addCountOpt() { //加操作
        model.currentCount++;
        model.calculateTotalPrice();
        selectBestVoucher();
    }

    /**
     * At a count of 1 nothing changes and the view is not updated.
     */
    public void reduceCountOpt() {
        if (model.currentCount > 1) { //最少是1份
            model.currentCount--;
            model.calculateTotalPrice();
            selectBestVoucher();
        }
    }

    /**
     * When closing, the port gets null, zeros and an empty title; when opening, it gets the
     * current model values.
     */
    public void operateOrderDetail() {
        model.isOpen = !model.isOpen;
        if (model.isOpen) {
            port.setOrderDetail(true, model.currentVoucher, model.needPrice, model.orderInfo.combo.title, model.totalPrice, model.currentCount);
        } else {
            port.setOrderDetail(false, null, 0, "", 0, 0);
        }
    }

    /**
     * A null bundle is ignored. A voucher_id of -1 clears the voucher and is the only case that
     * passes disUse as true. A missing id reads as 0 from getInt, so it takes the voucher branch
     * and reads the parcelable under item.
     */
    public void setUserSelectVoucher(Bundle bundle) {
        if(bundle != null){
            int voucherId = bundle.getInt("voucher_id"); //代金券id
            if (voucherId == -1) { //不使用代金券
                model.currentVoucher = null;
                model.calculateNeedPrice();                 //计算应付金额
                port.setVoucherDetail(null, model.voucherSize, true, model.needPrice, model.currentCount);
            } else {      //使用代金券
                model.currentVoucher = bundle.getParcelable("item");
                model.calculateNeedPrice();                 //计算应付金额
                port.setVoucherDetail(model.currentVoucher, model.voucherSize, false, model.needPrice, model.currentCount);
            }
        }
    }

    public void setPhoneNumber(String phone) {
        // Writes straight into the fetched order info, which is where postAnOrder's phone check
        // reads it.
        model.orderInfo.userInfo.phoneNumber = phone;
    }

    public void onBackTip() { //返回提示
        // The first listener only dismisses the dialog; the second finishes the screen and then
        // dismisses it.
        SystemDialog.getInstance().showSystemDialog(context, "返回提示", "订单尚未提交，是否放弃该订单！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                port.onFinish();
                dialog.dismiss();
            }
        });
    }

    public void openVoucherSelect() {
        Bundle bundle = new Bundle();
        bundle.putFloat("total_price", model.totalPrice);
        // The cast requires the voucher list to be an ArrayList; any other List type throws
        // ClassCastException.
        bundle.putParcelableArrayList("list", (ArrayList<Voucher>) model.orderInfo.vouchers);
        Intent intent = new Intent(context, VoucherSelectActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void openBindingPhone(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        Intent intent = new Intent(context, BindingPhoneActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void getOrderInfo() {
        HttpAsk.getOrderInfo(context, model.comboId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject object) {
                model.orderInfo = GsonConvert.fromJson(object.toString(), OrderInfo.class);
                // Every fetched voucher is tagged TYPE_ITEM before a best voucher is chosen.
                if (model.orderInfo.vouchers != null) for (Voucher voucher : model.orderInfo.vouchers) { //设置代金券类型，用来区分是否启用状态
                    voucher.type = Voucher.TYPE_ITEM;
                }
                // totalPrice starts as the price of one combo, whatever currentCount holds.
                model.totalPrice = model.orderInfo.combo.price;
                port.setView(context.getString(R.string.order_tip), model.orderInfo); //设置订单界面

                // Runs only after the vouchers are tagged and the total is set, because it
                // recounts the vouchers and recomputes the payable amount.
                selectBestVoucher();
                port.dismissLoadDialog();
            }

            @Override
            public void onJsonError(String error) {
                // The raw error string goes to the port, and the dialog is dismissed on both
                // outcomes.
                port.httpFail(error);
                port.dismissLoadDialog();
            }
        });
    }

    /**
     * Checks run in order: first a bound phone, then a chosen date, which is needed only for an
     * appointment combo priced at 0. The request sends the count, voucher and appointment time,
     * and the dialog closes on either outcome.
     */
    public void postAnOrder() {
        if (TextUtils.isEmpty(model.orderInfo.userInfo.phoneNumber)) { //如果未绑定手机号码
            port.showToast("请先绑定手机号码！");
        } else if (model.orderInfo.combo.isAppointment == 1 && model.orderInfo.combo.price == 0 && TextUtils.isEmpty(model.appointmentTime)) {
            port.showToast("请选择预约时间");
        } else {
            port.showLoadingDialog("正在提交订单...请稍候...");
            HttpAsk.placeAnOrder(context, model.orderInfo.userInfo.phoneNumber, model.comboId, model.currentCount, model.currentVoucher, model.appointmentTime, new JsonCallBack() {
                @Override
                public void onJsonSuccess(JSONObject object) {
                    port.dismissLoadDialog();
                    // The voucher-refresh event is posted before the pay screen opens.
                    EventBus.getDefault().post(new BaseEvent("OrderActivity", BaseAction.RE_VOUCHER));
                    model.bundle.putInt("buy_count", model.currentCount);
                    // OrderActivity is the tag value that OrderPayPresenter and PayResultPresenter
                    // compare against to choose their timer and navigation.
                    model.bundle.putString("tag", "OrderActivity");
                    model.bundle.putString("order_number", object.optString("order_number"));
                    model.bundle.putString("current_time", object.optString("server_time"));
                    model.bundle.putString("close_time", object.optString("close_time"));
                    model.bundle.putString("payment_amount", object.optString("payment_amount"));
                    model.bundle.putParcelable("voucher_item", model.currentVoucher);

                    model.bundle.putString("combo_title", model.orderInfo.combo.title);
                    model.bundle.putString("combo_name", model.orderInfo.combo.name);
                    model.bundle.putFloat("combo_price", model.orderInfo.combo.price);
                    model.bundle.putFloat("combo_reference_price", model.orderInfo.combo.referencePrice);

                    // The appointment date is passed on only under the same condition that made it
                    // required.
                    if (model.orderInfo.combo.isAppointment == 1 && model.orderInfo.combo.price == 0) {
                        model.bundle.putString("appointment_time", model.appointmentTime);
                    }
                    Intent intent = new Intent(context, OrderPayActivity.class);
                    intent.putExtras(model.bundle);
                    context.startActivity(intent);
                }

                @Override
                public void onJsonError(String error) {
                    port.dismissLoadDialog();
                    // Error code 150030 gets a voucher-specific message; every other error shows
                    // the generic network message.
                    if (error.equals("150030"))
                        port.showToast("代金券不存在或无效");
                    else
                        port.showToast(context.getString(R.string.network_error));

                }
            });
        }
    }

    /**
     * month is zero-based as in Calendar, so it is shown plus one and without padding; for
     * example, month 0 and day 5 store year-1-5. DAY_OF_WEEK runs from 1 for Sunday to 7 for
     * Saturday, so subtracting 1 indexes model.dayStr from 0 to 6.
     */
    public String setAppointmentTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(); //设置日历
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        model.appointmentTime = String.format("%s-%s-%s", year, month + 1, day);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return String.format("%s.%s.%s(%s)", year, month + 1, day, model.dayStr[dayOfWeek]);
    }

    /**
     * With no vouchers the count is 0 and no voucher is selected; otherwise opinionVoucher picks
     * one. Either way the payable amount is recomputed and pushed, with disUse always false.
     */
    private void selectBestVoucher() { //选择最佳代金券

        if (model.orderInfo.vouchers == null || model.orderInfo.vouchers.size() == 0) {
            model.voucherSize = 0;
            model.currentVoucher = null;
        } else {
            model.voucherSize = model.orderInfo.vouchers.size();
            model.opinionVoucher();
        }
        model.calculateNeedPrice();
        port.setVoucherDetail(model.currentVoucher, model.voucherSize, false, model.needPrice, model.currentCount);
    }
}
