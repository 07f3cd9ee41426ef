/*
 * Screen for entering a new delivery address: recipient name, mobile number, postal code, a
 * province-and-city area picked in a bottom dialog, and a detailed address. Province and city
 * spinners are filled from AreaDao, and the city list is reloaded whenever the province changes.
 * Saving first validates the form, copying the inputs into fields, then posts them to the server
 * as a default address. On success the created DeliveryAddress is handed on according to the
 * caller tag read from the intent extras. Backing out with any field filled asks for confirmation
 * in a dialog first.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.RegularExpUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;

/**
 * 新增地址
 */
public class NewAddressActivity extends BaseActivity implements OnClickListener{

	public static final String TAG = NewAddressActivity.class.getSimpleName();
	/**
	 * Result code set when the caller tag is DeliveryAddressActivity, so that screen can recognise
	 * a returned new address in the item extra.
	 */
	public static final int RESULT_CODE = 550;
	
	private ImageView mAppBarBack, mAppBarMore;
	private TextView mAppBarTitle, mSaveBtn, mAddressText;
	private EditText mNameText, mPhoneText, mPostalCode, mDetailAddress;
	private LinearLayout mAddressLayout;
	private Dialog mBackDialog, mAreaSelector;
	private Button mBackCancel, mBackConfirm, addressCancel, addressConfirm;
	private TextView mBackText;
	private AppCompatSpinner mProvinceSpinner, mCitySpinner;
	private AreaDao mAreaDao;
	private ArrayAdapter<String> provinceAdapter, cityAdapter;
	/**
	 * Arrays backing the two spinners; a spinner index is used directly as an index into these.
	 */
	private String provinces[]=null, cities[]=null;
	/**
	 * Start at -1 so the first province selection the spinner reports, even position 0, counts as
	 * a change and reloads the cities.
	 */
	private int provicePosition=-1, cityPosition=-1;
	/**
	 * Identifies the screen that opened this one; set from the tag extra and used to route the
	 * saved address.
	 */
	private String mComeFromTag="";
	
	/**
	 * Snapshot of the form taken by isCanSave and read later by the request and its response
	 * callback, so the saved item matches what was sent.
	 */
	private String name="", phone="", postalCode="", address="", detailAddress="";

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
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
		
