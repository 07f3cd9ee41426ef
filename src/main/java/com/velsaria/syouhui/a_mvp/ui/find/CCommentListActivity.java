/*
 * Shows a paged list of combo comments under a summary header, acting as the view that
 * CommentListPresenter reports to. The first load is started from a post on the refresh layout and
 * passes the launch extras to the presenter. Pull-to-refresh and reaching the list's end also go
 * to the presenter, which answers through the CommentListPort callbacks. A full load swaps the
 * error page out for the content, and a failure swaps them back, with its retry button calling
 * onErrorLoad. Later pages are appended, and the last page replaces the footer with a no-more-data
 * view.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ComboCommentAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.CommentListPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.CommentListPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.studio.jframework.utils.SizeUtils;

import java.util.List;

/**
 * Serves as its own refresh listener and as the adapter's load-more listener; both are registered
 * in bindEvent.
 */
public class CCommentListActivity extends BaseActivity implements CommentListPort, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = "CCommentListActivity";
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    // 数据加载失败页
    private View errorView; // 错误视图
    private ImageView errorImage; // 图片
    private TextView errorText; // 文字
    private Button errorBtn; // 按钮
    // 主界面
    private LinearLayout showLayout;
    private SwipeRefreshLayout refreshLayout; // 刷新管理器
    private RecyclerView recyclerView; // 数据列表
    private TextView userCountView; // 用户数量
    private SimpleRatingBar starBar; // 综合评分星级
    private TextView userScoreView; // 用户评价
    // 数据管理类
    CommentListPresenter presenter;
    ComboCommentAdapter adapter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_combo_comment_list);
    }


    @Override
    protected void findViews() {
        // 标题栏
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        showLayout = (LinearLayout) findViewById(R.id.show_layout);
        userCountView = (TextView) findViewById(R.id.user_count);
        starBar = (SimpleRatingBar) findViewById(R.id.star_bar);
        userScoreView = (TextView) findViewById(R.id.comment_score);
        // 循环刷新布局
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // 数据列表
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        // 数据为空
        errorView = findViewById(R.id.empty_layout);
        errorImage = (ImageView) findViewById(R.id.empty_image);
        errorText = (TextView) findViewById(R.id.empty_text);
        errorBtn = (Button) findViewById(R.id.empty_btn);
    }


    @Override
    protected void initialization() {
        // bindEvent uses this presenter and the adapter built below, so it relies on this method
        // having run first.
        presenter = new CommentListPresenter(this, this);
        // 初始化标题栏
        mAppBarTitle.setText("用户评价");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // 刷新进度条
        refreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // 初始化列表
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置默认动画
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, 0, SizeUtils.convertDp2Px(this, 2.0F), getResources().getColor(R.color.under_line_grey)));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 禁止过度滑动
        // 初始化Adapter
        adapter = new ComboCommentAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.isFirstOnly(false);
        // Turns on load-more with 10 as the adapter's page size.
        adapter.openLoadMore(10);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        refreshLayout.setOnRefreshListener(this); // 设置刷新事件
        adapter.setOnLoadMoreListener(this);
        // 监听标题栏返回按键
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // 监听数据加载失败后页面上重试按钮
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 刷新数据信息
                presenter.onErrorLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        // 刷新数据信息
        refreshLayout.setRefreshing(true);
        // The spinner stays on until setView turns it off.
        presenter.refreshDataInfo();
    }

    @Override
    public void onLoadMoreRequested() {
        // 添加更多数据信息
        presenter.loadMoreDataInfo();
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting runs this after the refresh layout is laid out, so the spinner is shown for the
        // initial load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // getExtras returns null when the intent carries no extras; isBundleNull is the
                // callback that shows a message and closes the screen.
                presenter.initView(getIntent().getExtras());
            }
        });
    }

    @Override
    public void setView(ComboComment.CommentHeader commentHeader, List<ComboComment.CommentItem> data) {
        // Hides the error page in case an earlier failure had replaced the content with it.
        errorView.setVisibility(View.GONE);
        showLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

        // A comment count of 12, for example, shows as 用户评价(12).
        userCountView.setText(String.format("用户评价(%s)", commentHeader.commentCount));
        starBar.setRating(commentHeader.grade);
        userScoreView.setText(String.format("%s", commentHeader.grade));
        // setNewData replaces every row, so a refresh drops the pages that loadComplete had
        // appended.
        adapter.setNewData(data);
    }

    @Override
    public void httpFail(String message) {
        // The error page covers the whole content area, header included, not just the list.
        errorView.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.GONE);

        // 加载失败
        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
        errorText.setText(message);
        errorBtn.setText("重新加载");
    }

    @Override
    public void loadComplete(List<ComboComment.CommentItem> data) {
        adapter.addData(data);
    }

    @Override
    public void loadFail() {
        // Clears any added footer, such as the no-more-data view, before the load-more failure
        // view is shown.
        adapter.removeAllFooterView();
        adapter.showLoadMoreFailedView();
    }

    @Override
    public void isFallLoadComplete(String message) {
        // Ends the adapter's loading state before its footer is swapped for the no-more-data view.
        adapter.loadComplete();
        adapter.removeAllFooterView();
        // Inflated against the list's parent with attachToRoot false, so the parent only supplies
        // layout params and addFooterView attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.item_no_more_data,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.addFooterView(view);
    }

    @Override
    public void showToast(String message) {
        showShortToast(message);
    }

    @Override
    public void isBundleNull(String message) {
        showShortToast(message);
        // Closes the screen right after the message instead of trying to load.
        finish();
    }
}
