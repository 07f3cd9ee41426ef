/*
 * Shows a paged list of hot-search entries fetched from the server. Pull-to-refresh reloads page
 * 1, and reaching the end of the list fetches the next page. Both paths call httpGetHotSearch with
 * an action code, and its response listener either replaces mHotKeywordList or appends to it
 * before handing the list to the adapter. isLoading is set by the refresh and load-more listeners
 * and cleared in both Volley listeners, so neither starts a request while one of theirs is
 * pending. Tapping the search bar opens SearchResultActivity, and tapping an entry opens
 * WebResultActivity with that entry's module and article id.
 */
package com.velsaria.syouhui.activity.search;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.HotSearchAdapter;
import com.velsaria.syouhui.bean.HotSearch;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements NotifyRefreshInterface, View.OnClickListener {

    public static final String TAG = "SearchFragment";

    /**
     * Action codes: REFRESH replaces the list with the returned page, and LOAD_MORE appends a
     * non-empty page.
     */
    public static final int REFRESH = 0, LOAD_MORE = 1;

    private TextView mSearchBar;

    private LoadMoreListView mListView;

    private HotSearchAdapter mAdapter;

    private List<HotSearch> mHotKeywordList;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AppSharePreference appSp;

    /**
     * mCurrentPage holds the last page requested; load-more increments it before sending.
     */
    private int mCurrentPage = 1,imgNum = 0;

    private boolean isLoading = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_search;
    }

    @Override
    protected void findViews(View view) {
        mSearchBar = (TextView) view.findViewById(R.id.search_bar);
        mListView = (LoadMoreListView) view.findViewById(R.id.hot_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.hot_search_refresh);

    }

    @Override
    protected void initialization() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        appSp = new AppSharePreference(getActivity());
        mHotKeywordList = new ArrayList<>();
        // The adapter is created with the empty list, and later responses pass the current list
        // through setData.
        mAdapter = new HotSearchAdapter(mContext, mHotKeywordList);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void bindEvent() {
        mSearchBar.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mContext,WebResultActivity.class);
                // Entries are read from the field at click time; the response handler keeps that
                // field pointing at the list the adapter was last given.
                intent.putExtra("article_module",mHotKeywordList.get(position).getModule());
                intent.putExtra("article_id",mHotKeywordList.get(position).getArticleId());
                startActivity(intent);
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is pending; the spinner stops when that request's
                // listener runs.
                if(!isLoading) {

                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetHotSearch(REFRESH, mCurrentPage);
                }

            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    isLoading = true;
                    // The page number advances before the request; for example, after the initial
                    // page 1, the first load-more asks for page 2.
                    mCurrentPage++;
                    httpGetHotSearch(LOAD_MORE, mCurrentPage);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        // The initial load sends mCurrentPage as it stands, without resetting it to 1 and without
        // setting isLoading.
        httpGetHotSearch(REFRESH, mCurrentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onNotify() {
        // A refresh notification reruns the initial load. For example, after two load-mores
        // mCurrentPage is 3, so page 3 is fetched and, as a REFRESH, replaces the list.
        onCreateView();
    }

    /**
     * Posts a request for one page of hot searches; action decides whether the returned entries
     * replace the list or extend it.
     */
    private void httpGetHotSearch(final int action, int page) {

        String url = "https://203.0.113.10:8693/v3/article/hotSearchArticle";
        Map<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("page",String.valueOf(page));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG,response);
                        // The spinner and isLoading are reset before parsing, so a failed parse or
                        // an error code does not block later requests.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if(responseResult.isReqSuccess()) {

                            JSONObject data = responseResult.getData();
                            try {
                                JSONArray array = data.getJSONArray("list");
                                ArrayList<HotSearch> temp = HotSearch.getList(array);

                                switch (action) {
                                    case REFRESH:
                                        // On refresh the field is reassigned to the new list even
                                        // when that list is empty, which clears the rows.
                                        mHotKeywordList = temp;
                                        break;
                                    case LOAD_MORE:
                                        // An empty page on load-more leaves the list unchanged.
                                        if(temp.size() != 0) {
                                            mHotKeywordList.addAll(temp);
                                        }
                                        break;

                                }

                                mAdapter.setData(mHotKeywordList);

                            } catch (JSONException e) {
                                // A missing list array leaves the rows as they were.
                                mSwipeRefreshLayout.setRefreshing(false);
                                e.printStackTrace();
                            }
                        } else{
                            // An error code keeps the current rows and only produces a warning log
                            // and a toast.
                            LogUtils.w(TAG, "" + responseResult.getErrorCode());
                            Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures reset the same state as a response does, so the user
                        // can pull again.
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                        Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });

        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
