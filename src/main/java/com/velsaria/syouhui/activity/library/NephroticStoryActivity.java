/*
 * Shows a paged list of "renal" module articles under a header whose contributes row opens an
 * article chosen by the server. findViews inflates the header and footer once, initialization
 * attaches them and binds the adapter to mlist, and doMoreInOnCreate posts the first REFRESH
 * request. getNephroticStoryInfo sends the request through Volley; on success it replaces or
 * appends list rows, then reads a "header" object that sets the contributes row's visibility and
 * the module and module_id it opens. mCurrentPage and isLoading are shared by pull-to-refresh,
 * load-more, the retry button and a return from an article with the COMMENT result.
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
import com.velsaria.syouhui.bean.Contribute;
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

public class NephroticStoryActivity extends BaseActivity {
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView NephroticStoryList;
    private CommonDateAdapter adapter;
    private View mHeader;
    private View mFooterView;
    private View listEmptyView;
    private TextView mFooterNotice;
    /**
     * Original footer text, restored on REFRESH after a LOAD_MORE replaced it with the end-of-list
     * notice.
     */
    private CharSequence mFooterNoticeText;

    /**
     * Values for the action argument of getNephroticStoryInfo; the response callback switches on
     * them.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Request code used both for list articles and for the contributes row; onActivityResult
     * matches it.
     */
    private static final int NEPHROTICSTORY=105;
    /**
     * Page number sent as "page", starting at 1; load-more raises it and both failure paths lower
     * it again.
     */
    private int mCurrentPage = 1;
    /**
     * Checked by load-more and pull-to-refresh; both Volley callbacks set it back to false.
     */
    private boolean isLoading = false;
    private LinearLayout mContributes;
    List<Contribute> contributeList;

    private TextView mName;
    private TextView mIntroduce;
    private ImageView mIcon;
    private Button mRetryButton;
    private List<Common> mlist;
    /**
     * module and module_id are copied from the response's "header" object on each successful load
     * and passed to the article screen when the contributes row is tapped.
     */
    String module;
    int module_id;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_nephrotic_story);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        NephroticStoryList = (LoadMoreListView) findViewById(R.id.Nephrotic_story_list);
        // The null checks keep a repeated findViews from inflating a second header or footer.
        if (mHeader == null) {
            mHeader = LayoutInflater.from(this).inflate(R.layout.medcine_frontier_item, null);
            mContributes = (LinearLayout) mHeader.findViewById(R.id.ll_contributes);
            mName = (TextView) mHeader.findViewById(R.id.tv_name);
            mIntroduce = (TextView) mHeader.findViewById(R.id.tv_introduce);
            mIcon = (ImageView) mHeader.findViewById(R.id.iv_icon);
        }
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterNoticeText = mFooterNotice.getText();
        }
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        contributeList = new ArrayList<>();
        mlist = new ArrayList<>();
        // Header and footer are added once and before setAdapter, so adapter row i sits at list
        // position i + 1.
        if (NephroticStoryList.getHeaderViewsCount() == 0) {

            NephroticStoryList.addHeaderView(mHeader);
        }
        if (NephroticStoryList.getFooterViewsCount() == 0) {
            NephroticStoryList.addFooterView(mFooterView);
            // Hidden until the first load-more shows it.
            mFooterView.setVisibility(View.GONE);
        }
        adapter = new CommonDateAdapter(this, mlist);
        NephroticStoryList.setAdapter(adapter);

    }

    @Override
    protected void bindEvent() {

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload is posted to the refresh view and reuses mCurrentPage as it stands.
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        getNephroticStoryInfo(REFRESH, mCurrentPage);
                        mSwipeRefresh.setRefreshing(true);
                    }
                });

            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NephroticStoryActivity.this.onBackPressed();
            }
        });

        NephroticStoryList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignores the trigger while a request runs, so repeated scrolling to the end
                // cannot skip a page; from page 1 this asks for page 2.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage += 1;
                    getNephroticStoryInfo(LOAD_MORE, mCurrentPage);

                }
            }
        });

        NephroticStoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a header the position arithmetic below would be off by one, so clicks
                // are ignored.
                if (NephroticStoryList.getHeaderViewsCount() == 0) {
                    return;
                }
                // Position 0 is the header and mlist.size() + 1 the footer; with 5 articles,
                // positions 1 to 5 map to mlist indexes 0 to 4.
                if (position == 0 || position == mlist.size() + 1) {
                    return;
                } else {
                    MobclickAgent.onEvent(NephroticStoryActivity.this,"25");
                    Intent intent = new Intent(NephroticStoryActivity.this, WebResultActivity.class);
                    Common common = mlist.get(position - 1);
                    // Rows always open with the fixed "renal" module, the same module requested
                    // from the server.
                    intent.putExtra("article_module", "renal");
                    intent.putExtra("article_id", common.getArticle_id());
                    startActivityForResult(intent,NEPHROTICSTORY);

                }
            }
        });

        // Opens whatever module and module_id the latest successful response's header named, also
        // under the request code that triggers a reload on COMMENT.
        mContributes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NephroticStoryActivity.this, WebResultActivity.class);
                intent.putExtra("article_module", module);
                intent.putExtra("article_id", module_id);
                startActivityForResult(intent,NEPHROTICSTORY);

            }
        });

    }


    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1, but only when no request is running.
                if (!isLoading) {
                    mCurrentPage = 1;
                    getNephroticStoryInfo(REFRESH, mCurrentPage);
                }
            }
        });
        // Initial load of page 1; setting isLoading first blocks load-more until the first
        // response arrives.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getNephroticStoryInfo(REFRESH, mCurrentPage);
                mSwipeRefresh.setRefreshing(true);
            }
        });
    }


    /**
     * Shows the introduction and the contributes row and hides the name line; later responses may
     * hide the row again through is_recommend.
     */
    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("肾友故事");
        mName.setVisibility(View.GONE);
        mIntroduce.setText("更有趣的活动,\n更多彩的生活!");
        mIntroduce.setVisibility(View.VISIBLE);
        mIcon.setImageResource(R.drawable.discover_story);
        mContributes.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the application's token, user id and session id with the page and module as POST
     * parameters and queues the request on the shared Volley queue; action decides in the callback
     * whether rows replace or extend mlist.
     */
    public void getNephroticStoryInfo(final int action, int page) {
        String url = "https://203.0.113.10:8693/v3/article/articleList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", "renal");
        params.put("page", page + "");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so any response, whether it succeeds or not, lets the next refresh
                // or load-more run.
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // "header" is read before "list", so a response without it throws before
                        // any rows are parsed, and the shown list, contributes row and module
                        // fields all stay as they were.
                        JSONObject header = data.getJSONObject("header");
                        List<Common> temp = Common.getList(data.getJSONArray("list"));
                        switch (action) {
                            case REFRESH://刷新 走这里
                                // REFRESH swaps in the new list and restores the footer's original
                                // text.
                                mlist = temp;
                                mFooterNotice.setText(mFooterNoticeText);
                                break;
                            case LOAD_MORE://加载更多 走这里
                                // An empty page marks the end: the end-of-list notice replaces the
                                // footer text and mlist keeps its rows.
                                if (temp.size() != 0) {
                                    mlist.addAll(temp);
                                } else {

                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;

                        }
                        // The adapter is given mlist in both cases because REFRESH replaced the
                        // list object it was built with.
                        adapter.setData(mlist);
                        int is_recommend = header.getInt("is_recommend");
                        // An is_recommend of 0 hides the contributes row; any other value shows
                        // it.
                        if (is_recommend == 0) {
                            mContributes.setVisibility(View.GONE);

                        } else {
                            mContributes.setVisibility(View.VISIBLE);

                        }
                        module = header.getString("module");
                        module_id = header.getInt("module_id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Undoes the increment from loadMore so the same page is requested again: a
                    // failed page 2 leaves mCurrentPage at 1, and the next load-more asks for 2.
                    if (action == LOAD_MORE) {
                        mCurrentPage -= 1;
                    }
                    // The failure toast is shown only to logged-in users.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(NephroticStoryActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures always toast, roll back a load-more page and reset the
                // loading state, like a rejected response.
                Toast.makeText(NephroticStoryActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                if (action == LOAD_MORE) {
                    mCurrentPage -= 1;
                }
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return with COMMENT, from either a list article or the contributes row, reloads;
        // the page goes back to 1 and the list is replaced.
        if (requestCode==NEPHROTICSTORY&& resultCode ==WebResultActivity.COMMENT){
            //刷新数据
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    isLoading = true;
                    mCurrentPage = 1;
                    getNephroticStoryInfo(REFRESH, 1);
                    mSwipeRefresh.setRefreshing(true);
                }
            });
        }
    }
}
