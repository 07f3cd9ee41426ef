/*
 * Shows one doctor's profile and a statement text, and offers actions to consult the doctor or to
 * add or remove them as a private doctor. On start, the doctor id comes from the launching intent
 * and two POST requests run: the profile request, which also sends session and user ids when the
 * app reports a login, and the statement request. The profile reply fills the text views, the
 * good-field grid and answerGold. A direct-ask check stores a status that configures one shared
 * warning dialog, whose buttons onClick then handles. Follow and unfollow replies swap which of
 * the ask, direct-ask, apply and app-bar buttons are visible.
 */
package com.velsaria.syouhui.activity.doctor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.CreditDetailActivity;
import com.velsaria.syouhui.activity.personal.PatientFileActivity;
import com.velsaria.syouhui.adapter.GoodFieldAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.widget.ExpandableTextView;
import com.velsaria.syouhui.widget.XCRoundRectImageView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every page and dialog button registered in bindEvent, telling
 * them apart by view id in onClick.
 */
public class DoctorInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DoctorInfoActivity";
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.professional_title)
    TextView professionalTitle;
    @Bind(R.id.tv_hospital)
    TextView tvHospital;
    @Bind(R.id.tv_fans_count)
    TextView tvFansCount;
    @Bind(R.id.tv_service_count)
    TextView tvServiceCount;
    @Bind(R.id.item_avatar)
    XCRoundRectImageView itemAvatar;
    @Bind(R.id.tv_statement)
    TextView tvStatement;
    @Bind(R.id.tv_ask)
    TextView tvAsk;
    @Bind(R.id.tv_apply_private_doctor)
    TextView tvApplyPrivateDoctor;
    @Bind(R.id.fl)
    FrameLayout fl;
    @Bind(R.id.v1)
    View v1;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.expandable_text)
    TextView expandableText;
    @Bind(R.id.expand_collapse)
    ImageButton expandCollapse;
    @Bind(R.id.expand_text_view)
    ExpandableTextView expandTextView;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private Button mAppBarBtn;
    private GoodFieldAdapter mAdapter;
    private List<String> mlist;
    private InnerGridView mGoodField;
    /**
     * Found with the same id as the bound field expandTextView, so both names reach one widget;
     * the profile replies write the introduction through this name.
     */
    ExpandableTextView expandableTextView;
    /**
     * Taken from the "doctorId" extra, or 0 when the extra is absent. Sent with every doctor
     * request and passed on to the ask and chat screens.
     */
    int doctor_id;
    /**
     * Starts from the "follows" extra (-1 if absent). Only the logged-in profile reply overwrites
     * it, and only the value 1 changes the visible buttons.
     */
    private int followStatus;
    /**
     * Read from the profile reply and shown in the title of the 200 dialog. It stays 0 until a
     * profile reply parses, so a check answered before that shows a cost of 0.
     */
    private int answerGold;
    /**
     * Result of the last checkAsking reply; -1 until one parses. The btn_earn_money click reads it
     * later to decide between only closing the dialog (402) and opening the credit screen (401).
     */
    int status = -1;
    /**
     * Found with the same id as mAppBarBtn, so both names refer to one app-bar button, and label
     * or visibility set through either name applies to it.
     */
    private Button navigationBtn;
    /**
     * Single dialog built once in findViews and reused for every checkAsking result; each result
     * re-shows or hides its controls.
     */
    private Dialog mWarn;
    private Button mCancel, mConfirm, mGold, mWarnPerfectionProfile;
    private TextView mDesc;
    private ScrollView scoll;
    private LinearLayout root;
    private TextView mtitle;
    View decorView;
    private TextView tvDirectAsk;

    @Override

    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // ButterKnife.bind has to follow setting the layout because it looks the @Bind views up in
        // the content view. Its lookups are required, so binding before this line would fail.
        setContentView(R.layout.activity_doctor_info);
        setSystemTintColor(R.color.theme_color);
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (Button) findViewById(R.id.navigation_btn);
        // Same id as the bound field expandTextView.
        expandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
        decorView = getWindow().getDecorView();
        scoll = (ScrollView) findViewById(R.id.scoll);
        root = (LinearLayout) findViewById(R.id.root);
        mGoodField = (InnerGridView) findViewById(R.id.gv_sick);
        // Inflated without a parent and searched with WarnView.findViewById, because the dialog's
        // controls live in the dialog's own view tree, not in the activity's.
        View WarnView = LayoutInflater.from(this).inflate(R.layout.ask_doctor_about, null);
        mWarn = DialogCreator.createNormalDialog(this, WarnView, DialogCreator.Position.CENTER);
        mtitle = (TextView) WarnView.findViewById(R.id.title_text);
        mDesc = (TextView) WarnView.findViewById(R.id.tv_desc);
        mCancel = (Button) WarnView.findViewById(R.id.cancel);
        mConfirm = (Button) WarnView.findViewById(R.id.confirm);
        mGold = (Button) WarnView.findViewById(R.id.btn_earn_money);
        // Saves the button's layout label as its tag. The 401 dialog can then restore it after a
        // 402 dialog renamed the button to "确定".
        mGold.setTag(mGold.getText());
        mWarnPerfectionProfile = (Button) WarnView.findViewById(R.id.btn_perfection_profile);
        tvDirectAsk = (TextView) findViewById(R.id.tv_direct_ask);
        // Same id as mAppBarBtn above.
        navigationBtn = (Button) findViewById(R.id.navigation_btn);
    }

    /**
     * Relies on findViews having run, since initAppBar and every reply handler use the views found
     * there. Login state at this moment picks which profile request runs. The statement request is
     * sent in both cases, and neither request waits for the other.
     */
    @Override
    protected void initialization() {
        mlist = new ArrayList<>();
        initAppBar();
        Intent intent = getIntent();
        // A missing extra yields 0, which is then sent to the server as doctor_id "0".
        doctor_id = intent.getIntExtra("doctorId", 0);
        followStatus = intent.getIntExtra("follows", -1);
        if (!MyApplication.getInstance().getIsLogin()) {
            httpUnLoginGetDoctorInfo();
            httpGetStatement();
        } else {
            httpGetDoctorInfo();
            httpGetStatement();
        }
    }

    /**
     * Same endpoint and parsing as httpGetDoctorInfo, but it sends only sign, doctor id and app
     * token and never reads "follows", so the follow-dependent buttons keep their layout state.
     */
    private void httpUnLoginGetDoctorInfo() {

        String url = "https://203.0.113.1:8693/v3/user/doctorInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("doctor_id", doctor_id + "");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        LogUtils.d(TAG, "doctor_id=" + doctor_id);
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        Log.d("cccdddzzzz", response + "");
                        ResponseResult resp = new ResponseResult(response);
                        if (resp.isReqSuccess()) {
                            JSONObject dataObj = resp.getData();
                            // Every key is read before any view is set. One missing key throws
                            // JSONException, which is only printed, and no view changes.
                            // section_office is read and discarded, but that still makes it a
                            // required key.
                            try {
                                String doc_name = dataObj.getString("doctor_name");
                                String thumb = dataObj.getString("avatar_thumb");
                                String hopspital = dataObj.getString("hospital");
                                String job_title = dataObj.getString("job_title");
                                dataObj.getString("section_office");
                                String introduction = dataObj.getString("introduction");
                                String fans = dataObj.getString("fans");
                                String patients = dataObj.getString("patients");
                                answerGold = dataObj.getInt("answer_gold");
                                professionalTitle.setText(job_title);
                                tvName.setText(doc_name);
                                tvHospital.setText(hopspital);
                                tvFansCount.setText(fans);
                                tvServiceCount.setText(patients);
                                expandableTextView.setText(introduction);
                                VolleyImageLoader.getInstance(DoctorInfoActivity.this)
                                        .showImage(itemAvatar, thumb, R.drawable.default_avatar, 300, 300);
                                // Entries are appended to mlist, which is created once in
                                // initialization, and a new adapter over that list is set on the
                                // grid. An empty array leaves the grid with no items.
                                JSONArray goodFieldArray = dataObj.getJSONArray("good_field");
                                for (int i = 0; i < goodFieldArray.length(); i++) {
                                    mlist.add(goodFieldArray.getString(i));
                                }
                                mAdapter = new GoodFieldAdapter(DoctorInfoActivity.this, mlist);
                                mGoodField.setAdapter(mAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The failure toast appears only when the app reports a login at reply
                            // time, so a rejected logged-out request stays silent unless the login
                            // state changed meanwhile.
                            if (MyApplication.getInstance().getIsLogin()){
                                LogUtils.w(TAG, resp.getErrorCode() + "");
                                showShortToast(getString(R.string.load_failed));}

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                // Network failures always show a toast, whatever the login state, unlike
                // rejections from the server.
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Fetches one text from the "value" key of the reply data and shows it in tvStatement. No
     * doctor or user id is sent, so the same text appears for every doctor.
     */
    private void httpGetStatement() {
        String url = "https://203.0.113.1:8693/v3/application/getShengMing";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult resp = new ResponseResult(response);
                        if (resp.isReqSuccess()) {
                            JSONObject dataobj = resp.getData();
                            try {
                                // A missing "value" key is only printed, and tvStatement keeps its
                                // layout text.
                                String value = dataobj.getString("value");
                                tvStatement.setText(value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (MyApplication.getInstance().getIsLogin()){
                            LogUtils.w(TAG, resp.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));}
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

    /**
     * Unlike the logged-out variant, it adds sess_id and user_id and requires a "follows" key in
     * the reply, which decides the starting button layout.
     */
    private void httpGetDoctorInfo() {

        String url = "https://203.0.113.1:8693/v3/user/doctorInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("doctor_id", doctor_id + "");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        LogUtils.d(TAG, "doctor_id=" + doctor_id);
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        Log.d("cccdddzzzz", response + "");
                        ResponseResult resp = new ResponseResult(response);
                        if (resp.isReqSuccess()) {
                            JSONObject dataObj = resp.getData();
                            try {
                                String doc_name = dataObj.getString("doctor_name");
                                String thumb = dataObj.getString("avatar_thumb");
                                String hopspital = dataObj.getString("hospital");
                                String job_title = dataObj.getString("job_title");
                                dataObj.getString("section_office");
                                String introduction = dataObj.getString("introduction");
                                String fans = dataObj.getString("fans");
                                String patients = dataObj.getString("patients");
                                // The server value replaces the intent extra. Only 1 switches to
                                // the followed layout: direct-ask is shown with the label "咨询",
                                // ask and apply are hidden, and the app-bar button is shown with
                                // the cancel label. Any other value leaves the layout's defaults.
                                // This runs before answer_gold and the texts are applied, so a
                                // reply missing answer_gold still switches the buttons but sets no
                                // text.
                                followStatus = dataObj.getInt("follows");
                                if (followStatus == 1) {
                                    tvDirectAsk.setVisibility(View.VISIBLE);
                                    tvDirectAsk.setText("咨询");
                                    tvAsk.setVisibility(View.GONE);
                                    tvApplyPrivateDoctor.setVisibility(View.GONE);
                                    mAppBarBtn.setVisibility(View.VISIBLE);
                                    mAppBarBtn.setText("取消私人医生");
                                }
                                answerGold = dataObj.getInt("answer_gold");
                                professionalTitle.setText(job_title);
                                tvName.setText(doc_name);
                                tvHospital.setText(hopspital);
                                tvFansCount.setText(fans);
                                tvServiceCount.setText(patients);
                                expandableTextView.setText(introduction);
                                VolleyImageLoader.getInstance(DoctorInfoActivity.this)
                                        .showImage(itemAvatar, thumb, R.drawable.default_avatar, 300, 300);
                                JSONArray goodFieldArray = dataObj.getJSONArray("good_field");
                                for (int i = 0; i < goodFieldArray.length(); i++) {
                                    mlist.add(goodFieldArray.getString(i));
                                }
                                mAdapter = new GoodFieldAdapter(DoctorInfoActivity.this, mlist);
                                mGoodField.setAdapter(mAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (MyApplication.getInstance().getIsLogin()){
                                LogUtils.w(TAG, resp.getErrorCode() + "");
                                showShortToast(getString(R.string.load_failed));}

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

    /**
     * INVISIBLE rather than GONE keeps the button's space in the bar. An invisible view takes no
     * clicks, so the cancel action is unreachable until a follow state shows it.
     */
    private void initAppBar() {
        mAppBarTitle.setText("医生详情");
        mAppBarBtn.setVisibility(View.INVISIBLE);
        root.setBackgroundResource(R.color.green_65);
    }

    @Override
    protected void bindEvent() {
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mGold.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        tvAsk.setOnClickListener(this);
        tvApplyPrivateDoctor.setOnClickListener(this);
        navigationBtn.setOnClickListener(this);
        tvDirectAsk.setOnClickListener(this);
        mGold.setOnClickListener(this);
        mWarnPerfectionProfile.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reachable only from the 200 dialog, the only branch that shows mConfirm. Opens the
            // ask screen for this doctor and then closes both this activity and the dialog.
            case R.id.confirm:
                Intent intent_ask = new Intent(this, AskQuestionActivity.class);
                intent_ask.putExtra("doctorId", doctor_id);
                startActivity(intent_ask);
                finish();
                mWarn.dismiss();
                break;
            case R.id.navigation_back:
                onBackPressed();
                break;
            // The button is only clickable once it is visible, which happens after follows == 1 or
            // a successful apply.
            case R.id.navigation_btn:
                httpCancleFollows();
                break;
            case R.id.tv_ask:
                // 咨询医生
                if (AuthLogin.getInstance().isLogin(this)) {
                    // Unlike direct ask, this opens the ask screen without any server check.
                    Intent intent_ask_question = new Intent(this, AskQuestionActivity.class);
                    intent_ask_question.putExtra("doctorId", doctor_id);
                    startActivity(intent_ask_question);
                }
                break;
            case R.id.tv_direct_ask:
                // 直接咨询医生
                if (AuthLogin.getInstance().isLogin(this)) {
                    // The reply decides between a dialog and the chat screen. The analytics event
                    // is logged on every tap, before that reply arrives.
                    httpCheckAskQuestion();
                    MobclickAgent.onEvent(this,"23");



                }
                break;
            case R.id.tv_apply_private_doctor:
                // 申请私人医生
                if (AuthLogin.getInstance().isLogin(this)) {
                    // Both the success and the error listener of httpGetApplyPrivateDoctor close
                    // this progress dialog.
                    showProgressDialog("申请私人医生中,请稍候");
                    httpGetApplyPrivateDoctor();
                }
                break;
            case R.id.btn_perfection_profile:
                // Reachable only from the 405 dialog, the only branch that shows this button.
                startActivity(new Intent(this, PatientFileActivity.class));
                mWarn.dismiss();
                finish();
                break;
            case R.id.btn_earn_money:
                // With 402 the button reads "确定" and only closes the dialog. With 401 it opens the
                // credit screen. With any other status a tap does nothing and the dialog stays
                // open.
                if (status == 402) {
                    mWarn.dismiss();
                } else if (status == 401) {
                    startActivity(new Intent(this, CreditDetailActivity.class));
                    mWarn.dismiss();
                }
                break;
            case R.id.cancel:
                mWarn.dismiss();
                break;
        }
    }

    /**
     * Asks the server whether this user may consult this doctor now, sending user, session and
     * doctor ids. The reply's data.status picks one of six reactions: four dialog layouts or two
     * chat launches. Any other value does nothing visible.
     */
    private void httpCheckAskQuestion() {
        String url = "https://203.0.113.1:8693/v3/user/checkAsking";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("doctor_id", doctor_id + "");
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fastDismissProgressDialog();
                        Log.d("ccccaaazzz",response);
                        /**解析json，刷新界面*/
                        ResponseResult resp = new ResponseResult(response);
                        if (resp.isReqSuccess()) {
                            JSONObject mdate = resp.getData();
                            try {
                                // If "status" is missing, the exception is only printed and status
                                // keeps its previous value, which is -1 on the first check and
                                // matches no branch.
                                status = mdate.getInt("status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each dialog branch below sets the visibility of all six dialog
                            // controls, because the same dialog may still show the layout of an
                            // earlier result. Example: with answerGold 20 the title reads
                            // "咨询将消耗20金币".
                            if (status == 200) {
                                mCancel.setVisibility(View.VISIBLE);
                                mConfirm.setVisibility(View.VISIBLE);
                                mtitle.setVisibility(View.VISIBLE);
                                mtitle.setText("咨询将消耗" + answerGold + "金币");
                                mDesc.setText("提示: 直接咨询医生,医生将无法查看你的健康报表,你可将报表截图发送给医生");
                                mGold.setVisibility(View.GONE);
                                mDesc.setVisibility(View.VISIBLE);
                                mWarnPerfectionProfile.setVisibility(View.GONE);
                                mWarn.show();
                            } else if (status == 401) {
                                mCancel.setVisibility(View.GONE);
                                mConfirm.setVisibility(View.GONE);
                                mtitle.setVisibility(View.GONE);
                                mGold.setVisibility(View.VISIBLE);
                                // Restores the label saved in findViews, since an earlier 402
                                // result may have replaced it.
                                mGold.setText((CharSequence) mGold.getTag());
                                mDesc.setVisibility(View.VISIBLE);
                                mWarnPerfectionProfile.setVisibility(View.GONE);
                                mDesc.setText("你的金币不足,暂不能咨询。");
                                mWarn.show();
                            } else if (status == 402) {
                                mDesc.setVisibility(View.VISIBLE);
                                mWarnPerfectionProfile.setVisibility(View.GONE);
                                mDesc.setText("提示:该医生的咨询次数已满,你可以咨询其他医生,或明天再来");
                                mtitle.setVisibility(View.GONE);
                                mCancel.setVisibility(View.GONE);
                                mGold.setVisibility(View.VISIBLE);
                                // From here the gold button acts as a plain close button; onClick
                                // checks status == 402 to treat it that way.
                                mGold.setText("确定");
                                mConfirm.setVisibility(View.GONE);
                                mWarn.show();
                            } else if (status == 403) {
                                // 403 and 404 skip the dialog and open ChartActivity directly.
                                // They differ only in the status extra, 1 versus 3. The target
                                // string comes from HuanXinRegister.registerRule applied to the
                                // doctor id as text.
                                Intent intent_direct = new Intent(DoctorInfoActivity.this, ChartActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("target", HuanXinRegister.registerRule("" + doctor_id));
                                bundle.putInt("doctor_id", doctor_id);
                                bundle.putInt("status", 1);
                                intent_direct.putExtras(bundle);
                                startActivity(intent_direct);
                            } else if (status == 404) {
                                Intent intent_direct2 = new Intent(DoctorInfoActivity.this, ChartActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("target", HuanXinRegister.registerRule("" + doctor_id));
                                bundle.putInt("doctor_id", doctor_id);
                                bundle.putInt("status", 3);
                                intent_direct2.putExtras(bundle);
                                startActivity(intent_direct2);
                            } else if (status == 405) {
                                mCancel.setVisibility(View.GONE);
                                mConfirm.setVisibility(View.GONE);
                                mGold.setVisibility(View.GONE);
                                mtitle.setVisibility(View.VISIBLE);
                                mtitle.setText("你的档案尚未完善,请完善后来咨询");
                                // INVISIBLE hides the old description while keeping its space in
                                // the dialog.
                                mDesc.setVisibility(View.INVISIBLE);
                                mWarnPerfectionProfile.setVisibility(View.VISIBLE);
                                mWarn.show();
                            }
                        } else {
                            if (MyApplication.getInstance().getIsLogin()){
                            LogUtils.w(TAG, resp.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));
                        }}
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

    /**
     * 取消私人医生请求
     */
    private void httpCancleFollows() {
        // Same endpoint as the apply request but with type "unfollow". On success the buttons
        // return to the not-followed layout: direct-ask and apply shown, ask and the app-bar
        // button hidden.
        String url = "https://203.0.113.1:8693/v3/user/follows";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("doctor_id", String.valueOf(doctor_id));
        params.put("type", "unfollow");
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fastDismissProgressDialog();
                        LogUtils.d(TAG,response);
                        /**解析json，刷新界面*/
                        ResponseResult resp = new ResponseResult(response);
                        if (resp.isReqSuccess()) {
                            MobclickAgent.onEvent(DoctorInfoActivity.this,"21");
                            showShortToast("取消成功");
                            // navigationBtn and mAppBarBtn are one view, so hiding it here also
                            // hides the cancel action.
                            tvDirectAsk.setVisibility(View.VISIBLE);
                            tvAsk.setVisibility(View.GONE);
                            navigationBtn.setVisibility(View.GONE);
                            tvApplyPrivateDoctor.setVisibility(View.VISIBLE);
                        } else {
                            if (MyApplication.getInstance().getIsLogin()){
                            LogUtils.w(TAG, resp.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));}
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

    /**
     * 申请私人医生请求
     */

    private void httpGetApplyPrivateDoctor() {
        String url = "https://203.0.113.1:8693/v3/user/follows";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("doctor_id", String.valueOf(doctor_id));
        params.put("type", "follow");
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fastDismissProgressDialog();
                        LogUtils.d(TAG, response);
                        /**解析json，刷新界面*/
                        ResponseResult resp = new ResponseResult(response);
                        if (resp.isReqSuccess()) {
                            MobclickAgent.onEvent(DoctorInfoActivity.this,"20");
                            showShortToast("申请私人医生成功");
                            tvDirectAsk.setVisibility((View.VISIBLE));
                            tvAsk.setVisibility(View.GONE);
                            tvApplyPrivateDoctor.setVisibility(View.GONE);
                            navigationBtn.setVisibility(View.VISIBLE);
                            // The label matches the one set by httpGetDoctorInfo, since this
                            // button then triggers httpCancleFollows.
                            navigationBtn.setText("取消私人医生");
                        } else {
                            if (MyApplication.getInstance().getIsLogin()){
                            LogUtils.w(TAG, resp.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));}
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the progress dialog opened by the apply click, so a network failure does
                // not leave it on screen.
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result must be set before the activity finishes so the caller receives RESULT_OK
        // with an empty intent. It is returned on every back press, including the app-bar back
        // arrow, which routes here.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }
}
