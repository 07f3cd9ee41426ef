/*
 * Shows article search results for a keyword pushed in through onSearchTextReceive. Each new
 * keyword resets to page 1, marks a request as in flight and posts a search to the server, and the
 * response listener either fills the list or shows an empty-state view. Pull-to-refresh repeats
 * the search for the stored keyword, and tapping a row opens that article in WebResultActivity.
 * mKeyWords, mArticleList, mAdapter and isLoading are shared between the UI callbacks and the
 * Volley listeners; isLoading is set before each request and cleared in both the success and error
 * listeners.
 */
package com.velsaria.syouhui.activity.search;

import android.content.Intent;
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
import com.velsaria.syouhui.adapter.ArticleAdapter;
import com.velsaria.syouhui.bean.Common;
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

/**
 * 描述：搜索关键词之后的搜索页面
 **/
public class SearchArticleFragment extends BaseFragment implements OnSearchTextReceiveListener {

    /**
     * Request modes passed as action to httpGetArticle and switched on in its response listener.
     */
    public static final int REFRESH = 0, LOAD_MORE = 1;

    private static final String TAG = "SearchArticleFragment";

    /**
     * Keyword of the current search; it stays null until non-empty text arrives and goes back to
     * null when the text is cleared, which is what makes onRefresh refuse to search.
     */
    private String mKeyWords;

    private LoadMoreListView mArticleListView;

    /**
     * Rows that the adapter shows and that item clicks index into. A refresh can replace this
     * reference, so the click handler reads the field at click time.
     */
    private List<Common> mArticleList;

    private ArticleAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Page sent to the server; both request paths here reset it to 1 before sending.
     */
    private int mCurrentPage = 1;

    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    private View mFooterView;
    private View listEmptyView;

    /**
     * True while a search request is outstanding; onRefresh checks it so a pull does not start a
     * second request.
     */
    private boolean isLoading = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_article_search;
    }

    @Override
    protected void findViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.article_search_refresh);
        mArticleListView = (LoadMoreListView) view.findViewById(R.id.article_list);
        listEmptyView = view.findViewById(R.id.empty_view);

        // The footer is inflated once per fragment instance, so a recreated view reuses the same
        // footer and its child references.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mArticleList = new ArrayList<>();
        mAdapter = new ArticleAdapter(mContext, mArticleList, "");
        mArticleListView.setAdapter(mAdapter);

        // Prevents adding the footer twice when the list already has one; the footer starts
        // hidden.
        if(mArticleListView.getFooterViewsCount() == 0){
            mArticleListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void bindEvent() {
        mArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at index mArticleList.size(), so a tap on it is ignored instead
                // of reading past the end of the list; for example, with 50 rows the footer is
                // position 50.
                if(position !=  mArticleList.size()) {
                    Common article = mArticleList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebResultActivity.class);
                    intent.putExtra("article_module", "article");
                    intent.putExtra("article_id", article.getArticle_id());
                    startActivity(intent);
                }
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh needs a stored keyword and no request in flight. Otherwise the spinner
                // is stopped at once and a toast prompts the user to start a search.
                if(!isLoading && mKeyWords != null) {

                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticle(REFRESH, mCurrentPage, mKeyWords);
                }else{

                    Toast.makeText(mContext,"请点击搜索开始搜索",Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    protected void onCreateView() {

    }

    /**
     * Posts a search for one page of up to 50 articles and updates the list from the listeners.
     * The keyword parameter shadows the field of the same name, so the listeners use the value
     * passed in.
     */
    private void httpGetArticle(final int action, int page,final String mKeyWords){

        String url = "https://203.0.113.10:8693/v3/article/searchArticle";
        HashMap<String,String> params = new HashMap<>();

        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("keywords",mKeyWords);
        params.put("module","article");
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page",String.valueOf(page));
        params.put("nums",String.valueOf(50));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG,response);
                        // The spinner and isLoading are reset before parsing, so a malformed body
                        // still leaves the fragment ready for the next refresh.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if(responseResult.isReqSuccess()){

                            listEmptyView.setVisibility(View.GONE);
                            JSONObject data = responseResult.getData();
                            try {
                                JSONArray array = data.getJSONArray("article");
                                List<Common> temp = Common.getList(array);

                                switch (action) {
                                    case REFRESH:
                                        // A non-empty page replaces the list reference. An empty
                                        // page clears the existing rows and shows the empty view
                                        // with the no-results message (state 0).
                                        if(temp.size() != 0 ) {
                                            mArticleList = temp;
                                            mProgressbar.setVisibility(View.GONE);

                                        }else {
                                            mArticleList.clear();
                                            mAdapter.notifyDataSetChanged();
                                            listEmptyView.setVisibility(View.VISIBLE);
                                            setEmptyState(0);
                                        }
                                        break;

                                }

                                mAdapter.setData(mArticleList);

                                // For a non-empty result, a new adapter is built with the current
                                // keyword, instead of the blank keyword used in initialization,
                                // and set on the list.
                                if(mArticleList.size() != 0) {

                                    mAdapter = new ArticleAdapter(mContext,mArticleList,mKeyWords);
                                    mArticleListView.setAdapter(mAdapter);
                                }

                            } catch (JSONException e) {
                                // A body whose data has no article array is handled the same way
                                // as an empty result.
                                e.printStackTrace();
                                mArticleList.clear();
                                mAdapter.notifyDataSetChanged();
                                listEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }

                        }else{
                            // A non-success response keeps the current rows and only logs the
                            // error code and shows a toast.
                            LogUtils.e(TAG, "" + responseResult.getErrorCode());
                            Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors also clear isLoading and the spinner, so a later pull
                        // can retry; the list is left as it was.
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                        Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    public void onSearchTextReceive(String SearchText) {

        // Empty text clears the rows, hides the footer and forgets the keyword, so pull-to-refresh
        // stays idle. The null check covers a call that arrives before initialization has created
        // the list.
        if(SearchText.equals("") && mArticleList != null) {

            mArticleList.clear();
            mAdapter.notifyDataSetChanged();
            mFooterView.setVisibility(View.GONE);
            mFooterNotice.setText("");
            mKeyWords = null;
        }else{
            // The footer views may not exist yet if findViews has not run, which is why both are
            // null-checked. The notice gets the end-of-list text before the request goes out.
            if(mProgressbar!=null) {
                mProgressbar.setVisibility(View.GONE);
            }
            if(mFooterNotice!=null){
                mFooterNotice.setText("真的没有了，已经到底了");
            }
            mKeyWords =SearchText;
            mCurrentPage = 1;
            // isLoading is set here without checking it first, so a new keyword always starts a
            // request.
            isLoading = true;
            httpGetArticle(REFRESH, mCurrentPage, mKeyWords);
        }
    }

    /**
     * Sets up the empty view for a state code. 1 shows the image and retry button with a network
     * message, 0 hides both and shows a no-results message, and any other value changes nothing.
     * Every call in this class passes 0.
     */
    private void setEmptyState(int state){

        switch (state){

            // network error
            case 1:

                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
            // empty search result
            case 0:

                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他关键字吧");
                break;
        }
    }
}
