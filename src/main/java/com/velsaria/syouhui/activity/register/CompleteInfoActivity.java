/*
 * Collects a new user's profile after sign-up (nickname, gender, birthday, address and illness),
 * posts it to the server, then stores the returned session and moves on. The launching intent's
 * extras choose the path: login type 1 sends the mobile registration with phone and password, and
 * any other type sends the third-party bind request with the open id. Types 2 and 3 first prefill
 * nickname and gender from the WeChat or QQ profile. Three bottom dialogs feed the form: a date
 * picker, a province/city pair of spinners filled from AreaDao, and an illness list loaded from
 * the server. On success both paths write the user id, session id and server time to
 * AppSharePreference, clear RegisterSharePreference and update the login state that MyApplication
 * shares with other screens.
 */
package com.velsaria.syouhui.activity.register;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.PerfectHealthFileActivity;
import com.velsaria.syouhui.adapter.OptionListAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.mcxiaoke.packer.helper.PackerNg;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag, and also passed as the "tag" extra when PerfectHealthFileActivity is
     * opened after registration.
     */
    public static final String TAG = "CompleteInfoActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private RadioGroup mGenderView;
    private EditText mNickNameView;
    private EditText mRealName;
    private LinearLayout mBirthdayLayout;
    private TextView mBirthdayView;
    private LinearLayout mAddressLayout;
    private TextView mAddressView;
    private LinearLayout mRelationLayout;
    private TextView mRelationView;
    private Button mCompleteView;

    private RadioButton mMale;
    private RadioButton mFemale;

    private Dialog mDateSelector;
    private TextView mDateTitle;
    private DatePicker mDatePicker;
    private Button mDateCancel;
    private Button mDateConfirm;

    private Dialog mAreaSelector;
    private AppCompatSpinner mProvinceSpinner;
    private AppCompatSpinner mCitySpinner;
    private Button mAreaCancel;
    private Button mAreaConfirm;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> provinceAdapter;
    private AreaDao mAreaDao;
    /**
     * Filled by initProvinceSpinner and indexed by spinner position, so it must line up one-to-one
     * with the province adapter's items.
     */
    private String[] provinces = null;
    private String[] cities = null;
    /**
     * Starts at -1 so the spinner's first selection callback, at position 0, always counts as a
     * change and reloads the city list.
     */
    private int mProvincesPosition = -1;
    /**
     * Follows the city spinner's current position; it is updated both by the city listener and
     * after each province change.
     */
    private int mCityPosition = -1;
    /**
     * Holds "province city" once the area dialog is confirmed; it stays null until then, and the
     * third-party request sends it only when it is non-empty.
     */
    private String mAddress;


    private Dialog mSingleOptionSelector;
    private TextView mSingleTitle;
    private ListView mSingleListView;
    private Button mSingleCancel;
    private Button mSingleConfirm;
    private OptionListAdapter mSingleAdapter;
    /**
     * Shared with mSingleAdapter. httpGetSickLis replaces this reference with the server list, and
     * the click and confirm listeners read the field, so they always see the current list.
     */
    private List<OptionItem> mSingleList;


    /**
     * Comes from the "login_type" extra. A value of 1 selects mobile registration, and 2 or 3
     * trigger profile prefill. Without extras it stays 0, which sends confirm down the third-party
     * path.
     */
    private int mType;
    private String mOpenId;
    private String mAccessToken;

    /**
     * Set only by the avatar upload callback in getBitmap.
     */
    private String mHeadUrl = "";
    private String mNickName;
    /**
     * 1 for male and 2 for female, as mapped by the gender listener. It starts at 1 until a radio
     * button changes it.
     */
    private int mGender = 1;
    /**
     * Epoch milliseconds parsed from the date dialog. The value 0 means no date was chosen, and
     * the birth field is then left out of the third-party request.
     */
    private long mBirthday = 0;
    private String mRelation = "";
    private String mInviteCode;
    private String phone;
    private String password;
    /**
     * Id of the illness confirmed in the option dialog, and -1 until then. Confirm requires the
     * illness text to be non-empty, and only that dialog's confirm sets the text here.
     */
    private int mSickId = -1;

    private AppSharePreference appSp;
    private RegisterSharePreference regSp;
    private ExchangeInfoSharePreference exchangeInfoSharePreference;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_complete_info);
        setSystemTintColor(R.color.theme_color);
    }

    /**
     * The three dialogs are inflated once and wrapped by DialogCreator at the bottom of the
     * screen. They are then only shown and dismissed, so each picker keeps its last selection
     * between openings.
     */
    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mGenderView = (RadioGroup) findViewById(R.id.item_gender);
        mNickNameView = (EditText) findViewById(R.id.item_nick_name);
        mRealName = (EditText) findViewById(R.id.item_name);
        mBirthdayLayout = (LinearLayout) findViewById(R.id.item_birthday_layout);
        mBirthdayView = (TextView) findViewById(R.id.item_birthday);
        mAddressLayout = (LinearLayout) findViewById(R.id.item_address_layout);
        mAddressView = (TextView) findViewById(R.id.item_address);
        mRelationLayout = (LinearLayout) findViewById(R.id.item_relation_layout);
        mRelationView = (TextView) findViewById(R.id.item_relation);
        mCompleteView = (Button) findViewById(R.id.item_confirm);

        mMale = (RadioButton) findViewById(R.id.item_male);
        mFemale = (RadioButton) findViewById(R.id.item_female);

        View dateView = LayoutInflater.from(this).inflate(R.layout.dialog_date_selecor, null);
        mDateTitle = (TextView) dateView.findViewById(R.id.date_title);
        mDatePicker = (DatePicker) dateView.findViewById(R.id.date_picker);
        mDateCancel = (Button) dateView.findViewById(R.id.date_cancel);
        mDateConfirm = (Button) dateView.findViewById(R.id.date_confirm);
        mDateSelector = DialogCreator.createNormalDialog(this, dateView, DialogCreator.Position.BOTTOM);

        View areaView = LayoutInflater.from(this).inflate(R.layout.dialog_address_selector, null);
        mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
        mAreaCancel = (Button) areaView.findViewById(R.id.address_cancel);
        mAreaConfirm = (Button) areaView.findViewById(R.id.address_confirm);
        mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);

        View singleView = LayoutInflater.from(this).inflate(R.layout.dialog_option_selector, null);
        mSingleTitle = (TextView) singleView.findViewById(R.id.option_title);
        mSingleListView = (ListView) singleView.findViewById(R.id.option_list);
        mSingleCancel = (Button) singleView.findViewById(R.id.option_cancel);
        mSingleConfirm = (Button) singleView.findViewById(R.id.option_confirm);
        mSingleOptionSelector = DialogCreator.createNormalDialog(this, singleView, DialogCreator.Position.BOTTOM);
        mSingleList = new ArrayList<>();
        // Starts on an empty list. Rows appear only after httpGetSickLis hands the server list to
        // setData.
        mSingleAdapter = new OptionListAdapter(this,mSingleList);
        mSingleListView.setAdapter(mSingleAdapter);
    }

    /**
     * Reads the identity and credentials passed by the previous screen. A missing bundle leaves
     * the strings null and mType at 0.
     */
    @Override
    protected void initialization() {
        appSp = new AppSharePreference(this);
        regSp = new RegisterSharePreference(this);
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(this);
        mAppBarTitle.setText("完善资料");
        mAppBarMore.setVisibility(View.INVISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOpenId = bundle.getString("open_id");
            mAccessToken = bundle.getString("access_token");
            mType = bundle.getInt("login_type");
            phone = bundle.getString("phone");
            password = bundle.getString("password");
            mInviteCode = bundle.getString("invite_code");
        }
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 设置DatePicker无法被编辑
        // Caps the picker at the current moment, so a birthday in the future cannot be chosen.
        mDatePicker.setMaxDate(System.currentTimeMillis());
        mDateTitle.setText("请选择生日日期");
        mAreaDao = new AreaDao(getApplicationContext());
        initProvinceSpinner();
        // Right after the adapter is set, the selected position is 0, so the first province's
        // cities are loaded. This needs AreaDao to return a non-empty province array, because
        // provinces is indexed here directly.
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);
    }


    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        mRelationLayout.setOnClickListener(this);
        mCompleteView.setOnClickListener(this);
        mDateCancel.setOnClickListener(this);
        mDateConfirm.setOnClickListener(this);
        mAreaCancel.setOnClickListener(this);
        mAreaConfirm.setOnClickListener(this);
        // Maps the checked radio id to the gender code, and any other id leaves mGender unchanged.
        // The WeChat and QQ prefill calls check() on this group, which also fires this listener,
        // so mGender follows the fetched profile.
        mGenderView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.item_male:
                        mGender = 1;
                        break;
                    case R.id.item_female:
                        mGender = 2;
                        break;
                }
                LogUtils.d(TAG, "性别：" + mGender);
            }
        });
        // The spinner also reports a selection after its adapter is attached, and the position
        // check skips a reload when the same province is picked again. For example, after
        // initialization the first callback comes with position 0, which differs from -1, so the
        // cities for provinces[0] are rebuilt and the new city position is recorded.
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != mProvincesPosition) {
                    mProvincesPosition = position;
                    String province = provinces[mProvincesPosition];
                    initCitySpinners(province);
                    // A fresh city adapter selects position 0, so this resets the tracked city to
                    // the first entry of the new province.
                    mCityPosition = mCitySpinner.getSelectedItemPosition();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Gives the list single-choice behaviour: the tapped row is checked and every other row is
        // cleared, then setData redraws the list.
        mSingleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mSingleList.size(); i++) {
                    if (i == position) {
                        mSingleList.get(i).setChecked(true);
                    } else {
                        mSingleList.get(i).setChecked(false);
                    }
                }
                mSingleAdapter.setData(mSingleList);
            }
        });

        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mSingleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleOptionSelector.dismiss();
            }
        });
        // Copies the id and title of the checked item into mSickId and the illness text. If
        // several items are checked, the last one wins. If none is checked, both keep their
        // previous values.
        mSingleConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleOptionSelector.dismiss();
                for (int i = 0; i < mSingleList.size(); i++) {
                    if (mSingleList.get(i).isChecked()) {
                        mSickId = mSingleList.get(i).getId();
                        mRelationView.setText(mSingleList.get(i).getTitle());
                    }
                }
                mSingleOptionSelector.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.item_birthday_layout:
                mDateSelector.show();
                break;
            case R.id.item_address_layout:
                mAreaSelector.show();
                break;
            case R.id.item_relation_layout:
                mSingleOptionSelector.show();
                break;
            case R.id.item_confirm:
                // The nickname check does not trim, so a name made only of spaces passes, while
                // the illness text is trimmed before it is checked. Only after both checks pass
                // does mType pick the request: 1 goes to mobile registration and everything else
                // goes to the third-party bind.
                mNickName = mNickNameView.getText().toString();
                if (TextUtils.isEmpty(mNickNameView.getText().toString())) {
                    showShortToast("昵称不能为空");
                    break;
                } else if(TextUtils.isEmpty(mRelationView.getText().toString().trim())) {
                    showShortToast("病情不能为空");
                    break;
                }
                if (mType==1){
                    HttpMoblieRegister();
                } else {
                    HttpOtherRegister();
                }
                break;
            case R.id.address_cancel:
                mAreaSelector.dismiss();
                break;
            case R.id.address_confirm:
                mAreaSelector.dismiss();
                // Joins the two selected spinner items with one space. For example, a province P
                // and a city C give "P C", which is both shown and sent as the address.
                mAddress = mProvinceSpinner.getSelectedItem().toString() + " " + mCitySpinner.getSelectedItem().toString();
                mAddressView.setText(mAddress);
                LogUtils.d(TAG, "地址：" + mAddress);
                break;
            case R.id.date_cancel:
                mDateSelector.dismiss();
                break;
            case R.id.date_confirm:
                mDateSelector.dismiss();
                // DatePicker months are zero-based
                String time = mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth();
                mBirthday = TimeUtils.toTimeMillis(time, TimeUtils.mShortPattern);
                mBirthdayView.setText(time);
                LogUtils.d(TAG, "时间：" + time + "     时间戳：" + mBirthday);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the third-party account to the phone number. It sends the identity held in
     * MyApplication (app token, user id, and session id when present) together with the form
     * fields. Birthday and address are added only when set, and the birthday goes in seconds: for
     * example, 631152000000 ms becomes 631152000. A non-cancelable progress dialog stays up until
     * one of the callbacks closes it.
     */
    private void HttpOtherRegister() {
        showProgressDialogCanCel("正在注册...请稍后...", false);
        String url = "https://203.0.113.10:8693/v9/user/thirdBindMobile";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "SIGN_PLACEHOLDER");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("username", mNickName);
        params.put("platform", PackerNg.getMarket(this));
        params.put("user_gender", String.valueOf(mGender));
        params.put("invite_code", mInviteCode);
        params.put("mobile", phone);
        params.put("type", String.valueOf(mType));
        if (!TextUtils.isEmpty(MyApplication.getInstance().getSeesId())) {
            params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        }

        params.put("openID", String.valueOf(mOpenId));
        params.put("illness_id", String.valueOf(mSickId));
        if (mBirthday > 0) {
            params.put("user_birth", String.valueOf(mBirthday / 1000));
        }
        if (!TextUtils.isEmpty(mAddress)) {
            params.put("user_address", mAddress);
        }
        LogUtils.i(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.toString());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, response);
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                // There are three outcomes. A failed request shows the server's error text. A
                // successful request whose data has "result" set to false shows a generic failure
                // toast. Only when "result" is true does the account get stored.
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    boolean isRegister = data.optBoolean("result");
                    if (isRegister){
                        appSp.putUserId(data.optInt("user_id"));
                        appSp.putSessId(data.optString("sess_id"));
                        appSp.putServerTime(data.optInt("server_time")).apply();
                        // This new local instance shadows the field for the rest of the block. It
                        // reads back the values just written, so that setBaseParams receives the
                        // new user id and session.
                        AppSharePreference appSp = new AppSharePreference(CompleteInfoActivity.this);
                        regSp.deleteData();
                        MyApplication.getInstance().setRegister(false);
                        // MyApplication's base params are what later requests read, for example
                        // the user id and session id that getLoginAccessInfo sends.
                        MyApplication.getInstance().setBaseParams(appSp.getAppToken(),appSp.getUserId(),appSp.getSessId());
                        showShortToast("资料编辑成功！");
                        appSp.putLoginState(true).apply();
                        exchangeInfoSharePreference.putLoginState(true).apply();
                        MyApplication.getInstance().setIsLogin(true);

                        // If the video flag is set, this screen stays open and
                        // PerfectHealthFileActivity is started with the tag and illness id.
                        // Otherwise MainActivity starts in a cleared new task, which drops the
                        // registration screens from the back stack, and this activity finishes.
                        if (MyApplication.getInstance().isClickVideoWork()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("tag", TAG);
                            bundle.putInt("id",mSickId);
                            openActivityWithBundle(PerfectHealthFileActivity.class, bundle);
                        }else {
                            Intent intent = new Intent(CompleteInfoActivity.this , MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        showShortToast("注册失败,请稍后在试");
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
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Registers with phone and password. Unlike the third-party path, it sends no user id, session
     * id, birthday or address. The empty-string fallback covers a null nickname, although confirm
     * has already rejected an empty one.
     */
    private void HttpMoblieRegister() {
        showProgressDialogCanCel("正在注册...请稍后...", false);
        String url = "https://203.0.113.10:8693/v9/user/mobileReg";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "SIGN_PLACEHOLDER");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        if (TextUtils.isEmpty(mNickName)){
            params.put("username", "");
        } else{
            params.put("username", mNickName);
        }
        params.put("platform", PackerNg.getMarket(this));
        params.put("user_gender", String.valueOf(mGender));
        params.put("invite_code", mInviteCode);
        params.put("mobile", phone);
        params.put("password", password);
        params.put("illness_id", String.valueOf(mSickId));
        // keep the password out of the logs
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        Timber.d(logParams.toString());
        LogUtils.i(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + logParams.toString());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, response);
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    boolean isRegister = data.optBoolean("result");
                    if (isRegister){
                        appSp.putUserId(data.optInt("user_id"));
                        // Starts the chat server login for the new user id. It runs
                        // asynchronously, so the remaining steps do not wait for it.
                        huanXinLogin(data.optInt("user_id"));
                        appSp.putSessId(data.optString("sess_id"));
                        appSp.putServerTime(data.optInt("server_time")).apply();
                        AppSharePreference appSp = new AppSharePreference(CompleteInfoActivity.this);
                        regSp.deleteData();
                        MyApplication.getInstance().setRegister(false);
                        MyApplication.getInstance().setBaseParams(appSp.getAppToken(),appSp.getUserId(),appSp.getSessId());
                        // Queued after setBaseParams, so the request picks up the freshly stored
                        // user id and session.
                        getLoginAccessInfo();

                        // All the navigation sits inside this check. When the stored login state
                        // is false, it marks the user as logged in, posts event 115 for
                        // LoginActivity, removes the login and registration screens through
                        // ActivityTaskManager and finishes. When the state is already true, none
                        // of this runs and the screen stays open.
                        if (!appSp.getLoginState()){
                            appSp.putLoginState(true).apply();
                            exchangeInfoSharePreference.putLoginState(true).apply();
                            MyApplication.getInstance().setIsLogin(true);
                            EventBus.getDefault().post(new BaseEvent("LoginActivity",115,null));
                            ActivityTaskManager.getInstance().removeActivity("LoginActivity");
                            ActivityTaskManager.getInstance().removeActivity("RegisterFirstStepActivity");
                            ActivityTaskManager.getInstance().removeActivity("RegisterSecondStepActivity");
                            // finish() only schedules this activity to close, so the
                            // PerfectHealthFileActivity start that follows still goes through.
                            finish();
                            if (MyApplication.getInstance().isClickVideoWork()){
                                Bundle bundle = new Bundle();
                                bundle.putString("tag", TAG);
                                bundle.putInt("id",mSickId);
                                openActivityWithBundle(PerfectHealthFileActivity.class, bundle);
                            }
                        }

                    } else {
                        showShortToast("注册失败,请稍后在试");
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
        VolleyController.getInstance(this).addToQueue(post);
    }


    @Override
    protected void doMoreInOnCreate() {
        if (mType == 2) {
            showProgressDialogCanCel("正在加载微信用户资料...请稍后...", true);
            httpGetWxInfo();
        } else if (mType == 3) {
            showProgressDialogCanCel("正在加载QQ用户资料...请稍后...", true);
            getQQAuthInfo();
        }
        httpGetSickLis();
    }

    /**
     * Posts the app token and turns data.list into option items. Any item whose id equals the
     * illness id stored in ExchangeInfoSharePreference is pre-checked, but this does not set
     * mSickId or the illness text, so the user still has to confirm the dialog.
     */
    private void httpGetSickLis() {
        String url = "https://203.0.113.10:8693/v9/user/illnessSelect";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //处理数据
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    mSingleList = OptionItem.getDiagnoseList(data.optJSONArray("list"));
                    int sickId = exchangeInfoSharePreference.getSickId();
                    for (int i = 0; i < mSingleList.size(); i++) {
                        if (sickId == mSingleList.get(i).getId()) {
                            mSingleList.get(i).setChecked(true);
                        }
                    }
                    // Hands the new list to the adapter, so the dialog shows the server items from
                    // now on.
                    mSingleAdapter.setData(mSingleList);
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //错误
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(CompleteInfoActivity.this).addToQueue(request);
    }

    /**
     * Without a QQ token, it only closes the progress dialog. Otherwise the profile request's
     * result arrives in userInfoListener.
     */
    private void getQQAuthInfo() {
        if (MyApplication.mTencent.getQQToken() == null) {
            dismissProgressDialog();
        } else {
            userInfo = new UserInfo(this, MyApplication.mTencent.getQQToken());
            userInfo.getUserInfo(userInfoListener);
        }
    }

    private String WXUrl = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Posts the access token and open id taken from the extras, then fills the nickname field and
     * the gender radio from the reply. Both the success and error callbacks close the progress
     * dialog.
     */
    public void httpGetWxInfo() {
        String url = WXUrl;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mAccessToken);
        params.put("openid", mOpenId);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);

                    String nickname = jsonObject.getString("nickname");
                    try {
                        // Takes the ISO-8859-1 bytes of the string and reads them again as UTF-8.
                        // This rebuilds multi-byte characters when the reply text was decoded one
                        // byte per character: a character stored as three UTF-8 bytes arrives as
                        // three Latin-1 characters and becomes one character again.
                        byte[] bytes = nickname.getBytes("iso8859-1");
                        nickname = new String(bytes, "utf-8");
                        name = nickname;
                        mNickNameView.setText(nickname);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // A sex of 1 selects male, and any other value, including 0, selects female. A
                    // missing key throws JSONException, which is caught below after the nickname
                    // has already been set.
                    if (jsonObject.getInt("sex") == 1) {
                        mGenderView.check(R.id.item_male);
                    } else {
                        mGenderView.check(R.id.item_female);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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
        VolleyController.getInstance(this).addToQueue(post);
    }

    private UserInfo userInfo;
    private String name;

    /**
     * Receives the QQ profile result, and each of its callbacks closes the progress dialog.
     */
    IUiListener userInfoListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
            dismissProgressDialog();
        }

        @Override
        public void onComplete(final Object obj) {
            dismissProgressDialog();
            if (obj == null) {
                dismissProgressDialog();
                return;
            } else {
                try {
                    JSONObject objs = (JSONObject) obj;
                    // Only a ret of 0 fills the form. A gender equal to "男" (male) selects male,
                    // and any other string selects female. A failed cast or a missing key lands in
                    // the catch below, and the form keeps whatever was already set.
                    if (objs.getInt("ret") == 0) {
                        String nickname = objs.getString("nickname");
                        String sex = objs.getString("gender");
                        objs.getString("figureurl_qq_2");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();

                        mNickNameView.setText(nickname);
                        if (sex.equals("男")) {
                            mGenderView.check(R.id.item_male);
                        } else {
                            mGenderView.check(R.id.item_female);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
        }

    };

    /**
     * Downloads the image at the given url with its own Volley queue, then uploads the bitmap
     * through UploadPhotoTask with request id 100 under the "user_avatar" field. The uploaded
     * picture url ends up in mHeadUrl.
     */
    public void getBitmap(String url) {
        RequestQueue mQueue = Volley.newRequestQueue(CompleteInfoActivity.this);
        // Max width and height of 0 keep the image at its full size. RGB_565 stores two bytes per
        // pixel, and download errors are ignored.
        ImageRequest imageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // 处理返回后的bitmap
                        UploadPhotoTask task = new UploadPhotoTask(CompleteInfoActivity.this, 100, response, "user_avatar", new UploadPhotoTask.OnPicUploadedListener() {
                            @Override
                            public void onComplete(int reqId, String picUrl, String path) {
                                LogUtils.d(TAG, picUrl);
                                mHeadUrl = picUrl;
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onCancel() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailed() {
                                dismissProgressDialog();
                            }
                        });
                        task.bitmapUpload();
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // 加入请求队列
        mQueue.add(imageRequest);
    }

    /**
     * Time of the last back press, in whole seconds, which is the unit the two-second window
     * compares against.
     */
    private int lastTime = 0;

    /**
     * The app-bar back button also comes here, so leaving the screen takes two presses within two
     * seconds. For example, a press at t=100 stores 100 and shows the warning, and a second press
     * at 101 gives 1 < 2 and leaves. A press at 102 instead gives 2, which is not less than 2, so
     * it warns again and stores 102.
     */
    @Override
    public void onBackPressed() {
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (currentTime - lastTime < 2) {
            super.onBackPressed();
        } else {
            showShortToast("注册还差一步就完成了,再按一次就回到登录界面了");
            lastTime = currentTime;
        }
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    /**
     * If AreaDao returns null, the spinner gets no adapter and provinces stays null.
     */
    private void initProvinceSpinner() {
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    /**
     * Swaps in a new adapter, which resets the city selection to the first entry. A null result
     * keeps the previous province's city list in place.
     */
    private void initCitySpinners(String province) {
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    /**
     * Logs in to the chat server with an account name built from the user id by
     * HuanXinRegister.registerUserRule. The callbacks only log, and the success log is posted to
     * the UI thread.
     */
    private void huanXinLogin(final int userId) {
        EMChatManager.getInstance()
                .login(HuanXinRegister.registerUserRule(String.valueOf(userId)),
                        "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
                            @Override
                            public void onSuccess() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        LogUtils.d("main", "登陆聊天服务器成功！");
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                LogUtils.e("main", "登陆聊天服务器失败：" + code + " " + message);
                            }
                        });
    }

    /**
     * Clears the cached object and expiry before the request, so nothing stale remains while it is
     * pending. The user id and session id are read from MyApplication, which is why this is called
     * after setBaseParams.
     */
    public void getLoginAccessInfo() {
        MyApplication.getInstance().setJsonObject(null);
        MyApplication.getInstance().setLoginEfficeTime(0L);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sign", "SIGN_PLACEHOLDER");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        String url = "https://api.service.example:8080/v1/youzan/login";
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult rst = new ResponseResult(response);
                if (rst.isReqSuccess()) {
                    JSONObject jsonObject = rst.getData();
                    MyApplication.getInstance().setJsonObject(jsonObject);
                    // expire_time arrives in seconds and is stored in milliseconds, so 3600
                    // becomes 3600000.
                    MyApplication.getInstance().setLoginEfficeTime(jsonObject.optLong("expire_time") * 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error both values go back to their cleared state, just as before
                // the request.
                MyApplication.getInstance().setJsonObject(null);
                MyApplication.getInstance().setLoginEfficeTime(0L);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

}
