/*
 * Lists the user's fans in a RecyclerView with pull-to-refresh and paged load-more, driven by
 * MyFansPresenter through the MyFansPort callbacks. A full reload goes through presenter.initView
 * and returns via setView, which replaces the data and switches the empty layout, or via httpFail,
 * which shows a network-error state. Load-more goes through getMyFansMore and returns via
 * loadComplete to append a page, isFallLoadComplete to end paging with a footer, or loadFail to
 * show the failure view. Both kinds of request share one adapter, whose data setView replaces and
 * loadComplete extends.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.MyFansPort;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.MyFansPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.adapter.FansAdapter;
import com.velsaria.syouhui.bean.FansItem;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.SizeUtils;

import java.util.List;

public class MyFansFragment extends BaseFragment implements MyFansPort, BaseQuickAdapter.RequestLoadMoreListener {

    private FansAdapter mAdapte;
    private MyFansPresenter presenter;
    private RecyclerView mListView;
    private SwipeRefreshLayout mSwipeRefresh;
    ImageView emptyImage;
    TextView emptyText;
    Button emptyBtn;
    View emptyView;

    @Override
    protected int setLayout() {
        return R.layout.fragment_my_fans;
    }

    @Override
    protected void findViews(View view) {
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyBtn = (Button) view.findViewById(R.id.empty_btn);
        emptyView = view.findViewById(R.id.empty_layout);
    }

    @Override
    protected void initialization() {
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // The presenter receives this fragment as its port, so its results come back through the
        // callback methods below.
        presenter = new MyFansPresenter(this, getContext());
        // Starts with no data. The first setView call supplies the list.
        mAdapte = new FansAdapter(null);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, SizeUtils.convertDp2Px(getContext(), 1), getResources().getColor(R.color.white_f5)));
        mAdapte.openLoadAnimation(1);
        mAdapte.isFirstOnly(false);
        // page size
        mAdapte.openLoadMore(10);
        mListView.setAdapter(mAdapte);
        // A full load is started here, again on each pull-to-refresh, and once more from
        // onCreateView.
        presenter.initView();
    }

    @Override
    protected void bindEvent() {
        // Load-more requests from the adapter reach onLoadMoreRequested below, which asks the
        // presenter for the next page.
        mAdapte.setOnLoadMoreListener(this);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.initView();
            }
        });
    }

    @Override
    protected void onCreateView() {
        // View.post runs the load after the current message-queue turn, or once the layout is
        // attached if it is not attached yet.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                presenter.initView();
            }
        });
    }

    @Override
    public void setView(List<FansItem> mFansData) {
        // The spinner is stopped first on both the success path here and the failure path in
        // httpFail.
        mSwipeRefresh.setRefreshing(false);
        mAdapte.setNewData(mFansData);
        // mFansData must be non-null. An empty list turns on the "no fans" state instead of
        // showing an empty list.
        if (mFansData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setText("暂无粉丝");
            emptyImage.setImageResource(R.drawable.icon_empty_fans);
            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            emptyBtn.setVisibility(View.INVISIBLE);
        } else {
            // Only the outer layout is hidden. The image, text and button keep whatever state the
            // last empty or error call gave them.
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void httpFail(String eorry) {
        mSwipeRefresh.setRefreshing(false);
        // The network-error state reuses the same empty layout as "no fans" and swaps its image
        // and text. Unlike the empty case, it makes the button visible with a reload label.
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyText.setText("无网络,请确认重新连接");
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText("重新加载");
    }

    @Override
    public void isFallLoadComplete(String data) {
        // Ends the pending load and clears old footers before adding the no-more-data footer, so
        // only one such footer is shown.
        mAdapte.loadComplete();
        mAdapte.removeAllFooterView();
        // The parent is passed only so the inflated view gets proper layout params. attachToRoot
        // false leaves adding it to the adapter.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
        mAdapte.addFooterView(headView);
    }

    @Override
    public void loadComplete(List<FansItem> mFansData) {
        // Appends the page after the rows already shown and does not replace them.
        mAdapte.addData(mFansData);
    }

    @Override
    public void loadFail() {
        // The footers are cleared so a no-more-data footer does not stay visible next to the
        // load-more failure view.
        mAdapte.removeAllFooterView();
        mAdapte.showLoadMoreFailedView();
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.getMyFansMore();
    }
}
