/*
 * Shows one department's detail page. On creation it fires four independent POST requests for the
 * department's profile, its latest posts, its reviews and its doctors, and each response fills its
 * own part of the layout. The profile response also stores the follow state, map coordinates and
 * consultation cost that the click handlers read later, so those buttons act on default values
 * until it has arrived. Tapping consult calls a check endpoint whose status code picks a variant
 * of the shared ask dialog or opens a chat screen, and the dialog's buttons branch on that stored
 * status. Tapping follow posts a follow or unfollow request and, on success, flips the stored
 * state and adjusts the fan count in place.
 */
package com.velsaria.syouhui.activity.doctor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.doctor.fragment.HemodialysisFragment;
import com.velsaria.syouhui.activity.doctor.fragment.PrivateDoctorFragment;
import com.velsaria.syouhui.activity.library.ActionInfoActivity;
import com.velsaria.syouhui.activity.personal.CreditDetailActivity;
import com.velsaria.syouhui.activity.personal.PatientFileActivity;
import com.velsaria.syouhui.activity.search.WebResultActivity;
import com.velsaria.syouhui.adapter.DepartmentCommentAdapter;
import com.velsaria.syouhui.adapter.DepartmentExpertAdapter;
import com.velsaria.syouhui.adapter.DoctorArticleAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DepartmentComment;
import com.velsaria.syouhui.bean.DepartmentExpert;
import com.velsaria.syouhui.bean.DoctorArticle;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科室详情
 */
