/*
 * Shows one article in a WebView, with its comment list, a like toggle, a favourite toggle, font
 * sizing and a share sheet. The module and id come from the launching Intent. getArticleInfo and
 * getCommentInfo post Volley requests, and their callbacks fill the header views, the flag fields
 * and the adapter's list. Each successful comment fetch also re-requests the article info, so
 * counts and flags are redrawn after every comment change. The like and favourite handlers flip
 * their boolean before posting, and each request callback flips it back if the server call fails.
 */
package com.velsaria.syouhui.activity.search;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.library.CommentDetailsActivity;
import com.velsaria.syouhui.adapter.ArticleCommentAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Article;
import com.velsaria.syouhui.bean.ArticleComment;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the adapter's operate listener: ArticleCommentAdapter reports operations on a
 * comment row back through onBegin and onFinish.
 */
public class WebResultActivity extends BaseActivity implements View.OnClickListener, OnAdapterOperateListener {

    /**
     * Used twice: as the request code when opening CommentDetailsActivity, and as the result code
     * that onBackPressed hands back to whatever started this screen.
     */
    public static final int COMMENT = 100;
    private ArticleCommentAdapter adapter;
    private AppSharePreference appSp;
    private Object articleCommentInfo;
    /**
     * These article fields stay null until a getArticleInfo response parses successfully, so a
     * share tapped before then passes null summary, title and URL to the share helpers.
     */
    String article_content;
    String article_img;
    String article_title;
    String article_summary;
    /**
     * Falls back to -1 when the Intent carries no "article_id" extra; that -1 is then sent as the
     * article_id parameter of every request.
     */
    int article_id;
    String article_module;
    String share_url;
    String star_num;
    private ImageView mAppBarBack;
    private ImageView mAppBarShare;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView mFontAdd;
    private ImageView mFontSub;
    private View mFooterView;
    private View mHeaderView;
    /**
     * Replaced wholesale by each getCommentInfo response. The item-click handler indexes into
     * whichever list is current, so it stays in step with what the adapter was last given.
     */
    private List<ArticleComment> mCommentList;
    private InnerListView mListView;
    private LinearLayout mSendComment;
    private ImageView mPic;
    private TextView mAuthor;
    private TextView mTitle;
    private TextView mName;
    private TextView mLike;
    private ImageView mAppBarCollection;
    String mAuthorName;
    private ImageView status_like;
    private FrameLayout mCommentDetails;
    private Dialog mEditCommentDialog;
    private Dialog mEditReplyCommentDialog;
    private TextView mCancelEditCommment;
    private TextView mComfirmEditComment;
    private EditText mEditComment;
    private TextView mCommentNum;
    private EditText mEditReplyComment;
    private TextView mCancelEditReplyCommment;
    private TextView mComfirmEditReplyComment;
    private TextView mContent;
    private Button mFontSizeAdd;
    private Button mFontSizeSub;
    private Article mArticle;
    private String title = null;
    /**
     * Holds the "collect_id" returned by a successful collect request; stays -1 until then.
     */
    int collectionId = -1;
    /**
     * collection and likeStatus mirror the server's favourite and like flags. Tap handlers flip
     * them before the request returns, and the failure paths restore the previous value.
     */
    boolean collection;
    boolean likeStatus;
    private Dialog mShareDialog;
    private LinearLayout llShareToWX;
    private LinearLayout llShareToWXFriend;
    private LinearLayout llShareToQQ;
    private Button mCancel;
    private WXShare wechar;
    private QQShares qqShares;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web_result);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarCollection = (ImageView) findViewById(R.id.navigation_more_colletion);
        mAppBarShare = (ImageView) findViewById(R.id.navigation_more_share);
        webView = (WebView) findViewById(R.id.web_result);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        mFontAdd = (ImageView) findViewById(R.id.iv_font_add);
        mFontSub = (ImageView) findViewById(R.id.iv_font_sub);
        mListView = (InnerListView) findViewById(R.id.article_comment_detail_list);
        mTitle = (TextView) findViewById(R.id.tv_article_title);
        mAuthor = (TextView) findViewById(R.id.tv_author);
        mPic = (ImageView) findViewById(R.id.iv_icon);
        mLike = (TextView) findViewById(R.id.tv_like);
        mName = (TextView) findViewById(R.id.tv_name);
        status_like = (ImageView) findViewById(R.id.status_like);


        // The share sheet is inflated once here, and its buttons are looked up through the dialog,
        // so bindEvent can attach listeners to them later.
        View ShareView = LayoutInflater.from(this).inflate(R.layout.dialog_money_ball_share, null);
        mShareDialog = DialogCreator.createNormalDialog(this, ShareView, DialogCreator.Position.BOTTOM);
        llShareToWX = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx);
        llShareToWXFriend = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx_friend);
        llShareToQQ = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx_qq);
        mCancel = (Button) mShareDialog.findViewById(R.id.btn_cancel);

        View EditCommentView = LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view, null);
        mEditCommentDialog = DialogCreator.createNormalDialog(this, EditCommentView, DialogCreator.Position.BOTTOM);
        mCancelEditCommment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditComment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditComment = (EditText) mEditCommentDialog.findViewById(R.id.edit_comment);

        // The reply dialog inflates the same layout as the comment dialog, but from a separate
        // inflation, so its ids resolve to a distinct EditText and buttons.
        View EditReplyCommentView = LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view, null);
        mEditReplyCommentDialog = DialogCreator.createNormalDialog(this, EditReplyCommentView, DialogCreator.Position.BOTTOM);
        mCancelEditReplyCommment = (TextView) mEditReplyCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditReplyComment = (TextView) mEditReplyCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditReplyComment = (EditText) mEditReplyCommentDialog.findViewById(R.id.edit_comment);
        // The header is inflated only while it is null, so a repeated call reuses the same header
        // view and the same content TextView.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_web_result_header, null);
            mContent = (TextView) mHeaderView.findViewById(R.id.group_content);
        }
        mSendComment = (LinearLayout) findViewById(R.id.ll_comment);
        mCommentNum = (TextView) findViewById(R.id.tv_comment_num);
        mCommentDetails = (FrameLayout) findViewById(R.id.fl_comment_details);


    }

    @Override
    protected void initialization() {
        //设置排版
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //将头部view 添加到listview
        if (mListView.getHeaderViewsCount() == 0) {
            // Because of the header-count guard, a repeated initialization does not stack a second
            // header; the list's item positions stay offset by exactly one header.
            mListView.addHeaderView(mHeaderView);
        }
        // The list must exist before the adapter is built below, because the adapter is
        // constructed with this same reference.
        mCommentList = new ArrayList<>();
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        appSp = new AppSharePreference(this);
        Intent in = getIntent();

        article_module = in.getStringExtra("article_module");
        article_id = in.getIntExtra("article_id", -1);
        // The article request and the comment request are sent together, and nothing fixes which
        // response arrives first. A successful comment response also triggers a second article
        // fetch.
        getArticleInfo(article_module, article_id);
        getCommentInfo(article_module, article_id);
        // Passing this as the operate listener routes the adapter's per-row operations to onBegin
        // and onFinish further down.
        adapter = new ArticleCommentAdapter(WebResultActivity.this, mCommentList,this);

        mListView.setAdapter(adapter);
    }


    @Override
    protected void bindEvent() {
        mAppBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share sheet only opens when isLogin returns true; otherwise the tap does
                // nothing here.
                if (AuthLogin.getInstance().isLogin(WebResultActivity.this)) {
                    mShareDialog.show();
                }
            }
        });

        mCommentDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                如果登录，则进行查看评论
                 */
                if (AuthLogin.getInstance().isLogin(WebResultActivity.this)) {
                    Intent in = new Intent(WebResultActivity.this, CommentDetailsActivity.class);
                    in.putExtra("module", article_module);
                    in.putExtra("id", article_id);
                    // Started for a result so that onActivityResult can reload the comment list
                    // when the details screen returns CommentDetailsActivity.RESULT_CODE.
                    startActivityForResult(in, COMMENT);

                }
            }
        });

        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(WebResultActivity.this)) {
                    mEditCommentDialog.show();

                }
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
                // The length check is inclusive at both ends: 5 to 500 characters pass. For
                // example, a 4-character text shows the minimum-length toast and keeps the dialog
                // open.
                String CommentContent = mEditComment.getText().toString();
                if (CommentContent.length() < 5) {
                    showShortToast("不能少于5个字");
                } else if (CommentContent.length() > 500) {
                    showShortToast("不能大于500个字");
                } else {
                    showProgressDialog("正在提交中....，请稍候");


                    // The dialog closes at once, but the text is left in place. The progress
                    // dialog shown above is closed in both callbacks of httpSubmitCommentContent.
                    httpSubmitCommentContent(CommentContent, article_module, article_id);
                    mEditCommentDialog.dismiss();
                }
            }
        });


        mFontAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fontSize is kept within 1..5, and each step maps to one WebSettings.TextSize
                // from SMALLEST to LARGEST. From 5, a tap makes it 6, which is clamped back to 5,
                // so LARGEST is applied again. This reads settings, which is set in
                // doMoreInOnCreate, so that must run before any tap.
                fontSize++;
                if (fontSize > 5) {
                    fontSize = 5;
                }
                switch (fontSize) {
                    case 1:
                        settings.setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    case 2:
                        settings.setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case 3:
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 4:
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 5:
                        settings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                }

            }
        });

        mFontSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror of the add handler. From 1, a tap gives 0, which is clamped to 1, so
                // SMALLEST is applied again.
                fontSize--;
                if (fontSize < 1) {
                    fontSize = 1;
                }
                switch (fontSize) {
                    case 1:
                        settings.setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    case 2:
                        settings.setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case 3:
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 4:
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 5:
                        settings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                }
            }
        });

        status_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(WebResultActivity.this)) {
                    // The flag flips before the request is sent. Type 1 asks to like and type 2
                    // asks to undo, and putLikeStatusInfo restores the flag if the request fails.
                    if (!likeStatus) {
                        likeStatus = true;
                        putLikeStatusInfo(article_module, article_id, 1);
                    } else {
                        likeStatus = false;
                        putLikeStatusInfo(article_module, article_id, 2);
                    }
                }

            }
        });
        mAppBarCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(WebResultActivity.this)) {
                    // Flips the favourite flag first, then calls either the collect request or the
                    // delete-collect request. Each of those resets the flag in its failure paths.
                    if (!collection) {
                        collection = true;
                        putColletionInfo(article_module, article_id);
                    } else {
                        collection = false;
                        putCancleColletionInfo(article_module, article_id);
                    }
                }

            }
        });


        llShareToWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records share state in preferences and counts a MobclickAgent event before
                // handing off. It passes 0 with the article title, whereas the next button passes
                // 1 with an empty title.
                mShareDialog.dismiss();
               /**
                 * 保存分享状态
                 */
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_article").apply();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon);
                wechar.init();
                wechar.share(article_summary, 0, share_url, thumb, article_title);
                MobclickAgent.onEvent(WebResultActivity.this, "26");
            }
        });
        llShareToWXFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareDialog.dismiss();
                /**
                 * 保存分享状态
                 */
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_article").apply();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon);
                wechar.init();
                // Differs from the button above only in the second argument (1) and in the empty
                // title string.
                wechar.share(article_summary, 1, share_url, thumb, "");
                MobclickAgent.onEvent(WebResultActivity.this, "26");
            }
        });
        llShareToQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareDialog.dismiss();
                // Unlike the two buttons above, this path sets only the status share state, not
                // putShareState, and it passes no thumbnail.
                qqShares.init();
                /**
                 * 保存分享状态
                 */

                appSp.putStatusShareState(true);
                appSp.putModify("share_article").apply();
                qqShares.share(article_summary, article_title, share_url, null, 0);

                MobclickAgent.onEvent(WebResultActivity.this, "26");
            }
        });


        mAppBarBack.setOnClickListener(this);
        // At 100 the bar is set GONE. Only an INVISIBLE bar is made visible again, so after a
        // first full load the progress values are still written while the bar stays hidden.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count the header. Position 0 is the header, position n is comment
                // n-1, and position size()+1 (one past the last comment) is ignored. For example,
                // with 3 comments a tap at position 2 opens a reply to mCommentList.get(1).
                if (mListView.getHeaderViewsCount() == 0) {
                    return;
                } else {
                    if (position == 0 || position == mCommentList.size() + 1) {
                        return;
                    } else {
                        comment = mCommentList.get(position - 1);
                        mEditReplyComment.setHint("回复：" + comment.getComment_user());
                        mEditReplyCommentDialog.show();
                    }
                }


            }
        });
        mComfirmEditReplyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the comment chosen by the last item click. The reply text is sent
                // without the 5..500 length check used for top-level comments.
                String content = mEditReplyComment.getText().toString();
                Log.d("cccc", "" + content + "----" + comment.getComment_id() + "-----" + comment.getComment_user_id());
                httpSubmitReplayCommentContent(content, article_module, article_id, comment.getComment_id());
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
     * The comment being replied to; it is set by the list item click just before the reply dialog
     * opens.
     */
    ArticleComment comment;

    /**
     * Posts to the same endpoint as a top-level comment, with an extra "parent" id. Success
     * reloads the comment list; any failure only shows a toast, and no progress dialog is
     * involved.
     */
    private void httpSubmitReplayCommentContent(String content, final String article_module, final int article_id, int id) {
        String url = "https://203.0.113.10:8693/v3/article/commentArticle";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module + "");
        params.put("article_id", article_id + "");
        params.put("content", content + "");
        // The parent comment's id, taken from the ArticleComment picked in the list; it is what
        // distinguishes a reply from a top-level comment.
        params.put("parent", id + "");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // Reloading comments also triggers getArticleInfo, so the comment counter in
                    // the header is refreshed as well.
                    getCommentInfo(article_module, article_id);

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

    /**
     * Sends a top-level comment. Every path through the response closes the progress dialog opened
     * by the confirm button.
     */
    private void httpSubmitCommentContent(String commentContent, final String article_module, final int article_id) {
        String url = "https://203.0.113.10:8693/v3/article/commentArticle";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module + "");
        params.put("article_id", article_id + "");
        params.put("content", commentContent + "");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so an unsuccessful result still leaves no progress
                // dialog on screen.
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    getCommentInfo(article_module, article_id);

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
     * 喜欢
     *
     * @param type
     */

    private void putLikeStatusInfo(String article_module, int article_id, final int type) {

        // Sets or clears the like. Type 1 likes and type 2 unlikes; the response's "star_num"
        // drives the count label, and its colour too on the unlike path.
        String url = "https://203.0.113.10:8693/v3/article/setArticleStar";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module + "");
        params.put("article_id", article_id + "");
        params.put("type", type + "");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // On a successful like, the icon changes before star_num is parsed. If that
                    // key is missing, the icon shows liked while the count text keeps its old
                    // value.
                    if (type == 1) {
                        showShortToast("点赞成功");
                        status_like.setImageResource(R.drawable.article_presspraise);
                        try {
                            mLike.setText(data.getInt("star_num") + "赞");
                            mLike.setTextColor(getResources().getColor(R.color.green_color));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // After an unlike, the colour is grey when the new count is 0 and green
                        // otherwise. For example, if star_num is 3 after undoing, the label shows
                        // 3 in green.
                        mLike.setTextColor(getResources().getColor(R.color.gery));
                        try {
                            mLike.setText(data.getInt("star_num") + "赞");
                            if (data.getInt("star_num") == 0) {
                                mLike.setTextColor(getResources().getColor(R.color.gery));
                            } else {
                                mLike.setTextColor(getResources().getColor(R.color.green_color));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showShortToast("取消点赞");
                        status_like.setImageResource(R.drawable.article_nopraise);
                    }
                } else {
                    // Rolls the optimistic flip back. A failed like (type 1) resets likeStatus to
                    // false, and a failed unlike (type 2) resets it to true.
                    likeStatus = type == 2;
                    showShortToast(getString(R.string.load_failed));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                likeStatus = type == 2;
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * Removes the favourite. A failed response or a network error sets collection back to true,
     * because the tap handler had already cleared it.
     */
    private void putCancleColletionInfo(String article_module, int article_id) {
        String url = "https://203.0.113.10:8693/v3/article/delCollect";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module + "");
        params.put("article_id", article_id + "");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    showShortToast("取消收藏");
                    mAppBarCollection.setImageResource(R.drawable.web_result_collect);

                } else {
                    // Restores the flag that the tap handler cleared, so the next tap tries to
                    // remove the favourite again.
                    collection = true;
                    showShortToast(getString(R.string.load_failed));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                collection = true;
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * Adds the favourite. On success it stores collect_id, and on any failure it resets collection
     * to false.
     */
    private void putColletionInfo(final String article_module, final int article_id) {
        String url = "https://203.0.113.10:8693/v3/article/collectArticle";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module);
        params.put("article_id", article_id + "");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // If collect_id is missing, collectionId keeps its previous value, while
                        // the toast and the icon change still go ahead.
                        collectionId = data.getInt("collect_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showShortToast("收藏成功");
                    mAppBarCollection.setImageResource(R.drawable.web_result_presscollect);
                } else {
                    collection = false;
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                collection = false;
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);


    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Always reports that no state was restored from the bundle.
        return false;
    }

    WebSettings settings;
    /**
     * Runs from 1 (SMALLEST) to 5 (LARGEST); it starts at 1 until doMoreInOnCreate reads the
     * WebView's current text size.
     */
    int fontSize = 1;

    @Override
    protected void doMoreInOnCreate() {
        //得到设置属性
        settings = webView.getSettings();

        //支持缩放
        settings.setSupportZoom(true);
        // Syncs fontSize with the WebView's current TextSize so that the first +/- step moves from
        // the real size. If the size matches none of the five values, fontSize stays 1.
        if (settings.getTextSize() == WebSettings.TextSize.SMALLEST) {
            fontSize = 1;
        } else if (settings.getTextSize() == WebSettings.TextSize.SMALLER) {
            fontSize = 2;
        } else if (settings.getTextSize() == WebSettings.TextSize.NORMAL) {
            fontSize = 3;
        } else if (settings.getTextSize() == WebSettings.TextSize.LARGER) {
            fontSize = 4;
        } else if (settings.getTextSize() == WebSettings.TextSize.LARGEST) {
            fontSize = 5;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here; the other views have their own anonymous listeners.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Fills the text fields, flags, icons and WebView from one response. Any JSONException ends
     * the try block at the failing key, so the later fields and views are left as they were.
     */
    public void getArticleInfo(String article_module, int article_id) {
        String url = "https://203.0.113.10:8693/v3/article/getArticleInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module);
        params.put("article_id", article_id + "");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        article_title = data.getString("article_title");
                        article_content = data.getString("article_content");
                        share_url = data.getString("share_url");
                        article_summary = data.getString("article_summary");
                        article_img = data.getString("article_img");
                        star_num = data.getString("star_num");
                        mAuthorName = data.getString("article_author");

                        Log.d("cccc", "" + article_content);
                        // Only values 0 and 1 of is_collect are handled; any other value leaves
                        // collection and the icon unchanged. For is_star, any non-zero value
                        // counts as liked.
                        int is_collect = data.getInt("is_collect");
                        int is_star = data.getInt("is_star");
                        int comment_num = data.getInt("comment_num");
                        mCommentNum.setText(comment_num + "");
                        if (is_collect == 0) {
                            collection = false;
                            mAppBarCollection.setImageResource(R.drawable.web_result_collect);
                        } else if (is_collect == 1) {
                            collection = true;
                            mAppBarCollection.setImageResource(R.drawable.web_result_presscollect);
                        }
                        if (is_star == 0) {
                            likeStatus = false;
                            status_like.setImageResource(R.drawable.article_nopraise);
                            mLike.setTextColor(getResources().getColor(R.color.gery));
                        } else {
                            likeStatus = true;
                            status_like.setImageResource(R.drawable.article_presspraise);
                            mLike.setTextColor(getResources().getColor(R.color.green_color));
                        }
                        // An empty or null author name blanks the author text and hides mName.
                        if (mAuthorName == null || mAuthorName.length() == 0) {
                            mAuthor.setText("");
                            mName.setVisibility(View.GONE);
                        } else {
                            mAuthor.setText(mAuthorName + "");
                            mName.setVisibility(View.VISIBLE);

                        }
                        // The HTML is loaded with a null base URL, so relative links and images in
                        // article_content have no base to resolve against.
                        webView.loadDataWithBaseURL(null, article_content, "text/html", "UTF-8", null);
                        mTitle.setText(article_title);
                        Glide.with(getApplicationContext()).load(article_img).into(mPic);
                        mLike.setText(star_num + "赞");
                        // A count of "0" overrides the green colour set by a non-zero is_star, so
                        // a zero count is always shown grey.
                        if (star_num.equals("0")) {
                            mLike.setTextColor(getResources().getColor(R.color.gery));
                        }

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
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Requests only page "1" of the comment list. On success it replaces the adapter data and then
     * calls getArticleInfo again.
     */
    public void getCommentInfo(final String article_module, final int article_id) {
        String url = "https://203.0.113.10:8693/v3/article/commentList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("module", article_module);
        params.put("article_id", article_id + "");
        // Fixed at the first page; there is no paging request anywhere in this screen.
        params.put("page", "1");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // The parsed list replaces the field, and the same reference is passed to
                        // the adapter, so the item-click index lookup and the adapter rows match.
                        mCommentList = ArticleComment.getList(data.getJSONArray("list"));
                        adapter.setData(mCommentList);
                        adapter.notifyDataSetChanged();
                        // Chains an article reload after every successful comment fetch, so like,
                        // favourite and comment counts are redrawn together.
                        getArticleInfo(article_module, article_id);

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
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
    @Override
    public void onBegin(int action) {
        // Only action 3, the comment-delete case, opens a progress dialog; other actions do
        // nothing here.
        switch (action) {
            case 3:
                showProgressDialog("正在删除，请稍候...");
                break;
        }
    }

    @Override
    public void onFinish(int result, int type) {
        // The toast text is built from a label for the type plus a result suffix. For example,
        // type 3 with result 1 shows the delete label with the success suffix, then reloads
        // comments. An unknown type shows the suffix alone.
        dismissProgressDialog();
        String content = "";
        switch (type) {
            case 3:
                content = "删除评论";
                break;
        }
        // Only a result of 1 counts as success and triggers a comment reload; any other value
        // shows the failure suffix.
        if (result == 1) {
            content += "成功";
            getCommentInfo(article_module,article_id);
        } else {
            content += "失败";
        }
        showShortToast(content);
    }
    /**
     * Has an empty body: this screen does nothing with the plan-day variant of the callback.
     */
    @Override
    public void onFinish(int result, int type, int postion, List<DrugsPlanDay> mlist) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment list reloads only when CommentDetailsActivity returns its own RESULT_CODE
        // for the COMMENT request.
        if (requestCode == COMMENT && resultCode == CommentDetailsActivity.RESULT_CODE) {
           getCommentInfo(article_module,article_id);
        }

    }
    @Override
    public void onBackPressed() {
        // Sets COMMENT as the result code with an empty Intent before closing, so the caller can
        // tell this screen returned.
        Intent in = new Intent();
        setResult(COMMENT, in);
        finish();
        super.onBackPressed();
    }
}
