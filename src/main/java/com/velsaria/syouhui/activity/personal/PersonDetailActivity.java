/*
 * Shows one user's status posts as a paged list, seeded from the "UserInfo" bundle that opened it
 * (user_id, username, count, avatar_thumb). The base-class hooks look up views in findViews, set
 * up the adapter and footer in initialization, then wire listeners; initialization uses views
 * found earlier, so findViews has to run first. The first load, pull-to-refresh and load-more all
 * go through getLatestStatus, which posts a page number and the viewed user's id and then either
 * replaces or appends to mStatusList. The isLoading flag and mCurrentPage are shared by the
 * listeners and the Volley callbacks, which run on the main thread.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.bumptech.glide.Glide;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.community.StatusDetailActivity;
import com.velsaria.syouhui.adapter.StatusAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.CircleImageView;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PersonDetailActivity extends BaseActivity {
    /**
     * Request code for StatusDetailActivity; onActivityResult matches it to copy the edited
     * counters back into the list.
     */
    public static final int STATUS_DETAIL = 121;
    /**
     * Action codes for getLatestStatus: REFRESH replaces the list with the returned page,
     * LOAD_MORE appends the page to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private static final String TAG = "PersonDetailActivity";
    private UserSharePreference userSp;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private CircleImageView mHead;
    private TextView mName;
    private TextView mCount;
    private Button mConcern;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mListView;
    private View mFooterView;
    private TextView mFooterNotice;
    private ProgressBar mProgressbar;
    /**
     * Footer text as inflated from the layout, kept so a refresh can restore it after the
     * end-of-list notice replaced it.
     */
    private CharSequence mFooterDefaultNotice;
    //adapter
    private List<Status> mStatusList;
    private StatusAdapter mAdapter;
    //information
    private int userId;
    /**
     * Page last requested. It starts at 1, is reset to 1 on refresh, is raised before each
     * load-more request and is lowered again when that request fails, so a failed page is asked
     * for again on the next scroll.
     */
    private int mCurrentPage = 1;
    /**
     * True while a request is in flight. Only the load-more listener checks it, so reaching the
     * end of the list cannot start a second page request, while a refresh always goes ahead.
     */
    private boolean isLoading = false;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_person_detail);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mHead = (CircleImageView) findViewById(R.id.person_head);
        mName = (TextView) findViewById(R.id.person_name);
        mCount = (TextView) findViewById(R.id.person_count);
        mConcern = (Button) findViewById(R.id.person_concern);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.person_swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.person_list);
        // Inflates the footer only once, even if findViews runs again; the footer holds the
        // progress bar and the notice shown below the list.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterDefaultNotice = mFooterNotice.getText();
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        //entity
        Bundle bundle = getIntent().getBundleExtra("UserInfo");
        // The caller has to supply the "UserInfo" bundle, as PersonInfoActivity's status card
        // does; its values fill the header before any request is made.
        userId = bundle.getInt("user_id");
        mName.setText(bundle.getString("username"));
        // Initial post count from the caller; it is replaced when a page arrives, by the count
        // carried on the first status.
        mCount.setText(String.valueOf(bundle.getInt("count", 0)));
        //user
        userSp = new UserSharePreference(this);
        //head
        String userAvatar = bundle.getString("avatar_thumb");
        if (!TextUtils.isEmpty(userAvatar)) {
            Glide.with(getApplicationContext()).load(userAvatar).crossFade().into(mHead);
        } else {
            mHead.setImageResource(R.drawable.default_avatar);
        }
        mConcern.setVisibility(View.INVISIBLE);
        //adapter
        mStatusList = new ArrayList<Status>();
        // The adapter starts with the same empty list; after a refresh it is handed the new list
        // through setData.
        mAdapter = new StatusAdapter(this, mStatusList);
        mListView.setAdapter(mAdapter);
        //SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // The footer is added once and stays hidden until the first load-more request makes it
        // visible.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips the call while another request runs. The page number is raised before the
                // call so the request asks for the next page: after page 1, reaching the end
                // requests page 2.
                if (isLoading == false) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage++;
                    getLatestStatus(LOAD_MORE, mCurrentPage);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not check isLoading; it restarts at page 1, and its response
                // replaces the whole list.
                isLoading = true;
                mCurrentPage = 1;
                getLatestStatus(REFRESH, mCurrentPage);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row comes after the statuses, at position mStatusList.size(). With 10
                // statuses, rows 0 to 9 open the detail screen and a tap on row 10 does nothing.
                if (position != mStatusList.size()) {
                    Intent intent = new Intent(PersonDetailActivity.this, StatusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The index goes along with the status so the result can say which list entry
                    // to update.
                    bundle.putParcelable("Status", mStatusList.get(position));
                    bundle.putInt("index", position);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, STATUS_DETAIL);
                }
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting runs the first page load on the UI thread after onCreate's own work, and turns
        // the spinner on so it looks like a pull-to-refresh; isLoading is set so load-more waits
        // for it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getLatestStatus(REFRESH, mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STATUS_DETAIL) {
            switch (resultCode) {
                case StatusDetailActivity.STATUS_DETAIL_RECODE:
                    // Only STATUS_DETAIL_RECODE carries changes. The returned index picks the
                    // entry, and the star state, star count and comment count overwrite its values
                    // before the list is redrawn; other result codes leave the list as it is.
                    int index = data.getIntExtra("index", 0);
                    mStatusList.get(index).setStar(data.getIntExtra("star", 0));
                    mStatusList.get(index).setStarNum(data.getIntExtra("star_num", 0));
                    mStatusList.get(index).setCommentNum(data.getIntExtra("comment_num", 0));
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void initAppBar() {
        mAppBarTitle.setText("个人动态");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    private void getLatestStatus(final int action, int pages) {
        String url = "https://203.0.113.10:8693/v3/group/getGroupUserStatus";
        HashMap<String, String> params = new HashMap();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(pages));
        params.put("view_id", String.valueOf(userId));
        // The viewer's own token, id and session go with each request, while view_id names the
        // user whose statuses are listed and page picks the page.
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // Spinner and busy flag are cleared before parsing, so a response that
                        // fails to parse still lets the next request start.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        try {
                            if (responseResult.isReqSuccess()) {
                                JSONObject jsonObject = responseResult.getData();
                                List<Status> temp = Status.getList(jsonObject.getJSONArray("list"));
                                switch (action) {
                                    case REFRESH:
                                        // Refresh swaps in the new list and puts back the footer's
                                        // progress bar and default text, undoing an earlier
                                        // end-of-list notice.
                                        mStatusList = temp;
                                        mProgressbar.setVisibility(View.VISIBLE);
                                        mFooterNotice.setText(mFooterDefaultNotice);
                                        break;
                                    case LOAD_MORE:
                                        // A non-empty page is appended. An empty page marks the
                                        // end: the progress bar is hidden and the footer shows the
                                        // end-of-list notice.
                                        if (temp.size() != 0) {
                                            mStatusList.addAll(temp);
                                        } else {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("真的没有了，已经到底了");
                                        }
                                        break;
                                }
                                // The header count is taken from the first status's getCountNum,
                                // or shown as 0 when there are no statuses.
                                if (mStatusList.size() == 0) {
                                    mCount.setText("0");
                                } else {
                                    mCount.setText(String.valueOf(mStatusList.get(0).getCountNum()));
                                }
                                // Runs after either branch, so after a refresh the adapter is
                                // given the new list object that mStatusList now points to.
                                mAdapter.setData(mStatusList);
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (action == LOAD_MORE) {
                                    // A failed load-more lowers mCurrentPage again, so the same
                                    // page is requested next time.
                                    mCurrentPage--;
                                }
                                LogUtils.w(TAG, responseResult.getErrorCode() + "");
                                //toast
                                showShortToast(getString(R.string.load_failed));
                            }
                        } catch (Exception e) {
                            // Parsing errors are only printed: the list keeps its earlier contents
                            // and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure clears the busy flag and rolls back the load-more page, the
                // same as a failure reported by the server.
                isLoading = false;
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                //toast
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
