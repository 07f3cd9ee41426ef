/*
 * Shows video works in a two-column grid with pull-to-refresh and paging, or a status screen
 * chosen from the app-wide login and auth values held in MyApplication. onCreateView picks the
 * starting state: auth value 2 shows a rejected-verification screen, and the other handled cases
 * ask FollowsPresenter to load. The presenter answers through FollowPort. setView shows a plain
 * list, showRecommendView shows a list topped by a prompt card, and showEmpty or httpFail replace
 * the list with a full-screen message. Two empty UIs coexist: emptyView, which stands in for the
 * swipe layout, and HeaderView, which sits above list data. onNotify reruns the whole state
 * choice.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.FollowPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.FollowsPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.adapter.VideoWorksAdapter;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.VideoWorks;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.studio.jframework.utils.SizeUtils;

import java.util.List;

import timber.log.Timber;

public class FollowFragment extends PagerBaseFragment implements FollowPort,
        BaseQuickAdapter.RequestLoadMoreListener, NotifyRefreshInterface {
    public static final String TAG = "FollowFragment";

    private FollowsPresenter presenter;
    private RecyclerView mListView;
    private VideoWorksAdapter mAdapte;
    /**
     * Stays -1 until initialization reads it from ExchangeInfoSharePreference. It is sent as the
     * "id" extra when opening PerfectHealthFileActivity.
     */
    private int mSickId = -1;
    private SwipeRefreshLayout mSwipeRefresh;
    TextView emptyText;
    Button emptyBtn;
    ImageView emptyImage;
    View emptyView;
    /**
     * Inflated once with no parent and reused. Each caller runs removeAllHeaderView before
     * addHeaderView, so the single view is never attached twice.
     */
    private View HeaderView;
    private Button mHeadEmptyBtn;
    private ImageView mHeadEmptyImage;
    private TextView mHeadEmptyText;
    private ExchangeInfoSharePreference exchangeInfoSharePreference;

    @Override
    protected int setLayout() {
        return R.layout.fragment_follow;
    }

    @Override
    protected void findViews(View view) {
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyBtn = (Button) view.findViewById(R.id.empty_btn);
        emptyView = view.findViewById(R.id.empty_layout);
        HeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_head_no_one_follow, null);
        mHeadEmptyImage = (ImageView) HeaderView.findViewById(R.id.empty_image);
        mHeadEmptyText = (TextView) HeaderView.findViewById(R.id.empty_text);
        mHeadEmptyBtn = (Button) HeaderView.findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(getContext());
        mSwipeRefresh.setColorSchemeResources(R.color.yellow,
                R.color.theme_color, R.color.blue);
        presenter = new FollowsPresenter(this, getContext());
        mAdapte = new VideoWorksAdapter(null,TAG);
        mListView.setItemAnimator(new DefaultItemAnimator());
        // Two columns per row; the divider below draws the 2dp gaps between cells.
        mListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mListView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, SizeUtils.convertDp2Px(getContext(), 2), getResources().getColor(R.color.white_f5)));
        mAdapte.openLoadAnimation(1);
        mAdapte.isFirstOnly(false);
        mAdapte.openLoadMore(10);
        mListView.setAdapter(mAdapte);
        mSickId = exchangeInfoSharePreference.getSickId();
    }

    @Override
    protected void bindEvent() {
        mAdapte.setOnLoadMoreListener(this);
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button serves two screens. Under auth value 2 it opens the health-file
                // form tagged with TAG and mSickId. Otherwise it is the reload button from
                // httpFail, which shows the list again and restarts the load.
                if (MyApplication.getInstance().getIsAuth() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tag",TAG);
                    bundle.putInt("id",mSickId);
                    openActivityWithBundle(PerfectHealthFileActivity.class,bundle);
                } else {
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                    presenter.initView();
                }
            }
        });
        // The header card button follows the auth value. For 1 it switches the parent's pager to
        // the hot tab, which requires the parent fragment to be a FriendCompanyFragment. For 3 it
        // opens the health-file form, but only when isLogin reports a login.
        mHeadEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getIsAuth()==-1){
                    if (AuthLogin.getInstance().isLogin(mContext)){
                        //登录
                    }
                }else if (MyApplication.getInstance().getIsAuth()==1){
                    ((FriendCompanyFragment)getParentFragment()).getViewPager().setCurrentItem(FriendCompanyFragment.TAB_HOT);
                }else if (MyApplication.getInstance().getIsAuth()==3){
                    if (AuthLogin.getInstance().isLogin(mContext)){
                        Bundle bundle = new Bundle();
                        bundle.putString("tag",TAG);
                        bundle.putInt("id",mSickId);
                        openActivityWithBundle(PerfectHealthFileActivity.class,bundle);
                    }
                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When logged out the spinner is cleared at once, since no request will run to end
                // it.
                if (MyApplication.getInstance().getIsLogin()) {
                    mSwipeRefresh.setRefreshing(true);
                    presenter.httpGetMyFollowsData();
                }else {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Checked case by case: logged out, or logged in with auth value 0, 1 or 3, loads through
        // initRecommendView. Auth value 2 shows the retry screen. Any other auth value while
        // logged in changes nothing.
        if (MyApplication.getInstance().getIsLogin()) {
            if (MyApplication.getInstance().getIsAuth() == 0) {
                initRecommendView();
            }else if (MyApplication.getInstance().getIsAuth()==1 ){
                //没有关注
                initRecommendView();
            }else if (MyApplication.getInstance().getIsAuth()==2){
                initRetryAuthView();
            }else if (MyApplication.getInstance().getIsAuth()==3){
                initRecommendView();
            }
        } else {
            initRecommendView();
        }
    }

    private void initRetryAuthView() {
        emptyView.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        emptyText.setText("抱歉，您的信息审核未通过，请修改后重新认证");
        emptyBtn.setText("重新认证");
        emptyBtn.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.icon_auth);
    }

    private void initRecommendView() {
        mSwipeRefresh.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Drops any prompt card from an earlier state before the presenter responds.
        mAdapte.removeAllHeaderView();
        presenter.initView();
    }

    @Override
    public void setView(List<VideoWorks> mVideoWorksData, long serverTime,int auth) {
        if (auth == 0){
            //登录 取完数据 --把refresh 设 false = 刷新成功
            mSwipeRefresh.setRefreshing(false);
            emptyView.setVisibility(View.GONE);
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mAdapte.removeAllHeaderView();
            mAdapte.removeAllFooterView();
            emptyView.setVisibility(View.GONE);
            mAdapte.setNewData(mVideoWorksData);
            // Sets the server time next to the data it came with, replacing the value from any
            // earlier response.
            mAdapte.setServerTime(serverTime);
            mAdapte.notifyDataSetChanged();
        }else if (auth==1){
            //未登录或未关注任何人
            mSwipeRefresh.setRefreshing(false);
            emptyView.setVisibility(View.GONE);
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mAdapte.removeAllHeaderView();
            mAdapte.removeAllFooterView();
            emptyView.setVisibility(View.GONE);
            mAdapte.setNewData(mVideoWorksData);
            mAdapte.setServerTime(serverTime);
            mAdapte.notifyDataSetChanged();
        }
    }



    @Override
    public void httpFail(String message) {   //拉取数据失败 --把refresh 设未false = 刷新结束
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
        //到底了,加载完毕及无更多数据
        mAdapte.loadComplete();
        mAdapte.removeAllFooterView();
        View noDataView = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
        mAdapte.addFooterView(noDataView);
    }

    @Override
    public void loadComplete(List<VideoWorks> mData) {
        mAdapte.addData(mData);
        // The all-loaded toast appears only for a logged-in user whose next page came back empty.
        if (MyApplication.getInstance().getIsLogin() && mData.size()==0) {
            Toast.makeText(getContext(), "已经全部加载完", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadFail() {
        mAdapte.removeAllFooterView();
        mAdapte.showLoadMoreFailedView();
    }


    @Override
    public void showEmpty(int auth) {
        if (auth == 2) {
            //显示空布局
            emptyView.setVisibility(View.VISIBLE);
            mSwipeRefresh.setVisibility(View.GONE);
            emptyText.setText("抱歉，您的信息审核未通过，请修改后重新认证");
            emptyBtn.setText("重新认证");
            emptyBtn.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.icon_auth);
        } else if (auth==1){
            //没有数据
            mSwipeRefresh.setRefreshing(false);  //把refresh设未false = 刷新结束
            mAdapte.removeAllHeaderView();
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("暂无数据");
            emptyBtn.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.empty_attention);
        }

    }


    @Override
    public void showRecommendView(List<VideoWorks> mAdditionVideoWorkData, long serverTime,int auth) {
        if (MyApplication.getInstance().getIsAuth() == 1) {
            //没有关注任何人
            mSwipeRefresh.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mHeadEmptyBtn.setVisibility(View.VISIBLE);
            mAdapte.removeAllHeaderView();
            mSwipeRefresh.setRefreshing(false);  //把refresh设未false = 刷新结束
            mHeadEmptyImage.setImageResource(R.drawable.icon_video_work_empty);
            mHeadEmptyText.setText("暂无关注视频");
            mHeadEmptyBtn.setText("去关注");
            mAdapte.setServerTime(serverTime);
            mAdapte.setNewData(mAdditionVideoWorkData);
            mAdapte.addHeaderView(HeaderView);
        } else if (MyApplication.getInstance().getIsAuth() == 3) {
            if (MyApplication.getInstance().getIsLogin()) {
                //已登录未认证
                mSwipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mSwipeRefresh.setRefreshing(false);  //把refresh设未false = 刷新结束
                mAdapte.removeAllHeaderView();
                mHeadEmptyImage.setImageResource(R.drawable.icon_auth);
                mHeadEmptyText.setText("友伴作为一个面向肾友记录与分享生活的私密空间，需要进行用户信息认证");
                mHeadEmptyBtn.setText("去认证");
                mAdapte.setServerTime(serverTime);
                mAdapte.setNewData(mAdditionVideoWorkData);
                mAdapte.addHeaderView(HeaderView);
            } else {
                //未登录
                mSwipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mSwipeRefresh.setRefreshing(false);  //把refresh设未false = 刷新结束
                mAdapte.removeAllHeaderView();
                mHeadEmptyImage.setImageResource(R.drawable.icon_video_work_empty);
                mHeadEmptyText.setText("友伴作为一个面向肾友记录与分享生活的私密空间，需要登录后方可查看");
                mHeadEmptyBtn.setText("立即登陆");
                mAdapte.setServerTime(serverTime);
                mAdapte.setNewData(mAdditionVideoWorkData);
                mAdapte.addHeaderView(HeaderView);
            }
        }
    }



    @Override
    public void onLoadMoreRequested() {
        // The next page comes back through loadComplete, loadFail or isFallLoadComplete.
        presenter.getMyFollowMore();
    }

    @Override
    public void onNotify() {
        //通知刷新
        Timber.d("777777777-------11111");
        // Reruns the initial state choice, so a change in login or auth value picks the matching
        // screen and reloads.
        onCreateView();
    }
}
