/*
 * Shows the status posts that match text pushed in through onSearchTextReceive, the
 * OnSearchTextReceiveListener callback. Receiving non-empty text sends a page-1 request,
 * pull-to-refresh repeats page 1 for the same keyword, and reaching the list end requests the next
 * page and appends it. mKeyWords, mUserId, mCurrentPage and isLoading are shared across these
 * triggers and the request callbacks. A failed load-more request moves mCurrentPage back, so the
 * same page is asked for next time.
 */
package com.velsaria.syouhui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.community.StatusDetailActivity;
import com.velsaria.syouhui.adapter.StatusAdapter;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bridge.OnSearchTextReceiveListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.base.BaseFragment;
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

public class SearchStatusFragment extends BaseFragment implements OnSearchTextReceiveListener{

    /**
     * Action codes passed to httpGetStatusSearch; its response switch handles REFRESH and
     * LOAD_MORE differently.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private View listEmptyView;
    private List<Status> mStatusList;
    private StatusAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mStatusListView;
    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * Incremented before a load-more request and decremented if it fails. For example, while
     * showing page 2, loadMore asks for 3, and a failure puts it back to 2.
     */
    private int mCurrentPage = 1;
    private String mKeyWords;
    /**
     * Resolved on each non-empty search: the logged-in user's id, or 0 otherwise. It is sent as
     * "user_id".
     */
    private int mUserId;
    /**
     * Guards against overlapping requests; set before each request and cleared in both callbacks.
     */
    private boolean isLoading = false;
    private static final String TAG = "SearchStatusFragment";

    @Override
    protected int setLayout() {
        return R.layout.fragment_status_search;
    }

    @Override
    protected void findViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.status_search_refresh);
        mStatusListView = (LoadMoreListView) view.findViewById(R.id.status_list);
        listEmptyView = view.findViewById(R.id.empty_view);
        // The footer is inflated once, so repeated findViews calls keep the instance already
        // attached to the list.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar)mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView)mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mStatusList = new ArrayList<Status>();
        mAdapter = new StatusAdapter(mContext, mStatusList);
        mStatusListView.setAdapter(mAdapter);
        // Adds the footer only if none is attached yet, and hides it until a load-more starts.
        if (mStatusListView.getFooterViewsCount() == 0) {
            mStatusListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        mStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer occupies the position equal to the list size and is ignored.
                if (position != mStatusList.size()) {
                    Intent intent = new Intent(mContext, StatusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the parcelable Status and its position in this
                    // list.
                    bundle.putParcelable("Status", mStatusList.get(position));
                    bundle.putInt("index", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        mStatusListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignored while a request is running. Otherwise it shows the footer and advances
                // the page before sending the request.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage += 1;
                    httpGetStatusSearch(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh needs a received keyword and no request in flight; otherwise the
                // spinner is stopped immediately.
                if ((!isLoading) && (mKeyWords != null)) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetStatusSearch(REFRESH, mCurrentPage);
                } else {
                    Toast.makeText(mContext,"请点击搜索开始搜索",Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
    }

    @Override
    public void onSearchTextReceive(String SearchText) {
        // Empty text clears the list, footer and keyword, so a refresh is refused until new text
        // arrives. If the list has not been created yet, empty text falls through to the else
        // branch and sends a request with an empty keyword.
        if (SearchText.equals("") && (mStatusList != null)) {
            mStatusList.clear();
            mAdapter.notifyDataSetChanged();
            mFooterView.setVisibility(View.GONE);
            mKeyWords = null;
            mFooterNotice.setText("");
        } else {
            if (MyApplication.getInstance().getIsLogin()) {
                mUserId = MyApplication.getInstance().getUserId();
            } else {
                mUserId = 0;
            }
            // Each new keyword starts over at page 1 as a refresh.
            isLoading = true;
            mKeyWords = SearchText;
            mCurrentPage = 1;
            httpGetStatusSearch(REFRESH, mCurrentPage);
        }
    }

    /**
     * Posts one page of the status search, using the keyword, page and user id held in the fields.
     * Both callbacks stop the refresh spinner and clear isLoading before looking at the result.
     */
    private void httpGetStatusSearch(final int action,int page){
        String url = "https://203.0.113.10:8693/v3/article/statusSearch";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token",MyApplication.getInstance().getAppToken());
        params.put("keywords", mKeyWords);
        params.put("page", String.valueOf(page));
        params.put("user_id",String.valueOf(mUserId));
        // 不记录令牌
        LogUtils.d(TAG, "keywords=" + mKeyWords + ", page=" + page + ", user_id=" + mUserId);
        VolleyRequest req = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject data = responseResult.getData();
                            try {
                                // Posts are read from the "list" array of the response data.
                                JSONArray array = data.getJSONArray("list");
                                List<Status> temp = Status.getList(array);
                                switch (action) {
                                    case REFRESH:
                                        // A non-empty refresh replaces the list reference, and an
                                        // empty one clears the list and shows the no-results view.
                                        // Either way, the footer's spinner and notice are reset,
                                        // so an end-of-list notice from an earlier load-more does
                                        // not carry over.
                                        if (temp.size() != 0) {
                                            mStatusList = temp;
                                        } else {
                                            mStatusList.clear();
                                            mAdapter.notifyDataSetChanged();
                                            listEmptyView.setVisibility(View.VISIBLE);
                                            setEmptyState(0);
                                        }
                                        mProgressbar.setVisibility(View.VISIBLE);
                                        mFooterNotice.setText("");
                                        break;
                                    case LOAD_MORE:
                                        // Load-more appends the new page. An empty page hides the
                                        // footer spinner and shows the end-of-list notice instead.
                                        if (temp.size() != 0) {
                                            mStatusList.addAll(temp);
                                        } else {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("真的没有了，已经到底了");
                                        }
                                        break;
                                }
                                // Passes the list to the adapter again because a refresh may have
                                // swapped in a new list object.
                                mAdapter.setData(mStatusList);

                            } catch (JSONException e) {
                                // A parse failure only stops the spinner; the list and
                                // mCurrentPage are left unchanged.
                                mSwipeRefreshLayout.setRefreshing(false);
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.e(TAG,responseResult.getErrorCode()+"");
                            // A failed load-more undoes the page increment so the next attempt
                            // asks for the same page again.
                            if (action == LOAD_MORE) {
                                mCurrentPage -= 1;
                            }
                            Toast.makeText(mContext,getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                        // A network failure also rolls back a load-more page before showing the
                        // toast.
                        if (action == LOAD_MORE) {
                            mCurrentPage -= 1;
                        }
                        Toast.makeText(mContext,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // 将请求添加到队列中
        VolleyController.getInstance(mContext).addToQueue(req);
    }

    /**
     * State 0 shows only the no-results text. State 1 adds the image, the retry button and the
     * network message. Other values change nothing.
     */
    private void setEmptyState(int state) {
        switch (state) {
            case 0 :
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他关键字吧");
                break;

            case 1 :
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }


}
