/*
 * Shows a paged, pull-to-refresh list of share items in a RecyclerView and pauses the inline video
 * once its row scrolls out of view. findViews must run before initialization, which must run
 * before bindEvent, because each step uses the views or adapter made by the one before it. The
 * first data request starts in lazyLoad, and the presenter then reports back through the
 * ShareTabPort callbacks, such as upDataAdapterList, refreshFail, loadMoreFail and
 * loadMoreComplete. Pull-to-refresh and onRefresh ask for data with refresh=true, which replaces
 * the list, while the adapter's load-more listener asks with false, which appends to it.
 */
package com.velsaria.syouhui.a_mvp.ui.share;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.share.adapter.ShareTabAdapter;
import com.velsaria.syouhui.a_mvp.ui.share.presenter.ShareTabPort;
import com.velsaria.syouhui.a_mvp.ui.share.presenter.ShareTabPresenter;
import com.velsaria.syouhui.base.BaseLazyFragment;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.bridge.OnShareTabRefresh;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.List;

public class ShareTabFragment extends BaseLazyFragment implements ShareTabPort, OnShareTabRefresh {

    private ShareTabAdapter mAdapter;
    private TextView emptyText;
    private View emptyView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    ShareTabPresenter presenter;
    LinearLayoutManager linearLayoutManager;
    /**
     * True only while the device is in landscape; the scroll listener checks it so that scrolling
     * in full screen never pauses the video.
     */
    boolean mFull = false;


    public static final String TAG = "ShareTabFragment";

    public static ShareTabFragment newInstance() {
        return new ShareTabFragment();
    }

    @Override
    public void onAttach(Context context) {
        // mContext is an inherited field that is later used to inflate the empty view, build the
        // presenter and show toasts.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_share_tab;
    }

    @Override
    protected void findViews(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // The empty view is inflated without a parent, so it gets no layout params from inflation;
        // the MATCH_PARENT RecyclerView params set below let it fill the list area when there is
        // no data.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_share_empty, null);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initialization() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        presenter = new ShareTabPresenter(mContext, this);
        refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data, and rows arrive only through upDataAdapterList.
        mAdapter = new ShareTabAdapter(null, mContext, "", "ShareTabFragment");
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);
        mAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // true means reload from the first page; upDataAdapterList then replaces the whole
                // adapter list.
                presenter.getListData(true);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // false means fetch the next page, which upDataAdapterList appends to the existing
                // rows.
                presenter.getListData(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visible range is recomputed on every scroll event. For example, if rows 3 to
                // 7 are visible and the manager reports play position 9 under tag "TT2", the video
                // is paused unless mFull is set. A play position below 0 means nothing is playing.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                //不小于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("TT2")
                            && (position < firstVisibleItem || position > lastVisibleItem)) {

                        //播放项滑出可见范围，非全屏时暂停
                        if (!mFull) {
                            GSYVideoManager.onPause();
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Posting defers the first request and the spinner until the view's message queue runs.
        // presenter.initData receives the fragment arguments, which may be null.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                presenter.initData(getArguments());
                refreshLayout.setRefreshing(true);
            }
        });

    }

/*接口实现**********************************************************************/
    /**
     * 供主Activity调用获取滚动View的接口
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    //初始化标题和加载更多显示个数
    @Override
    public void initView(String tabName, int loadMoreCount) {
        mAdapter.setTabName(tabName);
        // Turns on the adapter's load-more with the page size that the presenter supplies.
        mAdapter.openLoadMore(loadMoreCount);
    }

    //刷新数据
    @Override
    public void upDataAdapterList(boolean refresh, List<ShareItem> list, long serviceTime) {
        // The server time is stored before the rows are set or added, so rows bound by either
        // branch see the new value.
        mAdapter.setServerTime(serviceTime);
        if (refresh) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            refreshLayout.setRefreshing(false);
            // Resets the empty-view text, which refreshFail may have replaced with a network error
            // message.
            emptyText.setText("-- 暂无相关数据 00000--");
            // Drops the "no more data" footer that loadMoreComplete adds, so a fresh first page
            // can load more pages again.
            mAdapter.removeAllFooterView();
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    /**
     * 更新指定位置
     */
    @Override
    public void upDataAdapterItem(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRefresh() {
        presenter.getListData(true);
    }

    /**
     * 获取第一页数据失败
     */
    @Override
    public void refreshFail() {
        // The error text is seen only when the adapter is empty, because it lives in the empty
        // view.
        emptyText.setText(getString(R.string.network_error));
        refreshLayout.setRefreshing(false);
        mAdapter.removeAllFooterView();
    }

    /**
     * 获取下页数据失败
     */
    @Override
    public void loadMoreFail() {
        mAdapter.showLoadMoreFailedView();
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadComplete();
        mAdapter.removeAllFooterView();
        // Inflating against the list's parent with attachToRoot false gives the footer proper
        // layout params without attaching it. `inflater` is inherited.
        View view = inflater.inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
        mAdapter.addFooterView(view);
    }

    @Override
    public void bundleIsNull() {
        showToast("数据有误");
        // Hides the list when the presenter finds no usable arguments.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 供分享页包含OnShareTabRefresh接口并实现onRefreshItem对应调用
     */
    @Override
    public void onRefreshItem(Bundle bundle) {
        // Hands the presenter the adapter's live list so it can find and update the matching row.
        presenter.upDataItem(bundle, mAdapter.getData());
    }

    /**
     * 分享回调
     */
    @Override
    public void onShareBack(Bundle bundle) {
        presenter.upDataShare(bundle, mAdapter.getData());
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every orientation other than landscape clears mFull.
        super.onConfigurationChanged(newConfig);
        //横屏即视为全屏
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mFull = false;
        } else {
            mFull = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video playback goes through a process-wide manager, so it is paused and resumed together
        // with this fragment.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player when the fragment is destroyed, not only the players in this list.
        GSYVideoPlayer.releaseAllVideos();
    }

}
