/*
 * An Android screen that lists the comments of one article and lets the user post a new comment or
 * reply to a tapped one. The article is identified by the "module" and "id" intent extras. Pages
 * of comments are fetched with Volley POST requests through getCommentInfo, which either replaces
 * the list (REFRESH) or appends to it (LOAD_MORE). The swipe-to-refresh gesture, the retry button,
 * the list's load-more callback and the success callbacks of both post methods all funnel into
 * getCommentInfo. They share mCurrentPage, isLoading and mlist, and the reply path also depends on
 * the comment field set by an item tap.
 */
package com.velsaria.syouhui.activity.library;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.velsaria.syouhui.adapter.ArticleCommentAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the adapter's OnAdapterOperateListener; of the action codes reported back, only 3
 * is handled, and it is paired with the delete-comment progress and result messages.
 */
public class CommentDetailsActivity extends BaseActivity implements OnAdapterOperateListener {

    /**
     * Action codes passed to getCommentInfo: REFRESH replaces mlist with the fetched page,
     * LOAD_MORE appends the fetched page to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    /**
     * Set by onBackPressed on every exit through back, with an empty Intent, so the caller gets
     * this code whatever happened on the screen.
     */
    public static final int RESULT_CODE = 232;

    private ImageView mStatusCompose;
    private EditText mEditReplyComment;
    private TextView mCancelEditReplyCommment;
    private TextView mComfirmEditReplyComment;
    /**
     * The reply and new-comment dialogs are inflated from the same layout but are separate
     * instances; the reply one sits at the bottom, the new-comment one in the center.
     */
    private Dialog mEditReplyCommentDialog;
    private EditText mEditComment;
    private TextView mCancelEditCommment;
    private TextView mComfirmEditComment;
    private Dialog mEditCommentDialog;


    private LoadMoreListView mListView;
    private ArticleCommentAdapter mAdapter;

    /**
     * Backing list for the adapter; a REFRESH response swaps in a new list object, and it is then
     * handed back to the adapter through setData.
     */
    private List<ArticleComment> mlist;

    private SwipeRefreshLayout mSwipeRefresh;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private View listEmptyView;
    private Button mRetryButton;

