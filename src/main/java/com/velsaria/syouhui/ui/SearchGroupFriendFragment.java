/*
 * Shows article search results in a LoadMoreListView for a keyword handed in through
 * onSearchTextReceive, fetched with a paged POST request. A new keyword clears the results and
 * posts a message through a short-lived thread to mHandler, which starts a page-1 refresh on the
 * handler's thread. The response listener replaces or extends mSearchKnowledgeArticleData,
 * attaches a fresh adapter, manages the footer and empty layout, and records keywords that
 * returned results. The shared isLoading flag gates pull-to-refresh and load-more, and tapping an
 * item opens the article detail screen with its id.
 */
package com.velsaria.syouhui.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.adapter.SearchKnowledgeArticleAdapter;
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.bridge.OnSearchTextReceiveListener;
import com.velsaria.syouhui.network.ResponseResult;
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

public class SearchGroupFriendFragment extends BaseFragment implements OnSearchTextReceiveListener {

    private static final String TAG = "SearchGroupFragment";
    private static final int MSG_CODE = 100;

    private LoadMoreListView mLoadMoreListView;
    private SearchKnowledgeArticleAdapter mSerchKnowledgeArticleAdapter;

    /**
     * Sent as the page parameter; refresh and new keywords reset it to 1, and the load-more
     * listener advances it by one.
     */
    private int mCurrentPage = 1;

    /**
     * Single footer instance, added to the list at most once. It is hidden until load-more shows
     * it and removed when a search returns no items.
     */
    private View mFooterView;
    private TextView mFooterNotice;

    private View EmptyLayout; //空布局
    private TextView mEmptyTxt;
    private Button mEmptyBtn;
    private ImageView mEmptyImg;

    private SwipeRefreshLayout mRefresh;

    /**
     * Starts false but is set by the task posted in bindEvent, so refresh and load-more stay
     * blocked until a search response, or an error while attached, clears it.
     */
    private boolean isLoading = false; //是否正在进行网络请求
    /**
     * Created empty in initialization so item clicks and onSearchTextReceive have a list before
     * any search. A REFRESH response replaces this reference, so readers must not keep an old
     * copy.
     */
    private List<KnowledgeArticle> mSearchKnowledgeArticleData;
    private List<String> mData = new ArrayList<>();
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Null means no active search; the refresh listener refuses while it is null.
     */
    private String mKeyWords; // 暂存搜索关键词


