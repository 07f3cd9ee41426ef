/*
 * Shows article search results for a keyword pushed in through onSearchTextReceive. It fetches
 * them with a paged POST request and renders them in a load-more list with swipe-to-refresh and an
 * empty-state layout. A new keyword is handed to a Handler, which resets the page to 1 and calls
 * httpGetArticleList in REFRESH mode. The response callback replaces or extends
 * mSearchKnowledgeArticleData, rebuilds or notifies the adapter, and toggles the footer and the
 * empty layout. The handler, swipe refresh, load-more listener and both callbacks share the
 * isLoading flag to keep requests from overlapping, and tapping a row opens the article detail
 * screen with the article id.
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

public class SearchPostsFragment extends BaseFragment implements OnSearchTextReceiveListener{

    /**
     * Action codes passed to httpGetArticleList: REFRESH replaces the result list and rebuilds the
     * adapter, LOAD_MORE appends to the existing list.
     */
    public static final int REFRESH=0;
    public static final int LOAD_MORE=1;
    private static final String TAG = "SearchGroupFragment";
    /**
     * The only message code the handler reacts to; any other message is ignored.
     */
    private static final int MSG_CODE = 100;

    private View EmptyLayout;
    private Button mEmptyBtn;
    private ImageView mEmptyImg;
    private TextView mEmptyTxt;
    private LoadMoreListView mLoadMoreListView;
    private List<String> mData;
    private List<KnowledgeArticle> mSearchKnowledgeArticleData;
    private SearchKnowledgeArticleAdapter mSerchKnowledgeArticleAdapter;
    private Handler mHandler;
    /**
     * Page sent with the next request; the handler and swipe refresh reset it to 1 before starting
     * a new search.
     */
    private int mCurrentPage=1;
    private View mFooterView;
    private TextView mFooterNotice;//底部空试图(尾视图)
    /**
     * Null means no search is active, and swipe-to-refresh then only shows a hint.
     */
    private String mKeyWords;
    /**
     * Guards against overlapping requests: set before a request is sent and cleared in the
     * response or error callback.
     */
    private boolean isLoading = false;
    private SwipeRefreshLayout mRefresh;//刷新控件
    private SearchRecordPreference srp;

    public SearchPostsFragment(){
        mData = new ArrayList<>();
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment,
        // so the search posted from onSearchTextReceive's worker thread runs its request on that
        // thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==MSG_CODE) {
                    mCurrentPage=1;
                    isLoading=true;
                    httpGetArticleList(REFRESH, mCurrentPage);
                }
            }
        };
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_posts;
    }

    @Override
    protected void findViews(View view) {
        EmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyTxt = (TextView) view.findViewById(R.id.empty_text);
        mEmptyBtn = (Button) view.findViewById(R.id.retry);
        mEmptyImg = (ImageView) view.findViewById(R.id.empty_image);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mLoadMoreListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        // The footer is inflated once per fragment instance and reused if the view is recreated;
        // it is added only when the list has none, and it starts hidden.
        if(mFooterView==null){
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_footer, null);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        if(mLoadMoreListView.getFooterViewsCount()==0) {
            mLoadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initialization() {
        mSearchKnowledgeArticleData = new ArrayList<>();
        srp = new SearchRecordPreference(this.getContext());

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer counts as a row after the data, so its position equals the data size;
                // without this check a tap on it would index past the end of the list.
                if( position != mSearchKnowledgeArticleData.size() ) { //底部已加载更多时，点击可能会报错

                    KnowledgeArticle knowledgeArticle = mSearchKnowledgeArticleData.get(position);

                    Intent intent = new Intent(getContext(), KLArticleDetailActivity.class);
                    intent.putExtra("id", knowledgeArticle.getArticle_id());
                    startActivity(intent);
                }
            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void loadMore() {
                        // Only marks a page as loading: it shows the footer, sets isLoading and
                        // moves mCurrentPage to the next number.
                        if(!isLoading ){
                            mFooterView.setVisibility(View.VISIBLE);
                            isLoading = true;
                            mCurrentPage+=1;
                        }
                    }
        });

        mRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs an idle state and a keyword; otherwise the indicator is stopped at
                // once and a hint asks the user to start a search.
                if(!isLoading && mKeyWords!=null) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticleList(REFRESH, mCurrentPage);
                }else {
                    Toast.makeText(mContext, "请点击搜索开始搜索", Toast.LENGTH_SHORT).show();
                    mRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void bindEvent() {
        // Runs once the view is attached and sets isLoading, so swipe refresh is turned away until
        // a search response clears the flag; it also hides the indicator.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Posts the search for mKeyWords at the given page and, on success, updates the list, footer
     * and empty state according to action.
     */
    private void httpGetArticleList(final int action, int page){
        String url = "https://203.0.113.10:8693/v9/repository/search";
        HashMap<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("keywords",mKeyWords);
        params.put("type","article");
        params.put("page",String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // A response that arrives after the fragment is detached only releases the loading
                // guard and touches no views.
                if(!isAdded()){
                    isLoading = false;
                    return;
                }
                mRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()){
                    List<KnowledgeArticle> temp;
                    JSONObject data = responseResult.getData();
                        try {
                            temp = KnowledgeArticle.getList(data.getJSONArray("article"));
                            switch (action){
                                case REFRESH:
                                    // The field now points to a new list, which is why the adapter
                                    // is rebuilt around it below for REFRESH.
                                    mSearchKnowledgeArticleData = temp;
                                    break;
                                case LOAD_MORE:
                                    if(temp.size()!=0){
                                        mSearchKnowledgeArticleData.addAll(temp);
                                    }else{
                                        // An empty page keeps the current data and turns the
                                        // footer text into an end-of-results notice.
                                        mFooterNotice.setText("真的没有了，已经到底了");
                                    }
                                    break;
                            }
                            // Also covers the first response after creation or after onDestroy,
                            // when no adapter exists yet.
                            if(mSerchKnowledgeArticleAdapter==null || action==REFRESH){
                                mSerchKnowledgeArticleAdapter = new SearchKnowledgeArticleAdapter(getContext(), mSearchKnowledgeArticleData,mKeyWords);
                                mLoadMoreListView.setAdapter(mSerchKnowledgeArticleAdapter);
                            }
                            mSerchKnowledgeArticleAdapter.notifyDataSetChanged();

                            // No results: flips the search pager to its second page, shows the
                            // empty layout without a retry button and detaches the footer.
                            if(mSerchKnowledgeArticleAdapter.getCount()==0){
                                GroupSearchActivity.mSearchViewPager.setCurrentItem(1);
                                EmptyLayout.setVisibility(View.VISIBLE);
                                mEmptyImg.setImageResource(R.drawable.icon_knowledge_empty);
                                mEmptyBtn.setVisibility(View.GONE);
                                mEmptyTxt.setText("暂无相关内容,请换个关键词再搜素");
                                mLoadMoreListView.removeFooterView(mFooterView);
                            } else {
                                // The keyword is stored in search history only when it found
                                // something; the footer is reattached if an earlier empty result
                                // removed it.
                                srp.putRecord(mKeyWords).apply();
                                EmptyLayout.setVisibility(View.GONE);
                                if(mLoadMoreListView.getFooterViewsCount()==0){
                                    mLoadMoreListView.addFooterView(mFooterView);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }else{
                    mRefresh.setRefreshing(false);
                    // The failure toast is shown only to logged-in users.
                    if(MyApplication.getInstance().getIsLogin()){
                        Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When detached, the error is dropped without touching views or the loading flag.
                if(isAdded()) {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    mRefresh.setRefreshing(false);
                    isLoading=false;
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    @Override
    public void onSearchTextReceive(String SearchText) {
        // An empty text ends the search: results are cleared, the footer is hidden and mKeyWords
        // becomes null so refresh is refused.
        if(SearchText.equals("")&&mSearchKnowledgeArticleData!=null){
            mSearchKnowledgeArticleData.clear();
            if(mSerchKnowledgeArticleAdapter!=null)
                mSerchKnowledgeArticleAdapter.notifyDataSetChanged();
            mFooterView.setVisibility(View.GONE);
            mKeyWords=null;
        }else {
            if(mSearchKnowledgeArticleData!=null)
                mSearchKnowledgeArticleData.clear();
            if(mSerchKnowledgeArticleAdapter!=null)
                mSerchKnowledgeArticleAdapter.notifyDataSetChanged();
            mKeyWords=SearchText;
            // Any other text clears the old results, stores the keyword and sends MSG_CODE from a
            // new thread; the handler then resets the page and starts a REFRESH request on its own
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
        // With no adapter left, the next successful response creates and sets a new one, whatever
        // its action.
        mSerchKnowledgeArticleAdapter=null;
    }
}
