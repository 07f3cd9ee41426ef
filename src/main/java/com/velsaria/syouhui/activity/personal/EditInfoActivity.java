/*
 * Profile-editing screen that loads the signed-in user's data from the server, fills the display
 * rows and the inputs of its bottom-sheet dialogs, and sends each confirmed change back as a
 * single field through editUserInfo. Each row opens its own dialog, and each confirm button posts
 * one "modify"/"value" pair and updates the row at once, without waiting for the reply. The avatar
 * path runs from the source dialog to a gallery or camera intent, then onActivityResult resolves a
 * Uri, shows a downsampled preview, uploads with UploadPhotoTask and posts the returned URL.
 * initialization and bindEvent use the views and dialogs assigned in findViews, so findViews must
 * run before both.
 */
package com.velsaria.syouhui.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.person.PicActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.BitmapUtils;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.UriUtils;
import com.studio.jframework.widget.CircleImageView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "EditInfoActivity";

    /**
     * Field names sent as the "modify" parameter of editUserInfo; USER_AVATAR is also handed to
     * UploadPhotoTask as its key argument.
     */
    private static final String USER_AVATAR = "user_avatar";
    private static final String USER_NAME = "user_name";
    private static final String USER_BIRTH = "user_birth";
    private static final String USER_ADDRESS = "user_address";
    private static final String USER_GENDER = "user_gender";
    private static final String USER_INTRO = "user_intro";
    private static final String USER_ILL = "user_ill";
    private static final String USER_TREAT = "user_treat";

    /**
     * Birthday in milliseconds since the epoch, set either from the server's seconds value times
     * 1000 or from the date confirmed in the picker.
     */
    private long birthdayTime;
    /**
     * File name of the pending camera photo, created in getPhotoFromCamera and read in
     * onActivityResult to rebuild the photo's path.
     */
    private String imageName;

    /**
     * Last profile parsed from the server; stays null until getPersonInfo succeeds, and the avatar
     * viewer is not opened while it is null.
     */
    UserInfo info;
    /**
     * Result code that onBackPressed always returns to the caller.
     */
    public static final int RESULT_CODE = 321;
    /**
     * Request code passed to IntentHelper.takePhoto and matched in onActivityResult to recognise
     * the camera result.
     */
    private static final int CAMERA_CODE = 1245;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private CircleImageView mHead;
    private TextView mName;
    private TextView mBirthday;
    private TextView mAddress;
    private TextView mSign;
    private Dialog mChoosePhoto;
    private TextView mFromGallery;
    private TextView mFromCamera;
    private Dialog mNameSelector;
    private EditText nickName;
    private Button nameCancel;
    private Button nameConfirm;
    private Dialog mSexSelector;
    private RadioButton male;
    private RadioButton female;
    private Dialog mBirthdaySelector;
    private DatePicker birthDatePicker;
    private Button birthCancel;
    private Button birthConfirm;
    private Dialog mAreaSelector;
    private Dialog mSelRelationshipView;
    private AppCompatSpinner mProvinceSpinner;
    private AppCompatSpinner mCitySpinner;
    private Button addressCancel;
    private Button addressConfirm;
    private Button mSelRelationshipCancle;
    private Button mSelRelationshipComfirm;
    private NumberPicker mRelationship;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private AreaDao mAreaDao;

    private RelativeLayout rHead;
    private LinearLayout lName;
    private LinearLayout lBirthday;
    private LinearLayout lAddress;
    //服务器上返回的头像
    private String avatar;

    private String[] provinces = null;
    private String[] cities = null;
    /**
     * Starts at -1 so the first province selection at any position counts as a change and reloads
     * the city list.
     */
    private int provicePosition = -1;
    private int cityPosition = -1;

    //有关我的关系
    private LinearLayout llRelationship;
    //我的签名
    private LinearLayout llSign;
    //我的关系
    private TextView editRelationship;
    private Dialog mSignSelector;
    private EditText mEditSign;
    private Button signCancel;
    private Button signConfirm;
    private TextView edit_sex;
    private LinearLayout llsex;


    //sharepreference获取所用到的信息
    private UserSharePreference userSp;

    /**
     * Relationship label last confirmed in the relationship dialog.
     */
    String sectionsName;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        // Returns false without reading savedState; imageName is restored separately in
        // onRestoreInstanceState.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name across recreation, so that if the activity is rebuilt while
        // the camera app is in front, the result handler can still locate the photo.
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
        llRelationship = (LinearLayout) findViewById(R.id.ll_relationship);
        llSign = (LinearLayout) findViewById(R.id.ll_sign);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mHead = (CircleImageView) findViewById(R.id.edit_head);
        mName = (TextView) findViewById(R.id.edit_name);
        mBirthday = (TextView) findViewById(R.id.edit_birthday);
        mAddress = (TextView) findViewById(R.id.edit_address);
        mSign = (TextView) findViewById(R.id.edit_sign);
        edit_sex = (TextView) findViewById(R.id.edit_sex);
        editRelationship = (TextView) findViewById(R.id.edit_relationship);

        rHead = (RelativeLayout) findViewById(R.id.rl_head);
        llsex = (LinearLayout) findViewById(R.id.ll_sex);
        lName = (LinearLayout) findViewById(R.id.ll_name);
        lBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        lAddress = (LinearLayout) findViewById(R.id.ll_address);

        LayoutInflater inflater = LayoutInflater.from(this);

        // Each dialog wraps a freshly inflated view, and its buttons and inputs are looked up on
        // that view so bindEvent can attach listeners to them later.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mChoosePhoto = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mFromGallery = (TextView) dialogView.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView) dialogView.findViewById(R.id.get_from_camera);

        View nameView = inflater.inflate(R.layout.dialog_edit_nickname, null);
        mNameSelector = DialogCreator.createNormalDialog(this, nameView, DialogCreator.Position.BOTTOM);
        nickName = (EditText) nameView.findViewById(R.id.edit_name);
        nameCancel = (Button) nameView.findViewById(R.id.name_cancel);
        nameConfirm = (Button) nameView.findViewById(R.id.name_confirm);

        View sexView = inflater.inflate(R.layout.view_sex_selector, null);
        mSexSelector = DialogCreator.createNormalDialog(this, sexView, DialogCreator.Position.BOTTOM);
        male = (RadioButton) mSexSelector.findViewById(R.id.male);
        female = (RadioButton) mSexSelector.findViewById(R.id.female);

        View birthView = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mBirthdaySelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);


        View areaView = inflater.inflate(R.layout.dialog_area_selector, null);
        mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);
        mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
        addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
        addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);

        // 选择我的关系
        View mSelRelationship = inflater.inflate(R.layout.dialog_edit_relationship_view, null);
        mSelRelationshipView = DialogCreator.createNormalDialog(this, mSelRelationship, DialogCreator.Position.BOTTOM);
        mRelationship = (NumberPicker) mSelRelationship.findViewById(R.id.relationship_name);
        mSelRelationshipCancle = (Button) mSelRelationship.findViewById(R.id.sel_relationship_cancel);
        mSelRelationshipComfirm = (Button) mSelRelationship.findViewById(R.id.sel_relationship_save);


        // 个性签名
        View signView = inflater.inflate(R.layout.dialog_edit_signature, null);
        mSignSelector = DialogCreator.createNormalDialog(this, signView, DialogCreator.Position.BOTTOM);
        mEditSign = (EditText) signView.findViewById(R.id.edit_sign);
        signCancel = (Button) signView.findViewById(R.id.sign_cancel);
        signConfirm = (Button) signView.findViewById(R.id.sign_confirm);






    }

    @Override
    protected void initialization() {
        userSp = new UserSharePreference(this);
        initAppBar();
        mAreaDao = new AreaDao(getApplicationContext());
        initProvinceSpinner();
        // Right after the adapter is set, the spinner's selected position is the first province,
        // so the city list is filled for it before any selection listener exists.
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);

        // Caps the picker at the current moment so a future date cannot be chosen as a birthday.
        birthDatePicker.setMaxDate(System.currentTimeMillis());

        // The picker value is an index into this array, and the label at that index is what gets
        // sent and shown, so the order here fixes which label each value means.
        String[] relationship = {"本人","夫妻","子女","兄弟姐妹","父母","朋友","其他"};

        // Displayed values are set before the range; the range 0 to length-1 then matches the
        // array indexes, and setValue(2) preselects the third label.
        mRelationship.setDisplayedValues(relationship);
        mRelationship.setMinValue(0);
        mRelationship.setMaxValue(relationship.length - 1);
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


        // Each source button launches its intent first and then closes the chooser; the picked
        // image comes back in onActivityResult.
        mFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFromGallery();
                mChoosePhoto.dismiss();
            }
        });
        mFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFromCamera();
                mChoosePhoto.dismiss();
            }
        });
        nameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameSelector.dismiss();
            }
        });
        nameConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nickname shows a toast and leaves the dialog open; otherwise the
                // request is sent and the label changes right away, so a failed request only
                // produces a toast and the label keeps the new name.
                String nick = nickName.getText().toString();
                if (TextUtils.isEmpty(nick)) {
                    showShortToast("昵称不能为空");
                } else {
                    editUserInfo(USER_NAME, nick);
                    mNameSelector.dismiss();
                    mName.setText(nick);
                }
            }
        });

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server receives gender as the code "1" (male) or "2" (female), while the
                // label and the shared preference store the Chinese character.
                editUserInfo(USER_GENDER, "1");
                mSexSelector.dismiss();
                edit_sex.setText("男");
                userSp.setUserGender("男");
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUserInfo(USER_GENDER, "2");
                mSexSelector.dismiss();
                edit_sex.setText("女");
                userSp.setUserGender("女");
            }
        });


        mSelRelationshipCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelRelationshipView.dismiss();

            }
        });

        mSelRelationshipComfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker value indexes the displayed labels; for example, value 2 selects
                // "子女", which is posted under the field name "relationship".
                String[] a = mRelationship.getDisplayedValues();
                sectionsName = a[mRelationship.getValue()];

                editUserInfo("relationship",sectionsName);

                editRelationship.setText(sectionsName);

                mSelRelationshipView.dismiss();

            }
        });


        //生日选择-取消按钮
        birthCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBirthdaySelector.dismiss();

            }
        });

        //生日选择-确定按钮
        birthConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, hence +1; for example, year 1990, month index
                // 4 and day 9 give "1990-5-9", which the "yyyy-M-d" pattern parses.
                String bir = birthDatePicker.getYear() + "-" + (birthDatePicker.getMonth() + 1) + "-" + birthDatePicker.getDayOfMonth();

                LogUtils.d(TAG, bir);

                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-M-d");//设置日期格式
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy年M月d日");

                try {
                    Date date1 = df1.parse(bir);
                    // The server gets whole seconds (getTime()/1000), while birthdayTime keeps the
                    // milliseconds; the date is parsed in the default time zone as local midnight,
                    // and df2 shows it as "1990年5月9日".
                    String timeStamp = String.valueOf((date1.getTime()) / 1000);
                    birthdayTime = date1.getTime();
                    LogUtils.d(TAG, timeStamp);
                    editUserInfo(USER_BIRTH, timeStamp);
                    mBirthday.setText(df2.format(date1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing fails, in which case nothing is sent and the label is
                // left unchanged.
                mBirthdaySelector.dismiss();
            }
        });

        //地区选择-取消按钮
        addressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAreaSelector.dismiss();
            }
        });
        //地区选择的确定按钮
        addressConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is sent and shown as the province and city names joined by one
                // space, for example a province "A" and city "B" give "A B".
                String province = mProvinceSpinner.getSelectedItem().toString();
                String city = mCitySpinner.getSelectedItem().toString();
                String address = province + " " + city;
                editUserInfo(USER_ADDRESS, address);
                mAreaSelector.dismiss();
                mAddress.setText(address);
            }
        });

        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reloading only on a real change avoids replacing the city adapter, which would
                // reset the city choice whenever the same province is reported again.
                if (position != provicePosition) {
                    provicePosition = position;
                    String province = provinces[provicePosition];
                    initCitySpinners(province);
                    // Read after initCitySpinners has swapped in the new adapter, so it reflects
                    // the new list's selection rather than the old one.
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
                // Tracks the chosen city; the confirm button reads the spinner's selected item
                // directly.
                cityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        //选择我的关系
        llRelationship.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelRelationshipView.show();
            }
        });


        //编辑个性签名
        llSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSignSelector.show();
            }
        });

        //编辑个性签名的取消按钮
        signCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSignSelector.dismiss();

            }
        });
        //编辑个性签名的确定按钮
        signConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the nickname, an empty signature is accepted and sent.
                String sign = mEditSign.getText().toString();
                editUserInfo(USER_INTRO, sign);
                mSignSelector.dismiss();
                mSign.setText(sign);
            }
        });




    }

    /**
     * Starts the profile request; its response writes into the views and dialog inputs assigned in
     * findViews.
     */
    @Override
    protected void doMoreInOnCreate() {
        //获取个人信息
        getPersonInfo();
    }

    //设置标题名称
    private void initAppBar() {
        mAppBarTitle.setText("编辑资料");
        // INVISIBLE hides the menu icon but keeps its space, so the title's position is unchanged.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }


    /**
     * Handles only the views registered with this in bindEvent; the relationship and signature
     * rows and all dialog buttons have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back: //返回布局
                onBackPressed();
                break;
            case R.id.rl_head://头像设置事件
                mChoosePhoto.show();
                break;
            case R.id.edit_head:
                // Until the profile has loaded there is no avatar URL to pass, so the full-size
                // viewer is not started.
                if (info == null) break;
                Intent intent2=new Intent(EditInfoActivity.this,PicActivity.class);
                intent2.putExtra("pic",info.getAvatar());
                startActivity(intent2);
                break;
            case R.id.ll_name: //昵称设置事件
                mNameSelector.show();
                break;
            case R.id.ll_sex:  //性别设置事件
                mSexSelector.show();
                break;
            case R.id.ll_birthday: //生日设置事件
                mBirthdaySelector.show();
                break;
            case R.id.ll_address: //地区设置事件
                mAreaSelector.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // Request codes 0 and 1 both take the picked image's Uri from the returned intent; for
        // code 1 it is taken only when the intent and its Uri are present.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            uri = data.getData();
            LogUtils.d(TAG, uri.toString());
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            uri = data.getData();
            LogUtils.d(TAG, uri.toString());
        }
        //相机拍照部分开始处理
        if (requestCode == CAMERA_CODE && resultCode == Activity.RESULT_OK) {
            String imagePath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                imagePath = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
            } else {
                imagePath = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
            }
            LogUtils.d(TAG, imagePath);
            File file = new File(imagePath);
            uri = Uri.fromFile(file);
            LogUtils.d(TAG, uri.toString());
        }

        // Any of the three branches that produced a Uri leads here: a preview decoded with
        // sampling for about 100x100 goes into the avatar view before the upload starts.
        if (uri != null) {
            Bitmap stamp = BitmapUtils.decodeSampledBitmapFromPath(UriUtils.getRealPathFromURI(this, uri), 100, 100);
            mHead.setImageBitmap(stamp);
            showProgressDialog("上传中，请稍候...");
            // Set cancelable so the user can close the progress dialog; the onCancel callback
            // below does nothing.
            mProgressDialog.setCancelable(true);

            Log.d("cccc", uri + "");

            // When the upload completes, the progress dialog is closed, the returned URL is kept
            // in avatar and then posted as the user_avatar field.
            UploadPhotoTask task = new UploadPhotoTask(this, 100, uri, USER_AVATAR, new UploadPhotoTask.OnPicUploadedListener() {
                @Override
                public void onComplete(int id, String url, String key) {
                    dismissProgressDialog();
                    avatar = url;
                    editUserInfo(USER_AVATAR, url);
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onCancel() {
                }
            });
            task.upload();
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit reports RESULT_CODE with an empty intent, whether or not anything was edited.
        Intent data = new Intent();
        setResult(RESULT_CODE, data);
        finish();
    }

    //初始化省区
    private void initProvinceSpinner() {
        // When the DAO returns null, no adapter is set and the province spinner stays empty.
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    //初始化市区
    private void initCitySpinners(String province) {
        // When the DAO returns null for a province, the previous city adapter stays in place.
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    //获取个人信息
    private void getPersonInfo() {
        // POSTs the signature, app token, session id and user id; only the parameter names are
        // written to the log.
        String url = "https://203.0.113.10:8693/v3/user/showUserInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        // 只记录参数名，不记录会话凭据
        LogUtils.d(TAG, params.keySet().toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                // On success the profile is parsed into info, and every row and dialog input is
                // filled from it.
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    info = UserInfo.getEntity(data);
                    // The thumbnail is loaded only when present; otherwise the avatar view keeps
                    // its current image.
                    if (!TextUtils.isEmpty(info.getAvatarThumb())) {
                        VolleyImageLoader.getInstance(EditInfoActivity.this).showImage(mHead, info.getAvatarThumb(), R.drawable.default_avatar, 100, 100);
                    }
                    mName.setText(info.getUserName());
                    nickName.setText(info.getUserName());
                    mAddress.setText(info.getAddress());


                    // Any gender other than "男", including an empty value, is shown and stored as
                    // "女" and checks the female button.
                    if (info.getGender().equals("男")) {
                        edit_sex.setText("男");
                        userSp.setUserGender("男");
                        male.setChecked(true);
                    } else {
                        edit_sex.setText("女");
                        userSp.setUserGender("女");
                        female.setChecked(true);
                    }
                    mEditSign.setText(info.getUserIntro());
                    mSign.setText(info.getUserIntro());

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    // The server sends seconds, so it is multiplied by 1000; the "MM"/"dd" pattern
                    // pads the day and month (for example "1990年05月09日"), whereas a date confirmed
                    // in the picker shows as "1990年5月9日".
                    birthdayTime = info.getBirthday()*1000L;
                    Date date = new Date(birthdayTime);
                    String birthday = sdf.format(date);
                    mBirthday.setText(birthday);

                    try {
                        // Relationship is read straight from the raw JSON; if the key is missing,
                        // the exception is printed and the label keeps its previous text.
                        String relationShip = data.getString("relationship");
                        editRelationship.setText(relationShip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The server's error code is logged and a generic load-failed toast is shown.
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                    showShortToast(getString(R.string.load_failed));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures such as timeouts or no connection end up here and show a
                // network-error toast.
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //设置个人信息
    private void editUserInfo(String where, String value) {
        // Posts one field per call: "modify" names the field and "value" carries the new content.
        String url = "https://203.0.113.10:8693/v3/user/editUserInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("modify", where);
        params.put("value", value);
        // 只记录参数名，不记录会话凭据
        LogUtils.d(TAG, params.keySet().toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                // Success is ignored; on failure the server's error text is toasted, with no retry
                // and no rollback of the row that was already updated.
                if (!responseResult.isReqSuccess()) {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                    showShortToast(responseResult.getErrorData());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    private void getPhotoFromGallery() {
        try {
            // Any exception from launching the gallery is only printed and logged, and the user
            // sees nothing.
            IntentHelper.pickPhotoFromGallery(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "getPhotoFromGalleryFailed");
        }
    }


    private void getPhotoFromCamera() {
        // The current time in milliseconds serves as the file name, and it is stored in the field
        // so the result handler and the saved state can find the photo.
        imageName = System.currentTimeMillis() + ".jpg";
        String imagePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imagePath = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            imagePath = FileUtils.getInternalCacheDir(this) + File.separator;
        }
        // The directory chosen here must match the one rebuilt in onActivityResult, which repeats
        // the same external-storage check.
        IntentHelper.takePhoto(this, imagePath, imageName, CAMERA_CODE);
    }
}
