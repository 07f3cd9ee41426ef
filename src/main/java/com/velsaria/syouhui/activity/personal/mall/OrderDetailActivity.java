/*
 * Shows one mall order fetched from the server by its order number and builds the screen around
 * the returned order_status. Status 0 (unpaid) gets a payment countdown, a pay button and a cancel
 * action. Status 1 gets an exchange button plus the user's default address, which can be swapped
 * for one picked in DeliveryAddressActivity. Statuses 2 and 3 show the stored consignee and
 * shipping details. The contact fields are filled either from the order JSON or from a
 * DeliveryAddress, and the pay and exchange actions read them. A successful exchange or cancel
 * posts true under "MyOrderActivity" and closes the screen.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DeliveryAddress;
import com.velsaria.syouhui.bridge.CallBackObserver;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "OrderDetailActivity";
    /**
     * Passed to startActivityForResult when opening the address picker; onActivityResult accepts
     * only results carrying this code.
     */
    public static final int REQUEST_CODE = 700;
    public static final int RESULT_CODE = 803;
    //标题栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private  Button mAppBarBtn;
    //地址
    private Button mSelectAddress;
    private LinearLayout mConsigneeLayout;
    private TextView mConsigneeName;
    private TextView mConsigneePhone;
    private TextView mConsigneeAddress;
    //物流信息
    private LinearLayout mExpressInfo;
    private TextView mOrderId;
    private TextView mOverbookingTime;
    /**
     * A SearchTextView, so the shipping state can be written with only its status word colored via
     * setSpecifiedTextsColor.
     */
    private SearchTextView mOrderState;
    private TextView mExpressId;
    private TextView mDeliveryMan;
    //商品
    private ImageView mFoodImage;
    private TextView mFoodName;
    private ImageView mFoodGold;
    private TextView mFoodCost;
    private TextView mFoodReferenceCost;
    private TextView mFoodCount;
    //type one
    private LinearLayout mTypeOneLayout;
    private Button mTypeOneBtn;
    //type two
    private LinearLayout mTypeTwoLayout;
    private ImageView mTypeTwoImage;
    private TextView mTypeTwoText;
    private Button mTypeTwoBtn;
    //type three
    private LinearLayout mTypeThreeLayout;
    private TextView mTypeThreeTime;
    private TextView mTypeThreePayCost;
    private Button mTypeThreeBtn;
    //对话框
    private Dialog mPassDialog;
    private Button mPassCancel;
    private Button mPassConfirm;
    private TextView mPassText;

    /**
     * Address picked by the user or loaded as the default for status 1 orders; the exchange
     * request sends its id, so it must be non-null before pushExchangeCommodity runs.
     */
    private DeliveryAddress mDeliveryAddress = null;
    /**
     * contacts, phone, address and addressDetail are written by setAddress or initAddress; the pay
     * button refuses to proceed while contacts, phone or address is empty.
     */
    private String contacts;
    private String phone;
    private String address;
    private String addressDetail;
    private String orderId;
    private String commodityName;
    /**
     * Read from payment_type in the detail response and forwarded to PayOrderActivity as
     * order_type.
     */
    private int payType;
    /**
     * totalGold and totalPrice keep the server strings; an empty value or "0" is treated as "no
     * such part" when the price label is built.
     */
    private String totalGold;
    private String totalPrice;
    /**
     * Caller tag from the launching intent; when it is non-empty, position is also read, and both
     * may be forwarded to PayOrderActivity.
     */
    private String tag;
    private int position;
    /**
     * Stays 0 until the detail response arrives; the cancel button that checks it remains
     * invisible until that response reports status 0.
     */
    private int orderState;
    /**
     * Created only for unpaid orders that still have time left, and cancelled in onDestroy so its
     * ticks stop touching views once the screen is gone.
     */
    private DownTimer downTimer;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_detail);
        setSystemTintColor(R.color.theme_color);
        // The key must match the one removed in onDestroy, or the manager keeps a reference to a
        // destroyed activity.
        ActivityTaskManager.getInstance().putActivity("OrderDetailActivity", this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarBtn = (Button) findViewById(R.id.navigation_btn);
        //地址
        mSelectAddress = (Button) findViewById(R.id.select_address);
        mConsigneeLayout = (LinearLayout) findViewById(R.id.consignee_layout);
        mConsigneeName = (TextView) findViewById(R.id.name);
        mConsigneePhone = (TextView) findViewById(R.id.phone);
        mConsigneeAddress = (TextView) findViewById(R.id.address);
        //物流信息
        mExpressInfo = (LinearLayout) findViewById(R.id.express_info);
        mOrderId = (TextView) findViewById(R.id.order_id);
        mOverbookingTime = (TextView) findViewById(R.id.overbooking_time);
        mOrderState = (SearchTextView) findViewById(R.id.order_state);
        mExpressId = (TextView) findViewById(R.id.express_id);
        mDeliveryMan = (TextView) findViewById(R.id.delivery_man);
        //商品
        mFoodImage = (ImageView) findViewById(R.id.item_img);
        mFoodName = (TextView) findViewById(R.id.item_title);
        mFoodGold = (ImageView) findViewById(R.id.item_gold);
        mFoodCost = (TextView) findViewById(R.id.item_cost);
        mFoodReferenceCost = (TextView) findViewById(R.id.item_reference_cost);
        mFoodCount = (TextView) findViewById(R.id.count);
        //type one
        mTypeOneLayout = (LinearLayout) findViewById(R.id.type_one_layout);
        mTypeOneBtn = (Button) findViewById(R.id.type_one_btn);
        //type two
        mTypeTwoLayout = (LinearLayout) findViewById(R.id.type_two_layout);
        mTypeTwoImage = (ImageView) findViewById(R.id.type_two_img);
        mTypeTwoText = (TextView) findViewById(R.id.type_two_text);
        mTypeTwoBtn = (Button) findViewById(R.id.type_two_btn);
        //type three
        mTypeThreeLayout = (LinearLayout) findViewById(R.id.type_three_layout);
        mTypeThreeTime = (TextView) findViewById(R.id.type_three_time);
        mTypeThreePayCost = (TextView) findViewById(R.id.pay_cost);
        mTypeThreeBtn = (Button) findViewById(R.id.pay);
        //对话框
        View passView = LayoutInflater.from(this).inflate(R.layout.dialog_log_out_confirm, null);
        mPassCancel = (Button) passView.findViewById(R.id.cancel);
        mPassConfirm = (Button) passView.findViewById(R.id.confirm);
        mPassText = (TextView) passView.findViewById(R.id.title_text);
        mPassDialog = DialogCreator.createNormalDialog(this, passView, DialogCreator.Position.CENTER);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("订单详情");
        mAppBarMore.setVisibility(View.GONE);
        mAppBarBtn.setText("取消");
        // INVISIBLE keeps the title bar layout stable; the detail response makes the button
        // visible only for status 0.
        mAppBarBtn.setVisibility(View.INVISIBLE);
        mPassText.setText("您确定要取消该订单么？");

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no order number to query, so the screen closes after a toast.
        if(bundle == null)  {
            showLongToast("数据错误,退出界面");
            finish();
        } else {
            orderId = bundle.getString("order_id");
            tag = bundle.getString("tag");
            LogUtils.d("tag" , tag);
            // position is read only when a tag came with the intent; otherwise it stays at its
            // default of 0.
            if(!TextUtils.isEmpty(tag))  {
                position = bundle.getInt("position");
                LogUtils.d("tag" , position + "");
            }
        }
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarBtn.setOnClickListener(this);
        mSelectAddress.setOnClickListener(this);
        mTypeOneBtn.setOnClickListener(this);
        mTypeThreeBtn.setOnClickListener(this);
        mPassCancel.setOnClickListener(this);
        mPassConfirm.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        httpGetOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_btn:
                // Cancelling is allowed only for unpaid orders; for any other status the click
                // does nothing.
                if(orderState == 0) {
                    mPassDialog.show();
                }
                break;
            case R.id.select_address:
                Intent intent = new Intent(this, DeliveryAddressActivity.class);
                Bundle bundleAddress = new Bundle();
                // The tag tells the address picker who opened it; the chosen address returns
                // through onActivityResult with REQUEST_CODE.
                bundleAddress.putString("tag", "OrderDetailActivity");
                intent.putExtras(bundleAddress);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.pay:
                // A consignee name, phone and region are required before payment, whether they
                // came from the order JSON or from a picked address.
                if(!TextUtils.isEmpty(contacts) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(address)) {
                    Intent payIntent = new Intent(this, PayOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // Launched from "OrderListActivity" with position >= 0, the tag and position
                    // are passed through. With no tag, this screen names itself. Any other
                    // non-empty tag forwards neither.
                    if(!TextUtils.isEmpty(tag)) {
                        if(tag.equals("OrderListActivity"))  {
                            if(position >= 0) {
                                bundle.putString("tag", tag);
                                bundle.putInt("position", position);
                            }
                        }
                    } else {
                        bundle.putString("tag", "OrderDetailActivity");
                    }
                    bundle.putString("commodity", commodityName);
                    bundle.putString("ad_name", contacts);
                    bundle.putString("ad_phone", phone);
                    // Region and detail are joined with one space, e.g. "North District" and "Room
                    // 5" give "North District Room 5".
                    bundle.putString("ad_address", String.format("%s %s", address, addressDetail));
                    bundle.putString("order_id", orderId);
                    bundle.putString("order_pay", totalPrice);
                    bundle.putString("order_gold", totalGold);
                    bundle.putInt("order_type", payType);
                    payIntent.putExtras(bundle);
                    startActivity(payIntent);
                } else {
                    showShortToast("收货地址不能为空");
                }

                break;
            case R.id.type_one_btn:
                // The exchange request needs an address id, so the click stops here until the
                // default or a picked address is set.
                if(mDeliveryAddress == null) {
                    showShortToast("收货地址不能为空");
                    return;
                }
                pushExchangeCommodity();
                break;
            case R.id.cancel:
                mPassDialog.dismiss();
                break;
            case R.id.confirm:
                mPassDialog.dismiss();
                // The dialog is closed before the request so the progress dialog shown by
                // httpCancelOrder is not stacked under it.
                httpCancelOrder();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("OrderDetailActivity");
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An address can also arrive as a new intent carrying "item"; a bundle without it yields
        // null, which hides the consignee block and clears the contact fields.
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                mDeliveryAddress = bundle.getParcelable("item");
                setAddress(mDeliveryAddress);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the address picker's result is handled. Data without extras clears the address,
            // while null data leaves the current one unchanged.
            if(requestCode == REQUEST_CODE && resultCode == DeliveryAddressActivity.RESULT_CODE) {
                if(data != null) {
                    Bundle bundle = data.getExtras();
                    if(bundle != null) {
                        mDeliveryAddress = bundle.getParcelable("item");
                        setAddress(mDeliveryAddress);
                    } else {
                        mDeliveryAddress = null;
                        setAddress(mDeliveryAddress);
                    }
                }
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mirrors the address into the views and into the contact fields read by the pay button. A
     * null address hides the block and resets every field to "", so both pay and exchange are
     * refused afterwards.
     */
    private void setAddress(DeliveryAddress deliveryAddress) {
        if(deliveryAddress != null) {
            mConsigneeLayout.setVisibility(View.VISIBLE);
            mConsigneeName.setText(String.format("姓名：%s", deliveryAddress.getName()));
            mConsigneePhone.setText(String.format("手机：%s", deliveryAddress.getPhone()));
            // trim drops the trailing space left when the detail address is empty.
            mConsigneeAddress.setText(String.format("地址：%s %s", deliveryAddress.getAddress(),
                    deliveryAddress.getDetailAddress()).trim());
            contacts = deliveryAddress.getName();
            phone = deliveryAddress.getPhone();
            address = deliveryAddress.getAddress();
            addressDetail = deliveryAddress.getDetailAddress();
        } else {
            mConsigneeLayout.setVisibility(View.GONE);
            contacts = "";
            phone = "";
            address = "";
            addressDetail = "";
        }
    }

    /**
     * Loads the order by orderId behind a progress dialog. The success callback parses
     * order_status and fills the pricing fields, then shows the layout block for that status. A
     * network error only dismisses the dialog and toasts, leaving every status block hidden.
     */
    public void httpGetOrderDetail() {
        showProgressDialogCanCel("正在加载...请稍候...", true);

        String url = "https://203.0.113.10:8693/v9/shop/tradeitemdetail";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("order_number", orderId);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        dismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        // On a server-side failure the server's error text is shown and the screen
                        // stays without any status block.
                        if(responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            totalGold = data.optString("payment_healthy_currency");
                            totalPrice = data.optString("payment_amount");
                            payType = data.optInt("payment_type");
                            orderState = data.optInt("order_status");

                            // Only statuses 0 to 3 change the layout; any other value leaves the
                            // page showing just the title bar.
                            switch (orderState) {
                                case 0:
                                    mAppBarBtn.setVisibility(View.VISIBLE);
                                    mSelectAddress.setVisibility(View.VISIBLE);
                                    //显示支付功能
                                    mTypeThreeLayout.setVisibility(View.VISIBLE);

                                    initAddress(data);
                                    initCommodity(data);

                                    //倒计时
                                    String endTime = data.optString("close_time");
                                    String serverTime = data.optString("server_time");
                                    // Remaining seconds are computed from the server's own clock,
                                    // so a wrong device clock does not shift the deadline. For
                                    // example, close_time 1000 and server_time 700 give 300
                                    // seconds, a 300000 ms timer ticking every second. Both
                                    // strings must be decimal integers, or parseInt throws.
                                    int currentTime = Integer.parseInt(endTime) - Integer.parseInt(serverTime);
                                    // Zero or negative means the deadline has passed, so the pay
                                    // button is disabled instead of starting a timer.
                                    if(currentTime > 0) {
                                        downTimer = new DownTimer(currentTime*1000,1000,
                                                mTypeThreeTime, mTypeThreeBtn);
                                        downTimer.start();
                                        mTypeThreeBtn.setClickable(true);
                                        mTypeThreeBtn.setEnabled(true);
                                    } else {
                                        mTypeThreeTime.setText("订单已过期");
                                        mTypeThreeBtn.setClickable(false);
                                        mTypeThreeBtn.setEnabled(false);
                                    }

                                    // The label combines coins and cash. Gold "20" with price "5"
                                    // gives "20健康币+5元", gold "0" with price "5" gives "5元", and
                                    // both empty or "0" give an empty label.
                                    String pay = "";
                                    if(!TextUtils.isEmpty(totalGold) && !totalGold.equals("0")) {
                                        pay = totalGold + "健康币";
                                    }
                                    if(!TextUtils.isEmpty(totalPrice) && !totalPrice.equals("0")) {
                                        if(TextUtils.isEmpty(pay)) {
                                            pay = totalPrice + "元";
                                        } else {
                                            pay = pay + "+" + totalPrice + "元";
                                        }
                                    }
                                    mTypeThreePayCost.setText(pay);

                                    break;
                                case 1:
                                    // For status 1 the consignee comes from the user's default
                                    // address, loaded asynchronously, rather than from the order,
                                    // and the picker stays available to change it.
                                    mSelectAddress.setVisibility(View.VISIBLE);
                                    initCommodity(data);
                                    mTypeOneLayout.setVisibility(View.VISIBLE);
                                    httpGetDefaultAddress();
                                    break;
                                case 2:
                                // Statuses 2 and 3 share the consignee, commodity and shipping
                                // views and differ only in the bottom block: 2 shows the image and
                                // text, 3 shows the button.
                                case 3:
                                    mSelectAddress.setVisibility(View.GONE);
                                    mExpressInfo.setVisibility(View.VISIBLE);

                                    initAddress(data);
                                    initCommodity(data);
                                    initExpress(data);

                                    mTypeTwoLayout.setVisibility(View.VISIBLE);

                                    if(orderState == 2) {
                                        mTypeTwoBtn.setVisibility(View.GONE);
                                        mTypeTwoImage.setVisibility(View.VISIBLE);
                                        mTypeTwoText.setVisibility(View.VISIBLE);
                                    } else if(orderState == 3) {
                                        mTypeTwoBtn.setVisibility(View.VISIBLE);
                                        mTypeTwoImage.setVisibility(View.GONE);
                                        mTypeTwoText.setVisibility(View.GONE);
                                    }

                                    break;
                            }

                        } else {
                            showShortToast(responseResult.getErrorData());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);

    }

    /**
     * Fills the same contact fields as setAddress, but from the order JSON, and leaves
     * mDeliveryAddress untouched, so it satisfies the pay check but not the exchange check.
     */
    private void initAddress(JSONObject data) {
        contacts = data.optString("consignee_name");
        phone = data.optString("consignee_mobile");
        address = data.optString("district");
        addressDetail = data.optString("detailed_address");
        mConsigneeLayout.setVisibility(View.VISIBLE);
        mConsigneeName.setText(String.format("姓名：%s", contacts));
        mConsigneePhone.setText(String.format("电话：%s", phone));
        mConsigneeAddress.setText(String.format("地址：%s %s",
                address, addressDetail));
    }

    /**
     * Renders the commodity row and stores commodityName, which the pay button forwards to
     * PayOrderActivity.
     */
    private void initCommodity(JSONObject data) {
        String imageUrl = data.optString("commodities_image");
        commodityName = data.optString("commodities_name");
        String gold = data.optString("health_currency");
        String price = data.optString("price");
        String marketPrice = data.optString("market_price");
        int commodityCount = data.optInt("quantity");

        // An empty image URL falls back to the default drawable; no request is made.
        if(TextUtils.isEmpty(imageUrl))
            mFoodImage.setImageResource(R.drawable.default_img);
        else {
            // A processing suffix is appended to the URL, then the image loads at 250 by 250 with
            // default_img as the placeholder.
            imageUrl += "?imageView2/1/w/250/";
            VolleyImageLoader.getInstance(this).showImage(mFoodImage,
                    imageUrl, R.drawable.default_img, 250, 250);
        }
        mFoodName.setText(commodityName);
        String priceStr = "";
        // Uses the same empty-or-"0" rules as the pay label but joins with " + ", e.g. gold "20"
        // and price "5" give "20健康币 + 5元".
        if(!TextUtils.isEmpty(gold) && !gold.equals("0")) {
            priceStr = gold + "健康币";
        }
        if(!TextUtils.isEmpty(price) && !price.equals("0")) {
            if(TextUtils.isEmpty(priceStr)) {
                priceStr = price + "元";
            } else {
                priceStr += " + " + price + "元";
            }
        }
        mFoodCost.setText(priceStr);
        mFoodReferenceCost.setText(String.format("(市场参考价:%s元)", marketPrice));
        // The quantity is shown with a multiplication sign, e.g. 2 becomes "×2".
        mFoodCount.setText(String.format("×%s", commodityCount));
    }

    /**
     * Fills the order number, deal time, shipping state and courier lines; only reached for
     * statuses 2 and 3.
     */
    private void initExpress(JSONObject data) {
        String orderNumber = data.optString("order_number");
        String orderTime = data.optString("order_time");//成交时间
        // This local reads shipping_status and hides the field of the same name, so the field
        // keeps the order status used by onClick.
        int orderState = data.optInt("shipping_status");
        String expressName = data.optString("express");
        String expressNumber = data.optString("express_number");
        String expressPhone = data.optString("express_line");

        mOrderId.setText(String.format("订单号：%s", orderNumber));
        // order_time is in seconds and is scaled to milliseconds, e.g. 60 becomes 60000; an empty
        // or non-numeric value makes parseLong throw.
        mOverbookingTime.setText(String.format("成交时间：%s", TimeUtils.parseTimeMillis(
                Long.parseLong(orderTime) * 1000, TimeUtils.mSimplePattern)));
        // Shipping state 0 shows "未发货" and 1 shows "已发货", each with the status word in red; other
        // values leave the view's text unchanged.
        switch (orderState) {
            case 0:
                mOrderState.setSpecifiedTextsColor("发货状态：未发货", "未发货",
                        getResources().getColor(R.color.red));
                break;
            case 1:
                mOrderState.setSpecifiedTextsColor("发货状态：已发货", "已发货",
                        getResources().getColor(R.color.red));
                break;
        }
        mExpressId.setText(String.format("快递单号：%s %s", expressName, expressNumber));
        mDeliveryMan.setText(String.format("快递热线：%s", expressPhone));
    }

    /**
     * Requests the user's default address without a progress dialog. Success builds a
     * DeliveryAddress from the response, while a server failure or network error clears it. Every
     * path ends in setAddress, so the consignee block always reflects the outcome.
     */
    public void httpGetDefaultAddress() {
        String url = "https://203.0.113.10:8693/v9/shop/shippingAddress";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("address_id", "default");


        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if(responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();

                            DeliveryAddress address = new DeliveryAddress();
                            address.setUserId(MyApplication.getInstance().getUserId());
                            address.setId(data.optInt("address_id"));
                            address.setName(data.optString("consignee_name"));
                            address.setPhone(data.optString("consignee_mobile"));
                            address.setPostalCode(data.optString("zip_code"));
                            address.setAddress(data.optString("district"));
                            address.setDetailAddress(data.optString("detailed_address"));
                            address.setState(1);
                            mDeliveryAddress = address;
                        } else {
                            mDeliveryAddress = null;
                        }
                        setAddress(mDeliveryAddress);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDeliveryAddress = null;
                setAddress(mDeliveryAddress);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Exchanges the order against mDeliveryAddress's id, so the caller must ensure the address is
     * non-null, as the type_one_btn branch does. Success toasts, posts true under
     * "MyOrderActivity" and finishes; a server failure only toasts.
     */
    public void pushExchangeCommodity() {
        showProgressDialogCanCel("正在操作...请稍后...", true);

        String url = "https://203.0.113.10:8693/v9/shop/convert";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("order_number", orderId);
        params.put("address_id", String.valueOf(mDeliveryAddress.getId()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        fastDismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if(responseResult.isReqSuccess()) {
                            showShortToast("兑换成功");
                            // Posted before finish so listeners registered under "MyOrderActivity"
                            // are told the order changed while this screen closes.
                            CallBackObserver.getInstance().post(true, "MyOrderActivity");
                            finish();
                        } else {
                            showShortToast("兑换失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Closes the unpaid order; only reached through the confirm button of the cancel dialog. On
     * success it notifies "MyOrderActivity" and finishes, like the exchange request.
     */
    private void httpCancelOrder() {
        showProgressDialogCanCel("正在操作...请稍后...", true);

        String url = "https://203.0.113.10:8693/v9/shop/closeOrder";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("order_number", orderId);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        fastDismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if(responseResult.isReqSuccess()) {
                            showShortToast("取消订单成功");
                            CallBackObserver.getInstance().post(true, "MyOrderActivity");
                            finish();
                        } else {
                            showShortToast("取消订单失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Drives the remaining-payment text once a second and disables the pay button when time runs
     * out. Its tick callbacks write into the views it holds.
     */
    private class DownTimer extends CountDownTimer {
        private TextView textView;
        private Button button;

        public DownTimer(long millisInFuture, long countDownInterval, TextView textView, Button button) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
            this.button = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are split into zero-padded minutes and seconds. 125000 ms gives 125 s,
            // so minute 2 and second 5 show as "02分05秒". Minutes above 99 print with three digits.
            int time = (int) (millisUntilFinished / 1000);

            int minute = time/60;
            int second = time%60;
            String minStr;
            String secStr;
            if(String.valueOf(minute).length() < 2) {
                minStr = "0"+minute;
            } else {
                minStr = String.valueOf(minute);
            }
            if(String.valueOf(second).length() < 2) {
                secStr = "0"+second;
            } else {
                secStr = String.valueOf(second);
            }
            textView.setText(String.format("剩余付款时间：%s分%s秒", minStr, secStr));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label switches to the expired text and the pay button
            // stops accepting clicks.
            textView.setText("订单已过期");
            button.setClickable(false);
            mTypeThreeBtn.setEnabled(false);
        }
    }

}
