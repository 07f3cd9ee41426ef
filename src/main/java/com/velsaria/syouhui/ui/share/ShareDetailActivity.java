/*
 * Shows the detail screen of one shared post and lets the user react, comment, follow and share.
 * httpGetDetail (run from doMoreInOnCreate and on event 115) posts the status id from the intent,
 * and initTopView fills the header with group, author, emotion-parsed text, images, GIF or video,
 * and reaction counts. A single ShareCommentFragment sits in a ViewPager under a HeaderViewPager.
 * Each user action sends a Volley POST with the same session parameters and updates shared fields
 * such as the reaction flags, commentCount and isGroupFollow in its response callback. EventBus
 * links the screen to others: it posts its final state on back press and handles events from the
 * comment-detail and login screens.
 */
package com.velsaria.syouhui.ui.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.PhotoReviewGifActivity;
import com.velsaria.syouhui.activity.others.PhotoReviewStringActivity;
import com.velsaria.syouhui.adapter.EmotionPadAdapter;
import com.velsaria.syouhui.adapter.NiceImageAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.base.HeaderViewPagerFragment;
import com.velsaria.syouhui.bean.ShareComment;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.bridge.OnPostsCallBack;
import com.velsaria.syouhui.bridge.SampleListener;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.dialog.ShareDialog;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.InstallIcon;
import com.velsaria.syouhui.tool.IsContainsEmojiTools;
import com.velsaria.syouhui.tool.SoftKeyboardStateHelper;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.circle.CircleDetailActivity;
import com.velsaria.syouhui.ui.find.circle.FriendDetailActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.header.HeaderViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：分享帖子的详情
 */

