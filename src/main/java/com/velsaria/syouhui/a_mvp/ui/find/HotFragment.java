/*
 * Shows "hot" video works in a two-column grid inside a parent FriendCompanyFragment, along with a
 * full-screen empty/error layout and a header card that is reused for the login and authentication
 * prompts. The base-class hooks must run in order: findViews, initialization, bindEvent, then
 * onCreateView, because each one uses objects the previous one created. onCreateView reads the
 * login and auth state from MyApplication and either asks HotVideoWorksPresenter for data or shows
 * the retry-authentication screen. The presenter answers through the HotVideoWorkPort callbacks.
 * Each callback switches which of the list, the empty layout and the header card are visible and
 * replaces or appends the adapter data.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.HotVideoWorkPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.HotVideoWorksPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.adapter.VideoWorksAdapter;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.VideoWorks;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.studio.jframework.utils.SizeUtils;

import java.util.List;

/**
 * 发现-热门界面
 */

public class HotFragment extends PagerBaseFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener,
        HotVideoWorkPort, NotifyRefreshInterface {

    /**
     * Passed to VideoWorksAdapter in initialization. It has the same value as the "tag" string put
     * into the PerfectHealthFileActivity bundles.
     */
    public static final String TAG = "HotFragment";
    private VideoWorksAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mListView;
    private HotVideoWorksPresenter presenter;
    /**
     * The full-screen empty layout and its image, text and button are shared by the no-videos,
     * network-failure and failed-authentication states, so each callback must set every part it
     * depends on.
     */
    View emptyView;
    ImageView emptyImage;
    TextView emptyText;
    Button emptyBtn;
    TextView emptyPhone;
    /**
     * Inflated once and then removed from and re-added to the adapter as needed; showRecommendView
     * rewrites its image, text and button each time.
     */
    private View HeaderView;
    private ImageView mHeadEmptyImage;
    private TextView mHeadEmptyText;
    private Button mHeadEmptyBtn;
    private AppSharePreference appSharePreference;
    /**
     * A guide overlay that stays visible until the user taps it. Tapping it stores the dismissal
     * so it does not appear again.
     */
    private RelativeLayout mRLHightLight;

    private ExchangeInfoSharePreference exchangeInfoSharePreference;

    /**
     * Stays -1 until initialization reads it from ExchangeInfoSharePreference. It is sent as the
     * "id" extra when PerfectHealthFileActivity is opened.
     */
    private int mSickId = -1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_hot;
    }

    @Override
    protected void findViews(View view) {
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyBtn = (Button) view.findViewById(R.id.empty_btn);
        emptyView = view.findViewById(R.id.empty_layout);
        emptyPhone = (TextView) view.findViewById(R.id.tv_phone);
        mRLHightLight = (RelativeLayout) view.findViewById(R.id.rl_hight_light);
        // Inflated with a null parent because it is attached later through addHeaderView, not to a
        // container here.
        HeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_head_no_one_follow, null);
        mHeadEmptyImage = (ImageView) HeaderView.findViewById(R.id.empty_image);
        mHeadEmptyText = (TextView) HeaderView.findViewById(R.id.empty_text);
        mHeadEmptyBtn = (Button) HeaderView.findViewById(R.id.empty_btn);

    }

    @Override
    protected void initialization() {

        appSharePreference = new AppSharePreference(getContext());
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(getContext());
        // Sets the colours of the pull-to-refresh spinner.
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        presenter = new HotVideoWorksPresenter(this, getContext());
        // Starts with no data; each list arrives later through setNewData or addData.
        mAdapter = new VideoWorksAdapter(null, HotFragment.TAG);

        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // A 2dp divider converted to pixels for the device density; at density 3.0 it is 6px
        // thick.
        mListView.addItemDecoration(new RecycleViewDivider(getContext(), RecyclerView.HORIZONTAL,
                SizeUtils.convertDp2Px(getContext(), 2), getResources().getColor(R.color.white_f5)));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        // Turns on load-more paging with 10 as the argument. Reaching the end then calls
        // onLoadMoreRequested, which is registered in bindEvent.
        mAdapter.openLoadMore(10);
        /**
         * 初始化headview
         */

        mAdapter.addHeaderView(HeaderView);
        // The header is attached before the adapter is set, so it is visible at first load;
        // setView and showEmpty remove it again.
        mListView.setAdapter(mAdapter);
        // The guide is shown only while the stored flag is false. The overlay click handler sets
        // the flag to true.
        if (!appSharePreference.getSerchGuideStatus()) {
            mRLHightLight.setVisibility(View.VISIBLE);
        }

        // Read once here, so a later change to the stored id is not seen until the fragment
        // initializes again.
        mSickId = exchangeInfoSharePreference.getSickId();
    }


    @Override
    protected void bindEvent() {
        mAdapter.setOnLoadMoreListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        /**
         * headview的监听事件
         */
        mHeadEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header button branches on the auth value. At -1 it only calls the login
                // check. At 1 it switches the parent's pager to TAB_HOT. At 3 it opens
                // PerfectHealthFileActivity with the tag and mSickId if the user is logged in.
                if (MyApplication.getInstance().getIsAuth() == -1){
                    if (AuthLogin.getInstance().isLogin(mContext)){
                    }
                }else if (MyApplication.getInstance().getIsAuth() == 1){
                    ((FriendCompanyFragment)getParentFragment()).getViewPager().setCurrentItem(FriendCompanyFragment.TAB_HOT);

                }else if (MyApplication.getInstance().getIsAuth() == 3){
                        if (AuthLogin.getInstance().isLogin(mContext)){
                            Bundle bundle = new Bundle();
                            bundle.putString("tag", "HotFragment");
                            bundle.putInt("id",mSickId);
                            openActivityWithBundle(PerfectHealthFileActivity.class,bundle);
                        }
                    }
            }
        });
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At auth 2 the empty button opens the health-file screen. In every other state it
                // repeats presenter.initView, which serves as the "reload" action shown by
                // httpFail.
                if (MyApplication.getInstance().getIsAuth() == 2){
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "HotFragment");
                    bundle.putInt("id",mSickId);
                    openActivityWithBundle(PerfectHealthFileActivity.class,bundle);
                } else {
                    presenter.initView();
                }
            }
        });
        mRLHightLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the dismissal before hiding the overlay, so the check in initialization
                // keeps it hidden on later visits.
                appSharePreference.putSearchGuideStatus(true).apply();
                mRLHightLight.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onCreateView() {
        // Logged-out users and logged-in users with auth 0, 1 or 3 all load data through
        // initRecommendView. Only auth 2 shows the static re-authentication screen without a
        // request. Any other auth value while logged in changes nothing.
        if (MyApplication.getInstance().getIsLogin()){
            if (MyApplication.getInstance().getIsAuth() == 0){
                initRecommendView();
            }else if (MyApplication.getInstance().getIsAuth() == 1){
                initRecommendView();
            }else if (MyApplication.getInstance().getIsAuth() == 2){
                initRetryAuthView();
            }else if (MyApplication.getInstance().getIsAuth() == 3){
                initRecommendView();
            }
        }else {
            initRecommendView();
        }
    }
    @Override
    public void onLoadMoreRequested() {
        // The next page comes back through loadComplete, isFallLoadComplete or loadFail.
        presenter.getHotVideoMore();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner until a result callback such as setView, showEmpty, showRecommendView
        // or httpFail clears it.
        mSwipeRefresh.setRefreshing(true);
        presenter.httpGetHotVideoWorkData();
    }

    @Override
    public void setView(List<VideoWorks> mVideoWorksData, int auth) {
        // Only auth 0 and 1 are handled; any other value leaves the screen as it was.
        if (auth == 0){
            if (mVideoWorksData.size() <= 0) {
                // An empty result still calls setNewData so that items from an earlier load are
                // cleared behind the empty layout.
                mAdapter.removeAllHeaderView();
                mSwipeRefresh.setRefreshing(false);
                mAdapter.setNewData(mVideoWorksData);
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText("暂无视频");
                emptyBtn.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.icon_video_work_empty);
            }else {
                mSwipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.VISIBLE);
                mAdapter.removeAllHeaderView();
                // Removes the "no more data" footer that isFallLoadComplete may have added, so a
                // fresh list can page again.
                mAdapter.removeAllFooterView();
                mAdapter.setNewData(mVideoWorksData);
                }
        }else if (auth == 1){
            mSwipeRefresh.setRefreshing(false);
            emptyView.setVisibility(View.GONE);
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mAdapter.removeAllHeaderView();
            mAdapter.removeAllFooterView();
            // At auth 1 the same list update runs as for a non-empty auth-0 result, and the parent
            // fragment is then told to show its view.
            mAdapter.setNewData(mVideoWorksData);
            ((FriendCompanyFragment)getParentFragment()).showView();

        }
    }

    @Override
    public void httpFail(String message) {
        // Hides the list and shows the no-network image with a visible retry button. The retry
        // goes through the empty-button handler.
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyText.setText("无网络,请确认重新连接");
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText("重新加载");
    }

    @Override
    public void isFallLoadComplete(String s) {
        // Ends the load-more state first, then replaces any footer with the "no more data" row.
        // The row is inflated against the list's parent only to get layout params, without
        // attaching it.
        mAdapter.loadComplete();
        mAdapter.removeAllFooterView();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
        mAdapter.addFooterView(view);
    }

    @Override
    public void loadComplete(List<VideoWorks> mData) {
        // Appends the page. The "all loaded" toast appears only for a logged-in user whose page
        // came back empty.
        mAdapter.addData(mData);
        if (MyApplication.getInstance().getIsLogin() && mData.size()==0) {
            Toast.makeText(getContext(), "已经全部加载完", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadFail() {
        // Replaces the whole screen with the empty layout. Unlike httpFail, it changes only the
        // text and leaves the image and button as they were.
        emptyText.setText(getString(R.string.network_error));
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setVisibility(View.GONE);
        mAdapter.removeAllFooterView();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty(int auth) {
        // At auth 2 the list is hidden and the failed-authentication prompt is shown. At auth 1
        // the empty layout is shown and the list visibility is left unchanged.
        if (auth == 2){
            mSwipeRefresh.setRefreshing(false);
            mSwipeRefresh.setVisibility(View.GONE);
            mAdapter.removeAllHeaderView();
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("抱歉，您的信息审核未通过，请修改后重新认证");
            emptyBtn.setVisibility(View.VISIBLE);
            emptyBtn.setText("重新认证");
            emptyImage.setImageResource(R.drawable.icon_auth);
        }else if (auth == 1){
            mAdapter.removeAllHeaderView();
            mSwipeRefresh.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("暂无视频");
            emptyBtn.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.icon_video_work_empty);
            ((FriendCompanyFragment)getParentFragment()).showView();
        }
    }

    @Override
    public void showRecommendView(List<VideoWorks> mAdditionVideoWorkData, int auth) {
        // Acts only at auth 3. Both branches show the list with the header card and differ only in
        // the prompt text and button label, which depend on the login state. The header is removed
        // before setNewData and added once afterwards, so only one copy stays attached.
        if (auth == 3){
            if (MyApplication.getInstance().getIsLogin()){
                emptyView.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.VISIBLE);
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mSwipeRefresh.setRefreshing(false);
                mAdapter.removeAllHeaderView();
                mAdapter.removeAllFooterView();
                mHeadEmptyImage.setImageResource(R.drawable.icon_auth);
                mHeadEmptyText.setText("友伴作为一个面向肾友记录与分享生活的私密空间，需要进行用户信息认证");
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mHeadEmptyBtn.setText("去认证");
                mAdapter.setNewData(mAdditionVideoWorkData);
                mAdapter.addHeaderView(HeaderView);

            }else {
                mSwipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mSwipeRefresh.setRefreshing(false);
                mAdapter.removeAllHeaderView();
                mAdapter.removeAllFooterView();
                mHeadEmptyImage.setImageResource(R.drawable.icon_auth);
                mHeadEmptyText.setText("友伴作为一个面向肾友记录与分享生活的私密空间，需要登录后方可查看");
                mHeadEmptyBtn.setText("立即登陆");
                mAdapter.setNewData(mAdditionVideoWorkData);
                mAdapter.addHeaderView(HeaderView);
            }
        }
    }

    private void initRecommendView(){
        // Makes the list visible and starts the spinner before requesting, so the spinner runs
        // until a result callback stops it.
        emptyView.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
        mSwipeRefresh.setRefreshing(true);
        presenter.initView();
    }

    private void initRetryAuthView(){
        // Static screen that makes no request. The phone line is hidden and the empty button is
        // labelled for re-authentication.
        emptyView.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        emptyText.setText("抱歉，您的信息审核未通过，请修改后重新认证");
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText("重新认证");
        emptyImage.setImageResource(R.drawable.empty_attention);
        emptyPhone.setVisibility(View.GONE);
    }

    @Override
    public void onNotify() {
        onCreateView();
    }

}
