/*
 * Shows one knowledge-base article by id: its header (title, author, time, HTML body, optional
 * video, likes, follow and collect state), a paged list of comments, a list of recommended
 * articles, and a bottom bar for writing comments with an emotion pad. The base-class hooks run in
 * order: findViews builds the views, initialization reads the intent extras and creates the
 * adapters, bindEvent wires the listeners, and doMoreInOnCreate starts the network loads. Each
 * request is a Volley POST whose callbacks write fields such as isFollow, is_collect, isStar and
 * starCount, and onClick reads them to choose the next request. Results from child screens arrive
 * in onActivityResult, and onBackPressed returns comment count, collect state and list position to
 * the caller.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.DepartmentActivity;
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.adapter.EmotionPadAdapter;
import com.velsaria.syouhui.adapter.KLCommentAdapter;
import com.velsaria.syouhui.adapter.KnowledgeArticleAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.KLArticleComment;
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.bridge.SampleListener;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.IsContainsEmojiTools;
import com.velsaria.syouhui.tool.SoftKeyboardStateHelper;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.CircleImageView;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.InnerWebView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识库 文章详情
 */
public class KLArticleDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the "tag" extra given to CommentListActivity.
     */
    public static final String TAG = "KLArticleDetailActivity";
    /**
     * Opening HTML wrapped around the article body; its CSS caps iframes, images and block
     * elements at 100% width so the body fits the WebView.
     */
    private String webHead = "<html><style>iframe{max-width:100% !important;height:auto !important;}img{max-width:100% !important;height:auto !important;}div,section,p{max-width:100% !important;}</style><body>";
    private String webFooter = "</body></html>";
    /**
     * Article id read from the intent; it stays 0 if the extra is missing, and every request sends
     * it as article_id.
     */
    private int id = 0;
    /**
     * The request codes FOLLOW_CONFIRM and FOLLOW_CANCEL are passed to httpConcernDoctor so its
     * success callback knows which header state to show.
     */
    private static final int FOLLOW_CONFIRM = 10;
    private static final int FOLLOW_CANCEL = 20;
    /**
     * Set from article_type in initView; only the value 2 shows and sets up the video player.
     */
    private int articleType = 1;//文章类型,2:视频
    /**
     * One-based page number for the comment list; loadMore increments it before a request and the
     * error callback decrements it, so a failed page is asked for again on the next scroll.
     */
    private int mCurrentPage = 1;//当前请求页码
    /**
     * 1 means the current user has liked the article; set in initView and changed optimistically
     * by the like button.
     */
    private int isStar;
    private int starCount;
    /**
     * isLoading is true while a comment-page request is in flight, and isLoadMore becomes true
     * once a page comes back with fewer than 10 items; either one blocks further paging.
     */
    private boolean isLoading = false;//防重复加载
    private boolean isLoadMore = false;//防重复分页
    /**
     * Until the detail loads it is -1, so a tap on the follow button does nothing, because onClick
     * only acts on 0 or 1.
     */
    private int isFollow = -1;//是否关注 -1未初始化;0:未关注;1:已经关注
    /**
     * 0 means not collected and 1 means collected; onClick sends type 1 to collect or type 2 to
     * remove, and onBackPressed returns the value to the caller.
     */
    private int is_collect;//是否收藏，接口返回
    /**
     * Chooses which profile screen the avatar opens, and is sent with article_actor_id in follow
     * requests.
     */
    private int actor_type = -1;//发布者类型 1:医生,2:部门,3:公司
    private String article_summary;
    private String article_share_url;
    private int article_actor_id;//文章发布者id
    private Dialog moreDialog;
    private Dialog mEditCommentDialog;
    private EditText mEditComment;
    private OrientationUtils orientationUtils;
    /**
     * isPlay is set once the video is prepared and isPause follows onPause and onResume;
     * onConfigurationChanged rotates to fullscreen only when both allow it.
     */
    private boolean isPlay;
    private boolean isPause;
    private StandardGSYVideoPlayer mMediaPlayer;
    private WXShare wechar;
    private QQShares qqShares;
    /**
     * REFRESH_COMMENT and REFRESH_DATA are the request codes for the comment screen and the author
     * profile screens, handled in onActivityResult.
     */
    private final static int REFRESH_COMMENT = 100;
    private final static int REFRESH_DATA = 101;
    private AppSharePreference appSp;

    /**
     * 主布局
     */
    private LinearLayout mBarLayout;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LoadMoreListView mListView;
    /**
     * mCommentEdit is the tap target that opens the input bar; mCommentCountView holds the comment
     * count as plain digits, which httpPostCommend parses and onBackPressed returns.
     */
    private TextView mCommentEdit;
    private TextView mCommentCountView;
    private ImageView mCollectView;
    private ImageView mShareView;
    /**
     * Input bar holding the edit text, the emotion button and the send button; it is shown while
     * commentBottomLayout is hidden, and the two swap back after a successful post.
     */
    private View bottomLayout;
    /**
     * 评论的布局
     */
    private LinearLayout commentBottomLayout;
    private Button mInsertEmotion;
    private EditText mCommentEditText;
    private Button mSentComment;
    /**
     * Inflated once in findViews and added to or removed from mStatusDetailLayout on demand;
     * mIsEmotionPadShown tracks whether it is attached.
     */
    private View mEmotionPad;
    private View line;
    /**
     * 表情数据
     */
    private GridView mEmotionGrid;
    private EmotionPadAdapter mEmotionAdapter;
    private EmotionsParser mParser;
    private boolean mIsEmotionPadShown = false;
    /**
     * Parent into which the emotion pad is inserted, and the root watched by
     * SoftKeyboardStateHelper.
     */
    private LinearLayout mStatusDetailLayout;

    /**
     * ListView 数据
     */
    private List<KLArticleComment> mList;
    private KLCommentAdapter mAdapter;
    private TextView mBottomText;

    /**
     * top
     */
    private TextView mHeadTitleView;
    private CircleImageView mHeadIconView;
    private TextView mHeadNameView;
    private TextView mHeadTimeView;
    private TextView mHeadConcernBtn;
    private InnerWebView mHeadContentView;
    private TextView mHeadStarCountView;
    private ImageView mHeadStarView;
    private LinearLayout mRecommendLayout;
    private InnerListView mRecommendListView;
    private TextView mHeadEmptyText;
    /**
     * Recommended articles shown inside the header through an InnerListView.
     */
    private List<KnowledgeArticle> mArticleDatas;
    private KnowledgeArticleAdapter mKnowledgeArticlAdapter;
    /**
     * 更多弹出框
     */
    private TextView mWeChatFriend;
    private TextView mWeChatGroup;
    private TextView mQQZone;
    private TextView mReport;
    private TextView mCollect;
    private Button mMoreCancel;

    /**
     * 评论
     */
    private TextView mCancelEditCommment;
    private TextView mComfirmEditComment;
    /**
     * The index of this article in the caller's list, read from the intent and handed back
     * unchanged in onBackPressed.
     */
    private int position=0;


    @Override
    protected void setContentView() {
        // Fixed layout of the screen; findViews looks up its ids.
        setContentView(R.layout.activity_kl_article_detail);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Saved state is never restored, so after recreation the screen reloads from the intent.
        return false;
    }

    @Override
    protected void findViews() {
        // Looks up the main views, then inflates the header, footer, emotion pad and the two
        // bottom dialogs that the rest of the class depends on.
        mBarLayout = (LinearLayout) findViewById(R.id.navigation_layout);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mMediaPlayer = (StandardGSYVideoPlayer) findViewById(R.id.player_view);
        mCommentEdit = (TextView) findViewById(R.id.comment_edit);
        mCommentCountView = (TextView) findViewById(R.id.comment_count);
        mCollectView = (ImageView) findViewById(R.id.item_collect);
        mShareView = (ImageView) findViewById(R.id.item_share);
        mStatusDetailLayout = (LinearLayout) findViewById(R.id.status_detail_layout);
        commentBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_comment);
        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mCommentEditText = (EditText) findViewById(R.id.comment_edit_text);
        mSentComment = (Button) findViewById(R.id.send_comment_button);
        bottomLayout = findViewById(R.id.bottom_bar);


        // Inflated without a parent; it is attached only when the emotion button is tapped.
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = ((GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view));
        // The grid adapter and the click handler both use EmotionsParser indexes, so grid position
        // n maps to the same phrase and drawable.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);

        View topView = LayoutInflater.from(this).inflate(R.layout.view_dl_article_detail_top, null);
        mHeadTitleView = (TextView) topView.findViewById(R.id.item_title);
        mHeadIconView = (CircleImageView) topView.findViewById(R.id.item_icon);
        mHeadNameView = (TextView) topView.findViewById(R.id.item_name);
        mHeadTimeView = (TextView) topView.findViewById(R.id.item_time);
        mHeadConcernBtn = (TextView) topView.findViewById(R.id.item_concern_btn);
        mHeadContentView = (InnerWebView) topView.findViewById(R.id.web_content);
        mHeadStarView = (ImageView) topView.findViewById(R.id.item_star);
        mHeadStarCountView = (TextView) topView.findViewById(R.id.item_star_count);
        mRecommendLayout = (LinearLayout) topView.findViewById(R.id.item_recommend);
        mRecommendListView = (InnerListView) topView.findViewById(R.id.recommend_list);
        mHeadEmptyText = (TextView) topView.findViewById(R.id.item_empty);
        // The header is added only when none exists, which makes it the single header, and the
        // ListView positions used in the item click handler depend on that.
        if (mListView.getHeaderViewsCount() == 0) mListView.addHeaderView(topView);

        // The "no more content" footer is created here but added to the list only when a page
        // comes back short.
        mBottomText = (TextView) View.inflate(this, R.layout.view_list_bottom, null);
        mBottomText.setText("暂无更多内容");
        mBottomText.setVisibility(View.VISIBLE);

        /**
         * 更多弹出框
         */

        // more  report  qq_space  wechat_friends wechat_group
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_kl_more, null);
        mWeChatFriend = (TextView) dialogView.findViewById(R.id.more_chat_friend);
        mWeChatGroup = (TextView) dialogView.findViewById(R.id.more_chat_group);
        mQQZone = (TextView) dialogView.findViewById(R.id._more_qq_space);
        mReport = (TextView) dialogView.findViewById(R.id.more_report);
        line=dialogView.findViewById(R.id.line);
        // The report entry and its divider are hidden, so the more dialog offers only sharing,
        // collect and cancel.
        mReport.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        mCollect = (TextView) dialogView.findViewById(R.id.more_collect);
        mMoreCancel = (Button) dialogView.findViewById(R.id.more_cancel);
        // The more dialog and the comment dialog are built once and then only shown or dismissed.
        moreDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);

        //评论
        View EditCommentView = LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view, null);
        mEditCommentDialog = DialogCreator.createNormalDialog(this, EditCommentView, DialogCreator.Position.BOTTOM);
        // These views are found through the dialog, so this must run after createNormalDialog has
        // given it its content view.
        mCancelEditCommment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditComment = (TextView) mEditCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditComment = (EditText) mEditCommentDialog.findViewById(R.id.edit_comment);
    }

    @Override
    protected void initialization() {
        // Creates the helpers, sets the app bar, reads id and position from the extras, and binds
        // the empty lists to their adapters.
        appSp=new AppSharePreference(this);
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        // This OrientationUtils is replaced in initVideo when the article is a video.
        orientationUtils = new OrientationUtils(this, mMediaPlayer);
        mAppBarTitle.setText("文章详情");
        mAppBarMore.setImageResource(R.drawable.more);
        mAppBarMore.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        // With no extras the screen shows a toast and finishes, but the rest of this method still
        // runs so the adapters exist.
        if (bundle == null) {
            showShortToast("数据有误,即将退出");
            finish();
        } else {
            id = bundle.getInt("id");
            position=bundle.getInt("position");//从知识库列表页面进入,需要获取 点赞 评论的刷新
            LogUtils.d("cccaaazz",id+"");
        }
        mList = new ArrayList<>();
        mArticleDatas = new ArrayList<>();
        // mAdapter and mKnowledgeArticlAdapter wrap the same list objects that the callbacks later
        // fill.
        mAdapter = new KLCommentAdapter(this, mList);
        mKnowledgeArticlAdapter = new KnowledgeArticleAdapter(this, mArticleDatas);
        mListView.setAdapter(mAdapter);
        mRecommendListView.setAdapter(mKnowledgeArticlAdapter);
    }

    @Override
    protected void bindEvent() {
        // Every clickable view, including those inside the dialogs, routes to onClick; list,
        // paging, emotion grid and keyboard events get their own listeners.
        mAppBarBack.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mHeadStarView.setOnClickListener(this);
        mWeChatFriend.setOnClickListener(this);
        mWeChatGroup.setOnClickListener(this);
        mQQZone.setOnClickListener(this);
        mHeadIconView.setOnClickListener(this);
        mCollect.setOnClickListener(this);
        mMoreCancel.setOnClickListener(this);
        mHeadConcernBtn.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mCommentEdit.setOnClickListener(this);
        mCancelEditCommment.setOnClickListener(this);
        mComfirmEditComment.setOnClickListener(this);
        mCommentCountView.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mCommentEditText.setOnClickListener(this);
        mSentComment.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long ids) {
                // Skips clicks when no header exists, since the index arithmetic below assumes
                // one.
                if (mListView.getHeaderViewsCount() == 0) return;//防数组越界
                // Position 0 is the article header and mList.size() + 1 is the footer; with 3
                // comments the footer is at 4, and a tap on position 2 opens mList.get(1).
                if (position == 0 || position==mList.size()+1) return;//footview
                /**
                 * 点击 评论会进入 评论列表
                 * 评论id 需要传递
                 */
                KLArticleComment klArticleComment=mList.get(position-1);
                Intent intent = new Intent(KLArticleDetailActivity.this, CommentListActivity.class);
                intent.putExtra("tag",TAG);
                intent.putExtra("comment_id",klArticleComment.getCommentId());
                intent.putExtra("article_id",id);
                // The list index goes with the request so the comment screen can return it, and
                // onActivityResult updates that entry.
                intent.putExtra("position",position-1);
                startActivityForResult(intent,REFRESH_COMMENT);
            }
        });
        mRecommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the recommended article in a new copy of this screen and finishes this
                // one, so tapping through recommendations keeps a single detail screen on the
                // stack.
                KnowledgeArticle knowledgeArticle = (KnowledgeArticle) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(KLArticleDetailActivity.this, KLArticleDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", knowledgeArticle.getArticle_id());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses the same guard as httpGetCommentList, so the page counter moves only when a
                // request will actually be sent.
                if (isLoading || isLoadMore) return;
                mCurrentPage += 1;
                httpGetCommentList();
            }
        });

        /**
         * 表情
         */
        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a span whose text is the emotion phrase and whose display is the matching
                // drawable, so the edit box shows an image while getText still returns the phrase.
                String emotionName = EmotionsParser.getEmotionPhrase(position);
                int emotionID = EmotionsParser.getDrawableID(position);
                SpannableString spannableString = new SpannableString(emotionName);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionID);
                ImageSpan imageSpan = new ImageSpan(KLArticleDetailActivity.this, bitmap);
                spannableString.setSpan(imageSpan, 0, emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = mCommentEditText.getSelectionStart();
                Editable edit = mCommentEditText.getEditableText();//获取EditText的文字
                // A cursor that is missing or at the end of the text appends; otherwise the
                // emotion goes in at the cursor, so with text "ab" and the cursor at 1 it lands
                // between a and b.
                if (index < 0 || index >= edit.length()) {
                    edit.append(spannableString);
                } else {
                    edit.insert(index, spannableString);//光标所在位置插入文字
                }

            }
        });

        SoftKeyboardStateHelper softKeyboardStateHelper =
                new SoftKeyboardStateHelper(findViewById(R.id.status_detail_layout));
        // When the soft keyboard opens, the emotion pad is detached so the two never show at the
        // same time.
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mStatusDetailLayout.removeView(mEmotionPad);
                mIsEmotionPadShown = false;
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles every click wired in bindEvent; actions that change server state first check
        // login through AuthLogin.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.navigation_more:
                moreDialog.show();
                break;
            case R.id.comment_edit:
                //评论
                if (AuthLogin.getInstance().isLogin(this)) {
                    //说明用户，已登陆，显示输入框，隐藏评论，
                    bottomLayout.setVisibility(View.VISIBLE);
                    commentBottomLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.comment_count:
                // Scrolls to ListView position 1, the first item after the header, which is the
                // first comment.
                mListView.setSelection(1);
                mAdapter.notifyDataSetInvalidated();
                break;
            case R.id.item_collect://收藏
            case R.id.more_collect:
                if (AuthLogin.getInstance().isLogin(this)) {
                    // Choice depends on the loaded is_collect: 0 sends type 1 to collect and 1
                    // sends type 2 to remove; the icon changes only when the server reports
                    // success.
                    if (is_collect == 0) {//未收藏
                        UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_KNOWLEDGE_ARITLE_COLLECT);//统计 默认收藏
                        httpPostCollect(1);
                    } else if (is_collect == 1) {
                        httpPostCollect(2);
                    }
                }
                break;
            case R.id.item_share://分享
                // The share icon reuses the more dialog but hides its collect entry first.
                mCollect.setVisibility(View.GONE);
                moreDialog.show();
                break;
            case R.id.tv_comment_cancel:
                mEditCommentDialog.dismiss();
                break;
            case R.id.more_chat_friend:
                //微信好友
                if (AuthLogin.getInstance().isLogin(this)) {
                    moreDialog.dismiss();
                    // The share flags and the "share_article" marker are stored before the share
                    // call runs.
                    appSp.putShareState(true);
                    appSp.putStatusShareState(true);
                    appSp.putModify("share_article").apply();
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                    wechar.init();
                    // The second argument picks the target, 0 here and 1 in the next case; the
                    // thumbnail is always the bundled update_icon drawable.
                    wechar.share(article_summary, 0, article_share_url, thumb, "");
                    MobclickAgent.onEvent(this, "26");
                }
                break;
            case R.id.more_chat_group:
                //微信朋友圈
                if (AuthLogin.getInstance().isLogin(this)) {
                    moreDialog.dismiss();
                    appSp.putShareState(true);
                    appSp.putStatusShareState(true);
                    appSp.putModify("share_article").apply();
                    Bitmap thumbs = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                    wechar.init();
                    wechar.share(article_summary, 1, article_share_url, thumbs, mHeadTitleView.getText().toString());
                    MobclickAgent.onEvent(this, "26");
                }
                break;
            case R.id._more_qq_space:
                //QQ空间
                if (AuthLogin.getInstance().isLogin(this)) {
                    moreDialog.dismiss();
                    qqShares.init();
                    appSp.putStatusShareState(true);
                    appSp.putModify("share_article").apply();
                    // Shares the summary, header title and share URL with no image; the last
                    // argument is 1.
                    qqShares.share(article_summary, mHeadTitleView.getText().toString(), article_share_url, null, 1);
                    MobclickAgent.onEvent(this, "26");
                }
                break;
            case R.id.more_cancel:
                //取消
                moreDialog.dismiss();
                break;
            case R.id.item_icon:
                //头像 文章发布者
                if (actor_type == 1) {
                    Intent intent = new Intent(this, DoctorInfoActivity.class);
                    intent.putExtra("doctorId", article_actor_id);
                    startActivityForResult(intent,REFRESH_DATA);
                } else if (actor_type == 2) {//发布部门
                    Intent intent = new Intent(this, DepartmentActivity.class);
                    intent.putExtra("section_id", article_actor_id);
                    startActivityForResult(intent,REFRESH_DATA);
                } else if (actor_type == 3) {//公司
                    Intent intent = new Intent(this, CompanyInfoActivity.class);
                    intent.putExtra("company_id",article_actor_id);
                    startActivityForResult(intent,REFRESH_DATA);
                }
                break;
            case R.id.item_star:
                //点赞
                if (AuthLogin.getInstance().isLogin(this)) {
                    // The like is shown optimistically: icon, color and count change before the
                    // request, and httpPostStar rolls them back on a network error; with 5 likes
                    // the label reads 6 at once and returns to 5 if the request fails.
                    if (isStar == 1) {
                        showShortToast("你已经点过赞");
                    } else {
                        mHeadStarView.setImageResource(R.drawable.article_presspraise);
                        mHeadStarCountView.setTextColor(getResources().getColor(R.color.theme_color));
                        httpPostStar(1);
                        starCount += 1;
                        isStar = 1;
                    }
                    // Rewritten in both branches, so an already-liked tap only re-displays the
                    // current count.
                    mHeadStarCountView.setText(String.format("%s赞", starCount));
                }
                break;
            case R.id.item_concern_btn:
                if (AuthLogin.getInstance().isLogin(this)){
                    // Follow sends "follow" at once; unfollow asks for confirmation first, and
                    // only the positive button sends "unfollow".
                    if (isFollow == 0) {
                        UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_KNOWLEDGE_FOLLOW_AUTHOR);//统计
                        httpConcernDoctor("follow", FOLLOW_CONFIRM);
                    } else if (isFollow == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("是否取消关注?").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                httpConcernDoctor("unfollow", FOLLOW_CANCEL);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                    }
                }
                break;
            case R.id.add_emotion:
                // Opening asks the keyboard to hide and attaches the pad 50 ms later through a
                // Handler; closing removes it only if it is visible. The flag flips at once in
                // both cases, before the delayed add runs.
                if (!mIsEmotionPadShown) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStatusDetailLayout.addView(mEmotionPad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mEmotionPad.setAnimation(AnimationUtils.loadAnimation(KLArticleDetailActivity.this, R.anim.up_appear));
                        }
                    }, 50);
                } else if (mEmotionPad.getVisibility() == View.VISIBLE) {
                    mStatusDetailLayout.removeView(mEmotionPad);
                }
                mIsEmotionPadShown = !mIsEmotionPadShown;
                break;
            case R.id.comment_edit_text:
                // Tapping into the text field closes the emotion pad so the keyboard can take its
                // place.
                if (mIsEmotionPadShown) {
                    mStatusDetailLayout.removeView(mEmotionPad);
                    mIsEmotionPadShown = false;
                }
                break;
            case R.id.send_comment_button:
                if (AuthLogin.getInstance().isLogin(this)) {
                    // Content is trimmed first, so input made only of spaces is treated as empty.
                    String content = mCommentEditText.getText().toString().trim();
                    // Text with emoji is rejected before any length check.
                    if (IsContainsEmojiTools.containsEmoji(content)) {
                        showShortToast("暂不支持emoji表情");
                    } else {
                        //提交评论信息
                        if (TextUtils.isEmpty(content)) {
                            showShortToast("请填写内容后再提交");
                        } else if (TextUtils.isEmpty(content.trim())) {
                            showShortToast("评论内容不能为空");
                        } else if (content.length() < 1) {
                            showShortToast("评论内容不能少于1个字");
                        } else {
                            // The send button stays disabled until either callback of
                            // httpPostCommend re-enables it, which blocks duplicate posts while
                            // one is in flight.
                            mSentComment.setEnabled(false);
                            httpPostCommend(content);
                        }
                    }
                }

                break;
        }
    }

    /**
     * 关注or 取消
     * 医生，部门，公司的关注
     */
    private void httpConcernDoctor(String type, final int opt) {
        String url = "https://203.0.113.10:8693/v9/user/setfollows";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("actor_id", String.valueOf(article_actor_id));
        params.put("actor_type", String.valueOf(actor_type));
        params.put("type", type);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                // isFollow changes only after the server reports success, so the button always
                // matches the last confirmed state.
                if (responseResult.isReqSuccess()) {
                    switch (opt) {
                        case FOLLOW_CONFIRM:
                            isFollow = 1;
                            mHeadConcernBtn.setText("取消关注");
                            mHeadConcernBtn.setTextColor(getResources().getColor(R.color.gery_99));
                            mHeadConcernBtn.setBackgroundResource(R.drawable.gery_color_sup);
                            showShortToast("关注成功");
                            UmengEventStatistics.eventStatistics(KLArticleDetailActivity.this, UmengEvent.EVENT_KNOWLEDGE_FOLLOW_AUTHOR);//统计
                            break;
                        case FOLLOW_CANCEL:
                            isFollow = 0;
                            mHeadConcernBtn.setText("+ 关注");
                            mHeadConcernBtn.setTextColor(getResources().getColor(R.color.theme_color));
                            mHeadConcernBtn.setBackgroundResource(R.drawable.theme_color_sup);
                            showShortToast("取消成功");
                            break;
                    }
                } else {
                    // On failure the server's error text is shown and isFollow stays unchanged.
                    showShortToast(responseResult.getErrorData());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    @Override
    protected void doMoreInOnCreate() {
        httpGetDetail();
        httpGetCommentList();
    }

    @Override
    protected void onDestroy() {
        // Releases every video player and the orientation listener before the activity goes away.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (!StandardGSYVideoPlayer.backFromWindowFull(this)) {
            // Clears the player callback before releasing videos so no callback reaches this
            // closing activity.
            mMediaPlayer.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
            // Results go into the launch intent: comment_num as text (empty if unset), the
            // caller's list position and the collect state.
            Intent intent=getIntent();
            intent.putExtra("comment_num",TextUtils.isEmpty(mCommentCountView.getText().toString())?"":mCommentCountView.getText().toString());
            intent.putExtra("position",position);
            intent.putExtra("isCollect",is_collect);
            setResult(RESULT_OK,intent);
            super.onBackPressed();
        }
    }
    /**
     * ========================================================================================
     * ========================================================================================
     */
    // header 部分 初始化
    private void initView(JSONObject data) {
        articleType = data.optInt("article_type");
        // The player is made visible and configured only when article_type is 2; otherwise it
        // keeps its layout visibility.
        if (articleType == 2) {
            mMediaPlayer.setVisibility(View.VISIBLE);
            String url = data.optString("article_shiping_url");
            initVideo(url, data);
        }
        mHeadTitleView.setText(data.optString("article_title"));
        String headAvatar = data.optString("article_author_avatar");
        // Avatar loads only when a URL is present, at 150 x 150 with default_avatar as
        // placeholder.
        if (!TextUtils.isEmpty(headAvatar))
            VolleyImageLoader.getInstance(this).showImage(mHeadIconView, headAvatar, R.drawable.default_avatar, 150, 150);
        mHeadNameView.setText(data.optString("article_author"));
        // The server sends seconds and TimeUtils expects milliseconds, so 1500000000 becomes
        // 1500000000000.
        long time = data.optLong("article_time") * 1000L;
        mHeadTimeView.setText(TimeUtils.parseTimeMillis(time, TimeUtils.mreducePattern));
        // Any value other than 1, including a missing key, shows the "+ 关注" state.
        isFollow = data.optInt("is_follows");
        if (isFollow == 1) {
            mHeadConcernBtn.setText("取消关注");
            mHeadConcernBtn.setTextColor(getResources().getColor(R.color.gery_99));
            mHeadConcernBtn.setBackgroundResource(R.drawable.gery_color_sup);
        } else {
            mHeadConcernBtn.setText("+ 关注");
            mHeadConcernBtn.setTextColor(getResources().getColor(R.color.theme_color));
            mHeadConcernBtn.setBackgroundResource(R.drawable.theme_color_sup);
        }
        is_collect = data.optInt("is_collect");
        if (is_collect == 1) {
            mCollectView.setImageResource(R.drawable.personal_pinkcollect);
        } else {
            mCollectView.setImageResource(R.drawable.icon_collect);
        }
        String content = data.optString("article_content");
        // The WebView is kept GONE while the page loads, and onPageFinished makes it visible.
        if (!TextUtils.isEmpty(content)) {
            mHeadContentView.setVisibility(View.GONE);
            WebSettings webSettings = mHeadContentView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // File access and file-URL access are turned off because the page is built from a
            // string with a null base URL.
            mHeadContentView.getSettings().setAllowFileAccess(false);
            mHeadContentView.getSettings().setAllowFileAccessFromFileURLs(false);
            mHeadContentView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // Wraps the body between webHead and webFooter so the width-capping CSS applies to it.
            mHeadContentView.loadDataWithBaseURL(null, String.format("%s%s%s", webHead, content, webFooter), "text/html", "UTF-8", null);
            mHeadContentView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mHeadContentView.setVisibility(View.VISIBLE);
                }
            });
        }
        isStar = data.optInt("is_star");
        if (isStar == 1) {
            mHeadStarView.setImageResource(R.drawable.article_presspraise);
            mHeadStarCountView.setTextColor(getResources().getColor(R.color.theme_color));
        } else {
            mHeadStarView.setImageResource(R.drawable.article_nopraise);
            mHeadStarCountView.setTextColor(getResources().getColor(R.color.gery));
        }
        // starCount is the number that the like button and httpPostStar then change locally.
        starCount = data.optInt("article_star_num");
        mHeadStarCountView.setText(String.format("%s赞", starCount));
        // The count is written as bare digits, which httpPostCommend relies on when it parses and
        // increments it.
        mCommentCountView.setText(String.valueOf(data.optInt("article_comment_num")));
        is_collect = data.optInt("is_collect");
        if (is_collect == 1) {
            mCollectView.setImageResource(R.drawable.personal_pinkcollect);
        } else {
            mCollectView.setImageResource(R.drawable.icon_collect);
        }

        int classId = data.optInt("article_class_id");
        int menuId = data.optInt("article_menu_id");
        // actor_type and article_actor_id drive the avatar click and the follow request; summary
        // and share URL are used by the share entries.
        actor_type = data.optInt("actor_type");
        article_actor_id = data.optInt("article_actor_id");
        article_summary = data.optString("article_summary");
        article_share_url = data.optString("article_share_url");
        // Recommendations are requested only after a successful detail, since class and menu ids
        // come from it.
        httpGetRecommend(classId, menuId);
    }

    /**
     * 视频加载
     *
     * @param url
     * @param data
     */
    private void initVideo(String url, JSONObject data) {
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        JSONArray jsonArray = data.optJSONArray("images");
        // Cover is the first entry of the "images" array when there is one, otherwise
        // default_library_pic.
        if (jsonArray != null && jsonArray.length() > 0) {
            Glide.with(this).load(jsonArray.optString(0)).centerCrop().into(imageView);
        } else {
            imageView.setImageResource(R.drawable.default_library_pic);
        }
        resolveNormalVideoUI();
        //外部辅助的旋转，帮助全屏
        if (orientationUtils != null) {
            // The previous OrientationUtils, including the one made in initialization, has its
            // listener released before the replacement is created.
            orientationUtils.releaseListener();
        }
        orientationUtils = new OrientationUtils(this, mMediaPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle("测试视频")
                .setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);//title
                        Debuger.printfError("***** onPrepared **** " + objects[1]);//当前非全屏player
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            // Leaving fullscreen also returns the screen to portrait.
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(mMediaPlayer);

        mMediaPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                mMediaPlayer.startWindowFullscreen(KLArticleDetailActivity.this, true, true);
            }
        });
    }

    /**
     * 请求详情数据
     */
    public void httpGetDetail() {
        showProgressDialogCanCel("正在加载...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/repository/articleDetail";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("article_id", String.valueOf(id));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    initView(result.getData());
                } else {
                    showShortToast(result.getErrorData());
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.error_network));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 请求GetList数据
     */
    public void httpGetCommentList() {
        if (isLoading || isLoadMore) return;
        isLoading = true;
        String url = "https://203.0.113.10:8693/v9/repository/articleCommentList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(mCurrentPage));
        params.put("nums", "10");
        params.put("article_id", String.valueOf(id));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                // The flag is cleared before the result is checked, so a failed response still
                // frees the next request.
                isLoading = false;
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    List<KLArticleComment> list = KLArticleComment.getList(data.optJSONArray("list"));
                    mList.addAll(list);
                    // Empty text is shown only when no comments have loaded at all; the footer
                    // added just below is hidden in that case.
                    if (mList.size() == 0) {
                        mHeadEmptyText.setVisibility(View.VISIBLE);
                        mHeadEmptyText.setText("暂时没有用户评论");
                        mBottomText.setVisibility(View.GONE);
                    }
                    // A short page ends paging: isLoadMore blocks further calls and the footer is
                    // attached. For example, a third page of 4 items stops loading at 24 comments.
                    if (list.size() < 10) {//没有更多内容
                        isLoadMore = true;
                        mListView.addFooterView(mBottomText);
                    }
                    mAdapter.setData(mList);
                } else {
                    showShortToast("获取评论失败");
                    mBottomText.setVisibility(View.GONE);
                    mHeadEmptyText.setVisibility(View.VISIBLE);
                    mHeadEmptyText.setText("暂时没有用户评论");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                // Rolls back the page increment so the next scroll asks for the same page again.
                mCurrentPage -= 1;
                mHeadEmptyText.setVisibility(View.GONE);
                showShortToast(getString(R.string.error_network));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 请求数据 相关推荐
     *
     * @param menuId
     */
    public void httpGetRecommend(int classId, int menuId) {
        String url = "https://203.0.113.10:8693/v9/repository/pageRecommendArticle";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("class_id", String.valueOf(classId));
        params.put("menu_id", String.valueOf(menuId));
        params.put("article_id", String.valueOf(id));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    try {
                        // getJSONArray throws when "list" is absent; the exception is caught and
                        // printed, and the section's visibility stays as it was.
                        List<KnowledgeArticle> temp = KnowledgeArticle.getList(data.getJSONArray("list"));
                        mKnowledgeArticlAdapter.setData(temp);
                        mKnowledgeArticlAdapter.notifyDataSetChanged();
                        if (mKnowledgeArticlAdapter.getCount() > 0) {
                            mRecommendLayout.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //数据为空,不加载recommend
                    mRecommendLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure hides the recommendation section.
                mRecommendLayout.setVisibility(View.GONE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //点赞取消点赞
    public void httpPostStar(final int state) {
        String url = "https://203.0.113.10:8693/v9/repository/setArticleStar";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("article_id", String.valueOf(id));
        params.put("type", String.valueOf(state));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back the optimistic like only for a type 1 request whose local state is
                // still liked, restoring the old count, icon and color.
                if (state == 1 && isStar == 1) {
                    starCount -= 1;
                    isStar = 0;
                    mHeadStarView.setImageResource(R.drawable.article_nopraise);
                    mHeadStarCountView.setTextColor(getResources().getColor(R.color.gery));
                    mHeadStarCountView.setText(String.format("%s赞", starCount));
                }
                showShortToast(getString(R.string.error_network));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //post 提交评论

    /**
     * POST/repository/commentArticle
     * sign app_token   user_id    sess_id article_id comment_content
     *
     * @param content
     */
    public void httpPostCommend(String content) {
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/repository/commentArticle";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("article_id", String.valueOf(id));
        params.put("comment_content", content);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Re-enables the send button disabled in onClick, in both callbacks, before
                // anything else.
                mSentComment.setEnabled(true);
                dismissProgressDialog();
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    UmengEventStatistics.eventStatistics(KLArticleDetailActivity.this, UmengEvent.EVENT_KNOWLEDGE_ARITLE_COMMENT);//统计
                    //评论更新 数据
                    JSONObject object= result.getData();
                    KLArticleComment  knowledgeComment=KLArticleComment.getEntity(object);
                    // The new comment is inserted at index 0, so it appears right under the
                    // article header.
                    mList.add(0, knowledgeComment);
                    mAdapter.notifyDataSetChanged();
                    // Assumes the count view still holds the integer from initView; 7 becomes 8.
                    int commentNum = Integer.parseInt(mCommentCountView.getText().toString()) + 1;
                    mCommentCountView.setText("" + commentNum);
                    // Hides the input bar, shows the comment prompt bar again, clears the text and
                    // detaches the emotion pad.
                    bottomLayout.setVisibility(View.GONE);
                    commentBottomLayout.setVisibility(View.VISIBLE);
                    mCommentEditText.setText("");
                    mStatusDetailLayout.removeView(mEmotionPad);
                    mIsEmotionPadShown = false;
                } else {
                    // Any server rejection is shown with the same rate-limit message, whatever the
                    // reason.
                    showShortToast("操作不能太频繁....请稍候再尝试....");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSentComment.setEnabled(true);
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 收藏 or取消 收藏
     *
     * @param state
     */
    public void httpPostCollect(final int state) {
        String url = "https://203.0.113.10:8693/v9/repository/setArticleCollect";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("article_id", String.valueOf(id));
        params.put("type", String.valueOf(state));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (!result.isReqSuccess()) {
                    showShortToast(result.getErrorData());
                    return;
                }
                if (state == 1) {
                    is_collect = 1;
                    mCollectView.setImageResource(R.drawable.personal_pinkcollect);
                    showShortToast("收藏成功");
                } else if (state == 2) {
                    is_collect = 0;
                    mCollectView.setImageResource(R.drawable.icon_collect);
                    showShortToast("取消收藏");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.error_network));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**======================================监听返回 更新相应数据===========================================
     * ========================================================================================
     * ========================================================================================
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies results from the comment screen or the author profile screens.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REFRESH_COMMENT&&resultCode==RESULT_OK){
            //刷新列表数据
            int position= data.getIntExtra("position",-1);
            int is_star=data.getIntExtra("is_star",-1);
            int star_num=data.getIntExtra("star_num",-1);
            int comment_num=data.getIntExtra("comment_num",-1);
            mList.get(position).setIsStar(is_star);
            mList.get(position).setCommentCount(comment_num);
            mList.get(position).setStarCount(star_num);
            mAdapter.notifyDataSetChanged();
        }else if (requestCode==REFRESH_DATA&&resultCode==RESULT_OK){
            // Returning from a profile screen reloads the whole header, since follow state may
            // have changed there.
            httpGetDetail();
        }
    }

    /**
     * =================================底部表情编辑框控制========================================
     * ========================================================================================
     * ========================================================================================
     */
    @Override
    protected void onPause() {
        // Marks the screen as paused so rotation no longer triggers fullscreen, and detaches the
        // emotion pad.
        isPause = true;

        if (mIsEmotionPadShown) {
            mStatusDetailLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back closes an open emotion pad and consumes the key, so onBackPressed is not reached on
        // that press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mIsEmotionPadShown) {
            mStatusDetailLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * =================================视频播放========================================
     * ========================================================================================
     * ========================================================================================
     */

    /**
     * 隐藏播放器的标题和返回按钮
     */
    private void resolveNormalVideoUI() {
        // The embedded player's title text and back button are hidden; they are not needed inside
        // the article view.
        mMediaPlayer.getTitleTextView().setVisibility(View.GONE);
        mMediaPlayer.getTitleTextView().setText("");
        mMediaPlayer.getBackButton().setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets onConfigurationChanged react to rotation again.
        isPause = false;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //新版本isIfCurrentIsFullscreen的标志位内部提前设置了，所以不会和手动点击冲突
                if (!mMediaPlayer.isIfCurrentIsFullscreen()) {
                    mMediaPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                //新版本isIfCurrentIsFullscreen的标志位内部提前设置了，所以不会和手动点击冲突
                if (mMediaPlayer.isIfCurrentIsFullscreen()) {
                    // Any other orientation leaves window fullscreen if needed and re-enables
                    // orientation tracking.
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
    }
}