public class ShareDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and as the activityName of every BaseEvent this screen posts, so
     * receivers can tell where an event came from.
     */
    public static final String TAG = "ShareDetailActivity";

    /**
     * tabName comes from the intent and is sent back on back press and stored when sharing;
     * shareUrl stays null until the detail response sets it.
     */
    private String tabName = "", shareUrl;

    /**
     * Index of the post in the caller's list, taken from the intent and echoed back in the
     * back-press event; several listener parameters below shadow this name.
     */
    private int position;
    private EmotionPadAdapter mEmotionAdapter;//Emotion 适配器

    /**
     * isPlay becomes true in onPrepared and is never reset here; together with isPause it decides
     * whether onConfigurationChanged toggles fullscreen.
     */
    private boolean isPlay;//是否播放视频
    private boolean isPause;

    /**
     * The three reaction count views hold plain integers as text; onBackPressed parses them with
     * Integer.valueOf, so they must only ever be set from int values.
     */
    private TextView mTopTitle, mTopContent, mAppBarTitle, mTimeView, mChannelView, mNickView, mCuddleCount, mStarCount, mDespiseCount, mCommentText,
            mContentView, mCommentCount, mFollowBtn;
    private ImageView mShareView, mAppBarBack, mAppBarMore;
    /**
     * Replaced as a whole in initTopView; the click handlers read the field when clicked and cast
     * it to ArrayList for the preview bundle, so they see the loaded list.
     */
    private List<String> images = new ArrayList<>();
    private LinearLayout mStatusDetailLayout;

    /**
     * bottomLayout is the comment input row and commentBottomLayout the collapsed comment bar; the
     * code always shows one and hides the other.
     */
    private View bottomLayout, commentBottomLayout;

    private SimpleDraweeView mAvatarView;

    private StandardGSYVideoPlayer mMediaView;
    private OrientationUtils orientationUtils;

    private Button mAddEmotion;//添加表情
    private View mTopView;
    private HeaderViewPager mHeaderPager;
    private EditText mCommentEditText;
    private Button mInsertEmotion, mSentComment, mCommentSend;
    private InnerGridView mImageGridView;
    private SimpleDraweeView mImageView, mGifView;
    /**
     * isAnonymous 0 means the author is shown by name; friendId is the author's user id, postsId
     * the status id sent to every request, and commentCount mirrors the displayed comment number.
     */
    private int isAnonymous = 0, friendId, postsId, groupId, commentCount = 0;
    /**
     * Server flags, 0 or 1. A non-zero flag blocks a repeat of that reaction in onClick, and
     * isGroupFollow 0 makes isFollowTip block commenting.
     */
    private int isCuddle = 0, isStar = 0, isDespise = 0, isGroupFollow = 0;//是否关注圈子
    private String groupName, authorName;
    private String shareContent = "";
    private View mEmotionPad, mGifBackground;
    /**
     * The only page of the ViewPager, created in initialization only when the intent has extras;
     * bindEvent and the EventBus handler call into it.
     */
    private ShareCommentFragment commentFragment;
    /**
     * Set only at the end of initTopView, so the back-press event is never built from count views
     * the response has not filled.
     */
    private boolean isLoadComplete = false;
    private GridView mEmotionGrid;
    private TextView mGifText;//gif提示

    /**
     * Values put under "type" for FriendDetailActivity: ME when the author id equals the current
     * user id, FRINED otherwise.
     */
    private static final int ME = 2, FRINED = 1;
    private ViewPager mViewPager;
    /**
     * Pages of the ViewPager; onPageSelected also uses it to tell the HeaderViewPager which page
     * scrolls.
     */
    private List<HeaderViewPagerFragment> list;
    private WXShare wechar;
    private QQShares qqShares;
    private AppSharePreference appSp;
    private ShareDialog shareDialog;
    //解析表情
    private EmotionsParser mParser;
    /**
     * True while mEmotionPad is attached to mStatusDetailLayout; every path that removes the pad
     * also clears this flag.
     */
    private boolean mIsEmotionPadShown = false;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_share_detail);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mTopView = findViewById(R.id.top_view);
        //顶部圈子显示
        mTopTitle = (TextView) findViewById(R.id.top_name);
        mTopContent = (TextView) findViewById(R.id.top_message);
        mHeaderPager = (HeaderViewPager) findViewById(R.id.header_pager);
        mAvatarView = (SimpleDraweeView) findViewById(R.id.item_avatar);
        mNickView = (TextView) findViewById(R.id.item_nick);
        mTimeView = (TextView) findViewById(R.id.item_time);
        mChannelView = (TextView) findViewById(R.id.item_from);
        mContentView = (TextView) findViewById(R.id.item_content);
        mFollowBtn = (TextView) findViewById(R.id.item_follow);
        mImageGridView = (InnerGridView) findViewById(R.id.item_image_grid);
        mImageView = (SimpleDraweeView) findViewById(R.id.image_one);
        mMediaView = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
        mCuddleCount = (TextView) findViewById(R.id.item_cuddle_text);
        mStarCount = (TextView) findViewById(R.id.item_star_text);
        mDespiseCount = (TextView) findViewById(R.id.item_despise_text);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mGifBackground = findViewById(R.id.image_background);
        mGifView = (SimpleDraweeView) findViewById(R.id.image_gif);
        mGifText = (TextView) findViewById(R.id.gif_tip);
        mCommentText = (TextView) findViewById(R.id.comment_edit);
        //转评赞
        mCommentCount = (TextView) findViewById(R.id.comment_count);
        mShareView = (ImageView) findViewById(R.id.item_share);
        commentBottomLayout = findViewById(R.id.comment_bottom);
        mStatusDetailLayout = (LinearLayout) findViewById(R.id.status_detail_layout);
        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mCommentEditText = (EditText) findViewById(R.id.comment_edit_text);
        mSentComment = (Button) findViewById(R.id.send_comment_button);
        bottomLayout = findViewById(R.id.bottom_layout);
        // 表情
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = (GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view);
        // The adapter receives every emotion drawable id, so a grid position is the same index
        // that EmotionsParser.getEmotionPhrase and getDrawableID take in the click listener.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("帖子详情");
        mAppBarMore.setImageResource(R.drawable.more);
        mAppBarMore.setVisibility(View.VISIBLE);

        orientationUtils = new OrientationUtils(this, mMediaView);
        mParser = new EmotionsParser(this);

        // Without extras the screen shows a toast and finishes; list, commentFragment and the
        // share dialog are only built on the other branch, while EventBus registration below runs
        // in both cases.
        if (getIntent().getExtras() == null) {
            showShortToast(" ");
            finish();
        } else {
            Bundle bundle = getIntent().getExtras();
            position = bundle.getInt("position");
            postsId = bundle.getInt("posts_id");
            tabName = bundle.getString("tab_name");

            list = new ArrayList<>();
            commentFragment = new ShareCommentFragment();
            // The fragment receives the same extras bundle, so it sees the same position, posts_id
            // and tab_name.
            commentFragment.setArguments(bundle);

            list.add(commentFragment);
            mViewPager.setAdapter(new ContentAdapter(getSupportFragmentManager(), list));
            mViewPager.setCurrentItem(0);
            // HeaderViewPager must know which fragment owns the current scrollable view; page 0 is
            // set here and each later page in onPageSelected.
            mHeaderPager.setCurrentScrollableContainer(list.get(0));

            //初始化分享
            initDialog();
        }
        //注册eventBus
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(this);
    }

    @Override
    protected void bindEvent() {
        // The activity is the one click listener for all these views and tells them apart by id in
        // onClick.
        mTopView.setOnClickListener(this);

        mAppBarBack.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mCuddleCount.setOnClickListener(this);
        mStarCount.setOnClickListener(this);
        mDespiseCount.setOnClickListener(this);
        mCommentText.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mGifView.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mCommentEditText.setOnClickListener(this);
        mSentComment.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mHeaderPager.setCurrentScrollableContainer(list.get(position));
            }
        });

        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The grid position is sent under the capitalised key "Position" as the preview's
                // start index, with the whole image list.
                bundle.putInt("Position", position);
                bundle.putStringArrayList("images_list", (ArrayList<String>) images);
                openActivityWithBundle(PhotoReviewStringActivity.class, bundle);
            }
        });

        // The fragment reports comment removal and item clicks here: removal shows a progress
        // dialog, and a confirmed removal lowers the counter and updates the list.
        commentFragment.setOnPostsCallBack(new OnPostsCallBack() {

            @Override
            public void onCommentRemoving() {
                showProgressDialogCanCel("正在操作...请稍后...", true);
            }

            @Override
            public void onCommentRemoved(boolean isTrue) {
                fastDismissProgressDialog();
                if (isTrue) {
                    // Only a successful removal changes the count; the value is not clamped, so it
                    // depends on the server count staying in step with the removals.
                    commentCount--;
                    mCommentCount.setText(String.valueOf(commentCount));
                    commentFragment.removeComment(null);
                }
            }

            @Override
            public void onItemClick(int position, ShareComment shareComment) {
                // Opening a comment needs both a login and a followed group; when the group is not
                // followed, isFollowTip shows its dialog and nothing opens.
                if (AuthLogin.getInstance().isLogin(ShareDetailActivity.this) && isFollowTip()) {
                    Intent intent = new Intent(ShareDetailActivity.this, CommentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putInt("comment_id", shareComment.commentId);
                    bundle.putInt("posts_id", shareComment.postsId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emotionName = EmotionsParser.getEmotionPhrase(position);
                int emotionID = EmotionsParser.getDrawableID(position);
                // The phrase text stays in the Editable and an ImageSpan covers it from 0 to its
                // length, so the field shows the icon while getText().toString() still gives the
                // phrase sent with the comment.
                SpannableString spannableString = new SpannableString(emotionName);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionID);
                ImageSpan imageSpan = new ImageSpan(ShareDetailActivity.this, bitmap);
                spannableString.setSpan(imageSpan, 0, emotionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = mCommentEditText.getSelectionStart();//获取光标所在位置
                Editable edit = mCommentEditText.getEditableText();//获取EditText的文字
                // A missing selection (-1) or a cursor at the end appends; any other cursor index
                // inserts the phrase there.
                if (index < 0 || index >= edit.length()) {
                    edit.append(spannableString);
                } else {
                    edit.insert(index, spannableString);//光标所在位置插入文字
                }
            }
        });

        //键盘监听
        final SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.status_detail_layout));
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
        switch (v.getId()) {

            case R.id.navigation_back:
                onBackPressed();
                break;

            case R.id.item_avatar:
                //判断是否登录
                if (AuthLogin.getInstance().isLogin(this) && isAnonymous == 0 && MyApplication.getInstance().getIsAuth() == 1) {
                    Intent intent = new Intent(ShareDetailActivity.this, FriendDetailActivity.class);
                    Bundle bundleIntent = new Bundle();
                    bundleIntent.putInt("friend_id", friendId);
                    if (friendId != MyApplication.getInstance().getUserId()) {
                        bundleIntent.putInt("type", FRINED);
                    } else {
                        bundleIntent.putInt("type", ME);
                    }
                    intent.putExtras(bundleIntent);
                    startActivity(intent);
                }
                break;

            case R.id.top_view://点击进入圈子

                UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_ENTER_GROUP);

                // Opening the group needs no login and uses groupId and groupName from the detail
                // response, which stay 0 and null before it arrives.
                Bundle bundIntent = new Bundle();
                bundIntent.putInt("group_id", groupId);
                bundIntent.putString("title", groupName);
                openActivityWithBundle(CircleDetailActivity.class, bundIntent);
                break;

            case R.id.navigation_more:
            case R.id.item_share://分享
                // Both the more icon and the share icon open the same dialog; position is passed
                // on to the share listener callbacks in initDialog.
                shareDialog.showDialog(position);
                break;

            case R.id.comment_edit://评论

                // The input row replaces the collapsed bar only when the user is logged in and
                // follows the group.
                if (AuthLogin.getInstance().isLogin(this) && isFollowTip()) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    commentBottomLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.image_one://点击进入图片预览界面

                Bundle bundle = new Bundle();
                // A single image always opens the preview at index 0.
                bundle.putInt("Position", 0);
                bundle.putStringArrayList("images_list", (ArrayList<String>) images);
                openActivityWithBundle(PhotoReviewStringActivity.class, bundle);
                break;

            case R.id.item_follow://关注好友
                //判断是否登录
                if (AuthLogin.getInstance().isLogin(this) && isAnonymous == 0) {
                    httpFollowFriend(friendId);
                }
                break;

            case R.id.add_emotion:
                // 隐藏软键盘
                if (!mIsEmotionPadShown) {
                    hideKeyboard(mContentView);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStatusDetailLayout.addView(mEmotionPad, ViewPager.LayoutParams.MATCH_PARENT,
                                    ViewPager.LayoutParams.WRAP_CONTENT);
                            mEmotionPad.setAnimation(AnimationUtils.loadAnimation(ShareDetailActivity.this, R.anim.up_appear));
                        }
                    }, 50);
                } else if (mEmotionPad.getVisibility() == View.VISIBLE) {
                    mStatusDetailLayout.removeView(mEmotionPad);
                }
                mIsEmotionPadShown = !mIsEmotionPadShown;
                break;

            case R.id.comment_edit_text:
                // Tapping the text field hides the emotion pad so the keyboard can take its place.
                if (mIsEmotionPadShown) {
                    mStatusDetailLayout.removeView(mEmotionPad);
                    mIsEmotionPadShown = false;
                }
                break;

            case R.id.send_comment_button:

                if (AuthLogin.getInstance().isLogin(this)) {
                    // Content is trimmed before any check: for example "  " trims to an empty
                    // string and shows the fill-in toast, and text with emoji is rejected before
                    // the empty check runs.
                    String content = mCommentEditText.getText().toString().trim();
                    if (IsContainsEmojiTools.containsEmoji(content)) {
                        showShortToast("暂不支持emoji表情");
                    } else {

                        if (TextUtils.isEmpty(content)) {
                            showShortToast("请填写内容后再提交");
                        } else if (TextUtils.isEmpty(content.trim())) {
                            showShortToast("评论内容不能为空");
                        } else if (content.length() < 1) {
                            showShortToast("评论内容不能少于1个字");
                        } else {
                            //网络请求发布评论
                            httpPostCommend(content);
                        }
                    }
                }
                break;

            case R.id.image_gif://点击进入gif预览

                Bundle bundleGif = new Bundle();
                bundleGif.putInt("Position", 0);
                bundleGif.putStringArrayList("images_list", (ArrayList<String>) images);
                openActivityWithBundle(PhotoReviewGifActivity.class, bundleGif);
                break;

            // All three reaction views share this case and are told apart by id; each sends its
            // type only when the matching flag allows it.
            case R.id.item_cuddle_text://点击抱
            case R.id.item_star_text://点击推
            case R.id.item_despise_text://点击踩
                if (AuthLogin.getInstance().isLogin(this)) {
                    // A hug is sent once while isCuddle is 0. Star and despise exclude each other:
                    // for example, with isStar 1 a tap on despise sends nothing.
                    if (v.getId() == R.id.item_cuddle_text && isCuddle == 0) {
                        httpPostsOperation(3);
                    } else if (v.getId() == R.id.item_star_text && isStar == 0 && isDespise == 0) {
                        httpPostsOperation(1);
                    } else if (v.getId() == R.id.item_despise_text && isStar == 0 && isDespise == 0) {
                        httpPostsOperation(2);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        //获取帖子详情
        httpGetDetail();
    }

    @Override
    public void onBackPressed() {
        // The video is first returned to portrait. If the player was in window fullscreen,
        // backFromWindowFull leaves it and returns true, and the activity stays open.
        if (orientationUtils != null)
            orientationUtils.backToProtVideo();

        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        //释放所有
        mMediaView.setStandardVideoAllCallBack(null);
        GSYVideoPlayer.releaseAllVideos();

        if (isLoadComplete) {
            //传递帖子状态
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("tab_name", tabName);
            bundle.putInt("posts_id", postsId);
            bundle.putInt("is_star", isStar);
            bundle.putInt("is_despise", isDespise);
            bundle.putInt("is_cuddle", isCuddle);
            // The counts are read back from the view text, which holds the latest values from the
            // detail response or httpPostsOperation.
            bundle.putInt("star_count", Integer.valueOf(mStarCount.getText().toString()));
            bundle.putInt("despise_count", Integer.valueOf(mDespiseCount.getText().toString()));
            bundle.putInt("cuddle_count", Integer.valueOf(mCuddleCount.getText().toString()));
            bundle.putInt("comment_count", commentCount);
            // Action type 110 carries the final reaction and comment state, tagged with TAG, to
            // any registered subscriber.
            EventBus.getDefault().post(new BaseEvent(TAG, 110, bundle));

        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // Unregisters first, then releases the videos and the orientation listener, before the
        // base class finishes destruction.
        super.onDestroy();

    }

    public void onEventMainThread(BaseEvent event) {

        // Only events from CommentDetailActivity or LoginActivity are handled, and only while
        // logged in; the 113 event this screen posts itself carries TAG as its name and is ignored
        // here.
        if (AuthLogin.getInstance().isLogin() && (event.activityName.equals("CommentDetailActivity") || event.activityName.equals("LoginActivity"))) {
            switch (event.actionType) {
                case 109://更新评论
                    // 109 passes the event bundle to the fragment to refresh one comment, 115
                    // reloads the whole detail, and 113 removes a comment by bundle.
                    commentFragment.refreshComment(event.bundle);//刷新指定帖子的评论
                    break;

                case 115:
                    doMoreInOnCreate();
                    break;

                case 113:
                    commentFragment.removeComment(event.bundle);
                    break;
            }
        }
    }

    private void initDialog() {
        // The dialog and the share helpers are created once. Each share callback stores the post,
        // position, tab and a "share_tab" marker in AppSharePreference before sharing.
        shareDialog = new ShareDialog(this);
        appSp = new AppSharePreference(this);
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        shareDialog.init();
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onWeChatFried(int position) {
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                //刷新当前页面我的帖子
                appSp.putModify("share_tab");
                appSp.putSharePostsId(postsId);
                appSp.putPosition(position);
                appSp.putTag(tabName).apply();

                // The thumbnail is decoded from an app drawable on every share, not from the
                // post's images.
                final Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);

                wechar.init();
                // shareContent is cut in place to its first 30 characters: for example, 45
                // characters become 30. The field keeps the shorter text until initTopView sets it
                // again.
                if(shareContent.length()>=30){
                    shareContent = shareContent.substring(0,30);
                }
                // The second argument is 0 here and 1 in onWeChatGroup; the title puts authorName
                // into the format string.
                wechar.share(shareContent, 0, shareUrl, thumb, String.format("分享%s的帖子", authorName));
            }

            @Override
            public void onWeChatGroup(int position) {
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_tab");
                appSp.putSharePostsId(postsId);
                appSp.putPosition(position);
                appSp.putTag(tabName).apply();

                if(shareContent.length()>= 30){
                    shareContent = shareContent.substring(0,30);
                }
                final Bitmap thumbs = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                wechar.init();
                wechar.share(shareContent, 1, shareUrl, thumbs, String.format("分享%s的帖子", authorName));
            }

            @Override
            public void onQQZone(int position) {
                // Unlike the other two callbacks, this path does not call putShareState and does
                // not shorten shareContent.
                qqShares.init();
                appSp.putStatusShareState(true);
                appSp.putModify("share_tab");
                appSp.putSharePostsId(postsId);
                appSp.putPosition(position);
                appSp.putTag(tabName).apply();
                qqShares.share(shareContent, String.format("分享%s的帖子",authorName), shareUrl, null, 1);
            }
        });
    }

    // 是否是关注
    private boolean isFollowTip() {
        // Returns true when the group is followed. Otherwise it shows a dialog and returns false
        // at once, so the caller's action does not run; confirming calls httpFollowCircle, which
        // sets isGroupFollow to 1 so the next tap passes.
        if (isGroupFollow == 0) {
            SystemDialog.getInstance().showSystemDialog(this, "您还未关注该圈子,不能进行评论！", "是否关注该圈子?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    httpFollowCircle(groupId);
                    dialog.dismiss();
                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取帖子详情
     */
    private void httpGetDetail() {
        String url = "https://203.0.113.10:8693/v9/group/getStatusInfo";
        // Every request in this screen sends the same sign, app_token, user_id and sess_id fields;
        // this one adds the status id.
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("status_id", String.valueOf(postsId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                // A successful response fills the screen through initTopView. Error code 160000
                // shows a toast and closes the screen; any other error code is ignored.
                if (result.isReqSuccess()) {
                    initTopView(result.getData());
                } else {
                    if (result.getErrorCode() == 160000) {//帖子不存在,进行通知显示
                        showShortToast("该帖子已丢失");
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 初始化页头数据
     */
    private void initTopView(JSONObject data) {
        // optInt and optString give 0 or an empty string for missing keys: for example, a missing
        // "joined" leaves isGroupFollow 0, which blocks commenting.
        friendId = data.optInt("status_user_id");
        groupId = data.optInt("group_id");
        groupName = data.optString("group_name");
        isGroupFollow = data.optInt("joined");
        mTopTitle.setText(String.format("内容来自 %s", data.optString("group_name")));
        mTopContent.setText(data.optString("group_intro"));
        //设置标题字体颜色
        ColorStateList csl = ColorStateList.valueOf(getResources().getColor(R.color.theme_color));
        SpannableStringBuilder spBuilder = new SpannableStringBuilder("内容来自 " + data.optString("group_name"));
        // Only the group name is styled at 18sp in the theme color. The prefix "内容来自 " is 5
        // characters, so a 4-character name gets the span from 5 to 9.
        spBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, SizeUtils.convertSp2Px(this, 18), csl, null), "内容来自 ".length(), "内容来自 ".length() + data.optString("group_name").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTopTitle.setText(spBuilder);
        isAnonymous = data.optInt("status_anonymous");
        // The avatar URL is the response URL with the size suffix from ImageAdaptive appended.
        String imageUrl = data.optString("status_user_avatar") + ImageAdaptive.getInstance().avatarSize();
        authorName = data.optString("status_username");
        if (isAnonymous == 0) {
            mAvatarView.setImageURI(imageUrl);
            mNickView.setText(authorName);
        } else {
            // For anonymous posts the URL is set first and then replaced by the local anonymous
            // avatar, and the nickname becomes "匿名发布".
            mAvatarView.setImageURI(imageUrl);
            mAvatarView.setImageResource(R.drawable.ic_anonymous_avatar);
            mNickView.setText("匿名发布");
        }
        long currentTime = data.optLong("server_time");
        long timeValue = data.optLong("status_time");
        // The age text is computed from server_time and status_time, both from the response, so
        // the device clock does not affect it.
        String timeStr = TimeUtils.getSinceTime(currentTime, timeValue);
        mTimeView.setText(timeStr);
        mChannelView.setText(data.optString("group_name"));
        //解析表情
        shareContent = data.optString("status_content");
        SpannableString spannableString = SpannableStringTool.parseStatusString(shareContent, this, mParser);
        shareUrl = data.optString("status_share_url");
        mContentView.setText(spannableString);

        ///以下是图片的处理
        int statusType = data.optInt("status_type");
        JSONArray imgArray = data.optJSONArray("status_imgs");
        // A missing image array becomes an empty list, so the size checks below never see null.
        images = imgArray == null ? new ArrayList<String>() : ShareItem.getImageList(imgArray);

        /****************************视频的数据**************************/

        String url = data.optString("status_shiping_url");
        String status_image = data.optString("status_shiping_image");

        // Type 2 shows images: more than one fills the grid, none shows nothing, and a single URL
        // ending in ".gif" (for example "a.gif") plays through Fresco with its background and tip.
        // Type 3 shows the video; any other type shows no media.
        if (statusType == 2) {//图片
            if (images.size() > 1) {
                mImageGridView.setAdapter(new NiceImageAdapter(this, images));
                mImageGridView.setVisibility(View.VISIBLE);
            } else if (images == null || images.size() == 0) {
                //没有图片时不显示
            } else if (images.get(0).endsWith(".gif")) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(images.get(0))).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setAutoPlayAnimations(true).build();
                mGifView.setController(controller);

                mGifBackground.setVisibility(View.VISIBLE);
                mGifView.setVisibility(View.VISIBLE);
                mGifText.setVisibility(View.VISIBLE);
            } else {
                mImageView.setImageURI(images.get(0));
                mImageView.setVisibility(View.VISIBLE);
            }
        } else if (statusType == 3) {//视频
            mMediaView.setVisibility(View.VISIBLE);
            initVideo(url, status_image);
        }

        int isSelf = data.optInt("status_is_user");
        int followUser = data.optInt("user_has_follow");
        if (MyApplication.getInstance().getIsAuth() == 1) {
            // The follow button appears only for an authorised user viewing someone else's
            // non-anonymous post that they do not yet follow.
            if (isSelf == 0 && followUser == 0 && isAnonymous == 0)
                mFollowBtn.setVisibility(View.VISIBLE);
            else mFollowBtn.setVisibility(View.GONE);
        } else mFollowBtn.setVisibility(View.GONE);

        //转评赞
        //点赞回显
        isCuddle = data.optInt("user_has_hug");
        isStar = data.optInt("user_has_star");
        isDespise = data.optInt("user_has_despise");

        mCuddleCount.setText(String.valueOf(data.optInt("status_hug_num")));
        mStarCount.setText(String.valueOf(data.optInt("status_star_num")));
        mDespiseCount.setText(String.valueOf(data.optInt("status_despise_num")));
        // group_star_type 1 shows only the hug counter; any other value shows star and despise.
        // For those, isStar 1 fills the star icon, and otherwise any non-zero isDespise fills the
        // despise icon.
        if (data.optInt("group_star_type") == 1) {
            mCuddleCount.setVisibility(View.VISIBLE);
            if (isCuddle == 0) {
                InstallIcon.setCuddleIcon(this, mCuddleCount, false);
            } else {
                InstallIcon.setCuddleIcon(this, mCuddleCount, true);
            }
        } else {
            mStarCount.setVisibility(View.VISIBLE);
            mDespiseCount.setVisibility(View.VISIBLE);

            if (isStar == 0 && isDespise == 0) {
                InstallIcon.setStarIcon(this, mStarCount, false);
                InstallIcon.setDespiseIcon(this, mDespiseCount, false);
            } else if (isStar == 1) {
                InstallIcon.setStarIcon(this, mStarCount, true);
                InstallIcon.setDespiseIcon(this, mDespiseCount, false);
            } else {
                InstallIcon.setStarIcon(this, mStarCount, false);
                InstallIcon.setDespiseIcon(this, mDespiseCount, true);
            }
        }

        commentCount = data.optInt("status_comment_num");
        mCommentCount.setText(String.valueOf(commentCount));

        // Set last, once every field the back-press event reads has been filled.
        isLoadComplete = true;

    }

    /**
     * 初始化视频控件
     *
     * @param mediaUrl 视频地址
     * @param coverUrl 封面地址
     */
    private void initVideo(String mediaUrl, String coverUrl) {
        //设置背景和封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(this).load(coverUrl).centerCrop().into(imageView);
        } else {
            imageView.setImageResource(R.drawable.default_library_pic);
        }
        resolveNormalVideoUI();
        //外部辅助的旋转，帮助全屏
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, mMediaView);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Rotation stays off until onPrepared enables it, so turning the device before playback
        // starts does nothing.
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)//不显示全屏动画
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(mediaUrl)
                .setCacheWithPlay(false)
                .setVideoTitle("测试视频")
                .setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);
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
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        if (orientationUtils != null) {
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
        }).build(mMediaView);

        mMediaView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                mMediaView.startWindowFullscreen(ShareDetailActivity.this, true, true);
            }
        });
    }

    /**
     * 关注用户
     */
    private void httpFollowFriend(final int followId) {
        String url = "https://203.0.113.10:8693/v9/group/followUser";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(followId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    if (result.getData().optBoolean("result")) {
                        showShortToast("关注成功");
                        //关注成功统计
                        UmengEventStatistics.eventStatistics(ShareDetailActivity.this, UmengEvent.EVENT_FOLLOW_POSTER);
                        EventBus.getDefault().post(new BaseEvent(TAG, 116, null));
                    } else {
                        showShortToast("已关注该圣友");
                    }
                    mFollowBtn.setVisibility(View.GONE);
                } else {
                    showShortToast("关注失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 处理转评赞
     */
    private void httpPostsOperation(final int type) {
        String url = "https://203.0.113.10:8693/v9/group/setStatusStar";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("status_id", String.valueOf(postsId));
        params.put("type", String.valueOf(type));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // The server returns the new total as "num", and the view shows that value
                    // instead of adding one locally.
                    int count = result.getData().optInt("num");
                    switch (type) {
                        case 1://推
                            //推统计
                            UmengEventStatistics.eventStatistics(ShareDetailActivity.this, UmengEvent.EVENT_LIKE);
                            // Each branch sets its flag to 1, so onClick stops sending repeats of
                            // that reaction; for star or despise it also blocks the other one.
                            isStar = 1;
                            InstallIcon.setStarIcon(ShareDetailActivity.this, mStarCount, true);
                            mStarCount.setText(String.valueOf(count));
                            break;

                        case 2://踩
                            //踩统计
                            UmengEventStatistics.eventStatistics(ShareDetailActivity.this, UmengEvent.EVENT_DESPISE);
                            isDespise = 1;
                            InstallIcon.setDespiseIcon(ShareDetailActivity.this, mDespiseCount, true);
                            mDespiseCount.setText(String.valueOf(count));
                            break;

                        case 3://抱
                            //抱统计
                            UmengEventStatistics.eventStatistics(ShareDetailActivity.this, UmengEvent.EVENT_STATUS_HUG);
                            isCuddle = 1;
                            InstallIcon.setCuddleIcon(ShareDetailActivity.this, mCuddleCount, true);
                            mCuddleCount.setText(String.valueOf(count));
                            break;
                    }
                    // Asks the header pager to lay out again after the counter text and icon
                    // change size.
                    mHeaderPager.requestLayout();
                } else {
                    showShortToast("请求失败...请稍后再试...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 发布评论
     *
     * @param commentString 评论内容
     */
    public void httpPostCommend(String commentString) {
        showProgressDialogCanCel("正在操作...请稍后...", true);

        String url = "https://203.0.113.10:8693/v9/group/commentStatus";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("status_id", String.valueOf(postsId));
        params.put("comment_content", commentString);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    //评论成功统计
                    UmengEventStatistics.eventStatistics(ShareDetailActivity.this, UmengEvent.EVENT_STATUS_COMMENT);
                    // On success the new comment goes to the fragment, the input row collapses
                    // back to the bar, the text is cleared and the counter goes up by one; any
                    // failure code shows the same toast.
                    ShareComment shareComment = ShareComment.getEntity(result.getData());
                    bottomLayout.setVisibility(View.GONE);
                    commentBottomLayout.setVisibility(View.VISIBLE);
                    commentFragment.addNewComment(shareComment);
                    mCommentEditText.setText("");
                    commentCount++;
                    mCommentCount.setText(String.valueOf(commentCount));
                } else {
                    showShortToast("操作太频繁...请稍后再试...");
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

    /**
     * 关注圈子
     */
    private void httpFollowCircle(final int circleId) {
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/group/userJoinGroup";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(circleId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // isGroupFollow becomes 1 whenever the request succeeds, whether result is
                    // true (newly followed, event 113 posted) or false (already followed).
                    boolean isSuccess = result.getData().optBoolean("result");
                    if (isSuccess) {
                        //统计
                        UmengEventStatistics.eventStatistics(ShareDetailActivity.this, UmengEvent.EVENT_FOLLOW_GROUP);
                        EventBus.getDefault().post(new BaseEvent(TAG, 113));
                        showShortToast("关注成功,可以对该帖子进行评论了");
                    } else {
                        showShortToast("已关注该圈子,可以对该帖子进行评论了");
                    }
                    isGroupFollow = 1;
                } else {
                    showShortToast("关注失败,请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });

        VolleyController.getInstance(this).addToQueue(post);
    }

    @Override
    public void onPause() {
        // isPause stops onConfigurationChanged from forcing fullscreen while the screen is in the
        // background, and the video is paused.
        isPause = true;
        mMediaView.onVideoPause();
        super.onPause();
        //若显示emotionpad，则隐藏
        if (mIsEmotionPadShown) {
            mStatusDetailLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
        }
    }

    //截获返回键的响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back with the emotion pad showing only closes the pad and consumes the key; in every
        // other case the default handling runs, which reaches onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIsEmotionPadShown) {
            mStatusDetailLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Hides the title and back button of the player's normal, non-fullscreen view.
     */
    private void resolveNormalVideoUI() {
        //隐藏title
        mMediaView.getTitleTextView().setVisibility(View.GONE);
        mMediaView.getTitleTextView().setText("");
        mMediaView.getBackButton().setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pause flag so rotations can switch fullscreen again.
        isPause = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //如果旋转了就全屏
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                if (mMediaView.isIfCurrentIsFullscreen()) {

                } else {
                    mMediaView.startWindowFullscreen(this, true, true);
                }
            } else {
                if (mMediaView.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (orientationUtils != null)
                    orientationUtils.setEnable(true);
            }
        }
    }

    /**
     * A FragmentPagerAdapter that uses the given list by reference, so item positions are indexes
     * into the activity's page list.
     */
    private class ContentAdapter extends FragmentPagerAdapter {
        private List<HeaderViewPagerFragment> list;

        public ContentAdapter(FragmentManager fm, List<HeaderViewPagerFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