		// The back-confirmation dialog reuses the log-out confirm layout; its title text is
		// replaced in initialization.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_log_out_confirm, null);
		mBackCancel = (Button) dialogView.findViewById(R.id.cancel);
		mBackConfirm = (Button) dialogView.findViewById(R.id.confirm);
		mBackText = (TextView) dialogView.findViewById(R.id.title_text);
		mBackDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.CENTER);
		
		View areaView = LayoutInflater.from(this).inflate(R.layout.dialog_area_selector, null);
		mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);
		mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
		mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
		addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
		addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);
	}

	@Override
	protected void initialization() {
		mAppBarTitle.setText("新增收货地址");
		mAppBarMore.setVisibility(View.INVISIBLE);
		
		mBackText.setText("您修改的内容为保存,是否退出");
		
		// Uses views looked up in findViews. The city spinner is filled for the province the
		// spinner starts on, so the area dialog shows both lists before any selection event.
		mAreaDao = new AreaDao(getApplicationContext());
		initProvinceSpinner();
		String province=provinces[mProvinceSpinner.getSelectedItemPosition()];
		initCitySpinners(province);

		Bundle bundle = getIntent().getExtras();
		// A missing or empty tag closes the screen, since a saved address could not be routed
		// without it.
		if (bundle!=null && !TextUtils.isEmpty(bundle.getString("tag"))) {
			mComeFromTag = bundle.getString("tag");
		} else {
			showShortToast("数据错误,退出界面");
			finish();
		}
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
		
		mProvinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting the same province again keeps the current city list. Example: moving
				// from index 0 to 3 sets provicePosition to 3, loads the cities of provinces[3]
				// and reads the city spinner's new selection into cityPosition.
				if (position != provicePosition){
					provicePosition = position;
					String province=provinces[provicePosition];
					initCitySpinners(province);
					cityPosition=mCitySpinner.getSelectedItemPosition();
				}				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		mCitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cityPosition = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	protected void doMoreInOnCreate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
			onBackPressed();
			break;
		// Confirm in the back dialog discards the input and closes the screen.
		case R.id.confirm:
			mBackDialog.dismiss();
			finish();
			break;
		case R.id.item_address_layout:
			mAreaSelector.show();
			break;
		case R.id.cancel:
			mBackDialog.dismiss();
			break;
		case R.id.address_cancel:
			mAreaSelector.dismiss();
			break;
		case R.id.address_confirm:
			mAreaSelector.dismiss();
			// The displayed area is province and city joined by a space; isCanSave reads this text
			// as the district sent to the server.
			String address=mProvinceSpinner.getSelectedItem().toString()+" "
					+mCitySpinner.getSelectedItem().toString();
			mAddressText.setText(address);
			break;
		case R.id.item_save:
			// isCanSave must run first because it fills the fields the request sends.
			if (isCanSave()) {
				httpGetAddressList();
			}
			break;
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// Leaves at once only when all five inputs are empty, including the area text set from the
		// area dialog; otherwise the confirm dialog decides.
		if (TextUtils.isEmpty(mNameText.getText().toString()) && 
			TextUtils.isEmpty(mPhoneText.getText().toString()) && 
			TextUtils.isEmpty(mPostalCode.getText().toString()) && 
			TextUtils.isEmpty(mAddressText.getText().toString()) && 
			TextUtils.isEmpty(mDetailAddress.getText().toString())) {
			
			super.onBackPressed();
		} else {
			mBackDialog.show();
		}
	}

	/**
	 * 是否符合保存条件
	 */
	private boolean isCanSave() {
		// Checks run in order and stop at the first failure, showing one toast and returning
		// false. The postal code is only checked for a length below six, so 12345 fails while
		// 1234567 passes.
		boolean b = false;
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
			b = true;
		}
		
		return b;
	}

	private void initProvinceSpinner(){
		provinces = mAreaDao.getAreasProvince();
		// When AreaDao returns null the spinner keeps whatever adapter it had.
		if(provinces!=null){
			provinceAdapter=new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, provinces);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mProvinceSpinner.setAdapter(provinceAdapter);
		}
	}	
	
	private void initCitySpinners(String province){
		// cities is overwritten even when AreaDao returns null, but in that case the spinner keeps
		// its old adapter; otherwise a new adapter replaces it and the city selection starts over.
		cities = mAreaDao.getAreasCity(province);
		if(cities!=null){
			cityAdapter=new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, cities);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mCitySpinner.setAdapter(cityAdapter);
		}
	}

	/**
	 * 添加收货地址(设为默认地址)
	 */
	public void httpGetAddressList() {
		// Posts the validated form as a new address marked default with is_default 1, along with
		// session values from MyApplication. The progress dialog stays up until one of the two
		// callbacks dismisses it.
		showProgressDialogCanCel("正在操作...请稍后...", true);
		String url = "https://203.0.113.10:8693/v9/shop/createShippingAddress";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", "YOUR_API_SIGN");
		params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
		params.put("sess_id", MyApplication.getInstance().getSeesId());
		params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
		params.put("consignee_name", name);
		params.put("consignee_mobile",phone);
		params.put("district", address);
		params.put("detailed_address", detailAddress);
		params.put("zip_code",postalCode);
		params.put("is_default", "1");
		
		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG, response);
				fastDismissProgressDialog();
				ResponseResult res = new ResponseResult(response);
				if (res.isReqSuccess()) {
					showShortToast("地址添加成功");
					// The new item carries the server's address_id and default flag 1, matching
					// the is_default sent.
					int address_id = res.getData().optInt("address_id");
					DeliveryAddress item = new DeliveryAddress(MyApplication.getInstance().getUserId(), address_id, 
							name, phone, postalCode, address, detailAddress, 1);
					Bundle bundle = new Bundle();
					bundle.putParcelable("item", item);
					
					Intent intent = new Intent();
					intent.putExtras(bundle);

					// A DeliveryAddressActivity caller gets the item back through setResult with
					// RESULT_CODE. Order screens are started with FLAG_ACTIVITY_SINGLE_TOP so an
					// instance already on top receives the item as a new intent, and
					// DeliveryAddressActivity is removed through ActivityTaskManager before this
					// screen finishes.
					if (mComeFromTag.equals("DeliveryAddressActivity")) {
						setResult(RESULT_CODE, intent);
						finish();
					} else {
						if (mComeFromTag.equals("MakeOrderActivity")) {
							intent.setClass(NewAddressActivity.this, MakeOrderActivity.class);
						} else if (mComeFromTag.equals("OrderDetailActivity")) {
							intent.setClass(NewAddressActivity.this, OrderDetailActivity.class);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						ActivityTaskManager.getInstance().removeActivity("DeliveryAddressActivity");
						finish();
					}
				} else {
					showShortToast("地址添加失败,稍后在试试");
				}
			}
			
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showShortToast(getString(R.string.network_error));
			}
			
		});
		// The request runs asynchronously, so both callbacks update the UI after this method has
		// returned.
		VolleyController.getInstance(this).addToQueue(request);
	}
}
