/*
 * Shows the paged list of system notices, with pull-to-refresh, loading more at the list bottom,
 * and a retry button. Every load goes through getNoticeList, which posts the user id and a page
 * number. The REFRESH action replaces the list, and LOAD_MORE appends to it. isLoading and
 * mCurrentPage are shared by the listeners and callbacks: a failed LOAD_MORE moves the page back,
 * so the next scroll asks for the same page again. Tapping a row opens MailDetailActivity with
 * that Mail as the "Mail" extra.
 */
package com.velsaria.syouhui.activity.home.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.MailAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Mail;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统公告（通知）
 */
public class MailboxActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MailboxActivity";
    /**
     * Action codes passed to getNoticeList. The response handler switches on them to choose
     * between replacing and appending.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle, mFooterNotice;

    private View mFooterView;
    private ProgressBar mProgressbar;
    /**
     * The footer's starting text, saved so that a refresh can restore it after the end-of-list
     * message has replaced it.
     */
    private CharSequence mFooterNoticeText;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mListView;
    private List<Mail> mMailList;
    private MailAdapter mAdapter;

    private View listEmptyView;
    private Button mRetryButton;

    /**
     * Keeps the scroll and pull listeners from starting a second request while one is running.
     * Both response callbacks clear it.
     */
    private boolean isLoading = false;
    /**
     * The last page requested, counting from 1. It goes up before each load-more request, back
     * down when that request fails, and back to 1 on refresh or retry.
     */
    private int mCurrentPage = 1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mailbox);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mailbox_swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.mail_list);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        // The footer is inflated only once, so running this again does not create a second footer.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterNoticeText = mFooterNotice.getText();
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        mMailList = new ArrayList<>();
        mAdapter = new MailAdapter(this, mMailList);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // The footer is attached only once and stays hidden until a load-more begins.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added after the data rows, so its position equals the list size.
                // With 10 mails, position 10 is the footer and opens nothing.
                if (position != mMailList.size()) {
                    Intent intent = new Intent(MailboxActivity.this, MailDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // MailDetailActivity reads this "Mail" extra and builds a Notice from the
                    // Mail's id.
                    bundle.putParcelable("Mail", mMailList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // 监听ListView滚动到底部
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // For example, with page 1 shown, reaching the bottom requests page 2. If that
                // request fails, mCurrentPage drops back to 1.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage++;
                    getNoticeList(LOAD_MORE, mCurrentPage);
                }
            }
        });

        // 下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1 and replaces whatever is in the list.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    getNoticeList(REFRESH, mCurrentPage);
                }
            }
        });

        // 点击重试，如果没获取到列表时可用
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted to the layout's message queue, so the spinner is switched on from the UI
                // thread before the request starts.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        isLoading = true;
                        mCurrentPage = 1;
                        getNoticeList(REFRESH, 1);
                    }
                });
            }
        });
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                getNoticeList(REFRESH, 1);
            }
        });
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("系统公告");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    /**
     * Posts the sign, app token, user_id and page to the list endpoint. action decides how the
     * returned "list" array is merged into mMailList.
     */
    private void getNoticeList(final int action, int page) {
        String url = "https://203.0.113.10:8693/v9/notice/showSystemNoticeList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        LogUtils.d(TAG, "user_id=" + params.get("user_id") + ", page=" + page);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // The spinner and the isLoading flag are reset before parsing. A bad reply
                // therefore never leaves loading stuck.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject obj = result.getData();
                    try {
                        // A data object with no "list" array throws JSONException. That is caught
                        // here, and the shown list stays as it was.
                        JSONArray array = obj.getJSONArray("list");
                        List<Mail> temp;
                        temp = Mail.getList(array);
                        switch (action) {
                            case REFRESH:
                                // The new page replaces the list object. The footer is reset to
                                // hidden, with its spinner showing and its original text, ready
                                // for the next load-more.
                                mMailList = temp;
                                mFooterView.setVisibility(View.GONE);
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText(mFooterNoticeText);
                                break;

                            case LOAD_MORE:
                                // An empty page marks the end of the list: the footer spinner is
                                // hidden and the end message appears. mCurrentPage keeps its
                                // increased value, so another scroll asks for the next page
                                // number.
                                if (temp.size() != 0) mMailList.addAll(temp);
                                else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        // The list is handed to the adapter again because REFRESH swaps in a new
                        // list object, which leaves the adapter's old reference out of date.
                        mAdapter.setData(mMailList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    LogUtils.w(TAG, result.getErrorCode() + "");
                    // Undoing the increment made in loadMore means the next scroll retries the
                    // same page.
                    if (action == LOAD_MORE) mCurrentPage--;
                    listEmptyView.setVisibility(View.VISIBLE);
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors get the same handling as a server failure: the spinner and
                // isLoading are reset, a failed load-more moves the page back, and the empty view
                // with its retry button is shown.
                listEmptyView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                if (action == LOAD_MORE) mCurrentPage--;
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(MailboxActivity.this).addToQueue(request);
    }
}