public class DepartmentActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "DepartmentActivity";
    /**
     * Result code set in onBackPressed before the activity finishes, so the screen that started it
     * can tell it is returning from a department page.
     */
    public static final int RESULT_CODE = 105;
    /**
     * FOLLOW_CONFIRM and FOLLOW_CANCEL are passed as the opt argument of httpConcernDepartment,
     * and its success handler switches on them to decide which way to update the follow state and
     * fan count.
     */
    public static final int FOLLOW_CONFIRM = 10;   /*关注*/
    public static final int FOLLOW_CANCEL = 20;   /*取消关注*/

    /**
     * Read from the "section_id" extra, with -1 when it is absent. Every request and every screen
     * opened from here identifies the department by this value.
     */
    private int sectionId;       /*科室ID*/
    /**
     * 1 when the user follows the department and 0 when not, taken from the profile's "follows"
     * field and flipped after a successful follow request. It stays 0 until the profile has
     * loaded.
     */
    private int follow;
    /**
     * Coordinates from the profile response, passed to the map screen. They hold 0.0 until the
     * profile loads, and optDouble gives NaN when the field is missing.
     */
    private double lat, lng;

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;

    private ImageView mDepartmentAvatar;    /*科室头像*/
    private TextView mDepartmentName;       /*科室名称*/
    private TextView mDepartmentAddress;    /*科室地址*/
    private TextView mDepartmentPhone;      /*科室电话*/
    private TextView mDepartmentIntroduce;  /*科室简介*/
    private TextView mDepartmentAsk;        /*科室咨询*/
    private TextView mDepartmentConcern;    /*科室关注*/
    private TextView mCheckRoute;           /*查看路线*/
    private TextView mFansCount;            /*科室粉丝*/
    private TextView mServiceCount;         /*服务人数*/

    private List<DoctorArticle> mArticleList;  /*科室动态列表*/
    private List<DepartmentComment> mCommentList;  /*科室评论列表*/
    private List<DepartmentExpert> mExpertList;/*科室专家列表*/

    /**
     * Header and footer rows for the posts list. They are inflated detached and added to the list
     * in initialization; the footer row shows the empty, failed or network-error text.
     */
    private View mArticleHead, mArticleFoot;
    private LinearLayout mArticleHeadLayout, mArticleFootLayout;
    private TextView mArticleHeadText, mArticleFootText;

    private View mCommentHead,mCommentFoot;
    private LinearLayout mCommentHeadLayout, mCommentFootLayout;
    private TextView mCommentHeadText, mCommentFootText;

    /**
     * Unlike the two lists, the doctors grid's header and empty views are looked up in the
     * activity layout itself, not inflated separately.
     */
    private LinearLayout mExpertHeadLayout, mExpertFootLayout;
    private TextView mExpertHeadText, mExpertFootText;

    private InnerListView mDynamicListView;             /*科室动态*/
    private InnerListView mCommentListView;             /*科室评论*/
    private InnerGridView mExpertGridView;              /*科室专家*/

    private DoctorArticleAdapter mArticleAdapter;       /*科室动态适配器*/
    private DepartmentCommentAdapter mCommentAdapter;   /*科室评论适配器*/
    private DepartmentExpertAdapter mExpertAdapter;     /*科室专家适配器*/

    /**
     * A single dialog reused for every ask outcome. httpCheckAskQuestion shows or hides its title,
     * description and four buttons before each show, so each status branch has to set every view
     * it depends on.
     */
    private Dialog mAskDialog;                            /*科室咨询弹框*/
    private Button mCancelBtn, mConfirmBtn;
    private Button mGoldBtn, mWarnPerfectionProfile;
    private TextView mTitleView, mDescView;

    /**
     * Status code from the last consultation check (200, 401 to 405). The gold button's click
     * handler reads it to decide whether to close the dialog or open the credit page.
     */
    private int askState;
    /**
     * Gold cost of one consultation, taken from the profile's "answer_gold" field and shown in the
     * 200 dialog text. It is 0 if the check answers before the profile has loaded.
     */
    private int answerGold;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_department);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mDepartmentAvatar = (ImageView) findViewById(R.id.department_avatar);

        mDepartmentName = (TextView) findViewById(R.id.department_name);

        mDepartmentAddress = (TextView) findViewById(R.id.department_address);
        mDepartmentPhone = (TextView) findViewById(R.id.department_phone);
        mCheckRoute = (TextView) findViewById(R.id.check_route);
        mFansCount = (TextView) findViewById(R.id.fans_count);
        mServiceCount = (TextView) findViewById(R.id.service_count);

        mDynamicListView = (InnerListView) findViewById(R.id.dynamic_list);
        mCommentListView = (InnerListView) findViewById(R.id.comment_list);
        mExpertGridView = (InnerGridView) findViewById(R.id.experts_list);

        mDepartmentIntroduce = (TextView) findViewById(R.id.department_introduce);
        mDepartmentAsk = (TextView) findViewById(R.id.department_ask);
        mDepartmentConcern = (TextView) findViewById(R.id.department_concern);

        /*最新动态头部*/
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each header and footer is inflated only while its field is null, so running findViews
        // again does not replace views that may already be attached to a list.
        if (mArticleHead == null) {
            // The posts list and the comments list both inflate the same head and foot layouts,
            // but each keeps its own instance and child references, so their texts and visibility
            // are set independently.
            mArticleHead = inflater.inflate(R.layout.view_head_department, null);
            mArticleHeadLayout = (LinearLayout) mArticleHead.findViewById(R.id.ll_head_layout);
            mArticleHeadText = (TextView) mArticleHead.findViewById(R.id.new_text);
        }
        /*最新动态脚部*/
        if (mArticleFoot == null) {
            mArticleFoot = inflater.inflate(R.layout.view_foot_department, null);
            mArticleFootLayout = (LinearLayout) mArticleFoot.findViewById(R.id.ll_empty);
            mArticleFootText = (TextView) mArticleFoot.findViewById(R.id.empty_text);
        }
        /*科室点评头部*/
        if (mCommentHead == null) {
            mCommentHead = inflater.inflate(R.layout.view_head_department, null);
            mCommentHeadLayout = (LinearLayout) mCommentHead.findViewById(R.id.ll_head_layout);
            mCommentHeadText = (TextView) mCommentHead.findViewById(R.id.new_text);
        }
        /*科室点评脚部*/
        if (mCommentFoot == null) {
            mCommentFoot = inflater.inflate(R.layout.view_foot_department, null);
            mCommentFootLayout = (LinearLayout) mCommentFoot.findViewById(R.id.ll_empty);
            mCommentFootText = (TextView) mCommentFoot.findViewById(R.id.empty_text);
        }
        /*科室医生头部*/
        mExpertHeadLayout = (LinearLayout) findViewById(R.id.ll_head_layout);
        mExpertHeadText = (TextView) findViewById(R.id.new_text);
        /*科室医生脚部*/
        mExpertFootLayout = (LinearLayout) findViewById(R.id.ll_empty);
        mExpertFootText = (TextView) findViewById(R.id.empty_text);

        // The dialog content is inflated once here. Its buttons are wired in bindEvent and
        // dispatched through onClick by their ids.
        View askTipView = LayoutInflater.from(this).inflate(R.layout.ask_doctor_about, null);
        mAskDialog = DialogCreator.createNormalDialog(this, askTipView, DialogCreator.Position.CENTER);

        mTitleView = (TextView) askTipView.findViewById(R.id.title_text);
        mDescView = (TextView) askTipView.findViewById(R.id.tv_desc);
        mCancelBtn = (Button) askTipView.findViewById(R.id.cancel);
        mConfirmBtn = (Button) askTipView.findViewById(R.id.confirm);
        mGoldBtn = (Button) askTipView.findViewById(R.id.btn_earn_money);
        mWarnPerfectionProfile = (Button) askTipView.findViewById(R.id.btn_perfection_profile);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("科室详情");
        mAppBarMore.setVisibility(View.INVISIBLE);

        // A missing extra gives -1. The page then shows a toast and backs out instead of
        // requesting data for an unknown department.
        sectionId = getIntent().getIntExtra("section_id", -1);
        if(sectionId == -1) {
            showLongToast("参数有误");
            onBackPressed();
        }

        MyApplication.getInstance().setIsChangeOpt(3);

        // The header and footer are added only when none are present, so repeated initialization
        // cannot stack duplicate rows. The footer's empty-state layout starts hidden and is
        // revealed by the load callbacks.
        if(mDynamicListView.getHeaderViewsCount() == 0) {
            mDynamicListView.addHeaderView(mArticleHead);
        }
        if(mDynamicListView.getFooterViewsCount() == 0) {
            mDynamicListView.addFooterView(mArticleFoot);
            mArticleFootLayout.setVisibility(View.GONE);
        }

        if(mCommentListView.getHeaderViewsCount() == 0) {
            mCommentListView.addHeaderView(mCommentHead);
        }
        if(mCommentListView.getFooterViewsCount() == 0) {
            mCommentListView.addFooterView(mCommentFoot);
            mCommentFootLayout.setVisibility(View.GONE);
        }

        // Each list is created empty and given to its adapter here. The request callbacks later
        // add items to these same lists and pass them back through setData.
        mCommentList = new ArrayList<DepartmentComment>();
        mCommentAdapter = new DepartmentCommentAdapter(this, mCommentList, 0);
        mCommentListView.setAdapter(mCommentAdapter);

        mArticleList = new ArrayList<DoctorArticle>();
        mArticleAdapter = new DoctorArticleAdapter(this, mArticleList);
        mDynamicListView.setAdapter(mArticleAdapter);

        mExpertList = new ArrayList<DepartmentExpert>();
        mExpertAdapter = new DepartmentExpertAdapter(this, mExpertList);
        mExpertGridView.setAdapter(mExpertAdapter);
        // The doctors section has a fixed title. The posts and comments headers get titles with
        // counts once their responses arrive.
        mExpertHeadText.setText("医生团队");
        mExpertFootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mCheckRoute.setOnClickListener(this);
        mDepartmentAsk.setOnClickListener(this);
        mDepartmentConcern.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mGoldBtn.setOnClickListener(this);
        mWarnPerfectionProfile.setOnClickListener(this);

        // Tapping the posts header opens the full posts screen for this department, with type 2
        // marking the publisher as a department, matching the "actor" value sent when loading
        // posts.
        mArticleHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent article = new Intent(DepartmentActivity.this, DynamicActivity.class);
                article.putExtra("id", sectionId);
                article.putExtra("type", 2);
                startActivity(article);
            }
        });

        // Type 1 items open an article page by article id and module, and type 2 items open an
        // action page by the same id. Any other type does nothing.
        mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter, not mArticleList, because the
                // list position also counts the header row. A null item is ignored.
                DoctorArticle article = (DoctorArticle) parent.getAdapter().getItem(position);
                if(article != null) {
                    if(article.getType() == 1) {     /*文章*/
                        Intent intent = new Intent(DepartmentActivity.this, WebResultActivity.class);
                        intent.putExtra("article_id", article.getArticleId());
                        intent.putExtra("article_module", article.getModule());
                        startActivity(intent);
                    }else if(article.getType() == 2){
                        Intent intent = new Intent(DepartmentActivity.this, ActionInfoActivity.class);
                        intent.putExtra("action_id", article.getArticleId());
                        startActivity(intent);
                    }
                }
            }
        });

        mCommentHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent comment = new Intent(DepartmentActivity.this, DepartmentCommentActivity.class);
                comment.putExtra("id", sectionId);
                startActivity(comment);
            }
        });

        mExpertHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent expert = new Intent(DepartmentActivity.this, DepartmentExpertActivity.class);
                expert.putExtra("id", sectionId);
                startActivity(expert);
            }
        });

        // Dials whatever text the phone view holds. Before the profile loads this is the layout's
        // initial text, so the dial URI carries no profile number.
        mDepartmentPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDepartmentPhone.getText().toString()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            // Confirm in the ask dialog opens the question screen with the department id in the
            // "doctorId" extra and type 2, then closes the dialog and leaves this page.
            case R.id.confirm:
                Intent intent = new Intent(this, AskQuestionActivity.class);
                intent.putExtra("doctorId", sectionId);
                intent.putExtra("type", 2);
                startActivity(intent);
                mAskDialog.dismiss();
                onBackPressed();
                break;
            // Sends the stored coordinates and the displayed address to the map screen. Before the
            // profile response these are 0.0 and the address view's initial text.
            case R.id.check_route:
                Intent toMap = new Intent();
                toMap.setClass(this, MapViewActivity.class);
                toMap.putExtra("Lat", lat);
                toMap.putExtra("Lng", lng);
                toMap.putExtra("address", mDepartmentAddress.getText().toString());
                startActivity(toMap);
                break;
            // Consulting and following both run only when AuthLogin reports a login, because their
            // requests always send user and session ids. The analytics event is logged after the
            // check request has been queued.
            case R.id.department_ask:
                if(AuthLogin.getInstance().isLogin(this)) {
                    httpCheckAskQuestion();
                    MobclickAgent.onEvent(this, "23");
                }
                break;

            // The progress dialog shown here is dismissed in both callbacks of
            // httpConcernDepartment.
            case R.id.department_concern:
                if(AuthLogin.getInstance().isLogin(this)) {
                    showProgressDialogCanCel("正在操作...请稍后...", true);
                    // The stored follow flag picks the direction. For example, after the profile
                    // returned follows=1, a tap sends "unfollow" with FOLLOW_CANCEL, and a
                    // successful response sets follow back to 0.
                    if(follow == 1) {
                        httpConcernDepartment("unfollow", FOLLOW_CANCEL);
                    }else if(follow == 0) {
                        httpConcernDepartment("follow", FOLLOW_CONFIRM);
                    }
                }
                break;

            case R.id.btn_perfection_profile:      /*前往完善档案*/
                startActivity(new Intent(this, PatientFileActivity.class));
                mAskDialog.dismiss();
                onBackPressed();
                break;
            // The same button means different things depending on the last check status: for 402
            // it is labelled confirm and only closes the dialog, for 401 it opens the credit
            // detail page and closes the dialog. Other statuses hide this button.
            case R.id.btn_earn_money:               /*前往赚取金币 | 关闭*/
                if(askState == 402) {       /*咨询次数已满*/
                    mAskDialog.dismiss();
                }else if(askState == 401) {   /*金币不足*/
                    startActivity(new Intent(this, CreditDetailActivity.class));
                    mAskDialog.dismiss();
                }
                break;
            case R.id.cancel:
                mAskDialog.dismiss();
                break;
        }
    }

    /**
     * Asks the server whether the user may consult this department. The status in the response
     * selects a dialog layout (200, 401, 402, 405) or opens the chat screen directly (403, 404).
     * Statuses outside these leave the UI unchanged apart from askState.
     */
    private void httpCheckAskQuestion() {
        String url = "https://203.0.113.1:8693/v4/user/checkSectionAsking";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("section_id", String.valueOf(sectionId));

        // The request needs user and session ids in all cases, which is why onClick calls this
        // only after a login check.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    // Stored before the switch so that later clicks on the dialog's gold button
                    // can branch on the same status.
                    askState = data.optInt("status");

                    switch (askState) {
                        // 200: the dialog shows cancel and confirm, a title with the gold cost,
                        // for example "咨询将消耗5金币" when answerGold is 5, and a hint that the doctor
                        // cannot see the health report.
                        case 200:           /*可以咨询*/
                            mCancelBtn.setVisibility(View.VISIBLE);
                            mConfirmBtn.setVisibility(View.VISIBLE);
                            mTitleView.setVisibility(View.VISIBLE);

                            String text = "咨询将消耗" + answerGold + "金币";
                            mTitleView.setText(text);
                            mDescView.setText("提示: 直接咨询医生,医生将无法查看你的健康报表,你可将报表截图发送给医生");
                            mDescView.setVisibility(View.VISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.GONE);

                            mGoldBtn.setVisibility(View.GONE);
                            mAskDialog.show();
                            break;
                        // 401: only the description and the gold button remain visible, and the
                        // button is relabelled from a string resource so that its click opens the
                        // credit page.
                        case 401:             /*金币不足*/
                            mCancelBtn.setVisibility(View.GONE);
                            mConfirmBtn.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.GONE);
                            mDescView.setText("你的金币不足,暂不能咨询。");
                            mDescView.setVisibility(View.VISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.VISIBLE);
                            mGoldBtn.setText(R.string.label_btn_earn_money);
                            mAskDialog.show();
                            break;
                        // 402: the gold button is relabelled as a plain confirm, and its click
                        // handler only dismisses the dialog for this status.
                        case 402:               /*咨询次数已满*/
                            mDescView.setText("提示:该医生的咨询次数已满,你可以咨询其他医生,或明天再来");
                            mDescView.setVisibility(View.VISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.GONE);
                            mCancelBtn.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.VISIBLE);
                            mGoldBtn.setText("确定");
                            mConfirmBtn.setVisibility(View.GONE);
                            mAskDialog.show();
                            break;
                        // 403 and 404 skip the dialog and open the chat screen at once, with a
                        // target built by HuanXinRegister from the department id. The two cases
                        // differ only in the status extra, 1 versus 3.
                        case 403:
                            Intent intent_choose = new Intent(DepartmentActivity.this, ChartActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("target", HuanXinRegister.registerSectionRule(String.valueOf(sectionId)));
                            bundle.putInt("status", 1);
                            bundle.putInt("section_id", sectionId);
                            bundle.putInt("type", 2);
                            intent_choose.putExtras(bundle);
                            startActivity(intent_choose);
                            break;
                        case 404:
                            Intent chart = new Intent(DepartmentActivity.this, ChartActivity.class);
                            Bundle bundleChart = new Bundle();
                            bundleChart.putString("target", HuanXinRegister.registerSectionRule(String.valueOf(sectionId)));
                            bundleChart.putInt("section_id", sectionId);
                            bundleChart.putInt("status", 3);
                            bundleChart.putInt("type", 2);
                            chart.putExtras(bundleChart);
                            startActivity(chart);
                            break;
                        // 405: only the title and the profile button show. The description is made
                        // INVISIBLE rather than GONE, so it still takes up its space in the
                        // layout.
                        case 405:    /*档案不完善*/
                            mCancelBtn.setVisibility(View.GONE);
                            mConfirmBtn.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.GONE);

                            mTitleView.setVisibility(View.VISIBLE);
                            mTitleView.setText("你的档案尚未完善,请完善后来咨询");
                            mDescView.setVisibility(View.INVISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.VISIBLE);
                            mAskDialog.show();

                            break;
                    }
                }else if(MyApplication.getInstance().getIsLogin()) {
                    LogUtils.e(TAG, responseResult.getErrorCode() + "         " + responseResult.getErrorData());
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });

        VolleyController.getInstance(DepartmentActivity.this).addToQueue(request);

    }

    /**
     * The four loads run in parallel and may answer in any order. Only the profile request's
     * callbacks dismiss the progress dialog shown here, so the other three sections can still be
     * filling after it closes.
     */
    @Override
    protected void doMoreInOnCreate() {
        showProgressDialogCanCel("正在加载...请稍后...", true);
        httpGetSchedule();
        httpGetArticles();
        httpGetComment();
        httpGetExpert();
    }

    /*回退前返回结果*/
    @Override
    public void onBackPressed() {
        // RESULT_CODE is set before super.onBackPressed finishes the activity. The confirm and
        // profile buttons also leave through this method, so they return the same result.
        setResult(RESULT_CODE, new Intent(this, HemodialysisFragment.class));
        setResult(RESULT_CODE, new Intent(this, PrivateDoctorFragment.class));
        super.onBackPressed();
    }

    /*请求科室详情*/
    private void httpGetSchedule() {
        // Loads the department profile. User and session ids are added only when logged in, so the
        // page can be viewed without an account; the follow state returned then drives the two
        // action labels.
        String requestUrl = "https://203.0.113.1:8693/v4/user/sectionInfo";
        Map<String, String> params = new HashMap<>();
        if(MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("section_id", String.valueOf(sectionId));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    String imageUrl = data.optString("avatar");   /*头像*/

                    // The consultation cost is stored for the ask dialog text, not displayed on
                    // this page.
                    answerGold = data.optInt("answer_gold");
                    // A non-empty avatar URL gets a fixed query suffix and is loaded at 200 by 200
                    // pixels with the default avatar as placeholder. An empty one shows the
                    // default avatar directly.
                    if (!TextUtils.isEmpty(imageUrl)) {    /*科室头像*/
                        imageUrl = imageUrl + "?imageView2/1/w/200/h/200";
                        VolleyImageLoader.getInstance(DepartmentActivity.this).showImage(mDepartmentAvatar, imageUrl, R.drawable.default_avatar, 200, 200);
                    }else {
                        mDepartmentAvatar.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
                    }

                    mDepartmentName.setText(data.optString("name"));
                    mDepartmentAddress.setText(data.optString("address"));
                    mDepartmentPhone.setText(data.optString("phone"));
                    mDepartmentIntroduce.setText(data.optString("introduction"));
                    // optInt turns a missing count into 0, so these views always hold plain
                    // integers. The follow handler depends on this when it parses the fan count
                    // back from the text.
                    mFansCount.setText(String.valueOf(data.optInt("fans")));
                    mServiceCount.setText(String.valueOf(data.optInt("patients")));

                    // Any value other than 1 gets the not-followed labels. A click on follow then
                    // acts only when the stored value is exactly 0 or 1.
                    follow = data.optInt("follows");                            /*是否关注科室*/
                    if(follow == 1) {
                        mDepartmentAsk.setText("咨询");
                        mDepartmentConcern.setText("取消关注");
                    }else {     /*未关注*/
                        mDepartmentAsk.setText("直接咨询");
                        mDepartmentConcern.setText("关注");
                    }

                    lng = data.optDouble("lng");
                    lat = data.optDouble("lat");

                }else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "     " + responseResult.getErrorData());
                    showShortToast(getResources().getString(R.string.load_failed));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getResources().getString(R.string.network_error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

    /*请求科室最新动态*/
    private void httpGetArticles() {
        // Loads the first page of up to 10 posts, with actor "2" marking the publisher as a
        // department, then keeps at most two of them for this summary list.
        String requestUrl = "https://203.0.113.1:8693/v4/user/doctorArticles";

        Map<String, String> params = new HashMap<>();
        if(MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("actor_id", String.valueOf(sectionId));           /*科室ID*/
        params.put("actor", "2");               /*发布者类型*/
        params.put("page", "1");                /*当前页码*/
        params.put("nums", "10");               /*每页个数*/

        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {

                    JSONObject data = responseResult.getData();
                    JSONArray array = data.optJSONArray("list");
                    ArrayList<DoctorArticle> list = DoctorArticle.getList(array);

                    // Zero items show the empty text in the footer, up to two are all shown, and
                    // more keep only the first two. For example, five returned posts display items
                    // 0 and 1 with the footer hidden.
                    if(list.size() == 0) {
                        mArticleFootText.setText("暂无动态信息");
                        mArticleFootLayout.setVisibility(View.VISIBLE);
                    }else if(list.size() <= 2) {    /*显示全部*/
                        mArticleList.addAll(list);
                        mArticleFootLayout.setVisibility(View.GONE);
                    }else {                         /*暂显示最新两条*/
                        mArticleList.add(list.get(0));
                        mArticleList.add(list.get(1));
                        mArticleFootLayout.setVisibility(View.GONE);
                    }

                    // The header total comes from the server's "all" field, not from the list
                    // size. With 23 posts in total the header reads "最新动态(23条)" even though at
                    // most two rows appear.
                    int count = data.optInt("all"); /*动态总数*/
                    String head = "最新动态" + "(" + count + "条)";
                    mArticleHeadText.setText(head);

                    mArticleAdapter.setData(mArticleList);

                }else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "     " + responseResult.getErrorData());
                    mArticleFootText.setText("加载失败");
                    mArticleFootLayout.setVisibility(View.VISIBLE);
                    mArticleHeadText.setText("最新动态" + "(" + 0 + "条)");
                    showShortToast(getResources().getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mArticleFootText.setText("网络请求失败");
                mArticleFootLayout.setVisibility(View.VISIBLE);
                mArticleHeadText.setText("最新动态" + "(" + 0 + "条)");
                showShortToast(getResources().getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /*科室评论*/
    private void httpGetComment() {
        // Loads the first page of up to 10 department reviews, following the same pattern as the
        // posts load: at most two rows shown and the server total in the header.
        String requestUrl = "https://203.0.113.1:8693/v4/user/sectionReviews";

        Map<String, String> params = new HashMap<>();
        if(MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("section_id", String.valueOf(sectionId));           /*科室ID*/
        params.put("page", "1");                /*当前页码*/
        params.put("nums", "10");               /*每页个数*/

        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {

                    JSONObject data = responseResult.getData();

                    JSONArray array = data.optJSONArray("list");
                    ArrayList<DepartmentComment> list = DepartmentComment.getList(array);

                    // The same size rule as for posts: 0 shows "暂无评论", 1 or 2 are all shown, 3 or
                    // more keep the first two.
                    if(list.size() == 0) {
                        mCommentFootText.setText("暂无评论");
                        mCommentFootLayout.setVisibility(View.VISIBLE);
                    }else if(list.size() <= 2) {    /*显示全部*/
                        mCommentList.addAll(list);
                        mCommentFootLayout.setVisibility(View.GONE);
                    }else {                         /*暂显示最新两条*/
                        mCommentList.add(list.get(0));
                        mCommentList.add(list.get(1));
                        mCommentFootLayout.setVisibility(View.GONE);
                    }

                    // For example "all" = 7 gives the header "科室点评(7条)".
                    int count = data.optInt("all"); /*评论总数*/
                    String head = "科室点评" + "(" + count + "条)";
                    mCommentHeadText.setText(head);

                    mCommentAdapter.setData(mCommentList);

                }else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "     " + responseResult.getErrorData());
                    mCommentFootText.setText("加载失败");
                    mCommentFootLayout.setVisibility(View.VISIBLE);
                    mCommentHeadText.setText("科室点评" + "(" + 0 + "条)");
                    showShortToast(getResources().getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCommentFootText.setText("网络请求失败");
                mCommentFootLayout.setVisibility(View.VISIBLE);
                mCommentHeadText.setText("科室点评" + "(" + 0 + "条)");
                showShortToast(getResources().getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /*科室专家*/
    private void httpGetExpert() {
        // Loads the first page of up to 10 doctors, of which at most three are placed in the grid.
        // This section's header text is fixed, so no count is read.
        String requestUrl = "https://203.0.113.1:8693/v4/user/sectionDoctors";

        Map<String, String> params = new HashMap<>();
        if(MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("section_id", String.valueOf(sectionId));           /*科室ID*/
        params.put("page", "1");                /*当前页码*/
        params.put("nums", "10");               /*每页个数*/

        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    JSONArray array = data.optJSONArray("list");
                    ArrayList<DepartmentExpert> list = DepartmentExpert.getList(array);

                    // Zero doctors show the empty text, one to three are all shown, and four or
                    // more keep only the first three. For example, ten returned doctors display
                    // items 0 to 2.
                    if(list.size() == 0) {
                        mExpertFootText.setText("暂无医生信息");
                        mExpertFootLayout.setVisibility(View.VISIBLE);
                    }else if(list.size() <= 3) {    /*显示全部*/
                        mExpertList.addAll(list);
                        mExpertFootLayout.setVisibility(View.GONE);
                    }else {                         /*暂显示前三条*/
                        mExpertList.add(list.get(0));
                        mExpertList.add(list.get(1));
                        mExpertList.add(list.get(2));
                        mExpertFootLayout.setVisibility(View.GONE);
                    }

                    // Items are added to mExpertList, which has been the adapter's list since
                    // initialization, and setData then hands the same list back so the grid
                    // redraws with the new rows.
                    mExpertAdapter.setData(mExpertList);

                }else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "     " + responseResult.getErrorData());
                    mExpertFootText.setText("加载失败");
                    mExpertFootLayout.setVisibility(View.VISIBLE);
                    showShortToast(getResources().getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getResources().getString(R.string.network_error));
                mExpertFootText.setText("加载失败");
                mExpertFootLayout.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /*关注 | 取消关注科室*/
    private void httpConcernDepartment(String type, final int opt) {
        // Posts a follow or unfollow for this department. type is the server's action word and opt
        // tells the success handler which local update to apply; onClick always pairs "follow"
        // with FOLLOW_CONFIRM and "unfollow" with FOLLOW_CANCEL.
        String url = "https://203.0.113.1:8693/v4/user/followSection";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("section_id", String.valueOf(sectionId));
        // The value is one of the two literals passed in from onClick.
        params.put("type", type);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The change flag is set to 1 as soon as any response arrives, before the result
                // is checked, so it is also set when the server rejects the request.
                MyApplication.getInstance().setIsChangeOpt(1);   /*关注有变化，更新接口数据*/
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {

                    // The page is updated locally instead of reloading the profile: the follow
                    // flag, the two button labels and the fan count all change together.
                    switch (opt) {
                        case FOLLOW_CONFIRM:    /*关注*/
                            follow = 1;
                            MobclickAgent.onEvent(DepartmentActivity.this, "20");

                            mDepartmentAsk.setText("咨询");
                            mDepartmentConcern.setText("取消关注");
                            showShortToast("关注成功");

                            // The fan count is parsed back from its text view, which the profile
                            // load filled from optInt. For example "12" becomes "13" after
                            // following.
                            int addCount = Integer.valueOf(mFansCount.getText().toString()) + 1;
                            mFansCount.setText("" + addCount);

                            break;
                        case FOLLOW_CANCEL:
                            follow = 0;
                            MobclickAgent.onEvent(DepartmentActivity.this, "21");

                            mDepartmentAsk.setText("直接咨询");
                            mDepartmentConcern.setText("关注");
                            showShortToast("取消成功");

                            // Unfollowing lowers the shown count by one, for example "13" back to
                            // "12". The value is not clamped, so a count shown as 0 would become
                            // -1.
                            int subCount = Integer.valueOf(mFansCount.getText().toString()) - 1;
                            mFansCount.setText("" + subCount);

                            break;
                    }


                }else {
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

        VolleyController.getInstance(DepartmentActivity.this).addToQueue(request);
    }
}
