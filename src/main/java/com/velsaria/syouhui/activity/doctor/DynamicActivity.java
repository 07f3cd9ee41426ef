/*
 * Shows a paged feed of articles for a doctor or a section and opens the matching detail screen
 * when a row is tapped. The Intent's "id" and "type" extras pick the subject, and type also sets
 * the title and is sent as actor. Refresh, load-more and the posted first load all call
 * httpGetList, which posts to the doctorArticles endpoint. Unlike the other lists, mCurrentPage is
 * advanced before a load-more request is sent and stepped back if that request fails, so it always
 * names the page being fetched or last shown. isLoading and isLoadMore gate the requests.
 */
package com.velsaria.syouhui.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.library.ActionInfoActivity;
import com.velsaria.syouhui.activity.search.WebResultActivity;
import com.velsaria.syouhui.adapter.DynamicAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DoctorArticle;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicActivity extends BaseActivity {
    public static final String TAG = DynamicActivity.class.getSimpleName();
    /**
     * Action codes for httpGetList: REFRESH replaces the list, and LOAD_MORE appends the page
     * named by mCurrentPage.
     */
    public static final int REFRESH = 0, LOAD_MORE = 1;

    /**
     * type 1 gives the doctor title and type 2 the section title; any other value leaves the title
     * as the layout set it, and type is still sent as actor.
     */
    private int sectionId, type;
    private boolean isLoading = false;
    private boolean isLoadMore = true;
    private int mCurrentPage = 1;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mRefresh;
    private LoadMoreListView mListView;
    private TextView mEmptyText;
    private DynamicAdapter mAdapter;
    private List<DoctorArticle> mList;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mListView = (LoadMoreListView) findViewById(R.id.list);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
    }

    @Override
    protected void initialization() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        sectionId = intent.getIntExtra("id", 0);
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            mAppBarTitle.setText("医生动态");
        } else if (type == 2) {
            mAppBarTitle.setText("科室动态");
        }
        mList = new ArrayList<>();
        mAdapter = new DynamicAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicActivity.this.onBackPressed();
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 and a cleared end flag are set before the call, since httpGetList reads
                // both.
                mCurrentPage = 1;
                isLoadMore = true;
                httpGetList(REFRESH);
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Repeats httpGetList's own guards so the counter is raised only when the request
                // will really be sent. Example: page 2 is shown, the counter becomes 3, and the
                // request asks for page 3.
                if (!isLoading && isLoadMore) {
                    mCurrentPage++;
                }
                httpGetList(LOAD_MORE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is taken from the adapter, not from mList.
                DoctorArticle article = (DoctorArticle) adapterView.getAdapter().getItem(i);
                // Type 1 opens the web view with the article id and module, and type 2 opens the
                // action screen with the same id as action_id; other types do nothing.
                if (article.getType() == 1) {
                    Intent intent = new Intent(DynamicActivity.this, WebResultActivity.class);
                    intent.putExtra("article_id", article.getArticleId());
                    intent.putExtra("article_module", article.getModule());
                    startActivity(intent);
                } else if (article.getType() == 2) {
                    Intent intent = new Intent(DynamicActivity.this, ActionInfoActivity.class);
                    intent.putExtra("action_id", article.getArticleId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Queued on the refresh view so the first load starts on the main thread once setup is
        // done, using the initial page 1.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                httpGetList(REFRESH);
            }
        });
    }

    /**
     * 获取动态列表
     */
    private void httpGetList(final int action) {
        // Calls made while a request is running are discarded.
        if (isLoading) {
            return;
        }
        // Once the end flag is set, only a toast is shown until a pull-to-refresh clears it.
        if (!isLoadMore) {
            showLongToast("已经到底部了");
            return;
        }
        // The refresh spinner also shows during load-more.
        mRefresh.setRefreshing(true);
        isLoading = true;
        String url = "https://203.0.113.10:8693/v4/user/doctorArticles";
        Map<String, String> params = new HashMap<>();
        // The login fields are included only for a signed-in user.
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        params.put("actor_id", String.valueOf(sectionId));
        params.put("actor", String.valueOf(type));
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        // Sends the counter as it stands, because loadMore has already raised it for the next
        // page.
        params.put("page", String.valueOf(mCurrentPage));
        params.put("nums", "10");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);
                // The busy flag is cleared first, so any outcome re-enables fetching.
                mRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult result = new ResponseResult(s);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    JSONArray jList = data.optJSONArray("list");
                    int num = data.optInt("num");
                    ArrayList<DoctorArticle> list = DoctorArticle.getList(jList);
                    // On refresh the list is replaced in both branches; only the visibility of the
                    // empty text differs.
                    if (action == REFRESH) {
                        if (list.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                            mList = list;
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                            mList = list;
                        }
                    } else if (action == LOAD_MORE) {
                        mList.addAll(list);
                    }
                    // A num of 9 or less, below the 10 requested in nums, stops later load-mores;
                    // for example, num 3 sets the end flag.
                    if (num <= 9) {
                        isLoadMore = false;
                    }
                    mAdapter.setData(mList);
                } else {
                    if (action == LOAD_MORE) {
                        // Undoes the raise made in loadMore, e.g. 3 back to 2, so the next attempt
                        // asks for page 3 again.
                        mCurrentPage--;
                    }
                    showShortToast(getResources().getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRefresh.setRefreshing(false);
                isLoading = false;
                // A network error on load-more steps the counter back the same way, while a failed
                // refresh leaves it at 1.
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
                showShortToast(getResources().getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
