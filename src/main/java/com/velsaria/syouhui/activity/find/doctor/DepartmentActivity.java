/*
 * Shows one department's detail screen: a scrolling article list whose header holds the department
 * profile, up to two reviews and up to three doctors. doMoreInOnCreate starts four independent
 * POST requests keyed by sectionId. Each Volley callback writes straight into the views and into
 * the lists that back the three adapters. Pull-to-refresh and load-more share mCurrentPage and the
 * isLoading flag so the two gestures do not overlap. The ask button first checks with the server
 * and, by the returned status, either reconfigures one shared dialog or opens a chat screen. The
 * follow button toggles the follow state and adjusts the shown fan count locally instead of
 * reloading it.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.activity.personal.gold.HealthGoldActivity;
import com.velsaria.syouhui.activity.personal.patient.PatientFileActivity;
import com.velsaria.syouhui.adapter.DepartmentCommentAdapter;
import com.velsaria.syouhui.adapter.DepartmentExpertAdapter;
import com.velsaria.syouhui.adapter.OrgArticleAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DepartmentComment;
import com.velsaria.syouhui.bean.DepartmentExpert;
import com.velsaria.syouhui.bean.OrgArticle;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one department identified by the "section_id" intent extra; it is its own click
 * listener for the top bar, the header buttons and the buttons of the ask dialog.
 */
