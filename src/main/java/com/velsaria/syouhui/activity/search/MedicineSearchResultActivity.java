/*
 * Searches articles in the "drug" module by keyword and keeps a history of searched keywords. An
 * empty search box shows the saved history. Any typed text switches to the results area. Tapping
 * search stores the keyword through SearchRecordPreference, resets to page 1 and posts a search
 * request. On a successful response, the parsed list replaces mArticleList and a new adapter is
 * bound, or the empty view appears. Pull-to-refresh repeats the last submitted keyword, and
 * isLoading keeps a refresh from overlapping a pending request. Tapping a result opens
 * WebResultActivity with the article id and module "drug".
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

public class MedicineSearchResultActivity extends BaseActivity {

    private static final String TAG = "MedicineSearchResultActivity";

    /**
     * 加载多页
     */
    public static final int LOAD_MORE = 1;

    /**
     * 刷新
     */
    public static final int REFRESH = 0;

    private ImageView mAppBarBack;
    private EditText mAppBarEdit;
    private Button mAppBarClear;
    private TextView mAppBarSearch;
    private LinearLayout mSearchRecord;
    private ListView mSearchRecordView;
    /**
     * Keywords shown in mSearchRecordView. A newly submitted keyword is inserted at index 0;
     * loaded records keep the stored Set's iteration order.
     */
    private List<String> mRecordList;
    private HistoryRecordAdapter mAdapter;
    private SearchRecordPreference srp;
    private TextView mDeleteRecord;
    private LinearLayout mSearchResult;
    private LinearLayout mCategory;
    private LoadMoreListView mArticleListView;
    private View listEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Current search results. A non-empty refresh replaces the whole list, and an empty one clears
     * it.
     */
    private List<Common> mArticleList;
    private ArticleAdapter mCommonAdapter;
    /**
     * Last submitted keyword. It is null until the first search, which the refresh listener checks
     * before sending anything.
     */
    private String mKeyWords;

    private View mFooterView;
    private TextView mFooterNotice;
    private ProgressBar mProgressbar;

    private int mCurrentPage = 1;
    /**
     * Set true on submit or refresh, and reset in both response listeners; pull-to-refresh is
     * refused while it is true.
     */
    private boolean isLoading = false;
    private String keyWord;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_medicine_search_result);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarEdit = (EditText) findViewById(R.id.navigation_edit);
        mAppBarClear = (Button) findViewById(R.id.navigation_clear);
        mAppBarSearch = (TextView) findViewById(R.id.navigation_more);
        mSearchResult = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchRecord = (LinearLayout) findViewById(R.id.record_layout);
        mSearchRecordView = (ListView) findViewById(R.id.search_record_list);
        mDeleteRecord = (TextView) findViewById(R.id.delete_history);
        mCategory = (LinearLayout) findViewById(R.id.ll_category);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.medicine_search_refresh);
        mArticleListView = (LoadMoreListView) findViewById(R.id.medicine_list);
        listEmptyView = findViewById(R.id.empty_view);

        // The footer is inflated only when it does not exist yet, so later calls reuse the same
        // view and its progress bar and notice.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow,
                R.color.theme_color, R.color.blue);

        mArticleList = new ArrayList<Common>();

        mSearchRecord.setVisibility(View.VISIBLE);
        mSearchResult.setVisibility(View.GONE);
        // The screen starts in history mode: records visible, results and category row hidden.
        mCategory.setVisibility(View.GONE);

        mRecordList = new ArrayList<String>();
        srp = new SearchRecordPreference(this);
        Set<String> records = srp.getMedicineRecord();
        // With no stored records, the history list stays empty rather than null, so the adapter
        // and the search listener can always use it.
        if (records != null) {
            for (String record : records) {
                mRecordList.add(record);
            }
        } else {
            mRecordList = new ArrayList<String>();
        }

        mAdapter = new HistoryRecordAdapter(this, mRecordList);
        mSearchRecordView.setAdapter(mAdapter);


        // mKeyWords is still null here; a new adapter carrying the keyword is bound after each
        // non-empty result.
        mCommonAdapter = new ArticleAdapter(this,mArticleList,mKeyWords);
        mArticleListView.setAdapter(mCommonAdapter);
        // The footer is added only if the list has none, and it starts hidden.
        if (mArticleListView.getFooterViewsCount() == 0) {
            mArticleListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAppBarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarEdit.setText("");
            }
        });

        mAppBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length matters. Clearing the box, including with the clear button,
                // restores history mode and hides the empty view. Any text shows the results area
                // before a search is even submitted.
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
        mAppBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keywords = mAppBarEdit.getText().toString().trim();
                // Because of trim(), input made only of spaces counts as empty and sends no
                // request.
                if (TextUtils.isEmpty(keywords)) {
                    showShortToast("请输入关键字再搜索");
                } else {
                    // A keyword already in the list is neither duplicated nor moved to the top. It
                    // is still passed to putMedicineRecord, and the returned object's apply()
                    // stores it.
                    if (!mRecordList.contains(keywords)) {
                        mRecordList.add(0, keywords);
                    }
                    srp.putMedicineRecord(keywords).apply();
                    mAdapter.setData(mRecordList);
                    mKeyWords = keywords;
                    // A submit always starts from page 1 with the REFRESH action, whatever
                    // isLoading was before.
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticle(REFRESH, mCurrentPage, mKeyWords);
                }

                // The keyboard is hidden whether or not a search was sent.
                hideKeyboard(mAppBarSearch);
            }
        });

        mSearchRecordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(mAppBarEdit);
                // Picking a history entry only fills the search box. The search button must still
                // be tapped to query, and position indexes mRecordList directly.
                String ketWords = mRecordList.get(position);
                mAppBarEdit.setText(ketWords);
            }
        });

        mDeleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the stored history and the in-memory list, then asks the adapter to
                // redraw.
                srp.clearRecord();
                mRecordList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });


        mArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits right after the articles, so its position equals the list
                // size and opens nothing. With 3 results, positions 0–2 open articles and position
                // 3 is ignored.
                if (position != mArticleList.size()) {
                    Common article = mArticleList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(MedicineSearchResultActivity.this, WebResultActivity.class);
                    intent.putExtra("article_module", "drug");
                    intent.putExtra("article_id", article.getArticle_id());
                    startActivity(intent);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh runs only when no request is pending and a keyword has been submitted.
                // Otherwise it shows a prompt and stops the spinner at once.
                if (!isLoading && mKeyWords != null) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetArticle(REFRESH, mCurrentPage, mKeyWords);
                }else {
                    Toast.makeText(MedicineSearchResultActivity.this, "请点击搜索开始搜索", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * 获取文章列表信息
     *
     * @param page 页数
     */
    private void httpGetArticle(final int action, int page, final String mKeyWords) {
        // Posts the keyword with module "drug", the user id, the page number and a page size of
        // 50. action picks how the response is applied, and only REFRESH changes the list.
        String url = "https://203.0.113.10:8693/v3/article/searchArticle";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("keywords", mKeyWords);
        params.put("module", "drug");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        params.put("nums", "50");
        // 日志中不输出 app_token
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("app_token");
        LogUtils.d(TAG, logParams.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // The spinner and isLoading are reset before parsing, so a parse failure
                        // still allows the next refresh.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);

                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject data = responseResult.getData();
                            try {
                                // Results must sit under the "drug" key. A missing or non-array
                                // entry raises JSONException, which the catch block turns into the
                                // empty-result view.
                                JSONArray array = data.getJSONArray("drug");
                                List<Common> temp = Common.getList(array);
                                switch (action){
                                    case REFRESH:
                                        // A non-empty result replaces the list object outright. An
                                        // empty one clears the list in place, hides the results
                                        // area and shows the "no content" empty state.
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
                                mCommonAdapter.setData(mArticleList);
                                // After a non-empty result, a new ArticleAdapter is built with the
                                // current keyword and set on the list, so the adapter receives
                                // mKeyWords, which was null at startup.
                                if(mArticleList.size()!=0){
                                    mCommonAdapter = new ArticleAdapter(MedicineSearchResultActivity.this, mArticleList,mKeyWords);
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
                            // A server-reported failure leaves the shown results untouched and
                            // only logs the error code and toasts.
                            LogUtils.e(TAG, responseResult.getErrorCode() + "");
                            Toast.makeText(MedicineSearchResultActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error resets the loading flag and spinner and keeps whatever results
                // were already listed.
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                Toast.makeText(MedicineSearchResultActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * State 0 hides the image and retry button and shows the no-results text. State 1 shows both
     * with the network-problem text. Any other value changes nothing.
     */
    public void setEmptyState(int State) {
        switch (State) {
            case 0://暂无数据或获取数据失败
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他关键字吧");
                break;
            case 1://无网络或网络错误
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

}
