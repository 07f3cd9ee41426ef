/*
 * Shows a paged list of comments for one activity and lets the user post new comments or reply to
 * a chosen comment. Each list request goes through getCommentInfo, which either replaces the list
 * (REFRESH) or appends a page (LOAD_MORE) based on mCurrentPage. Every request is guarded by the
 * shared isLoading flag, which the list callbacks clear. Submitting a comment or a reply posts to
 * the server and, on success, reloads from page 1. Leaving the screen returns the adapter's
 * current item count as "comment_count".
 */
package com.velsaria.syouhui.activity.library;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ActionCommentAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.ArticleComment;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to the adapter as its OnAdapterOperateListener, so adapter operations such as
 * deleting a comment report back through onBegin and onFinish.
 */
public class ActionCommentActivity extends BaseActivity implements OnAdapterOperateListener {

    public static final int RESULT_CODE = 232;
    /**
     * REFRESH and LOAD_MORE are the action codes passed to getCommentInfo, and they decide whether
     * the fetched page replaces the list or is appended to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private ImageView mStatusCompose;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;


    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private View listEmptyView;
    private Button mRetryButton;//重试按钮
    //底部视图
    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * The footer's text as it was inflated from the layout, kept so a refresh can restore it after
     * a load-more has replaced it with the end-of-list notice.
     */
    private CharSequence mFooterNoticeText;
    private LinearLayout mSendComment;
    //留言版
    private Dialog mEditCommentDialog;
    private TextView mCancelEditCommment;
    private TextView mComfirmEditComment;
    private EditText mEditComment;
    //回复版
    private Dialog mEditReplyCommentDialog;
    private TextView mCancelEditReplyCommment;
    private TextView mComfirmEditReplyComment;
    private EditText mEditReplyComment;


    /**
     * The same list object is handed to the adapter at construction, but a refresh assigns a new
     * list here, so the adapter is always re-pointed with setData afterwards.
     */
    private List<ArticleComment> mlist;

    private ActionCommentAdapter mAdapter;

    /**
     * Load-more increments this before sending the request and decrements it again on failure, so
     * a failed page is fetched again on the next scroll; for example, if page 3 fails it drops
     * back to 2, and the next load-more asks for 3 again.
     */
    private int mCurrentPage = 1;//当前页数