public class DepartmentActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DepartmentActivity";
    /**
     * Action codes passed to httpGetArticles: REFRESH replaces the article list, LOAD_MORE appends
     * to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Operation codes passed to httpConcernDoctor so its callback knows whether to switch the UI
     * to followed or to unfollowed.
     */
    public static final int FOLLOW_CONFIRM = 10;
    public static final int FOLLOW_CANCEL = 20;
    public static final int RESULT_CODE = 0x69;

    private SwipeRefreshLayout mRefresh;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private TextView mBottomView;

    private TextView mDepartmentName, mDepartmentAddress, mCheckRoute, mFansCount, mServiceCount,
            mDepartmentPhone;
    private TextView mDepartmentIntroduce;
    private TextView mIntroduceOpenText;
    private TextView mDepartmentAsk, mFollow;
    private ImageButton mIntroduceOpenView;
    private LinearLayout mIntroduceOpenLayout;
    private SimpleDraweeView mDepartmentAvatar;

    private View mArticleHead, mCommentHead, mCommentFoot;
    private LinearLayout mArticleHeadLayout, mCommentHeadLayout, mCommentFootLayout, mExpertHeadLayout,
            mExpertFootLayout;
    private TextView mArticleHeadText, mArticleHeadCheckAll, mCommentHeadText, mCommentFootText;
    private TextView mExpertHeadText, mExpertFootText;
    private InnerListView mCommentListView;
    private InnerGridView mExpertGridView;
    private LoadMoreListView mDepartmentListView, mDynamicListView;
    private OrgArticleAdapter mArticleAdapter;
    private DepartmentCommentAdapter mCommentAdapter;
    private DepartmentExpertAdapter mExpertAdapter;

    /**
     * Number of introduction lines shown while collapsed; httpGetSchedule uses it for the first
     * height and MyTurnListener uses it when collapsing again.
     */
    private int maxLine = 3;
    /**
     * Page number of the last requested article page; reset to 1 on refresh and incremented before
     * each load-more request.
     */
    private int mCurrentPage = 1;

    /**
     * Set before a refresh or load-more request and cleared in both article callbacks, so a second
     * gesture is ignored while one is pending.
     */
    private boolean isLoading = false;
    private List<OrgArticle> mArticleList;
    private List<DepartmentComment> mCommentList;
    private List<DepartmentExpert> mExpertList;

    /**
     * Department id from the intent, sent with every request; -1 means the extra was missing.
     */
    private int sectionId;
    /**
     * Follow state from the server, 1 for followed and 0 for not followed; the follow button reads
     * it to choose between following and asking before unfollowing.
     */
    private int follow;
    /**
     * Coordinates from httpGetSchedule, handed to MapViewActivity by the route button; they stay
     * 0.0 until that response arrives.
     */
    private double lng;
    private double lat;
    private TextView mTitleView, mDescView;
    /**
     * Coin cost of one question, filled by httpGetSchedule and shown in the dialog's title when
     * the ask check returns status 200.
     */
    private int answerGold;
    /**
     * Last status from httpCheckAskQuestion; btn_earn_money is shared by statuses 401 and 402, and
     * this value decides what that button does.
     */
    private int askState;
    private Button mCancelBtn,mConfirmBtn,mWarnPerfectionProfile,mGoldBtn;
    /**
     * One dialog reused for every ask status; each status case sets the visibility of all its
     * buttons and texts before showing it, so no state is left over from an earlier case.
     */
    private Dialog mAskDialog;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returning false means no saved state is restored; the screen always reloads from the
        // network.
        return false;
    }

    @Override
    protected void setContentView() {
        // Sets the layout and the status-bar tint; findViews looks up views in this layout, so it
        // must run first.
        setContentView(R.layout.activity_department);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        //查找TopBar
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        //查找ListView
        mDynamicListView = (LoadMoreListView) findViewById(R.id.list_view);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        //医生头部
        View doctorHeader = LayoutInflater.from(this).inflate(R.layout.view_department_info_header, null);
        // doctorHeader is inflated without a parent so it can be added as a list header; the
        // reviews list and the doctor grid live inside it rather than in the activity layout.
        mDepartmentAvatar = (SimpleDraweeView) doctorHeader.findViewById(R.id.department_avatar);
        mDepartmentName = (TextView) doctorHeader.findViewById(R.id.department_name);
        mDepartmentAddress = (TextView) doctorHeader.findViewById(R.id.department_address);
        mDepartmentPhone = (TextView) doctorHeader.findViewById(R.id.department_phone);
        mCheckRoute = (TextView) doctorHeader.findViewById(R.id.check_route);

        mFansCount = (TextView) doctorHeader.findViewById(R.id.fans_count);
        mServiceCount = (TextView) doctorHeader.findViewById(R.id.service_count);
        mCommentListView = (InnerListView) doctorHeader.findViewById(R.id.comment_list);
        mExpertGridView = (InnerGridView) doctorHeader.findViewById(R.id.experts_list);
        mDepartmentIntroduce = (TextView) doctorHeader.findViewById(R.id.department_introduce);
        mFollow = (TextView) doctorHeader.findViewById(R.id.tv_follow);
        mIntroduceOpenLayout = (LinearLayout) doctorHeader.findViewById(R.id.ll_department_introduce);
        mIntroduceOpenText = (TextView) doctorHeader.findViewById(R.id.department_introduce_text);
        mIntroduceOpenView = (ImageButton) doctorHeader.findViewById(R.id.department_introduce_open);

        mExpertHeadLayout = (LinearLayout) doctorHeader.findViewById(R.id.ll_head_layout);
        mExpertHeadText = (TextView) doctorHeader.findViewById(R.id.new_text);
        mExpertFootLayout = (LinearLayout) doctorHeader.findViewById(R.id.ll_empty);
        mExpertFootText = (TextView) doctorHeader.findViewById(R.id.empty_text);
        // One inflater is reused for the article header and for the comment header and footer.
        LayoutInflater inflater = LayoutInflater.from(this);

        // The ask button is in the activity layout, not in the list header, so it is looked up on
        // the activity.
        mDepartmentAsk = (TextView) findViewById(R.id.department_ask);


        // The footer text view gets three uses: the end-of-list message, the "no data" message
        // when the adapter is empty, and hidden when articles are present (see httpGetArticles).
        mBottomView= (TextView) View.inflate(this, R.layout.view_list_bottom,null);
        mBottomView.setText("已经到底部了");
        mBottomView.setVisibility(View.VISIBLE);
        //文章知识的head
        if (mArticleHead == null) {
            // The null checks keep these views from being inflated a second time if findViews runs
            // again.
            mArticleHead = inflater.inflate(R.layout.view_head_department, null);
            mArticleHeadLayout = (LinearLayout) mArticleHead.findViewById(R.id.ll_head_layout);
            mArticleHeadText = (TextView) mArticleHead.findViewById(R.id.new_text);
            mArticleHeadCheckAll = (TextView) mArticleHead.findViewById(R.id.check_all);
        }
        //点评的head和foot
        if (mCommentHead == null) {
            // The comment header and footer reuse the same header and footer layouts as the doctor
            // section, so they expose the same ll_head_layout and ll_empty ids.
            mCommentHead = inflater.inflate(R.layout.view_head_department, null);
            mCommentHeadLayout = (LinearLayout) mCommentHead.findViewById(R.id.ll_head_layout);
            mCommentHeadText = (TextView) mCommentHead.findViewById(R.id.new_text);
        }
        // The footer's empty-state layout starts hidden in initialization and is shown only when
        // the reviews request returns nothing or fails.
        if (mCommentFoot == null) {
            mCommentFoot = inflater.inflate(R.layout.view_foot_department, null);
            mCommentFootLayout = (LinearLayout) mCommentFoot.findViewById(R.id.ll_empty);
            mCommentFootText = (TextView) mCommentFoot.findViewById(R.id.empty_text);
        }

        //添加到ListView
        if (mDynamicListView.getHeaderViewsCount() == 0) {
            // Adding the header only while the count is 0 keeps doctorHeader as header 0;
            // initialization relies on this to add the article header as the second header.
            mDynamicListView.addHeaderView(doctorHeader);
        }
        // The footer is added as selectable with null data; disabling footer dividers removes the
        // divider line above it.
        if (mDynamicListView.getFooterViewsCount()==0){
            mDynamicListView.addFooterView(mBottomView,null,true);
            mDynamicListView.setFooterDividersEnabled(false);
        }

        // The ask dialog is built once here; httpCheckAskQuestion only changes which of its views
        // are visible before showing it.
        View askTipView = LayoutInflater.from(this).inflate(R.layout.ask_doctor_about, null);
        mAskDialog = DialogCreator.createNormalDialog(this, askTipView, DialogCreator.Position.CENTER);
        mTitleView = (TextView) askTipView.findViewById(R.id.title_text);
        mDescView = (TextView) askTipView.findViewById(R.id.tv_desc);
        mCancelBtn = (Button) askTipView.findViewById(R.id.cancel);
        mConfirmBtn = (Button) askTipView.findViewById(R.id.confirm);
        mGoldBtn= (Button) askTipView.findViewById(R.id.btn_earn_money);
        mWarnPerfectionProfile= (Button) askTipView.findViewById(R.id.btn_perfection_profile);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("科室详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mArticleHeadText.setText("文章知识");
        mArticleHeadCheckAll.setVisibility(View.GONE);

        // -1 is the default when the extra is missing; the error branch below leaves the screen.
        sectionId = getIntent().getIntExtra("section_id", -1);

        if (sectionId == -1) {
            showLongToast("参数有误");
            onBackPressed();
        }

        // A count of exactly 1 means only doctorHeader is present, so the article header goes
        // second; the item click handler subtracts both headers from the position.
        if (mDynamicListView.getHeaderViewsCount() == 1) {
            mDynamicListView.addHeaderView(mArticleHead);
        }

        // The review header and footer must be added before setAdapter below.
        if (mCommentListView.getHeaderViewsCount() == 0) {
            mCommentListView.addHeaderView(mCommentHead);
        }

        // The footer is added once and hidden right away; it appears only for an empty or failed
        // review load.
        if (mCommentListView.getFooterViewsCount() == 0) {
            mCommentListView.addFooterView(mCommentFoot);
            mCommentFootLayout.setVisibility(View.GONE);
        }

        // The lists and adapters are created here because every request callback adds to or
        // replaces these lists; they must exist before any response arrives.
        mCommentList = new ArrayList<>();
        mCommentAdapter = new DepartmentCommentAdapter(this, mCommentList, 0);
        mCommentListView.setAdapter(mCommentAdapter);

        mArticleList = new ArrayList<>();
        mArticleAdapter = new OrgArticleAdapter(this, mArticleList);
        mDynamicListView.setAdapter(mArticleAdapter);

        // Doctor grid starts empty; httpGetExpert fills it with at most three entries.
        mExpertList = new ArrayList<>();
        mExpertAdapter = new DepartmentExpertAdapter(this, mExpertList);
        mExpertGridView.setAdapter(mExpertAdapter);

        mExpertHeadText.setText("医生团队");
        mExpertFootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mCheckRoute.setOnClickListener(this);
        mDepartmentAsk.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mGoldBtn.setOnClickListener(this);
        mWarnPerfectionProfile.setOnClickListener(this);

        // One MyTurnListener instance keeps the expand state of the introduction between clicks.
        mIntroduceOpenLayout.setOnClickListener(new MyTurnListener(mDepartmentIntroduce, mIntroduceOpenText, mIntroduceOpenView));

        //科室文章列表item点击
        mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the list position into an article index by removing the headers; for
                // example, with two headers, position 2 gives index 0. Clicks on headers give
                // negative indexes and the footer gives an index past the end, and the range check
                // ignores both.
                int index = position - mDynamicListView.getHeaderViewsCount();
                if (index >= 0 && index < mArticleList.size()) {
                    OrgArticle orgArticle = mArticleList.get(index);
                    Intent intent = new Intent(DepartmentActivity.this, KLArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", orgArticle.getArticle_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        //下拉刷新
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the page to 1 only when no article request is pending; the
                // callback clears isLoading again.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticles(REFRESH, mCurrentPage);
                }
            }
        });

        //上拉加载
        mDynamicListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more takes the next page, for example page 2 after the first load, and the
                // response is appended.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage++;
                    httpGetArticles(LOAD_MORE, mCurrentPage);
                }
            }
        });

        //科室点评更多
        mCommentHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Review and doctor headers open full-list screens and pass the department id as
                // the "id" extra.
                Intent comment = new Intent(DepartmentActivity.this, DepartmentCommentActivity.class);
                comment.putExtra("id", sectionId);
                startActivity(comment);
            }
        });

        //科室专家更多
        mExpertHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent expert = new Intent(DepartmentActivity.this, DepartmentExpertActivity.class);
                expert.putExtra("id", sectionId);
                startActivity(expert);
            }
        });

        // Tapping the phone text opens the dialer prefilled with the shown number; it does not
        // place the call itself.
        mDepartmentPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 系统电话功能
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDepartmentPhone.getText().toString()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id for the top bar, the header buttons and every button inside
        // the ask dialog.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.confirm:
                // Confirm in the status-200 dialog opens the question screen with the department
                // id under "doctorId" and type 2, then closes the dialog and this screen.
                Intent intent = new Intent(this, AskQuestionActivity.class);
                intent.putExtra("doctorId", sectionId);
                intent.putExtra("type", 2);
                startActivity(intent);
                mAskDialog.dismiss();
                onBackPressed();
                break;
            case R.id.department_ask:
                // Both asking and following run only if AuthLogin reports the user logged in;
                // otherwise the click does nothing here.
                if (AuthLogin.getInstance().isLogin(this)){
                    httpCheckAskQuestion();
                    MobclickAgent.onEvent(this,"23");
                }

                break;
            case R.id.btn_perfection_profile:
                startActivity(new Intent(this, PatientFileActivity.class));
                mAskDialog.dismiss();
                onBackPressed();
                break;
            case R.id.btn_earn_money:
                // The same button means "OK" for status 402 and only closes the dialog. For status
                // 401 it logs an event and opens the health gold screen. Any other status leaves
                // it doing nothing.
                if (askState == 402) {
                    mAskDialog.dismiss();
                } else if (askState == 401) {
                    UmengEventStatistics.eventStatistics(this,UmengEvent.EVENT_HEALTH_GOLD);
                    Intent goToEarnGoldIntent=new Intent(this, HealthGoldActivity.class);
                    startActivity(goToEarnGoldIntent);
                    mAskDialog.dismiss();
                }
                break;
            case R.id.cancel:
                mAskDialog.dismiss();
                break;
            case R.id.tv_follow:
                if (AuthLogin.getInstance().isLogin(this)){
                    // Unfollowing asks for confirmation first; following is sent at once. A follow
                    // value other than 0 or 1 does nothing.
                    if (follow ==1){
                        new AlertDialog.Builder(DepartmentActivity.this)
                                .setTitle("是否取消关注?")
                                .setCancelable(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        httpConcernDoctor("unfollow", FOLLOW_CANCEL);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                    }else if (follow==0){
                        httpConcernDoctor("follow", FOLLOW_CONFIRM);
                    }
                }

                break;
            case R.id.check_route:
                // Passes the stored coordinates and the shown address text to the map screen.
                Intent toMap = new Intent();
                toMap.setClass(this, MapViewActivity.class);
                toMap.putExtra("Lat", lat);
                toMap.putExtra("Lng", lng);
                toMap.putExtra("address", mDepartmentAddress.getText().toString());
                startActivity(toMap);
                break;
        }
    }

    /**
     * Sends a follow or unfollow request for this department. On success the callback updates
     * follow, the button style and the fan count according to opt; on a server error it shows the
     * returned error text.
     */
    private void httpConcernDoctor(String type, final int opt) {
        String url = "https://203.0.113.10:8693/v9/user/setfollows";
        final HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // Session values are sent without a login check; callers check login before calling.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("actor_id", String.valueOf(sectionId));
        params.put("actor_type", String.valueOf(2));
        params.put("type", type);

        // The request goes through VolleyController's shared queue, so the listener runs later on
        // the main thread.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();

                ResponseResult responseResult = new ResponseResult(response);

                // Local state changes only after the server reports success, so a failed request
                // leaves the button unchanged.
                if (responseResult.isReqSuccess()) {
                    switch (opt) {
                        case FOLLOW_CONFIRM:
                            follow=1;

                            mFollow.setText("取消关注");
                            mFollow.setTextColor(getResources().getColor(R.color.gery_99));
                            mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                            MobclickAgent.onEvent(DepartmentActivity.this,"20");
                            showShortToast("关注成功");
                            // The fan count is derived from the shown text instead of being
                            // refetched; for example, "12" becomes "13" after following.
                            int addCount = Integer.valueOf(mFansCount.getText().toString()) + 1;
                            mFansCount.setText("" + addCount);
                            break;
                        case FOLLOW_CANCEL:
                            follow=0;
                            mFollow.setText("+ 关注");
                            mFollow.setTextColor(getResources().getColor(R.color.theme_color));
                            mFollow.setBackgroundResource(R.drawable.theme_color_sup);
                            MobclickAgent.onEvent(DepartmentActivity.this,"21");
                            showShortToast("取消成功");
                            // Unfollowing lowers the shown count by one; for example, "13" becomes
                            // "12".
                            int subCount = Integer.valueOf(mFansCount.getText().toString()) - 1;
                            mFansCount.setText("" + subCount);
                            break;
                        default:
                            break;
                    }
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast; follow and the fan count stay as they were.
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Asks the server whether the user may ask this department now and acts on the returned
     * status. Status 200 shows a confirm dialog, 401, 402 and 405 show information variants of the
     * same dialog, and 403 and 404 open ChartActivity directly. Status 406 shows a toast; any
     * other status does nothing.
     */
    private void httpCheckAskQuestion() {

        String url = "https://203.0.113.10:8693/v9/user/checkSectionAsking";

        final HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("section_id", String.valueOf(sectionId));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // optInt gives 0 when "status" is missing, and 0 falls to the default case
                    // with no UI change.
                    askState = data.optInt("status");
                    switch (askState) {
                        // Shows the cost from answerGold, for example 20 gives a title about
                        // spending 20 health coins, with confirm and cancel and without the gold
                        // and profile buttons.
                        case 200:
                            mCancelBtn.setVisibility(View.VISIBLE);
                            mConfirmBtn.setVisibility(View.VISIBLE);
                            mTitleView.setVisibility(View.VISIBLE);
                            String text = "咨询将消耗" + answerGold + "健康币";
                            mTitleView.setText(text);
                            mDescView.setText("提示: 直接咨询医生,医生将无法查看你的健康报表,你可将报表截图发送给医生");
                            mDescView.setVisibility(View.VISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.GONE);
                            mAskDialog.show();
                            break;
                        // Hides confirm, cancel and the title and shows a low-balance message with
                        // the shared button labelled to earn coins; clicking it goes to
                        // HealthGoldActivity.
                        case 401:
                            mCancelBtn.setVisibility(View.GONE);
                            mConfirmBtn.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.GONE);
                            mWarnPerfectionProfile.setVisibility(View.GONE);
                            mDescView.setVisibility(View.VISIBLE);
                            mDescView.setText("你的健康币不足,暂不能咨询。");
                            mGoldBtn.setVisibility(View.VISIBLE);
                            mGoldBtn.setText(R.string.label_btn_earn_money);
                            mAskDialog.show();
                            break;
                        // Opens the chat screen for the target built by
                        // HuanXinRegister.registerSectionRule from the section id, with status 1;
                        // case 404 does the same with status 3.
                        case 403:
                            Intent intent = new Intent(DepartmentActivity.this, ChartActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("target", HuanXinRegister.registerSectionRule(String.valueOf(sectionId)));
                            bundle.putInt("status",1);
                            bundle.putInt("section_id", sectionId);
                            bundle.putInt("type",2);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 404:
                            Intent chart = new Intent(DepartmentActivity.this, ChartActivity.class);
                            Bundle bundleChart=new Bundle();
                            bundleChart.putString("target",HuanXinRegister.registerSectionRule(String.valueOf(sectionId)));
                            bundleChart.putInt("section_id",sectionId);
                            bundleChart.putInt("status",3);
                            bundleChart.putInt("type",2);
                            chart.putExtras(bundleChart);
                            startActivity(chart);
                            break;
                        // Shows a message with the shared button relabelled as a confirm button,
                        // which only closes the dialog while askState is 402.
                        case 402:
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

                        // Shows only the title message and the profile button; the description is
                        // INVISIBLE rather than GONE, so it still takes its space in the layout.
                        case 405:
                            mCancelBtn.setVisibility(View.GONE);
                            mConfirmBtn.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.VISIBLE);
                            mTitleView.setText("你的档案尚未完善,请完善后来咨询");
                            mDescView.setVisibility(View.INVISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.VISIBLE);
                            mAskDialog.show();
                            break;
                        // This status shows a toast and no dialog.
                        case 406:
                            showShortToast("抱歉，该透析中心暂未开通在线咨询服务！");
                            break;
                        default:
                            break;
                    }
                } else {
                    // A failed check only shows a toast and logs when the app still reports a
                    // login; otherwise it stays silent.
                    if (MyApplication.getInstance().getIsLogin()) {
                        LogUtils.e(TAG, responseResult.getErrorCode() + "         " + responseResult.getErrorData());
                        showShortToast(getString(R.string.load_failed));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {
        // Shows a progress dialog and fires four requests in parallel with no ordering between
        // them. Only the httpGetSchedule callbacks dismiss the dialog; the review, doctor and
        // article callbacks leave it open.
        showProgressDialogCanCel("正在加载...请稍后...", true);
        httpGetSchedule();
        httpGetComment();
        httpGetExpert();

        mCurrentPage = 1;
        httpGetArticles(REFRESH, mCurrentPage);
    }

    @Override
    public void onBackPressed() {

        // Every way of leaving through onBackPressed reports RESULT_OK to the caller, including
        // the parameter-error exit and the exits after the ask dialog.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Expands or collapses the introduction text by animating its height, and rotates the arrow
     * button. isExpand starts false, matching the collapsed height that httpGetSchedule sets.
     */
    private class MyTurnListener implements View.OnClickListener {
        boolean isExpand;
        private TextView mTextView, mOpenText;
        private ImageButton mImageView;

        public MyTurnListener(TextView textView, TextView openText, ImageButton imageButton) {
            mTextView = textView;
            mOpenText = openText;
            mImageView = imageButton;
        }

        @Override
        public void onClick(View v) {
            // The state flips first, so the first click expands.
            isExpand = !isExpand;
            mTextView.clearAnimation();
            // The animation starts from the current measured height, so a click during a running
            // animation continues from where the text is now.
            final int startH = mTextView.getHeight();
            int tempH;
            // Padding is added back because lineHeight times lineCount covers only the text, not
            // the view's padding.
            final int padding = mTextView.getPaddingBottom() + mTextView.getPaddingTop();
            int durationMillis = 200;
            if (isExpand) {

                mOpenText.setText("收起");
                // Height change to show every line: with lineHeight 40, 6 lines, startH 130 and
                // padding 10, tempH = 240 - 130 + 10 = 120, so the text grows to 250.
                tempH = mTextView.getLineHeight() * mTextView.getLineCount() - startH + padding;
                RotateAnimation animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(durationMillis);
                animation.setFillAfter(true);
                mImageView.startAnimation(animation);
            } else {

                mOpenText.setText("展开");
                // Height change back to maxLine lines: from startH 250 with lineHeight 40 and
                // padding 10, tempH = 120 - 250 + 10 = -120, back to 130.
                tempH = mTextView.getLineHeight() * maxLine - startH + padding;
                RotateAnimation animation = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(durationMillis);
                animation.setFillAfter(true);
                mImageView.startAnimation(animation);
            }
            // Copied into a final local so the anonymous Animation below can read it.
            final int heightChange = tempH;
            // Sets the real view height on every frame, so the layout around it moves with it; a
            // plain scale animation would only draw it scaled.
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    mTextView.setHeight((int) (startH + heightChange * interpolatedTime));
                }
            };
            animation.setDuration(durationMillis);

            // The arrow rotation and the height change share durationMillis so they finish
            // together.
            mTextView.startAnimation(animation);
        }
    }


    /**
     * Loads the department profile and fills the header: avatar, name, address, phone,
     * introduction, fan and patient counts, follow style, ask button visibility, the question cost
     * and the coordinates. user_id and sess_id are sent only when logged in, so the follows field
     * can reflect the current user.
     */
    private void httpGetSchedule() {
        String requestUrl = "https://203.0.113.10:8693/v9/user/sectionInfo";
        Map<String, String> params = new HashMap<>();
        // Without a login these keys are omitted entirely rather than sent empty.
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("section_id", String.valueOf(sectionId));

        VolleyRequest request = new VolleyRequest(
                Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);

                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    String imageUrl = data.optString("avatar");
                    int consult_status=data.optInt("consult_status");
                    // consult_status 0 hides the ask button and 1 shows it; any other value leaves
                    // its layout visibility unchanged.
                    if (consult_status==0){
                        mDepartmentAsk.setVisibility(View.GONE);
                    }else if (consult_status==1){
                        mDepartmentAsk.setVisibility(View.VISIBLE);
                    }
                    answerGold = data.optInt("answer_health_currency");
                    // Appends a fixed query suffix with w/200 and h/200 to the avatar URL before
                    // giving it to SimpleDraweeView.
                    imageUrl += "?imageView2/1/w/200/h/200";
                    mDepartmentAvatar.setImageURI(imageUrl);

                    mDepartmentName.setText(data.optString("name"));
                    mDepartmentAddress.setText(data.optString("address"));
                    mDepartmentPhone.setText(data.optString("phone"));
                    mDepartmentIntroduce.setText(data.optString("introduction"));

                    mFansCount.setText(String.valueOf(data.optInt("fans")));
                    mServiceCount.setText(String.valueOf(data.optInt("patients")));

                    // Same styling as in the follow callbacks, except that the followed text color
                    // here is gery_66 instead of gery_99.
                    follow=data.optInt("follows");
                    if (follow==1) {
                        mFollow.setText("取消关注");
                        mFollow.setTextColor(getResources().getColor(R.color.gery_66));
                        mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                    } else {
                        mFollow.setText("+ 关注");
                        mFollow.setTextColor(getResources().getColor(R.color.theme_color));
                        mFollow.setBackgroundResource(R.drawable.theme_color_sup);
                    }

                    // The padding is read now, but the line count is only known after the new text
                    // is laid out, so the height is set in a posted runnable.
                    final int padding = mDepartmentIntroduce.getPaddingTop() + mDepartmentIntroduce.getPaddingBottom();
                    mDepartmentIntroduce.post(new Runnable() {
                        @Override
                        public void run() {
                            // Long text is cut to maxLine lines and gets the expand control; for
                            // example, lineHeight 40, 5 lines and padding 10 give 130. Short text
                            // is sized to its own lines and the control is hidden.
                            if (mDepartmentIntroduce.getLineCount() > maxLine) {
                                mDepartmentIntroduce.setHeight(mDepartmentIntroduce.getLineHeight() * maxLine + padding);
                                mIntroduceOpenLayout.setVisibility(View.VISIBLE);
                            } else {
                                mDepartmentIntroduce.setHeight(mDepartmentIntroduce.getLineHeight() * mDepartmentIntroduce.getLineCount() + padding);
                                mIntroduceOpenLayout.setVisibility(View.GONE);
                            }
                            mDepartmentIntroduce.clearAnimation();
                        }
                    });

                    // optDouble gives NaN when the field is missing, and that value is passed on
                    // to the map screen.
                    lng = data.optDouble("lng");
                    lat = data.optDouble("lat");

                } else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "     " + responseResult.getErrorData());
                    showShortToast(getResources().getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                showShortToast(getResources().getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 科室文章列表
     *
     * @param action 操作<BR>
     *               Constant: <ul><li>{@link #REFRESH}刷新</li><li>{@link #LOAD_MORE}加载更多</ul>
     * @param page   页码
     */
    private void httpGetArticles(final int action, final int page) {
        // Each call sends the requested page; the callback uses action to choose between replacing
        // and appending.
        String url = "https://203.0.113.10:8693/v9/repository/orgArticleList";
        final HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("page", String.valueOf(page));

        params.put("actor_type", String.valueOf(2));
        params.put("actor_id", String.valueOf(sectionId));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // The refresh spinner and isLoading are reset first, so a later server error or
                // parse failure still allows another try.
                mRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // getJSONArray throws when "list" is missing, and the catch then leaves
                        // the list and footer as they were.
                        List<OrgArticle> temp = OrgArticle.getList(data.getJSONArray("list"));
                        switch (action) {
                            case REFRESH:
                                // REFRESH swaps in the new list object itself, and setData below
                                // hands that new reference to the adapter.
                                mArticleList = temp;
                                break;
                            case LOAD_MORE:
                                // An empty page leaves the list unchanged and shows the end
                                // message; mCurrentPage still keeps the incremented value.
                                if (temp.size() != 0) {
                                    mArticleList.addAll(temp);
                                }else {
                                    mBottomView.setVisibility(View.VISIBLE);
                                    mBottomView.setText("已经到达底部");
                                }
                                break;
                        }

                        // setData and notifyDataSetChanged run after both branches, so the adapter
                        // always sees the current mArticleList reference.
                        mArticleAdapter.setData(mArticleList);
                        mArticleAdapter.notifyDataSetChanged();

                        // The footer is shown only when there are no articles at all; otherwise it
                        // is hidden, including right after the end message set above.
                        if (mArticleAdapter.getCount() ==0) {
                            mBottomView.setVisibility(View.VISIBLE);
                            mBottomView.setText("暂无数据");
                        }else {
                            mBottomView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Server errors are shown only when the app reports a login; the error
                    // callback below shows its message either way.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(DepartmentActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DepartmentActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                // The error callback also resets the spinner and isLoading, so pulling or
                // scrolling again retries.
                mRefresh.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //科室点评
    private void httpGetComment() {
        // Loads one page of up to 10 reviews and keeps at most the first two for the header; the
        // total shown in the heading comes from the "all" field, not from the list size.
        String requestUrl = "https://203.0.113.10:8693/v9/user/sectionReviews";
        Map<String, String> params = new HashMap<>();
        // As in httpGetSchedule, session keys are sent only for a logged-in user.
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("section_id", String.valueOf(sectionId));
        // Only the first page is requested; the rest are reached through DepartmentCommentActivity
        // from the header.
        params.put("page", "1");
        params.put("nums", "10");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);

                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    JSONArray array = data.optJSONArray("list");

                    ArrayList<DepartmentComment> list = DepartmentComment.getList(array);

                    // Zero reviews shows the empty footer. One or two are all added. Three or more
                    // keep items 0 and 1; for example, 10 returned reviews show 2.
                    if (list.size() == 0) {
                        mCommentFootText.setText("暂无评论");
                        mCommentFootLayout.setVisibility(View.VISIBLE);
                    } else if (list.size() <= 2) {
                        // Items are appended to the existing mCommentList instead of replacing it,
                        // so a second call would add rows after the earlier ones.
                        mCommentList.addAll(list);
                        mCommentFootLayout.setVisibility(View.GONE);
                    } else {
                        mCommentList.add(list.get(0));
                        mCommentList.add(list.get(1));
                        mCommentFootLayout.setVisibility(View.GONE);
                    }
                    // With "all" equal to 25, the heading reads that there are 25 reviews; optInt
                    // gives 0 when the field is missing.
                    int count = data.optInt("all");
                    String head = "科室点评(" + count + "条)";
                    mCommentHeadText.setText(head);

                    mCommentAdapter.setData(mCommentList);

                } else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "     " + responseResult.getErrorData());
                    mCommentFootText.setText("加载失败");
                    mCommentFootLayout.setVisibility(View.VISIBLE);
                    // On a failed load the heading switches to a different label with 0 items and
                    // the footer shows the failure text.
                    String head = "最新动态(0条)";
                    mCommentHeadText.setText(head);

                    showShortToast(getResources().getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure shows the same heading and footer as a server error, but with a
                // network message.
                mCommentFootText.setText("网络请求失败");
                mCommentFootLayout.setVisibility(View.VISIBLE);
                String head = "最新动态(0条)";
                mCommentHeadText.setText(head);
                showShortToast(getResources().getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //专家
    private void httpGetExpert() {
        // Loads up to 10 doctors and keeps at most the first three for the grid; the full list is
        // reached through DepartmentExpertActivity.
        String requestUrl = "https://203.0.113.10:8693/v9/user/sectionDoctors";
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("section_id", String.valueOf(sectionId));
        params.put("page", "1");
        params.put("nums", "10");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);

                if (responseResult.isReqSuccess()) {
                    JSONArray array = responseResult.getData().optJSONArray("list");

                    ArrayList<DepartmentExpert> list = DepartmentExpert.getList(array);

                    // Zero doctors shows the empty footer. One to three are all added. More keep
                    // items 0 to 2; for example, 7 returned doctors show 3.
                    if (list.size() == 0) {
                        mExpertFootText.setText("暂无医生信息");
                        mExpertFootLayout.setVisibility(View.VISIBLE);
                    } else if (list.size() <= 3) {
                        mExpertList.addAll(list);
                        mExpertFootLayout.setVisibility(View.GONE);
                    } else {
                        // Like the reviews, these are appended to mExpertList rather than
                        // replacing it.
                        mExpertList.add(list.get(0));
                        mExpertList.add(list.get(1));
                        mExpertList.add(list.get(2));
                        mExpertFootLayout.setVisibility(View.GONE);
                    }

                    // The grid refreshes through setData; there is no separate
                    // notifyDataSetChanged call here.
                    mExpertAdapter.setData(mExpertList);

                } else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "     " + responseResult.getErrorData());
                    mExpertFootText.setText("加载失败");
                    mExpertFootLayout.setVisibility(View.VISIBLE);
                    showShortToast(getResources().getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast(getResources().getString(R.string.network_error));
                // Server errors and network errors both end with the same footer text under the
                // doctor grid.
                mExpertFootText.setText("加载失败");
                mExpertFootLayout.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
