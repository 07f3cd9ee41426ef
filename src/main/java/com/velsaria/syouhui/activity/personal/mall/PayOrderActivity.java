/*
 * Shows a shop order's name, contact details and price, taken from the launching Intent's extras,
 * and lets the user pay for it. Tapping pay sends the order number and chosen platform to the
 * server. The reply's payment_platform field then decides the next step: send a WeChat PayReq, run
 * the Alipay SDK on a worker thread, or treat the order as already paid. WeChat and Alipay results
 * come back through two observer singletons, which this activity subscribes to in initialization
 * and leaves in onDestroy; they land in onPayCallBack or onAliPayCallBack. comeFromTAG, read from
 * the "tag" extra, decides where navigation goes afterwards and which screens are told to refresh.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.WeChatPay;
import com.velsaria.syouhui.bridge.ALiPayObserver;
import com.velsaria.syouhui.bridge.CallBackObserver;
import com.velsaria.syouhui.bridge.OnALiPayListener;
import com.velsaria.syouhui.bridge.OnWeChatPayListener;
import com.velsaria.syouhui.bridge.WeChatPayObserver;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.PayResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用途：订单支付页
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener,
        OnWeChatPayListener,OnALiPayListener{
    public static final String TAG = "PayOrderActivity";
    /**
     * These are compared with the "order_type" extra in initView. PAY_ALL and PAY_RMB show the
     * payment-method choice; any other value hides it and sends an empty platform to the server.
     */
    public static final int PAY_NULL = 0;
    public static final int PAY_ALL = 1;  //微信或支付宝支付
    public static final int PAY_RMB = 2;
    public static final int PAY_GOLD = 3;  //健康币支付

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;

    private TextView mTitleView, mAddressView;  //商品名称，地址摘要;
    private LinearLayout mAddressLayout ; //地址框
    private RelativeLayout mDetailInfoLayout; //详细地址布局
    private ImageView mTrigonIconView; //三角图标;
    /**
     * Tracks whether the detail address block is expanded. The address row click toggles it, and
     * initView resets it to false.
     */
    private boolean isInfoShow = false; //信息默认是不显示的;

    /**
     * mPayType is the "platform" value posted by httpPayOrder: "wechat" or "alipay" from the radio
     * group, or "" when the group is hidden.
     */
    private String mCommodityName, mOrderId,mOrderPrice, mOrderGold, mADName, mADPhone, mADAddress, mPayType="";
    /**
     * position stays -1 unless the page was opened from OrderListActivity. The success paths post
     * the list-row refresh event only when it is 0 or more.
     */
    private int mOrderType, position = -1;

    private TextView mNameText, mPhoneText, mAddressText;
    private ImageView mGoldView; //健康币支付图标;
    private TextView mPriceView; //支付金额;

    private RadioGroup mPayGroup;  //付款方式;
    private TextView mPayBtn;   //付款按钮;

    /**
     * Holds the "tag" extra. The back, failure and success paths compare it with screen names to
     * decide navigation.
     */
    private String comeFromTAG;   //支付页面的跳转来源;


    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pay_order);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        //appBar注册;
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        //项目简单信息;
        mTitleView = (TextView) findViewById(R.id.item_title);
        mAddressLayout = (LinearLayout) findViewById(R.id.item_address_layout);
        mAddressView = (TextView) findViewById(R.id.item_address);
        mDetailInfoLayout = (RelativeLayout) findViewById(R.id.detail_layout);
        mTrigonIconView = (ImageView) findViewById(R.id.item_trigon_icon);
        //项目详细地址
        mNameText = (TextView) findViewById(R.id.contacts);
        mPhoneText = (TextView) findViewById(R.id.phone);
        mAddressText = (TextView) findViewById(R.id.address);
        //项目价格;
        mGoldView = (ImageView) findViewById(R.id.item_gold);
        mPriceView = (TextView) findViewById(R.id.item_cost);

        //支付方式;
        mPayGroup = (RadioGroup) findViewById(R.id.pay_group);
        mPayBtn = (TextView) findViewById(R.id.item_pay);

    }

    @Override
    protected void initialization() {
        //初始化appBar;
        mAppBarTitle.setText("订单支付");
        mAppBarMore.setVisibility(View.INVISIBLE);

        //支付页面跳转来源判断;
        Bundle bundle = getIntent().getExtras();
        // With no extras the page toasts and finishes. initView below still runs, with all the
        // order fields left null.
        if (bundle == null){
            showLongToast("数据错误,退出界面");
            finish();
        }else{
            // Both branches read the same keys. Only the OrderListActivity branch also reads
            // "position", which the success paths need to refresh that row of the list.
            comeFromTAG = bundle.getString("tag");
            if (comeFromTAG.equals("OrderListActivity")){
                position = bundle.getInt("position");
                mCommodityName = bundle.getString("commodity");
                mOrderId = bundle.getString("order_id");
                mOrderPrice = bundle.getString("order_pay");
                mOrderGold = bundle.getString("order_gold");
                mOrderType = bundle.getInt("order_type");
                mADName = bundle.getString("ad_name");
                mADPhone = bundle.getString("ad_phone");
                mADAddress = bundle.getString("ad_address");
            }else{
                mCommodityName = bundle.getString("commodity");
                mOrderId = bundle.getString("order_id");
                mOrderPrice = bundle.getString("order_pay");
                mOrderGold = bundle.getString("order_gold");
                mOrderType = bundle.getInt("order_type");
                mADName = bundle.getString("ad_name");
                mADPhone = bundle.getString("ad_phone");
                mADAddress = bundle.getString("ad_address");
            }
        }

        //初始化项目简单信息;
        initView();

        //微信与支付宝支付结果监听;
        WeChatPayObserver.getInstance().addSubscriber(this);
        // Subscribing here and unsubscribing in onDestroy ties the observers to this activity's
        // lifetime, so pay results reach the callbacks below only while the page exists.
        ALiPayObserver.getInstance().addSubscriber(this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        // This fires only when the user changes the selection. Until then mPayType keeps what
        // initView set, which is "wechat" for PAY_ALL and PAY_RMB orders.
        mPayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.we_chat_pay:
                        mPayType = "wechat";
                        break;
                    case R.id.zhi_fu_bao_pay:
                        mPayType = "alipay";
                        break;
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.item_address_layout:
                // The triangle icon rotates 180 degrees over 200 ms when opening and back when
                // closing. setFillAfter keeps the final angle, so the icon stays flipped while the
                // detail block is visible.
                if (isInfoShow){
                    RotateAnimation animation = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    mTrigonIconView.startAnimation(animation);
                    mDetailInfoLayout.setVisibility(View.GONE);
                }else{
                    RotateAnimation animation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    mTrigonIconView.startAnimation(animation);
                    mDetailInfoLayout.setVisibility(View.VISIBLE);
                }
                // The flag flips only after the visibility change, so the branch above reflects
                // the state before this click.
                isInfoShow = isInfoShow ? false : true;
                break;
            case R.id.item_pay:
                httpPayOrder();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        WeChatPayObserver.getInstance().removeSubscriber(this);
        ALiPayObserver.getInstance().removeSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Backing out of a freshly made order replaces the order-making screen with that order's
        // detail page, so the unpaid order stays reachable. Every back press, from any source,
        // also posts RE_DATA_ORDER so order screens reload.
        if (comeFromTAG.equals("MakeOrderActivity")){
            ActivityTaskManager.getInstance().removeActivity("MakeOrderActivity");
            Intent intent = new Intent(this, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", mOrderId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        EventBus.getDefault().post(new BaseEvent("OrderPayActivity", BaseAction.RE_DATA_ORDER));
        super.onBackPressed();
    }
    private void initView(){
        //更新商品名称
        mTitleView.setText(mCommodityName);
        //更新地址信息的概要信息;
        mAddressView.setText(mADAddress);
        //更新可隐藏的详细信息;
        mDetailInfoLayout.setVisibility(View.GONE);
        isInfoShow = false;
        mNameText.setText(mADName);
        mPhoneText.setText(mADPhone);
        mAddressText.setText(mADAddress);
        //更新支付方式;
        if ( (mOrderType == PayOrderActivity.PAY_ALL) || (mOrderType == PayOrderActivity.PAY_RMB)){
            mPayGroup.setVisibility(View.VISIBLE);
            mPayType = "wechat";
        }else{
            mPayGroup.setVisibility(View.GONE);
            mPayType = "";
        }
        //更新商品价格;
        String mOrderPriceShow = "";
        if (!TextUtils.isEmpty(mOrderGold) && !mOrderGold.equals("0")){
            mOrderPriceShow = mOrderGold+"健康币";
        }
        if (!TextUtils.isEmpty(mOrderPrice) && !mOrderPrice.equals("0")){
            if (TextUtils.isEmpty(mOrderPriceShow)){
                mOrderPriceShow = mOrderPrice + "元";
            }else{
                mOrderPriceShow = mOrderPriceShow +" + " + mOrderPrice+"元";
            }
        }
        mPriceView.setText(mOrderPriceShow);
    }
    /**
     * 功能: 支付订单接口;
     * 参数: 支付平台platform **** alipay 支付宝，wechat 微信
     */
    public void httpPayOrder(){
        // The dialog is dismissed in both the response and the error listener, so it never
        // outlives the request.
        showProgressDialogCanCel("正在支付...请稍后...", true);

        String url = "https://203.0.113.10:8693/v9/shop/payOrders";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id" , MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("order_number", mOrderId);
        // The session and user fields come from the application singleton, so this request assumes
        // a logged-in user.
        params.put("platform", mPayType);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url ,params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        fastDismissProgressDialog();
                        ResponseResult result = new ResponseResult(response);
                        // The branch is chosen from the server's payment_platform, not from
                        // mPayType. A value matching no case does nothing beyond closing the
                        // dialog.
                        if(result.isReqSuccess()) {
                            JSONObject data = result.getData();
                            String payFrom = data.optString("payment_platform");
                            switch (payFrom) {
                                case "wechat":   //微信支付;
                                    // If WeChatPay.getItem returns null, no request is sent and
                                    // the page just stays open.
                                    WeChatPay request = WeChatPay.getItem(data);
                                    if (request != null) {
                                        postWeChatPay(request);
                                    }
                                    break;
                                case "alipay":  //支付宝支付;
                                    // The server's "body" string is passed unchanged to the Alipay
                                    // SDK as the order to pay.
                                    final String orderInfo = data.optString("body");   // 订单信息
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // payV2 blocks until the Alipay flow ends, so it runs
                                            // on this thread. Its result map goes back to the main
                                            // thread through mHandler, tagged with SDK_PAY_FLAG.
                                            PayTask alipay = new PayTask(PayOrderActivity.this);
                                            Map<String,String> result = alipay.payV2(orderInfo,true);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                    break;
                                // "web" is treated as already paid. No SDK is involved, and the
                                // same success steps as onPayCallBack and onAliPayCallBack run
                                // here directly.
                                case "web":
                                    // RE_MALL_ORDER carries the order number and list position so
                                    // the order list can update that one row.
                                    if (comeFromTAG.equals("OrderListActivity") && (position>=0)){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("order_number", mOrderId);
                                        bundle.putInt("position", position);
                                        EventBus.getDefault().post(new BaseEvent(PayOrderActivity.TAG,
                                                BaseAction.RE_MALL_ORDER, bundle));
                                    }
                                    //通知弹框;
                                    showShortToast("支付成功");
                                    //清除所有关于订单操作的页面;
                                    ActivityTaskManager.getInstance().removeActivity("MakeOrderActivity");
                                    ActivityTaskManager.getInstance().removeActivity("OrderDetailActivity");
                                    //添加链式回调;
                                    if (comeFromTAG.equals("OrderDetailActivity")){
                                        CallBackObserver.getInstance().post(true, "MyOrderActivity");
                                    }
                                    finish();
                                    break;
                            }
                        }else{   //如果支付请求失败;
                            // On a server-side rejection, the error text is shown and
                            // onBackPressed runs. That reopens the order detail page for a new
                            // order and posts the refresh event.
                            showShortToast(result.getErrorData());
                            onBackPressed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the page stays open, so the pay button can be tapped again.
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 微信支付;
     * 参数为后台返回;
     * boolean isSucceed  支付成功还是微信支付错误;
     * String error  提示信息等;
     *
     * 会回调到下面的方法 onPayCallBack(boolean isSucceed, String error)
     **/
    public void postWeChatPay(WeChatPay request){
        LogUtils.d(TAG, "调用微信支付");
        // Each PayReq field is copied from the server reply without change. The sign comes from
        // the server, so this code does not compute or check it.
        PayReq req = new PayReq();
        req.appId = request.getAppId();
        req.partnerId = request.getPartnerId();
        req.prepayId = request.getPrepayId();
        req.packageValue = request.getPackageName();
        req.nonceStr = request.getNonceStr();
        req.timeStamp = request.getTimestamp();
        req.sign = request.getSign();
        LogUtils.d(TAG, "appid:" + req.appId + "   " +
                "partnerId:" + req.partnerId + "   " +
                "prepayId:" + req.prepayId + "   " +
                "package:" + req.packageValue + "   " +
                "nonceStr:" + req.nonceStr + "   " +
                "timeStamp:" + req.timeStamp);
        // This only hands the request to WeChat. The outcome reaches this page later through
        // WeChatPayObserver.
        MyApplication.getInstance().api.sendReq(req);
    }

    @Override
    public void onPayCallBack(boolean isSucceed, String error) {
        // The toast shows the observer's message in both cases. The page always finishes at the
        // end, whether payment succeeded or failed.
        showShortToast(error);
        if (isSucceed){
            // On success, the list row is refreshed when opened from the list. The order-making
            // and order-detail screens are closed because their payment state is now stale, and
            // the order-detail source also notifies MyOrderActivity.
            if (comeFromTAG.equals("OrderListActivity") && (position>=0)){
                Bundle bundle = new Bundle();
                bundle.putString("order_number", mOrderId);
                bundle.putInt("position", position);
                EventBus.getDefault().post(new BaseEvent(PayOrderActivity.TAG,
                        BaseAction.RE_MALL_ORDER, bundle));
            }
            //更新付款状态会 会引发支付状态的改变;
            ActivityTaskManager.getInstance().removeActivity("MakeOrderActivity");
            ActivityTaskManager.getInstance().removeActivity("OrderDetailActivity");
            if (comeFromTAG.equals("OrderDetailActivity")){
                CallBackObserver.getInstance().post(true, "MyOrderActivity");
            }
        }else{
            // On failure, a freshly made order gets the same redirect to its detail page as
            // onBackPressed, but no RE_DATA_ORDER event is posted.
            if (comeFromTAG.equals("MakeOrderActivity")){
                ActivityTaskManager.getInstance().removeActivity("MakeOrderActivity");
                Intent intent = new Intent(this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", mOrderId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Message code linking the Alipay worker thread's result to the branch in mHandler.
     */
    private static final int SDK_PAY_FLAG = 100;

    /**
     * The Handler is built when the activity is constructed on the main thread, so handleMessage
     * runs there. The observer callbacks it triggers can therefore show toasts and start
     * activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SDK_PAY_FLAG:  //支付宝支付结束后回调结果;
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    // Only the status code is used to choose the branch; the result text itself is
                    // ignored here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")){
                        // Posting to ALiPayObserver delivers the outcome to onAliPayCallBack of
                        // every subscriber, including this page.
                        ALiPayObserver.getInstance().post(true, "支付成功");
                    }else{
                        // A cancel posts nothing, so the page stays open and the user can choose
                        // another method or retry. Every other non-success status is reported as a
                        // failure.
                        if (TextUtils.equals(resultStatus, "6001")) {	//取消支付，不通知;
                        } else {	//支付失败;
                            ALiPayObserver.getInstance().post(false, "支付失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onAliPayCallBack(boolean isSucceed, String msg) {
        // This mirrors onPayCallBack step for step, so any change to the post-payment flow must be
        // made in both methods and in the "web" branch of httpPayOrder.
        showShortToast(msg);
        if (isSucceed){
            // The list-row refresh needs both the list source and a valid position. Screens opened
            // from elsewhere skip it.
            if (comeFromTAG.equals("OrderListActivity") && (position>=0)){
                Bundle bundle = new Bundle();
                bundle.putString("order_number", mOrderId);
                bundle.putInt("position", position);
                EventBus.getDefault().post(new BaseEvent(PayOrderActivity.TAG,
                        BaseAction.RE_MALL_ORDER, bundle));
            }
            //更新付款状态会 会引发支付状态的改变;
            ActivityTaskManager.getInstance().removeActivity("MakeOrderActivity");
            ActivityTaskManager.getInstance().removeActivity("OrderDetailActivity");
            if (comeFromTAG.equals("OrderDetailActivity")){
                CallBackObserver.getInstance().post(true, "MyOrderActivity");
            }
        }else{
            // A failed payment of a new order still leaves the user on that order's detail page,
            // where it can be paid later.
            if (comeFromTAG.equals("MakeOrderActivity")){
                ActivityTaskManager.getInstance().removeActivity("MakeOrderActivity");
                Intent intent = new Intent(this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", mOrderId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        // Finishing here also runs onDestroy, which drops this page from both observers.
        finish();
    }

}
