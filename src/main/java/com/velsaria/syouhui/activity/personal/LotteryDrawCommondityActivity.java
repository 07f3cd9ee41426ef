/*
 * Shows the details of a prize won in a lottery draw and lets the user claim it by sending
 * receiver contact details. The goods id and order id come from the launching Intent. A detail
 * request fills the image and text, and works out the score left from the usable score stored in
 * ExchangeInfoSharePreference. The claim button opens a bottom dialog whose province and city
 * spinners are filled from AreaDao and prefilled from the same preferences. Confirming checks the
 * fields, saves them back, posts the claim with the order id, and on success stores the remaining
 * score and closes the screen.
 */
package com.velsaria.syouhui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 显示抽奖后的奖品的详细界面，并且可以领取
 */
public class LotteryDrawCommondityActivity extends BaseActivity {
    /**
     * Tag passed to every LogUtils call in this activity.
     */
    private static final String TAG = "CommodityActivity";

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;

    private RelativeLayout mBottomLayout;

    /**
     * Bottom dialog with the contact form, built once in findViews; the exchange button shows it,
     * and confirm or cancel dismisses it.
     */
    private Dialog mLinkDialog;
    private TextView mTitle, mContent, mNeedScore, mBeforeScore, mAfterScore;
    private ImageView mImage;
    private Button mExchangeBtn, mLinkConfirm, mLinkCancel;
    private EditText mLinkName, mLinkPhone, mLinkAddress;
    private AppCompatSpinner mProvinceSpinner, mCitySpinner;
    private ArrayAdapter<String> provinceAdapter, cityAdapter;

    private ImageLoader mImageLoader;
    private ExchangeInfoSharePreference exchangeSp;
    /**
     * Root of the inflated contact form; the form's fields are looked up on it rather than on the
     * activity, because they are not part of the content view.
     */
    private View view;

    /**
     * Both default to 0 when the Intent lacks the extra; mGoodsId drives the detail request and
     * mOrderId the claim request.
     */
    private int mGoodsId = 0;
    private int mOrderId = 0;
    /**
     * mGoodsScore is shown as the cost and subtracted from the usable score; mGoodsAfterScore is
     * set by the detail response and saved after a successful claim.
     */
    private int mGoodsScore = 0;
    private int mGoodsAfterScore = 0;

    /**
     * Index-aligned with the spinner positions: provinces holds every name from AreaDao, and
     * cities only those of the current province.
     */
    private String provinces[] = null;
    private String cities[] = null;
    /**
     * -1 means no province selection has been handled yet; initCitySpinners treats -1 like the
     * saved province and restores the saved city.
     */
    private int provincePosition = -1;
    private int cityPosition = -1;

    private AreaDao mAreaDao;


