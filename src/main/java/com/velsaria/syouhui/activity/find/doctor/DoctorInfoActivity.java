/*
 * Shows one doctor's profile screen. The screen is a list: its header holds the doctor's details,
 * follow button, expandable introduction and skill tags, and its rows are that doctor's articles,
 * paged by pull-to-refresh and load-more. The doctor id comes from the launching intent, and each
 * of the four POST requests built here sends it with the app token through the Volley queue. The
 * profile response sets the follow flag and the consult cost, which the follow button and the
 * consult dialog read later; the consult check sets askState, which decides what the dialog's gold
 * button does. The isLoading flag and mCurrentPage are shared by refresh, load-more and the
 * response callbacks, so only one article request runs at a time.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.widget.flowlayout.FlowLayout;
import com.velsaria.syouhui.a_mvp.widget.flowlayout.TagAdapter;
import com.velsaria.syouhui.a_mvp.widget.flowlayout.TagFlowLayout;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.activity.knowledge.ScheduleActivity;
import com.velsaria.syouhui.activity.personal.gold.HealthGoldActivity;
import com.velsaria.syouhui.activity.personal.patient.PatientFileActivity;
import com.velsaria.syouhui.adapter.OrgArticleAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.OrgArticle;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single doctor; its fields hold the header widgets, the consult dialog widgets and
 * the state that the network callbacks share.
 */
