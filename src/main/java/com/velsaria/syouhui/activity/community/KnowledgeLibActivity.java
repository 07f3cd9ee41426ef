/*
 * Shows the knowledge-library menu as a pull-to-refresh list. The first load shows the refresh
 * spinner from doMoreInOnCreate, and the swipe, load-more and retry controls all call the same
 * getKnowledgeCate request. On success the parsed "list" replaces the adapter's data and hides the
 * empty view; on failure the empty view and its retry button appear. The isLoading flag is set by
 * the swipe and load-more listeners and cleared in both response callbacks, so those two cannot
 * start overlapping requests. Tapping a menu row opens ArticleActivity with that item, and the
 * search bar opens SearchResultActivity.
 */
package com.velsaria.syouhui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.search.SearchResultActivity;
import com.velsaria.syouhui.adapter.MenuAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Menu;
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

public class KnowledgeLibActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = "KnowledgeLibActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private LoadMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mSearchBtn;

    private MenuAdapter mAdapter;
    private List<Menu> mMenuList;

    /**
     * Guards only the swipe and load-more paths; the initial load and the retry button call
     * getKnowledgeCate without setting it.
     */
    private boolean isLoading = false;
    private int mCurrentPage = 1;

    private Button mRetryButton;
    private View listEmptyView;

    public static final int REFRESH = 0;

    public static final int LOAD_MORE = 1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_knowledge);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.article_list);
        mSearchBtn = (LinearLayout) findViewById(R.id.search_btn);
        listEmptyView = findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view, so it can be used only while that
        // view is visible.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        initAppBar();
        //init list
        mMenuList = new ArrayList<>();
        // The adapter starts on this empty list. Later loads replace mMenuList, and setData hands
        // the new list to the adapter.
        mAdapter = new MenuAdapter(this, mMenuList);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color,
                R.color.blue);

    }

    @Override
    protected void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the LoadMoreListView footer row. With 10
                // items the footer is at position 10, and skipping it keeps get(position) in
                // range.
                if (position != mMenuList.size()) {
                    //额外增添一个 footer
                    Intent intent = new Intent(KnowledgeLibActivity
                            .this,ArticleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Menu", KnowledgeLibActivity.this
                            .mMenuList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KnowledgeLibActivity.this, SearchResultActivity
                        .class));
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // If a request is already running, this scroll is ignored and the page counter
                // stays unchanged.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage += 1;
                    getKnowledgeCate();
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    getKnowledgeCate();
                }
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the layout's queue runs the spinner change and the request once the
                // view is attached, rather than inside the click callback.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        getKnowledgeCate();
                    }
                });
            }
        });
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // The first load is posted the same way so the spinner shows on the laid-out view before
        // the request is queued.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                getKnowledgeCate();
            }
        });

    }



    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("知识库");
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
     * Posts sign and app_token and logs only the parameter names. Both callbacks stop the spinner
     * and clear isLoading, so a finished request always frees the swipe and load-more listeners.
     */
    private void getKnowledgeCate() {
        String url = "https://203.0.113.1:8693/v3/article/menu";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        // only the parameter names are logged, the values hold credentials
        LogUtils.d(TAG, params.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult =
                                new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject data = responseResult.getData();
                            JSONArray itemsJson;
                            try {
                                itemsJson = data.getJSONArray("list");
                                // Each successful response replaces the whole list, so a load-more
                                // shows the new result in place of the earlier rows rather than
                                // after them.
                                mMenuList = Menu.getList(itemsJson);
                                mAdapter.setData(mMenuList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.w(TAG, "" + responseResult.getErrorCode());
                            // The empty view is shown on any rejected or failed request, even when
                            // rows from an earlier load are still listed.
                            listEmptyView.setVisibility(View.VISIBLE);
                            showShortToast(getString(R.string.load_failed));

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listEmptyView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

}