    private SearchRecordPreference srp;  //搜索历史记录

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_group_friend;
    }

    @Override
    protected void findViews(View view) {
        EmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyTxt = (TextView) view.findViewById(R.id.empty_text);
        mEmptyBtn = (Button) view.findViewById(R.id.retry);
        mEmptyImg = (ImageView) view.findViewById(R.id.empty_image);


        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mLoadMoreListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        // The footer field outlives the view, so it is inflated only on the first findViews call.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_footer, null);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        // The footer count check prevents a second copy of the footer when the view is recreated;
        // the footer starts hidden until a load-more shows it.
        if (mLoadMoreListView.getFooterViewsCount() == 0) {
            mLoadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initialization() {
        mSearchKnowledgeArticleData = new ArrayList<>();
        srp = new SearchRecordPreference(getContext());
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                         // With one footer and no header, the footer sits at
                                                         // position equal to the list size. With 10 articles,
                                                         // positions 0–9 open articles and position 10 is the
                                                         // footer, which is ignored. This guard keeps get
                                                         // from going out of range.
                                                         if (position != mSearchKnowledgeArticleData.size()) {
                                                             KnowledgeArticle knowledgeArticle = mSearchKnowledgeArticleData.get(position);
                                                             Intent in = new Intent(getContext(), KLArticleDetailActivity.class);
                                                             in.putExtra("id", knowledgeArticle.getArticle_id());

                                                             startActivity(in);
                                                         }
                                                     }
                                                 }
        );

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignored while a request is in flight. Otherwise it shows the footer, marks
                // loading and moves the page counter forward by one; it sends no request itself.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage++;
                }
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 只有不在加载中且已有关键词时才允许刷新
                if (isLoading || mKeyWords == null) {
                    // The gesture has already started the spinner, so it is stopped right after
                    // the toast.
                    Toast.makeText(mContext, "\u8bf7\u70b9\u51fb\u641c\u7d22\u5f00\u59cb\u641c\u7d22", Toast.LENGTH_SHORT).show();
                    mRefresh.setRefreshing(false);
                } else {
                    // The flag is set before sending so a second pull during the request is
                    // refused; the page resets because a refresh reloads from page 1.
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticleList(REFRESH, mCurrentPage);
                }
            }
        });
    }

    @Override
    protected void bindEvent() {
        // Posting defers the work until the refresh layout has been attached. It leaves isLoading
        // true, which blocks pull-to-refresh and load-more until the first search response clears
        // the flag.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                mRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreateView() {
    }

    /**
     * Sends one search request for mKeyWords and the given page. REFRESH replaces the result list
     * with the response and LOAD_MORE appends to it. Callers set isLoading before calling, and the
     * listeners clear it.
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

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // The flags are reset before the attach check so a late response still unblocks
                // later requests. The early return keeps getString and view work off a detached
                // fragment.
                mRefresh.setRefreshing(false);
                isLoading = false;
                if (!isAdded()) {
                    return;
                }

                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        List<KnowledgeArticle> temp = KnowledgeArticle.getList(data.getJSONArray("article"));
                        switch (action) {
                            case REFRESH:
                                mSearchKnowledgeArticleData = temp;
                                break;
                            case LOAD_MORE:
                                // An empty page in load-more mode keeps the current list and only
                                // changes the footer text to mark the end of results.
                                if (temp.size() != 0) {
                                    mSearchKnowledgeArticleData.addAll(temp);
                                } else {
                                    mFooterNotice.setText("\u771f\u7684\u6ca1\u6709\u4e86\uff0c\u5df2\u7ecf\u5230\u5e95\u4e86");
                                }
                                break;
                        }

                        // The footer is added back here because an earlier empty result may have
                        // removed it. addFooterView is called before setAdapter, so the footer is
                        // included when the new adapter is attached.
                        if (mLoadMoreListView.getFooterViewsCount() == 0) {
                            mLoadMoreListView.addFooterView(mFooterView);
                        }
                        // A new adapter is built and attached on every response because REFRESH
                        // may have swapped the list reference the old adapter held.
                        mSerchKnowledgeArticleAdapter = new SearchKnowledgeArticleAdapter(getContext(), mSearchKnowledgeArticleData, mKeyWords);
                        mLoadMoreListView.setAdapter(mSerchKnowledgeArticleAdapter);
                        mSerchKnowledgeArticleAdapter.notifyDataSetChanged();//通知数据更新

                        // With zero items the empty layout is shown without its retry button and
                        // the footer is taken out of the list. Otherwise the keyword goes into
                        // search history, so only searches that returned results are recorded.
                        if (mSerchKnowledgeArticleAdapter.getCount() == 0) {
                            EmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyImg.setImageResource(R.drawable.icon_knowledge_empty);
                            mEmptyBtn.setVisibility(View.GONE);
                            mEmptyTxt.setText("\u6682\u65e0\u76f8\u5173\u5185\u5bb9,\u8bf7\u6362\u4e2a\u5173\u952e\u8bcd\u518d\u641c\u7d20");
                            //当没有数据时、隐藏脚布局
                            mLoadMoreListView.removeFooterView(mFooterView);

                        } else {
                            srp.putRecord(mKeyWords).apply(); // 保存搜索记录
                            EmptyLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // On malformed data the list and views stay as they were; isLoading was
                        // already cleared.
                        e.printStackTrace();
                    }
                } else {
                    mRefresh.setRefreshing(false);
                    // A failed result shows the toast only for logged-in users; either way the
                    // spinner stops.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The flags are reset only while attached, so an error after detach leaves
                // isLoading true.
                if (isAdded()) {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    mRefresh.setRefreshing(false);
                    isLoading = false;
                }
            }
        });

        // Volley delivers both listeners on the main thread, so they can update views directly.
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    @Override
    public void onSearchTextReceive(String SearchText) {
        // Empty text with an existing list clears the results, hides the footer and forgets the
        // keyword. If the list were null, empty text would fall to the second branch and a search
        // would be sent with the empty string.
        if (SearchText.equals("") && mSearchKnowledgeArticleData != null){
            mSearchKnowledgeArticleData.clear();
            if (mSerchKnowledgeArticleAdapter != null) {
                mSerchKnowledgeArticleAdapter.notifyDataSetChanged();
            }
            mFooterView.setVisibility(View.GONE);
            mKeyWords = null; // 保存的关键词清空
        } else  {
            if (mSearchKnowledgeArticleData != null) {
                mSearchKnowledgeArticleData.clear();
            }
            if (mSerchKnowledgeArticleAdapter != null) {
                mSerchKnowledgeArticleAdapter.notifyDataSetChanged();
            }
            // Stored before the message is posted, because the handler reads mKeyWords when it
            // builds the request.
            mKeyWords = SearchText;
            //开启查询线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //发送一个通知（message），告诉UI线程开始搜索
                    Message msg = mHandler.obtainMessage(MSG_CODE);

                    msg.sendToTarget(); //就是将现成的msg通过hanlder处理
                }
            }).start();
        }
    }




    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs there. Each MSG_CODE resets to page 1, marks loading and sends a REFRESH.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CODE) {
                mCurrentPage = 1;
                isLoading = true;
                httpGetArticleList(REFRESH, mCurrentPage);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes the null checks in onSearchTextReceive skip notify calls
        // after destruction.
        mSerchKnowledgeArticleAdapter = null;
    }
}
