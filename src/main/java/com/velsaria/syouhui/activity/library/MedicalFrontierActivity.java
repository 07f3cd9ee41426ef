/*
 * Shows a paged list of "medical" module articles under a fixed header, loading page 1 at startup
 * and further pages when the list scrolls to its end. findViews inflates the header and footer
 * once, initialization attaches them and binds the adapter to mlist, and doMoreInOnCreate posts
 * the first REFRESH request. getMedicineFrontierInfo sends the request through Volley; its
 * callbacks either replace mlist (REFRESH) or append to it (LOAD_MORE), then hand it to the
 * adapter. mCurrentPage and isLoading are shared by pull-to-refresh, load-more, the retry button
 * and a return from an article with the COMMENT result.
 */
package com.velsaria.syouhui.activity.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.search.WebResultActivity;
import com.velsaria.syouhui.adapter.CommonDateAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Common;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalFrontierActivity extends BaseActivity {

    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private CommonDateAdapter adapter;
    private View mHeader;
    private View mFooterView;
    private View listEmptyView;
    private TextView mFooterNotice;
    /**
     * Footer text as inflated from the layout, kept so a REFRESH can put it back after a LOAD_MORE
     * replaced it with the end-of-list notice.
     */
    private CharSequence mFooterNoticeText;
    private ProgressBar mProgressbar;

    /**
     * Values for the action argument of getMedicineFrontierInfo; the response callback switches on
     * them to choose between replacing and appending.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Request code for the article screen; onActivityResult matches it before deciding to reload.
     */
    private static final int MEDICALFRONTIER=103;
    /**
     * Page number sent as the "page" parameter, starting at 1; load-more raises it before the
     * request and both failure paths lower it again.
     */
    private int mCurrentPage = 1;
    /**
     * Checked by load-more and pull-to-refresh before starting a request; both Volley callbacks
     * set it back to false.
     */
    private boolean isLoading = false;
    private LinearLayout mContributes;
    private TextView mName;
    private TextView mIntroduce;
    private ImageView mIcon;
    private Button mRetryButton;
    private List<Common> mlist;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.content_medical_frontier);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView) findViewById(R.id.medicine_frontier_list);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.medicine_frontier_refresh);
        // The null checks keep a repeated findViews from inflating a second header or footer; the
        // header reuses the item layout and initAppBar fills it in.
        if (mHeader == null) {
            mHeader = LayoutInflater.from(this).inflate(R.layout.medcine_frontier_item, null);
            mContributes = (LinearLayout) mHeader.findViewById(R.id.ll_contributes);
            mName = (TextView) mHeader.findViewById(R.id.tv_name);
            mIntroduce = (TextView) mHeader.findViewById(R.id.tv_introduce);
            mIcon = (ImageView) mHeader.findViewById(R.id.iv_icon);
        }
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterNoticeText = mFooterNotice.getText();
        }
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mlist = new ArrayList<>();
        // Header and footer are added only once and before setAdapter, so every adapter row is
        // shifted by one: adapter row i sits at list position i + 1.
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mHeader);
        }
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            // The footer stays hidden until the first load-more makes it visible.
            mFooterView.setVisibility(View.GONE);
        }
        adapter = new CommonDateAdapter(this, mlist);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MedicalFrontierActivity.this.onBackPressed();
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignores the trigger while a request runs, so reaching the end again cannot skip
                // a page; from page 1 this asks for page 2.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage += 1;
                    getMedicineFrontierInfo(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload runs as a task posted to the refresh view, so the spinner is shown
                // from the UI thread; it reuses mCurrentPage as it stands.
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        getMedicineFrontierInfo(REFRESH, mCurrentPage);
                        mSwipeRefresh.setRefreshing(true);
                    }
                });
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a header the position arithmetic below would be off by one, so clicks
                // are ignored.
                if (mListView.getHeaderViewsCount() == 0) {
                    return;
                }
                // Position 0 is the header and mlist.size() + 1 the footer; with 10 articles,
                // positions 1 to 10 map to mlist indexes 0 to 9.
                if (position == 0 || position == mlist.size() + 1) {
                    return;
                } else {
                    MobclickAgent.onEvent(MedicalFrontierActivity.this,"27");
                    Intent intent = new Intent(MedicalFrontierActivity.this, WebResultActivity.class);
                    Common common = mlist.get(position - 1);
                    Log.d("cccc",common.getArticle_module()+"-----"+common.getArticle_id());
                    // The article is opened for result so onActivityResult can reload the list
                    // when the article screen returns COMMENT.
                    intent.putExtra("article_module", "medical");
                    intent.putExtra("article_id", common.getArticle_id());
                    startActivityForResult(intent,MEDICALFRONTIER);

                }
            }
        });
    }


    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1, but only when no request is running.
                if (!isLoading) {

                    mCurrentPage = 1;
                    getMedicineFrontierInfo(REFRESH, mCurrentPage);
                }
            }
        });
        // Initial load of page 1; setting isLoading first blocks load-more until the first
        // response arrives.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getMedicineFrontierInfo(REFRESH, mCurrentPage);
                mSwipeRefresh.setRefreshing(true);
            }
        });
    }

    /**
     * Sets fixed title, header text and icon, and hides the header's contributes row on this
     * screen.
     */
    private void initAppBar() {

        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("肾病资讯");
        mContributes.setVisibility(View.GONE);
        mName.setText("肾病资讯");
        mIntroduce.setText("治疗新指南, 新疗法，新设备");
        mIcon.setImageResource(R.drawable.discover_medicine);

    }

    /**
     * Sends the application's token, user id and session id with the page and module as POST
     * parameters and queues the request on the shared Volley queue; results arrive later in the
     * listeners below, where action decides replace or append.
     */
    public void getMedicineFrontierInfo(final int action, int page) {
        String url = "https://203.0.113.10:8693/v3/article/articleList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("page", page + "");
        params.put("module", "medical");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Spinner and isLoading are cleared before anything else, so any response, whether
                // it succeeds or not, lets the next refresh or load-more run.
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    try {
                        // A missing or malformed "list" throws JSONException, which is only
                        // logged, so the shown list stays as it was.
                        List<Common> temp = Common.getList(data.getJSONArray("list"));
                        switch (action) {
                            case REFRESH://刷新 走这里
                                // REFRESH swaps in the new list and restores the footer's progress
                                // bar and original text.
                                mlist = temp;
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText(mFooterNoticeText);
                                break;
                            case LOAD_MORE://加载更多 走这里
                                // An empty page marks the end: the progress bar is hidden and the
                                // end-of-list text shown, while mlist keeps its rows.
                                if (temp.size() != 0) {
                                    mlist.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        // The adapter is given mlist in both cases because REFRESH replaced the
                        // list object it was built with.
                        adapter.setData(mlist);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Undoes the increment from loadMore so the same page is requested next time:
                    // a failed page 3 leaves mCurrentPage at 2, and the next load-more asks for 3
                    // again.
                    if (action == LOAD_MORE) {
                        mCurrentPage -= 1;
                    }
                    // The failure toast is shown only to logged-in users.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(MedicalFrontierActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures always toast, then reset the loading state and roll back a
                // load-more page just like a rejected response.
                Toast.makeText(MedicalFrontierActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE) {
                    mCurrentPage -= 1;
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an article opened from this list that returns COMMENT causes a reload; the page
        // goes back to 1 and the list is replaced.
        if (requestCode==MEDICALFRONTIER&& resultCode ==WebResultActivity.COMMENT){
            //刷新数据
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    isLoading = true;
                    mCurrentPage = 1;
                    getMedicineFrontierInfo(REFRESH, 1);
                    mSwipeRefresh.setRefreshing(true);
                }
            });
        }
    }
}
