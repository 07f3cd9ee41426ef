/*
 * Discover screen. The list header holds a pager of top fragments and a horizontal hospital list,
 * and the body is a paged combo list with a swipe refresh. DiscoveredPresenter is created in
 * initialization and is called by every listener and by onCreateView. It reports back through the
 * DiscoveredPort callbacks: setView for a full load, loadComplete, loadFail or isFallLoadComplete
 * for paging, and httpFail for errors. A floating back-to-top button and a dismissible overlay
 * (mRl) are toggled through the presenter.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.GoodHospital;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.GoodHospitalAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.DiscoveredPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.DiscoveredPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.widget.indicator.PageIndicatorView;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面
 */
public class DiscoveredFragment extends BaseFragment implements DiscoveredPort, BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = "DiscoveredFragment";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private RelativeLayout mRl;
    /**
     * Inflated on its own and attached to the list as an adapter header in setView, not placed in
     * the fragment layout.
     */
    private View topView;
    private ViewPager mTopPager;
    private PageIndicatorView mTopIndicator;
    /**
     * Stays null until the first setView. It is built once and later only has its fragment list
     * swapped.
     */
    TopViewAdapter topViewAdapter;
    private RecyclerView mTopListView;
    GoodHospitalAdapter hospitalAdapter;
    /**
     * Footer used to show the end-of-list text once paging finishes.
     */
    private View bottomView;
    private ImageView mTop;
    private TextView bottomText;
    /**
     * Threshold on the per-callback scroll delta. A dy of 30 is ignored, while 60 or -60 toggles
     * the top button.
     */
    private int mScrollOffset = 50;
    DiscoverComboListAdapter mAdapter;

    // 数据Empty
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyButton;
    // 数据处理
    DiscoveredPresenter presenter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_new_discovered;
    }

    @Override
    protected void findViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        listView = (RecyclerView) rootView.findViewById(R.id.list_view);
        mRl = (RelativeLayout) rootView.findViewById(R.id.rl);
        // Inflated with no parent, so the header is not attached here and its root layout
        // attributes are not applied against a parent.
        topView = LayoutInflater.from(mContext).inflate(R.layout.view_discovered_top, null);
        mTopPager = (ViewPager) topView.findViewById(R.id.top_view_page);
        mTopIndicator = (PageIndicatorView) topView.findViewById(R.id.top_view_indicator);
        mTopListView = (RecyclerView) topView.findViewById(R.id.item_top_list);
        bottomView = LayoutInflater.from(mContext).inflate(R.layout.view_discovered_bottom, null);
        bottomText = (TextView) bottomView.findViewById(R.id.bottom_text);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        emptyButton = (Button) rootView.findViewById(R.id.empty_btn);
        // 悬浮view
        mTop = (ImageView) rootView.findViewById(R.id.iv_top);
    }

    @Override
    protected void initialization() {
        presenter = new DiscoveredPresenter(this, mContext);

        // 刷新
        refreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        // 设置分割线
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        // Separator lines are 2dp thick, converted to pixels, in the under_line_grey colour.
        listView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, SizeUtils.convertDp2Px(mContext, 2), mContext.getResources().getColor(R.color.under_line_grey)));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts with no data; setView supplies the first page through setNewData.
        mAdapter = new DiscoverComboListAdapter(null);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        // Enables load-more paging with 10 as the page size, so onLoadMoreRequested fires near the
        // list end.
        mAdapter.openLoadMore(10);
        listView.setAdapter(mAdapter);

        // TopListView
        mTopListView.setItemAnimator(new DefaultItemAnimator());
        mTopListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Starts with an empty list so setNewData has a list to replace.
        hospitalAdapter = new GoodHospitalAdapter(new ArrayList<GoodHospital>());
        hospitalAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        hospitalAdapter.isFirstOnly(false);
        mTopListView.setAdapter(hospitalAdapter);

        // empty
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
    }


    @Override
    protected void bindEvent() {
        mAdapter.setOnLoadMoreListener(this);
        // net_empty
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载
                DiscoveredFragment.this.onCreateView();
            }
        });
        mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay locally, then lets the presenter handle the follow-up through
                // upDataHeightState.
                mRl.setVisibility(View.GONE);
                presenter.upDataHeightState();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only fast scrolls change the button. For example, dy=80 asks to show it, dy=-80
                // asks to hide it, and dy=20 does nothing. The request goes through the presenter
                // rather than touching mTop directly.
                if (java.lang.Math.abs(dy) > mScrollOffset) {
                    if (dy > 0) {
                        presenter.showSetTopView(true);
                    } else {
                        presenter.showSetTopView(false);
                    }
                }
            }
        });
        mTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setToTopPosition();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the whole page through initView. setView or httpFail later stop
                // the spinner.
                refreshLayout.setRefreshing(true);
                presenter.initView();
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        // Each request asks the presenter for the next page. The result arrives through
        // loadComplete, loadFail or isFallLoadComplete.
        presenter.loadComboList();
    }

    @Override
    protected void onCreateView() {
        // Posted to the refresh layout's queue so the spinner is set after the view is attached
        // and laid out. A direct call this early may not show the indicator.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 加载
                refreshLayout.setRefreshing(true);
                presenter.initView();
                presenter.checkHeightLight();
            }
        });
    }

    @Override
    public void setView(List<DisCoveredTopFragment> topFragmentList, List<GoodHospital> goodHospitals, List<ComboItem> mComboList) {
        // A successful load resets any earlier failure state: spinner off, list shown, empty
        // layout hidden.
        refreshLayout.setRefreshing(false);
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // On the first load the pager adapter is created and the indicator is bound and styled. On
        // later loads the fragment list is swapped and the indicator count updated.
        if (topViewAdapter == null) {
            topViewAdapter = new TopViewAdapter(getChildFragmentManager(), topFragmentList);
            mTopPager.setAdapter(topViewAdapter);
            mTopIndicator.setViewPager(mTopPager);
            mTopIndicator.setUnselectedColor(mContext.getResources().getColor(R.color.black_0_2));
            mTopIndicator.setSelectedColor(mContext.getResources().getColor(R.color.theme_color));
            mTopIndicator.setRadius(3);
            // The offscreen limit equals the page count, so every top page is kept alive. For
            // example, 4 fragments give a limit of 4.
            mTopPager.setOffscreenPageLimit(topFragmentList.size());
        } else {
            topViewAdapter.setPagerItems(topFragmentList);
            mTopIndicator.setCount(topFragmentList.size());
            mTopPager.setOffscreenPageLimit(topFragmentList.size());
        }
        // An empty hospital list hides the row instead of showing a blank strip; goodHospitals
        // must not be null.
        if (goodHospitals.size() == 0) {
            mTopListView.setVisibility(View.GONE);
        } else {
            mTopListView.setVisibility(View.VISIBLE);
            hospitalAdapter.setNewData(goodHospitals);
        }
        // The header is removed before being added again so repeated refreshes do not stack
        // duplicate headers.
        mAdapter.removeAllHeaderView();
        mAdapter.addHeaderView(topView);
        // Replaces the combo data with the first page, discarding pages appended by earlier
        // load-more calls.
        mAdapter.setNewData(mComboList);
    }

    @Override
    public void showHeightLight() {
        mRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void httpFail(String message) {
        // Failure swaps the list for the empty layout and shows the presenter's message.
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        emptyText.setText(message);
    }


    @Override
    public void loadComplete(List<ComboItem> list) {
        // Appends the next page after the existing items.
        mAdapter.addData(list);

    }

    @Override
    public void loadFail() {
        // Old footers, such as the end text, are cleared before the failure view is shown.
        mAdapter.removeAllFooterView();
        mAdapter.showLoadMoreFailedView();
    }

    @Override
    public void isFallLoadComplete(String s) {
        // Stops paging, then rebuilds the footers from scratch. This keeps repeated calls from
        // adding bottomView twice.
        mAdapter.loadComplete();
        mAdapter.removeAllFooterView();
        bottomText.setText(s);
        mAdapter.addFooterView(bottomView);
        // A new blank spacer is inflated on each call; the removeAllFooterView above keeps only
        // one.
        mAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.view_list_blank, null));
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSetTopView(boolean isShow) {
        if (isShow) {
            mTop.setVisibility(View.VISIBLE);
        } else {
            mTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToTopPosition() {
        // Jumps to the top without animation, then asks the presenter to hide the button.
        listView.scrollToPosition(0);
        presenter.showSetTopView(false);
    }

    /**
     * Pager adapter for the header's top fragments. It holds the list reference it is given,
     * without copying.
     */
    public class TopViewAdapter extends FragmentStatePagerAdapter {
        private List<DisCoveredTopFragment> fragments;

        public TopViewAdapter(FragmentManager fm, List<DisCoveredTopFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null fragment list counts as zero pages.
            return null == fragments ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds
            // all pages from the new list instead of keeping old fragments.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Replaces the list and refreshes. The caller must also update the indicator count, as
         * setView does.
         */
        public void setPagerItems(List<DisCoveredTopFragment> fragments) {
            this.fragments = fragments;
            this.notifyDataSetChanged();
        }
    }


}
