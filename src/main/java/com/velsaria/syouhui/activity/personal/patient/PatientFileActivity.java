/*
 * Shows the patient's health file as one scrolling list: a header view holds the basic info and
 * the disease record with report photos, the list rows hold the visit history, and a footer shows
 * end-of-list or empty text. On creation it sends two POST requests. One fills the basic and
 * disease fields and renders both header sections. The other loads visit history three items per
 * page, and the load-more listener advances the page. Edit buttons start editor activities for a
 * result, and onActivityResult copies the returned extras back into the fields and re-renders, or
 * reloads the history from page one.
 */
package com.velsaria.syouhui.activity.personal.patient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.PatientReportViewAdapter;
import com.velsaria.syouhui.adapter.UndergoAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.PatientPhoto;
import com.velsaria.syouhui.bean.UndergoItem;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人档案
 * 1.基本信息
 * 2.疾病档案
 * 3.就诊经历
 */
public class PatientFileActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle, mErrorText;
    private TextView mBaseEdit;
    /**
     * Header text views for the basic-info section, filled only through initBaseView from the
     * string fields below.
     */
    private TextView mBaseNameView, mBaseGenderView, mBaseBirthdayView, mBaseAddressView, mBaseHeightView, mBaseWeightView;

    private TextView mSickEdit;
    private TextView mSickDiagnoseView, mSickHospitalView, mSickTimeView, mSickOtherView, mSickFamilyView;
    private TextView mSickReportNull;
    private InnerGridView mSickReportList;
    /**
     * Adapter for the report photo grid in the header; it receives mImageList through setData in
     * initSickView.
     */
    private PatientReportViewAdapter mImageAdapter;
    /**
     * Report photos shown in the grid, also handed to the photo viewer and the pathology editor;
     * replaced by the info response and by the pathology editor's result.
     */
    private List<PatientPhoto> mImageList;

    private LoadMoreListView mListView;
    private TextView mUndergoEdit;
    private TextView mBottomView;
    private LinearLayout mErrorLayout;

    /**
     * Tapping this opens the rule page with ruleUrl.
     */
    private LinearLayout mRuleLayout;

    /**
     * Visit-history items backing mAdapter; page 1 replaces the list, later pages append to it,
     * and an editor result inserts into it.
     */
    private List<UndergoItem> mList;
    private UndergoAdapter mAdapter;

    /**
     * Used for all four editor launches; onActivityResult tells the editors apart by resultCode,
     * not by this value.
     */
    public static final int REQUEST_CODE = 800;
    public static final String TAG = "PatientFileActivity";
    /**
     * Shown when there is at least one visit item and hidden when the history is empty.
     */
    private View mTimeAxleView;

    /**
     * Filled from task_url by httpGetInfo; stays empty if the rule layout is tapped before that
     * response arrives.
     */
    private String ruleUrl = "";

    //基本信息
    private String name = "";
    private String gender = "";
    private String birthday = "";
    private String address = "";
    private String height = "";
    private String weight = "";
    /**
     * Holds dry_weight, shown after weight in one line as weight/scuttle in kg.
     */
    private String scuttle = "";

    //疾病信息
    private String diagnose = "";
    /**
     * Joined in front of hospital to form the single hospital line in initSickView.
     */
    private String hospitalAddress = "";
    private String hospital = "";
    private String sickTime = "";
    private String sickOther = "";
    private String sickFamily = "";


    /**
     * isLoading is true while a history request is in flight. isLoadMore becomes true once a page
     * returns fewer than 3 items, and only the visit-list result resets it. Either flag blocks
     * further history requests.
     */
    private boolean isLoading = false;
    private boolean isLoadMore = false;

    /**
     * 1-based page number sent as "page"; the value 1 also tells the response to replace mList
     * instead of appending.
     */
    private int mCurrentPage = 1;


    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patient_file_new);
        this.setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorText = (TextView) findViewById(R.id.error_text);

        mRuleLayout = (LinearLayout) findViewById(R.id.rule_layout);
        mListView = (LoadMoreListView) findViewById(R.id.undergo_list);
        mTimeAxleView = findViewById(R.id.time_axle);

        // Inflated without a parent, so its child views are looked up on topLayout rather than
        // through the activity's findViewById.
        View topLayout = LayoutInflater.from(this).inflate(R.layout.view_patient_top, null);

        mBaseEdit = (TextView) topLayout.findViewById(R.id.base_edit);
        mBaseNameView = (TextView) topLayout.findViewById(R.id.base_name);
        mBaseGenderView = (TextView) topLayout.findViewById(R.id.base_sex);
        mBaseBirthdayView = (TextView) topLayout.findViewById(R.id.base_birthday);
        mBaseAddressView = (TextView) topLayout.findViewById(R.id.base_address);
        mBaseHeightView = (TextView) topLayout.findViewById(R.id.base_height);
        mBaseWeightView = (TextView) topLayout.findViewById(R.id.base_weight);

        mSickEdit = (TextView) topLayout.findViewById(R.id.sick_edit);
        mSickDiagnoseView = (TextView) topLayout.findViewById(R.id.sick_diagnose);
        mSickHospitalView = (TextView) topLayout.findViewById(R.id.sick_hospital);
        mSickTimeView = (TextView) topLayout.findViewById(R.id.sick_time);
        mSickOtherView = (TextView) topLayout.findViewById(R.id.sick_other);
        mSickFamilyView = (TextView) topLayout.findViewById(R.id.sick_family);
        mSickReportNull = (TextView) topLayout.findViewById(R.id.report_null);
        mSickReportList = (InnerGridView) topLayout.findViewById(R.id.sick_report_list);

        mUndergoEdit = (TextView) topLayout.findViewById(R.id.undergo_edit);

        // Adds the header only when none is present, so calling findViews again cannot stack
        // duplicate headers.
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(topLayout);
        }

        // The footer layout's root is itself the TextView, so the same view is cast and reused for
        // both the end-of-list and empty-history messages.
        View bottomLayout = LayoutInflater.from(this).inflate(R.layout.view_list_bottom, null);
        mBottomView = (TextView) bottomLayout;
        mBottomView.setText("已经到底部了");

        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(bottomLayout);
        }

    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("健康档案");

        // INVISIBLE keeps the button's space in the app bar, unlike GONE.
        mAppBarMore.setVisibility(View.INVISIBLE);

        // Both adapters start on empty lists; the two requests in doMoreInOnCreate fill them.
        mList = new ArrayList<>();
        mAdapter = new UndergoAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mImageList = new ArrayList<>();
        mImageAdapter = new PatientReportViewAdapter(this, mImageList);
        mSickReportList.setAdapter(mImageAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRuleLayout.setOnClickListener(this);
        mBaseEdit.setOnClickListener(this);
        mSickEdit.setOnClickListener(this);
        mUndergoEdit.setOnClickListener(this);

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips paging while a request is in flight or after the last page; otherwise the
                // page number is raised before the request, which reads mCurrentPage.
                if (isLoading || isLoadMore) {
                    return;
                }
                mCurrentPage++;
                httpGetUndergoList();
            }
        });

        mSickReportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The viewer receives the whole photo list, the tapped index and a tag naming this
                // screen; the cast requires mImageList to be an ArrayList at runtime.
                bundle.putParcelableArrayList("PatientPhoto", (ArrayList<? extends Parcelable>) mImageList);
                bundle.putInt("position", position);
                bundle.putString("tag", "PatientFileActivity");
                openActivityWithBundle(PhotoViewActivity.class, bundle);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.rule_layout:
                Bundle bundle = new Bundle();
                // ruleUrl is empty until httpGetInfo has succeeded.
                bundle.putString("rule_url", ruleUrl);
                openActivityWithBundle(PatientRuleActivity.class, bundle);
                break;
            case R.id.base_edit:
                Bundle baseBundle = new Bundle();
                baseBundle.putString("name", name);
                baseBundle.putString("gender", gender);
                baseBundle.putString("birthday", birthday);
                baseBundle.putString("address", address);
                baseBundle.putString("height", String.valueOf(height));
                baseBundle.putString("weight", String.valueOf(weight));
                baseBundle.putString("scuttle", String.valueOf(scuttle));

                Intent baseIntent = new Intent(this, PatientBaseActivity.class);
                baseIntent.putExtras(baseBundle);
                // The editor's reply arrives in onActivityResult under
                // PatientBaseActivity.RESULT_CODE, where these same keys are read back.
                startActivityForResult(baseIntent, REQUEST_CODE);
                break;
            case R.id.sick_edit:
                Bundle sickBundle = new Bundle();
                sickBundle.putString("diagnose", diagnose);
                sickBundle.putString("hospital_address", hospitalAddress);
                sickBundle.putString("hospital", hospital);
                sickBundle.putString("sick_time", sickTime);
                sickBundle.putString("sick_other", sickOther);
                sickBundle.putString("sick_family", sickFamily);
                // The editor starts from the current photos; the list it returns replaces
                // mImageList.
                sickBundle.putParcelableArrayList("item_list", (ArrayList<? extends Parcelable>) mImageList);
                Intent sickIntent = new Intent(this, PatientPathologyActivity.class);
                sickIntent.putExtras(sickBundle);
                startActivityForResult(sickIntent, REQUEST_CODE);
                break;
            case R.id.undergo_edit:

                // With no history, the editor opens directly to create the first item at position
                // 0 from a blank UndergoItem. Otherwise the full history screen opens, and its
                // result triggers a reload from page 1.
                if (mList.size() == 0) {
                    //新建
                    Intent newUndergo = new Intent(this, UndergoEditActivity.class);
                    Bundle undergo = new Bundle();
                    undergo.putInt("action_id", UndergoEditActivity.NEW_CLASS);
                    undergo.putInt("position", 0);
                    undergo.putParcelable("item", new UndergoItem());
                    newUndergo.putExtras(undergo);
                    startActivityForResult(newUndergo, REQUEST_CODE);
                } else {
                    //列表
                    startActivityForResult(new Intent(PatientFileActivity.this, PatientUndergoActivity.class), REQUEST_CODE);
                }
                break;
        }
    }


    @Override
    protected void doMoreInOnCreate() {
        // Both requests are sent independently; each updates only its own part of the screen, so
        // their responses may arrive in either order.
        httpGetInfo();
        httpGetUndergoList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "requestCode=" + requestCode + "      resultCode=" + resultCode + "      data=" + data);
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case PatientUndergoActivity.RESULT_CODE://就诊数据发生改变
                    // Resetting to page 1 and clearing isLoadMore lets the guard in
                    // httpGetUndergoList pass, and makes the response replace mList instead of
                    // appending.
                    mCurrentPage = 1;
                    isLoadMore = false;
                    httpGetUndergoList();
                    break;
                case PatientBaseActivity.RESULT_CODE://基本信息发生改变
                    // Without extras nothing is copied and the section keeps its old values.
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    Bundle baseBundle = data.getExtras();
                    name = baseBundle.getString("name");
                    gender = baseBundle.getString("gender");
                    birthday = baseBundle.getString("birthday");
                    address = baseBundle.getString("address");
                    height = baseBundle.getString("height");
                    weight = baseBundle.getString("weight");
                    scuttle = baseBundle.getString("scuttle");
                    initBaseView();
                    break;
                case PatientPathologyActivity.RESULT_CODE://疾病档案发生改变
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    Bundle sickBundle = data.getExtras();
                    diagnose = sickBundle.getString("diagnose");
                    hospitalAddress = sickBundle.getString("hospital_address");
                    hospital = sickBundle.getString("hospital");
                    sickTime = sickBundle.getString("sick_time");
                    sickOther = sickBundle.getString("sick_other");
                    sickFamily = sickBundle.getString("sick_family");
                    // The returned list replaces mImageList; initSickView then shows it or the
                    // empty-report text.
                    mImageList = sickBundle.getParcelableArrayList("item_list");
                    initSickView();
                    break;
                case UndergoEditActivity.RESULT_CODE:
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    UndergoItem undergoItem = (UndergoItem) bundle.getParcelable("item");
                    int position = bundle.getInt("position");
                    // Inserts the new item at the returned position (0 on the create path), then
                    // switches the header to the non-empty state, the same as a non-empty history
                    // response.
                    mList.add(position, undergoItem);
                    mUndergoEdit.setText("编辑");
                    mBottomView.setVisibility(View.GONE);
                    mTimeAxleView.setVisibility(View.VISIBLE);
                    mAdapter.setData(mList);
                    break;
            }

        }
    }

    /**
     * 设置基本信息
     */
    private void initBaseView() {
        // Each field goes into its label unchanged; only address is trimmed. For example, weight
        // "60.0" and scuttle "58.5" give "体重/干体重：60.0/58.5(kg)".
        mBaseNameView.setText(String.format("姓名：%s", name));
        mBaseGenderView.setText(String.format("性别：%s", gender));
        mBaseBirthdayView.setText(String.format("出生日期：%s", birthday));
        mBaseAddressView.setText(String.format("地址：%s", address.trim()));
        mBaseHeightView.setText(String.format("身高：%s(cm)", height));
        mBaseWeightView.setText(String.format("体重/干体重：%s/%s(kg)", weight, scuttle));
    }

    /**
     * 设置疾病档案
     */
    private void initSickView() {
        // An empty diagnosis, hospital or date shows "未填写", while empty other or family history
        // shows "无".
        mSickDiagnoseView.setText(String.format("临床判断：%s", TextUtils.isEmpty(diagnose) ? "未填写" : diagnose));
        // Joins the trimmed address and the hospital name. With address "  " and an empty hospital
        // the result is empty, so the placeholder is shown.
        String hospStr = String.format("%s%s", hospitalAddress.trim(), hospital);
        mSickHospitalView.setText(String.format("当前就诊医院：%s", TextUtils.isEmpty(hospStr) ? "未填写" : hospStr));
        mSickTimeView.setText(String.format("病情确认日期：%s", TextUtils.isEmpty(sickTime) ? "未填写" : sickTime));
        mSickOtherView.setText(String.format("其他病史：%s", TextUtils.isEmpty(sickOther) ? "无" : sickOther));
        mSickFamilyView.setText(String.format("家族病史：%s", TextUtils.isEmpty(sickFamily) ? "无" : sickFamily));

        // With no photos, the empty-report text replaces the grid; otherwise the adapter gets the
        // current list and the grid is shown.
        if (mImageList.size() == 0) {
            mSickReportNull.setVisibility(View.VISIBLE);
            mSickReportList.setVisibility(View.GONE);
        } else {
            mSickReportNull.setVisibility(View.GONE);
            mImageAdapter.setData(mImageList);
            mSickReportList.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 请求获取患者基本信息
     */
    public void httpGetInfo() {
        // Cancelable progress dialog; both the success and the error callbacks dismiss it.
        showProgressDialogCanCel("正在加载...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/user/getBasePatientFile";
        HashMap<String, String> params = new HashMap<>();
        // The same four identity parameters go with both requests, read from MyApplication at call
        // time.
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();

                // The raw response is parsed once, and the data object is read only when
                // isReqSuccess is true.
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    //基本信息
                    name = data.optString("patient_name");
                    int sex = data.optInt("gender");
                    // Gender code 1 maps to 男, 2 to 女, and any other value, including a missing
                    // one, to an empty string.
                    gender = sex == 1 ? "男" : sex == 2 ? "女" : "";
                    birthday = data.optString("birthday");
                    address = data.optString("address");
                    // optDouble falls back to 0, so a missing height becomes "0.0", and 170
                    // becomes "170.0".
                    height = String.valueOf(data.optDouble("height", 0));
                    weight = String.valueOf(data.optDouble("weight", 0));
                    scuttle = String.valueOf(data.optDouble("dry_weight", 0));

                    diagnose = data.optString("clinical");
                    hospitalAddress = data.optString("hospital_address");
                    hospital = data.optString("hospital");
                    sickTime = data.optString("ill_date");
                    sickOther = data.optString("other_history");
                    sickFamily = data.optString("family_history");
                    mImageList = PatientPhoto.getDiagnoseList(data.optJSONArray("images"));

                    // Stored for the rule page opened from mRuleLayout.
                    ruleUrl = data.optString("task_url");

                    // Both sections are rendered only after every field, including the photo list,
                    // has been assigned.
                    initBaseView();
                    initSickView();

                } else {
                    // On a failed result the error layout is shown and all fields keep their
                    // previous values.
                    mErrorText.setText("加载数据失败...请稍后再试...");
                    mErrorLayout.setVisibility(View.VISIBLE);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                mErrorText.setText(getString(R.string.network_error));
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * 获取就诊经历列表
     */
    public void httpGetUndergoList() {
        // Returns early when a request is already running or the last page was reached; isLoading
        // is set here and cleared in both callbacks.
        if (isLoading || isLoadMore) {
            return;
        }
        isLoading = true;
        String url = "https://203.0.113.10:8693/v9/user/TreatmentExperiencelist";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(mCurrentPage));
        // Page size 3; the same number below detects the last page.
        params.put("nums", "3");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    List<UndergoItem> list = UndergoItem.getList(data.optJSONArray("list"));

                    // Page 1 covers both the first load and the reload after an edit, so the old
                    // rows are discarded rather than duplicated.
                    if (mCurrentPage == 1) {
                        mList = list;
                    } else {
                        mList.addAll(list);
                    }

                    // Empty history sets the button to "添加", matching the create path in onClick,
                    // and turns the footer into the empty-history message.
                    if(mList.size() == 0) {
                        mUndergoEdit.setText("添加");
                        mBottomView.setText("暂无就诊经历");
                        mBottomView.setVisibility(View.VISIBLE);
                        mTimeAxleView.setVisibility(View.GONE);
                    }else{
                        mUndergoEdit.setText("编辑");
                        mBottomView.setVisibility(View.GONE);
                        mTimeAxleView.setVisibility(View.VISIBLE);

                        //当数据达到最大后不再请求
                        if (list.size() < 3) {
                            mBottomView.setText("已经到底部了");
                            mBottomView.setVisibility(View.VISIBLE);
                            isLoadMore = true;
                        }
                    }

                    // Passes mList again because page 1 may have replaced the list instance the
                    // adapter held.
                    mAdapter.setData(mList);
                } else {
                    // On failure, existing rows stay visible; the time axis is hidden only when
                    // nothing has been loaded.
                    showShortToast("获取数据失败...请稍候在试试...");
                    if (mList.size() == 0) {
                        mTimeAxleView.setVisibility(View.GONE);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing isLoading lets a later scroll retry the request.
                isLoading = false;
                showShortToast("请检测网络设置状态...请稍后在试试...");
                if (mList.size() == 0) {
                    mTimeAxleView.setVisibility(View.GONE);
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


}