public class DoctorInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "DoctorInfoActivity";
    /**
     * Action codes passed to httpGetArticleList: REFRESH replaces the list with the returned page,
     * and LOAD_MORE appends the page to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    // 关注成功
    public static final int FOLLOW_CONFIRM = 10;
    // 取消关注
    public static final int FOLLOW_CANCEL = 20;
    public static final int RESULT_CODE = 105;

    private ImageView mAppBarBack;//返回键
    private TextView mAppBarTitle;//标题
    private ImageView mAppBarMore;//更多

    private LoadMoreListView mDynamicListView;
    private SwipeRefreshLayout mRefresh;

    private TextView mFollow;//关注
    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mAddressView;
    private TextView mPostView;
    private TextView mFansCountView;//粉丝个数
    private TextView mServiceView;//服务人数
    private TextView mSynopsisOpenText;
    private LinearLayout mSynopsisOpenLayout;
    private TextView mSynopsisView;//简介
    private RelativeLayout mllschedule;
    private ImageButton mSynopsisOpenView;//展开按钮
    private TagFlowLayout mSynopsisListView;//擅长领域标签

    //底部footer
    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;

    private List<OrgArticle> mOrgArticleList;//动态列表
    private OrgArticleAdapter mOrgArticleAdapter;

    /**
     * Page number of the last requested article page. It starts at 1. Load-more raises it before
     * the request, and a failed load-more lowers it back so the next attempt asks for the same
     * page again.
     */
    private int mCurrentPage = 1;
    /**
     * Stops article requests from overlapping: it is set before each httpGetArticleList call and
     * cleared in both the success and the error callback.
     */
    private boolean isLoading = false;//是否正在请求网络

    private int doctorId;//医生的id

    /**
     * Created once in findViews; httpCheckAskQuestion sets which of its buttons and texts are
     * visible for each status before showing it.
     */
    private Dialog mAskDialog;//咨询动作需要的弹窗


    //展开/合并 的最大行数
    private int maxLine = 4;
    private TextView mDescView;
    private TextView mTitleView;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    /**
     * Follow state from the profile response, where 1 means following and 0 not following; the
     * follow button's click acts only on these two values, and a successful follow request flips
     * it.
     */
    private int follow;//关注
    private Button mGoldBtn;
    private Button mWarnPerfectionProfile;
    /**
     * Health coins a consultation costs, taken from the profile response and shown in the status
     * 200 dialog; it stays 0 until the profile has loaded.
     */
    private int answerGold;
    private TextView doctorAsk;//咨询动作
    /**
     * Last status returned by the consult check; the gold button's click reads it to choose
     * between closing the dialog (402) and opening the health coin page (401).
     */
    private int askState;
    int fans;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_doctor_info);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        // App bar and list views are looked up on the activity; the header and the consult dialog
        // are inflated by hand below, so their widgets must be found on their own inflated roots.
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mDynamicListView = (LoadMoreListView) findViewById(R.id.list_view);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        doctorAsk = (TextView) findViewById(R.id.doctor_ask);

        //初始化ListVie的headerView
        View doctorHeader = LayoutInflater.from(this).inflate(R.layout.view_docotor_info_header, null);
        // Header widgets are found on doctorHeader rather than on the activity, because the header
        // is only attached to the list further down.
        mFollow = (TextView) doctorHeader.findViewById(R.id.tv_follow);
        mAvatarView = (ImageView) doctorHeader.findViewById(R.id.doctor_avatar);
        mNameView = (TextView) doctorHeader.findViewById(R.id.doctor_name);
        mAddressView = (TextView) doctorHeader.findViewById(R.id.doctor_address);
        mPostView = (TextView) doctorHeader.findViewById(R.id.doctor_post);
        mFansCountView = (TextView) doctorHeader.findViewById(R.id.fans_count);
        mServiceView = (TextView) doctorHeader.findViewById(R.id.service_count);
        mSynopsisView = (TextView) doctorHeader.findViewById(R.id.doctor_synopsis);
        mllschedule = (RelativeLayout) doctorHeader.findViewById(R.id.ll_schedule);
        mSynopsisOpenLayout = (LinearLayout) doctorHeader.findViewById(R.id.ll_synopsis);
        mSynopsisOpenText = (TextView) doctorHeader.findViewById(R.id.synopsis_text);
        mSynopsisOpenView = (ImageButton) doctorHeader.findViewById(R.id.synopsis_open);
        mSynopsisListView = (TagFlowLayout) doctorHeader.findViewById(R.id.synopsis_list);

        //初始化用来询问的弹窗
        View askTipView = LayoutInflater.from(this).inflate(R.layout.ask_doctor_about, null);
        // The dialog wraps askTipView, so the widgets found on askTipView below are the dialog's
        // own buttons and texts.
        mAskDialog = DialogCreator.createNormalDialog(this, askTipView, DialogCreator.Position.CENTER);
        mTitleView = (TextView) askTipView.findViewById(R.id.title_text);
        mDescView = (TextView) askTipView.findViewById(R.id.tv_desc);
        mCancelBtn = (Button) askTipView.findViewById(R.id.cancel);
        mConfirmBtn = (Button) askTipView.findViewById(R.id.confirm);
        mGoldBtn = (Button) askTipView.findViewById(R.id.btn_earn_money);
        // Keeps the button's layout text in its tag, because the 402 case overwrites the label and
        // the 401 case reads the tag to restore it.
        mGoldBtn.setTag(mGoldBtn.getText());
        mWarnPerfectionProfile = (Button) askTipView.findViewById(R.id.btn_perfection_profile);

        //底部footer部分
        LayoutInflater inflater = LayoutInflater.from(this);
        // The null check and the header and footer count checks keep a repeated call from
        // inflating a second footer or adding a header or footer twice.
        if(mFooterView == null) {
            mFooterView = inflater.inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        //在设置适配器前，加入头尾
        if(mDynamicListView.getHeaderViewsCount() == 0) {
            mDynamicListView.addHeaderView(doctorHeader);
        }
        if(mDynamicListView.getFooterViewsCount() == 0) {
            // The footer is added as selectable with null data; it carries the progress bar and
            // the end-of-list or empty notice that the article callback sets.
            mDynamicListView.addFooterView(mFooterView, null, true);
            mDynamicListView.setFooterDividersEnabled(false);//隐藏底部分割线
        }

    }

    @Override
    protected void initialization() {
        // Registered here and unregistered in onDestroy; this registration is what lets
        // onEventMainThread receive login events.
        EventBus.getDefault().register(this);
        mAppBarTitle.setText("医生详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
        //初始化获取医生id
        doctorId = this.getIntent().getIntExtra("doctorId", -1);
        if(doctorId == -1) {
            showShortToast("参数有误！");
            // onBackPressed sets RESULT_OK and finishes, but the rest of this method still runs in
            // the same call.
            onBackPressed();
        }
        // The adapter and mOrgArticleList start as the same list; a refresh later swaps in a new
        // list and passes it to the adapter with setData.
        mOrgArticleList = new ArrayList<OrgArticle>();
        mOrgArticleAdapter = new OrgArticleAdapter(this, mOrgArticleList);
        mDynamicListView.setAdapter(mOrgArticleAdapter);
    }

    @Override
    protected void bindEvent() {
        // Every click is routed to onClick, which dispatches by view id, so the app bar, header
        // widgets and consult dialog buttons share one handler.
        mAppBarBack.setOnClickListener(this);
        mllschedule.setOnClickListener(this);
        //用来咨询医生的页面
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        doctorAsk.setOnClickListener(this);
        mGoldBtn.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mWarnPerfectionProfile.setOnClickListener(this);

        // One listener instance holds the expanded flag for the introduction, so taps alternate
        // between expanding and collapsing.
        mSynopsisOpenLayout.setOnClickListener(new MyTurnListener(mSynopsisView, mSynopsisOpenText, mSynopsisOpenView));

        //每一条动态的点击
        mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and position size+1 is the footer. For example, with 5
                // articles, positions 1 to 5 map to list indexes 0 to 4 and position 6 is ignored.
                if(position != 0 && position != mOrgArticleList.size() + 1) {
                    OrgArticle orgArticle = mOrgArticleList.get(position -1);
                    Intent intent = new Intent(DoctorInfoActivity.this, KLArticleDetailActivity.class);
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
                // A swipe made while another request is running is dropped; its spinner stops when
                // the running request's callback calls setRefreshing(false).
                if(!isLoading) {
                    isLoading = true;
                    // A refresh always starts again from page 1, so the next load-more asks for
                    // page 2.
                    mCurrentPage = 1;
                    httpGetArticleList(REFRESH, mCurrentPage);
                }
            }
        });

        //上拉加载
        mDynamicListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if(!isLoading) {
                    isLoading = true;
                    // Shows the footer so its progress bar appears while the next page loads.
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page is raised before the request, for example from 2 to 3; both
                    // callbacks lower it back to 2 if the request fails.
                    mCurrentPage++;
                    httpGetArticleList(LOAD_MORE, mCurrentPage);
                }
            }
        });
    }

    //获取文章列表
    private void httpGetArticleList(final int action, int page) {
        String url = "https://203.0.113.10:8693/v9/repository/orgArticleList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("page", String.valueOf(page));
        // actor_type and actor_id together select whose articles are listed; httpConcernDoctor
        // sends the same pair.
        params.put("actor_type", String.valueOf(1));
        params.put("actor_id", String.valueOf(doctorId));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // The spinner and isLoading are reset before parsing, so a parse failure still
                // leaves the list ready for another refresh or load-more.
                mRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // A missing list key throws JSONException, which skips every list and
                        // footer update for this response.
                        List<OrgArticle> temp = OrgArticle.getList(data.getJSONArray("list"));
                        switch (action) {
                            case REFRESH:
                                // Replaces the list reference instead of clearing the old list;
                                // setData below hands the new list to the adapter.
                                mOrgArticleList = temp;
                                mProgressbar.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                // An empty page means the end was reached: the raised page number
                                // is kept, and the footer switches from the progress bar to the
                                // end-of-list notice.
                                if (temp.size() != 0) {
                                    mOrgArticleList.addAll(temp);
                                } else {
                                    mFooterNotice.setVisibility(View.VISIBLE);
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        mOrgArticleAdapter.setData(mOrgArticleList);
                        mOrgArticleAdapter.notifyDataSetChanged();
                        //如果没有数据, 则显示没有数据
                        if (mOrgArticleAdapter.getCount() == 0) {
                            mFooterNotice.setVisibility(View.VISIBLE);
                            mFooterNotice.setText("暂无数据");
                        } else if (action != LOAD_MORE || temp.size() != 0) {
                            mFooterNotice.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A rejected load-more moves the page back, for example from 3 to 2, so the
                    // next scroll asks for page 3 again.
                    if (action == LOAD_MORE) {
                        mCurrentPage--;
                    }
                    // Server-side failures show a toast only to logged-in users.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(DoctorInfoActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows its toast to every user and rolls back a load-more page
                // in the same way as a server failure.
                Toast.makeText(DoctorInfoActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.confirm:
                // Confirm is only visible in the status 200 dialog. It opens the question screen
                // with this doctor's id and type 1, then closes the dialog and leaves this screen.
                Intent intent = new Intent(this,AskQuestionActivity.class);
                intent.putExtra("doctorId",doctorId);
                intent.putExtra("type",1);
                startActivity(intent);
                mAskDialog.dismiss();
                onBackPressed();
                break;
            case R.id.doctor_ask:
                // The consult check and its analytics event run only when AuthLogin.isLogin(this)
                // returns true.
                if(AuthLogin.getInstance().isLogin(this)){
                    httpCheckAskQuestion();
                    MobclickAgent.onEvent(this, "23");
                }
                break;
            case R.id.btn_perfection_profile:
                //跳转到健康档案页面
                startActivity(new Intent(this,PatientFileActivity.class));
                // Opens the patient file screen that the status 405 dialog asks the user to
                // complete, then closes the dialog and this screen.
                mAskDialog.dismiss();
                onBackPressed();
                break;
            case R.id.btn_earn_money:
                // One button serves two dialogs: after status 402 it only closes the dialog, after
                // 401 it logs an analytics event and opens the health coin page, and in any other
                // state it does nothing.
                if(askState==402){
                    mAskDialog.dismiss();
                }else if(askState==401){
                    UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_HEALTH_GOLD);
                    startActivity(new Intent(this, HealthGoldActivity.class));
                    mAskDialog.dismiss();
                }
                break;
            case R.id.cancel:
                mAskDialog.dismiss();
                break;
            case R.id.tv_follow:
                if(AuthLogin.getInstance().isLogin(this)){
                    // Unfollowing asks for confirmation first, while following is sent at once;
                    // the negative button does nothing beyond closing the confirmation dialog.
                    if(follow==1){
                        new AlertDialog.Builder(this).setTitle("是否取消关注?").setCancelable(true).setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                httpConcernDoctor("unfollow", FOLLOW_CANCEL);
                            }
                        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        }).create().show();
                    }else if(follow == 0){
                        httpConcernDoctor("follow", FOLLOW_CONFIRM);
                    }
                }
                break;
            case R.id.ll_schedule:
                // The schedule screen receives this doctor's id under the key doctorId.
                startActivity(new Intent(this, ScheduleActivity.class).putExtra("doctorId", doctorId));
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Shows a cancelable progress dialog, which the profile callback dismisses on success or
        // failure.
        showProgressDialogCanCel("正在加载...请稍后...", true);

        //请求网络数据
        httpDoctorInfo();

        // The first article load is posted to the refresh layout so it runs after the current
        // setup finishes; isLoading is set first so that a swipe or load-more cannot start a
        // second request in the meantime.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                httpGetArticleList(REFRESH, mCurrentPage);
                mRefresh.setRefreshing(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every back navigation returns RESULT_OK with the launching intent, including the exits
        // from the consult dialog buttons and from a missing doctorId.
        setResult(RESULT_OK,getIntent());
        super.onBackPressed();
    }

    //网络请求数据
    private void httpDoctorInfo() {
        String url = "https://203.0.113.10:8693/v9/user/doctorInfo";
        HashMap<String, String> params = new HashMap<String, String>();
        // Session fields are added only for a logged-in user, so the profile request is also sent
        // for visitors.
        if(MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("doctor_id", String.valueOf(doctorId));
        LogUtils.d(TAG,params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    String avatarUrl = data.optString("avatar_thumb");
                    int consult_status = data.optInt("consult_status");
                    //刷新咨询状态(是否可以咨询)，是否显示咨询的按钮
                    if (consult_status == 0) {
                        doctorAsk.setVisibility(View.GONE);
                    }else if(consult_status ==1){
                        doctorAsk.setVisibility(View.VISIBLE);
                    }
                    //头像加载
                    VolleyImageLoader.getInstance(DoctorInfoActivity.this).showImage(mAvatarView, avatarUrl, R.drawable.default_avatar, 150, 150);
                    //姓名
                    mNameView.setText(data.optString("doctor_name"));
                    //地址
                    mAddressView.setText(data.optString("hospital"));
                    //职称
                    mPostView.setText(data.optString("job_title"));
                    //粉丝个数
                    int fans = data.optInt("fans");
                    // The follow callback later parses this text as an integer to add or subtract
                    // one.
                    mFansCountView.setText(String.valueOf(fans));
                    //服务人数
                    int service = data.optInt("patients");
                    mServiceView.setText(String.valueOf(service));
                    //简介
                    String synopsis = data.optString("introduction");
                    //标签
                    JSONArray label = data.optJSONArray("good_field");
                    List<String> labelList = new ArrayList<String>();
                    // A missing good_field array gives an empty tag list rather than an error.
                    for(int i = 0; label != null && i < label.length();i++) {
                        labelList.add(label.optString(i));
                    }
                    mSynopsisListView.setShow(true);
                    mSynopsisListView.setAdapter(new TagAdapter<String>(labelList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(DoctorInfoActivity.this).inflate(R.layout.item_good_field_view, mSynopsisListView, false);
                            tv.setText(s);
                            return tv;
                        }
                    });

                    mSynopsisView.setText(synopsis);
                    //判断是否显示 || 折叠/展开 按钮 head
                    final int padding = mSynopsisView.getPaddingTop() + mSynopsisView.getPaddingBottom();
                    //需要等待一段时间, 上面的设置才会生效
                    mSynopsisView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example with line height 40 and padding 10: six lines exceed maxLine
                            // 4, so the height becomes 40*4+10 = 170 and the toggle is shown;
                            // three lines give 40*3+10 = 130 and the toggle is hidden.
                            if (mSynopsisView.getLineCount() > maxLine) {
                                mSynopsisView.setHeight(mSynopsisView.getLineHeight() * maxLine + padding);
                                mSynopsisOpenLayout.setVisibility(View.VISIBLE);
                            } else {
                                mSynopsisView.setHeight(mSynopsisView.getLineHeight() * mSynopsisView.getLineCount() + padding);
                                mSynopsisOpenLayout.setVisibility(View.GONE);
                            }
                            // Clears any height animation left over from an earlier toggle so it
                            // cannot overwrite the height just set.
                            mSynopsisView.clearAnimation();
                        }
                    });
                    //关注状态
                    follow = data.optInt("follows");//0为未关注，1为已关注
                    // Any value other than 1 shows the follow label, but the click handler sends a
                    // follow request only when the value is 0.
                    if(follow == 1) {
                        mFollow.setText("取消关注");
                        mFollow.setTextColor(getResources().getColor(R.color.gery_99));
                        mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                    } else {
                        mFollow.setText("+ 关注");
                        mFollow.setTextColor(getResources().getColor(R.color.theme_color));
                        mFollow.setBackgroundResource(R.drawable.theme_color_sup);
                    }
                    // Read only by the status 200 branch of httpCheckAskQuestion to build the cost
                    // title.
                    answerGold = data.optInt("answer_health_currency");//咨询所需的健康币


                } else {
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
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 检查是否可以咨询问题
     */
    private void httpCheckAskQuestion() {
        String url = "https://203.0.113.10:8693/v9/user/checkAsking";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("doctor_id", String.valueOf(doctorId));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    askState = data.optInt("status");
                    switch (askState) {
                        case 200://200 咨询需要的健康币
                            mCancelBtn.setVisibility(View.VISIBLE);
                            mConfirmBtn.setVisibility(View.VISIBLE);
                            mTitleView.setVisibility(View.VISIBLE);
                            // The cost title is built from answerGold, so it shows 0 if the
                            // profile has not loaded yet.
                            String text = "咨询将消耗" + answerGold + "健康币";
                            mTitleView.setText(text);
                            mDescView.setText("提示: 直接咨询医生,医生将无法查看你的健康报表,你可将报表截图发送给医生");
                            mDescView.setVisibility(View.VISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.GONE);
                            mAskDialog.show();
                            break;
                        // Not enough coins: only the description and the gold button are shown,
                        // and the button gets back its original label from the tag.
                        case 401:
                            mCancelBtn.setVisibility(View.GONE);
                            mConfirmBtn.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.GONE);
                            mDescView.setText("你的健康币不足,暂不能咨询。");
                            mDescView.setVisibility(View.VISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.VISIBLE);
                            mGoldBtn.setText((CharSequence) mGoldBtn.getTag());
                            mAskDialog.show();
                            break;
                        case 402://402 该医生的咨询次数已满
                            mDescView.setText("提示:该医生的咨询次数已满,你可以咨询其他医生,或明天再来");
                            mDescView.setVisibility(View.VISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.GONE);
                            mCancelBtn.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.VISIBLE);
                            // Relabels the gold button as a confirm button; on click, onClick sees
                            // askState 402 and only closes the dialog.
                            mGoldBtn.setText("确定");
                            mConfirmBtn.setVisibility(View.GONE);
                            mAskDialog.show();
                            break;
                        case 403://403 带着问题进入对话窗口
                            // Statuses 403 and 404 both open the chat with the same target built
                            // from the doctor id; they differ only in the status extra, 1 versus
                            // 3.
                            Intent intent = new Intent(DoctorInfoActivity.this,ChartActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("target", HuanXinRegister.registerRule(String.valueOf(doctorId)));
                            bundle.putInt("doctor_id",doctorId);
                            bundle.putInt("type",1);
                            bundle.putInt("status",1);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 404://404 无需任何额外操作，进入对话窗口就是
                            Intent intent1 = new Intent(DoctorInfoActivity.this,ChartActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("target", HuanXinRegister.registerRule(String.valueOf(doctorId)));
                            bundle1.putInt("doctor_id",doctorId);
                            bundle1.putInt("status", 3);
                            bundle1.putInt("type",1);
                            intent1.putExtras(bundle1);
                            startActivity(intent1);
                            break;
                        case 405://405 还未填写档案
                            mCancelBtn.setVisibility(View.GONE);
                            mConfirmBtn.setVisibility(View.GONE);
                            mGoldBtn.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.VISIBLE);
                            mTitleView.setText("你的档案尚未完善,请完善后来咨询");
                            // INVISIBLE rather than GONE hides the description text but keeps its
                            // space in the dialog layout.
                            mDescView.setVisibility(View.INVISIBLE);
                            mWarnPerfectionProfile.setVisibility(View.VISIBLE);
                            mAskDialog.show();
                            break;
                        case 406://406 医生未开通在线咨询
                            showShortToast("抱歉，该医生暂未开通在线咨询服务！");
                            break;
                        default:
                            break;
                    }
                } else {
                    // As with the article list, server failures are reported only to logged-in
                    // users.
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

    /**
     * 关注或者取关医生的网络请求
     * @param type 关注状态
     * @param opt 关注或取消关注的操作
     */
    private void httpConcernDoctor(final String type, final int opt){
        // On success it updates follow, the button's text and style, and the fan count by one in
        // the direction of opt; otherwise it shows the server's error text.
        String url = "https://203.0.113.10:8693/v9/user/setfollows";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("actor_id",String.valueOf(doctorId));
        params.put("actor_type",String.valueOf(1));
        // type is the value sent to the server (follow or unfollow); opt only chooses the local
        // update made after success.
        params.put("type",type);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    switch (opt){
                        case FOLLOW_CONFIRM://关注
                            follow = 1;
                            mFollow.setText("取消关注");
                            mFollow.setTextColor(getResources().getColor(R.color.gery_99));
                            mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                            MobclickAgent.onEvent(DoctorInfoActivity.this,"20");
                            showShortToast("关注成功");
                            //当关注成功后，粉丝数量相应加1
                            int addCount = Integer.valueOf(mFansCountView.getText().toString()) + 1;
                            mFansCountView.setText(""+addCount);
                            break;
                        case FOLLOW_CANCEL:
                            follow = 0;
                            mFollow.setText("+ 关注");
                            mFollow.setTextColor(getResources().getColor(R.color.theme_color));
                            mFollow.setBackgroundResource(R.drawable.theme_color_sup);
                            MobclickAgent.onEvent(DoctorInfoActivity.this,"21");
                            showShortToast("取消成功");
                            //当关注取消后，粉丝数量相应减1
                            int subCount = Integer.valueOf(mFansCountView.getText().toString()) - 1;
                            mFansCountView.setText(""+subCount);
                            break;
                    }

                } else {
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
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber that initialization registered.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus 登录页发出事件时触发，已登录时重新加载数据
     * @param event
     */
    public void onEventMainThread(BaseEvent event){
        // Reloads only when the event comes from LoginActivity with action type 115 and AuthLogin
        // reports a login; the reload fetches the profile again, now with the session fields
        // included.
        if(AuthLogin.getInstance().isLogin() && event.activityName.equals("LoginActivity")){
            switch (event.actionType){
                case 115:
                    //加载数据
                    doMoreInOnCreate();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 展开收起的监听器
     */
    private class MyTurnListener implements View.OnClickListener {
        /**
         * Starts as false, so the first tap expands; each tap flips it before the direction is
         * chosen.
         */
        boolean isExpand;
        private TextView mTextView;
        private TextView mOpenText;
        private ImageButton mImageView;

        public MyTurnListener(TextView textView, TextView openText, ImageButton imageButton) {
            mTextView = textView;
            mOpenText = openText;
            mImageView = imageButton;
        }

        @Override
        public void onClick(View v) {
            isExpand = !isExpand;
            mTextView.clearAnimation();
            // The animation starts from the current laid-out height after stopping any running
            // height animation.
            final int startH = mTextView.getHeight();
            int tempH;
            int padding = mTextView.getPaddingBottom() + mTextView.getPaddingTop() ;
            final int i;//临时变量
            int durationMillis = 200;
            RotateAnimation animation;
            if (isExpand) {
                mOpenText.setText("收起");
                // Expansion delta is the full text height minus the current height. With line
                // height 40, 6 lines, padding 10 and a start of 170: 40*6-170+10 = 80, so the view
                // grows to 250.
                tempH =  mTextView.getLineHeight() * mTextView.getLineCount() - startH + padding;
                animation = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(durationMillis);
                // setFillAfter keeps the arrow at its turned angle after the 200 ms rotation,
                // until the next tap turns it back.
                animation.setFillAfter(true);
                mImageView.startAnimation(animation);
            } else {
                mOpenText.setText("展开");
                // Collapse delta back to maxLine lines: starting from 250, 40*4-250+10 = -80,
                // which returns the view to 170.
                tempH =  mTextView.getLineHeight() * maxLine - startH + padding;
                animation = new RotateAnimation(180, 0,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(durationMillis);
                animation.setFillAfter(true);
                mImageView.startAnimation(animation);
            }
            // Copied into a final local so the anonymous Animation can read the delta.
            i = tempH;
            Animation heightAnim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Each frame sets the height to the start plus the delta scaled by progress
                    // from 0 to 1; halfway through an 80 pixel expansion from 170, the height is
                    // 210.
                    mTextView.setHeight((int) (startH + i * interpolatedTime));
                }
            };
            heightAnim.setDuration(durationMillis);
            mTextView.startAnimation(heightAnim);
        }
    }
}
