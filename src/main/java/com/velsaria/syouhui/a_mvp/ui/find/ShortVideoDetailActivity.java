/*
 * Shows one post, which is either a playable video or a still image, with author info, like,
 * follow, share, report and delete actions and a scrolling comment area below. doMoreInOnCreate
 * asks ShortVideoDetailPresenter to load the post from the intent extras. The presenter answers
 * through the ShortVideoPort callbacks: setView on success, or httpFail or showLostView on
 * failure. setView sizes the player or image from the post's two-number attribute, starts playback
 * and builds one VideoDetailFragment inside a HeaderViewPager. Every click goes through onClick,
 * and most click branches read the post held by the presenter, so they rely on setView having run
 * first.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ShortVideoDetailPresenter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ShortVideoPort;
import com.velsaria.syouhui.a_mvp.ui.find.record.PersonReportActivity;
import com.velsaria.syouhui.a_mvp.ui.find.record.VideoDetailFragment;
import com.velsaria.syouhui.activity.others.PhotoReviewActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Img;
import com.velsaria.syouhui.bean.VideoComment;
import com.velsaria.syouhui.bean.VideoInfo;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.SampleVideo;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.studio.jframework.widget.header.HeaderViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as the view side for ShortVideoDetailPresenter. It is also the single click listener for
 * the page buttons and for the rows of the bottom more dialog.
 */
public class ShortVideoDetailActivity extends BaseActivity implements ShortVideoPort, View.OnClickListener {

    private SimpleDraweeView mAvater;
    private TextView mName;
    private TextView mTime;
    private TextView mPlayNum;
    private TextView mBtnConcern;
    private TextView mVideoTitle;
    private TextView mLikeNum;
    private TextView mCommentNum;
    private TextView mVideoShare;
    private TextView mLike;
    private TextView mReply;
    private TextView mWechatFriend, mLikeTwo;
    private TextView mWechatFriendGroup, mReplyTwo;
    private TextView mQQFriend;

    private RelativeLayout mShare, mShortShare;
    private ImageView mShareWeChatFriend;
    private ImageView mShareWeChatFriendGroup;
    private ImageView mShareQQ;
    private LinearLayout mllInfo;
    private LinearLayout mComment;

    private ViewPagerAdapter mPagerAdapter;
    private ArrayList<Fragment> mFragmentList;
    public static final String TAG = "ShortVideoDetailActivity";
    private HeaderViewPager mHeaderPager;
    private TextView mTitle;
    private SimpleDraweeView mPhoto;
    private ImageView mMore;
    private ImageView mBack;
    private TextView mMoreWeChatFriend;
    private TextView mMoreWeChatTwoGroup;
    private TextView mMoreQQZone;
    private View mLine;
    private TextView mReport;
    private Button mMoreCancel;
    private TextView mMoreInfo;
    private TextView mMoreDelWork;
    private SampleVideo mVideoPlayer;
    private FrameLayout frameLayout;
    private ViewPager mViewPager;
    private View mBarLayout;
    /**
     * Loads the post and comments, and sends like, follow and delete requests. Its stored post is
     * what onClick and the scroll listener read.
     */
    private ShortVideoDetailPresenter presenter;
    private EmotionsParser mParser;
    /**
     * Like flag for tv_like and tv_like_two, where 1 means liked. setView seeds it from has_star,
     * and a local like in onClick sets it to 1.
     */
    private int isStar;
    /**
     * Separate like flag used only by the tv_like_num branch, also seeded from has_star. Each like
     * path updates only its own flag.
     */
    private int isVideoStar;
    /**
     * Follow flag, where 1 means the current user follows the author. It is read from the post
     * only for authenticated users and set to 1 by changeFollowView.
     */
    private int isFollow;
    private AppSharePreference appSp;
    private QQShares qqShares;
    View emptyView;
    /**
     * Becomes true in setView for a video that is shorter than the screen and whose first
     * attribute value is under half the screen height. onAutoComplete uses it to pick the short
     * share panel.
     */
    private boolean isShort;
    private WXShare wechar;
    /**
     * True when the video or image is sized to the full screen height. In that mode the author
     * strip overlays the media, and the comment bar is toggled by header scrolling.
     */
    private boolean isFullScreen;
    private VideoDetailFragment videoDetailFragment;
    private String videoUrl;
    /**
     * Scaled image height, written only by the image branch of setView. The video branch computes
     * a local variable of the same name instead.
     */
    private int videoHeight;
    /**
     * The video attribute split on x or *. Element 0 is treated as the height and element 1 as the
     * width.
     */
    private String[] attributeParts;

