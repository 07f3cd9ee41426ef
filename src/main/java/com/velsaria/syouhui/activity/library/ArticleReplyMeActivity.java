/*
 * Shows the paged list of replies to the current user's comments. Page 1 loads on start, on
 * pull-to-refresh and on retry, and further pages are appended when the list reaches its end.
 * getReplyComment sends each request, and its callbacks either replace mReplyList (REFRESH) or
 * append to it (LOAD_MORE) before handing it to the adapter; they also show the empty view on
 * failure and hide it on success. isLoading and mCurrentPage are shared by every trigger, set
 * before a request and restored in the callbacks. When the screen is opened from a push
 * notification, initialization also clears the stored reply-notification state.
 */
package com.velsaria.syouhui.activity.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.search.WebResultActivity;
import com.velsaria.syouhui.adapter.ArticleReplyMeAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.ArtivleReply;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.PushSharePreference;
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

public class ArticleReplyMeActivity extends BaseActivity implements  View.OnClickListener{
    /**
     * Log tag for the request, response and error logging in getReplyComment.
     */
    public static final String TAG = "ReplyMeActivity";
    /**
     * Action codes captured by the getReplyComment callbacks; REFRESH replaces the list and
     * LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private View listEmptyView;
    private Button mRetryButton;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LoadMoreListView mListView;
    private ArticleReplyMeAdapter mAdapter;
    /**
     * Rows shown by mAdapter: replaced on refresh, grown in place on load-more, and used by the
     * click handler to spot the footer position.
     */
    private List<ArtivleReply> mReplyList;
    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * Footer text from the layout, kept so a refresh can restore it after the end-of-list notice.
     */
    private CharSequence mFooterNoticeText;
    /**
     * Page last requested; raised before a load-more and lowered again if that request fails.
     */
    private int mCurrentPage = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while a request is pending; the swipe and load-more listeners skip new requests while
     * it is set.
     */
    private boolean isLoading = false;
    /**
     * Preferences holding the unread reply-notification status and count.
     */
    private PushSharePreference pushSp;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_article_reply_me);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.reply_swipe_refresh_layout);
        mListView = (LoadMoreListView) findViewById(R.id.reply_me_list);
        // Inflated only once, so repeated calls keep using the same footer and its cached child
        // views.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterNoticeText = mFooterNotice.getText();
        }
    }

    @Override
    protected void initialization() {
        //通过通知栏跳转而来，清空通知消息
        pushSp = new PushSharePreference(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // isEmpty covers a missing extra, which reads as null. Only the exact value PushReceiver
        // resets the status to false and the count to 0, both written with one apply.
        if (!TextUtils.isEmpty(bundle.getString("PushReceiver")) && bundle.getString("PushReceiver").equals("PushReceiver")) {
            pushSp.putArticleMyReplyStatus(false).putArticleMyReplyNum(0).apply();
        }

        initAppBar();
        mReplyList = new ArrayList<>();
        mAdapter = new ArticleReplyMeAdapter(this, mReplyList);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);

        // The footer is added only once and stays hidden until a load-more starts.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }


    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header, rows map straight onto list indexes and the footer sits at
                // mReplyList.size(). With 5 replies, position 5 is the footer and the click is
                // ignored.
                if (position == mReplyList.size()) {
                    return;
                }
                // The item comes from the adapter attached to the list, and its module and id are
                // forwarded so the article screen loads the right article.
                ArtivleReply reply = (ArtivleReply) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(ArticleReplyMeActivity.this, WebResultActivity.class);
                intent.putExtra("article_id", reply.getArticle_id());
                intent.putExtra("article_module", reply.getArticle_module());
                startActivity(intent);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe while a request is pending sends nothing; that request's callback still
                // stops the spinner.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    getReplyComment(REFRESH, mCurrentPage);
                }
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Shows the footer spinner and moves to the next page only when no request is
                // pending, so one page is never fetched twice at once.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage++;
                    getReplyComment(LOAD_MORE, mCurrentPage);
                }

            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces a page 1 reload regardless of isLoading and starts the spinner by hand,
                // since no swipe started it.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        mCurrentPage = 1;
                        getReplyComment(REFRESH, mCurrentPage);
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers the first load until the view's message queue runs. mCurrentPage is still
        // 1 here, so page 1 is fetched.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getReplyComment(REFRESH, mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);

            }
        });
    }

    /**
     * init action bar
     */
    private void initAppBar(){
        // INVISIBLE hides the more icon but keeps its space in the bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("评论我的");
    }

    /**
     * Posts a form request for one page of replies. Session values are read from MyApplication at
     * call time, and page is sent as its decimal string. The action argument decides in the
     * callbacks whether the result replaces or extends the list.
     */
    private void getReplyComment(final int action,int page) {
        String url = "https://203.0.113.10:8693/v3/article/commentUserList";
        HashMap<String,String>params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        // log only non-sensitive request info
        LogUtils.d(TAG, "page=" + page);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);
                // Spinner and flag are reset first, so they clear even when the result fails or
                // the body does not parse.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult result = new ResponseResult(s);
                if(result.isReqSuccess()){
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject data = result.getData();
                    try{
                        // A missing or malformed list throws JSONException, which is only printed,
                        // leaving the list and adapter unchanged.
                        JSONArray array = data.getJSONArray("list");
                        List<ArtivleReply> mList = ArtivleReply.getList(array);
                        switch (action){
                            case REFRESH:
                                // Refresh swaps in the new list and resets the footer to hidden,
                                // spinning and showing its original text.
                                mReplyList = mList;
                                mFooterView.setVisibility(View.GONE);
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText(mFooterNoticeText);
                                break;
                            case LOAD_MORE:
                                // An empty page ends paging: the footer stays visible with its
                                // spinner hidden and the end notice shown.
                                if (mList.size() != 0){
                                    mReplyList.addAll(mList);
                                }else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        mAdapter.setData(mReplyList);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    // On a failed result the empty view with its retry button is shown and the
                    // error code is logged; the list itself is kept.
                    listEmptyView.setVisibility(View.VISIBLE);
                    LogUtils.w(TAG, result.getErrorCode() + "");
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listEmptyView.setVisibility(View.VISIBLE);
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                // Undoes the page increment from loadMore so a later scroll retries the same page.
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                    mFooterView.setVisibility(View.GONE);
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; other ids fall through without
        // action.
        switch (v.getId()) {
            case R.id.navigation_back:
                this.onBackPressed();
                break;
        }
    }


}
