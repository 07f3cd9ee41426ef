/*
 * Shows paginated search results of knowledge articles for a keyword passed in through
 * onSearchTextReceive, with swipe-to-refresh, load-more through the list footer, and an empty
 * state. A new keyword clears the list and sends a message to mHandler, which requests page 1.
 * Refresh and load-more call httpGetArticleList with REFRESH or LOAD_MORE and a page number. The
 * shared fields isLoading and mCurrentPage keep requests from overlapping: each place that starts
 * a request sets isLoading, and the response or error listener clears it. A reply is dropped if
 * the keyword captured when it was sent no longer matches mKeyWords.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.HistoryRecordAdapter;
import com.velsaria.syouhui.adapter.SearchKnowledgeArticleAdapter;
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.bridge.OnSearchTextReceiveListener;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.SearchRecordPreference;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchKnowledgeFragment extends BaseFragment implements OnSearchTextReceiveListener {

    private static final String TAG = "SearchKnowledgeFragment";
    /**
     * Action codes for httpGetArticleList: REFRESH replaces the list with the returned page, and
     * LOAD_MORE appends it.
     */
    public static final int REFRESH = 0, LOAD_MORE = 1;
    /**
     * Page last requested, starting at 1. It goes up before a load-more request and back down by
     * one if that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * True from the moment a request starts until its reply for the current keyword is handled.
     * While it is true, load-more and refresh do nothing.
     */
    private boolean isLoading = false;

    private View mFooterView;
    private TextView mFooterNotice;

    private TextView mEmptyTxt;
    private Button mEmptyBtn;
    private View EmptyLayout;
    private ImageView mEmptyImg;

    private SwipeRefreshLayout mRefresh;
    private LoadMoreListView mLoadMoreListView;
    private HistoryRecordAdapter mAdapter;
    private List<String> mData = new ArrayList<>();
    private List<KnowledgeArticle> mSearchKnowledgeArticleData;
    private SearchRecordPreference srp;
    private SearchKnowledgeArticleAdapter mSerchKnowledgeArticleAdapter;

    /**
     * The what-code of the message that starts a fresh page-1 search.
     */
    private static final int MSG_CODE = 100;

    /**
     * Bound to the Looper of the thread that built the fragment, so the request started here runs
     * there and not on the worker thread that sends the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CODE) {
                // Goes back to page 1 because a new keyword starts its results from the beginning.
                mCurrentPage = 1;
                isLoading = true;
                httpGetArticleList(REFRESH, mCurrentPage);
            }
        }
    };
    private String mKeyWords;


    @Override
    protected int setLayout() {
        return R.layout.fragment_search_knowledge;
    }

    @Override
    protected void findViews(View view) {
        EmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyTxt = (TextView) view.findViewById(R.id.empty_text);
        mEmptyBtn = (Button) view.findViewById(R.id.retry);
        mEmptyImg = (ImageView) view.findViewById(R.id.empty_image);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mLoadMoreListView = (LoadMoreListView) view.findViewById(R.id.list_view);

        // The footer is inflated only once and reused if findViews runs again.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_footer, null);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        // Adding the footer only when none exists keeps footers from stacking. It starts hidden
        // and is shown only while more results load.
        if (mLoadMoreListView.getFooterViewsCount() == 0) {
            mLoadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initialization() {
        // REFRESH later swaps in a different list object, which is why each reply hands the
        // current list to the adapter through setData.
        mSearchKnowledgeArticleData = new ArrayList<>();

        srp = new SearchRecordPreference(getContext());
        mSerchKnowledgeArticleAdapter = new SearchKnowledgeArticleAdapter(getContext(), mSearchKnowledgeArticleData, mKeyWords);
        mLoadMoreListView.setAdapter(mSerchKnowledgeArticleAdapter);
    }

    @Override
    protected void bindEvent() {
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at the index equal to the data size. For example, with 10
                // articles, positions 0 to 9 open an article and position 10 is the footer.
                if (position != mSearchKnowledgeArticleData.size()) {
                    // 点击 Footer 时 position 等于 mSearchKnowledgeArticleData.size()
                    // 这里判断排除这个问题
                    KnowledgeArticle knowledgeArticle = mSearchKnowledgeArticleData.get(position);
                    Intent in = new Intent(getContext(), KLArticleDetailActivity.class);
                    // The detail screen receives the article id under the "id" extra.
                    in.putExtra("id", knowledgeArticle.getArticle_id());
                    startActivity(in);
                }
            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignored while another request is running, so the page number cannot advance
                // twice for one page.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage += 1;
                    httpGetArticleList(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs a keyword. With none, it shows a prompt and stops the spinner. If
                // a request is already running, nothing happens and the spinner stays until that
                // request ends.
                if (!isLoading && mKeyWords != null) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticleList(REFRESH, mCurrentPage);
                } else if (mKeyWords == null) {
                    Toast.makeText(mContext, "请点击搜索开始搜索", Toast.LENGTH_SHORT).show();
                    mRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Posting delays the first load until the refresh layout has run its queue. With no
        // keyword yet it returns, so searching only begins once onSearchTextReceive supplies one.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                if (mKeyWords == null) {
                    return;
                }
                isLoading = true;
                httpGetArticleList(REFRESH, mCurrentPage);
                // The spinner is turned off right away here instead of waiting for the reply.
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Builds POST parameters from the session values held by MyApplication, the keyword, type
     * "article" and the page, then queues the request through VolleyController. The listeners
     * below handle the reply.
     */
    private void httpGetArticleList(final int action, int page) {
        String url = "https://203.0.113.10:8693/v9/repository/search";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("keywords", mKeyWords);
        params.put("type", "article");
        params.put("page", String.valueOf(page));
        // The keyword is captured when the request is sent. A late reply for an older keyword then
        // fails the comparison and does not overwrite the new results.
        final String keyWords = mKeyWords;
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // onDestroy sets the adapter to null, so a reply arriving after that returns
                // before touching any views.
                if (mSerchKnowledgeArticleAdapter == null || !TextUtils.equals(keyWords, mKeyWords)) {
                    return;
                }
                mRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // 数据请求成功
                    JSONObject object = responseResult.getData();
                    List<KnowledgeArticle> temp;
                    try {
                        UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_KNOWLEDGE_SEARCH);
                        // A missing "article" array throws JSONException, which is caught below.
                        // In that case isLoading is already cleared and the list is left
                        // unchanged.
                        temp = KnowledgeArticle.getList(object.getJSONArray("article"));
                        switch (action) {
                            case REFRESH:
                                mSearchKnowledgeArticleData = temp;
                                break;
                            case LOAD_MORE:
                                // An empty load-more page marks the end of the results by changing
                                // the footer text. The list stays as it is.
                                if (temp.size() != 0) {
                                    mSearchKnowledgeArticleData.addAll(temp);
                                } else {
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        // Passes the adapter the list object that is current now, since REFRESH
                        // may have replaced it.
                        mSerchKnowledgeArticleAdapter.setData(mSearchKnowledgeArticleData);
                        mSerchKnowledgeArticleAdapter.notifyDataSetChanged();
                        // With zero results, the empty layout is shown and the footer hidden.
                        // Otherwise the keyword is saved to the search history, so only searches
                        // that returned something are recorded.
                        if (mSerchKnowledgeArticleAdapter.getCount() == 0) {
                            EmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyImg.setImageResource(R.drawable.icon_knowledge_empty);
                            mEmptyBtn.setVisibility(View.GONE);
                            mEmptyTxt.setText("暂无相关内容,请换个关键词再搜素");
                            mFooterView.setVisibility(View.GONE);
                        } else {
                            srp.putRecord(mKeyWords).apply();
                            EmptyLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mRefresh.setRefreshing(false);
                    // The failure toast is shown only to users who are logged in.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!TextUtils.equals(keyWords, mKeyWords)) {
                    return;
                }
                // Undoes the increment made in loadMore so the next load-more asks for the same
                // page again. For example, if page 3 fails, mCurrentPage drops back to 2, and the
                // next loadMore requests 3 again.
                if (action == LOAD_MORE) {
                    mCurrentPage -= 1;
                }
                // getString and the toast need the fragment to be attached to its activity.
                if (isAdded()) {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    mRefresh.setRefreshing(false);
                    isLoading = false;
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    public void onSearchTextReceive(String SearchText) {

        // Empty text clears the list, hides the footer and sets the keyword to null. After that,
        // refresh shows the prompt and replies still in flight no longer match the keyword.
        if (SearchText.equals("") && mSearchKnowledgeArticleData != null) {
            mSearchKnowledgeArticleData.clear();
            mSerchKnowledgeArticleAdapter.notifyDataSetChanged();
            mFooterView.setVisibility(View.GONE);
            mKeyWords = null;

        } else {
            if (mSearchKnowledgeArticleData != null) {
                mSearchKnowledgeArticleData.clear();
            }
            if (mSerchKnowledgeArticleAdapter != null) {
                mSerchKnowledgeArticleAdapter.notifyDataSetChanged();
            }
            // Setting the new keyword before sending the message makes replies to requests for the
            // old keyword fail the keyword check.
            mKeyWords = SearchText;
            mData = mData;
            mAdapter = mAdapter;
            // The message is sent from a worker thread, and mHandler starts the request on its own
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage(MSG_CODE);
                    msg.sendToTarget();
                }
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the adapter to null makes success replies that arrive after destruction return
        // early.
        mSerchKnowledgeArticleAdapter = null;
    }

}
