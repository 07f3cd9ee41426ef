/*
 * Lists a merchant's doctors in a pull-to-refresh RecyclerView, with MerchantDoctorPresenter
 * fetching pages and reporting back through MerchantDoctorPort. Views and a parentless empty view
 * are built first, and then the presenter and adapter are created. The first load is posted from
 * onCreateView. Pull-to-refresh reloads from the start, and the adapter's load-more event fetches
 * the next page. Full loads end in initView or httpFail, while paging ends in loadComplete,
 * loadFail or isFallLoadComplete, which swap the list footer.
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
import com.velsaria.syouhui.a_mvp.bean.MerchantDoctor;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.MerchantDoctorAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.port.MerchantDoctorPort;
import com.velsaria.syouhui.a_mvp.ui.find.port.MerchantDoctorPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantDoctorFragment extends BaseFragment implements MerchantDoctorPort {

    public static final String TAG = "MerchantDoctorFragment";

    @Override
    protected int setLayout() {
        return R.layout.fragment_merchant_doctor;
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
        // Inflated with a null parent, the empty view has no layout params of its own, so these
        // make it fill the RecyclerView when shown.
        errorView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
    }

    MerchantDoctorPresenter presenter;

    @Override
    protected void initialization() {
        // Created before bindEvent and onCreateView, both of which call the presenter.
        presenter = new MerchantDoctorPresenter(mContext, this);
        refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0,
                SizeUtils.convertDp2Px(mContext, 2.0F), getResources().getColor(R.color.under_line_grey)));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MerchantDoctorAdapter(null);
        adapter.openLoadAnimation(new NullAnimation());
        adapter.isFirstOnly(false);
        // Turns on paging with 10 as the page size; onLoadMoreRequested below fires when the end
        // is reached.
        adapter.openLoadMore(10);
        // The adapter displays this view while its data is empty; initView and httpFail only
        // change its text.
        adapter.setEmptyView(errorView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
        // Deferred with post so the spinner is set once the layout is attached; the presenter
        // receives the fragment arguments as given.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.initData(getArguments());
            }
        });
    }

    MerchantDoctorAdapter adapter;

    @Override
    public void initView(List<MerchantDoctor> fameDoctors) {
        refreshLayout.setRefreshing(false);
        // The text changes before the data, so an empty first page shows the no-data message.
        errorText.setText("暂无数据");
        adapter.setNewData(fameDoctors);
    }

    @Override
    public void httpFail(String msg) {
        refreshLayout.setRefreshing(false);
        errorText.setText(getString(R.string.network_error));
        // Clearing the data to an empty list triggers the empty view, which now carries the
        // network-error string.
        adapter.setNewData(new ArrayList<MerchantDoctor>());
    }

    @Override
    public void loadComplete(List<MerchantDoctor> fameDoctors) {
        // Appends the page after the current rows.
        adapter.addData(fameDoctors);
    }

    @Override
    public void loadFail() {
        // Any existing footer goes first, so only the failure view remains at the bottom.
        adapter.removeAllFooterView();
        adapter.showLoadMoreFailedView();
    }

    @Override
    public void isFallLoadComplete(String msg) {
        // Stops further load-more requests and puts a single no-more-data footer in place of any
        // previous one.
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
