/*
 * Builds a discovery screen: a swipe-to-refresh list whose header holds an auto-scrolling banner
 * pager with dot indicators and an eight-cell shortcut grid, with recommended articles below it.
 * Volley POST requests fill the banner list and the article list. Pulling to refresh, and the
 * first posted load, run both requests together. A push observer and the notice-status request
 * store a flag and a count, and isShowRedDot draws them as a badge on the grid's last cell.
 * initialization relies on the header widgets that findViews inflates, and bindEvent and
 * onCreateView use the preferences and adapters that initialization creates.
 */
package com.velsaria.syouhui.activity.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.community.FunctionActivity;
import com.velsaria.syouhui.activity.community.KnowledgeLibActivity;
import com.velsaria.syouhui.activity.home.community.MailDetailActivity;
import com.velsaria.syouhui.activity.home.community.MailboxActivity;
import com.velsaria.syouhui.activity.community.StatusActivity;
import com.velsaria.syouhui.activity.community.StatusDetailActivity;
import com.velsaria.syouhui.activity.personal.ExchangeMallActivity;
import com.velsaria.syouhui.activity.search.WebResultActivity;
import com.velsaria.syouhui.adapter.CommonDateAdapter;
import com.velsaria.syouhui.adapter.DiscoveryGridViewAdapter;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.Common;
import com.velsaria.syouhui.bean.Discovery;
import com.velsaria.syouhui.bean.Group;
import com.velsaria.syouhui.bean.Mail;
import com.velsaria.syouhui.bean.PushMessage;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.push.NoticeObserve;
import com.velsaria.syouhui.push.PushObserver;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.adapter.pager.SimpleViewPagerAdapter;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.pager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现主页Fragment
 */
public class LibraryFragment extends BaseFragment{

    /**
     * Request code used when an article is opened from the list, so onActivityResult can match the
     * result and reload recommendations after a comment.
     */
    private static final int LIBRARAYFRAGMENT = 107;
    private DiscoveryGridViewAdapter adapter;
    private InnerGridView mGridView;
    private InnerListView mDiscover;
    private InnerListView mKnowlege;
    private View mHeader;
    /**
     * Grid entries whose list positions 0 to 7 match the cases in the grid click listener;
     * position 7 is the notice cell.
     */
    private List<Discovery> mGridList;
    /**
     * Recommended articles; list positions are shifted by one because the header takes position 0.
     */
    private List<Common> mCommonList;
    private AutoScrollViewPager mBannerPager;
    private LinearLayout mIndicator;
    /**
     * Banners from the last successful banner response; BannerAdapter and BannerClickListener both
     * index it by pager position.
     */
    private List<Banner> mPics;
    /**
     * One dot per banner, kept in the same order as mPics so drawIndicator can use the page index
     * directly.
     */
    private ArrayList<ImageView> mIndicatorGroup;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView renalList;
    private CommonDateAdapter madapter;
    private PushSharePreference pushSp;
    private NoticeObserve mNoticeObserver;
    private ImageView iv_notice;
    private RelativeLayout groupCredit;
    /**
     * Last nonzero notice_flag from the server, shown as the badge count; a later zero flag hides
     * the badge but leaves this value as it was.
     */
    int noticesNum;
    int counter = 0;
    /**
     * Count badge inside the eighth grid cell; it stays null until the grid's posted runnable
     * finds it, so isShowRedDot checks for null.
     */
    TextView tvNum;
    /**
     * Also holds the push token and a second flag for the commit made while logged out.
     */
    private AppSharePreference appSp;      //用于标志推送token是否已提交

    @Override
    protected int setLayout() {
        return R.layout.fragment_knowledge;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the badge from the stored flag, so clearing it before opening the mailbox takes
        // effect when the user comes back.
        isShowRedDot(tvNum);
    }

