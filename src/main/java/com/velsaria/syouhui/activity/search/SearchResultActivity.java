/*
 * Switches the screen between a search-history panel and an article-result panel, depending on
 * whether the top-bar edit box holds text. Typing only changes which panel is visible. Tapping the
 * search action trims the text and adds it to the history, both in memory and through
 * SearchRecordPreference. It then posts page 1 to the article search endpoint, and the response
 * either replaces the result list or shows the empty view. The search action, pull-to-refresh and
 * the request callbacks coordinate through mKeyWords, mCurrentPage and isLoading. initialization
 * relies on the views and the footer that findViews fetched, so findViews must run first.
 */
package com.velsaria.syouhui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ArticleAdapter;
import com.velsaria.syouhui.adapter.HistoryRecordAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Common;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.SearchRecordPreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {
    /**
     * Action codes passed to httpGetArticle and matched in its response switch.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private EditText mAppBarEdit;
    private ImageView mAppBarBack;
    private Button mAppBarClear;
    private TextView mAppBarSearch;
    private LinearLayout mSearchResult;
    private LinearLayout mSearchRecord;
    private ListView mSearchRecordView;
    private TextView mDeleteRecord;
    private LinearLayout mCategory;
    /**
     * Persistent store for the search history; mRecordList is the in-memory copy the history list
     * shows.
     */
    private SearchRecordPreference srp;
    /**
     * Newest searches are inserted at index 0, so the history list shows the latest keyword first.
     */
    private List<String> mRecordList;
    private HistoryRecordAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mArticleListView;
    private ArticleAdapter mCommonAdapter;
    private List<Common> mArticleList;
    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    private View listEmptyView;
    private String keyWord;
    /**
     * Last submitted keyword; it stays null until the first search, which is what lets
     * pull-to-refresh refuse to run before any search.
     */
    private String mKeyWords;
    private int emptyState;
    /**
     * 1-based page number sent as the "page" parameter; every search and refresh resets it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Set to true just before a request and cleared in both the success and error callbacks;
     * pull-to-refresh is refused while it is true.
     */
    private boolean isLoading = false;
    private static final String TAG = "SearchResultActivity";


    /**
     * Reads nothing from the saved bundle and returns false.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_result);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarEdit = (EditText)findViewById(R.id.navigation_edit);
        mAppBarClear = (Button)findViewById(R.id.navigation_clear);
        mAppBarSearch = (TextView)findViewById(R.id.navigation_more);
        mSearchResult = (LinearLayout)findViewById(R.id.search_result_layout);
        mSearchRecord = (LinearLayout)findViewById(R.id.record_layout);
        mSearchRecordView = (ListView)findViewById(R.id.search_record_list);
        mDeleteRecord = (TextView)findViewById(R.id.delete_history);
        mCategory = (LinearLayout)findViewById(R.id.ll_category);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.medicine_search_refresh);
        mArticleListView = (LoadMoreListView)findViewById(R.id.medicine_list);
        listEmptyView = findViewById(R.id.empty_view);
        // The footer is inflated only once, so a repeated findViews call cannot replace the footer
        // instance already attached to the list.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar)mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView)mFooterView.findViewById(R.id.footer_notice);
        }

    }

    @Override
    protected void initialization() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // Created before the adapter below so that the adapter is handed a non-null list.
        mArticleList = new ArrayList<Common>();
        //初始化界面信息
        mSearchRecord.setVisibility(View.VISIBLE);
        mSearchResult.setVisibility(View.GONE);
        mCategory.setVisibility(View.GONE);
        //初始化历史搜索记录
        mRecordList = new ArrayList<String>();
        srp = new SearchRecordPreference(this);
        // Copies the stored records into a list the adapter can index by position; a null set
        // leaves the list empty.
        Set<String> records = srp.getRecord();
        if (records != null) {
            for (String record:records) {
                mRecordList.add(record);
            }
        } else {
            mRecordList = new ArrayList<String>();
        }
        mAdapter = new HistoryRecordAdapter(this, mRecordList);
        mSearchRecordView.setAdapter(mAdapter);

        // mKeyWords is still null here, so this first adapter gets no keyword; a non-empty
        // response later builds a new adapter with the current keyword.
        mCommonAdapter = new ArticleAdapter(this, mArticleList, mKeyWords);
        mArticleListView.setAdapter(mCommonAdapter);
        // Checking the footer count keeps a second initialization call from adding a duplicate
        // footer; the footer starts hidden.
        if (mArticleListView.getFooterViewsCount() == 0) {
            mArticleListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        //返回按钮
        mAppBarBack.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                SearchResultActivity.this.finish();
            }
        });

        //清除内容
        mAppBarClear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mAppBarEdit.setText("");
            }
        });

        //监听输入框的变化
        mAppBarEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text returns to the history panel and hides any empty-view message.
                // The clear button becomes INVISIBLE rather than GONE, so it keeps its space in
                // the bar. Any other text shows the results panel without sending a request.
                if (s.length() == 0) {
                    mSearchRecord.setVisibility(View.VISIBLE);
                    mSearchResult.setVisibility(View.GONE);
                    listEmptyView.setVisibility(View.GONE);
                    mCategory.setVisibility(View.GONE);
                    mAppBarClear.setVisibility(View.INVISIBLE);
                } else {
                    mSearchRecord.setVisibility(View.GONE);
                    mSearchResult.setVisibility(View.VISIBLE);
                    mCategory.setVisibility(View.VISIBLE);
                    mAppBarClear.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //搜索
        mAppBarSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a keyword of only spaces counts as empty and just shows a
                // toast.
                String keywords = mAppBarEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keywords)) {
                    showShortToast("请输入关键字再搜索");
                } else {
                    // Duplicate check keeps history entries unique. For example, with [b, a],
                    // searching "c" gives [c, b, a], while searching "a" leaves the order
                    // unchanged.
                    if (!mRecordList.contains(keywords)) {
                        mRecordList.add(0, keywords);
                    }
                    // The keyword is persisted on every search, including repeats, by calling
                    // apply on what putRecord returns.
                    srp.putRecord(keywords).apply();
                    mAdapter.setData(mRecordList);
                    mKeyWords = keywords;
                    // Marks a request in flight and restarts at page 1, so a pull-to-refresh
                    // before the response arrives is refused.
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticle(REFRESH, mCurrentPage, mKeyWords);
                }
                // Runs in both branches, so the keyboard is dismissed even when the input was
                // empty.
                hideKeyboard(mAppBarSearch);
            }
        });

        //历史记录item的点击事件
        mSearchRecordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(mAppBarEdit);
                // Filling the edit box triggers the TextWatcher and switches to the result panel,
                // but no search is sent until the search action is tapped.
                String ketWords = mRecordList.get(position);
                mAppBarEdit.setText(ketWords);
            }
        });

        //删除历史记录
        mDeleteRecord.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clears both the stored and the in-memory history; notifyDataSetChanged is enough
                // because the adapter holds this same list instance.
                srp.clearRecord();
                mRecordList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        mArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the footer row and is ignored; with 3
                // articles, positions 0–2 open an article and 3 does nothing.
                if (position != mArticleList.size()) {
                    Common article = mArticleList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(SearchResultActivity.this, WebResultActivity.class);
                    // Opens the article's detail screen, identified by the module "article" and
                    // the article id passed as extras.
                    intent.putExtra("article_module", "article");
                    intent.putExtra("article_id", article.getArticle_id());
                    startActivity(intent);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh needs a keyword from a previous search and no request in flight.
                // Otherwise the spinner is stopped at once, or it would keep spinning with nothing
                // to stop it.
                if ((!isLoading) && (mKeyWords != null)) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticle(REFRESH, mCurrentPage, mKeyWords);
                } else {
                    Toast.makeText(SearchResultActivity.this,"请点击搜索开始搜索",Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


    }

    @Override
    protected void doMoreInOnCreate() {
    }



    /**
     * Posts the search for one page of up to 50 articles. The parameter mKeyWords shadows the
     * field of the same name. Volley delivers both callbacks on the main thread, and each one
     * stops the refresh spinner and clears isLoading.
     */
    private void httpGetArticle(final int action,int page,String mKeyWords){
        String url = "https://203.0.113.10:8693/v3/article/searchArticle";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("app_token",MyApplication.getInstance().getAppToken());
        params.put("keywords", mKeyWords);
        params.put("module", "article");
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        params.put("nums","50");
        // 不记录会话和令牌
        LogUtils.d(TAG, "keywords=" + mKeyWords + ", page=" + page);
        VolleyRequest req = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        // On success, the "article" array is parsed into Common items before the
                        // action decides what to do with them.
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject data = responseResult.getData();
                            try {
                                JSONArray array = data.getJSONArray("article");
                                List<Common> temp = Common.getList(array);
                                switch (action) {
                                    case REFRESH:
                                        // A non-empty page replaces the list reference outright.
                                        // An empty page clears the list, hides the result panel
                                        // and shows the empty view in state 0.
                                        if (temp.size() != 0) {
                                            mArticleList = temp;
                                            mProgressbar.setVisibility(View.GONE);
                                        } else {
                                            mArticleList.clear();
                                            mCommonAdapter.notifyDataSetChanged();
                                            mSearchResult.setVisibility(View.GONE);
                                            listEmptyView.setVisibility(View.VISIBLE);
                                            setEmptyState(0);
                                        }
                                        break;
                                }
                                // The adapter always receives the current list. A non-empty list
                                // additionally gets a fresh adapter built with the current
                                // keyword, replacing the one created without a keyword.
                                mCommonAdapter.setData(mArticleList);
                                if (mArticleList.size() != 0) {
                                    mCommonAdapter = new ArticleAdapter(SearchResultActivity.this, mArticleList, mKeyWords);
                                    mArticleListView.setAdapter(mCommonAdapter);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                mArticleList.clear();
                                mCommonAdapter.notifyDataSetChanged();
                                mSearchResult.setVisibility(View.GONE);
                                listEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }
                        } else {
                            // A server-side failure only logs the error code and shows a toast;
                            // the displayed list is left as it was.
                            LogUtils.e(TAG,responseResult.getErrorCode()+"");
                            Toast.makeText(SearchResultActivity.this,getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast; the current results stay on
                        // screen.
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                        Toast.makeText(SearchResultActivity.this,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // 将请求添加到队列中
        VolleyController.getInstance(SearchResultActivity.this).addToQueue(req);
    }

    /**
     * State 0 shows only the no-results text, with the image and retry button hidden. State 1
     * shows the image, the retry button and the network message. Any other value changes nothing.
     */
    public void setEmptyState(int State) {
        switch (State) {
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
