/*
 * Lets the user edit an existing delivery address and save it to the server. The caller passes the
 * address and its list position as intent extras, and the form fields are filled from them. A
 * bottom dialog offers province and city spinners loaded from AreaDao, and its confirm button
 * writes the chosen pair into the address field. Saving validates the fields, posts them with
 * Volley, and on success copies the saved values into the in-memory address. Either exit path
 * returns that address and position with RESULT_CODE: directly when nothing differs, or after the
 * user confirms discarding edits in a centered dialog. initialization uses views looked up in
 * findViews.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DeliveryAddress;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.RegularExpUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;

/**
 * 编辑收货地址
 */

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = "EditAddressActivity";
    /**
     * Passed to setResult on both exit paths so the caller can tell that the returned bundle
     * carries the address and position.
     */
    public static final int RESULT_CODE = 601;

    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private ImageView mAppBarBack;

    private EditText mNameText;//收货人
    private EditText mPhoneText;//手机号
    private LinearLayout mAddressLayout;
    private TextView mAddressText;//地址
    private EditText mPostalCode;//邮编
    private EditText mDetailAddress;//详细地址
    private TextView mSaveBtn;

    /**
     * Index received from the caller and sent back unchanged, so the caller knows which entry the
     * returned address belongs to.
     */
    private int mPosition;
    private Dialog mBackDialog;
    private TextView mBackText;
    private Button mBackCancel;
    private Button mBackConfirm;

    /**
     * Bottom dialog holding the province and city spinners; nothing is written to the form until
     * its confirm button is pressed.
     */
    private Dialog mAreaSelector;
    private AppCompatSpinner mProvinceSpinner;
    private AppCompatSpinner mCitySpinner;
    private Button addressCancel;
    private Button addressConfirm;

    /**
     * Holds the last saved values. It is changed only after the server accepts a save, and
     * onBackPressed compares the form against it.
     */
    private DeliveryAddress mAddress;

    /**
     * Backs the province spinner; cities is replaced each time a different province is picked.
     */
    private String[] provinces = null;
    private String[] cities = null;

    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private AreaDao mAreaDao;

    /**
     * Starts at -1 so the first selection callback, at any position of zero or more, counts as a
     * change and reloads the city list.
     */
    private int provicePosition = -1;
    private int cityPosition = -1;

    /**
     * Snapshot of the form taken by isCanSave; the request sends these values and the success
     * handler stores the same ones, so typing while the request is pending does not change what is
     * saved.
     */
    private String name = "";
    private String phone = "";
    private String postalCode = "";
    private String address = "";
    private String detailAddress = "";

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.new_address);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mNameText = (EditText) findViewById(R.id.item_name);
        mPhoneText = (EditText) findViewById(R.id.item_phone);
        mAddressLayout = (LinearLayout) findViewById(R.id.item_address_layout);
        mAddressText = (TextView) findViewById(R.id.item_address);
        mPostalCode = (EditText) findViewById(R.id.item_postal_code);
        mDetailAddress = (EditText) findViewById(R.id.item_detail_address);
        mSaveBtn = (TextView) findViewById(R.id.item_save);

        // Dialog views are inflated without a parent, so their buttons are looked up in the
        // inflated view rather than the activity layout.
        View backView = LayoutInflater.from(this).inflate(R.layout.dialog_log_out_confirm, null);
        mBackCancel = (Button) backView.findViewById(R.id.cancel);
        mBackConfirm = (Button) backView.findViewById(R.id.confirm);
        mBackText = (TextView) backView.findViewById(R.id.title_text);
        mBackDialog = DialogCreator.createNormalDialog(this, backView, DialogCreator.Position.CENTER);

        View areaView = LayoutInflater.from(this).inflate(R.layout.dialog_area_selector, null);
        mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);
        mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
        addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
        addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("编辑收货地址");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mBackText.setText("您修改的内容为保存,是否退出");

        mAreaDao = new AreaDao(getApplicationContext());

        // The provinces must be loaded before their selected position is read; a new adapter
        // selects its first entry, so the cities of the first province fill the city spinner
        // before any callback fires.
        initProvinceSpinner();
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);

        Bundle bundle = getIntent().getExtras();

        // Without extras there is no address to show, so the screen closes and the return skips
        // initView, which reads mAddress.
        if (bundle == null) {
            showLongToast("数据错误,退出界面");
            finish();
            return;
        } else {
            // These keys match the ones written back in onClick and onBackPressed.
            mAddress = bundle.getParcelable("item");
            mPosition = bundle.getInt("position");
        }

        initView();
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mBackCancel.setOnClickListener(this);
        mBackConfirm.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        addressCancel.setOnClickListener(this);
        addressConfirm.setOnClickListener(this);


        // Only a different province reloads the cities, so re-picking the same one keeps the city
        // choice; after a reload, cityPosition takes the new list's current selection.
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != provicePosition) {
                    provicePosition = position;

                    String province = provinces[provicePosition];
                    initCitySpinners(province);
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
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The app bar arrow runs the same unsaved-change check as the system back key.
            case R.id.navigation_back:
                onBackPressed();

                break;
            case R.id.cancel:
                mBackDialog.dismiss();
                break;
            // Discard confirmed: mAddress is returned, so the caller gets the last saved values,
            // not the unsaved text in the fields.
            case R.id.confirm:
                mBackDialog.dismiss();

                Intent intent = new Intent(this, AddressManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", mAddress);
                bundle.putInt("position", mPosition);
                intent.putExtras(bundle);
                setResult(RESULT_CODE, intent);
                finish();

                break;
            case R.id.item_save:
                // isCanSave also takes the snapshot that the request sends.
                if (isCanSave()) {
                    httpSetDefaultAddress();
                }
                break;
            case R.id.item_address_layout:
                mAreaSelector.show();
                break;
            case R.id.address_cancel:
                mAreaSelector.dismiss();
                break;
            case R.id.address_confirm:
                mAreaSelector.dismiss();
                // Joins the two selections with one space; province "A" and city "B" give "A B".
                // onBackPressed compares this exact text with the stored address.
                String address = mProvinceSpinner.getSelectedItem().toString() + " " + mCitySpinner.getSelectedItem().toString();
                mAddressText.setText(address);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // All five fields must equal the stored values exactly. Any difference shows the discard
        // dialog instead; for example, a stored name "Li" against a typed "Li " counts as a
        // change.
        if (mAddress.getName().equals(mNameText.getText().toString()) &&
                mAddress.getPhone().equals(mPhoneText.getText().toString()) &&
                mAddress.getPostalCode().equals(mPostalCode.getText().toString()) &&
                mAddress.getAddress().equals(mAddressText.getText().toString())&&
                mAddress.getDetailAddress().equals(mDetailAddress.getText().toString())) {
            Intent intent = new Intent(this, AddressManageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", mAddress);
            bundle.putInt("position", mPosition);
            intent.putExtras(bundle);
            setResult(RESULT_CODE, intent);
            // The result is set before the base back handling finishes the activity.
            super.onBackPressed();
        } else {
            mBackDialog.show();
        }
    }

    /**
     * The copied values become the baseline that onBackPressed compares against.
     */
    private void initView() {
        mNameText.setText(mAddress.getName());
        mPhoneText.setText(mAddress.getPhone());
        mPostalCode.setText(mAddress.getPostalCode());
        mAddressText.setText(mAddress.getAddress());
        mDetailAddress.setText(mAddress.getDetailAddress());
        mSaveBtn.setText("保存");
    }

    //初始化省份的spinner
    private void initProvinceSpinner() {
        // If the DAO returns null, the spinner gets no adapter.
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }


    //初始化市的changeSpinner
    private void initCitySpinners(String province) {
        // A new adapter replaces the old one, so the city selection moves to the first entry of
        // the new list.
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    /**
     * The checks run in order and stop at the first failure, which shows one toast. It returns
     * true only when every check passes. The postal code is checked only for a length of at least
     * six characters, and the phone format is checked by RegularExpUtils.checkMobile.
     */
    private boolean isCanSave() {
        boolean flag = false;
        name = mNameText.getText().toString();
        phone = mPhoneText.getText().toString();
        postalCode = mPostalCode.getText().toString();
        address = mAddressText.getText().toString();
        detailAddress = mDetailAddress.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showShortToast("收货人不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            showShortToast("收货人电话不能为空");
        } else if (!RegularExpUtils.checkMobile(phone)) {
            showShortToast("请正确填写11位有效收货人电话");
        } else if (TextUtils.isEmpty(postalCode)) {
            showShortToast("邮政编码不能为空");
        } else if (postalCode.length() < 6) {
            showShortToast("请正确填写6位有效邮政编码");
        } else if (TextUtils.isEmpty(address)) {
            showShortToast("收货地址不能为空");
        } else if (TextUtils.isEmpty(detailAddress)) {
            showShortToast("收货详细地址不能为空");
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * http编辑地址
     */
    private void httpSetDefaultAddress() {

        // The progress dialog can be cancelled and is dismissed in both the success and error
        // callbacks.
        showProgressDialogCanCel("正在操作...请稍后...", true);

        String url = "https://203.0.113.10:8693/v9/shop/editShippingAddress";
        // The session values come from MyApplication and the rest from the address and the
        // snapshot. is_default sends the stored state unchanged, so this screen never changes the
        // default flag.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("address_id", String.valueOf(mAddress.getId()));
        params.put("consignee_name", name);
        params.put("consignee_mobile", phone);
        params.put("district", address);
        params.put("detailed_address", detailAddress);
        params.put("zip_code", postalCode);
        params.put("is_default",String.valueOf(mAddress.getState()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();

                ResponseResult responseResult = new ResponseResult(response);
                // Only the edited fields are copied into mAddress, and the screen stays open. A
                // later back press then finds the form equal to the stored values and leaves
                // without the dialog.
                if (responseResult.isReqSuccess()) {
                    showShortToast("编辑地址成功");
                    mAddress.setName(name);
                    mAddress.setPhone(phone);
                    mAddress.setAddress(address);
                    mAddress.setDetailAddress(detailAddress);
                    mAddress.setPostalCode(postalCode);

                } else {
                    // mAddress is left unchanged, so leaving with the edited fields still brings
                    // up the discard dialog.
                    showShortToast("编辑地址失败,请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });

        // The request is queued and the method returns at once; the result arrives through the
        // listeners above.
        VolleyController.getInstance(this).addToQueue(request);
    }
}