    /**
     * Returns false without reading the bundle.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_lottery_draw_commondity);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        mImage = (ImageView) findViewById(R.id.commodity_img);
        mTitle = (TextView) findViewById(R.id.commodity_title);
        mContent = (TextView) findViewById(R.id.commodity_content);
        mNeedScore = (TextView) findViewById(R.id.commodity_score);
        mBeforeScore = (TextView) findViewById(R.id.commodity_before_score);
        mAfterScore = (TextView) findViewById(R.id.commodity_after_score);
        mExchangeBtn = (Button) findViewById(R.id.commodity_exchange);

        // Inflated with a null parent and attachToRoot false, so the dialog, not the activity
        // layout, becomes the form's container.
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
        initAppBar();
        Intent intent = getIntent();
        mGoodsId = intent.getIntExtra("id", 0);
        mOrderId = intent.getIntExtra("orderId", 0);
        mImageLoader = VolleyController.getInstance(this).getImageLoader();
        exchangeSp = new ExchangeInfoSharePreference(this);
        // Needs exchangeSp from the line above and the form fields from findViews, because it
        // prefills them and builds both spinners.
        initLinkInfo();
    }

    @Override
    protected void bindEvent() {

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only opens the form; the claim itself is sent from the confirm button.
        mExchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinkDialog.show();
            }
        });


        // Rebuilds the city list only when the position differs from provincePosition. Example:
        // saved province 3 is restored, and the first callback sees -1, so it sets
        // provincePosition to 3 and restores the saved city. Picking 5 then resets the city to 0,
        // and picking 3 again restores the saved city.
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int i = position;
                if (i != provincePosition) {
                    provincePosition = i;// 点击省份时强制重新设置provincePosition以便联动改变城市
                    String province = provinces[provincePosition];
                    initCitySpinners(province);

                    // Read right after initCitySpinners has set the city selection, so it holds
                    // the restored or zero index before the city listener runs.
                    cityPosition = mCitySpinner.getSelectedItemPosition();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps cityPosition in step with the user's own city pick.
                cityPosition = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mLinkConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String m_name = mLinkName.getText().toString().trim();
                String m_phone = mLinkPhone.getText().toString().trim();
                String m_address = mLinkAddress.getText().toString().trim();
                String m_province = mProvinceSpinner.getSelectedItem().toString().trim();
                String m_city = mCitySpinner.getSelectedItem().toString().trim();
                // Joined with no separator, e.g. province "A", city "B", detail "C" gives "ABC";
                // this combined string is what the claim sends as address.
                String m_all_address = m_province + m_city + m_address;
                // Checks run in order, and the first failure shows a toast and leaves the dialog
                // open; the length check comes before checkMobile, so input shorter than 11
                // characters gets its own message.
                if (m_name.equals("")) {
                    showShortToast("你名字忘记填啦");
                } else if (m_phone.length() < 11) {
                    showShortToast("请输入11位手机号");
                } else if (!RegularExpUtils.checkMobile(m_phone)) {
                    showShortToast("请输入正确手机号码");
                } else if (m_address.equals("")) {
                    showShortToast("地址要填详细哦！");
                } else {
                    // Stores the detail address alone (not the combined one) and the spinner
                    // positions as province and city codes for initLinkInfo next time; they are
                    // saved before the request, so they persist even if the claim fails.
                    exchangeSp.putLinkName(m_name).putLinkPhone(m_phone)
                            .putLinkAddress(m_address)
                            .putLinkProvince(mProvinceSpinner.getSelectedItemPosition())
                            .putLinkCity(mCitySpinner.getSelectedItemPosition());
                    exchangeSp.apply();
                    convertGoods(mOrderId, m_name, m_phone, m_all_address);
                    // Dismissed as soon as the request is queued; the outcome arrives later as a
                    // toast.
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
        // Closed by both the success and the error callbacks of the detail request.
        showProgressDialogCanCel("正在加载，请稍候...", true);
        httpGetCommodityDetail(mGoodsId);
    }

    /**
     * 初始化AppBar
     */
    private void initAppBar() {
        mAppBarTitle.setText("礼品详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the form from saved preferences; an empty string means nothing was stored, and the
     * field is left as it is.
     */
    private void initLinkInfo() {
        String name = exchangeSp.getLinkName();
        if (!name.equals(""))
            mLinkName.setText(name);

        String phone = exchangeSp.getLinkPhone();
        if (!phone.equals(""))
            mLinkPhone.setText(phone);

        mAreaDao = new AreaDao(getApplicationContext());
        initProvinceSpinner();
        // The saved code serves as both the spinner position and an index into provinces, so it
        // must match the order AreaDao returns.
        int provinceCode = exchangeSp.getProvinceCode();
        mProvinceSpinner.setSelection(provinceCode);
        String province = provinces[provinceCode];
        // Called directly here while provincePosition is still -1, so the saved city code is
        // selected.
        initCitySpinners(province);

        String address = exchangeSp.getAddress();
        if (!address.equals(""))
            mLinkAddress.setText(address);
    }

    /**
     * 初始化省份Spinner
     */
    private void initProvinceSpinner() {
        // When AreaDao returns null, no adapter is set and the spinner stays empty.
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    /**
     * 初始化城市Spinner
     */
    private void initCitySpinners(String province) {
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
            // Uses the saved city index only when the province is unset or equals the saved one,
            // e.g. saved 3/7: province 3 selects city 7, province 5 selects city 0.
            mCitySpinner.setSelection(provincePosition == -1 || provincePosition == exchangeSp.getProvinceCode()
                    ? exchangeSp.getCityCode() : 0);// 初始化时根据exchangeSp定位
        }
    }

    /**
     * 请求商品详情
     */
    private void httpGetCommodityDetail(int id) {
        String url = "https://203.0.113.10:8693/v3/goods/showGoodsDetail";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("goods_id", String.valueOf(id));
        // Logs only the parameter keys, not their values.
        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.keySet().toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                // Closes the progress dialog before the result code is checked, so it closes on
                // both success and server-side failure.
                dismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // optString gives an empty string for a missing key, so missing fields show as
                    // blank instead of throwing.
                    String img = data.optString("goods_img");
                    VolleyImageLoader.getInstance(LotteryDrawCommondityActivity.this).showImage(mImage, img,
                            R.drawable.default_img, 300, 300);
                    mTitle.setText(data.optString("goods_name"));
                    mContent.setText(data.optString("goods_introduce"));
                    mNeedScore.setText(String.valueOf(mGoodsScore));

                    // Score left is the locally stored usable score minus the cost, e.g. 500 - 120
                    // = 380; it is not clamped, so a cost above the balance shows a negative
                    // number.
                    int score = exchangeSp.getUsableScore();
                    mBeforeScore.setText(String.valueOf(score));
                    mGoodsAfterScore = score - mGoodsScore;
                    mAfterScore.setText(String.valueOf(mGoodsAfterScore));
                } else {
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
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 确认领取奖品
     */
    private void convertGoods(int id, String name, String phone, String address) {
        // The claim is keyed by order id, not by the goods id used for the detail request.
        String url = "https://203.0.113.10:8693/v3/goods/editUserGoods";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("order_id", String.valueOf(id));
        params.put("receiver", name);
        params.put("mobile", phone);
        params.put("address", address);
        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.keySet().toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    showShortToast("兑换成功");
                    // Writes the remaining score computed by the detail response into preferences,
                    // so other screens reading usable score see the deduction.
                    exchangeSp.putUsableScore(mGoodsAfterScore);
                    exchangeSp.apply();
                    // Closes the screen only on success; on failure the activity stays open and
                    // the user can reopen the form.
                    finish();
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No progress dialog is shown for the claim, so none is dismissed here.
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 获取默认领取信息
     */
    public void getInfo() {
        // Fetches the user's default receiver details from the server and overwrites the form
        // fields with them.
        String url = "https://203.0.113.10:8693/v3/goods/convertGoods";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.keySet().toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // getString throws when a key is missing, and all three reads come before
                        // any setText, so one missing key leaves every field unchanged.
                        String name = data.getString("receiver");
                        String add = data.getString("address");
                        // 11位手机号超出int范围，按字符串读取
                        String phone = data.getString("mobile");
                        mLinkAddress.setText(add);
                        mLinkName.setText(name);
                        mLinkPhone.setText(phone + "");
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
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
