/*
 * Shows a merchant's article list in a pull-to-refresh RecyclerView, with MerchantArticlePresenter
 * loading the data and answering through MerchantArticlePort. findViews builds the widgets and a
 * detached empty view. initialization creates the presenter and sets up the adapter. onCreateView
 * starts the first load. A swipe or reaching the list end goes to the presenter. Its results come
 * back as initView or httpFail for a full reload, and as loadComplete, loadFail or
 * isFallLoadComplete for paging.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.graphics.Color;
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
import com.velsaria.syouhui.a_mvp.animation.NullAnimation;
import com.velsaria.syouhui.a_mvp.bean.MerchantArticle;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.MerchantArticleAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.port.MerchantArticlePort;
import com.velsaria.syouhui.a_mvp.ui.find.port.MerchantArticlePresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantArticleFragment extends BaseFragment implements MerchantArticlePort {

    public static final String TAG = "MerchantArticleFragment";

    @Override
    protected int setLayout() {
        return R.layout.fragment_merchant_article;
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View errorView;
    private TextView errorText;

    @Override
    protected void findViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        errorView = LayoutInflater.from(mContext).inflate(R.layout.view_empty_layout, null);
        errorText = (TextView) errorView.findViewById(R.id.empty_text);
        errorView.findViewById(R.id.empty_image).setVisibility(View.GONE);
        errorView.findViewById(R.id.empty_btn).setVisibility(View.GONE);
        errorView.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
        // The empty view was inflated without a parent, which drops its root layout params, so
        // MATCH_PARENT params are set here to let it fill the list area.
        errorView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
    }

    MerchantArticlePresenter presenter;

    @Override
    protected void initialization() {
        // The presenter must exist before bindEvent and onCreateView call into it.
        presenter = new MerchantArticlePresenter(mContext, this);
        refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0,
                SizeUtils.convertDp2Px(mContext, 2.0F), getResources().getColor(R.color.under_line_grey)));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MerchantArticleAdapter(null);
        adapter.openLoadAnimation(new NullAnimation());
        adapter.isFirstOnly(false);
        // Enables the adapter's load-more callback with 10 as the page size; the listener set in
        // bindEvent receives it.
        adapter.openLoadMore(10);
        // The adapter shows this view whenever its data is empty, so the same view covers both no
        // data and network failure.
        adapter.setEmptyView(errorView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off again only in initView or httpFail.
                refreshLayout.setRefreshing(true);
                presenter.refreshDoctorList();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreDoctorList();
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Posting defers the spinner and the first request until the layout has been attached, so
        // setRefreshing(true) can show; the fragment arguments go to the presenter unchanged.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.initData(getArguments());
            }
        });
    }

    MerchantArticleAdapter adapter;

    @Override
    public void initView(List<MerchantArticle> list) {
        refreshLayout.setRefreshing(false);
        // The text is set before the data so that an empty result shows the no-data message, not
        // an earlier error text.
        errorText.setText("暂无数据");
        adapter.setNewData(list);
    }

    @Override
    public void httpFail(String msg) {
        refreshLayout.setRefreshing(false);
        // The fixed network-error string goes into the empty view, and replacing the data with an
        // empty list makes that view appear.
        errorText.setText(getString(R.string.network_error));
        adapter.setNewData(new ArrayList<MerchantArticle>());
    }

    @Override
    public void loadComplete(List<MerchantArticle> fameDoctors) {
        adapter.addData(fameDoctors);
    }

    @Override
    public void loadFail() {
        // Removes any footer, such as a no-more-data view, before the adapter shows its load-more
        // failure view.
        adapter.removeAllFooterView();
        adapter.showLoadMoreFailedView();
    }

    @Override
    public void isFallLoadComplete(String msg) {
        // Ends load-more, then replaces any footers with one no-more-data footer, inflated against
        // the list's parent without attaching so it gets proper layout params.
        adapter.loadComplete();
        adapter.removeAllFooterView();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_no_more_data,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.addFooterView(view);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
