/*
 * Shows one comment as a list header, pages through its replies below it, and lets the user reply,
 * insert emotion images, and star the header comment. findViews builds the header, footer, input
 * bar, emotion grid and an edit dialog, and initialization reads the tag, comment_id and position
 * extras from the launching intent. doMoreInOnCreate starts the first header and page requests,
 * and the header response chains to the request for the users who starred it. Every request method
 * picks its endpoint and parameter names by checking whether tag names one of two video screens,
 * so the caller must always supply tag. Posting uses article_id and headerComment_id, which only
 * the header response sets, and onBackPressed returns the latest star state and counts to the
 * caller.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.EmotionPadAdapter;
import com.velsaria.syouhui.adapter.KnowledgeCommentAdapter;
import com.velsaria.syouhui.adapter.TotalLikeAdater;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.KnowledgeComment;
import com.velsaria.syouhui.bean.TotalLike;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.IsContainsEmojiTools;
import com.velsaria.syouhui.tool.SoftKeyboardStateHelper;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文章评论</p>
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CommentListActivity";
    /**
     * Action codes passed to httpGetCommentList; its response switches on them to either replace
     * the list or append to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Page number sent with list requests; it starts at 1, is raised before each load-more request
     * and is reset to 1 on pull-to-refresh.
     */
    private int mCurrentPage = 1;
    private SwipeRefreshLayout mRefresh;    //下拉刷新
    private LoadMoreListView mListView;     //Listview
    private ImageView mAppBarBack;      //返回按钮
    private TextView mAppBarTitle;      //标题
    private ImageView mAppBarMore;
    /**
     * Button that opens the input bar for a reply to the header comment itself.
     */
    private TextView mCommented;
    private KnowledgeComment knowledgeComment;


    /**
     * Guards against overlapping list requests: it is set before a list request is sent and
     * cleared by the list response and by the error listeners of several other requests.
     */
    private boolean isLoading = false;
    /**
     * Id of the shown comment, read from the intent with -1 as default, and sent as comment_id by
     * the header, star, starring-users and list requests.
     */
    private int comment_id = -1;
    /**
     * Mirrors the star state: set from is_star in the header response, flipped by the star click,
     * undone by revertStarStatus and reported to the caller on back; while it is still -1 the star
     * click does nothing.
     */
    private int flag = -1; //-1 默认不是1 搜藏 0取消搜藏

    //header
    private SimpleDraweeView mHeadIconView;
    private TextView mHeadNameView;
    private TextView mHeadCommentContentView;
    private TextView mHeadCommentTime;
    private TextView mHeadCommentNum;
    private TextView mHeadLike;
    private LinearLayout mLayoutLike;
    private ImageView mLikeImg;


    /**
     * Formatted header time, set from comment_time in the header response.
     */
    private String timeStr;
    private InnerGridView mGridView;
    private TextView mLikeNum;
    /**
     * Star count from the last header response, passed on to httpGetTotalLikeInfo so a count of
     * zero can hide the avatar grid.
     */
    private int star_num;


    // 评论
    private LinearLayout mCommentDetailLayout;
    /**
     * Bar shown while not typing; it is swapped with bottomLayout whenever a reply starts or a
     * post succeeds.
     */
    private RelativeLayout commentBottomLayout;
    /**
     * Header row holding the grid of users who starred the comment, hidden when the count is zero.
     */
    private LinearLayout ll;
    private TextView mFooterNotice;
    private View mFooterView;
    private Button mInsertEmotion;
    private EditText mCommentEditText;
    private Button mSentComment;
    /**
     * Input bar with the text field, emotion and send buttons, shown only while a reply is being
     * written.
     */
    private View bottomLayout;
    private EmotionPadAdapter mEmotionAdapter;
    private GridView mEmotionGrid;
    /**
     * Tracks whether the emotion grid is visible; onClick, the keyboard-open listener, onPause,
     * onKeyDown and a successful post keep the grid visibility in step with it.
     */
    private boolean mIsEmotionPadShown = false;
    private KnowledgeCommentAdapter mAdapter;
    private List<KnowledgeComment> knowledgeCommentData;

    private int type = -1;  //1 为回复原文 , 2为回复人

    /**
     * Server id of the header comment, taken from the header response; it is sent as comment_id
     * with every post and used as pid when replying to the header.
     */
    private int headerComment_id;
    /**
     * Name of the launching screen; the two video screen names select the video endpoints, any
     * other value the article endpoints.
     */
    private String tag;
    /**
     * List position handed in by the caller and returned unchanged in the result.
     */
    private int position;
    /**
     * Id of the article or video the comment belongs to, parsed from the header response and sent
     * with each post.
     */
    private int article_id;
    /**
     * Id of the comment being replied to: headerComment_id when replying to the header, or the
     * tapped list item's comment id.
     */
    private int pid;
    /**
     * Users who starred the comment; the grid adapter is built on this empty list and later gets
     * the parsed page through setData.
     */
    private List<TotalLike> mTotalData;
    private TotalLikeAdater mLikeAdapter;
    /**
     * Turns emotion phrases in the header text into images when the header is drawn.
     */
    private EmotionsParser mParser;

    /**
     * Bottom dialog with its own text field; its confirm button validates the text and posts it.
     */
    private Dialog mEditCommentDialog;
    private TextView mCancelEditCommment;
    private TextView mComfirmEditComment;
    private EditText mEditComment;

    /**
     * Header view placed above the replies, so the header takes adapter position 0.
     */
    private View topView;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comment_list);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mCommented = (TextView) findViewById(R.id.tv_commented);


        // Inflated with no parent because the list view attaches it as its header below.
        topView = LayoutInflater.from(this).inflate(R.layout.view_article_comment_header, null);
        mHeadIconView = (SimpleDraweeView) topView.findViewById(R.id.iv_avater);
        mHeadNameView = (TextView) topView.findViewById(R.id.tv_name);
        mHeadCommentContentView = (TextView) topView.findViewById(R.id.tv_comment_content);
        mHeadCommentTime = (TextView) topView.findViewById(R.id.tv_time);
        mHeadCommentNum = (TextView) topView.findViewById(R.id.tv_comment_num);
        mHeadLike = (TextView) topView.findViewById(R.id.tv_like);
        mLayoutLike = (LinearLayout) topView.findViewById(R.id.layout_like);
        mLikeImg = (ImageView) topView.findViewById(R.id.iv_like);
        mLikeNum = (TextView) topView.findViewById(R.id.tv_like_total_num);
        ll = (LinearLayout) topView.findViewById(R.id.ll_head_pic);
        mGridView = (InnerGridView) topView.findViewById(R.id.gv_total_like);


        // The header and footer are added only when absent, so a repeated findViews does not stack
        // duplicates.
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(topView);
        }

        // The footer is inflated once and kept hidden until a load-more starts; its notice text
        // later reports the end of the list.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }


        commentBottomLayout = (RelativeLayout) findViewById(R.id.rl_comment_layout);
        mCommentDetailLayout = (LinearLayout) findViewById(R.id.comment_detail_layout);
        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mCommentEditText = (EditText) findViewById(R.id.comment_edit_text);
        mSentComment = (Button) findViewById(R.id.send_comment_button);
        bottomLayout = findViewById(R.id.bottom_bar);
        mEmotionGrid = (GridView) findViewById(R.id.emotion_keypad_grid_view);
        // The adapter gets every emotion drawable id, so a grid position indexes both the phrase
        // and the drawable in EmotionsParser.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);

        // The dialog's buttons and field are looked up after createNormalDialog has set the
        // inflated view as its content.
        View EditCommentView = LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view, null);
        mEditCommentDialog = DialogCreator.createNormalDialog(this, EditCommentView, DialogCreator.Position.BOTTOM);
        mCancelEditCommment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditComment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditComment = (EditText) mEditCommentDialog.findViewById(R.id.edit_comment);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mParser = new EmotionsParser(this);
        knowledgeCommentData = new ArrayList<>();
        mTotalData = new ArrayList<>();
        // comment_id and position default to -1 when missing; tag has no default and is required
        // by every request.
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        comment_id = intent.getIntExtra("comment_id", -1);
        position = intent.getIntExtra("position", -1);
        mLikeAdapter = new TotalLikeAdater(this, mTotalData);
        mGridView.setAdapter(mLikeAdapter);
        mAdapter = new KnowledgeCommentAdapter(this, knowledgeCommentData, TAG);
        mListView.setAdapter(mAdapter);
    }


    private void initAppBar() {
        // INVISIBLE keeps the space of the more button so the title stays where the layout places
        // it.
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("评论详情");
    }

    @Override
    protected void bindEvent() {
        mInsertEmotion.setOnClickListener(this);
        mCommentEditText.setOnClickListener(this);
        mSentComment.setOnClickListener(this);
        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The emotion phrase is inserted as text with an ImageSpan over its whole length,
                // so the field shows the picture while the posted text carries the phrase; a
                // phrase of 4 characters gets a span from 0 to 4.
                String emotionName = EmotionsParser.getEmotionPhrase(position);
                int emotionID = EmotionsParser.getDrawableID(position);
                SpannableString spannableString = new SpannableString(emotionName);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionID);
                ImageSpan imageSpan = new ImageSpan(CommentListActivity.this, bitmap);
                spannableString.setSpan(imageSpan, 0, emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = mCommentEditText.getSelectionStart();
                Editable edit = mCommentEditText.getEditableText();
                // With no cursor (-1) or the cursor at the end, the span is appended; otherwise it
                // goes in at the cursor position.
                if (index < 0 || index >= edit.length()) {
                    edit.append(spannableString);
                } else {
                    edit.insert(index, spannableString);
                }
            }
        });
        // When the soft keyboard opens, the emotion grid is hidden and its flag cleared, so the
        // keyboard and grid never show together.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.comment_detail_layout));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mEmotionGrid.setVisibility(View.GONE);
                mIsEmotionPadShown = false;
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and size + 1 is the footer, so only reply rows react;
                // with 3 replies, positions 1 to 3 map to knowledgeCommentData indexes 0 to 2.
                // Taps do nothing unless AuthLogin reports a login.
                if (AuthLogin.getInstance().isLogin(CommentListActivity.this) && position != 0 && position != knowledgeCommentData.size() + 1) {
                    KnowledgeComment knowledgeComment = knowledgeCommentData.get(position - 1);
                    bottomLayout.setVisibility(View.VISIBLE);
                    commentBottomLayout.setVisibility(View.GONE);
                    // Switches to the input bar, clears old text and names the replied-to user in
                    // the hint; pid then points the post at that reply.
                    type = 2;
                    mCommentEditText.setText("");
                    mCommentEditText.setHint("回复" + knowledgeComment.getComment_user() + ":");
                    pid = knowledgeComment.getComment_id();
                }
            }
        });


        // 底部自动加载更多
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Runs only when no list request is in flight; the page is raised before sending,
                // so after page 1 the first load-more asks for page 2.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage = mCurrentPage + 1;
                    // 向服务器发送请求
                    httpGetCommentList(LOAD_MORE, mCurrentPage);
                }
            }
        });

        // 下拉刷新
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 向服务器发送请求
                httpGetHeaderInfo();
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    // 向服务器发送请求
                    httpGetCommentList(REFRESH, mCurrentPage);
                }
            }
        });


        // 点击搜藏

        mLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star change is applied at once: flag flips, the icon changes, and the shown
                // count is parsed and adjusted before the request is sent with type 1 to star or 2
                // to unstar. A count of 7 with flag 0 shows 8 and sends type 1; a failed request
                // then restores 7 through revertStarStatus.
                if (AuthLogin.getInstance().isLogin(CommentListActivity.this)) {
                    if (flag == 0) {
                        flag = 1;
                        mLikeImg.setImageResource(R.drawable.ic_posts_star);
                        int num = Integer.parseInt(mHeadLike.getText().toString());
                        num = num + 1;
                        mHeadLike.setText(String.valueOf(num));
                        httpPutStarStatus(1);
                    } else if (flag == 1) {
                        flag = 0;
                        mLikeImg.setImageResource(R.drawable.ic_posts_not_star);
                        int num = Integer.parseInt(mHeadLike.getText().toString());
                        num = num - 1;
                        mHeadLike.setText(String.valueOf(num));
                        httpPutStarStatus(2);
                    }
                }
            }
        });


        //评论原文

        mCommented.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(CommentListActivity.this)) {
                    // A reply to the header uses the header's own id as pid, clears text and hint,
                    // and swaps the bars.
                    pid = headerComment_id;
                    type = 1;
                    mCommentEditText.setText("");
                    mCommentEditText.setHint("");
                    commentBottomLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        // 确定提交评论内容
        mComfirmEditComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text is read, cleared and the dialog dismissed before validation, so
                // a rejected entry is lost and its toast shows after the dialog closes. Blank text
                // and emoji are rejected; otherwise the untrimmed text is posted.
                String content = mEditComment.getText().toString();
                mEditComment.setText("");
                mEditCommentDialog.dismiss();
                if (TextUtils.isEmpty(content.trim())) {
                    showShortToast("评论内容不能为空");
                } else if (content.length() < 1) {
                    showShortToast("评论内容不能少于1个字");
                } else if (IsContainsEmojiTools.containsEmoji(content.trim())) {
                    showShortToast("暂不支持emoji表情");
                } else {
                    httpPostCommend(content, headerComment_id, pid);
                }


            }
        });


    }

    /**
     * 发表
     *
     * @param headerComment_id 评论id
     * @param pid              回复id
     * @param content          评论内容
     */
    private void httpPostCommend(final String content, int headerComment_id, int pid) {
        // The progress dialog stays until either listener dismisses it.
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url;
        HashMap<String, String> params = new HashMap<>();
        // Video screens post to the video endpoint with the id under shipin_id; all others use the
        // article endpoint with article_id, both taking the value from article_id.
        if (tag.equals("ShortVideoDetailActivity") || tag.equals("MyMediaCommentActivity")) {
            url = "https://api.service.example:8080/v1/shipin/commentShipin";
            params.put("shipin_id", String.valueOf(article_id));
        } else {
            url = "https://203.0.113.10:8693/v9/repository/commentArticle";
            params.put("article_id", String.valueOf(article_id));
        }

        // The same sign, token, session and user parameters are sent by every request in this
        // class, read from MyApplication at send time.
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        // pid identifies the comment being answered, while comment_id always names the header
        // comment that the thread hangs under.
        params.put("pid", String.valueOf(pid));
        params.put("comment_id", String.valueOf(headerComment_id));
        params.put("comment_content", content);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        // An analytics event is recorded only for a successful post.
                        if (responseResult.isReqSuccess()) {
                            UmengEventStatistics.eventStatistics(CommentListActivity.this, UmengEvent.EVENT_KNOWLEDGE_ARITLE_COMMENT);
                            JSONObject object = responseResult.getData();
                            // 解析JSON内容
                            KnowledgeComment knowledgeComment = KnowledgeComment.getEntity(object);
                            // The new reply parsed from the response data is put at index 0, so it
                            // shows at the top without reloading the list.
                            knowledgeCommentData.add(0, knowledgeComment);
                            mAdapter.notifyDataSetChanged();
                            // The shown reply count is parsed and raised by one at once; the
                            // header reload further down then replaces it with the server's
                            // values.
                            int comment_num = Integer.parseInt(mHeadCommentNum.getText().toString());
                            comment_num = comment_num + 1;
                            mHeadCommentNum.setText("" + comment_num);
                            // After posting, the emotion grid and input bar are hidden, the
                            // resting bar is shown again and the text is cleared.
                            mEmotionGrid.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            commentBottomLayout.setVisibility(View.VISIBLE);
                            mCommentEditText.setText("");
                            httpGetHeaderInfo();

                        } else {
                            // Any unsuccessful result is reported with the same "too frequent"
                            // message, whatever the server's reason.
                            showShortToast("操作不能太频繁....请稍候再尝试....");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed on network failure as well as on a response.
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 是否点赞收藏提交接口
     *
     * @param type 1 收藏 2取消收藏
     */
    private void httpPutStarStatus(final int type) {
        // Sends the star choice made by the click listener; the header was already updated before
        // this request.
        String url;
        if (tag.equals("ShortVideoDetailActivity") || tag.equals("MyMediaCommentActivity")) {
            url = "https://api.service.example:8080/v1/shipin/setCommentStar";
        } else {
            url = "https://203.0.113.10:8693/v9/repository/setCommentStar";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // Uses the intent's comment_id, the same id the header request loads.
        params.put("comment_id", String.valueOf(comment_id));
        params.put("type", String.valueOf(type));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        // On success the header is reloaded, which resets flag, icon and count
                        // from the server; if the data has no boolean result, getBoolean throws
                        // and the reload is skipped.
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {
                                boolean result = object.getBoolean("result");
                                httpGetHeaderInfo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A server rejection undoes the change the click listener made.
                            revertStarStatus(type);
                            Toast.makeText(CommentListActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CommentListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                // A network failure also clears the refresh spinner and isLoading before undoing
                // the star change.
                mRefresh.setRefreshing(false);
                isLoading = false;
                revertStarStatus(type);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Undoes one star toggle: type 1 had added a star, so flag goes to 0, the empty icon returns
     * and the count drops by one; any other type restores flag 1 and adds one back. Showing 8
     * after a star, a revert of type 1 shows 7. The count text must parse as an integer.
     */
    private void revertStarStatus(int type) {
        int likeNum = Integer.parseInt(mHeadLike.getText().toString());
        if (type == 1) {
            flag = 0;
            mLikeImg.setImageResource(R.drawable.ic_posts_not_star);
            likeNum--;
        } else {
            flag = 1;
            mLikeImg.setImageResource(R.drawable.ic_posts_star);
            likeNum++;
        }
        mHeadLike.setText(String.valueOf(likeNum));
    }


    /**
     * listview 头部 评论详情
     */
    private void httpGetHeaderInfo() {
        // Loads the header comment and stores article_id and headerComment_id, which posting
        // depends on.
        String url;

        if (tag.equals("ShortVideoDetailActivity") || tag.equals("MyMediaCommentActivity")) {
            url = "https://api.service.example:8080/v1/shipin/commentInfo";
        } else {
            url = "https://203.0.113.10:8693/v9/repository/commentDetail";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(comment_id));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object;
                            // Video responses nest the comment under "comment" and give its parent
                            // as shipin_id; article responses are flat and give article_id.
                            if (tag.equals("ShortVideoDetailActivity") || tag.equals("MyMediaCommentActivity")) {
                                object = responseResult.getData().optJSONObject("comment");
                                article_id = object.optInt("shipin_id");
                            } else {
                                object = responseResult.getData();
                                article_id = object.optInt("article_id");
                            }

                            // 解析JSON内容
                            String comment_user_avatar_thumb = object.optString("comment_user_avatar_thumb");
                            headerComment_id = object.optInt("comment_id");
                            String comment_user = object.optString("comment_user");
                            String comment_content = object.optString("comment_content");
                            // Emotion phrases in the content are drawn as images through
                            // SpannableStringTool and the shared parser.
                            SpannableString spannableString = SpannableStringTool.parseStatusString(comment_content, CommentListActivity.this, mParser);
                            int comment_num = object.optInt("comment_num");
                            star_num = object.optInt("star_num");
                            int is_star = object.optInt("is_star");

                            mHeadIconView.setImageURI(comment_user_avatar_thumb);
                            mHeadNameView.setText(comment_user);
                            mHeadCommentContentView.setText(spannableString);
                            // comment_time comes in seconds and is scaled to milliseconds for
                            // formatting; 90 seconds becomes 90000 ms.
                            long comment_time = object.optLong("comment_time") * 1000L;
                            timeStr = TimeUtils.parseTimeMillis(comment_time, TimeUtils.mreducePattern);
                            // The time is followed by a separator because the reply count is shown
                            // right after it.
                            mHeadCommentTime.setText(timeStr + "  |  ");
                            mHeadCommentNum.setText("" + comment_num);
                            mHeadLike.setText(String.valueOf(star_num));
                            // is_star values other than 0 or 1 leave flag and icon as they were.
                            if (is_star == 0) {
                                mLikeImg.setImageResource(R.drawable.ic_posts_not_star);
                                flag = 0;
                            } else if (is_star == 1) {
                                mLikeImg.setImageResource(R.drawable.ic_posts_star);
                                flag = 1;
                            }
                            // The total beside the avatar grid shows the same star_num as the
                            // header count.
                            mLikeNum.setText("" + star_num);
                            // The starring-users request runs only after a successful header load,
                            // with the fresh count so a zero hides the grid.
                            httpGetTotalLikeInfo(star_num);
                        } else
                            Toast.makeText(CommentListActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CommentListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting to the refresh view runs the first loads after the current message finishes;
        // isLoading is set before the list request so a refresh or load-more cannot overlap it,
        // and the spinner is cleared at once.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                httpGetHeaderInfo();
                isLoading = true;
                httpGetCommentList(REFRESH, mCurrentPage);
                mRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * 评论详情 收藏 点赞
     *
     * @param star_num
     */
    private void httpGetTotalLikeInfo(final int star_num) {
        String url;
        if (tag.equals("ShortVideoDetailActivity") || tag.equals("MyMediaCommentActivity")) {
            url = "https://api.service.example:8080/v1/shipin/starCommentUser";
        } else {
            url = "https://203.0.113.10:8693/v9/repository/starCommentUser";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(comment_id));
        // Only the first page of 5 starring users is requested.
        params.put("page", String.valueOf(1));
        params.put("nums", String.valueOf(5));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        try {
                            // This response is parsed directly without ResponseResult; a zero star
                            // count hides the grid without reading it, and a missing data or list
                            // key throws JSONException, leaving the grid as it was.
                            JSONObject jsonObject = new JSONObject(response);
                            if (star_num == 0) {
                                ll.setVisibility(View.GONE);
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                LogUtils.d("tag", "" + jsonArray.length());
                                if (jsonArray == null) {
                                    ll.setVisibility(View.GONE);
                                } else {
                                    ll.setVisibility(View.VISIBLE);
                                    // The parsed page replaces the grid adapter's data rather than
                                    // adding to it.
                                    List<TotalLike> mList = TotalLike.getList((jsonArray));
                                    mLikeAdapter.setData(mList);
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CommentListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * 获取评论列表 接口
     *
     * @param action  0 刷新 1 加载更多
     * @param currenr 当前页
     */
    private void httpGetCommentList(final int action, int currenr) {
        // Loads one page of replies; the action code decides whether the page replaces or extends
        // the shown list.
        String url;
        if (tag.equals("ShortVideoDetailActivity") || tag.equals("MyMediaCommentActivity")) {
            url = "https://api.service.example:8080/v1/shipin/genPing";
        } else {
            url = "https://203.0.113.10:8693/v9/repository/commentToList";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(comment_id));
        params.put("page", String.valueOf(currenr));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // The spinner and isLoading are cleared on every response before parsing,
                        // so a failed or malformed page still allows the next request.
                        mRefresh.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {

                                //获取评论列表
                                JSONArray array = object.getJSONArray("list");
                                List<KnowledgeComment> temp = KnowledgeComment.getList(array);
                                switch (action) {
                                    // Refresh swaps knowledgeCommentData for the new page object,
                                    // which is why setData below hands the current list to the
                                    // adapter.
                                    case REFRESH:  // 刷新
                                        knowledgeCommentData = temp;
                                        break;
                                    case LOAD_MORE: // 加载更多
                                        // An empty page during load-more keeps the list and turns
                                        // the footer into the end-of-list notice.
                                        if (temp.size() == 0) {
                                            mFooterNotice.setText("真的没有了，已经到底了");
                                        } else {
                                            knowledgeCommentData.addAll(temp);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                mAdapter.setData(knowledgeCommentData);
                                mAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            Toast.makeText(CommentListActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CommentListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * Returns results through the launching intent with RESULT_OK: is_star only once flag is 0 or
     * 1, comment_num and star_num parsed from the header texts when they are not empty, and
     * position echoed back.
     */
    public void onBackPressed() {
        Intent intent = getIntent();
        if (flag == 0) {
            intent.putExtra("is_star", 0);
        } else if (flag == 1) {
            intent.putExtra("is_star", 1);
        }
        if (!TextUtils.isEmpty(mHeadCommentNum.getText().toString())) {
            intent.putExtra("comment_num", Integer.parseInt(mHeadCommentNum.getText().toString()));
        }

        if (!TextUtils.isEmpty(mHeadLike.getText().toString())) {
            intent.putExtra("star_num", Integer.parseInt(mHeadLike.getText().toString()));
        }
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // The emotion button hides the soft keyboard before showing the grid and hides the grid
        // when pressed again; tapping the text field closes the grid so the keyboard takes over.
        switch (v.getId()) {
            case R.id.add_emotion:
                if (!mIsEmotionPadShown) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    mEmotionGrid.setVisibility(View.VISIBLE);
                } else
                    mEmotionGrid.setVisibility(View.GONE);

                mIsEmotionPadShown = !mIsEmotionPadShown;
                break;
            case R.id.comment_edit_text:
                if (mIsEmotionPadShown) {
                    mEmotionGrid.setVisibility(View.GONE);
                    mIsEmotionPadShown = false;
                }
                break;
            case R.id.send_comment_button: //评论提交

                // Sending needs a login; the trimmed text is rejected when it contains emoji or is
                // empty, and otherwise posted trimmed, unlike the dialog path, which posts
                // untrimmed text.
                if (AuthLogin.getInstance().isLogin(CommentListActivity.this)) {
                    String content = mCommentEditText.getText().toString().trim();
                    if (IsContainsEmojiTools.containsEmoji(content)) {
                        showShortToast("暂不支持emoji表情");
                        return;
                    }
                    if (TextUtils.isEmpty(content)) {
                        showShortToast("请填写内容后再提交");
                    } else if (TextUtils.isEmpty(content.trim())) {
                        showShortToast("评论内容不能为空");
                    } else if (content.length() < 1) {
                        showShortToast("评论内容不能少于1个字");
                    } else {
                        httpPostCommend(content, headerComment_id, pid);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The emotion grid is closed on pause, so the screen comes back without it.
     */
    public void onPause() {
        super.onPause();
        if (mIsEmotionPadShown) {
            mEmotionGrid.setVisibility(View.GONE);
            mIsEmotionPadShown = false;
        }
    }

    /**
     * Back with the emotion grid open only closes the grid and consumes the key; any other key, or
     * back with the grid closed, goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIsEmotionPadShown) {
            mEmotionGrid.setVisibility(View.GONE);
            mIsEmotionPadShown = false;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