    @Override
    protected void findViews(View view) {
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        renalList = (LoadMoreListView) view.findViewById(R.id.renal_friend_list);
        // The header is inflated only while mHeader is null, so a later findViews call keeps the
        // existing header and the pager, grid and indicator inside it.
        if (mHeader == null) {
            mHeader = LayoutInflater.from(mContext).inflate(R.layout.discovery_list_header, null);
            mBannerPager = (AutoScrollViewPager) mHeader.findViewById(R.id.banner_viewpager);
            mGridView = (InnerGridView) mHeader.findViewById(R.id.discovery_girdview);
            mIndicator = (LinearLayout) mHeader.findViewById(R.id.indicator);
        }
    }

    @Override
    protected void initialization() {
        mGridList = new ArrayList<>();
        mCommonList = new ArrayList<>();
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // Replaces the empty list created above with the fixed eight entries before the grid
        // adapter is built from it.
        mGridList = initDate();
        pushSp = new PushSharePreference(getActivity());
        appSp = new AppSharePreference(getActivity());
        // Guard so the header is added only once, even if initialization runs again on the same
        // list view.
        if (renalList.getHeaderViewsCount() == 0) {
            renalList.addHeaderView(mHeader);
        }
        madapter = new CommonDateAdapter(getActivity(), mCommonList);
        renalList.setAdapter(madapter);
        adapter = new DiscoveryGridViewAdapter(getActivity(), mGridList);
        mGridView.setAdapter(adapter);
        // Posted so the grid has laid out its children first; getChildAt(7) is the eighth cell,
        // the notice entry that initDate adds last.
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                View view = mGridView.getChildAt(7);
                tvNum = (TextView) view.findViewById(R.id.tv_notice_num);
                isShowRedDot(tvNum);
            }
        });
    }
    /**
     * Builds the eight shortcut entries in a fixed order that the click switch depends on; only
     * the last entry passes 1 as its first argument, the others pass 0.
     */
    private List<Discovery> initDate() {
        List<Discovery> mGridList = new ArrayList<>();
        mGridList.add(new Discovery(0, "找兼职", R.drawable.discover_work, ""));
        mGridList.add(new Discovery(0, "肾病资讯", R.drawable.discover_medicine, ""));
        mGridList.add(new Discovery(0, "肾友故事", R.drawable.discover_story, ""));
        mGridList.add(new Discovery(0, "活动日志", R.drawable.discover_calendar, ""));
        mGridList.add(new Discovery(0, "知识库", R.drawable.discover_book, ""));
        mGridList.add(new Discovery(0, "药品库", R.drawable.discover_capsule, ""));
        mGridList.add(new Discovery(0, "饮食库", R.drawable.discover_food, ""));
        mGridList.add(new Discovery(1, "系统公告", R.drawable.discover_system, ""));
        return mGridList;
    }

    @Override
    protected void bindEvent() {
        // Registered here and unregistered in onDestroy; each received push message triggers a
        // fresh notice-status request, which updates the badge.
        mNoticeObserver = new NoticeObserve();
        mNoticeObserver.register(getActivity(), new PushObserver.OnReceiveListener() {
            @Override
            public void onReceive(PushMessage message) {
                getNoticeStatus();
            }
        });
        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the checked dot in step with the page, including pages reached by auto
                // scrolling.
                drawIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Returns false, so the pager still receives and handles every touch; the ACTION_DOWN case
        // does nothing.
        mBannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return false;
            }
        });
        //discovery部分
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of initDate, for example position 4 opens the
                // knowledge library.
                switch (position) {
                    case 0:
                        // The part-time job page opens only when isLogin(mContext) is true;
                        // otherwise this click does nothing here.
                        if (AuthLogin.getInstance().isLogin(mContext)) {
                            startActivity(new Intent(getActivity(), PartTimeJobsActivity.class));
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(mContext, MedicalFrontierActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent in = new Intent(mContext, NephroticStoryActivity.class);
                        startActivity(in);
                        break;
                    case 3:
                        Intent is = new Intent(mContext, ActionDailyActivity.class);
                        startActivity(is);
                        break;
                    case 4:
                        Intent ins = new Intent(mContext, KnowledgeLibActivity.class);
                        startActivity(ins);
                        break;

                    case 5:
                        Intent it = new Intent(mContext, MedicineLibraryActivity.class);
                        startActivity(it);
                        break;
                    case 6:
                        Intent i = new Intent(mContext, DietLibraryActivity.class);
                        startActivity(i);
                        break;
                    case 7:
                        // Clears the stored notice flag before opening the mailbox, so the
                        // onResume redraw hides the badge when the user returns.
                        pushSp.putNoticeStatus(false).apply();
                        Intent notice = new Intent(getActivity(), MailboxActivity.class);
                        startActivity(notice);
                        break;
                }
            }
        });

        renalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and position size+1 lies past the last article; for
                // example, with 3 articles, positions 1 to 3 map to indices 0 to 2, and positions
                // 0 and 4 are ignored. Clicks are handled only while the header is attached.
                if ((renalList.getHeaderViewsCount() != 0) && position != 0 && position != mCommonList.size() + 1) {
                    Intent intent = new Intent(mContext, WebResultActivity.class);
                    Common common = mCommonList.get(position - 1);
                    intent.putExtra("article_module", common.getArticle_module());
                    intent.putExtra("article_id", common.getArticle_id());
                    // Started for a result so that onActivityResult can reload recommendations
                    // after a comment.
                    startActivityForResult(intent, LIBRARAYFRAGMENT);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        // A manual pull reloads the articles and the banners together; each response clears the
        // spinner on its own path.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecommendInfo();
                getBanner();
            }
        });
        // Posted so the spinner can be shown after layout; this starts the first load without a
        // user gesture.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
                getRecommendInfo();
                getBanner();
            }
        });
        // Logged-in users commit the token with their user id and session, and other users use the
        // app-level endpoint. Each case has its own stored flag, so each commit is retried on
        // later views until it succeeds once.
        if (AuthLogin.getInstance().isLogin()) {
            if (!appSp.isPushTokenCommit()) {
                commitUserPushToken(appSp.getPushToken());
            }
        } else {
            if (!appSp.isDefaultPushTokenCommit()) {
                commitDefaultPushToken(appSp.getPushToken());
            }
        }

        // Requested only when logged in, because the request sends the user id and session.
        if (AuthLogin.getInstance().isLogin()) {
            getNoticeStatus();
        }
    }

    /**
     * Sends the token with the user's session fields, phone_type 2 and token_status 0 as strings.
     * Only a successful response sets the commit flag; a server or network failure leaves it
     * false, so onCreateView tries again next time.
     */
    private void commitUserPushToken(String pushToken) {
        String url = "https://203.0.113.10:8693/v3/push/push_token_commit";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_API_SIGN");
        params.put("push_token", pushToken);
        params.put("phone_type", String.valueOf(2));
        params.put("token_status", String.valueOf(0));

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    appSp.setIsPushTokenCommit(true).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(post);
    }

    /**
     * Same commit as commitUserPushToken, without user id or session, and it sets the separate
     * flag used while logged out.
     */
    private void commitDefaultPushToken(String pushToken) {
        String url = "https://203.0.113.10:8693/v3/push/app_push_commit";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("push_token", pushToken);
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("phone_type", String.valueOf(2));
        params.put("token_status", String.valueOf(0));

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    appSp.setIsDefaultPushTokenCommit(true).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(post);
    }

    //判断是否有推送通知，并确定是否显示小黄点
    public void getNoticeStatus() {
        // Posts the user's session; the response's notice_flag is read as an unread count, and
        // nonzero means there are notices.
        String url = "https://203.0.113.10:8693/v3/module/getNoticeStatus";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        JSONObject object = responseResult.getData();
                        int notice_flag = object.getInt("notice_flag");
                        // Example: a flag of 3 stores true, sets noticesNum to 3 and shows "3"; a
                        // flag of 0 stores false and hides the badge.
                        if (notice_flag != 0) {
                            pushSp.putNoticeStatus(true).apply();
                            noticesNum = notice_flag;
                            isShowRedDot(tvNum);
                        } else {
                            pushSp.putNoticeStatus(false).apply();
                            isShowRedDot(tvNum);
                        }
                    } else {
                        // A request rejected by the server shows the server's error text instead
                        // of changing the badge.
                        Toast.makeText(getActivity(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(post);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check covers a fragment destroyed before bindEvent registered the observer.
        if (mNoticeObserver != null) {
            mNoticeObserver.unregister();
        }
    }


    /**
     * Loads the banner list; on success it rebuilds the pager and dots, and on any failure it
     * detaches the whole header.
     */
    public void getBanner() {
        String url = "https://203.0.113.10:8693/v3/adver/adverList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            // The spinner is stopped here only on success; getRecommendInfo stops
                            // it on its own paths.
                            mSwipeRefresh.setRefreshing(false);
                            JSONObject data = responseResult.getData();
                            try {
                                mPics = Banner.getList(data.getJSONArray("list"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // An empty list leaves the pager and dots as they were.
                            if (mPics.size() > 0) {
                                mBannerPager.setAdapter(new BannerAdapter(mContext, mPics));
                                mBannerPager.setCurrentItem(0);
                                mBannerPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                                // Dots are rebuilt after the adapter is set, so their count
                                // matches the new banners and the first one is checked, in line
                                // with setCurrentItem(0).
                                initIndicator();
                                // Auto scroll advances every 5000 ms.
                                mBannerPager.setInterval(5000);
                                mBannerPager.startAutoScroll();
                                mBannerPager.setSlideBorderMode(0);
                            }
                        } else {
                            // Removing the header also hides the shortcut grid, because the grid
                            // lives in the same header view.
                            if ((renalList.getHeaderViewsCount() != 0)) {
                                renalList.removeHeaderView(mHeader);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ((renalList.getHeaderViewsCount() != 0)) {
                    renalList.removeHeaderView(mHeader);
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Clears the old dots and adds one per banner with 10-pixel side margins, checking only the
     * first; for example, 4 banners give 4 dots with dot 0 checked.
     */
    private void initIndicator() {
        mIndicatorGroup = new ArrayList<>();
        mIndicator.removeAllViews();
        for (int i = 0; i < mPics.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.point_unchecked);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            mIndicator.addView(imageView, layoutParams);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_checked);
            }
            mIndicatorGroup.add(imageView);
        }

    }

    /**
     * Shows the count only when the stored flag is true and noticesNum is nonzero, and hides the
     * badge when the flag is false. A true flag with a zero count leaves the visibility unchanged.
     */
    public void isShowRedDot(TextView tvNum) {
        if (tvNum != null) {
            if (pushSp.getNoticeStatus()) {
                if (noticesNum != 0) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText("" + noticesNum);
                }
            } else {
                tvNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads recommended articles into the list; the spinner stops on every response and error
     * path.
     */
    public void getRecommendInfo() {
        String url = "https://203.0.113.10:8693/v3/article/rec_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", "" + MyApplication.getInstance().getUserId());
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stopped before the result is checked, so the spinner clears on both
                        // success and server failure.
                        mSwipeRefresh.setRefreshing(false);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            Log.d("cccc", "" + object);
                            try {
                                // Replaces the list reference and hands it to the adapter, so the
                                // click listener, which reads mCommonList, indexes the same data
                                // the list shows.
                                mCommonList = Common.getList(object.getJSONArray("list"));
                                madapter.setData(mCommonList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Server failures are reported only to logged-in users.
                            if (MyApplication.getInstance().getIsLogin()) {
                                Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mSwipeRefresh.setRefreshing(false);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Checks only the dot at index and unchecks the rest; for example, index 2 of 4 checks dot 2
     * and clears dots 0, 1 and 3.
     */
    private void drawIndicator(int index) {
        for (int i = 0; i < mIndicatorGroup.size(); i++) {
            if (index == i) {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_checked);
            } else {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_unchecked);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a comment result from an article opened by this list triggers the reload.
        if (requestCode == LIBRARAYFRAGMENT && resultCode == WebResultActivity.COMMENT) {
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    getRecommendInfo();
                }
            });
        }
    }


    /**
     * Pager adapter that turns each banner into a clickable image page.
     */
    private class BannerAdapter extends SimpleViewPagerAdapter<Banner> {
        public BannerAdapter(Context context, List<Banner> banners) {
            super(context, banners);
        }

        @Override
        public List<View> inflateContent(List data) {
            List<View> views = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < mPics.size(); i++) {
                ImageView view = (ImageView) inflater.inflate(R.layout.view_guide_page, null);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Every page gets its own listener, but the listener reads the pager's current
                // item rather than the clicked view.
                view.setOnClickListener(new BannerClickListener());
                views.add(view);
                // Loads the banner image at 350 by 350, with a default drawable shown until it
                // arrives.
                VolleyImageLoader.getInstance(mContext).showImage(view, mPics.get(i).getAdImg(), R.drawable.default_img,350,350);
            }
            return views;
        }
    }

    private class BannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The current pager index selects the banner, which holds because pages are built in
            // mPics order.
            Banner mBanner = mPics.get(mBannerPager.getCurrentItem());
            // Ad type 1 passes the whole banner to FunctionActivity, type 2 routes by module, and
            // any other type does nothing.
            switch (mBanner.getAdType()) {
                case 1:
                    bundle.putParcelable("Banner", mBanner);
                    intent.setClass(mContext, FunctionActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 2:
                    // Modules 1 and 11 to 15 open the web view with a module name and the load id.
                    // Modules 2, 3 and 5 pass a new bean with only its id set. Unknown modules do
                    // nothing.
                    switch (mBanner.getAdModule()) {
                        case 1:
                            intent.setClass(mContext, WebResultActivity.class);
                            intent.putExtra("article_module", "article");
                            intent.putExtra("article_id", mBanner.getLoadId());
                            startActivity(intent);
                            break;
                        case 2:
                            Group group = new Group();
                            group.setGroupId(mBanner.getLoadId());
                            intent.setClass(mContext, StatusActivity.class);
                            bundle.putParcelable("Group", group);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 3:
                            Status status = new Status();
                            status.setStatusId(mBanner.getLoadId());
                            intent.setClass(mContext, StatusDetailActivity.class);
                            bundle.putParcelable("Status", status);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 4:
                            // The exchange mall opens only for logged-in users; others see a login
                            // prompt.
                            if (AuthLogin.getInstance().isLogin()) {
                                intent.setClass(mContext, ExchangeMallActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 5:
                            Mail mail = new Mail();
                            mail.setNoticeId(mBanner.getLoadId());
                            intent.setClass(mContext, MailDetailActivity.class);
                            bundle.putParcelable("Mail", mail);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 11:
                            intent.setClass(mContext, WebResultActivity.class);
                            intent.putExtra("article_module", "drug");
                            intent.putExtra("article_id", mBanner.getLoadId());
                            startActivity(intent);
                            break;
                        case 12:
                            intent.setClass(mContext, WebResultActivity.class);
                            intent.putExtra("article_module", "medical");
                            intent.putExtra("article_id", mBanner.getLoadId());
                            startActivity(intent);
                            break;
                        case 13:
                            intent.setClass(mContext, WebResultActivity.class);
                            intent.putExtra("article_module", "renal");
                            intent.putExtra("article_id", mBanner.getLoadId());
                            startActivity(intent);
                            break;
                        case 14:
                            intent.setClass(mContext, WebResultActivity.class);
                            intent.putExtra("article_module", "activity");
                            intent.putExtra("article_id", mBanner.getLoadId());
                            startActivity(intent);
                            break;
                        case 15:
                            intent.setClass(mContext, WebResultActivity.class);
                            intent.putExtra("article_module", "food");
                            intent.putExtra("article_id", mBanner.getLoadId());
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