    /**
     * Shared by pull-to-refresh and load-more so that only one of them starts a list request at a
     * time; only the callbacks in getCommentInfo set it back to false.
     */
    private boolean isLoading = false;
    /**
     * The comment the user last tapped, set by the item click listener and read when the reply is
     * confirmed.
     */
    ArticleComment comment;
    /**
     * Set from the launching intent in initialization; stays -1 when the extra is missing, and is
     * then sent as "-1".
     */
    int article_id = -1;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_action_comment);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        //悬浮按钮的位置
        mStatusCompose = (ImageView) findViewById(R.id.status_compose);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView) findViewById(R.id.comment_list);
        listEmptyView = findViewById(R.id.empty_view);
        // The retry button sits inside the empty view, so it is looked up from that view rather
        // than from the activity.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        //插入一条内容 中间的Dialog
        View EditCommentView = LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view, null);
        mEditCommentDialog = DialogCreator.createNormalDialog(this, EditCommentView, DialogCreator.Position.CENTER);
        mCancelEditCommment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditComment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditComment = (EditText) mEditCommentDialog.findViewById(R.id.edit_comment);
        //回复某人消息  底部的Dialog
        View EditReplyCommentView = LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view, null);
        mEditReplyCommentDialog = DialogCreator.createNormalDialog(this, EditReplyCommentView, DialogCreator.Position.BOTTOM);
        mCancelEditReplyCommment = (TextView) mEditReplyCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditReplyComment = (TextView) mEditReplyCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditReplyComment = (EditText) mEditReplyCommentDialog.findViewById(R.id.edit_comment);
        //底部视图
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterNoticeText = mFooterNotice.getText();
        }
        //添加评论的悬浮框
        mSendComment = (LinearLayout) findViewById(R.id.ll_comment);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // initialization reads views set in findViews, so it depends on findViews having run
        // first.
        article_id = getIntent().getIntExtra("action_id", -1);
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mlist = new ArrayList<>();
        // The activity is passed twice: once as the Context and once as the operation listener.
        mAdapter = new ActionCommentAdapter(this, mlist, this);
        mListView.setAdapter(mAdapter);
        // Adds the footer only if none is present, so it is never added twice, and starts it
        // hidden until a load-more begins.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("评论详情");
    }

    @Override
    protected void bindEvent() {
        //添加留言
        mStatusCompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditCommentDialog.show();
            }
        });
        //取消留言
        mCancelEditCommment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditCommentDialog.dismiss();
            }
        });
        //添加留言
        mComfirmEditComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String CommentContent = mEditComment.getText().toString();
                // Accepts 5 to 500 characters inclusive: 4 characters are rejected as too short, 5
                // and 500 are sent, and 501 is rejected as too long.
                if (CommentContent.length() < 5) {
                    showShortToast("不能少于5个字");
                } else {
                    if (CommentContent.length() > 500) {
                        showShortToast("不能大于500个字");
                    } else {
                        // The progress dialog shown here is closed by fastDismissProgressDialog in
                        // both callbacks of httpSubmitCommentContent.
                        showProgressDialog("正在提交中....，请稍候");
                        //访问提交评论的接口
                        httpSubmitCommentContent(CommentContent, article_id);
                        // The dialog closes as soon as the request is queued, without waiting for
                        // the server reply.
                        mEditCommentDialog.dismiss();
                    }
                }
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted to the refresh view so the spinner is set on the UI thread after layout;
                // the page is reset to 1 so the reload replaces the list.
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        mCurrentPage = 1;
                        getCommentInfo(REFRESH, mCurrentPage, article_id);
                        mSwipeRefresh.setRefreshing(true);
                    }
                });
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips the scroll if a refresh or another load-more is still running, so a page
                // number is never requested twice at once.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage++;
                    getCommentInfo(LOAD_MORE, mCurrentPage, article_id);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer row sits at index mlist.size(), so a tap on it is ignored rather than
                // reading past the end of the list.
                if (position != mlist.size()) {
                    comment = mlist.get(position);
                    mEditReplyComment.setHint("回复：" + comment.getComment_user());
                    mEditReplyCommentDialog.show();
                }
            }
        });
        mComfirmEditReplyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = mEditReplyComment.getText().toString();
                // Replies go to the comment saved by the last item click, whose id is sent as the
                // parent.
                httpSubmitReplayCommentContent(content, article_id, comment.getComment_id());
                mEditReplyCommentDialog.dismiss();

            }
        });
        mCancelEditReplyCommment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditReplyCommentDialog.dismiss();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the pull if a load is already in flight; the spinner is then still
                // cleared when that earlier request's callback runs.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    getCommentInfo(REFRESH, mCurrentPage, article_id);
                }
            }
        });
        // Runs the first load after the view is laid out so the refresh spinner can be shown;
        // mCurrentPage is still 1 here.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getCommentInfo(REFRESH, mCurrentPage, article_id);
                mSwipeRefresh.setRefreshing(true);
            }
        });
    }

    /**
     * @param content     回复的内容
     * @param article_id  文章id 或者Paln_id
     * @param comment_id  要回复的评论的id
     */
    private void httpSubmitReplayCommentContent(String content, final int article_id, int comment_id) {
        // Uses the same endpoint as a new comment; the "parent" parameter is what makes the post a
        // reply.
        String url = "https://203.0.113.1:8693/v4/activities/commentActivities";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        // Numbers are turned into strings with + "" because the request takes a String-to-String
        // map.
        params.put("app_token", MyApplication.getInstance().getAppToken() + "");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        //活动id
        params.put("activities_id", article_id + "");
        //	评论的内容
        params.put("content", content);
        // 回复评论的id  回复哪条评论就填写哪条
        params.put("parent", comment_id + "");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // On success the whole list is reloaded from page 1 so the new reply appears, and
                // any extra pages loaded earlier are dropped.
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    mCurrentPage = 1;
                    getCommentInfo(REFRESH, mCurrentPage, article_id);
                } else {
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    // 传递消息的接口
    @Override
    public void onBegin(int action) {
        // Only action code 3 shows a progress dialog; any other code does nothing here.
        switch (action) {
            //动作的删除
            case 3:
                showProgressDialog("正在删除，请稍候...");
                break;
        }
    }

    @Override
    public void onFinish(int result, int type) {
        // The toast text is built from the type label plus a success or failure suffix; for any
        // type other than 3 the label stays empty, so only the suffix is shown.
        dismissProgressDialog();
        String content = "";
        switch (type) {
            case 3:
                content = "删除评论";
                break;
        }
        // Only a result of exactly 1 counts as success; every other value, including 0 and
        // negatives, is reported as failure.
        if (result == 1) {
            content += "成功";
        } else {
            content += "失败";
        }
        showShortToast(content);
    }

    @Override
    public void onFinish(int result, int type, int postion, List<DrugsPlanDay> mlist) {

    }

    /**
     * Requests one page of comments for the given activity; the callback applies it according to
     * action and resets the loading state and spinner on every response or error.
     */
    public void getCommentInfo(final int action, int page, final int article_id) {
        String url = "https://203.0.113.1:8693/v4/activities/commentList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", MyApplication.getInstance().getAppToken() + "");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        //活动id
        params.put("activities_id", article_id + "");
        params.put("page", page + "");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner and loading flag are cleared before the result is checked, so a
                // failed or unparsable response still unlocks later loads.
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        JSONArray list = data.getJSONArray("list");
                        List<ArticleComment> temp = ArticleComment.getList(list);
                        switch (action) {
                            case REFRESH:
                                // A refresh replaces the list outright and resets the footer to
                                // its hidden, original state, undoing any end-of-list notice from
                                // an earlier load-more.
                                mlist = temp;
                                mFooterView.setVisibility(View.GONE);
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText(mFooterNoticeText);
                                break;
                            case LOAD_MORE:
                                // An empty page on load-more means there is nothing further to
                                // show, so the list is left as it is and the footer switches from
                                // the progress bar to the end notice.
                                if (temp.size() != 0) {
                                    mlist.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        // Called for both actions because a refresh has just assigned a new list
                        // object that the adapter does not yet hold.
                        mAdapter.setData(mlist);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Rolls back the increment made by load-more so the same page is requested
                    // next time; a refresh always uses page 1 and needs no rollback.
                    if (action == LOAD_MORE) {
                        mCurrentPage--;
                    }
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The network error path applies the same page rollback as the server-failure path
                // and also clears the spinner and loading flag.
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
                showShortToast(getString(R.string.network_error));
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Posts a new top-level comment; the same parameters as a reply are sent except "parent".
     */
    private void httpSubmitCommentContent(final String commentContent, final int article_id) {
        String url = "https://203.0.113.1:8693/v4/activities/commentActivities";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", MyApplication.getInstance().getAppToken() + "");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        //活动id
        params.put("activities_id", article_id + "");
        //	评论的内容
        params.put("content", commentContent );

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog from the confirm button is closed first, whatever the
                // outcome.
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                // On success the list is reloaded from page 1 so the new comment shows, in
                // whatever order the server returns the list.
                if (responseResult.isReqSuccess()) {
                    mCurrentPage = 1;
                    getCommentInfo(REFRESH, mCurrentPage, article_id);
                } else {
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                fastDismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    // 返回键交给onBackPressed处理，以便带回评论数
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back key press is handled, so holding the key does not call
        // onBackPressed again for each repeat.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The returned count is the adapter's count, so it reflects the comments loaded on this
        // screen rather than a total taken from the server.
        Intent data = new Intent();
         //总的条目数
        data.putExtra("comment_count",mAdapter.getCount());
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }
}
