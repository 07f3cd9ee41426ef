/*
 * Collects a registering user's gender, name, birthday, area and relationship through three bottom
 * dialogs, saves the values in RegisterSharePreference and posts them to a register endpoint. A
 * successful post opens MainActivity in a cleared task. When the activity starts and no default
 * group IDs are stored, it first fetches them and sends one join request per ID. initialization
 * and bindEvent use the views looked up in findViews, so findViews must run before them. The
 * province and city spinners share the position fields, so the city list is rebuilt only when the
 * province really changes.
 */
package com.velsaria.syouhui.activity.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectNameActivity extends BaseActivity {
    private static final String TAG = "SelectNameActivity";
    private Button mSave;
    private TextView mArea;
    private Button mAppBarBtn;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private DatePicker birthDatePicker;
    private Dialog mDateSelector, mAreaSelector;
    private NumberPicker mRelationship;
    private Button mSelRelationshipCancle, mSelRelationshipComfirm;
    private LinearLayout llWoman, llMan;
    private Dialog mSelRelationshipView;
    private RelativeLayout rlBirthday, rlArea, rlRelationship;
    /**
     * Stays 0 until one of the two gender rows is tapped; the finish button refuses to submit
     * while it is 0, and each tap also copies the value into regSp.
     */
    int gender = 0;//0代表未选择 1:男 2:女
    private EditText etName;
    private Button birthCancel, birthConfirm;
    private TextView mbirthday, editRelationship;
    private AppCompatSpinner mProvinceSpinner, mCitySpinner;
    private RegisterSharePreference regSp;
    private AppSharePreference appSp;
    private Button addressCancel, addressConfirm;
    private String[] provinces = null;
    private String[] cities = null;
    private ArrayAdapter<String> provinceAdapter, cityAdapter;
    /**
     * -1 matches no real spinner position, so the first selection callback for position 0 is not
     * treated as a repeat and always rebuilds the city list.
     */
    private int provicePosition = -1;
    private int cityPosition = -1;
    private String UploadDate;
    private long Time;
    /**
     * Label last confirmed in the relationship dialog; null until that confirm button is pressed,
     * and it is what the finish button stores as the relationship.
     */
    String  sectionsName;
    private AreaDao mAreaDao;
    private ImageView mgril, mboy;
    private Button mnext;//下一步按钮
    private Button mpre;//上一步按钮

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returns false without reading the bundle.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_name);
        setSystemTintColor(R.color.green_65);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (Button) findViewById(R.id.navigation_btn);
        llWoman = (LinearLayout) findViewById(R.id.Sel_Woman);
        llMan = (LinearLayout) findViewById(R.id.Sel_Man);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        mnext= (Button) findViewById(R.id.next);
        mpre = (Button) findViewById(R.id.pre);
        mgril = (ImageView) findViewById(R.id.gril);
        mboy = (ImageView) findViewById(R.id.boy);
        etName = (EditText) findViewById(R.id.edit_name);
        mArea = (TextView) findViewById(R.id.edit_area);
        rlRelationship = (RelativeLayout) findViewById(R.id.rl_relationship);
        // Each dialog is inflated without a parent and built once here; the click handlers only
        // show and dismiss these same instances, so picker state carries over between openings.
        LayoutInflater inflater = LayoutInflater.from(this);
        View birthView = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);
        mbirthday = (TextView) findViewById(R.id.edit_birthday);

        View areaView = inflater.inflate(R.layout.dialog_area_selector, null);
        mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);
        mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
        addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
        addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);

        //选择与用户关系
        View mSelRelationship = inflater.inflate(R.layout.dialog_edit_relationship_view, null);
        mSelRelationshipView = DialogCreator.createNormalDialog(this, mSelRelationship, DialogCreator.Position.BOTTOM);
        mRelationship = (NumberPicker) mSelRelationship.findViewById(R.id.relationship_name);
        mSelRelationshipCancle = (Button) mSelRelationship.findViewById(R.id.sel_relationship_cancel);
        mSelRelationshipComfirm = (Button) mSelRelationship.findViewById(R.id.sel_relationship_save);
        editRelationship = (TextView) findViewById(R.id.edit_relationship);

        mSave = (Button) findViewById(R.id.btn_save);

    }

    @Override
    protected void initialization() {
        initAppBar();
        regSp = new RegisterSharePreference(this);
        appSp = new AppSharePreference(this);
        mgril.setImageResource(R.drawable.choicegirl);
        // Limits the birthday picker to today or earlier.
        birthDatePicker.setMaxDate(System.currentTimeMillis());
        mboy.setImageResource(R.drawable.choiceboy);
        // The picker works on indexes 0 to 6, shown through these labels; the confirm handler maps
        // the chosen index back to its label.
        final String[] relationship = new String[]{"本人", "夫妻", "子女", "兄弟姐妹", "父母", "朋友", "其他"};
        mRelationship.setDisplayedValues(relationship);
        mRelationship.setMinValue(0);
        mRelationship.setMaxValue(relationship.length - 1);
        // Preselects the third label.
        mRelationship.setValue(2);

        // AreaDao must return a non-null, non-empty province array here, because the spinner's
        // selected position (0 right after setAdapter) is used directly as an index into it.
        mAreaDao=new AreaDao(getApplicationContext());
        initProvinceSpinner();
        // Fills the city spinner for the first province before any selection callback fires.
        String province=provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);
        birthDatePicker.setMaxDate(System.currentTimeMillis());
    }

    private void initAppBar() {
        mAppBarTitle.setText("个人资料");
        mAppBarMore.setVisibility(View.GONE);
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("完成");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelector.show();
            }
        });
        birthCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateSelector.dismiss();
            }
        });
        rlArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAreaSelector.show();
            }
        });

        birthConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months are 0-based, so 1 is added; picking year 2001, month index 2
                // and day 5 gives "2001-3-5".
                int year = birthDatePicker.getYear();
                int month = birthDatePicker.getMonth() + 1;
                int day = birthDatePicker.getDayOfMonth();
                String DateTime = year + "-" + month + "-" + day;
                // sdf reads the unpadded text and sdf2 writes it padded: "2001-3-5" becomes
                // "2001-03-05".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sdf.parse(DateTime);
                    UploadDate = sdf.format(date);
                    String timeStamp = String.valueOf(date.getTime() / 1000);
                    Time = date.getTime();
                    // The padded yyyy-MM-dd form is what getTime later parses when the birthday is
                    // submitted.
                    mbirthday.setText(sdf2.format(date));
                    regSp.setBirthday(sdf2.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Dismissed even when parsing fails, leaving the earlier birthday text unchanged.
                mDateSelector.dismiss();
            }
        });
        llWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 2;
                regSp.setGender(gender);//girl
                mgril.setImageResource(R.drawable.choicegirl_press);
                mboy.setImageResource(R.drawable.choiceboy);
            }
        });
        llMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 1;
                regSp.setGender(gender);//boy
                mgril.setImageResource(R.drawable.choicegirl);
                mboy.setImageResource(R.drawable.choiceboy_press);
            }
        });
        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are read from the screen's text views, so a field counts as set once its
                // dialog has filled in the text.
                String name = etName.getText().toString();
                String bithday = mbirthday.getText().toString();
                String area = mArea.getText().toString();
                String relationship = editRelationship.getText().toString();
                // Checks run in this order and only the first failure is shown; the birthday is
                // optional and never blocks submission.
                if (gender==0){
                    showShortToast("请选择性别");
                }else if (TextUtils.isEmpty(name)) {
                    showShortToast("姓名不能为空");
                } else if (TextUtils.isEmpty(area)) {
                    showShortToast("地区不能为空");
                } else if (TextUtils.isEmpty(relationship)) {
                    showShortToast("与用户关系不能为空");
                } else {
                    // After the checks, name, area and relationship are known to be non-empty; the
                    // birthday is stored only when one was picked.
                    if (name != null && name.length() != 0)
                        regSp.setName(name);
                    if (bithday != null && bithday.length() != 0)
                        regSp.setBirthday(bithday);
                    if (area != null && area.length() != 0)
                        regSp.setAddress(area);
                    if (relationship != null && relationship.length() != 0)
                        regSp.setRelationship(sectionsName);
                    // The request reads name, gender and address back from regSp, so the stores
                    // above must happen first.
                    httpCommitUserInfo(bithday);
                }

            }
        });

        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the same province again returns early, so the city list and the
                // current city choice are not reset.
                if (position == provicePosition) {
                    return;
                }
                provicePosition = position;
                String province = provinces[provicePosition];
                // Setting a new city adapter moves the city selection back to the first entry, so
                // that position is recorded right away.
                initCitySpinners(province);
                cityPosition = mCitySpinner.getSelectedItemPosition();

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
        addressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAreaSelector.dismiss();
            }
        });
        addressConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current spinner items directly; province "A" and city "B" give the
                // area text "A B".
                String province=mProvinceSpinner.getSelectedItem().toString();
                String city=mCitySpinner.getSelectedItem().toString();
                String address=province+" "+city;
                mAreaSelector.dismiss();
                mArea.setText(address);
            }
        });
        rlRelationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSelRelationshipView.show();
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
                String displayedValues[] = mRelationship.getDisplayedValues();
                // getValue returns the index within 0 to 6, which picks the matching label from
                // the displayed values.
                sectionsName = displayedValues[mRelationship.getValue()];
                editRelationship.setText(sectionsName);
                mSelRelationshipView.dismiss();
            }
        });


    }

    @Override
    protected void doMoreInOnCreate() {
        // Marks registration as in progress; the flag is cleared only when the profile upload
        // succeeds.
        MyApplication.getInstance().setRegister(true);
        // Both IDs empty means the defaults were never fetched; a successful fetch stores both, so
        // later launches skip the request. The progress dialog shown here is dismissed by a failed
        // fetch or by a join response.
        if (regSp.getDefaultAddGroupId().equals("") && regSp.getDefaultGroupId().equals("")) {
            showProgressDialog("正在加载，请稍候...");
            //调用兴趣小组接口，注册后默认加入小组
            httpGetInterestGroup();
        }
    }

    /**
     * Posts the session values from appSp, then joins every default group returned in the
     * response.
     */
    private void httpGetInterestGroup() {
        String url = "https://203.0.113.1:8693/v3/view/getDefaultGroupIds";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", String.valueOf(appSp.getSessId()));
        params.put("user_id", String.valueOf(appSp.getUserId()));
        params.put("recommend", "1");
        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // The same group_ids string is saved under both keys, which is what the
                        // check in doMoreInOnCreate looks for.
                        regSp.setDefaultGroupId(data.getString("group_ids"));
                        regSp.setDefaultAddGroupId(data.getString("group_ids"));
                        String groupid = data.getString("group_ids");
                        // group_ids holds IDs joined by '-': "3-7" splits into "3" and "7" and
                        // sends two join requests, while "5" sends one.
                        if (groupid.contains("-")) {
                            String[] groupIds = groupid.split("-");
                            for (int i = 0; i < groupIds.length; i++) {
                                String groupids = groupIds[i];
                                httpAddGroup(groupids);
                            }
                        } else {
                            httpAddGroup(groupid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed response dismisses the progress dialog here and shows the
                    // load-failed message.
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                    dismissProgressDialog();
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, "Http请求失败:" + error);
            }
        });
        // Volley sends the request off the main thread and delivers the callbacks on the main
        // thread, so the handlers can touch views.
        VolleyController.getInstance(this).addToQueue(request);
    }

    //加入指定的小组
    private void httpAddGroup(String groupid) {
        // Uses the token, user ID and session ID held by MyApplication rather than the ones in
        // appSp.
        String url = "https://203.0.113.1:8693/v3/group/userJoinGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupid));
        LogUtils.d(TAG, "group_id:" + groupid);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // Every join response dismisses the progress dialog, so with several groups the
                // first response to arrive closes it.
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    Log.d("aaaaa", data + "");
                } else {
                    // A rejected join is only logged; the user sees no message.
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //上传个人信息
    private void httpCommitUserInfo(String bithday) {
        // Sends the profile with the session values from appSp; gender and address come from regSp
        // and the relationship from the text view.
        final String url = "https://203.0.113.1:8693/v3/user/register";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", appSp.getSessId());
        params.put("user_id", String.valueOf(appSp.getUserId()));
        params.put("username", regSp.getName());
        params.put("user_gender", String.valueOf(regSp.getGender()));
        params.put("relationship", String.valueOf(editRelationship.getText().toString()));
        // The birthday is converted to epoch seconds and left out entirely when none was picked.
        if (!TextUtils.isEmpty(bithday)) {
            params.put("user_birth", getTime(bithday));
        }
        params.put("user_address", regSp.getAddress());
        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // Dismissed on both paths before the result is handled.
                fastDismissProgressDialog();
                LogUtils.d(TAG, "Http请求成功:" + s);
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    // Clears the saved registration data and the in-progress flag, then hands the
                    // appSp credentials to MyApplication for later requests.
                    regSp.deleteData();
                    MyApplication.getInstance().setRegister(false);
                    MyApplication.getInstance().setBaseParams( appSp.getAppToken(), appSp.getUserId(), appSp.getSessId());
                    showShortToast("资料编辑成功！");
                    // Marks the user as logged in and saves that state with apply.
                    appSp.putLoginState(true).apply();
                    Intent intent=new Intent(SelectNameActivity.this, MainActivity.class);
                    // CLEAR_TASK takes effect only together with NEW_TASK; the pair removes the
                    // registration screens, so back from MainActivity does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    LogUtils.e(TAG, responseResult.getErrorCode() + "");
                    // The server's error text is shown, and the form stays as it was so the user
                    // can edit it and submit again.
                    showShortToast(responseResult.getErrorData());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //时间戳转换
    public static String getTime(String user_time) {
        // Parses yyyy-MM-dd in the device's default time zone and returns whole seconds since the
        // epoch as text; in a UTC zone "1970-01-02" becomes 86400000 ms, then "86400". Text that
        // cannot be parsed returns null.
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime() / 1000;
            re_time = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * 初始化省份下拉列表
     */
    private void initProvinceSpinner() {
        // A null result leaves the spinner without an adapter.
        provinces = mAreaDao.getAreasProvince();
        if(provinces!=null){
            provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }
    /**
     * 根据省份获得城市列表
     */
    private void initCitySpinners(String province) {
        // Each call installs a new adapter, which resets the city selection to the first entry; a
        // null result keeps the previous list.
        cities = mAreaDao.getAreasCity(province);
        if(cities!=null){
            cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }
}
