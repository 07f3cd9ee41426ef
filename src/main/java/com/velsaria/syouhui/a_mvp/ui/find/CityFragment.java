/*
 * Shows city video works in a two-column grid, and picks what to display from the login flag and
 * the integer auth status held by MyApplication. onCreateView, which onNotify also reruns, either
 * shows a re-authenticate screen or starts a load through CityVideoWordPresenter. The presenter
 * reports back through the HotVideoWorkPort callbacks, which switch between the swipe-refresh
 * list, a full-screen empty layout and a reusable list header. Pull-to-refresh and the adapter's
 * load-more both go back to the presenter. initialization and bindEvent use the views that
 * findViews looks up, so findViews has to run before them.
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
import com.velsaria.syouhui.a_mvp.ui.find.presenter.CityVideoWordPresenter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.HotVideoWorkPort;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.adapter.VideoWorksAdapter;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.VideoWorks;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.studio.jframework.utils.SizeUtils;

import java.util.List;

public class CityFragment extends PagerBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, HotVideoWorkPort, NotifyRefreshInterface {
    public static final String TAG = "CityFragment";
    /**
     * Full-screen empty layout from the fragment's own layout. It is reused for the auth-failure,
     * network-failure and no-data states, so each state resets its text, image and button.
     */
    View emptyView;
    ImageView emptyImage;
    Button emptyBtn;
    TextView emptyText;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mListView;
    private VideoWorksAdapter mAdapte;
    private CityVideoWordPresenter presenter;

    /**
     * These use the same ids as the empty layout, but they are looked up inside HeaderView, so
     * they belong to the separate header shown above the list.
     */
    private Button mHeadEmptyBtn;
    private ImageView mHeadEmptyImage;
    private TextView mHeadEmptyText;

    /**
     * Inflated once and reused. Every path that adds it first calls removeAllHeaderView, so it is
     * never attached twice.
     */
    private View HeaderView;

    private ExchangeInfoSharePreference exchangeInfoSharePreference;
    /**
     * Stays -1 until initialization reads it from preferences. It is only assigned there and is
     * passed as "id" to PerfectHealthFileActivity.
     */
    private int mSickId = -1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_city;
    }

    @Override
    protected void findViews(View view) {
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyBtn = (Button) view.findViewById(R.id.empty_btn);
        emptyView = view.findViewById(R.id.empty_layout);

        // Inflated with no parent because it is attached later through the adapter's
        // addHeaderView, not into the view tree.
        HeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_head_no_one_follow, null);
        mHeadEmptyImage = (ImageView) HeaderView.findViewById(R.id.empty_image);
        mHeadEmptyText = (TextView) HeaderView.findViewById(R.id.empty_text);
        mHeadEmptyBtn = (Button) HeaderView.findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(getContext());

        presenter = new CityVideoWordPresenter(this, getContext());
        // The adapter starts with no data; the presenter callbacks fill it through setNewData and
        // addData.
        mAdapte = new VideoWorksAdapter(null, TAG);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The divider is 2dp wide, converted to pixels for this context, and drawn in white_f5
        // between grid cells.
        mListView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, SizeUtils.convertDp2Px(getContext(), 2), getResources().getColor(R.color.white_f5)));
        mAdapte.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapte.isFirstOnly(false);
        // Turns on the adapter's load-more with a page size of 10, which leads to
        // onLoadMoreRequested.
        mAdapte.openLoadMore(10);
        mListView.setAdapter(mAdapte);

        mSickId = exchangeInfoSharePreference.getSickId();
    }

    @Override
    protected void bindEvent() {
        mAdapte.setOnLoadMoreListener(this);
        mSwipeRefresh.setOnRefreshListener(this);

        // Header button: auth 1 switches the parent's ViewPager to the hot tab, while auth 2 or 3
        // opens PerfectHealthFileActivity with this fragment's tag and the sick id.
        mHeadEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getIsAuth() == -1) {
                    if (AuthLogin.getInstance().isLogin(mContext)) {
                        //已登录
                    }
                } else {
                    if (MyApplication.getInstance().getIsAuth() == 0) {
                        //初始化状态
                    } else if (MyApplication.getInstance().getIsAuth() == 1) {
                        //审核已经提交了
                        ((FriendCompanyFragment) getParentFragment()).getViewPager().setCurrentItem(FriendCompanyFragment.TAB_HOT);
                    } else if (MyApplication.getInstance().getIsAuth() == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", TAG);
                        bundle.putInt("id", mSickId);
                        openActivityWithBundle(PerfectHealthFileActivity.class, bundle);
                    } else if (MyApplication.getInstance().getIsAuth() == 3) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", TAG);
                        bundle.putInt("id", mSickId);
                        openActivityWithBundle(PerfectHealthFileActivity.class, bundle);
                    }
                }
            }
        });

        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty button serves two states. With auth 2 it opens re-authentication; in
                // any other case, such as after httpFail, it retries the first load through
                // presenter.initView.
                if (MyApplication.getInstance().getIsAuth() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", TAG);
                    bundle.putInt("id", mSickId);
                    openActivityWithBundle(PerfectHealthFileActivity.class, bundle);
                } else {
                    presenter.initView();
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Only a logged-in user with auth 2 gets the retry-auth screen; auth 0, 1 and 3, and a
        // logged-out user, start the normal load. A logged-in user with any other value, such as
        // -1, matches no branch and the screen is left unchanged.
        if (MyApplication.getInstance().getIsLogin()) {
            //登录
            if (MyApplication.getInstance().getIsAuth() == 0) {
                //初始化状态
                initRecommendView();
            } else if (MyApplication.getInstance().getIsAuth() == 1) {
                //已经提交了审核信息,审核成功
                initRecommendView();
            } else if (MyApplication.getInstance().getIsAuth() == 2) {
                //已经提交了审核信息,审核失败
                initRetryAuthView();
            } else if (MyApplication.getInstance().getIsAuth() == 3) {
                //审核信息没有提交
                initRecommendView();
            }
        } else {
            //未登录
            initRecommendView();
        }
    }

    /**
     * Hides the list and stops the spinner before showing the message. It also drops the header so
     * that no stale header appears when the list comes back.
     */
    private void initRetryAuthView() {
        mSwipeRefresh.setVisibility(View.GONE);
        mSwipeRefresh.setRefreshing(false);
        mAdapte.removeAllHeaderView();
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText("抱歉，您的信息审核未通过，请修改后重新认证");
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText("重新认证");
        emptyImage.setImageResource(R.drawable.empty_attention);
    }

    private void initRecommendView() {
        //刚打开UI，加载显示列表数据
        emptyView.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
        // The spinner stays on until one of the presenter callbacks turns it off.
        mSwipeRefresh.setRefreshing(true);
        presenter.initView();
    }

    @Override
    public void setView(List<VideoWorks> mVideoWorksData, int auth) {
        //刚初始化，加载数据成功
        mSwipeRefresh.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
        // Clears headers and footers, for example the no-more-data footer, so that a new first
        // page never carries over the previous state.
        mAdapte.removeAllHeaderView();
        mAdapte.removeAllFooterView();
        mAdapte.setNewData(mVideoWorksData);
    }

    @Override
    public void httpFail(String message) {
        //加载数据失败
        mSwipeRefresh.setRefreshing(false);
        // Shows the network error in the empty layout. The button then retries through the
        // emptyBtn handler, because the auth status is usually not 2 here.
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyText.setText("无网络,请确认重新连接");
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText("重新加载");
    }

    @Override
    public void isFallLoadComplete(String s) {
        //没有更多数据，显示到底提示文本
        mAdapte.loadComplete();
        // Removing footers first keeps a single no-more-data footer even if this callback fires
        // more than once. The view is inflated against the list's parent for its layout params,
        // but it is not attached there.
        mAdapte.removeAllFooterView();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
        mAdapte.addFooterView(view);
    }

    @Override
    public void loadComplete(List<VideoWorks> mData) {
        //加载更多成功
        mAdapte.addData(mData);
        // Empty pages are still passed to addData. The "all loaded" toast appears only for a
        // logged-in user whose page came back empty.
        if (MyApplication.getInstance().getIsLogin() && mData.size() == 0) {
            Toast.makeText(getContext(), "已经全部加载完", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadFail() {
        //加载更多失败
        emptyText.setText(getString(R.string.network_error));
        // A failed load-more stops the spinner and drops any footer, but it does not show the
        // empty layout.
        mSwipeRefresh.setRefreshing(false);
        mAdapte.removeAllFooterView();
    }

    @Override
    public void showEmpty(int auth) {
        // auth 2 gives the same screen as initRetryAuthView, but with icon_auth. auth 1 shows "no
        // data" with the button hidden and leaves the list's visibility as it was. Any other value
        // changes nothing.
        if (auth == 2) {
            mSwipeRefresh.setVisibility(View.GONE);
            mSwipeRefresh.setRefreshing(false);
            mAdapte.removeAllHeaderView();
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("抱歉，您的信息审核未通过，请修改后重新认证");
            emptyBtn.setVisibility(View.VISIBLE);
            emptyBtn.setText("重新认证");
            emptyImage.setImageResource(R.drawable.icon_auth);
        } else if (auth == 1) {
            mAdapte.removeAllHeaderView();
            mSwipeRefresh.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("暂无数据");
            emptyBtn.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.icon_video_work_empty);
        }
    }

    @Override
    public void showRecommendView(final List<VideoWorks> mAdditionVideoWorkData, int auth) {
        // The auth argument is checked first: 3 always shows the data with the authenticate
        // header. Otherwise the choice comes from the global auth status, so the argument and
        // MyApplication's value can lead to different screens.
        if (auth == 3) {
            //显示列表，并附上去认证的表头
            emptyView.setVisibility(View.GONE);
            mHeadEmptyBtn.setVisibility(View.VISIBLE);
            mSwipeRefresh.setRefreshing(false);
            mAdapte.removeAllHeaderView();
            mHeadEmptyImage.setImageResource(R.drawable.icon_auth);
            mHeadEmptyText.setText("友伴作为一个面向肾友记录与分享生活的私密空间，需要进行用户信息认证");
            mHeadEmptyBtn.setVisibility(View.VISIBLE);
            mHeadEmptyBtn.setText("去认证");
            mAdapte.setNewData(mAdditionVideoWorkData);
            mAdapte.addHeaderView(HeaderView);
        } else {
            // Status 0 shows the list and removes the header, but it keeps the adapter's current
            // data rather than setting the new list.
            if (MyApplication.getInstance().getIsAuth() == 0) {
                //初始化状态
                mSwipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mAdapte.removeAllHeaderView();
                mSwipeRefresh.setRefreshing(false);
            } else if (MyApplication.getInstance().getIsAuth() == 1) {
                //审核已经提交了
                mSwipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mAdapte.removeAllHeaderView();
                mSwipeRefresh.setRefreshing(false);
                mHeadEmptyImage.setImageResource(R.drawable.icon_empty_city);
                mHeadEmptyText.setText("抱歉，当前城市的友伴作者还在积极筹备中！");
                mHeadEmptyBtn.setText("去热门频道看看");
                mAdapte.setNewData(mAdditionVideoWorkData);
                // The header is added after setNewData, so it sits above the new data rather than
                // being cleared by the replacement.
                mAdapte.addHeaderView(HeaderView);
            } else if (MyApplication.getInstance().getIsAuth() == 3) {
                //审核信息没有提交
                emptyView.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.VISIBLE);
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mSwipeRefresh.setRefreshing(false);
                mAdapte.removeAllHeaderView();
                mHeadEmptyImage.setImageResource(R.drawable.icon_auth);
                mHeadEmptyText.setText("友伴作为一个面向肾友记录与分享生活的私密空间，需要进行用户信息认证");
                mHeadEmptyBtn.setVisibility(View.VISIBLE);
                mHeadEmptyBtn.setText("去认证");
                mAdapte.setNewData(mAdditionVideoWorkData);
                mAdapte.addHeaderView(HeaderView);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks the presenter for the next page; the list grows only through the later callback.
        presenter.getCityVideoMore();
    }

    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(true);
        // Refresh calls the presenter's data request directly rather than initView, and it does
        // not recheck the auth state.
        presenter.httpGetCityVideoWorkData();
    }

    @Override
    public void onNotify() {
        // Reruns the login and auth decision, so the screen follows any change in MyApplication's
        // status.
        onCreateView();
    }
}
