/*
 * Shows a paged list of knowledge articles with pull-to-refresh and load-more. All fetching is
 * delegated to KnowledgePresenter, and results come back through the KnowledgePort callbacks. The
 * base fragment's hooks build the views, create the presenter and adapter, and wire the listeners;
 * lazyLoad then starts the first request with the fragment arguments. A refresh replaces the list
 * through setViewBodyData and load-more appends through upDataAdapterList. The completion and
 * error callbacks switch the footers and the empty placeholder.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge;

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
import com.velsaria.syouhui.a_mvp.ui.knowledge.adapter.KnowledgeArticleAdapter;
import com.velsaria.syouhui.a_mvp.ui.knowledge.persenter.KnowledgePort;
import com.velsaria.syouhui.a_mvp.ui.knowledge.persenter.KnowledgePresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.base.BaseLazyFragment;
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.studio.jframework.utils.SizeUtils;

import java.util.List;

/**
 * 文件描述：知识分页Fragment
 */
public class KnowledgeFragment extends BaseLazyFragment implements KnowledgePort, BaseQuickAdapter.RequestLoadMoreListener {

    public static final String TAG = "KnowledgeFragment";
    //加载方式
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;


    private KnowledgePresenter presenter;

    private RecyclerView mListView;
    private KnowledgeArticleAdapter mArticleAdapter;
    private SwipeRefreshLayout mRefreshView;
    private TextView mBottomView;
    //占位
    private View emptyView;
    //占位text
    private TextView emptyText;

    @Override
    protected int setLayout() {
        return R.layout.fragment_knowledge;
    }

    @Override
    protected void findViews(View view) {
        mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mListView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Inflated without a parent because it is attached later as an adapter footer in
        // loadMoreComplete.
        mBottomView = (TextView) View.inflate(mContext, R.layout.view_list_bottom, null);
        mBottomView.setText("已经到底部了");
        mBottomView.setVisibility(View.VISIBLE);
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_share_empty, null);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        // Inflating with a null parent drops the layout's own size, so full-size params are set
        // here to let the placeholder fill the list.
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Must exist before the refresh listener or lazyLoad calls into it.
        presenter = new KnowledgePresenter(mContext, this);
        //进度样色
        mRefreshView.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        //自定义Adapter
        mArticleAdapter = new KnowledgeArticleAdapter(null);
        mArticleAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Items animate every time they come into view, not only the first time.
        mArticleAdapter.isFirstOnly(false);
        mArticleAdapter.setEmptyView(emptyView);
        // Hidden until the first result arrives, so the placeholder does not flash before loading.
        emptyView.setVisibility(View.GONE);

        //设置适配器
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(mContext));

        mListView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, SizeUtils.convertDp2Px(mContext, 2), mContext.getResources().getColor(R.color.under_line_grey)));
        mListView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mListView.setAdapter(mArticleAdapter);
    }

    private void initAppBar() {
    }


    @Override
    protected void bindEvent() {
        mArticleAdapter.setOnLoadMoreListener(this);
        //刷新控件监听
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old end-of-list footers are removed before reloading, so they do not sit under a
                // fresh first page.
                mArticleAdapter.removeAllFooterView();
                presenter.getKnowledgeData();
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setViewBodyData(List<KnowledgeArticle> mKnowledgeArticleData) {
        // Ends the spinner started by lazyLoad or a pull, then replaces the whole list. An empty
        // result shows the placeholder.
        mRefreshView.setRefreshing(false);
        mArticleAdapter.setNewData(mKnowledgeArticleData);
        if (mKnowledgeArticleData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreComplete() {
        mArticleAdapter.loadComplete();
        // Clearing first keeps repeated calls from stacking several copies of the end text and
        // spacer.
        mArticleAdapter.removeAllFooterView();
        mArticleAdapter.addFooterView(mBottomView);
        mArticleAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.view_list_blank, null));
    }

    @Override
    public void upDataAdapterList(List<KnowledgeArticle> list) {
        // Appends the next page after the current items.
        mArticleAdapter.addData(list);
    }

    @Override
    public void loadMoreFail() {
        mRefreshView.setRefreshing(false);
        // Switches the load-more footer to the adapter's failed state.
        mArticleAdapter.showLoadMoreFailedView();
    }

    @Override
    public void bundleIsNull() {
        Toast.makeText(getContext(), "数据有误", Toast.LENGTH_SHORT).show();
        // Hides the whole list after the toast that reports bad data.
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void refreshError() {
        // Reuses the empty placeholder as an error panel by swapping its text to the network error
        // string.
        emptyText.setText(getString(R.string.network_error));
        emptyView.setVisibility(View.VISIBLE);
        mRefreshView.setRefreshing(false);
        mArticleAdapter.removeAllFooterView();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        presenter.loadMoreData();
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    public static KnowledgeFragment newInstance() {
        return new KnowledgeFragment();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        //开启进度条
        mRefreshView.setRefreshing(true);
        // The spinner is shown before the request, so it stays visible until a callback turns it
        // off.
        presenter.initData(getArguments());
    }

    /*初始化数据*/
    @Override
    public void setMenuId(int menuId) {
        // These setters only forward their values to the presenter.
        presenter.setMenuId(menuId);
    }

    @Override
    public void setClassId(int classId) {
        presenter.setClassId(classId);
    }

    @Override
    public void setHasChild(int hasChild) {
        presenter.setHasChild(hasChild);
    }

    @Override
    public void onRefresh() {
        // Runs the same steps as the swipe listener, for callers that trigger a refresh through
        // this interface method.
        mArticleAdapter.removeAllFooterView();
        presenter.getKnowledgeData();
    }
}
