/*
 * Shows a paged list of food articles under a fixed header and a load-more footer, fetched by POST
 * from an article list endpoint. The BaseActivity hooks find the views, attach the header, footer
 * and adapter, bind the listeners, and post a first refresh. getDietInfo is the single path for
 * every request. Its callbacks clear the spinner, release the isLoading guard, and then either
 * replace (refresh) or extend (load more) mlist before handing it to the adapter. mCurrentPage and
 * isLoading are shared by the pull-to-refresh, scroll-to-end, retry and return-from-article
 * triggers.
 */
package com.velsaria.syouhui.activity.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.search.WebResultActivity;
import com.velsaria.syouhui.adapter.CommonDateAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Common;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DietLibraryActivity extends BaseActivity {

    /**
     * Request code for the article screen; onActivityResult matches it to decide whether returning
     * from an article should reload the list.
     */
    private static final int DIETLIBRARY = 102;


    private SwipeRefreshLayout mSwipeRefresh;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private LoadMoreListView mListView;
    private View mHeader;
    private LinearLayout mContributes;
    private TextView mName, mIntroduce;
    private ImageView mIcon;
    private CommonDateAdapter adapter;
    private List<Common> mlist;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * The footer's original notice text, captured once so a refresh can put it back after the
     * end-of-list message has replaced it.
     */
    private CharSequence mFooterNoticeText;
    private View mFooterView, listEmptyView;
    /**
     * 1-based number of the last page requested. Load more increments it before the request, and a
     * failed load more decrements it, so it tracks the last page actually shown.
     */
    private int mCurrentPage = 1;
    /**
     * Guard against overlapping requests. The posted refreshes and load more set it before calling
     * getDietInfo, and both response callbacks clear it.
     */
    private boolean isLoading = false;
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private Button mRetryButton;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_diet_library);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView) findViewById(R.id.diet_list);
        // The header is inflated only once, so if findViews runs again mName, mIntroduce and mIcon
        // stay bound to the same header that is already in the list.
        if (mHeader == null) {
            mHeader = LayoutInflater.from(this).inflate(R.layout.medcine_frontier_item, null);
            mContributes = (LinearLayout) mHeader.findViewById(R.id.ll_contributes);
            mName = (TextView) mHeader.findViewById(R.id.tv_name);
            mIntroduce = (TextView) mHeader.findViewById(R.id.tv_introduce);
            mIcon = (ImageView) mHeader.findViewById(R.id.iv_icon);
        }
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            // Save the layout's default footer text before any load can overwrite it.
            mFooterNoticeText = mFooterNotice.getText();
        }
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mlist = new ArrayList<>();
        // Adding the header only when none exists keeps it from being added twice. The header
        // takes list position 0, which the item click handler offsets for.
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mHeader);
        }
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            // The footer stays hidden until the first scroll-to-end load makes it visible.
            mFooterView.setVisibility(View.GONE);
        }
        // A refresh later replaces mlist with a new list, so the adapter gets fresh data through
        // setData rather than through this initial reference.
        adapter = new CommonDateAdapter(this, mlist);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads whatever page mCurrentPage holds, as a refresh. It is posted so
                // setRefreshing runs after the layout is attached and the indicator can show.
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        getDietInfo(REFRESH, mCurrentPage);
                        mSwipeRefresh.setRefreshing(true);
                    }
                });
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: with page 2 shown, reaching the end requests page 3. If that request
                // fails, the page goes back to 2, so the next scroll asks for 3 again.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage++;
                    getDietInfo(LOAD_MORE, mCurrentPage);
                }
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // A pull resets paging to page 1, but only when no request is pending.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    mCurrentPage = 1;
                    getDietInfo(REFRESH, mCurrentPage);
                }
            }
        });
        // First load, posted so the refresh indicator is set once the layout exists.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getDietInfo(REFRESH, mCurrentPage);
                mSwipeRefresh.setRefreshing(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header and the footer. With 10 articles, 0 is the header,
                // 1 to 10 map to mlist indices 0 to 9 via position - 1, and 11 is the footer,
                // which is ignored.
                if (mListView.getHeaderViewsCount() != 0 && position != 0 && position != mlist.size()+1) {
                    Intent intent = new Intent(DietLibraryActivity.this, WebResultActivity.class);
                    Common common = mlist.get(position - 1);
                    intent.putExtra("article_module", "food");
                    intent.putExtra("article_id", common.getArticle_id());
                    // The result comes back to onActivityResult under DIETLIBRARY.
                    startActivityForResult(intent, DIETLIBRARY);
                    MobclickAgent.onEvent(DietLibraryActivity.this, "30");
                }
            }
        });

    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("饮食库");
        mName.setText("饮食库");
        mIntroduce.setText("细细品味，吃出来的健康。");
        mIcon.setImageResource(R.drawable.discover_food);
    }

    /*
   获取饮食库文章列表数据
    */

    public void getDietInfo(final int action, int page) {
        // Every request posts the same session fields plus the food module and the page number.
        // Only the page number differs between calls.
        String url = "https://203.0.113.10:8693/v3/article/articleList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", "food");
        params.put("page", page + "");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Spinner and guard are reset first, so they are cleared whatever the response
                // holds.
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        List<Common> temp = Common.getList(data.getJSONArray("list"));
                        switch (action) {
                            case REFRESH:
                                // Refresh swaps in the new page as the whole list and restores the
                                // footer's spinner and original text, undoing any end-of-list
                                // state.
                                mlist = temp;
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText(mFooterNoticeText);
                                break;
                            case LOAD_MORE:
                                // An empty page on load more means the end was reached. The footer
                                // spinner is hidden and the end message shown, while mCurrentPage
                                // stays on the empty page.
                                if (temp.size() != 0) {
                                    mlist.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        // Runs for both actions, because after a refresh mlist is a different list
                        // from the one the adapter was built with.
                        adapter.setData(mlist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Undo the increment made in loadMore so the same page is requested again next
                    // time.
                    if (action == LOAD_MORE) {
                        mCurrentPage--;
                    }
                    // The failure toast is shown only to logged-in users.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(DietLibraryActivity.this, DietLibraryActivity.this.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure always shows the network toast and rolls back load-more
                // paging, just like a server-side failure.
                Toast.makeText(DietLibraryActivity.this, DietLibraryActivity.this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a COMMENT result from the article screen reloads from page 1. Other results leave
        // the list as it is.
        if (requestCode == DIETLIBRARY && resultCode == WebResultActivity.COMMENT) {
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    isLoading = true;
                    mCurrentPage = 1;
                    getDietInfo(REFRESH, 1);
                    mSwipeRefresh.setRefreshing(true);
                }
            });
        }
    }
}
