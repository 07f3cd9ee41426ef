/*
 * Lets the signed-in user edit their profile fields: avatar, nickname, gender, birthday, province
 * and city, relationship and intro. Each field has its own bottom dialog, built once in findViews.
 * Every confirm path shows a progress dialog and calls editUserInfo with a field key and a value.
 * The POST response handler writes that value into the shared UserInfo and its label only when the
 * server reports success. Avatar changes go first through a permission-gated gallery or camera
 * pick, then onActivityResult and UploadPhotoTask, and the uploaded URL is then sent like any
 * other field. On back, the edited info is stored and an EDIT_INFO event is posted.
 */
package com.velsaria.syouhui.activity.personal.person;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jakewharton.rxbinding2.view.RxView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.PhotoReviewActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Img;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.bridge.OnTimePickerListener;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.tool.TimePickerDialog;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.CircleImageView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *编辑个人信息
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "EditInfoActivity";
	public static final int RESULT_CODE = 321;

	/**
	 * Each key is sent as the "modify" request parameter and also picks which local field the
	 * success handler in editUserInfo updates.
	 */
	private static final String USER_NAME = "user_name";
	private static final String USER_GENDER = "user_gender";
	private static final String USER_AVATAR = "user_avatar";
	private static final String USER_BIRTH = "user_birth";
	private static final String USER_ADDRESS = "user_address";

	private static final String USER_RELATION = "relationship";
	private static final String USER_INTRO = "user_intro";

	/**
	 * The success switch in editUserInfo accepts these two keys but changes no local state for
	 * them.
	 */
	private static final String USER_TREAT = "user_treat";
	private static final String USER_ILL = "user_ill";
	private static final int REQUEST_STORAGE = 110;
	private static final int REQUEST_CAMERA = 111;
	/**
	 * Request code passed to IntentHelper.takePhoto and matched in onActivityResult, where the
	 * photo path is rebuilt from imageName.
	 */
	private static final int CAMERA_CODE = 1245;

	private ImageView mAppBarBack;
	private TextView mAppBarTitle;
	private ImageView mAppBarMore;

	private CircleImageView mHead;
	private TextView mName;
	private TextView edit_sex;
	private TextView mBirthday;
	private TextView mAddress;
	private TextView editRelationship;
	private TextView mSign;
	private SurfaceView surfaceView;
	private RadioButton male,female;

	private RelativeLayout rHead;
	private LinearLayout lName,lBirthday,lAddress,llsex,llRelationship,llSign;
	private UserInfo info;

	// 从相册和相机选择图像
	private Dialog mChoosePhoto;
	private TextView mFromGallery, mFromCamera;
	/**
	 * Name of the pending camera file, set in getPhotoFromCamera; it is saved and restored with
	 * instance state so onActivityResult can rebuild the path if the activity was recreated while
	 * the camera app was open.
	 */
	private String imageName;
	private Camera camera;
	// 名字选择对话框
	private Dialog mNameSelector;
	private EditText nickName;
	private Button nameCancel, nameConfirm;

	//性别
	private Dialog mSexSelector;

	// 地区选择对话框
	private Dialog mAreaSelector;
	private Button addressCancel, addressConfirm;
	private AppCompatSpinner mProvinceSpinner;
	private AppCompatSpinner mCitySpinner;
	private ArrayAdapter<String> provinceAdapter;
	private ArrayAdapter<String> cityAdapter;
	/**
	 * provinces and cities are the arrays behind the spinner adapters, so a spinner position
	 * indexes straight into them.
	 */
	private String[] provinces = null;
	private String[] cities = null;
	/**
	 * Starts at -1 so the first province selection callback, at position 0, always differs and
	 * loads that province's cities.
	 */
	private int provicePosition = -1;
	private int cityPosition = -1;
	private AreaDao mAreaDao;

	//关系选择
	String [] relationship=null;
	private Dialog mSelRelationshipView;
	private NumberPicker mRelationship;
	private Button mSelRelationshipCancel;
	private Button mSelRelationshipConfirm;
	/**
	 * Label last chosen in the relationship dialog; it is sent as the USER_RELATION value.
	 */
	String sectionsName;

	// 个人介绍选择对话框
	private Dialog mSignSelector;
	private EditText mEditSign;
	private Button signCancel, signConfirm;

	private UserSharePreference userSp;
	/**
	 * URL of the avatar uploaded this session, posted as "head" on back; it stays null if nothing
	 * was uploaded.
	 */
	private String tempUrl;

	@Override
	protected boolean onRestoreState(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file name across recreation; see imageName.
		outState.putString("imageName", imageName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		imageName = savedInstanceState.getString("imageName");
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_edit_info);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		llRelationship=(LinearLayout)findViewById(R.id.ll_relationship);
		llSign=(LinearLayout)findViewById(R.id.ll_sign);

		// 标题栏
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

		mHead = (CircleImageView) findViewById(R.id.edit_head);
		mName = (TextView) findViewById(R.id.edit_name);
		mBirthday = (TextView) findViewById(R.id.edit_birthday);
		mAddress = (TextView) findViewById(R.id.edit_address);
		mSign = (TextView) findViewById(R.id.edit_sign);
		edit_sex=(TextView)findViewById(R.id.edit_sex);
		editRelationship=(TextView)findViewById(R.id.edit_relationship);

		rHead = (RelativeLayout) findViewById(R.id.rl_head);
		llsex=(LinearLayout)findViewById(R.id.ll_sex);
		lName = (LinearLayout) findViewById(R.id.ll_name);
		lBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
		lAddress = (LinearLayout) findViewById(R.id.ll_address);

		// Each dialog is created once here and reused, so reopening one shows the same views with
		// their last state.
		LayoutInflater inflater = LayoutInflater.from(this);
		// 头像选择对话框
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
		mChoosePhoto = DialogCreator.createNormalDialog(this, contentView, DialogCreator.Position.BOTTOM);
		mFromGallery = (TextView) contentView.findViewById(R.id.get_from_gallery);
		mFromCamera = (TextView) contentView.findViewById(R.id.get_from_camera);

		// 改nickname
		View nickView = inflater.inflate(R.layout.dialog_edit_nickname, null);
		mNameSelector = DialogCreator.createNormalDialog(this, nickView, DialogCreator.Position.BOTTOM);
		nickName = (EditText) nickView.findViewById(R.id.edit_name);
		nameCancel = (Button) nickView.findViewById(R.id.name_cancel);
		nameConfirm = (Button) nickView.findViewById(R.id.name_confirm);

		//性别
		View sexView = inflater.inflate(R.layout.view_sex_selector, null);
		mSexSelector = DialogCreator.createNormalDialog(this, sexView, DialogCreator.Position.BOTTOM);
		// These two radio buttons also act as the dialog's confirm buttons: bindEvent makes a
		// click on either send the gender at once.
		male=(RadioButton)mSexSelector.findViewById(R.id.male);
		female=(RadioButton)mSexSelector.findViewById(R.id.female);

		// 地区选择（需要公共的数据库读取）
		View areaView = inflater.inflate(R.layout.dialog_area_selector, null);
		mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);
		mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
		mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
		addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
		addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);

		//关系选择
		View  mSelRelationship= inflater.inflate(R.layout.dialog_edit_relationship_view,null);
		mSelRelationshipView=DialogCreator.createNormalDialog(this,mSelRelationship,DialogCreator.Position.BOTTOM);
		mRelationship=(NumberPicker) mSelRelationship.findViewById(R.id.relationship_name);
		mSelRelationshipCancel=(Button)mSelRelationship.findViewById(R.id.sel_relationship_cancel);
		mSelRelationshipConfirm=(Button)mSelRelationship.findViewById(R.id.sel_relationship_save);

		// signature:个人介绍
		View signView = inflater.inflate(R.layout.dialog_edit_signature, null);
		mSignSelector = DialogCreator.createNormalDialog(this, signView, DialogCreator.Position.BOTTOM);
		mEditSign = (EditText) signView.findViewById(R.id.edit_sign);
		signCancel = (Button) signView.findViewById(R.id.sign_cancel);
		signConfirm = (Button) signView.findViewById(R.id.sign_confirm);
	}

	@Override
	protected void initialization() {
		userSp = new UserSharePreference(this);
		// 加载自定义标题
		initAppBar();
		// 初始化地址
		mAreaDao = new AreaDao(getApplicationContext());
		initProvinceSpinner();
		// Reads the province at the spinner's current position to fill the city spinner before any
		// selection callback fires; this needs initProvinceSpinner to have loaded a non-empty
		// provinces array.
		String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
		initCitySpinners(province);

		//初始化关系选择
		relationship=new String[]{"本人","夫妻","子女","兄弟姐妹","父母","朋友","其他"};
		mRelationship.setDisplayedValues(relationship);
		mRelationship.setMinValue(0);
		mRelationship.setMaxValue(relationship.length-1);
		// Defaults the picker to index 2; initUserInfo moves it to the user's saved relationship
		// when one matches.
		mRelationship.setValue(2);

	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(this);
		rHead.setOnClickListener(this);
		lName.setOnClickListener(this);
		llsex.setOnClickListener(this);
		lBirthday.setOnClickListener(this);
		lAddress.setOnClickListener(this);
		mHead.setOnClickListener(this);
		llRelationship.setOnClickListener(this);
		llSign.setOnClickListener(this);

		mFromGallery.setOnClickListener(this);
		mFromCamera.setOnClickListener(this);

		nameCancel.setOnClickListener(this);
		nameConfirm.setOnClickListener(this);

		male.setOnClickListener(this);
		female.setOnClickListener(this);

		addressCancel.setOnClickListener(this);
		addressConfirm.setOnClickListener(this);
		//关系选择
		mSelRelationshipCancel.setOnClickListener(this);
		mSelRelationshipConfirm.setOnClickListener(this);


		signCancel.setOnClickListener(this);
		signConfirm.setOnClickListener(this);

		// The listener is set on a shared TimePickerDialog instance, so this registration decides
		// where the picked date goes. Month and day are not zero-padded, e.g. 1990, 3, 7 gives
		// "1990-3-7". DateUtils.getTime must turn this into a numeric string, because the
		// USER_BIRTH success branch parses the value with Long.parseLong.
		TimePickerDialog.getInstance().setOnTimePickerListener(new OnTimePickerListener() {
			@Override
			public void onCallBack(int year, int month, int day) {
				String data = year+"-"+month+"-"+day;//选中的日期（年-月-日）
				showProgressDialog("正在操作...请稍后...");
				editUserInfo(USER_BIRTH, DateUtils.getTime(data));
			}
		});
		mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Skips reselection of the same province, so the city list and city position are
				// not reset needlessly.
				if (position != provicePosition) {
					provicePosition = position;
					String province = provinces[provicePosition];
					initCitySpinners(province);
					// A new city adapter resets the selection, so cityPosition is re-read from the
					// spinner instead of keeping the old province's index.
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

		// RxView.clicks sets each view's click listener when subscribed, replacing the one set
		// above. Camera and gallery clicks therefore arrive here, not in onClick. ensureEach
		// requests the permission on every click and emits one Permission result per click.
		RxPermissions  rxPermissions=new RxPermissions(this);
		RxView.clicks(mFromCamera)
				.compose(rxPermissions.ensureEach(Manifest.permission.CAMERA))
				.subscribe(new Consumer<Permission>() {
					@Override
					public void accept(@NonNull Permission permission) throws Exception {
						mChoosePhoto.dismiss();
						// When not granted, a true rationale flag means the user denied but can be
						// asked again. When it is false, the request was refused without a prompt,
						// for example after "don't ask again".
						if(permission.granted){
							showCameraPreview();
						}else if(permission.shouldShowRequestPermissionRationale){
							Toast.makeText(EditInfoActivity.this,"需要打开权限，才能使用该功能",Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(EditInfoActivity.this,"不允许",Toast.LENGTH_SHORT).show();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						// Logs only the throwable's cause, which may be null for an error raised
						// directly.
						Log.e(TAG, "onError", throwable.getCause());
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
						Log.e(TAG, "OnComplete");
					}
				});
		RxView.clicks(mFromGallery)
				.compose(rxPermissions.ensureEach(Manifest.permission.READ_EXTERNAL_STORAGE))
				.subscribe(new Consumer<Permission>() {
					@Override
					public void accept(@NonNull Permission permission) throws Exception {
						mChoosePhoto.dismiss();
						if(permission.granted){
							showGalleryPreview();
						}else if(permission.shouldShowRequestPermissionRationale){
							Toast.makeText(EditInfoActivity.this,"需要打开权限，才能使用该功能",Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(EditInfoActivity.this,"不允许",Toast.LENGTH_SHORT).show();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Log.e(TAG, "onError", throwable.getCause());
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
						Log.e(TAG, "OnComplete");
					}
				});

	}

	@Override
	protected void doMoreInOnCreate() {
		// info is the application's own UserInfo object, so successful edits change the copy other
		// screens read even before onBackPressed stores it.
		info = MyApplication.getInstance().getUserInfo();

		initUserInfo();
	}

	private void initAppBar() {
		mAppBarTitle.setText("编辑资料");
		mAppBarMore.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {

		// One handler serves the row clicks that open dialogs and the buttons inside each dialog.
		// The row and button ids must stay distinct across the inflated layouts for this switch to
		// route correctly.
		switch (v.getId()) {
			case R.id.navigation_back:
				onBackPressed();
				break;
			case R.id.ll_name:
				// Prefills the current nickname and selects it all, so typing replaces it instead
				// of appending.
				nickName.setText(info.userName);
				nickName.selectAll();
				mNameSelector.show();
				break;
			case R.id.rl_head:
				mChoosePhoto.show();
				break;
			case R.id.edit_head:
				List<Img> imgs = new ArrayList<>();
				// Builds a one-item list from the current avatar and its thumbnail and opens
				// PhotoReviewActivity at position 0.
				imgs.add(new Img(0,MyApplication.getInstance().getUserInfo().avatar,MyApplication.getInstance().getUserInfo().avatarThumb));
				Intent intent=new Intent(this,PhotoReviewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putParcelableArrayList("Img",(ArrayList<? extends Parcelable>) imgs);
				bundle.putInt("Position",0);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.ll_sex:
				// Gender is kept as a label. Any value other than "男" checks the female button.
				if(info.gender.equals("男")){
					male.setChecked(true);
					female.setChecked(false);
				}else{
					male.setChecked(false);
					female.setChecked(true);
				}
				mSexSelector.show();
				break;
			case R.id.ll_birthday:
				// The chosen date does not come back here; it arrives in the OnTimePickerListener
				// registered in bindEvent.
				TimePickerDialog.getInstance().showTimePicker(this, Long.parseLong("315507600000"), System.currentTimeMillis());
				break;
			case R.id.ll_address:
				mAreaSelector.show();
				break;
			case R.id.ll_relationship:
				mSelRelationshipView.show();
				break;
			case R.id.ll_sign:
				mEditSign.setText(info.userIntro);
				mEditSign.selectAll();
				mSignSelector.show();
				break;
			case R.id.address_cancel:
				mAreaSelector.dismiss();
				break;
			case R.id.address_confirm:
				mAreaSelector.dismiss();
				showProgressDialog("正在操作...请稍后...");
				// The stored address is the two selected spinner items joined by one space, e.g.
				// province "A" and city "B" give "A B".
				String address=mProvinceSpinner.getSelectedItem().toString()+" "+mCitySpinner.getSelectedItem().toString();
				editUserInfo(USER_ADDRESS, address);
				break;
			case R.id.name_cancel:
				mNameSelector.dismiss();
				break;
			case R.id.name_confirm:
				// The nickname is trimmed and the dialog closes either way. A blank name only
				// shows a toast and sends no request.
				String name = nickName.getText().toString().trim();
				mNameSelector.dismiss();
				if (TextUtils.isEmpty(name)) {
					showShortToast("昵称不能为空");
				} else {
					showProgressDialog("正在操作...请稍后...");
					editUserInfo(USER_NAME, name);
				}
				break;
				//个人介绍
			case R.id.sign_cancel:
				mSignSelector.dismiss();
				break;
			case R.id.sign_confirm:
				mSignSelector.dismiss();
				showProgressDialog("正在操作...请稍后...");
				// The intro is sent untrimmed and may be empty, which clears it on success.
				String sign = mEditSign.getText().toString();
				editUserInfo(USER_INTRO, sign);
				break;
			//关系选择
			case R.id.sel_relationship_cancel:
				mSelRelationshipView.dismiss();
				break;
			case R.id.sel_relationship_save:
				mSelRelationshipView.dismiss();
				showProgressDialog("正在操作...请稍后...");
				// The displayed values are the relationship array itself, so the loop finds the
				// index the picker already shows. For example, value 3 reads "兄弟姐妹" and sets 3
				// again.
				String[] values= mRelationship.getDisplayedValues();
				sectionsName=values[mRelationship.getValue()];
				for(int i=0;i<relationship.length;i++){
					if(relationship[i].equals(sectionsName)){
						mRelationship.setValue(i);
					}
				}
				editUserInfo(USER_RELATION,sectionsName);
				break;
			case R.id.male:
				mSexSelector.dismiss();
				showProgressDialog("正在操作...请稍后...");
				// Gender goes to the server as "1" for male and "2" for female; the success branch
				// maps "1" back to "男" and anything else to "女".
				editUserInfo(USER_GENDER, String.valueOf(1));
				break;
			case R.id.female:
				mSexSelector.dismiss();
				showProgressDialog("正在操作...请稍后...");
				editUserInfo(USER_GENDER, String.valueOf(2));
				break;
		}
	}

	private void showCameraPreview() {
		getPhotoFromCamera();
	}

	private void showGalleryPreview() {
		getPhotoFromGallery();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		// Results for request codes 0 and 1 carry the chosen image's URI in the intent data. Only
		// the code 1 branch checks that data and its URI are non-null before reading it.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			uri = data.getData();
			LogUtils.d(TAG, uri.toString());
		}

		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			uri = data.getData();
			LogUtils.d(TAG, uri.toString());
		}
		// The camera result carries no URI here. The file path is rebuilt from imageName with the
		// same storage-state test as getPhotoFromCamera, so the test must give the same answer
		// both times or the path points elsewhere.
		if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
			String path = null;
			// 拍照保存的文件路径
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
			} else {
				path = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
			}
			LogUtils.d(TAG, path);
			File file=new File(path);
			uri=Uri.fromFile(file);
			LogUtils.d(TAG, uri.toString());
		}

		// Any URI from the three branches starts one upload. The progress dialog can be cancelled,
		// and it is dismissed by onCancel, onFailed, or, after onComplete, by editUserInfo's
		// response.
		if(uri!=null) {
			showProgressDialog("上传中，请稍候...");
			mProgressDialog.setCancelable(true);
			UploadPhotoTask task = new UploadPhotoTask(this, 100, uri, USER_AVATAR,
					new UploadPhotoTask.OnPicUploadedListener() {
						@Override
						public void onProgress(int progress) {

						}

						@Override
						public void onComplete(int position, String url, String key) {

							// tempUrl is set as soon as the upload finishes, before the server
							// accepts the avatar change, so back posts it even if that update
							// later fails.
							tempUrl = url;
							editUserInfo(USER_AVATAR, url);
						}

						@Override
						public void onCancel() {
							dismissProgressDialog();

						}

						@Override
						public void onFailed() {
							showShortToast(getString(R.string.network_error));
							dismissProgressDialog();
						}
					});
			task.upload();
		}
	}

	@Override
	public void onBackPressed() {

		// The name and intro in the event come from the labels, which change only after a
		// successful update, so they carry server-accepted values.
		userSp.setUserInfo(info);
		MyApplication.getInstance().setUserInfo(info);
		Bundle bundle=new Bundle();
		bundle.putString("head",tempUrl);
		bundle.putString("intro",mSign.getText().toString());
		bundle.putString("name",mName.getText().toString());
		EventBus.getDefault().post(new BaseEvent("EditInfoActivity", BaseAction.EDIT_INFO, bundle));
		super.onBackPressed();
	}

	/**
	 * 省份下拉框
	 */
	private void initProvinceSpinner() {
		// If the area database returns null, no adapter is set and the province spinner stays
		// empty.
		provinces = mAreaDao.getAreasProvince();
		if (provinces != null) {
			provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinces);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mProvinceSpinner.setAdapter(provinceAdapter);
		}
	}

	private void initCitySpinners(String province) {
		// Replaces the city adapter each time, so the city spinner always lists only the given
		// province's cities; a null result leaves the previous list.
		cities = mAreaDao.getAreasCity(province);
		if (cities != null) {
			cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mCitySpinner.setAdapter(cityAdapter);
		}
	}

	private void initUserInfo() {
		// Shows the thumbnail URL at 150 by 150 with the default avatar as placeholder; after an
		// avatar update the full URL is shown instead.
		VolleyImageLoader.getInstance(this).showImage(mHead, info.avatarThumb, R.drawable.default_avatar, 150, 150);
		mName.setText(info.userName);
		if (info.gender.equals("男")) {
			edit_sex.setText("男");
		} else {
			edit_sex.setText("女");
		}
		// Birthday is stored as a long and turned back into display text through its string form.
		mBirthday.setText(DateUtils.getStrTime(String.valueOf(info.birthday)));
		mAddress.setText(info.address);
		editRelationship.setText(info.userRelation);
		// If no label equals the saved relationship, the picker keeps the default index set in
		// initialization.
		for(int i=0;i<relationship.length;i++){
			if(relationship[i].equals(info.userRelation)){
				mRelationship.setValue(i);
			}
		}
		mSign.setText(info.userIntro);
	}


	/**
	 * Sends one field change to the server as a POST and applies it locally only on success. where
	 * must be one of the key constants, and value is what gets stored. Callers show the progress
	 * dialog first; both response paths dismiss it.
	 */
	private void editUserInfo(final String where, final String value) {

		String url = "https://203.0.113.10:8693/v9/user/editUserInfo";
		HashMap<String, String> params = new HashMap<>();

		// Each request carries the application's session credentials and user id along with the
		// field key and new value.
		params.put("sign", "YOUR_API_SIGN");
		params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
		params.put("sess_id", MyApplication.getInstance().getSeesId());
		params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
		params.put("modify", where);
		params.put("value", value);

		LogUtils.d(TAG, "modify=" + where);

		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG, response);
				dismissProgressDialog();
				ResponseResult responseResult = new ResponseResult(response);
				// On success only the field named by where is updated, in both info and its label.
				// On failure the server's error text is shown and nothing local changes.
				if (responseResult.isReqSuccess()) {
					switch (where) {
						case USER_AVATAR:
							info.avatar = value;
							VolleyImageLoader.getInstance(EditInfoActivity.this).showImage(mHead, info.avatar, R.drawable.default_avatar, 150, 150);
							break;
						case USER_NAME:
							info.userName = value;
							mName.setText(value);
							break;
						case USER_GENDER:
							// Reverses the gender code from the male and female clicks: "1"
							// becomes "男", any other value "女".
							if(value.equals("1")){
								info.gender="男";
								edit_sex.setText("男");
							}else {
								info.gender="女";
								edit_sex.setText("女");
							}
							break;
						case USER_ADDRESS:
							info.address = value;
							mAddress.setText(value);
							break;
						case USER_BIRTH:
							// The value comes from DateUtils.getTime in the picker callback and
							// must parse as a long.
							info.birthday=Long.parseLong(value);
							mBirthday.setText(DateUtils.getStrTime(value));
							break;
						case USER_RELATION:
							info.userRelation=value;
							editRelationship.setText(value);
							break;
						case USER_INTRO:
							info.userIntro=value;
							mSign.setText(value);
							break;
						case USER_TREAT:
							break;
						case USER_ILL:
							break;
						default:
							break;
					}

				} else {
					LogUtils.w(TAG, "" + responseResult.getErrorCode());
					showShortToast(responseResult.getErrorData());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
				dismissProgressDialog();
				showShortToast(getString(R.string.network_error));

			}
		});
		// Volley delivers the response callbacks on the main thread, so they can touch the views
		// directly.
		VolleyController.getInstance(this).addToQueue(request);
	}


	/**
	 * 从相册获取图片
	 */
	private void getPhotoFromGallery() {
		// Any failure to start the gallery pick is only logged; the user gets no message.
		try {
			IntentHelper.pickPhotoFromGallery(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(TAG, "getPhotoFromGalleryFailed");
		}
	}

	/**
	 * 拍照并获取图片
	 */
	private void getPhotoFromCamera() {
		// The file name is the current time in milliseconds plus ".jpg", e.g. "<millis>.jpg", kept
		// in imageName for onActivityResult.
		imageName = System.currentTimeMillis() + ".jpg";
		String path = null;
		// Uses external cache when storage is mounted and internal cache otherwise;
		// onActivityResult repeats this choice to find the file.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = FileUtils.getExternalCacheDir(this) + File.separator;
		} else {
			path = FileUtils.getInternalCacheDir(this) + File.separator;
		}
		IntentHelper.takePhoto(this, path, imageName,CAMERA_CODE);
	}

}
