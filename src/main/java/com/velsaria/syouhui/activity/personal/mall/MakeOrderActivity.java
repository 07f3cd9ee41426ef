/*
 * Shows an order form for buying one commodity, then submits the order. The launching intent's
 * extras supply the commodity, the chosen spec, the quantity, the price mode and a preformatted
 * unit price, and these are rendered with a computed total. A POST request loads the user's
 * default delivery address. The user can then pick another address from the list screen or add a
 * new one. mDeliveryAddress and isHasDefaultAddress are shared by the default-address response,
 * onActivityResult and onNewIntent, and all three update them through setAddress. Submitting needs
 * a non-null address and, on success, opens the payment screen with the server's order data.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Commodity;
import com.velsaria.syouhui.bean.DeliveryAddress;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class MakeOrderActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MakeOrderActivity";
    /**
     * Request code for the address-list screen; onActivityResult accepts a result only when it
     * arrives with this code.
     */
    public static final int REQUEST_CODE = 400;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    // 订单界面控件
    private TextView mSelectAddress;
    private LinearLayout mConsigneeLayout;
    private TextView mConsigneeName;
    private TextView mConsigneePhone;
    private TextView mConsigneeAddress;
    private ImageView mFoodImage;
    private TextView mFoodName;
    private ImageView mFoodGoldIcon;
    private TextView mFoodCost;
    private TextView mFoodReferenceCost;
    private TextView mFoodCount;
    private LinearLayout mFoodStandardLayout;
    private TextView mFoodStandard;
    private TextView mCostView;
    private TextView mPayBtn;

    /**
     * Really tracks whether any address is currently shown, not only a default one; setAddress
     * sets it, and onClick uses it to choose between the list screen and the new-address screen.
     */
    private boolean isHasDefaultAddress = false;
    private DeliveryAddress mDeliveryAddress;
    private Commodity mCommodity;
    private String mStandardType;
    private int mBuyCount;
    /**
     * Price mode taken from extras: 1 is cash only, 2 is cash plus coins, 3 is coins only, as
     * labelled in initOrderInfo; it is also sent as pay_type.
     */
    private int currentPriceType;
    /**
     * Preformatted unit price from extras, shown as given; the total is computed separately and
     * does not use it.
     */
    private String showPrice;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An address delivered as a new intent replaces the current one. If the extras lack
        // "item", getParcelable yields null and setAddress hides the consignee block.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mDeliveryAddress = bundle.getParcelable("item");
                setAddress(mDeliveryAddress);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void setContentView() {
        // The key must match the literal removed in onDestroy, or the manager keeps a reference to
        // a destroyed activity.
        ActivityTaskManager.getInstance().putActivity("MakeOrderActivity", this);
        setContentView(R.layout.activity_make_order);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mSelectAddress = (TextView) findViewById(R.id.select_address);
        mConsigneeLayout = (LinearLayout) findViewById(R.id.consignee_layout);
        mConsigneeName = (TextView) findViewById(R.id.name);
        mConsigneePhone = (TextView) findViewById(R.id.phone);
        mConsigneeAddress = (TextView) findViewById(R.id.address);
        mFoodImage = (ImageView) findViewById(R.id.item_img);
        mFoodName = (TextView) findViewById(R.id.item_title);
        mFoodGoldIcon = (ImageView) findViewById(R.id.item_gold);
        mFoodCost = (TextView) findViewById(R.id.item_cost);
        mFoodReferenceCost = (TextView) findViewById(R.id.item_reference_cost);
        mFoodCount = (TextView) findViewById(R.id.count);
        mFoodStandardLayout = (LinearLayout) findViewById(R.id.standard_layout);
        mFoodStandard = (TextView) findViewById(R.id.standard);
        mCostView = (TextView) findViewById(R.id.pay_cost);
        mPayBtn = (TextView) findViewById(R.id.pay);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("订单填写");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // Reads the extras that the opening screen put in; it assumes findViews already ran,
        // because the title view is used above.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            showLongToast("数据错误,退出界面");
            finish();
            // Returning here skips initOrderInfo, which would dereference the missing commodity.
            return;
        } else {
            // "item" holds the commodity here, while the same key carries an address in
            // onNewIntent and in results.
            mCommodity = bundle.getParcelable("item");
            mStandardType = bundle.getString("type_string");
            mBuyCount = bundle.getInt("count");
            currentPriceType = bundle.getInt("price_type");
            showPrice = bundle.getString("show_price");
        }
        initOrderInfo();
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mSelectAddress.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // 获取默认收货地址
        httpGetDefaultAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.navigation_back:
                // 结束界面
                this.onBackPressed();
                break;

            case R.id.select_address:

                // 查看地址列表
                if (isHasDefaultAddress) {
                    // The list screen is opened for a result and gets TAG so it knows its caller;
                    // its pick comes back through onActivityResult.
                    Intent intent = new Intent(this, DeliveryAddressActivity.class);
                    Bundle bundleAddress = new Bundle();
                    bundleAddress.putString("tag", TAG);
                    intent.putExtras(bundleAddress);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    // 添加新地址
                    Bundle bundleAddress = new Bundle();
                    bundleAddress.putString("tag", TAG);
                    // Started without a request code, so onActivityResult never sees this screen's
                    // outcome.
                    openActivityWithBundle(NewAddressActivity.class, bundleAddress);
                }
                break;

            case R.id.pay:
                // 提交订单
                if (mDeliveryAddress == null) {
                    // Blocks submission because httpPushOrder reads mDeliveryAddress.getId()
                    // without a null check.
                    showShortToast("收货地址不能为空");
                    break;
                }
                httpPushOrder();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("MakeOrderActivity");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 401: 地址列表返回的结果码
        if (requestCode == REQUEST_CODE && resultCode == DeliveryAddressActivity.RESULT_CODE && data != null) {
            // A matching result with no extras clears the address, which returns the button to the
            // add-new route.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mDeliveryAddress = bundle.getParcelable("item");
                setAddress(mDeliveryAddress);
            } else {
                setAddress(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* ===============================================================================
            数据初始化
       =============================================================================== */
    private void setAddress(DeliveryAddress address) {
        // Single point that keeps the flag, the select label and the consignee block consistent,
        // for both a present and a cleared address.
        if (address != null) {
            isHasDefaultAddress = true;

            mSelectAddress.setText("选择收货地址");
            mConsigneeLayout.setVisibility(View.VISIBLE);
            mConsigneeName.setText(String.format("姓名：%s", address.getName()));
            mConsigneePhone.setText(String.format("手机：%s", address.getPhone()));
            // trim drops the trailing space left when the detail part is empty, for example "地址：X
            // " becomes "地址：X".
            mConsigneeAddress.setText(String.format("地址：%s %s", address.getAddress(), address.getDetailAddress()).trim());
        } else {
            isHasDefaultAddress = false;

            mSelectAddress.setText("添加新收货地址");
            mConsigneeLayout.setVisibility(View.GONE);
        }
    }

    private void initOrderInfo() {
        // An empty or null URL falls back to the bundled default image; otherwise a fixed suffix
        // is appended and the loader shows the default while loading, decoding to 300 by 300.
        if (TextUtils.isEmpty(mCommodity.getImageUrl())) {
            mFoodImage.setImageResource(R.drawable.default_img);
        } else {
            String imageUrl = mCommodity.getImageUrl() + "?imageView2/1/w/400/";
            VolleyImageLoader.getInstance(this).showImage(mFoodImage, imageUrl, R.drawable.default_img, 300, 300);
        }
        mFoodName.setText(mCommodity.getName());
        mFoodCost.setText(showPrice);
        String totalString = "";
        // The total is unit price times quantity. Prices go through their string form so
        // BigDecimal keeps the printed digits: a price of 12.5 with quantity 3 shows "37.5元".
        BigDecimal bigCount = new BigDecimal(mBuyCount);
        // Any price type other than 1 to 3 leaves the total as an empty string.
        switch (currentPriceType) {
            case 1: // 纯现金
                BigDecimal pureP = new BigDecimal(String.valueOf(mCommodity.getPurePrice()));
                BigDecimal mPurePrice = pureP.multiply(bigCount);
                totalString = String.format("%s元", mPurePrice);
                break;

            case 2: // 现金+健康币
                BigDecimal mixP = new BigDecimal(String.valueOf(mCommodity.getMixPrice()));
                BigDecimal mMixPrice = mixP.multiply(bigCount);
                // The coin part is float arithmetic, not BigDecimal: a mix gold of 20 with
                // quantity 2 shows "40.0".
                totalString = String.format("%s元+%s健康币", mMixPrice, Float.valueOf(mCommodity.getMixGold()) * mBuyCount);
                break;

            case 3: // 纯健康币
                totalString = String.format("%s健康币", Float.valueOf(mCommodity.getPureGold()) * mBuyCount);
                break;
        }

        mCostView.setText(totalString);
        mFoodReferenceCost.setText(String.format("(市场参考价：%s元)", mCommodity.getMarketPrice()));
        mFoodCount.setText(String.format("×%s", mBuyCount));
        // With no spec string, the spec row is hidden rather than shown blank.
        if (TextUtils.isEmpty(mStandardType)) {
            mFoodStandardLayout.setVisibility(View.GONE);
        } else {
            mFoodStandardLayout.setVisibility(View.VISIBLE);
            mFoodStandard.setText(mStandardType);
        }
    }

    /* ===============================================================================
            HTTP 请求
       =============================================================================== */
    public void httpGetDefaultAddress() {
        // 显示加载条
        showProgressDialogCanCel("正在获取收货地址...请稍后...", true);

        String url = "https://203.0.113.10:8693/v9/shop/shippingAddress";
        // Every request carries the same signing and session fields from the application
        // singleton; only the endpoint and the business parameters differ.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));

        // 获取默认收货地址: 调用默认值
        params.put("address_id", "default");

        // The callbacks run after the response arrives. Both dismiss the progress dialog first so
        // it never stays open.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                // ResponseResult parses the raw body; only when it reports success is getData
                // read.
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    DeliveryAddress address = new DeliveryAddress();
                    address.setUserId(MyApplication.getInstance().getUserId());
                    // optInt and optString return 0 and "" for absent keys, so a sparse payload
                    // yields an address with blank fields rather than an exception.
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
                // Called on both branches, so a failed lookup switches the screen to the add-new
                // state.
                setAddress(mDeliveryAddress);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                mDeliveryAddress = null;
                // A network error is handled like "no default address", with no error toast.
                setAddress(null);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Sends the selected address, commodity, quantity, spec and price mode as one POST; it is
     * reached only after onClick has checked the address.
     */
    public void httpPushOrder() {
        // 显示加载条
        showProgressDialogCanCel("正在提交订单...请稍后...", true);

        String url = "https://203.0.113.10:8693/v9/shop/orders";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));

        // 收货地址
        params.put("address_id", String.valueOf(mDeliveryAddress.getId()));
        // 商品与数量
        params.put("commodities_id", String.valueOf(mCommodity.getCommodityId()));
        params.put("quantity", String.valueOf(mBuyCount));
        // 规格
        params.put("property", mStandardType);
        // 交易类型
        params.put("pay_type", String.valueOf(currentPriceType));

        // On success the order is not stored here. The server's order number and amounts are
        // forwarded to PayOrderActivity.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    showShortToast("提交订单成功");
                    JSONObject data = responseResult.getData();
                    String orderId = data.optString("order_number");
                    String payPrice = data.optString("payment_amount");
                    String payGold = data.optString("payment_healthy_currency");
                    // The pay type comes from the server reply rather than currentPriceType; a
                    // missing key yields 0.
                    int payType = data.optInt("pay_type");
                    // 确认订单，跳转界面
                    Intent intent = new Intent(MakeOrderActivity.this, PayOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", TAG);
                    bundle.putString("commodity", mCommodity.getName());
                    // Consignee fields come from the address that was current when the reply
                    // arrived, so a change made while the request was pending would show up here.
                    bundle.putString("ad_name", mDeliveryAddress.getName());
                    bundle.putString("ad_phone", mDeliveryAddress.getPhone());
                    bundle.putString("ad_address", String.format("%s %s", mDeliveryAddress.getAddress(), mDeliveryAddress.getDetailAddress()));

                    bundle.putString("order_id", orderId);
                    bundle.putString("order_pay", payPrice);
                    bundle.putString("order_gold", payGold);
                    bundle.putInt("order_type", payType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The server's error text is shown as is; the dialog is already dismissed
                    // above.
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // Transport failures show a generic string resource instead of server text.
                showShortToast(getString(R.string.network_error));
            }
        });
        // The queue sends the request asynchronously, so this method returns before any callback
        // runs.
        VolleyController.getInstance(this).addToQueue(request);
    }
}
