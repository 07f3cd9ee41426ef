/*
 * Shows one redeemable commodity and lets the user exchange points for it. The goods id and point
 * cost come from the launching Intent, the details are fetched by a POST request, and the
 * remaining balance is computed from the usable score cached in ExchangeInfoSharePreference. The
 * exchange button opens a bottom dialog whose contact fields and province/city spinners are
 * prefilled from that preference store and from AreaDao. Confirming validates the input, saves it
 * back, and posts a conversion request; on success the new balance is stored and the screen
 * closes. The spinner listeners and the exchange flow share mGoodsAfterScore, provincePosition and
 * cityPosition.
 */
package com.velsaria.syouhui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.RegularExpUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityActivity extends BaseActivity {
    private static final String TAG = "CommodityActivity";
    /**
     * Root of the inflated exchange-dialog layout; every dialog widget below is looked up on it
     * rather than on the activity.
     */
    private View view;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LinearLayout mBottomLayout;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mContent;
    private TextView mNeedScore;
    private TextView mBeforeScore;
    private TextView mAfterScore;
    private Button mExchangeBtn;
    /**
     * Built once in findViews and reused each time the exchange button is pressed, so typed values
     * survive a cancel and reopen.
     */
    private Dialog mLinkDialog;
    private EditText mLinkName;
    private EditText mLinkPhone;
    private EditText mLinkAddress;
    private AppCompatSpinner mProvinceSpinner;
    private AppCompatSpinner mCitySpinner;
    private Button mLinkConfirm;
    private Button mLinkCancel;

    /**
     * Both filled from Intent extras in initialization; a missing extra leaves 0.
     */
    private int mGoodsId = 0;
    private int mGoodsScore = 0;
    /**
     * Usable score minus goods score; a negative value blocks the exchange dialog.
     */
    private int mGoodsAfterScore = 0;

    private ImageLoader mImageLoader;
    private ExchangeInfoSharePreference exchangeSp;
    private AreaDao mAreaDao;
    /**
     * Arrays from AreaDao that back the spinners; spinner positions index into them.
     */
    private String[] provinces = null;
    private String[] cities = null;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;

    /**
     * -1 is never a real position, so the first province selection callback always rebuilds the
     * city list.
     */
    private int provincePosition = -1;
    private int cityPosition = -1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_details);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mImage = (ImageView) findViewById(R.id.commodity_img);
        mTitle = (TextView) findViewById(R.id.commodity_title);
        mContent = (TextView) findViewById(R.id.commodity_content);
        mNeedScore = (TextView) findViewById(R.id.commodity_score);
        mBeforeScore = (TextView) findViewById(R.id.commodity_before_score);
        mAfterScore = (TextView) findViewById(R.id.commodity_after_score);
        mExchangeBtn = (Button) findViewById(R.id.commodity_exchange);

        // Inflated without a parent because DialogCreator hosts it; the widgets inside exist only
        // through this view.
        view = getLayoutInflater().inflate(R.layout.view_exchange_commodity, null, false);
        mLinkDialog = DialogCreator.createNormalDialog(this, view, DialogCreator.Position.BOTTOM);
        mLinkName = (EditText) view.findViewById(R.id.edit_name);
        mLinkPhone = (EditText) view.findViewById(R.id.edit_phone);
        mLinkAddress = (EditText) view.findViewById(R.id.edit_address);
        mProvinceSpinner = (AppCompatSpinner) view.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) view.findViewById(R.id.area_city);
        mLinkConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mLinkCancel = (Button) view.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initialization() {
        // Relies on findViews having already run, since it writes to the app bar views.
        initAppBar();

        Intent intent = getIntent();
        mGoodsId = intent.getIntExtra("goods_id", 0);
        mGoodsScore = intent.getIntExtra("goods_score", 0);

        mImageLoader = VolleyController.getInstance(this).getImageLoader();
        exchangeSp = new ExchangeInfoSharePreference(this);
        // With a cached usable score of 500 and a goods score of 300 this gives 200; with a goods
        // score of 600 it gives -100.
        mGoodsAfterScore = exchangeSp.getUsableScore() - mGoodsScore;
        // Needs exchangeSp and the dialog views to be set first, because it reads saved contact
        // data into them.
        initLinkInfo();
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommodityActivity.this.finish();
            }
        });
        mExchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the -100 example the user only gets a toast and the dialog stays closed; 0
                // is allowed and leaves an exact zero balance.
                if (mGoodsAfterScore < 0) {
                    showShortToast("您的积蓄还不够兑换该商品");
                } else {
                    mLinkDialog.show();
                }
            }
        });
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips repeated callbacks for the same province so a user-picked city is not
                // reset by a redundant rebuild.
                if (position != provincePosition) {
                    provincePosition = position;
                    String province = provinces[provincePosition];
                    initCitySpinners(province);
                    // Read after initCitySpinners so cityPosition matches whatever selection the
                    // new adapter, or the restored saved city, left in place.
                    cityPosition = mCitySpinner.getSelectedItemPosition();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mLinkConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mLinkName.getText().toString().trim();
                String phone = mLinkPhone.getText().toString().trim();
                String address = mLinkAddress.getText().toString().trim();
                // Reads the spinners directly instead of provincePosition/cityPosition, so it
                // always reflects what is shown.
                String province = mProvinceSpinner.getSelectedItem().toString().trim();
                String city = mCitySpinner.getSelectedItem().toString().trim();
                // Joined with no separator, giving province, city and detail as one string for the
                // request; only the detail part is saved locally.
                String fullAddress = province + city + address;
                if (name.equals("")) {
                    showShortToast("你名字忘记填啦");
                } else if (phone.length() < 11) {
                    showShortToast("请输入11位手机号");
                } else if (!RegularExpUtils.checkMobile(phone)) {
                    showShortToast("请输入正确手机号码");
                } else if (address.equals("")) {
                    showShortToast("地址要填详细哦！");
                } else {
                    // Province and city are saved as spinner positions, which only restore
                    // correctly while AreaDao returns areas in the same order.
                    exchangeSp.putLinkName(name).putLinkPhone(phone)
                            .putLinkAddress(address).putLinkProvince(mProvinceSpinner.getSelectedItemPosition())
                            .putLinkCity(mCitySpinner.getSelectedItemPosition());
                    exchangeSp.apply();
                    // The dialog is dismissed right after the request is queued, before any
                    // response; on failure the user reopens it and the fields are still filled.
                    convertGoods(mGoodsId, name, phone, fullAddress);
                    mLinkDialog.dismiss();
                }
            }
        });
        mLinkCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinkDialog.dismiss();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The progress dialog is closed in both callbacks of httpGetCommodityDetail.
        showProgressDialogCanCel("正在加载，请稍候...", true);
        Log.d("zzzzz", "" + mGoodsId);
        httpGetCommodityDetail(mGoodsId);
    }

    private void initAppBar() {
        mAppBarTitle.setText("商品详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    //初始化联系人信息
    private void initLinkInfo() {
        String name = exchangeSp.getLinkName();
        if (!name.equals("")) {
            mLinkName.setText(name);
        }
        String phone = exchangeSp.getLinkPhone();
        if (!phone.equals("")) {
            mLinkPhone.setText(phone);
        }
        // Must exist before initProvinceSpinner, which queries it.
        mAreaDao = new AreaDao(getApplicationContext());

        initProvinceSpinner();

        int provinceCode = exchangeSp.getProvinceCode();
        // The saved province code is a position in provinces, so it is used both for setSelection
        // and as an array index.
        mProvinceSpinner.setSelection(provinceCode);
        String province = provinces[provinceCode];
        // Loads the cities of the saved province now, so the city spinner is filled before any
        // selection callback fires.
        initCitySpinners(province);

        String address = exchangeSp.getAddress();
        if (!address.equals("")) {
            mLinkAddress.setText(address);
        }
    }

    /**
     * 初始化地址省级选项
     */
    private void initProvinceSpinner() {
        // If the DAO returns null the spinner gets no adapter and provinces stays null.
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    /**
     * 初始化地址市级选项
     */
    private void initCitySpinners(String province) {

        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
            // Restores the saved city only when the list being built is for the saved province;
            // switching to another province keeps the new adapter's selection.
            if (province.equals(provinces[exchangeSp.getProvinceCode()])) {
                mCitySpinner.setSelection(exchangeSp.getCityCode());
            }
        }
    }

    //http请求
    private void httpGetCommodityDetail(int goods_id) {
        String url = "https://203.0.113.1:8693/v3/goods/showGoodsDetail";
        HashMap<String, String> params = new HashMap<String, String>();
        // The same sign, app_token, sess_id and user_id set is sent by every request in this
        // class, taken from MyApplication.
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("goods_id", String.valueOf(goods_id));
        LogUtils.d(TAG, "http请求地址:" + url);
        // Sent as POST with params as the form body; the listener runs with the response body
        // string.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                // Closed before the success check so the dialog goes away on server-side errors as
                // well.
                dismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    Log.d("ccccc", "" + data);
                    String img = data.optString("goods_img");
                    // Loads the image URL into mImage at 300 by 300, with default_img as the
                    // placeholder.
                    VolleyImageLoader.getInstance(CommodityActivity.this).showImage(
                            mImage,
                            img,
                            R.drawable.default_img,
                            300, 300);
                    mTitle.setText(data.optString("goods_name"));
                    mContent.setText(data.optString("goods_introduce"));
                    // The cost shown is the Intent value, not one read from the response.
                    mNeedScore.setText(String.valueOf(mGoodsScore));
                    int score = exchangeSp.getUsableScore();
                    mBeforeScore.setText(String.valueOf(score));
                    // Recomputed from the same cached score so the displayed balance and the
                    // exchange-button check agree; e.g. 500 - 300 shows 200.
                    mGoodsAfterScore = score - mGoodsScore;
                    mAfterScore.setText(String.valueOf(mGoodsAfterScore));
                } else {
                    // Shows the server's error text and leaves the detail views empty.
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        // Only queues the request; the listeners above run later when the response or error
        // arrives.
        VolleyController.getInstance(this).addToQueue(request);
    }

    //http请求
    private void convertGoods(int goods_id, String receiver,
                              String mobile, String address) {
        String url = "https://203.0.113.1:8693/v3/goods/convertGoods";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("goods_id", String.valueOf(goods_id));
        params.put("receiver", receiver);
        params.put("mobile", mobile);
        params.put("address", address);
        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                // Success is judged by ResponseResult only; the response data is not read.
                if (responseResult.isReqSuccess()) {
                    showShortToast("兑换成功");
                    // Stores the locally computed balance as the new usable score, so a later
                    // screen sees 200 in the 500 - 300 example without refetching.
                    exchangeSp.putUsableScore(mGoodsAfterScore);
                    exchangeSp.apply();
                    // Closes the screen only on success; on a server or network error the activity
                    // stays open.
                    finish();
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
    /**
     * Posts the session parameters and fills the name, phone and address fields from the receiver,
     * mobile and address fields of the response data.
     */
    public void getInfo() {
        String url = "https://203.0.113.1:8693/v3/goods/convertGoods";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // All three values are read before any field is set, so if any key is absent
                    // the JSONException skips every setText and the fields stay unchanged.
                    try {
                        String receiver= data.getString("receiver");
                        String address=data.getString("address");
                        // 11-digit mobile numbers do not fit in an int
                        String mobile=data.getString("mobile");
                        mLinkAddress.setText(address);
                        mLinkName.setText(receiver);
                        mLinkPhone.setText(mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast and a log entry; no progress dialog is involved in this request.
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