    /**
     * Page number of the most recent request, starting at 1; load-more increments it before
     * fetching, and posting a comment or reply resets it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Set while a fetch is in flight so the swipe and load-more callbacks do not start another;
     * both getCommentInfo callbacks clear it.
     */
    private boolean isLoading = false;
    String article_module;
    /**
     * Taken from the "id" extra, -1 when the extra is absent.
     */
    int article_id;
    private LinearLayout mSendComment;
    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * The footer's initial text, kept so a REFRESH can restore it after load-more replaced it with
     * the end-of-list notice.
     */
    private CharSequence mFooterDefaultNotice;
    /**
     * The comment last tapped in the list; the reply confirm button uses its id as the parent of
     * the reply.
     */
    ArticleComment comment;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;   //若不需要读取保存的状态，直接返回false
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comment_details);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {


        mStatusCompose = (ImageView) findViewById(R.id.status_compose);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView) findViewById(R.id.comment_list);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);

        View EditCommentView = LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view, null);
        mEditCommentDialog = DialogCreator.createNormalDialog(this, EditCommentView, DialogCreator.Position.CENTER);
        mCancelEditCommment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditComment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditComment = (EditText) mEditCommentDialog.findViewById(R.id.edit_comment);


        View EditReplyCommentView = LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view, null);
        mEditReplyCommentDialog = DialogCreator.createNormalDialog(this, EditReplyCommentView, DialogCreator.Position.BOTTOM);
        mCancelEditReplyCommment = (TextView) mEditReplyCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditReplyComment = (TextView) mEditReplyCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditReplyComment = (EditText) mEditReplyCommentDialog.findViewById(R.id.edit_comment);


        // The null check keeps a single footer instance if this method runs more than once.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);

            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterDefaultNotice = mFooterNotice.getText();
        }
        mSendComment = (LinearLayout) findViewById(R.id.ll_comment);

    }

    @Override
    protected void initialization() {
        initAppBar();
        Intent in = getIntent();
        article_module = in.getStringExtra("module");
        // Falls back to -1 when the launching Intent carries no "id".
        article_id = in.getIntExtra("id", -1);

        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        mlist = new ArrayList<ArticleComment>();
        mAdapter = new ArticleCommentAdapter(this, mlist, this);
        mListView.setAdapter(mAdapter);

        // Adds the footer only if the list has none, and hides it until a load-more starts.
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
        mStatusCompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditCommentDialog.show();
            }
        });

        mCancelEditCommment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditCommentDialog.dismiss();
            }
        });

        mComfirmEditComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CommentContent = mEditComment.getText().toString();
                // Worked example: a 4-character text only toasts, 5 to 500 characters are
                // submitted, 501 toasts again; length counts UTF-16 chars.
                if (CommentContent.length() < 5) {
                    showShortToast("不能少于5个字");
                } else if (CommentContent.length() > 500) {
                    showShortToast("不能大于500个字");
                } else {
                    // The progress dialog opened here is closed by fastDismissProgressDialog in
                    // both httpSubmitCommentContent callbacks.
                    showProgressDialog("正在提交中....，请稍候");
                    httpSubmitCommentContent(CommentContent, article_module, article_id);
                    mEditCommentDialog.dismiss();
                }
            }
        });


        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting the Runnable defers the spinner and the fetch until the view is
                // attached; the retry reuses the current mCurrentPage rather than resetting it.
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        getCommentInfo(REFRESH, mCurrentPage,article_module,article_id);
                        mSwipeRefresh.setRefreshing(true);
                    }
                });
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: after page 1 is shown, reaching the end sets isLoading, shows the
                // footer, makes mCurrentPage 2 and requests page 2.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage++;
                    getCommentInfo(LOAD_MORE, mCurrentPage,article_module,article_id);
                }

            }
        });

        // Shows or hides the compose button depending on the vertical swipe distance
        mListView.setOnTouchListener(new View.OnTouchListener() {
            // Kept as fields of the anonymous listener so the ACTION_DOWN position survives until
            // ACTION_UP.
            int oldY;
            int newY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        oldY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        newY = (int) event.getY();
                        // Worked example: down at y=300 and up at y=320 gives 20, under 50, so a
                        // visible button slides out; up at y=400 gives 100, so a hidden button
                        // slides in; exactly 50 changes nothing.
                        if ((newY - oldY) < 50 && mStatusCompose.getVisibility() == View.VISIBLE) {
                            mStatusCompose.setAnimation(AnimationUtils.loadAnimation(CommentDetailsActivity.this, R.anim.abc_slide_out_bottom));
                            mStatusCompose.setVisibility(View.GONE);
                        } else if ((newY - oldY) > 50 && mStatusCompose.getVisibility() == View.GONE) {
                            mStatusCompose.setAnimation(AnimationUtils.loadAnimation(CommentDetailsActivity.this, R.anim.abc_slide_in_bottom));
                            mStatusCompose.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        newY = (int) event.getY();
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles clicks.
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past mlist.size() belong to the footer row, which has no comment
                // behind it.
                if (position >= mlist.size()) {
                    return;
                }
                 // Stored in the field so the reply confirm listener knows which comment is being
                 // answered.
                 comment = mlist.get(position);
                mEditReplyComment.setHint("回复："+comment.getComment_user());
                mEditReplyCommentDialog.show();
            }
        });
        mComfirmEditReplyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditReplyComment.getText().toString();
                // The reply text is sent without the 5 to 500 character check used for new
                // comments, and the stored comment's id becomes the "parent" parameter.
                httpSubmitReplayCommentContent(content,article_module,article_id,comment.getComment_id());
                mEditReplyCommentDialog.dismiss();
            }
        });
        mCancelEditReplyCommment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditReplyCommentDialog.dismiss();
            }
        });
    }

    /**
     * Posts to the same endpoint as httpSubmitCommentContent with an extra "parent" field holding
     * the replied-to comment id. On success it reloads page 1 of the list; on failure or network
     * error it only shows a toast.
     */
    private void httpSubmitReplayCommentContent(String content, final String article_module, final int article_id, int comment_id) {
        String url = "https://203.0.113.10:8693/v3/article/commentArticle";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module + "");
        params.put("article_id", article_id + "");
        params.put("content", content + "");
        params.put("parent", comment_id + "");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            // Resetting to 1 makes the REFRESH reload the list from the first page
                            // so the new reply appears.
                            mCurrentPage = 1;
                            getCommentInfo(REFRESH, mCurrentPage,article_module,article_id);
                        } else {
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {

        // A swipe while a fetch is running does nothing; otherwise it restarts from page 1 with
        // REFRESH.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    mCurrentPage = 1;
                    getCommentInfo(REFRESH, mCurrentPage,article_module,article_id);
                }
            }
        });

        // Initial load: posted so setRefreshing takes effect after layout, and isLoading is set
        // first so swipe and load-more stay idle until the first response.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getCommentInfo(REFRESH, mCurrentPage,article_module,article_id);
                mSwipeRefresh.setRefreshing(true);

            }
        });
    }
    @Override
    public void onBegin(int action) {
        // Only action 3 opens a progress dialog; other actions pass through silently.
        switch (action) {
            case 3:
                showProgressDialog("正在删除，请稍候...");
                break;
        }
    }

    @Override
    public void onFinish(int action, int result, int postion, List<DrugsPlanDay> mlist) {

    }

    @Override
    public void onFinish(int result, int type) {
        // Builds the toast from the action's label plus a success suffix when result is 1 or a
        // failure suffix for any other value; types other than 3 get only the suffix.
        dismissProgressDialog();
        String content = "";
        switch (type) {
            case 3:
                content = "删除评论";
                break;

        }
        if (result == 1) {
            content += "成功";
        } else {
            content += "失败";
        }
        showShortToast(content);
    }

    /**
     * Requests one page of comments for the given module and article. Both callbacks first stop
     * the spinner and clear isLoading, so a failed or empty response still allows later fetches.
     * The action decides whether the parsed page replaces or extends mlist.
     */
    public void getCommentInfo(final int action, int page,final String module,final int article_id) {
        String url = "https://203.0.113.10:8693/v3/article/commentList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", module);
        params.put("article_id",  article_id + ""  );
        params.put("page", page + "");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mSwipeRefresh.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            List<ArticleComment> temp;
                            JSONObject data = responseResult.getData();
                            try {
                                // A JSONException while reading "list" is only logged, and the
                                // adapter is left as it was.
                                temp = ArticleComment.getList(data.getJSONArray("list"));
                                switch (action) {
                                    case REFRESH:
                                        // REFRESH also resets the footer to its default state
                                        // (progress visible, default text) and hides it, undoing
                                        // any end-of-list notice.
                                        mlist = temp;
                                        mProgressbar.setVisibility(View.VISIBLE);
                                        mFooterNotice.setText(mFooterDefaultNotice);
                                        mFooterView.setVisibility(View.GONE);
                                        break;
                                    case LOAD_MORE:
                                        // An empty LOAD_MORE page leaves the footer visible with
                                        // the progress bar hidden and the end-of-list text; a
                                        // non-empty page is appended and the footer stays visible.
                                        if (temp.size() != 0) {
                                            mlist.addAll(temp);
                                        } else {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("真的没有了，已经到底了");
                                        }
                                        break;
                                }
                                // Passes the possibly replaced list back to the adapter before
                                // notifying it.
                                mAdapter.setData(mlist);
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    private void httpSubmitCommentContent(String commentContent, final String article_module, final int article_id) {


        String url = "https://203.0.113.10:8693/v3/article/commentArticle";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module + "");
        params.put("article_id", article_id + "");
        params.put("content", commentContent + "");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the dialog opened by the confirm button before anything else, in
                        // both the success and the error paths.
                        fastDismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            mCurrentPage = 1;
                            // Reloads from page 1 so the new comment shows up in the list.
                            getCommentInfo(REFRESH, mCurrentPage,  article_module, article_id);
                        } else {
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Sets RESULT_CODE with an empty Intent before finishing, so the caller receives the result
     * when this screen closes.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        setResult(RESULT_CODE, data);
        finish();
        super.onBackPressed();
    }
}
