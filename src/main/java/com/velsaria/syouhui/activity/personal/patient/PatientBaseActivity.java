/*
 * Lets the user edit a patient's basic record (name, gender, birthday, province and city address,
 * height, weight and dry weight) and post it to the server. Values arrive as string extras and
 * fill the form. They change either by typing or through bottom dialogs for gender, birthday and
 * area, whose spinners are filled from AreaDao. Every edit sets isChange, so leaving opens a
 * confirm dialog instead of closing. Saving runs checkEmpty, which copies the typed values back
 * into the string fields, then httpEditInfo posts them; on success the flags flip and
 * onBackPressed hands the saved values to the caller with RESULT_CODE.
 */
package com.velsaria.syouhui.activity.personal.patient;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;

/**
 * Acts as the single click listener for the app bar, the row layouts and every dialog button;
 * onClick tells them apart only by view id, so each view id it handles must be unique across the
 * activity and its dialogs.
 */
public class PatientBaseActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PatientBaseActivity";
    /**
     * Passed to setResult only after a successful save, so the caller can tell a saved edit from a
     * plain back press, which sets no result here.
     */
    public static final int RESULT_CODE = 0x334;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mAppBarBtn;
    private EditText mNameView;
    private LinearLayout mGenderLayout;  //性别
    private TextView mGenderView;
    private LinearLayout mBirthdayLayout; //生日
    private TextView mBirthdayView;
    private LinearLayout mAddressLayout; //地址
    private TextView mAddressView;
    private EditText mHeightView;
    private EditText mWeightView;
    private EditText mScuttleView;    //干体重
    private TextView mBackText;

    private Dialog mAreaSelector;
    private AppCompatSpinner mProvinceSpinner;
    private ArrayAdapter<String> provinceAdapter;
    private AppCompatSpinner mCitySpinner;
    private ArrayAdapter<String> cityAdapter;
    private Button addressCancel;
    private Button addressConfirm;

    private Dialog mSexSelector;
    private RadioButton mMaleBtn;
    private RadioButton mFemaleBtn;

    private Dialog mBirthdaySelector;
    private DatePicker mBirthdayPicker;
    private Button mBirthdayCancel;
    private Button mBirthdayConfirm;

    private Dialog mBackDialog;
    private Button mBackCancel;
    private Button mBackConfirm;

    private AreaDao mAreaDao;

    /**
     * Indexes in these arrays match spinner positions, because each adapter is built directly from
     * the array.
     */
    private String[] provinces = null;  //数据查询出来的province数组
    private String[] cities = null;     //数据查询出来的city数组

    /**
     * -1 means no selection has been reported yet, so the first province onItemSelected always
     * passes the change check and loads cities.
     */
    private int provicePosition = -1;   // provice移动的index
    private int cityPosition = -1;      // city移动的index

    /**
     * Working copies of the record: they start empty and are overwritten from the launching
     * extras. Dialogs or checkEmpty then update them, and these are the values httpEditInfo sends
     * and onBackPressed returns.
     */
    private String name = "";//姓名
    private String gender = "";//性别
    private String birthday = "";//出生日期
    private String address = "";//地址
    private String height = "";//身高
    private String weight = "";//体重
    private String scuttle = "";//干体重

    /**
     * Set by any typed edit or dialog confirmation and cleared only after a successful save; while
     * true, back opens the discard confirmation instead of leaving.
     */
    private boolean isChange = false;
    /**
     * Set only after the server accepts a save; tells onBackPressed to hand the edited values back
     * as the activity result.
     */
    private boolean isUpDate = false;

    //监听edittext的变化
    private TextWatcher onTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on any change in the watched fields, including setText calls made after the
            // watcher is attached.
            isChange = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patient_base);
        setSystemTintColor(R.color.theme_color);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);
        //姓名
        mNameView = (EditText) findViewById(R.id.item_name);
        //性别
        mGenderLayout = (LinearLayout) findViewById(R.id.layout_sex);
        mGenderView = (TextView) findViewById(R.id.item_sex);
        //生日
        mBirthdayLayout = (LinearLayout) findViewById(R.id.layout_birthday);
        mBirthdayView = (TextView) findViewById(R.id.item_birthday);
        //地址
        mAddressLayout = (LinearLayout) findViewById(R.id.layout_address);
        mAddressView = (TextView) findViewById(R.id.item_address);
        //身高
        mHeightView = (EditText) findViewById(R.id.item_height);
        //体重
        mWeightView = (EditText) findViewById(R.id.item_weight);
        //干体重
        mScuttleView = (EditText) findViewById(R.id.item_scuttle);

        //地址选则器
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each dialog view is inflated once with no parent and wrapped here; onClick later only
        // shows or dismisses these same instances, so their widgets keep their last state between
        // openings.
        View areaView = inflater.inflate(R.layout.dialog_area_selector, null);
        mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);
        //省份
        mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
        //城市
        mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
        //取消
        addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
        //确定
        addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);
        //生日选择器
        View birthdayDate = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mBirthdaySelector = DialogCreator.createNormalDialog(this, birthdayDate, DialogCreator.Position.BOTTOM);
        mBirthdayPicker = (DatePicker) birthdayDate.findViewById(R.id.date_picker);
        mBirthdayCancel = (Button) birthdayDate.findViewById(R.id.birth_cancel);
        mBirthdayConfirm = (Button) birthdayDate.findViewById(R.id.birth_confirm);
        //性别选择器
        @SuppressLint("InflateParams")
        View sexView = inflater.inflate(R.layout.view_sex_selector, null);
        mMaleBtn = (RadioButton) sexView.findViewById(R.id.male);
        mFemaleBtn = (RadioButton) sexView.findViewById(R.id.female);
        mSexSelector = DialogCreator.createNormalDialog(this, sexView, DialogCreator.Position.BOTTOM);
        //退出确认
        View backView = inflater.inflate(R.layout.dialog_log_out_confirm, null);
        mBackCancel = (Button) backView.findViewById(R.id.cancel);
        mBackConfirm = (Button) backView.findViewById(R.id.confirm);
        mBackText = (TextView) backView.findViewById(R.id.title_text);
        // Centered, unlike the three selector dialogs, which are anchored to the bottom.
        mBackDialog = DialogCreator.createNormalDialog(this, backView, DialogCreator.Position.CENTER);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initialization() {
        mAppBarTitle.setText("基本信息");
        mAppBarBtn.setText("保存");
        mAppBarBtn.setVisibility(View.VISIBLE);
        mBackText.setText("您修改的内容尚未保存,是否退出？");

        mAreaDao = new AreaDao(getApplicationContext());
        //初始化省
        initProvinceSpinner();
        //获取当前选中的省
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        //初始化市
        initCitySpinners(province);

        // Without extras there is nothing to edit, so the screen closes and returns before any
        // field is filled.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            showShortToast("数据错误,退出界面");
            finish();
            return;
        } else {
            name = bundle.getString("name");
            gender = bundle.getString("gender");
            birthday = bundle.getString("birthday");
            address = bundle.getString("address");
            height = bundle.getString("height");
            weight = bundle.getString("weight");
            scuttle = bundle.getString("scuttle");
        }

        mNameView.setText(name);
        mGenderView.setText(gender);
        mBirthdayView.setText(birthday);
        mAddressView.setText(address);
        // A zero value is shown as an empty field; for example "0" or "0.0" give "", while "172.5"
        // is shown as is.
        mHeightView.setText((Float.valueOf(height) == 0) ? "" : height);
        mWeightView.setText((Float.valueOf(weight) == 0) ? "" : weight);
        mScuttleView.setText((Float.valueOf(scuttle) == 0) ? "" : scuttle);

        // Limits the picker to the current moment or earlier, so a future birthday cannot be
        // chosen.
        mBirthdayPicker.setMaxDate(System.currentTimeMillis());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarBtn.setOnClickListener(this);
        mBackCancel.setOnClickListener(this);
        mBackConfirm.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mMaleBtn.setOnClickListener(this);
        mFemaleBtn.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mBirthdayCancel.setOnClickListener(this);
        mBirthdayConfirm.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        addressCancel.setOnClickListener(this);
        addressConfirm.setOnClickListener(this);
        //      EditText的Text改变事件监听器
        mNameView.addTextChangedListener(onTextChange);
        // Only typed fields are watched; the gender, birthday and address dialogs set isChange
        // themselves in onClick.
        mHeightView.addTextChangedListener(onTextChange);
        mWeightView.addTextChangedListener(onTextChange);
        mScuttleView.addTextChangedListener(onTextChange);

        //省级地址选择
        mProvinceSpinner.setOnItemSelectedListener(new AppCompatSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips rebuilding when the same province index is reported again, since
                // rebuilding replaces the city adapter and resets the city selection.
                if (position != provicePosition) {
                    provicePosition = position;
                    String province = provinces[provicePosition];
                    initCitySpinners(province);
                    // Read after the new adapter is set, so it reflects the reset city list rather
                    // than the old one.
                    cityPosition = mCitySpinner.getSelectedItemPosition();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //城市选择
        mCitySpinner.setOnItemSelectedListener(new AppCompatSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.navigation_back:
                // Routes the app bar arrow through the same unsaved-change check as the system
                // back key.
                onBackPressed();
                break;
            //退出确认（取消）
            case R.id.cancel:
                mBackDialog.dismiss();
                break;
            //确认按钮（退出）
            case R.id.confirm:
                mBackDialog.dismiss();
                // Finishes without setting a result, so unsaved edits are dropped and the caller
                // sees no update.
                finish();
                break;
            //性别选择
            case R.id.layout_sex:
                mSexSelector.show();
                break;
            //生日选择
            case R.id.layout_birthday:
                mBirthdaySelector.show();
                break;
            //地址选择
            case R.id.layout_address:
                mAreaSelector.show();
                break;
            //地址取消
            case R.id.address_cancel:
                mAreaSelector.dismiss();
                break;
            //地址确定
            case R.id.address_confirm:
                isChange = true;
                // Joins province and city with one space, taking whatever the spinners currently
                // show, and marks the form changed even if the same pair is confirmed again.
                address = String.format("%s %s", mProvinceSpinner.getSelectedItem().toString(), mCitySpinner.getSelectedItem().toString());
                mAddressView.setText(address);
                mAreaSelector.dismiss();
                break;
            //生日取消
            case R.id.birth_cancel:
                mBirthdaySelector.dismiss();
                break;
            //生日确定
            case R.id.birth_confirm:
                isChange = true;
                // DatePicker months are zero-based, hence the +1; parts are not zero-padded, so
                // the first day of January reads year-1-1.
                birthday = mBirthdayPicker.getYear() + "-" + (mBirthdayPicker.getMonth() + 1) + "-" + mBirthdayPicker.getDayOfMonth();
                mBirthdayView.setText(birthday);
                mBirthdaySelector.dismiss();
                break;
            //保存
            case R.id.navigation_txt:
                // Saves only when every required field passes; checkEmpty also refreshes the typed
                // values that httpEditInfo sends.
                if (checkEmpty())
                    httpEditInfo();
                break;
            //男
            case R.id.male:
                isChange = true;
                // This exact string is what httpEditInfo compares against to choose gender code 1.
                gender = "男";
                mGenderView.setText("男");
                mSexSelector.dismiss();
                break;
            //女
            case R.id.female:
                isChange = true;
                gender = "女";
                mGenderView.setText("女");
                mSexSelector.dismiss();
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onBackPressed() {
        if (isChange) {
            mBackDialog.show();
        } else {
            // Only a successful save sets isUpDate, so a back press without saving leaves the
            // caller's result untouched; the bundle keys match the ones initialization reads.
            if (isUpDate) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("gender", gender);
                bundle.putString("birthday", birthday);
                bundle.putString("address", address);
                bundle.putString("height", height);
                bundle.putString("weight", weight);
                bundle.putString("scuttle", scuttle);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                this.setResult(RESULT_CODE, intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * 检测是否为空
     */
    private boolean checkEmpty() {
        // Fields are checked in order and only the first failure is reported; for example, an
        // empty name and empty gender show just the name message.
        boolean flag = false;
        name = mNameView.getText().toString();
        height = mHeightView.getText().toString();
        weight = mWeightView.getText().toString();
        scuttle = mScuttleView.getText().toString();
        // Dry weight is optional: an empty entry becomes "0" so the request still carries a
        // number, and it gets no further check.
        if (TextUtils.isEmpty(scuttle)) {
            scuttle = "0";
        }
        if (TextUtils.isEmpty(name)) {
            showShortToast("姓名不能为空");
        } else if (TextUtils.isEmpty(gender)) {
            showShortToast("性别不能为空");
        } else if (TextUtils.isEmpty(birthday)) {
            showShortToast("出生日期不能为空");
        } else if (TextUtils.isEmpty(address)) {
            showShortToast("地址不能为空");
        } else if (TextUtils.isEmpty(height) || parseFloatOrZero(height) == 0) {
            showShortToast("身高不能为空或者为0");
        } else if (TextUtils.isEmpty(weight) || parseFloatOrZero(weight) == 0) {
            showShortToast("体重不能为空或者为0");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns 0 for text Float cannot parse, so checkEmpty treats unparseable input the same as
     * zero.
     */
    private float parseFloatOrZero(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 初始化Province
     */
    private void initProvinceSpinner() {
        // If the DAO returns null the spinner gets no adapter; otherwise array order becomes
        // spinner order.
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    /**
     * 初始化city(根据Provice查询)
     */
    private void initCitySpinners(String province) {
        // Each call replaces the city adapter, dropping the previous list and its selection.
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    /**
     * 修改基本信息
     */
    public void httpEditInfo() {
        // Cancellable progress dialog, closed again in both the success and error callbacks.
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.1:8693/v9/user/editBasePatientFile";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // Session values come from the MyApplication singleton and are sent as strings.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("patient_name", name);
        // Maps the label to a code: "男" gives 1, and any other value, including "女", gives 2.
        params.put("gender", String.valueOf((gender.equals("男") ? 1 : 2)));
        params.put("birthday", birthday);
        params.put("address", address);
        params.put("height", height);
        params.put("weight", weight);
        params.put("dry_weight", scuttle);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        fastDismissProgressDialog();
                        // Volley delivers this callback on the main thread, so the UI calls below
                        // are allowed here.
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            UmengEventStatistics.eventStatistics(PatientBaseActivity.this, UmengEvent.EVENT_EDIT_HEALTH_FILE);
                            // Clearing isChange before calling onBackPressed lets it skip the
                            // confirm dialog, and isUpDate makes it return the saved values as the
                            // result.
                            isChange = false;
                            isUpDate = true;
                            showShortToast("保存成功");
                            onBackPressed();
                        } else {
                            // The server's error text is shown as is and the form stays open with
                            // its edits.
                            showShortToast(result.getErrorData());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        // Only enqueues the request; the method returns at once and the outcome arrives in one of
        // the two listeners above.
        VolleyController.getInstance(this).addToQueue(request);
    }

}
