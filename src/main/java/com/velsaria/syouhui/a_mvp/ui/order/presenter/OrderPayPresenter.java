/*
 * Drives the order payment screen: initView loads the passed bundle into OrderPayModel, starts a
 * one-second countdown, computes the payable amount and fills the view through OrderPayPort.
 * payment asks the server to pay the order, and the reply's payment_platform field picks the path:
 * a WeChat request goes through the application's API object, an Alipay task runs on a new thread
 * and hands its result to mHandler, and a web reply counts as paid at once. mHandler reports
 * Alipay outcomes to ALiPayObserver, while payResultBack opens the result or order-detail screen
 * and closes this one. The back and result paths both cancel the shared countdown before
 * finishing. When the countdown runs out, DownTimer sets model.isTimeOver, and after that
 * onBackOpt no longer opens order details.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.order.PayResultActivity;
import com.velsaria.syouhui.a_mvp.ui.order.model.OrderPayModel;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderDetailsActivity;
import com.velsaria.syouhui.bean.WeChatPay;
import com.velsaria.syouhui.bridge.ALiPayObserver;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.PayResult;
import com.studio.jframework.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class OrderPayPresenter {

    /**
     * Used to start the next screens and, cast to Activity, to build the Alipay PayTask.
     */
    public Context context;
    public OrderPayPort port;
    public OrderPayModel model;
    /**
     * Created in initView and null before that, which is why onBackOpt and payResultBack check it
     * before cancelling.
     */
    private DownTimer downTimer;

    public OrderPayPresenter(Context context, OrderPayPort orderPayPort) {
        this.context = context;
        this.port = orderPayPort;
        this.model = new OrderPayModel();
    }

    /**
     * Orders opened from the list or detail screens count down model.time_difference, which goes
     * straight to CountDownTimer as milliseconds. Any other origin counts down from the start and
     * end times. calculateNeedPrice runs before setView so the shown payable amount is current.
     * model.tag must be non-null, since equals is called on it.
     */
    public void initView(Bundle bundle) {
        model.initData(bundle);     //逻辑预处理
        if (model.tag.equals("OrderListActivity") || model.tag.equals("OrderDetailsActivity")) {
            downTimer = new DownTimer(model.time_difference, 1000);
            downTimer.start();
        } else {
            starDownTimer();
        }
        model.calculateNeedPrice();

        port.setView(model.voucher, model.title, model.serveName, model.price, model.referencePrice, model.buyCount, model.needPrice); //设置界面
    }

    /**
     * Only an unexpired order that came from OrderActivity goes on to its detail screen, but the
     * refresh event is posted on every back press. The timer is cancelled so its callbacks stop
     * reaching the port once the screen finishes.
     */
    public void onBackOpt() { //返回操作
        if (model.tag.equals("OrderActivity") && !model.isTimeOver)
            openOrderDetail();
        EventBus.getDefault().post(new BaseEvent("OrderPayActivity", BaseAction.RE_DATA_ORDER));
        if (downTimer != null)
            downTimer.cancel();
        port.onFinish();
    }

    public void setPayType(int payType) { //设置支付方式
        model.payType = payType;
    }

    /**
     * endTime and starTime are read as numeric strings counting seconds, and Long.valueOf throws
     * NumberFormatException for anything else. Example: start 1000 and end 1900 give 900 s, so the
     * countdown runs 900000 ms, or 15 minutes.
     */
    private void starDownTimer() { //启动处理订单超时程序
        long divTime = Long.valueOf(model.endTime) - Long.valueOf(model.starTime);
        downTimer = new DownTimer(divTime * 1000, 1000);

        downTimer.start();
    }

    public void payment() { //开始支付
        // Nothing is sent while model.isPaying is true. WE_CHAT_PAY selects WeChat and every other
        // value selects Alipay.
        if (!model.isPaying) {
            if (model.payType == OrderPayModel.WE_CHAT_PAY)
                httpPayOrder("wechat");
            else
                httpPayOrder("alipay");
        }

    }

    /**
     * On success the two order-entry activities are removed and PayResultActivity opens with this
     * screen's extras. A failure leads to order details only when the order came from
     * OrderActivity. In both cases the timer stops and the screen finishes.
     */
    public void payResultBack(boolean isSucceed) {
        if (isSucceed) { //如果支付成功
            ActivityTaskManager.getInstance().removeActivity("HealthDataInputActivity");
            ActivityTaskManager.getInstance().removeActivity("OrderActivity");
            Intent intent = new Intent(context, PayResultActivity.class);
            intent.putExtras(model.bundle);
            context.startActivity(intent);
        } else {
            if (model.tag.equals("OrderActivity")) //如果支付失败并且是从订单界面过来的，那么需要跳转到订单详情
                openOrderDetail();
        }
        if (downTimer != null)
            downTimer.cancel();
        port.onFinish();
    }

    /**
     * Passes only the order number, plus this screen's name as the tag.
     */
    private void openOrderDetail() {
        ActivityTaskManager.getInstance().removeActivity("HealthDataInputActivity");
        ActivityTaskManager.getInstance().removeActivity("OrderActivity");
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_number", model.orderNumber);
        bundle.putString("tag", "OrderPayActivity");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * payType is the method name sent to the server. optString returns an empty string when
     * payment_platform is absent, so a missing or unknown platform matches no case and nothing
     * happens. A network error shows the generic message and ignores the error text.
     */
    private void httpPayOrder(String payType) { //网络请求支付
        HttpAsk.orderPay(context, this.model.orderNumber, payType, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject object) {
                String from = object.optString("payment_platform");
                switch (from) {
                    case "wechat":
                        WeChatPay weChatPay = WeChatPay.getItem(object);
                        if (weChatPay != null)
                            postWeChatPay(weChatPay);
                        break;
                    case "alipay":
                        final String orderInfo = object.optString("body");   // 订单信息
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // context must be an Activity here, or the cast throws
                                // ClassCastException.
                                PayTask alipay = new PayTask((Activity) context);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The result map goes back to mHandler tagged with SDK_PAY_FLAG,
                                // so it is handled on the handler's thread instead of this one.
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        break;
                    // A web reply is treated as already paid: success is shown and reported with
                    // no client payment step.
                    case "web":
                        port.showToast("支付成功");
                        payResultBack(true);
                        break;
                }
            }

            @Override
            public void onJsonError(String error) {
                port.showToast(context.getString(R.string.network_error));
            }
        });
    }

    /**
     * Copies the server's prepay fields, including sign, into a PayReq unchanged, then hands it to
     * the WeChat API object held by MyApplication.
     */
    private void postWeChatPay(WeChatPay weChatPay) {
        PayReq req = new PayReq();
        req.appId = weChatPay.getAppId();
        req.partnerId = weChatPay.getPartnerId();
        req.prepayId = weChatPay.getPrepayId();
        req.packageValue = weChatPay.getPackageName();
        req.nonceStr = weChatPay.getNonceStr();
        req.timeStamp = weChatPay.getTimestamp();
        req.sign = weChatPay.getSign();
        LogUtils.d("OrderPayActivity", "appid:" + req.appId + "   partnerId:" + req.partnerId + "   prepayId:" + req.prepayId + "   package:" +
                req.packageValue + "   nonceStr:" + req.nonceStr + "   timeStamp:" + req.timeStamp + "   sign:" + req.sign);

        MyApplication.getInstance().api.sendReq(req);
    }

    /**
     * Tags messages from the Alipay thread and is the only what value handleMessage acts on.
     */
    private static final int SDK_PAY_FLAG = 100;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the presenter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /*
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                      */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only 9000 posts success and 6001 posts nothing. Any other status, including
                    // null, posts failure to ALiPayObserver.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ALiPayObserver.getInstance().post(true, "支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (!TextUtils.equals(resultStatus, "6001")) {
                            ALiPayObserver.getInstance().post(false, "支付失败");
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Counts down in one-second ticks, writes the remaining time to the port and marks expiry in
     * the model.
     */
    private class DownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated. Example: 125400 ms gives 125 s, so m is 2 and s is 5,
            // shown as 02分05秒; minutes above 99 show three digits.
            int time = (int) (millisUntilFinished / 1000);

            int m = time / 60;
            String minStr;
            if (String.valueOf(m).length() < 2) {
                minStr = "0" + m;
            } else
                minStr = String.valueOf(m);

            int s = time % 60;
            String secStr;
            if (String.valueOf(s).length() < 2) {
                secStr = "0" + s;
            } else
                secStr = String.valueOf(s);

            port.setDownTimerView(String.format("%s分%s秒", minStr, secStr));
        }


        @Override
        public void onFinish() {
            // Set before the port is told, so a later onBackOpt sees the order as expired.
            model.isTimeOver = true;
            port.setDownTimerOver("订单已过期");
        }
    }
}
