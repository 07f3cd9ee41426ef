/*
 * Shows the users who signed up for one activity as a paged list with pull-to-refresh and
 * load-more. The initial load, the retry button and both list gestures all call getSignUpUserInfo,
 * which posts the activity id and page number. Its response listener then either replaces the list
 * (REFRESH) or appends to it (LOAD_MORE). The triggers and the listeners share isLoading and
 * mCurrentPage: both listeners clear the flag, and a failed load-more steps the page back. The
 * footer view is added before setAdapter and reused to show loading progress or the end-of-list
 * notice.
 */
package com.velsaria.syouhui.activity.library;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ActionSignUpUserAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.SignUpUser;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpInfoActivity extends BaseActivity {
    /**
     * Action codes passed to getSignUpUserInfo. Its listeners check them to choose between
     * replacing the list and appending to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private View listEmptyView;
    private Button mRetryButton;
    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    private ActionSignUpUserAdapter mAdapter;
    private List<SignUpUser> mSignUpUserDate;
    /**
     * 1-based number of the last requested page. It goes up before a load-more request and back
     * down if that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Blocks overlapping requests: loadMore and onRefresh do nothing while it is true, and both
     * response listeners reset it.
     */
    private boolean isLoading = false;
    /**
     * -1 when the intent has no "action_id" extra.
     */
    private int action_id = -1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sign_up_info);
        setSystemTintColor(R.color.theme_color); // 状态栏
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView) findViewById(R.id.sign_up_pic_list);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        // The footer is inflated only once, so repeated findViews calls keep the same instance
        // that is already attached to the list.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        action_id = getIntent().getIntExtra("action_id", -1);
        initAppBar();
        // The count check stops the footer from being added twice. The footer starts hidden and is
        // shown only when a load-more begins.
        if (mListView.getFooterViewsCount() == 0) {//在setAdapter之前添加脚布局
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // The adapter starts with an empty list and receives data only through setData in the
        // response listener.
        mSignUpUserDate = new ArrayList<>();
        mAdapter = new ActionSignUpUserAdapter(this, mSignUpUserDate);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to mSwipeRefresh runs the request and the spinner after the view's
                // pending layout work, the same way the initial load does.
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        getSignUpUserInfo(REFRESH, mCurrentPage, action_id);
                        mSwipeRefresh.setRefreshing(true);
                    }
                });

            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mProgressbar.setVisibility(View.VISIBLE);
                    // The page goes up before the request, so from page 1 the request asks for
                    // page 2. The error listener undoes this step.
                    mCurrentPage += 1;
                    getSignUpUserInfo(LOAD_MORE, mCurrentPage, action_id);
                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh gesture during another load sends nothing. The spinner it shows is
                // cleared when the request already in flight calls setRefreshing(false).
                if (!isLoading) {
                    // Going back to 1 makes the next load-more ask for page 2.
                    mCurrentPage = 1;
                    getSignUpUserInfo(REFRESH, mCurrentPage, action_id);
                }
            }
        });
    }

    /**
     * action is final so the listeners, which run after the reply arrives, can use it to choose
     * between replace and append.
     */
    private void getSignUpUserInfo(final int action, int page, int action_id) {
        String url = "https://203.0.113.10:8693/v4/activities/activitiesUsers";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("activities_id", String.valueOf(action_id));
        params.put("page", "" + page);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner and the flag are reset before the result is checked, so a failed or
                // unparsable reply still lets the user refresh or load more again.
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // A reply with no "list" array throws JSONException, which is only
                        // printed; the adapter is then not updated and keeps its previous rows.
                        List<SignUpUser> temp = SignUpUser.getList(data.getJSONArray("list"));
                        switch (action) {
                            case REFRESH:
                                // REFRESH swaps in the fetched page as a new list object.
                                mSignUpUserDate = temp;
                                mProgressbar.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                // An empty page marks the end: the progress bar hides and the
                                // footer shows the end notice, while the rows already shown stay
                                // in place.
                                if (temp.size() != 0) {
                                    mSignUpUserDate.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        // setData runs for both actions, because after REFRESH mSignUpUserDate
                        // points to a new list that the adapter would not otherwise hold.
                        mAdapter.setData(mSignUpUserDate);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                // A failed load-more moves the page back, for example from 3 to 2, so the next
                // scroll asks for page 3 again, and the footer is hidden.
                if (action == LOAD_MORE) {
                    mCurrentPage -= 1;
                    mFooterView.setVisibility(View.GONE);
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {
        // The first load is posted like the retry, with mCurrentPage still at its initial value of
        // 1.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getSignUpUserInfo(REFRESH, mCurrentPage, action_id);
                mSwipeRefresh.setRefreshing(true);
            }
        });
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("报名用户");
    }

}
