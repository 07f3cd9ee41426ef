/*
 * Builds the home screen: a three-page banner pager with today's morning, afternoon and evening
 * health readings from the local LitePal store, a four-item service grid, a day counter and a
 * daily check-in button. initialization() calls getBanner(), which rebuilds bannerList, the pager
 * adapter and the indicator dots together. It then fills the grid, registers a broadcast receiver
 * and, for a logged-in user, asks the server whether today's check-in is done. The check-in chain
 * runs isSignUp → httpGetContinuous to set the label, or rlSign click → SignUp → flower animation
 * → AnimatorListeners → invite dialog. bannerList is shared state: the adapter, the page listener,
 * the tile click listener and the colour helpers all index it by pager position. Returning from
 * PhysiologicalActivity reloads it through onActivityResult and onNotify.
 */
package com.velsaria.syouhui.activity.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.MainActivity;
import com.velsaria.syouhui.activity.community.CommunityActivity;
import com.velsaria.syouhui.adapter.HomeGridViewAdapter;
import com.velsaria.syouhui.bean.CategoryPhysiological;
import com.velsaria.syouhui.bean.HomeBannerDate;
import com.velsaria.syouhui.bean.HomeDate;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.velsaria.syouhui.widget.FllowerView;
import com.velsaria.syouhui.widget.highlight.HighLight;
import com.studio.jframework.adapter.pager.SimpleViewPagerAdapter;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.ui.SystemBarTintManager;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.studio.jframework.widget.pager.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment {
    /**
     * Request code for the banner tiles' startActivityForResult calls; onActivityResult reloads
     * the banner only when the returning request carries this code.
     */
    private static final int HOME_FRAGMENT_REQUEST_CODE = 0x0064;
    public static final String TAG = "HomeFragment";
    public AutoScrollViewPager mBannerPager;
    /**
     * Flower animation view, made visible and started by a successful SignUp; the end of its third
     * animator opens the invite dialog.
     */
    private FllowerView fllower;
    /**
     * Backdrop shown together with the flower animation and hidden again in
     * AnimatorListeners.onAnimationEnd.
     */
    private ImageView iv_bg;
    GridView mhome;
    /**
     * Groups of the user's records returned by CategoryPhysiological.getGrouping; getBanner shows
     * the group count as the number of days.
     */
    List<CategoryPhysiological> mCategory;
    private HomeGridViewAdapter mAdapter;
    /**
     * Set to the selected page in onPageSelected; stays -1 until the first selection event.
     */
    int currentPage = -1;
    /**
     * One dot view per banner page, in page order, so drawIndicator can highlight a dot by the
     * pager position.
     */
    private ArrayList<ImageView> mIndicatorGroup;
    private LinearLayout mIndicator;
    private RelativeLayout rlCommunity;
    public SystemBarTintManager tintManager;
    /**
     * The weight, pressure, heart-rate and date fields are reassigned on every pass of
     * BannerAdapter.inflateContent, so after it returns they point at the views of the last page
     * inflated.
     */
    private TextView mdaycount, mheartrate, mpressure, mweight, recordDate, mSign;
    private RelativeLayout rlSign, rlWeight, rlRate, rlPressure;
    private TextView tvScoreNum, tvSingUpNum, tvGold;
    /**
     * Built once in findViews; SignUp fills its score, gold and day fields, and the animation end
     * listener shows it.
     */
    private Dialog mInviteDialog;
    private AppSharePreference appSp;
    private UserSharePreference userSp;
    private HighLight mHightLight;
    private LinearLayout root;
    /**
     * Targets of the first guide overlay; R.id.rl and R.id.rl2 are the ids showTipMask highlights.
     */
    private RelativeLayout rlSignHighLight, rlCommunityHighLight;


    @Override
    protected int setLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findViews(View v) {
        fllower = (FllowerView) v.findViewById(R.id.fllower);
        iv_bg = (ImageView) v.findViewById(R.id.iv_bg);
        mhome = (GridView) v.findViewById(R.id.home_date);
        // Container whose background changes to the selected banner page's second drawable in
        // onPageSelected.
        ll = (LinearLayout) v.findViewById(R.id.ll);
        mdaycount = (TextView) v.findViewById(R.id.day_count);
        rlCommunity = (RelativeLayout) v.findViewById(R.id.rl_community);
        rlSign = (RelativeLayout) v.findViewById(R.id.rl_sign);
        mBannerPager = (AutoScrollViewPager) v.findViewById(R.id.banner_viewpager);
        mIndicator = (LinearLayout) v.findViewById(R.id.indicator);
        // Inflated with a null parent because the view becomes the content of a dialog, not of
        // this layout.
        View inviteView = getActivity().getLayoutInflater().inflate(R.layout.dialog_invite_friend, null, false);
        mInviteDialog = DialogCreator.createNormalDialog(mContext, inviteView, DialogCreator.Position.CENTER);  //邀请欢迎框
        tvScoreNum = (TextView) inviteView.findViewById(R.id.tv_score);
        tvSingUpNum = (TextView) inviteView.findViewById(R.id.tv_day);
        tvGold = (TextView) inviteView.findViewById(R.id.tv_gold);
        mSign = (TextView) v.findViewById(R.id.tv_sign);
        rlSignHighLight = (RelativeLayout) v.findViewById(R.id.rl);
        rlCommunityHighLight = (RelativeLayout) v.findViewById(R.id.rl2);
        root = (LinearLayout) v.findViewById(R.id.root);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreateView() {
    }

    @Override
    protected void initialization() {
        appSp = new AppSharePreference(getContext());
        userSp = new UserSharePreference(getActivity());
        //获取banner图，初始化ui
        getBanner();
        initViews();
        registerBoradcastReceiver();
        if (MyApplication.getInstance().getIsLogin()) {
            isSignUp();
        }
        // The guide runs while the stored guide flag is false, and that flag is set only when the
        // second mask is clicked, so leaving after the first mask shows the guide again on the
        // next visit.
        if (!appSp.getGuideStatus()) {//未引导
            // Posting to the highlighted view delays the mask until after layout, when the target
            // rectangles have real positions and sizes.
            rlSignHighLight.post(new Runnable() {
                @Override
                public void run() {
                    showTipMask();
                }
            });
        }
    }

    /**
     * First guide step: highlights the check-in area and the community area over
     * MainActivity.main, and a click on the overlay queues the second step for the doctor tab.
     */
    private void showTipMask() {
        mHightLight = new HighLight(getContext())
                .anchor(MainActivity.main)
                .addHighLight(R.id.rl, R.layout.info_gravity_left_down, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // Places the left tip at the horizontal centre of the target: a rect from
                        // left 100 to right 300 gives 300 - 200 / 2 = 200. Its bottom margin is
                        // the rect height plus the given margin, so height 80 and margin 500 give
                        // 580.
                        marginInfo.leftMargin = rectF.right - rectF.width() / 2;
                        marginInfo.bottomMargin = rectF.height() + bottomMargin;
                    }
                }).addHighLight(R.id.rl2, R.layout.info_gravity_right_down, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // The right tip keeps the given right margin, and its top sits at the
                        // target's bottom edge: top 400 plus height 80 gives 480.
                        marginInfo.rightMargin = rightMargin;
                        marginInfo.topMargin = rectF.top + rectF.height();
                    }
                }).setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // Posted to the tab view so the second mask is built once that tab has a
                        // laid-out rectangle.
                        MainActivity.mTabDoctor.post(new Runnable() {
                            @Override
                            public void run() {
                                showAskDocterMask();
                            }
                        });
                    }
                });
        mHightLight
                .show();
    }

    /**
     * Second and last guide step, highlighting the doctor tab; only its click callback stores the
     * guide as finished.
     */
    private void showAskDocterMask() {
        HighLight highLight = new HighLight(getContext())
                .anchor(MainActivity.main)
                .addHighLight(R.id.tab_doctor, R.layout.info_gravity_ask_doctor, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // Shifts the tip left by the tab width from the given margin: margin 600
                        // and width 150 give a left margin of 450.
                        marginInfo.leftMargin = rightMargin - rectF.width();
                        marginInfo.bottomMargin = rectF.height() + bottomMargin;
                    }
                })
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        //设置有执行引导
                        appSp.putGuideStatus(true).apply();
                    }
                });
        highLight.show();
    }

    /**
     * Asks the server whether the user has checked in today. An "attendance" of 1 leads on to
     * httpGetContinuous, which sets the "已签到" label; any other value resets the label to "签到". A
     * failed result leaves the label untouched, and a missing key is caught and printed.
     */
    public void isSignUp() {
        String url = "https://203.0.113.10:8693/v3/user/getUserHasAttendanceToday";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.toString());

        // Volley delivers both listeners on the main thread, so they may update views directly.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);
                ResponseResult mResult = new ResponseResult(s);
                if (mResult.isReqSuccess()) {
                    JSONObject mJson = mResult.getData();
                    try {
                        if (mJson.getInt("attendance") == 1) {
                            httpGetContinuous();
                        } else {
                            mSign.setText("签到");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged here, with no toast, so the label keeps its
                // layout text.
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));

            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(request);
    }

    /**
     * 获取连续登录次数
     */
    private void httpGetContinuous() {
        String url = "https://203.0.113.10:8693/v3/user/getUserLoginContinuance";
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        LogUtils.d(TAG, params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);
                ResponseResult result = new ResponseResult(s);
                // The returned data object is fetched, but the label text does not depend on it.
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    mSign.setText("已签到");
                } else {
                    LogUtils.w(TAG, result.getErrorCode() + "");
                    Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);

    }


    private List<HomeDate> mHomeDate;

    /**
     * Fills the service grid from GetDate; the grid click handler relies on that list's order.
     */
    private void initViews() {

        //初始化用户服务
        mHomeDate = GetDate();
        mAdapter = new HomeGridViewAdapter(getActivity(), mHomeDate);
        mhome.setAdapter(mAdapter);

    }

    /**
     * Fixed list of four grid entries; positions 0 to 3 map, in this order, to the activities
     * opened in bindEvent's item click handler.
     */
    private List<HomeDate> GetDate() {
        List<HomeDate> mlist = new ArrayList<HomeDate>();
        mlist.add(new HomeDate(R.drawable.polaroid, "拍照记录"));
        mlist.add(new HomeDate(R.drawable.check, "检查记录"));
        mlist.add(new HomeDate(R.drawable.pil, "用药计划"));
        mlist.add(new HomeDate(R.drawable.health, "健康报表"));
        return mlist;
    }

    LinearLayout ll;

    /**
     * Wires the pager, grid and button listeners; every handler reads views that findViews must
     * already have set.
     */
    @Override
    protected void bindEvent() {
        appSp = new AppSharePreference(getActivity());

        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Colours the navigation bar, the ll background and the status bar from the
                // selected entry. This relies on bannerList having exactly the adapter's pages,
                // which holds because getBanner builds both from the same list.
                currentPage = position;
                MainActivity.ll_navigation.setBackgroundColor(bannerList.get(position).getColorId());
                ll.setBackgroundResource(bannerList.get(position).getTwoResId());
                setHomeTintColor(bannerList.get(position).getColorId());

                drawIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        // Returning false leaves the gesture to the pager, so swiping and auto-scroll handling are
        // unaffected; the branches take no action.
        mBannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });

        mhome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid entries open only after the login check passes, and the index comes from
                // the order in GetDate.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    switch (i) {
                        case 0:
                            startActivity(new Intent(getActivity(), CheckPictureActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(getActivity(), CheckRcordActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(getActivity(), MedicinePlanActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), HealthReportActivity.class));
                            break;
                        case 4:
                            startActivity(new Intent(getActivity(), CommunityActivity.class));
                            break;
                    }
                }
            }
        });

        rlCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an analytics event, with the id given, before opening the community
                // screen.
                MobclickAgent.onEvent(getActivity(), "31");
                startActivity(new Intent(getActivity(), CommunityActivity.class));
            }
        });

        rlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check-in request goes out only after AuthLogin confirms a login, because it
                // carries the user id and session.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    SignUp();
                }
            }
        });
    }

    /**
     * Posts today's check-in. On success it fills the invite dialog, updates the label, logs an
     * analytics event and starts the flower animation, whose end shows the dialog.
     */
    private void SignUp() {
        String url = "https://203.0.113.10:8693/v3/user/setUserAttendance";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);
                ResponseResult result = new ResponseResult(s);
                try {
                    if (result.isReqSuccess()) {
                        JSONObject mJsonObject = result.getData();
                        // Both integers are read before any view changes, so a response missing
                        // either key throws into the catch below and leaves every view as it was.
                        int continuance = mJsonObject.getInt("continuance");
                        int score = mJsonObject.getInt("score");
                        Toast.makeText(mContext, "签到成功", Toast.LENGTH_SHORT).show();
                        // The same score value goes into both the score and the gold fields of the
                        // invite dialog.
                        tvScoreNum.setText(score + "");
                        tvGold.setText(score + "");
                        tvSingUpNum.setText(continuance + "");
                        mSign.setText("已签到");

                        //统计签到
                        MobclickAgent.onEvent(mContext, "19");
                        fllower.setVisibility(View.VISIBLE);
                        iv_bg.setVisibility(View.VISIBLE);
                        // The end listener is attached to the third animator; the dialog waits for
                        // that animator to finish, not for the animation as a whole.
                        fllower.startAnimation();
                        ObjectAnimator mAnimator3 = fllower.getmAnimator3();
                        mAnimator3.addListener(new AnimatorListeners());
                    } else {
                        LogUtils.e(TAG, result.getErrorCode() + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike isSignUp, a network failure here shows a toast, since the user tapped the
                // button.
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);


    }

    /**
     * 动画监听
     */
    private class AnimatorListeners implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            iv_bg.setVisibility(View.GONE);
            mInviteDialog.show();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Registers mBroadcastReceiver on the host activity for the action string "synchronous".
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("synchronous");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("synchronous")) {

            }
        }
    };

    /**
     * Reassigned in getBanner to the user's full record list; the local sws inside getBanner's
     * per-period branch is a separate variable.
     */
    List<sws_physiological_signs> sws;

    /**
     * Shared by the weight, pressure and heart-rate tiles of each page. Every tile opens
     * PhysiologicalActivity with the time_type of the page currently shown, for a result, so
     * returning reloads the banner.
     */
    private class BannerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_weight:
                    if (AuthLogin.getInstance().isLogin(mContext)) {
                        Intent in = new Intent(getActivity(), PhysiologicalActivity.class);
                        // The tapped tile lies on the visible page, so getCurrentItem gives that
                        // page's entry.
                        in.putExtra("time_type", bannerList.get(mBannerPager.getCurrentItem()).getTime_type());
                        startActivityForResult(in, HOME_FRAGMENT_REQUEST_CODE);
                    }
                    break;
                case R.id.rl_pressure:
                    if (AuthLogin.getInstance().isLogin(mContext)) {

                        Intent in = new Intent(getActivity(), PhysiologicalActivity.class);
                        in.putExtra("time_type", bannerList.get(mBannerPager.getCurrentItem()).getTime_type());
                        startActivityForResult(in, HOME_FRAGMENT_REQUEST_CODE);
                    }
                    break;
                case R.id.rl_heartrate:
                    if (AuthLogin.getInstance().isLogin(mContext)) {

                        Intent in = new Intent(getActivity(), PhysiologicalActivity.class);
                        in.putExtra("time_type", bannerList.get(mBannerPager.getCurrentItem()).getTime_type());
                        startActivityForResult(in, HOME_FRAGMENT_REQUEST_CODE);
                    }
                    break;
            }
        }
    }


    /**
     * All stored records of the current user; getBanner checks whether it is empty to decide
     * between placeholder pages and per-period queries.
     */
    List<sws_physiological_signs> mlist;

    /**
     * Recolours the shared view fields from a record, and only when position is the page on
     * screen. Heart rate below 60 is low, above 100 high, and 60 to 100 inclusive normal. Pressure
     * is high when hypotension exceeds 90 or hypertension exceeds 140; otherwise normal when
     * hypotension is at least 60 and hypertension at least 80; otherwise low.
     */
    private void showInfo(sws_physiological_signs physiological, int position) {
        if (mBannerPager.getCurrentItem() == position) {
            rlWeight.setBackgroundResource(bannerList.get(position).getResId());
            mweight.setText("" + bannerList.get(position).getWeightValue());
            mweight.setTextColor(bannerList.get(position).getWeightColorId());
            if (physiological.getHeart_rate() < 60) {
                bannerList.get(position).setHeartRateColorId(getResources().getColor(R.color.low_color));
                mheartrate.setTextColor(bannerList.get(position).getHeartRateColorId());
                mheartrate.setText("" + bannerList.get(position).getHeartRateValue());
                rlRate.setBackgroundResource(bannerList.get(position).getResId());
            } else if (physiological.getHeart_rate() > 100) {
                bannerList.get(position).setHeartRateColorId(getResources().getColor(R.color.high_color));
                mheartrate.setTextColor(bannerList.get(position).getHeartRateColorId());
                mheartrate.setText("" + bannerList.get(position).getHeartRateValue());
                rlRate.setBackgroundResource(bannerList.get(position).getResId());
            } else {
                bannerList.get(position).setHeartRateColorId(getResources().getColor(R.color.normal_color));
                mheartrate.setTextColor(bannerList.get(position).getHeartRateColorId());
                mheartrate.setText("" + bannerList.get(position).getHeartRateValue());
                rlRate.setBackgroundResource(bannerList.get(position).getResId());
            }

            // Worked cases: 150/85 is high because 150 > 140; 120/70 is normal; 85/55 is low
            // because 55 < 60 while both upper limits hold.
            if (!(physiological.getHypotension() <= 90 && physiological.getHypertension() <= 140)) {
                //血压
                mpressure.setText(bannerList.get(position).getBloodPressValue());
                bannerList.get(position).setBloodPressColorId(getResources().getColor(R.color.high_color));
                mpressure.setTextColor(bannerList.get(position).getBloodPressColorId());
                rlPressure.setBackgroundResource(bannerList.get(position).getResId());
            } else if (physiological.getHypotension() >= 60 && physiological.getHypertension() >= 80) {
                //正常
                mpressure.setText(bannerList.get(position).getBloodPressValue());
                bannerList.get(position).setBloodPressColorId(getResources().getColor(R.color.normal_color));
                mpressure.setTextColor(bannerList.get(position).getBloodPressColorId());
                rlPressure.setBackgroundResource(bannerList.get(position).getResId());
            } else {
                bannerList.get(position).setBloodPressColorId(getResources().getColor(R.color.low_color));
                mpressure.setTextColor(bannerList.get(position).getBloodPressColorId());
                mpressure.setText(bannerList.get(position).getBloodPressValue());
                rlPressure.setBackgroundResource(bannerList.get(position).getResId());
            }
        }

    }

    /**
     * One entry per day period, indexed 0, 1 and 2 for morning, afternoon and evening; getBanner
     * replaces the whole list on each call.
     */
    private List<HomeBannerDate> bannerList;

    /**
     * Returns to the first page and then rebuilds all pages, so newly saved readings show up.
     */
    public void onNotify() {
        mBannerPager.setCurrentItem(0);
        getBanner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HOME_FRAGMENT_REQUEST_CODE) {
            onNotify();
        }
    }

    /**
     * 设置指示点
     */
    private void drawIndicator(int position) {

        for (int i = 0; i < mIndicatorGroup.size(); i++) {
            if (position == i) {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_checked);
            } else {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_unchecked);
            }
        }
    }

    /**
     * Rebuilds the dots from scratch after every getBanner; removeAllViews stops a reload from
     * appending a second row of dots.
     */
    private void initIndicator() {
        mIndicatorGroup = new ArrayList<>();
        mIndicator.removeAllViews();
        //下方的小圆点
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.point_unchecked);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // LayoutParams margins are in pixels, so the dot spacing is 10 px on each side and
            // does not scale with screen density.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            mIndicator.addView(imageView, layoutParams);
            // The first dot starts checked to match the setCurrentItem(0) call that comes before
            // initIndicator.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_checked);
            }
            mIndicatorGroup.add(imageView);
        }
    }


    /**
     * Supplies one inflated page per bannerList entry to the pager.
     */
    private class BannerAdapter extends SimpleViewPagerAdapter<HomeBannerDate> {

        public BannerAdapter(Context context, List<HomeBannerDate> list) {
            super(context, list);
        }

        @Override
        public List<View> inflateContent(List list) {
            List<View> views = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < bannerList.size(); i++) {
                View v = inflater.inflate(R.layout.view_home_page, null);
                // These reassignments must come before showEmptyView(i), which writes through the
                // fields and so fills the page just inflated.
                recordDate = (TextView) v.findViewById(R.id.record_time);
                mweight = (TextView) v.findViewById(R.id.tv_weight);
                mpressure = (TextView) v.findViewById(R.id.tv_pressure);
                mheartrate = (TextView) v.findViewById(R.id.tv_heartrate);
                rlWeight = (RelativeLayout) v.findViewById(R.id.rl_weight);
                rlRate = (RelativeLayout) v.findViewById(R.id.rl_heartrate);
                rlPressure = (RelativeLayout) v.findViewById(R.id.rl_pressure);
                showEmptyView(i);

                rlWeight.setOnClickListener(new BannerClickListener());
                rlPressure.setOnClickListener(new BannerClickListener());
                rlRate.setOnClickListener(new BannerClickListener());
                views.add(v);

            }
            return views;
        }
    }

    /**
     * 按测量值设置心率和血压的颜色
     */
    private void showColor(sws_physiological_signs physiological, int position) {

        if (physiological.getHeart_rate() < 60) {
            bannerList.get(position).setHeartRateColorId(getResources().getColor(R.color.low_color));
        } else if (physiological.getHeart_rate() > 100) {
            bannerList.get(position).setHeartRateColorId(getResources().getColor(R.color.high_color));
        } else {
            bannerList.get(position).setHeartRateColorId(getResources().getColor(R.color.normal_color));
        }

        if (!(physiological.getHypotension() <= 90 && physiological.getHypertension() <= 140)) {
            //血压
            bannerList.get(position).setBloodPressColorId(getResources().getColor(R.color.high_color));
        } else if (physiological.getHypotension() >= 60 && physiological.getHypertension() >= 80) {
            //正常
            bannerList.get(position).setBloodPressColorId(getResources().getColor(R.color.normal_color));
        } else {
            bannerList.get(position).setBloodPressColorId(getResources().getColor(R.color.low_color));
        }

    }

    /**
     * Rebuilds bannerList as three entries in period order. A user id of 0 gets three placeholder
     * pages, and so does a user with no stored records. Otherwise each period 0, 1 and 2 takes the
     * first of today's records for that period, or a placeholder if there is none. It then
     * refreshes the day count and installs a new adapter and dots.
     */
    public void getBanner() {
        bannerList = new ArrayList<>();
        if (MyApplication.getInstance().getUserId() == 0) {
            bannerList.add(new HomeBannerDate(0, "你今天还没录入健康数据(上午)",
                    "", "", "", "", R.drawable.jia, R.drawable.boot_bg, getResources().getColor(R.color.green_color), 0, 0, 0));
            bannerList.add(new HomeBannerDate(1, "你今天还没录入健康数据(下午)",
                    "", "", "", "", R.drawable.jia, R.drawable.noon, getResources().getColor(R.color.blueD5), 0, 0, 0));

            bannerList.add(new HomeBannerDate(2, "你今天还没录入健康数据(晚上)",
                    "", "", "", "", R.drawable.jia, R.drawable.night, getResources().getColor(R.color.purpleB9), 0, 0, 0));
        } else {
            String uId = String.valueOf(MyApplication.getInstance().getUserId());
            mlist = DataSupport.where("userId = ?", uId).find(sws_physiological_signs.class);

            if (mlist != null && mlist.size() != 0) {
                // The query matches the date column as text, so stored dates must use the same
                // zero-padded year-month-day pattern for today's records to be found.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                List<sws_physiological_signs> sws = DataSupport.where("date = ? and userId = ? and time_type = ?", date, String.valueOf(MyApplication.getInstance().getUserId()), 0 + "").find(sws_physiological_signs.class);
                if (sws == null || sws.size() == 0) {
                    bannerList.add(new HomeBannerDate(0, "你今天还没录入健康数据(上午)",
                            "", "", "", "", R.drawable.jia, R.drawable.boot_bg, getResources().getColor(R.color.green_color), 0, 0, 0));
                } else {
                    // Only the first match is shown when several records exist for one period
                    // today.
                    sws_physiological_signs physiological = sws.get(0);
                    // Builds the display text upper value first, for example hypertension 120 and
                    // hypotension 80 give "120/80".
                    String pressure = physiological.getHypertension() + "/" + physiological.getHypotension();
                    bannerList.add(new HomeBannerDate(0, physiological.getDate() + "(上午)",
                            physiological.getWeight() + "", pressure, physiological.getHeart_rate() + "", "", R.drawable.home_circle_shape, R.drawable.boot_bg, getResources().getColor(R.color.green_color), getResources().getColor(R.color.normal_color), getResources().getColor(R.color.low_color), getResources().getColor(R.color.high_color)));
                    showColor(physiological, 0);
                }

                List<sws_physiological_signs> sws2 = DataSupport.where("date = ? and userId = ? and time_type = ?", date, String.valueOf(MyApplication.getInstance().getUserId()), 1 + "").find(sws_physiological_signs.class);

                if (sws2 == null || sws2.size() == 0) {
                    bannerList.add(new HomeBannerDate(1, "你今天还没录入健康数据(下午)",
                            "", "", "", "", R.drawable.jia, R.drawable.noon, getResources().getColor(R.color.blueD5), 0, 0, 0));

                } else {
                    sws_physiological_signs physiological = sws2.get(0);
                    String pressure = physiological.getHypertension() + "/" + physiological.getHypotension();
                    bannerList.add(new HomeBannerDate(1, physiological.getDate() + "(下午)",
                            physiological.getWeight() + "", pressure, physiological.getHeart_rate() + "", "", R.drawable.home_circle_shape, R.drawable.noon, getResources().getColor(R.color.blueD5), getResources().getColor(R.color.normal_color), getResources().getColor(R.color.low_color), getResources().getColor(R.color.high_color)));
                    showColor(physiological, 1);
                }

                List<sws_physiological_signs> sws3 = DataSupport.where("date = ? and userId = ? and time_type = ?", date, String.valueOf(MyApplication.getInstance().getUserId()), 2 + "").find(sws_physiological_signs.class);

                if (sws3 == null || sws3.size() == 0) {
                    bannerList.add(new HomeBannerDate(2, "你今天还没录入健康数据(晚上)",
                            "", "", "", "", R.drawable.jia, R.drawable.night, getResources().getColor(R.color.purpleB9), 0, 0, 0));

                } else {
                    sws_physiological_signs physiological = sws3.get(0);
                    String pressure = physiological.getHypertension() + "/" + physiological.getHypotension();

                    bannerList.add(new HomeBannerDate(2, physiological.getDate() + "(晚上)",
                            physiological.getWeight() + "", pressure, physiological.getHeart_rate() + "", "", R.drawable.home_circle_shape, R.drawable.night, getResources().getColor(R.color.purpleB9), getResources().getColor(R.color.normal_color), getResources().getColor(R.color.low_color), getResources().getColor(R.color.high_color)));
                    showColor(physiological, 2);

                }
            } else {
                bannerList.add(new HomeBannerDate(0, "你今天还没录入健康数据(上午)",
                        "", "", "", "", R.drawable.jia, R.drawable.boot_bg, getResources().getColor(R.color.green_color), 0, 0, 0));
                bannerList.add(new HomeBannerDate(1, "你今天还没录入健康数据(下午)",
                        "", "", "", "", R.drawable.jia, R.drawable.noon, getResources().getColor(R.color.blueD5), 0, 0, 0));
                bannerList.add(new HomeBannerDate(2, "你今天还没录入健康数据(晚上)",
                        "", "", "", "", R.drawable.jia, R.drawable.night, getResources().getColor(R.color.purpleB9), 0, 0, 0));
            }

        }
        sws = new ArrayList<>();
        mCategory = new ArrayList<>();
        String userId = String.valueOf(MyApplication.getInstance().getUserId());
        // Runs the same user query as before, so the day count also works for a user with no
        // records today; an empty list yields whatever getGrouping returns for no records.
        mlist = DataSupport.where("userId = ?", userId).find(sws_physiological_signs.class);
        sws = mlist;
        mCategory = CategoryPhysiological.getGrouping(sws, mCategory);
        // A logged-out user always sees "0天", even if the store holds records for the current user
        // id.
        if (!MyApplication.getInstance().getIsLogin()) {
            mdaycount.setText("0天");
        } else {
            mdaycount.setText(mCategory.size() + "天");
        }


        // A new adapter on each call inflates fresh pages, so the shared view fields end up
        // pointing at the new last page.
        mBannerPager.setAdapter(new BannerAdapter(mContext, bannerList));
        mBannerPager.setCurrentItem(0);
        //禁止滑动到边界时的晃动效果
        mBannerPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        initIndicator();
        mBannerPager.setSlideBorderMode(0);
    }


    /**
     * Copies one entry's record time, values, backgrounds and text colours into the view fields
     * set just before by inflateContent. Placeholder entries carry empty values and colour 0.
     */
    private void showEmptyView(int position) {
        recordDate.setText(bannerList.get(position).getRecord_time());
        rlWeight.setBackgroundResource(bannerList.get(position).getResId());
        mweight.setText(bannerList.get(position).getWeightValue());
        rlPressure.setBackgroundResource(bannerList.get(position).getResId());
        mpressure.setText(bannerList.get(position).getBloodPressValue());
        rlRate.setBackgroundResource(bannerList.get(position).getResId());
        mheartrate.setText(bannerList.get(position).getHeartRateValue());
        mweight.setTextColor(bannerList.get(position).getWeightColorId());
        mpressure.setTextColor(bannerList.get(position).getBloodPressColorId());
        mheartrate.setTextColor(bannerList.get(position).getHeartRateColorId());
    }


    /**
     * Applies only on API 19 and above, and creates a new SystemBarTintManager on every call, once
     * per page selection.
     */
    public void setHomeTintColor(int mID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(mID);
        }
    }


    /**
     * Sets the grid height to the sum of its row heights, taking one measured child per row with 3
     * columns. With 4 items the loop measures items 0 and 3, so the height is h0 + h3. It returns
     * at once when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int col = 3;
        for (int i = 0, len = listAdapter.getCount(); i < len; i += col) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size, not a
            // size limited by the grid.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }

}