    /**
     * Reports that no saved state was restored.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.temp_layout);
    }

    @Override
    protected void findViews() {
        // Looks up every page view once; the click and scroll wiring in bindEvent depends on these
        // fields being set.
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mVideoPlayer = (SampleVideo) findViewById(R.id.video_player);
        mHeaderPager = (HeaderViewPager) findViewById(R.id.header_pager);
        mBack = (ImageView) findViewById(R.id.iv_back);
        // Top bar whose alpha is driven by header scrolling and by the error screens.
        mBarLayout = findViewById(R.id.top_view);
        mMore = (ImageView) findViewById(R.id.iv_more);
        mTitle = (TextView) findViewById(R.id.navigation_title);
        frameLayout = (FrameLayout) findViewById(R.id.fl_layout);
        mPhoto = (SimpleDraweeView) findViewById(R.id.iv_photo);
        mLike = (TextView) findViewById(R.id.tv_like);
        mReply = (TextView) findViewById(R.id.tv_reply);
        mWechatFriend = (TextView) findViewById(R.id.tv_wechat_friend);
        mWechatFriendGroup = (TextView) findViewById(R.id.tv_wechat_friend_group);
        mQQFriend = (TextView) findViewById(R.id.tv_qq_friend);
        mShareWeChatFriend = (ImageView) findViewById(R.id.iv_wechat_friend);
        mShareWeChatFriendGroup = (ImageView) findViewById(R.id.iv_wechat_friend_group);
        mShareQQ = (ImageView) findViewById(R.id.iv_qq);
        mLikeTwo = (TextView) findViewById(R.id.tv_like_two);
        mReplyTwo = (TextView) findViewById(R.id.tv_reply_two);
        mllInfo = (LinearLayout) findViewById(R.id.ll_video_author_info);
        mComment = (LinearLayout) findViewById(R.id.ll_comment);
        mShare = (RelativeLayout) findViewById(R.id.layout_share);
        mShortShare = (RelativeLayout) findViewById(R.id.layout_short_share);

        // Author row and counters filled by setView.
        mAvater = (SimpleDraweeView) findViewById(R.id.item_icon);
        mName = (TextView) findViewById(R.id.item_name);
        mTime = (TextView) findViewById(R.id.item_time);
        mPlayNum = (TextView) findViewById(R.id.item_play_num);
        mBtnConcern = (TextView) findViewById(R.id.item_concern_btn);
        mVideoTitle = (TextView) findViewById(R.id.item_title);
        mLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mCommentNum = (TextView) findViewById(R.id.tv_comment_num);
        mVideoShare = (TextView) findViewById(R.id.share);

        // The more dialog's rows are inflated once and kept in fields, so onClick can match their
        // ids. The bottom dialog built from them is reused for every show.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_kl_more, null);
        mMoreWeChatFriend = (TextView) dialogView.findViewById(R.id.more_chat_friend);
        mMoreWeChatTwoGroup = (TextView) dialogView.findViewById(R.id.more_chat_group);
        mMoreQQZone = (TextView) dialogView.findViewById(R.id._more_qq_space);
        mLine = dialogView.findViewById(R.id.line);
        mReport = (TextView) dialogView.findViewById(R.id.more_report);
        mMoreInfo = (TextView) dialogView.findViewById(R.id.more_look_other_info);
        mMoreDelWork = (TextView) dialogView.findViewById(R.id.more_del_work);
        mMoreCancel = (Button) dialogView.findViewById(R.id.more_cancel);

        moreDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        // Share and report rows start visible and the other-info row hidden. setView later swaps
        // report for delete when the viewer owns the post.
        mMoreWeChatFriend.setVisibility(View.VISIBLE);
        mMoreWeChatTwoGroup.setVisibility(View.VISIBLE);
        mMoreQQZone.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        mReport.setVisibility(View.VISIBLE);
        mMoreInfo.setVisibility(View.GONE);

        // Empty-state views, reused by httpFail and showLostView for different messages.
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
        emptyView = findViewById(R.id.empty_layout);
    }

    @Override
    protected void initialization() {
        // Share helpers and the presenter are created here, before bindEvent and doMoreInOnCreate
        // use them.
        appSp = new AppSharePreference(this);
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        presenter = new ShortVideoDetailPresenter(this, this);
        // The top bar starts fully transparent. It becomes opaque only when the header reaches its
        // end or an error screen is shown.
        mBarLayout.setAlpha(0);

        // Registration lets onEventMainThread receive reload events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mParser = new EmotionsParser(this);
    }

    @Override
    protected void bindEvent() {
        // There is only one page, so any selection just points the header again at the same
        // fragment as its scrollable content.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mHeaderPager.setCurrentScrollableContainer(videoDetailFragment);
            }
        });

        // Only the two end positions change state, and intermediate scroll values leave the bar as
        // it was. At maxY the bar turns opaque and the title becomes visible; at 0 the bar fades
        // out and the title hides. In full-screen mode the comment bar appears only at the end
        // position.
        mHeaderPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                if (currentY == maxY) {
                    mBarLayout.setAlpha(1f);
                    mBack.setImageResource(R.drawable.back_white);
                    mTitle.setVisibility(View.VISIBLE);
                    // Video posts get the play-prompt title, which onClick treats as a replay
                    // button. Other types get an empty title.
                    if (presenter.getVideoInfo().shipin_type == 1) {
                        mTitle.setText("立即播放");
                    } else {
                        mTitle.setText("");
                    }
                    if (isFullScreen) {
                        mComment.setVisibility(View.VISIBLE);
                    }
                } else if (currentY == 0) {
                    mBarLayout.setAlpha(0f);
                    mTitle.setVisibility(View.GONE);
                    mBack.setImageResource(R.drawable.back_white);
                    if (isFullScreen) {
                        mComment.setVisibility(View.GONE);
                    }
                }
            }
        });

        mMore.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mMoreDelWork.setOnClickListener(this);

        mLike.setOnClickListener(this);
        mReply.setOnClickListener(this);
        mWechatFriend.setOnClickListener(this);
        mWechatFriendGroup.setOnClickListener(this);
        mQQFriend.setOnClickListener(this);

        mCommentNum.setOnClickListener(this);
        mLikeNum.setOnClickListener(this);
        mPhoto.setOnClickListener(this);

        mMoreWeChatFriend.setOnClickListener(this);
        mMoreWeChatTwoGroup.setOnClickListener(this);
        mMoreQQZone.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mMoreCancel.setOnClickListener(this);

        mVideoShare.setOnClickListener(this);

        mBtnConcern.setOnClickListener(this);
        mLikeTwo.setOnClickListener(this);
        mReplyTwo.setOnClickListener(this);
        mShareWeChatFriend.setOnClickListener(this);
        mShareWeChatFriendGroup.setOnClickListener(this);
        mShareQQ.setOnClickListener(this);

        // Only onPrepared and onAutoComplete act. The other VideoAllCallBack methods are required
        // by the interface and do nothing.
        mVideoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                // Hides any share panel left by an earlier completion, so a replay starts without
                // it. In full-screen mode the author strip returns.
                mShortShare.setVisibility(View.GONE);
                mShare.setVisibility(View.GONE);
                if (isFullScreen) {
                    mllInfo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

                // After playback ends, the short panel shows when isShort is true and the regular
                // one otherwise. The player is hidden so the panel is visible; the replay buttons
                // in onClick bring the player back.
                if (isShort) {
                    mShortShare.setVisibility(View.VISIBLE);
                    mShare.setVisibility(View.GONE);
                } else {
                    mShortShare.setVisibility(View.GONE);
                    mShare.setVisibility(View.VISIBLE);
                }
                mVideoPlayer.setVisibility(View.GONE);
                if (isFullScreen) {
                    mllInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // Shows a progress dialog that setView, httpFail, showLostView or loadFail later dismiss.
        // The intent extras go to the presenter as they are. onEventMainThread also calls this
        // method to reload.
        showProgressDialog("获取视频详情数据中,请稍候......");
        presenter.initView(getIntent().getExtras());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground. Players are released only
        // in onBackPressed.
        if (mVideoPlayer != null) {
            mVideoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Success callback. It hides any empty view from an earlier failure, fills the author row and
     * counters, and chooses delete or report by ownership. It then sets the follow button and like
     * icons, lays out the media, and finally builds the comment fragment.
     */
    @Override
    public void setView(VideoInfo videoInfo, List<VideoComment> mData) {
        Timber.d(videoInfo.front_conver);
        Timber.d(videoInfo.video_url);
        emptyView.setVisibility(View.GONE);
        fastDismissProgressDialog();

        mAvater.setImageURI(videoInfo.avatar);
        mName.setText(videoInfo.username);
        // TimeUtils builds the relative time from two values in the response, the server time and
        // the post time, rather than from the device clock.
        String SinceTime = TimeUtils.getSinceTime(videoInfo.serverTime, videoInfo.shipin_time);
        mTime.setText(SinceTime);
        isVideoStar = videoInfo.has_star;
        // SimplifyNumberUtlis formats the play count before the suffix is appended.
        mPlayNum.setText(SimplifyNumberUtlis.intToString(videoInfo.play_num) + " 播放");

        // The owner sees delete in the more dialog and everyone else sees report.
        if (videoInfo.user_id == MyApplication.getInstance().getUserId()){
            mMoreDelWork.setVisibility(View.VISIBLE);
            mReport.setVisibility(View.GONE);
        } else {
            mMoreDelWork.setVisibility(View.GONE);
            mReport.setVisibility(View.VISIBLE);
        }

        // The follow button shows only for an authenticated viewer who does not follow the author
        // and is not the author. In every other case it stays hidden.
        if (MyApplication.getInstance().getIsAuth() == 1) {
            isFollow = videoInfo.has_follows;
            if (isFollow == 1 || videoInfo.user_id == MyApplication.getInstance().getUserId()) {
                mBtnConcern.setVisibility(View.GONE);
            } else {
                mBtnConcern.setVisibility(View.VISIBLE);
                mBtnConcern.setText("+ 关注");
                mBtnConcern.setTextColor(getResources().getColor(R.color.theme_color));
                mBtnConcern.setBackgroundResource(R.drawable.theme_color_sup);
            }
        } else {
            mBtnConcern.setVisibility(View.GONE);
        }

        isStar = videoInfo.has_star;
        // The title is parsed with the EmotionsParser created in initialization, so the parser
        // must exist before setView runs.
        SpannableString content = SpannableStringTool.parseStatusString(videoInfo.title, this, mParser);
        mVideoTitle.setText(content);
        mLikeNum.setText(videoInfo.star_num + "");
        mCommentNum.setText(videoInfo.comment_num + "");
        // has_star equal to 1 gets the theme-colored count and the pressed icons. Any other value
        // gets a white count and the plain icons.
        if (isStar == 1) {
            mLikeNum.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_like_choose);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mLikeNum.setCompoundDrawables(null, drawable, null, null);
            Drawable drawable1 = getResources().getDrawable(R.drawable.article_presspraise);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            mLike.setCompoundDrawables(null, drawable1, null, null);
        } else {
            mLikeNum.setTextColor(ContextCompat.getColor(this, R.color.white));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_person_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mLikeNum.setCompoundDrawables(null, drawable, null, null);
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_video_like);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            mLike.setCompoundDrawables(null, drawable1, null, null);
        }

        // shipin_type 1 is played as a video. Every other value is shown as a still image in
        // mPhoto.
        if (videoInfo.shipin_type == 1) {
            mTitle.setText("立即播放");
            Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_top_play);
            mTitle.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            mPhoto.setVisibility(View.GONE);
            mVideoPlayer.setVisibility(View.VISIBLE);
            Timber.d(videoInfo.attribute);
            // The attribute must hold two integers joined by x or *. A missing separator or a
            // non-numeric part throws while parsing.
            if (videoInfo.attribute.contains("x")) {
                attributeParts = videoInfo.attribute.split("x");
            } else {
                attributeParts = videoInfo.attribute.split("\\*");
            }
            int height = Integer.parseInt(attributeParts[0]);
            int width = Integer.parseInt(attributeParts[1]);
            // Scales the video to the screen width while keeping its ratio. For example, a 1080 by
            // 1920 screen and the attribute 1920x1080 give 1080 * 1920 / 1080 = 1920. That reaches
            // the screen height, so the player and its frame take the full screen height and the
            // comment bar hides.
            if (height > 0 && width > 0) {
                int videoWidth = SizeUtils.getScreenWidth(this);
                int videoHeight = videoWidth * height / width;
                if (videoHeight >= SizeUtils.getScreenHeight(this)) {
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
                    linearParams.height = SizeUtils.getScreenHeight(this);
                    mVideoPlayer.setLayoutParams(linearParams);
                    // changeScreen is applied after each layout change in every sizing branch.
                    mVideoPlayer.changeScreen(0, 0);
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                    linearParams1.height = SizeUtils.getScreenHeight(this);
                    frameLayout.setLayoutParams(linearParams1);
                    mllInfo.setVisibility(View.VISIBLE);
                    isShort = false;
                    isFullScreen = true;
                    mComment.setVisibility(View.GONE);
                } else {
                    // Shorter than the screen, so the player and frame take the scaled height, the
                    // author strip hides and the comment bar shows. For example, 720x1280 on a
                    // 1080 by 1920 screen gives 1080 * 720 / 1280 = 607. Because 720 is under 960,
                    // isShort becomes true.
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
                    linearParams.height = videoHeight;
                    mVideoPlayer.setLayoutParams(linearParams);
                    mVideoPlayer.changeScreen(0, 0);
                    mllInfo.setVisibility(View.GONE);
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                    linearParams1.height = videoHeight;
                    frameLayout.setLayoutParams(linearParams1);
                    isFullScreen = false;
                    mComment.setVisibility(View.VISIBLE);
                    if (height < SizeUtils.getScreenHeight(this) / 2) {
                        isShort = true;
                    }
                }
            } else if (height == 0 || width == 0) {
                // A zero side cannot be scaled, so the player and frame are forced to the full
                // screen width and height. A negative value matches neither branch and leaves the
                // layout as it was.
                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
                linearParams.height = SizeUtils.getScreenHeight(this);
                linearParams.width = SizeUtils.getScreenWidth(this);
                mVideoPlayer.setLayoutParams(linearParams);
                mVideoPlayer.changeScreen(0, 0);
                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                linearParams1.height = SizeUtils.getScreenHeight(this);
                linearParams1.width = SizeUtils.getScreenWidth(this);
                frameLayout.setLayoutParams(linearParams1);
                mllInfo.setVisibility(View.VISIBLE);
                isShort = false;
                isFullScreen = true;
                mComment.setVisibility(View.GONE);
            }
            // The player gets the video URL and an empty title. The Glide-loaded cover becomes the
            // thumbnail shown before playback, with a default square drawable while loading or on
            // error.
            mVideoPlayer.setUp(videoInfo.video_url, true, "");
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getApplicationContext())
                    .load(videoInfo.front_conver)
                    .placeholder(R.drawable.ic_default_square)
                    .error(R.drawable.ic_default_square)
                    .centerCrop()
                    .into(imageView);
            mVideoPlayer.setThumbImageView(imageView);
            // Turns off the player's own title, back button and touch gestures, leaving the
            // activity's bar and back button in charge.
            mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            mVideoPlayer.getBackButton().setVisibility(View.GONE);
            mVideoPlayer.setIsTouchWiget(false);
            // Off Wi-Fi, playback waits for the user to confirm. Cancelling only closes the
            // dialog, so the player stays unstarted until a replay click.
            if (!NetworkUtils.isWifiConnected(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.tips_not_wifi));
                builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mVideoPlayer.startPlayLogic();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                mVideoPlayer.startPlayLogic();
            }
        } else {
            // Image attributes are split on x only. The scale divides the larger side by the
            // smaller, so the height is never below the screen width. For example, 600x800 on a
            // 1080-wide screen gives 1080 * 800 / 600 = 1440. A zero or negative side leaves the
            // image layout unchanged.
            String[] attributeParts = videoInfo.attribute.split("x");
            int height = Integer.parseInt(attributeParts[0]);
            int width = Integer.parseInt(attributeParts[1]);
            if (height > 0 && width > 0) {
                int videoWidth = SizeUtils.getScreenWidth(this);
                if (height >= width) {
                    videoHeight = videoWidth * height / width;
                } else {
                    videoHeight = videoWidth * width / height;
                }
                if (videoHeight >= SizeUtils.getScreenHeight(this)) {
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mPhoto.getLayoutParams();
                    linearParams.height = SizeUtils.getScreenHeight(this);
                    mPhoto.setLayoutParams(linearParams);
                    mllInfo.setVisibility(View.VISIBLE);
                    isFullScreen = true;
                } else {
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mPhoto.getLayoutParams();
                    linearParams.height = videoHeight;
                    mPhoto.setLayoutParams(linearParams);
                    mllInfo.setVisibility(View.GONE);
                    isFullScreen = false;
                }
            }
            // The image title carries no drawable, which clears any play icon.
            mTitle.setText("图片详情");
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mVideoPlayer.setVisibility(View.GONE);
            mPhoto.setVisibility(View.VISIBLE);
            mPhoto.setImageURI(videoInfo.video_url);
        }

        // A new VideoDetailFragment is built each time setView runs. Its arguments come from the
        // presenter's stored post and comment list, not from the method parameters, and the cast
        // requires that list to be an ArrayList.
        mFragmentList = new ArrayList<>();
        videoDetailFragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", presenter.getVideoInfo());
        bundle.putParcelableArrayList("comment", (ArrayList<? extends Parcelable>) presenter.getCommentList());
        videoDetailFragment.setArguments(bundle);
        mFragmentList.add(videoDetailFragment);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // ViewPager treats values below 1 as 1.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mPagerAdapter);
        // The header is made visible only after its scrollable content has been set.
        mHeaderPager.setCurrentScrollableContainer(videoDetailFragment);
        mHeaderPager.setVisibility(View.VISIBLE);
    }

    /**
     * Network failure. Shows the empty view with a no-network image, makes the bar opaque with a
     * plain title, hides the more button, and tells the fragment if one exists. The 60 dp top
     * margin keeps the empty view below the bar.
     */
    @Override
    public void httpFail(String response) {
        fastDismissProgressDialog();
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyText.setText(getString(R.string.network_error));
        emptyBtn.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);
        mBarLayout.setAlpha(1f);
        mBack.setImageResource(R.drawable.back_white);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("视频详情");
        mMore.setVisibility(View.INVISIBLE);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (videoDetailFragment != null) {
            videoDetailFragment.httpAskFaild();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, SizeUtils.convertDp2Px(this, 60), 0, 0);
        emptyView.setLayoutParams(layoutParams);
    }

    @Override
    public void changeCollectView(int collect) {
    }

    /**
     * Follow succeeded. Hides and restyles the button, logs a statistics event and updates the
     * fragment's own follow view. videoDetailFragment is not null-checked, so this needs setView
     * to have run.
     */
    @Override
    public void changeFollowView() {
        isFollow = 1;
        mBtnConcern.setVisibility(View.GONE);
        mBtnConcern.setTextColor(getResources().getColor(R.color.gery_99));
        mBtnConcern.setBackgroundResource(R.drawable.gery_color_sup);
        UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_KNOWLEDGE_FOLLOW_AUTHOR);
        videoDetailFragment.changeFollowView();
    }

    @Override
    public void insertItemToRecycleView(VideoComment data) {

    }

    /**
     * Called when loading more comments ends with nothing further. It also hides the player's
     * start button, and like the next methods it forwards the result to the fragment.
     */
    @Override
    public void isFallLoadComplete(String NoMessag) {
        videoDetailFragment.isFallLoadComplete();
        mVideoPlayer.mStart.setVisibility(View.GONE);
    }

    @Override
    public void loadComplete(List<VideoComment> data) {
        if (videoDetailFragment != null) {
            videoDetailFragment.loadComplete();
        }
    }

    /**
     * Load failure dismisses the progress dialog, because it may be the first response after
     * doMoreInOnCreate.
     */
    @Override
    public void loadFail() {
        fastDismissProgressDialog();
        if (videoDetailFragment != null) {
            videoDetailFragment.loadAskFail();
        }
    }

    /**
     * Runs after the presenter's like request succeeds and switches both like views to the liked
     * icons. The fragment's count was already raised in onClick, so no count changes here.
     */
    @Override
    public void onLikeSuccess() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_like_choose);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mLikeNum.setCompoundDrawables(null, drawable, null, null);
        mLikeNum.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        Drawable drawable1 = getResources().getDrawable(R.drawable.article_presspraise);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        mLike.setCompoundDrawables(null, drawable1, null, null);
    }

    /**
     * The post no longer exists. Shows a toast with the given message, the removed-post image and
     * text, an opaque bar with a notice title and no more button. The same 60 dp margin as
     * httpFail keeps the bar visible.
     */
    @Override
    public void showLostView(String msg) {
        fastDismissProgressDialog();
        showShortToast(msg);
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.icon_lost_video);
        emptyText.setText("抱歉,当前作品已被管理员移除");
        emptyBtn.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);
        mBarLayout.setAlpha(1f);
        mBack.setImageResource(R.drawable.back_white);
        mTitle.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, SizeUtils.convertDp2Px(this, 60), 0, 0);
        emptyView.setLayoutParams(layoutParams);
        mTitle.setText("系统提醒");
        mMore.setVisibility(View.INVISIBLE);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Reached after the delete confirmed in onClick succeeds.
     */
    @Override
    public void delWorks() {
        showShortToast("删除成功");
        // Posts DEL_WORK under this activity's name for other listeners before closing.
        EventBus.getDefault().post(new BaseEvent("ShortVideoDetailActivity", BaseAction.DEL_WORK));
        finish();
    }

    /**
     * Failure only shows a toast; the page stays open.
     */
    @Override
    public void delError() {
        showShortToast("删除失败");
    }

    /**
     * Every listener set in bindEvent ends up here. Most branches read presenter.getVideoInfo(),
     * so they expect setView to have run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar more icon and the share text open the same bottom dialog.
            case R.id.iv_more:
            case R.id.share:
                moreDialog.show();
                break;

            case R.id.navigation_title:
            case R.id.tv_reply:
            case R.id.tv_reply_two:
                // The navigation title and both reply buttons replay a video: the header scrolls
                // to the top, the share panels hide, and the player resets and starts from the
                // beginning. For image posts only the author strip is affected.
                if (isFullScreen) {
                    mllInfo.setVisibility(View.GONE);
                }
                if (presenter.getVideoInfo().shipin_type == 1) {
                    mHeaderPager.scrollTo(0, 0);
                    mHeaderPager.scrollBy(0, 0);
                    mVideoPlayer.setVisibility(View.VISIBLE);
                    mShortShare.setVisibility(View.GONE);
                    mShare.setVisibility(View.GONE);
                    mVideoPlayer.onVideoReset();
                    mVideoPlayer.startPlayLogic();
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_like_two:
            case R.id.tv_like:
                // Both like buttons check isStar. A first like updates the fragment's icon and
                // count at once, before the server answers, then marks this activity and the
                // fragment as liked. For example, a starCount of 12 becomes 13 and the header text
                // is rebuilt from that count.
                if (AuthLogin.getInstance().isLogin(this)) {
                    if (isStar == 1) {
                        Toast.makeText(this, "你已经点过赞", Toast.LENGTH_SHORT).show();
                    } else {
                        videoDetailFragment.mHeadStarView.setImageResource(R.drawable.article_presspraise);
                        videoDetailFragment.mHeadStarCountView.setTextColor(getResources().getColor(R.color.theme_color));
                        presenter.httpPostStar(1);
                        videoDetailFragment.starCount++;
                        isStar = 1;
                        videoDetailFragment.isStar = 1;
                        videoDetailFragment.mHeadStarCountView.setText(String.format("%s赞", videoDetailFragment.starCount));
                    }
                }
                break;
            case R.id.tv_like_num:
                // The count view checks its own flag, isVideoStar, and also adds one to its shown
                // number. That number is parsed from the current text, so the text must stay a
                // plain integer.
                if (AuthLogin.getInstance().isLogin(this)) {
                    if (isVideoStar == 1) {
                        Toast.makeText(this, "你已经点过赞", Toast.LENGTH_SHORT).show();
                    } else {
                        videoDetailFragment.mHeadStarView.setImageResource(R.drawable.article_presspraise);
                        videoDetailFragment.mHeadStarCountView.setTextColor(getResources().getColor(R.color.theme_color));
                        presenter.httpPostStar(1);
                        videoDetailFragment.starCount++;
                        isVideoStar = 1;
                        videoDetailFragment.isStar = 1;
                        videoDetailFragment.mHeadStarCountView.setText(String.format("%s赞", videoDetailFragment.starCount));
                        mLikeNum.setText(String.valueOf(Integer.parseInt(mLikeNum.getText().toString()) + 1));
                    }
                }
                break;
            case R.id.tv_comment_num:
                // Scrolls the header toward the comment list by one screen height.
                mHeaderPager.scrollTo(0, SizeUtils.getScreenHeight(this));
                mHeaderPager.scrollBy(0, SizeUtils.getScreenHeight(this));
                break;

            case R.id.item_concern_btn:
                // Following needs login and authentication. An unauthenticated user gets a toast
                // instead of a request, matching the visibility rule in setView.
                if (AuthLogin.getInstance().isLogin(this)) {
                    if (MyApplication.getInstance().getIsAuth() == 1) {
                        presenter.httpFollow(presenter.getVideoInfo().user_id);
                    } else {
                        showShortToast("未通过友伴信息认证无法关注作者");
                    }
                }
                break;

            case R.id.iv_photo:
                // Opens only the cover image, front_conver, in PhotoReviewActivity at position 0.
                // For image posts this is not the video_url that setView loaded into mPhoto.
                List<Img> mImgs = new ArrayList<>();
                Img mImg = new Img(0, presenter.getVideoInfo().front_conver, "");
                mImgs.add(mImg);

                Intent intent = new Intent(this, PhotoReviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("Img", (ArrayList<? extends Parcelable>) mImgs);
                bundle.putInt("Position", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.more_chat_friend:
            case R.id.tv_wechat_friend:
            case R.id.iv_wechat_friend:
                // Sets the share flags in preferences before sharing. The share title depends on
                // shipin_type 1 or 2 and stays null for other types. Titles of 30 characters or
                // more are cut to the first 30, so a 45-character title sends 30 and a
                // 29-character title sends all of it.
                String shareToWeChatFriendTitle = null;
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("video_share").apply();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                if (presenter.getVideoInfo().shipin_type == 1) {
                    shareToWeChatFriendTitle = String.format("分享%s的视频", presenter.getVideoInfo().username);
                } else if (presenter.getVideoInfo().shipin_type == 2) {
                    shareToWeChatFriendTitle = String.format("分享%s的图片", presenter.getVideoInfo().username);
                }
                wechar.init();
                if (presenter.getVideoInfo().title.length() < 30) {
                    wechar.share(presenter.getVideoInfo().title, 0, presenter.getVideoInfo().share_url, thumb, shareToWeChatFriendTitle);
                } else {
                    wechar.share(presenter.getVideoInfo().title.substring(0, 30), 0, presenter.getVideoInfo().share_url, thumb, shareToWeChatFriendTitle);
                }
                moreDialog.dismiss();
                break;

            case R.id.more_chat_group:
            case R.id.tv_wechat_friend_group:
            case R.id.iv_wechat_friend_group:
                // Same as the friend share, except the second argument to share is 1 instead of 0.
                String shareToWeChatFriendGroupTitle = null;
                if (presenter.getVideoInfo().shipin_type == 1) {
                    shareToWeChatFriendGroupTitle = String.format("分享%s的视频", presenter.getVideoInfo().username);
                } else if (presenter.getVideoInfo().shipin_type == 2) {
                    shareToWeChatFriendGroupTitle = String.format("分享%s的图片", presenter.getVideoInfo().username);
                }
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("video_share").apply();
                Bitmap thumbs = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                wechar.init();
                if (presenter.getVideoInfo().title.length() < 30) {
                    wechar.share(presenter.getVideoInfo().title, 1, presenter.getVideoInfo().share_url, thumbs, shareToWeChatFriendGroupTitle);
                } else {
                    wechar.share(presenter.getVideoInfo().title.substring(0, 30), 1, presenter.getVideoInfo().share_url, thumbs, shareToWeChatFriendGroupTitle);
                }
                moreDialog.dismiss();
                break;

            case R.id._more_qq_space:
            case R.id.tv_qq_friend:
            case R.id.iv_qq:
                // QQShares gets the full title with no 30-character cut and a null thumbnail. Only
                // the status share flag is stored here, not putShareState.
                String shareToQQTitle = null;
                if (presenter.getVideoInfo().shipin_type == 1) {
                    shareToQQTitle = String.format("分享%s的视频", presenter.getVideoInfo().username);
                } else if (presenter.getVideoInfo().shipin_type == 2) {
                    shareToQQTitle = String.format("分享%s的图片", presenter.getVideoInfo().username);
                }
                qqShares.init();
                appSp.putStatusShareState(true);
                appSp.putModify("video_share").apply();
                qqShares.share(presenter.getVideoInfo().title, shareToQQTitle, presenter.getVideoInfo().share_url, null, 1);
                moreDialog.dismiss();
                break;

            // Reporting needs login and authentication and sends type 2 with the post id. The
            // dialog closes in every case.
            case R.id.more_report:
                if (AuthLogin.getInstance().isLogin(this)) {
                    if (MyApplication.getInstance().getIsAuth() == 1) {
                        Bundle bundleReport = new Bundle();
                        bundleReport.putInt("type", 2);
                        bundleReport.putInt("type_id", presenter.getVideoInfo().shipin_id);
                        openActivityWithBundle(PersonReportActivity.class, bundleReport);
                    } else {
                        showShortToast("未通过友伴信息认证无法使用举报功能");
                    }
                }
                moreDialog.dismiss();
                break;

            // Closes the dialog without any other action.
            case R.id.more_cancel:
                moreDialog.dismiss();
                break;

            // Deleting asks for confirmation first. Only the positive button calls the presenter,
            // and success comes back through delWorks.
            case R.id.more_del_work:
                if (AuthLogin.getInstance().isLogin(this)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("要放弃这段视频吗？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.httpPostDelWork();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * Passes null to setStandardVideoAllCallBack and releases all GSYVideoPlayer instances before
     * leaving, so playback stops with the page.
     */
    @Override
    public void onBackPressed() {
        mVideoPlayer.setStandardVideoAllCallBack(null);
        GSYVideoPlayer.releaseAllVideos();
        super.onBackPressed();
    }

    /**
     * EventBus calls methods with this name on the main thread. Only events from SettingActivity
     * with action code 115 act, reloading the post through doMoreInOnCreate. All other events are
     * ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event.activityName.equals("SettingActivity")) {
            switch (event.actionType) {
                case 115:
                    doMoreInOnCreate();
                    break;
            }
        }
    }

    /**
     * Static, so the dialog built in findViews is held at class level. Each instance's findViews
     * replaces it.
     */
    public static Dialog moreDialog;
    TextView emptyText;
    Button emptyBtn;
    ImageView emptyImage;

    /**
     * Serves fragments from the given list by position; setView always passes a list of one
     * fragment.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
