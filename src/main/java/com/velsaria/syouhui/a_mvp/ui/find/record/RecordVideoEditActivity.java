/*
 * Previews a recorded video through a KSYEditKit and lets the user pick an effect filter, a beauty
 * filter, background music and a cover frame, then composes the edited video to an MP4 file and
 * opens PublishActivity with it. findViews builds the views and the kit, reads the source url and
 * other options from the intent extras and starts a looping preview, and initialization then sizes
 * the preview area. The kit reports back through mOnInfoListener: code 1 builds the cover
 * thumbnail strip, 2 starts timed progress polling and 3 hands the output path to composeFinished.
 * Tapping the navigation text runs confirmConfig, which sets the encoder parameters, shows the
 * progress popup, writes the chosen cover as a JPEG and starts the compose. The static
 * thumbnailBitmap carries the chosen cover from the thumbnail click to the compose step.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.OptionItem;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.BgmSelectAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.BottomTitleAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ImageTextAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.record.adapter.videoThumbnailAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.record.util.DataFactory;
import com.velsaria.syouhui.a_mvp.ui.find.record.util.ShortVideoConfig;
import com.velsaria.syouhui.a_mvp.ui.find.record.util.SystemStateObtainUtil;
import com.velsaria.syouhui.a_mvp.ui.find.record.util.ViewUtils;
import com.velsaria.syouhui.a_mvp.ui.find.record.widgt.VideoThumbnailInfo;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Music;
import com.velsaria.syouhui.constants.FileConstant;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.FileUtils;
import com.ksyun.media.shortvideo.kit.KSYEditKit;
import com.ksyun.media.shortvideo.kit.KSYRecordKit;
import com.ksyun.media.shortvideo.utils.ProbeMediaInfoTools;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySpecialEffectsFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * 录制视频编辑界面
 */
public class RecordVideoEditActivity extends BaseActivity {
    /**
     * Also used as the key under which ActivityTaskManager stores this activity, and sent to
     * PublishActivity as the "tag" extra.
     */
    public static String TAG = "RecordVideoEditActivity";
    /**
     * Identifies the music chooser's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Passed to setScalingMode by resizePreview; initialization calls it with 0.
     */
    private int mScaleMode = 0;
    /**
     * Screen size in pixels, read in findViews and used to size the bottom bar, the cover image
     * and the preview area.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Effect type meaning "no special-effect filter"; addImgFilter leaves the effect filter out
     * while mEffectFilterIndex equals it.
     */
    private static final int FILTER_DISABLE = 0;

    /**
     * Created in findViews; all its pending callbacks are removed in onDestroy.
     */
    private Handler mMainHandler;
    /**
     * True between onPause and the next onResume.
     */
    private boolean mPaused;

    private RecyclerView mVideoThumbnailList, mBgmRecyclerView;
    private ImageView mNextView, mPauseView, mThumbnail;


    private View mSystemState, mBarBottomLayout;
    private TextView mCpuRate, mStateTextView, mProgressText;
    private View mAudioEditLayout;
    private View mCoverEditLayout;
    private View mFilterLayout;


    /**
     * The three bottom panels, indexed by title tab position: 0 filter, 1 music, 2 cover.
     */
    private View[] mBottomViewList;

    private ImageView mFilterOriginImage;
    private ImageView mFilterBorder;
    private TextView mFilterOriginText;

    private ImageView mBeautifulOrigin;
    private TextView mBeautifulOriginText;


    private ImageView mAppBarBack;
    private TextView mAppBarTitle, mAppBarTxt;
    private View mAppBarLayput;
    private RecyclerView mFilterRecyclerView;
    private BgmSelectAdapter mBgmAdapter;
    private videoThumbnailAdapter mVideoThumbnailAdapter;

    private SeekBarChangedObserver mSeekBarChangedObserver;

    private RecyclerView mTitleView;
    private BottomTitleAdapter mTitleAdapter;
    private RelativeLayout mPreviewLayout;

    private KSYRecordKit mKSYRecordKit;
    private GLSurfaceView mEditPreviewView;
    /**
     * Drives preview, filters, background music, thumbnails and compose; stopped and released in
     * onDestroy.
     */
    private KSYEditKit mEditKit;
    private ShortVideoConfig mComposeConfig; // 合成参数
    private ButtonObserver mButtonObserver;

    /**
     * Built on the first showComposePopWindow call and reused on later composes.
     */
    private PopupWindow mComposeWindow; // 合成进度条bar

    /**
     * Non-null only while a compose is being polled; composeFinished and stopComposeProgress
     * cancel it and set it back to null.
     */
    private Timer mTimer;

    /**
     * Set from getVideoThumbnailAtTime when info code 1 arrives and replaced by each thumbnail
     * click; being static, it outlives this activity instance.
     */
    public static Bitmap thumbnailBitmap;

    /**
     * Default preview aspect; resizePreview overwrites it.
     */
    private int mScaleType = KSYEditKit.SCALE_TYPE_9_16;

    /**
     * Replaced in initThumbnailList by Arrays.asList(listData), which makes it a fixed-size list
     * backed by listData.
     */
    List<VideoThumbnailInfo> mList = new ArrayList<VideoThumbnailInfo>();//将数据暂时存储进去
    /**
     * Compared with getEditDuration, which initThumbnailList treats as milliseconds, so 300000 is
     * five minutes.
     */
    private static final int LONG_VIDEO_MAX_LEN = 300000;
    private int mMaxClipSpanMs = LONG_VIDEO_MAX_LEN; //最大时长
    /**
     * Null means no beauty filter; addImgFilter swaps it for a fresh instance that copies its
     * grind, ruddy and whiten ratios.
     */
    private ImgBeautyProFilter mImgBeautyProFilter;
    private boolean mFirstPlay = true;
    /**
     * Current effect filter type, one of the values in initFilterUI's FILTER_TYPE, or
     * FILTER_DISABLE.
     */
    private int mEffectFilterIndex = FILTER_DISABLE;
    /**
     * Backing array of mList; its index matches the adapter position used by the thumbnail click
     * listener.
     */
    private VideoThumbnailInfo[] listData;
    private int mBottomViewPreIndex;
    private List<OptionItem> mTitleData = new ArrayList<>();
    /**
     * Toggle state of the beauty button: true while the beauty filter it installed is active.
     */
    private boolean isClick;
    private String waterMark;
    /**
     * Set in composeFinished; onResume then finishes this activity, so returning from
     * PublishActivity closes the editor.
     */
    private boolean isComplete = false;
    private String tag;
    private int previewHeight;
    private int previewWidth;
    private ProbeMediaInfoTools probeMediaInfoTools;
    /**
     * Read from the extras and passed on to PublishActivity unchanged.
     */
    private String rotation;
    /**
     * Starts as the source video path from the extras; info code 3 overwrites it with the composed
     * file path.
     */
    private String url;
    /**
     * Extra key under which composeFinished passes the composed file path.
     */
    public static final String COMPOSE_PATH = "compose_path";
    /**
     * Cover JPEG written by ComposePhotoAndVideo; its path goes to PublishActivity as "Cover", so
     * it must be set before compose completes.
     */
    private File imageFile;
    private int Rotate;
    private List<Music> musics;
    /**
     * When true, initFilterUI hides the beauty button and its label.
     */
    private boolean isBeauty;
    /**
     * Called when an error occurs in compose
     */
    private KSYEditKit.OnErrorListener mOnErrorListener = new KSYEditKit.OnErrorListener() {
        @Override
        public void onError(int what, long msg) {
            // Codes not listed below are ignored.
            switch (what) {
                // Code -1 only shows a toast and resumes the preview.
                case -1: {
                    Log.d(TAG, "sdk auth failed:" + what);
                    Toast.makeText(RecordVideoEditActivity.this, "Auth failed can't start compose:" + what, Toast.LENGTH_LONG).show();
                    resumeEditPreview();
                    break;
                }
                case -4004:
                case -4003:
                case -4002:
                case -4001:
                // Codes -4000 to -4004 share one path: stop progress polling and the popup, show
                // the navigation text that confirmConfig hid, and resume the preview.
                case -4000: {
                    Log.d(TAG, "compose failed:" + what);
                    Toast.makeText(RecordVideoEditActivity.this, "Compose Failed:" + what, Toast.LENGTH_LONG).show();
                    stopComposeProgress();
                    mAppBarTxt.setVisibility(View.VISIBLE);
                    resumeEditPreview();
                    break;
                }
            }
        }
    };

    /**
     * Called when compose generate status update
     */
    private KSYEditKit.OnInfoListener mOnInfoListener = new KSYEditKit.OnInfoListener() {
        @Override
        public Object onInfo(int what, String... msg) {
            Log.d(TAG, "on info:" + what);
            // Every code returns null; codes other than 1, 2 and 3 only get logged.
            switch (what) {
                case 1:
                    initThumbnailList();
                    thumbnailBitmap = mEditKit.getVideoThumbnailAtTime(0, 0, 0, true);
                    break;
                case 3:
                    // Filter fields are reset before leaving, so the kit's filter chain is rebuilt
                    // from scratch on the next filter change; msg[0] carries the output path.
                    clearImgFilter();
                    url = msg[0];
                    composeFinished(msg[0]);
                    break;
                case 2:
                    // The preview is paused while composing; composeStarted needs mStateTextView,
                    // which showComposePopWindow assigns, so the popup must be shown before
                    // compose starts.
                    mEditKit.pauseEditPreview();
                    composeStarted();
                    break;
            }
            return null;
        }
    };

    /**
     * Builds the cover strip entries from the edit duration. Above the 300000 cap, the count
     * scales as 8 times duration over the cap: 600000 ms gives 8*600000/300000 = 16 entries spaced
     * 600 s / 16 = 37.5 s apart, from 0 to 562.5 s. At or below the cap there are always 10
     * entries; entries 1 to 8 get (i-1) eighths of the duration, e.g. 60000 ms gives 0, 7.5 ...
     * 52.5 s, while entries 0 and 9 keep VideoThumbnailInfo's default time. A duration of 0 falls
     * in the second branch.
     */
    private void initThumbnailList() {

        long durationMS = mEditKit.getEditDuration();
        int num = 8;
        float picWidth = 200;
        // num * durationMS is a long, cast to int before the division by the cap.
        if (durationMS > mMaxClipSpanMs) {
            num = (int) (num * durationMS) / mMaxClipSpanMs;
        } else {
            num = 10;
        }
        listData = new VideoThumbnailInfo[num];
        for (int i = 0; i < num; i++) {
            listData[i] = new VideoThumbnailInfo();
            if (durationMS > mMaxClipSpanMs) {
                listData[i].mCurrentTime = i * (durationMS / 1000.0f) * (1.0f / num);
                Timber.d(listData[i].mCurrentTime + "");
            } else {
                if (i > 0 && i < 9) {
                    listData[i].mCurrentTime = (i - 1) * (durationMS / 1000.0f) * 0.125f;
                    Timber.d(listData[i].mCurrentTime + "---");
                }
            }
            listData[i].mType = VideoThumbnailInfo.TYPE_NORMAL;
            // Every entry is 200 px wide, whatever the branch.
            listData[i].mWidth = (int) picWidth;
        }
        // The adapter and the click listener both read listData through this list, so positions
        // line up.
        mList = Arrays.asList(listData);
        mVideoThumbnailAdapter.setData(mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVideoThumbnailList.setLayoutManager(layoutManager);
        mVideoThumbnailList.setAdapter(mVideoThumbnailAdapter);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_record_video_edit);
    }

    @Override
    protected void findViews() {
        // Portrait is fixed before screen size is read, so the height and width values match that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mButtonObserver = new ButtonObserver();
        mSeekBarChangedObserver = new SeekBarChangedObserver();
        mPreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);
        mBottomViewList = new View[3];
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarTxt = (TextView) findViewById(R.id.navigation_txt);
        mAppBarLayput = findViewById(R.id.navigation_layout);
        mAppBarBack.setImageResource(R.drawable.back_btn);
        mEditPreviewView = (GLSurfaceView) findViewById(R.id.edit_preview);
        mBarBottomLayout = findViewById(R.id.edit_bar_bottom);
        mThumbnail = (ImageView) findViewById(R.id.iv_thumb);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mBarBottomLayout.getLayoutParams();
        // Bottom bar takes a quarter of the screen height, e.g. 1920 gives 480 px.
        rlp.height = mScreenHeight / 4;
        mBarBottomLayout.setLayoutParams(rlp);

        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) mThumbnail.getLayoutParams();
        // Cover image height is screen height minus a quarter of screen width, e.g. 1920 - 1080/4
        // = 1650 px.
        containerParams.height = mScreenHeight - (mScreenWidth / 4);
        mThumbnail.setLayoutParams(containerParams);

        mPauseView = (ImageView) findViewById(R.id.click_to_pause);
        mPauseView.setOnClickListener(mButtonObserver);
        // Drawable level 2 marks the playing state; onPauseClick flips between levels 2 and 1.
        mPauseView.getDrawable().setLevel(2);

        mVideoThumbnailList = (RecyclerView) findViewById(R.id.cover_list);
        mFilterLayout = findViewById(R.id.edit_filter_choose);
        mBottomViewList[0] = mFilterLayout;
        mAudioEditLayout = findViewById(R.id.audio_choose);
        mBottomViewList[1] = mAudioEditLayout;

        mCoverEditLayout = findViewById(R.id.edit_cover_change);
        mBottomViewList[2] = mCoverEditLayout;

        mNextView = (ImageView) findViewById(R.id.click_to_next);
        mNextView.setOnClickListener(mButtonObserver);

        mMainHandler = new Handler();
        mEditKit = new KSYEditKit(this);
        mKSYRecordKit = new KSYRecordKit(this);
        // Display view and both listeners are attached before startEditPreview so the kit's info
        // and error codes reach this activity.
        mEditKit.setDisplayPreview(mEditPreviewView);
        mEditKit.setOnErrorListener(mOnErrorListener);
        mEditKit.setOnInfoListener(mOnInfoListener);
        // Requires the launching intent to carry extras with a "url" entry; "tag", "music",
        // "isBeauty" and "rotation" are read from the same bundle.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        //获取当前视频的高、宽
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(url);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try { retr.release(); } catch (IOException e) { e.printStackTrace(); }
        Timber.d(height + "-----" + width);
        tag = bundle.getString("tag");
        musics = bundle.getParcelableArrayList("music");
        isBeauty = bundle.getBoolean("isBeauty");
        rotation = bundle.getString("rotation");
        // With an empty url no preview source is set on the kit.
        if (!TextUtils.isEmpty(url)) {
            mEditKit.setEditPreviewUrl(url);
        }
        initTitleRecycleView();
        initFilterUI();
        initBgmView(musics);

        startEditPreview();
        // bindEvent attaches its click listener to this adapter, so it must exist before bindEvent
        // runs; mList is still empty here.
        mVideoThumbnailAdapter = new videoThumbnailAdapter(this, mList, mEditKit);
        mComposeConfig = new ShortVideoConfig();
        mAppBarBack.setOnClickListener(mButtonObserver);
        probeMediaInfoTools = new ProbeMediaInfoTools();
        mNextView.setClickable(true);
    }

    /**
     * Original audio plays at 0.4 volume and the preview loops.
     */
    public void startEditPreview() {
        mEditKit.setOriginAudioVolume(0.4f);
        mEditKit.setLooping(true);
        mEditKit.startEditPreview();
    }

    @Override
    protected void initialization() {
        //往Activity栈里添加Activity
        ActivityTaskManager.getInstance().putActivity(TAG, RecordVideoEditActivity.this);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAppBarTitle.setText("编辑");
        mAppBarTxt.setText("下一步");
        // 9:16 with mode 0 sizes the preview to the full screen width and height.
        resizePreview(KSYEditKit.SCALE_TYPE_9_16, mScaleMode);
    }


    @Override
    protected void bindEvent() {
        // Shows and stores the bitmap held in listData at the clicked position, which becomes the
        // cover used by ComposePhotoAndVideo.
        mVideoThumbnailAdapter.setOnImageItemClick(new videoThumbnailAdapter.OnImageItemClickListener() {
            @Override
            public void onClick(int position, Bitmap bitmap) {
                mThumbnail.setImageBitmap(listData[position].mBitmap);
                thumbnailBitmap = listData[position].mBitmap;
            }
        });

        // The navigation text shares ButtonObserver with the other buttons, which routes it to
        // confirmConfig.
        mAppBarTxt.setOnClickListener(mButtonObserver);
    }


    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * Level 2 means playing: pause and switch to level 1; any other level resumes and switches
     * back to 2.
     */
    private void onPauseClick() {
        if (mPauseView.getDrawable().getLevel() == 2) {
            mEditKit.pausePlay(true);
            mPauseView.getDrawable().setLevel(1);
        } else {
            mEditKit.pausePlay(false);
            mPauseView.getDrawable().setLevel(2);
        }
    }

    private void confirmConfig() {
        // Hidden so compose can't be started twice; the compose error branch and the cover write
        // failure make it visible again.
        mAppBarTxt.setVisibility(View.INVISIBLE);
        // Fixed values are stored in mComposeConfig and then passed one by one to the matching kit
        // setters.
        mComposeConfig.resolution = 2;
        mComposeConfig.encodeType = 1;
        mComposeConfig.encodeMethod = 3;
        mComposeConfig.encodeProfile = 2;
        mComposeConfig.fps = 20;
        mComposeConfig.videoBitrate = 2000;
        mComposeConfig.audioBitrate = 60;
        mComposeConfig.videoCRF = 24;
        mEditKit.setTargetResolution(mComposeConfig.resolution);
        mEditKit.setVideoCodecId(mComposeConfig.encodeType);
        mEditKit.setEncodeMethod(mComposeConfig.encodeMethod);
        mEditKit.setVideoEncodeProfile(mComposeConfig.encodeProfile);
        mEditKit.setVideoFps(mComposeConfig.fps);
        mEditKit.setAudioKBitrate(mComposeConfig.audioBitrate);
        mEditKit.setVideoKBitrate(mComposeConfig.videoBitrate);
        mEditKit.setVideoCrf(mComposeConfig.videoCRF);
        // Popup first, so mStateTextView and mProgressText exist before info code 2 and the
        // progress timer touch them.
        showComposePopWindow();
        ComposePhotoAndVideo();
    }

    /**
     * 将照片和视频合并
     */
    private void ComposePhotoAndVideo() {
        // Without a chosen cover, falls back to the first thumbnail entry, which requires
        // initThumbnailList to have run.
        if (thumbnailBitmap == null) {
            thumbnailBitmap = mList.get(0).mBitmap;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 is encoded in memory, then written to <cover folder>/<current
        // millis>.jpg.
        thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        imageFile = new File(FileConstant.RECORD_VIDEO_COVER_PATH, System.currentTimeMillis() + ".jpg");
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        OutputStream ops = null;
        try {
            ops = new FileOutputStream(imageFile);
            ops.write(baos.toByteArray());
            ops.flush();
        } catch (IOException e) {
            e.printStackTrace();
            stopComposeProgress();
            mAppBarTxt.setVisibility(View.VISIBLE);
            return;
        } finally {
            // Stream is closed whether or not writing succeeded; a close failure is only printed.
            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        /******* Compose file  ******/

        String fileFolder = FileConstant.RECORD_VIDEO_COMPOSE_PATH;//合成视频路径
        File file = new File(fileFolder);
        // mkdir creates only the last folder level, unlike the mkdirs used for the cover folder.
        if (!file.exists()) {
            file.mkdir();
        }
        // Output path is <compose folder>/<current millis>.mp4; the kit later reports it back as
        // msg[0] of info code 3.
        StringBuilder composeUrl = new StringBuilder(fileFolder)
                .append("/")
                .append(System.currentTimeMillis());
        composeUrl.append(".mp4");
        mEditKit.startCompose(composeUrl.toString());
    }


    private void showComposePopWindow() {
        // Built once and not focusable, with outside touches off; the two text views are bound
        // only here.
        if (mComposeWindow == null) {
            View layoutView = LayoutInflater.from(this).inflate(R.layout.compose_layout, null);
            mComposeWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mComposeWindow.setContentView(layoutView);
            mComposeWindow.setOutsideTouchable(false);
            mComposeWindow.setBackgroundDrawable(new BitmapDrawable());
            mStateTextView = (TextView) layoutView.findViewById(R.id.state_text);
            mProgressText = (TextView) layoutView.findViewById(R.id.progress_text);
        }
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_record_video_edit, null);
        // Shown centered, using a freshly inflated copy of the activity layout as the parent view.
        mComposeWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    private void onNextClick() {
        // Hides the next icon and clears the background music adapter's task; no compose starts
        // from here.
        mNextView.setVisibility(View.INVISIBLE);
        mBgmAdapter.clearTask();
    }

    /**
     * 重新开始编辑
     */
    private void resumeEditPreview() {
        Log.d(TAG, "resumeEditPreview ");
        // Resumes the kit, creates the beauty filter if none exists, then clicks the origin image,
        // which turns the effect filter off, clears the filter list selection and marks origin.
        // The pair runs twice; in the second run the beauty filter already exists, so only the
        // origin click repeats. The chain ends with the beauty filter only.
        mEditKit.resumeEditPreview();
        initBeautyUI();
        mFilterOriginImage.callOnClick();
        initBeautyUI();
        mFilterOriginImage.callOnClick();
    }

    /**
     * 配置美颜
     */
    private void initBeautyUI() {
        setBeautyFilter();
    }

    /**
     * 设置美颜
     */
    private void setBeautyFilter() {
        // Only acts when no beauty filter exists; the instance made here is swapped inside
        // addImgFilter for another that copies its ratios.
        if (mImgBeautyProFilter == null) {
            mImgBeautyProFilter = new ImgBeautyProFilter(mEditKit.getGLRender(), this);
            addImgFilter();
        }
    }

    private void addImgFilter() {
        // Rebuilds the whole chain on each call: beauty filter first, then the effect filter. With
        // no beauty filter and type 3 the chain holds only effect 3; with neither, the kit's
        // filter is cleared.
        List<ImgFilterBase> filters = new LinkedList<>();
        if (mImgBeautyProFilter != null) {
            //新建美颜滤镜并沿用当前参数
            ImgBeautyProFilter BeautyFilter = new ImgBeautyProFilter(mEditKit.getGLRender(), getApplicationContext());
            BeautyFilter.setGrindRatio(mImgBeautyProFilter.getGrindRatio());
            BeautyFilter.setRuddyRatio(mImgBeautyProFilter.getRuddyRatio());
            BeautyFilter.setWhitenRatio(mImgBeautyProFilter.getWhitenRatio());
            mImgBeautyProFilter= BeautyFilter;
            filters.add(BeautyFilter);
        }
        if (mEffectFilterIndex != FILTER_DISABLE) {
            ImgBeautySpecialEffectsFilter mImgSpecialEffectsFilter = new ImgBeautySpecialEffectsFilter(mEditKit.getGLRender(), getApplicationContext(), mEffectFilterIndex);
            filters.add(mImgSpecialEffectsFilter);
        }
        if (filters.size() > 0) {
            mEditKit.getImgTexFilterMgt().setFilter(filters);
        } else {
            mEditKit.getImgTexFilterMgt().setFilter((ImgTexFilterBase) null);
        }
    }

    private void composeStarted() {
        mStateTextView.setVisibility(View.VISIBLE);
        mStateTextView.setText(R.string.compose_file);
        // Polls kit progress every 500 ms after a 500 ms delay on the timer's own thread;
        // updateProgress moves the result to the UI thread. Each call creates a new Timer.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int progress = mEditKit.getProgress();
                updateProgress(progress);
            }
        }, 500, 500);
    }


    public void composeFinished(String path) { //完成合成，跳转发布页面
        // May run on the kit's callback thread, so startActivity is posted to the UI thread below.
        Timber.d(mEditKit.getMediaPlayer().getVideoWidth() + "-----" + mEditKit.getMediaPlayer().getVideoHeight());
        isComplete = true;
        final Intent intent = new Intent(this, PublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG);
        bundle.putString(COMPOSE_PATH, path);
        // imageFile was set by ComposePhotoAndVideo before compose started.
        bundle.putString("Cover", imageFile.getAbsolutePath());
        // The "weight" key carries the player's video width.
        bundle.putInt("weight", mEditKit.getMediaPlayer().getVideoWidth());
        bundle.putInt("height", mEditKit.getMediaPlayer().getVideoHeight());
        bundle.putString("rotation", rotation);
        intent.putExtras(bundle);

        // Polling stops before leaving so no more progress updates run.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mComposeWindow.isShowing()) {
            mComposeWindow.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    private void clearImgFilter() {
        // Only resets fields; the filters currently set on the kit are left in place.
        mImgBeautyProFilter = null;
        mEffectFilterIndex = FILTER_DISABLE;

    }

    private void stopComposeProgress() {
        // Null and isShowing checks make repeated calls do nothing, so onDestroy can call it even
        // when no compose ran.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mComposeWindow != null && mComposeWindow.isShowing()) {
            mComposeWindow.dismiss();
        }
    }

    /**
     * Runs on the timer thread; the text update is posted to the UI thread, e.g. 42 shows "42%".
     */
    private void updateProgress(int progress) {
        final int p = progress;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int sampleCPU = (int) SystemStateObtainUtil.getInstance().sampleCPU();
                mProgressText.setText(String.valueOf(p) + "%");
            }
        });
    }

    private void initFilterUI() {
        // Maps filter list position to effect type: position 0 gives 1, position 12 gives 13, so
        // the list never selects FILTER_DISABLE. It assumes DataFactory supplies at most 13
        // entries.
        final int[] FILTER_TYPE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

        List<ImageTextAdapter.Data> filterData = DataFactory.getImgFilterData(this);
        mFilterOriginImage = (ImageView) findViewById(R.id.iv_filter_origin);
        mFilterBorder = (ImageView) findViewById(R.id.iv_filter_border);
        mFilterOriginText = (TextView) findViewById(R.id.tv_filter_origin);

        mBeautifulOrigin = (ImageView) findViewById(R.id.iv_beautiful_origin);
        mBeautifulOriginText = (TextView) findViewById(R.id.tv_beautiful_origin);

        // isBeauty true hides the beauty button and its label.
        if (isBeauty) {
            mBeautifulOrigin.setVisibility(View.GONE);
            mBeautifulOriginText.setVisibility(View.GONE);
        } else {
            mBeautifulOrigin.setVisibility(View.VISIBLE);
            mBeautifulOriginText.setVisibility(View.VISIBLE);
        }
        // Origin starts selected, matching mEffectFilterIndex starting at FILTER_DISABLE.
        changeOriginalImageState(true);
        mFilterRecyclerView = (RecyclerView) findViewById(R.id.filter_recyclerView);
        final ImageTextAdapter adapter = new ImageTextAdapter(this, filterData);
        LinearLayoutManager layoutManager = new LinearLayoutManager((this));
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(layoutManager);
        ImageTextAdapter.OnImageItemClickListener listener = new ImageTextAdapter.OnImageItemClickListener() {
            @Override
            public void onClick(int position) {
                // Choosing an effect first deselects origin, then rebuilds the chain with the
                // beauty filter kept if present.
                if (mFilterOriginText.isActivated()) {
                    changeOriginalImageState(false);
                }
                setEffectFilter(FILTER_TYPE[position]);
            }
        };

        mFilterOriginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Origin turns the effect filter off, clears the list's selection and marks origin
                // again; resumeEditPreview triggers this via callOnClick.
                setEffectFilter(FILTER_DISABLE);
                adapter.clear();
                changeOriginalImageState(true);
            }
        });
        adapter.setOnImageItemClick(listener);
        mFilterRecyclerView.setAdapter(adapter);

        mBeautifulOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap: ensure mImgBeautyProFilter exists and set its ratios to 0.5, which
                // addImgFilter copies on the next rebuild. A separate new filter is then set as
                // the kit's only filter, with ratios of 0.6 where supported, so any effect filter
                // in the chain is replaced.
                setBeautyFilter();
                if (!isClick) {
                    isClick = true;
                    mImgBeautyProFilter.setGrindRatio(0.5f);
                    mImgBeautyProFilter.setWhitenRatio(0.5f);
                    mBeautifulOrigin.setBackgroundResource(R.drawable.icon_beauty);
                    mBeautifulOriginText.setTextColor(ContextCompat.getColor(RecordVideoEditActivity.this, R.color.theme_color));
                    ImgFilterBase filter = new ImgBeautyProFilter(mEditKit.getGLRender(), RecordVideoEditActivity.this);
                    mEditKit.getImgTexFilterMgt().setFilter(filter);
                    if (filter.isGrindRatioSupported()) {
                        filter.setGrindRatio(0.6f);
                    }
                    if (filter.isWhitenRatioSupported()) {
                        filter.setWhitenRatio(0.6f);
                    }
                } else {
                    // Second tap: drops the beauty filter and clears the kit's whole filter chain,
                    // including any effect filter.
                    isClick = false;
                    mImgBeautyProFilter = null;
                    mEditKit.getImgTexFilterMgt().setFilter((ImgTexFilterBase) null);
                    mBeautifulOrigin.setBackgroundResource(R.drawable.icon_beauty_default);
                    mBeautifulOriginText.setTextColor(ContextCompat.getColor(RecordVideoEditActivity.this, R.color.gery));
                }
            }

        });
    }

    /**
     * Activated origin text plus a visible border mark "no effect filter"; the effect click
     * listener reads isActivated to decide whether to clear it.
     */
    public void changeOriginalImageState(boolean isSelected) {
        if (isSelected) {
            mFilterOriginText.setActivated(true);
            mFilterBorder.setVisibility(View.VISIBLE);
        } else {
            mFilterOriginText.setActivated(false);
            mFilterBorder.setVisibility(View.INVISIBLE);
        }
    }

    public void changeBeautifulImageState(boolean isSelected) {
        if (isSelected) {
            mBeautifulOriginText.setActivated(true);
        } else {
            mBeautifulOriginText.setActivated(false);
        }
    }


    /**
     * Stores the type and rebuilds the chain, keeping the beauty filter if one exists.
     */
    private void setEffectFilter(int filterType) {
        //为编辑页面添加美化+滤镜

        mEffectFilterIndex = filterType;
        addImgFilter();
    }


    private void initBgmView(List<Music> musics) {
        mBgmAdapter = new BgmSelectAdapter(this, musics);
        mBgmRecyclerView = (RecyclerView) findViewById(R.id.bgm_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager((this));
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBgmRecyclerView.setLayoutManager(layoutManager);
        // Music list items: import opens a file chooser, cancel stops the background music, and
        // selecting starts the chosen path with the flag true.
        setEnableBgmEdit(false);
        BgmSelectAdapter.OnItemClickListener listener = new BgmSelectAdapter.OnItemClickListener() {
            @Override
            public void onImport() {
                mFirstPlay = true;
                importMusicFile();
            }

            @Override
            public void onCancel() {
                mFirstPlay = true;
                setEnableBgmEdit(false);
                mEditKit.stopBgm();
            }

            @Override
            public void onSelected(String path) {
                // The music starts only while this activity is in the foreground, as ViewUtils
                // reports.
                if (ViewUtils.isForeground(RecordVideoEditActivity.this, RecordVideoEditActivity.class.getName())) {
                    mFirstPlay = true;
                    setEnableBgmEdit(true);
                    mEditKit.startBgm(path, true);
                } else {
                    if (ViewUtils.isForeground(RecordVideoEditActivity.this, RecordVideoEditActivity.class.getName())) {
                        mBgmAdapter.clear();
                    }
                }
            }

        };
        mBgmAdapter.setOnItemClickListener(listener);
        mBgmRecyclerView.setAdapter(mBgmAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the music chooser with RESULT_OK and non-null data; super is called for
        // every request.
        switch (requestCode) {
            case REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    mFirstPlay = true;
                    if (null != data) {
                        Uri match_uri = data.getData();
                        Log.i(TAG, "Uri = " + match_uri.toString());
                        try {
                            // Resolves the content Uri to a file path and starts it as background
                            // music; any failure there is only logged.
                            String mMatchBgmPath = FileUtils.getPath(this, match_uri);
                            mEditKit.startBgm(mMatchBgmPath, true);
                            setEnableBgmEdit(true);
                        } catch (Exception e) {
                            Log.e(TAG, "File select error:" + e);
                        }
                    }
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void importMusicFile() {
        // If no app can handle the chooser, the exception is printed and nothing else happens.
        Intent target = FileUtils.createGetContentIntent();
        Intent intent = Intent.createChooser(target, "ksy_import_music_file");
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void setEnableBgmEdit(boolean enableBgmEdit) {
    }

    @Override
    public void onDestroy() {
        // Clears handler callbacks, unregisters from ActivityTaskManager, detaches the music
        // listener and stops its task, stops progress, and stops the preview before releasing the
        // kit.
        super.onDestroy();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        ActivityTaskManager.getInstance().removeActivity(TAG);
        mBgmAdapter.setOnItemClickListener(null);
        mBgmAdapter.clearTask();
        stopComposeProgress();
        mEditKit.stopEditPreview();
        mEditKit.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed and opens the confirmation dialog instead of closing; other keys go to
        // the default handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackoffClick();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;

        }
        return ret;
    }


    //返回按钮提示对话框
    private void onBackoffClick() {
        // Cancel only closes the dialog; confirm finishes this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(RecordVideoEditActivity.this);
        builder.setTitle("要停止编辑视频吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog mPopRecordNotification = builder.create();
        mPopRecordNotification.show();
    }

    /**
     * One listener for all buttons, dispatching by view id; the navigation text clears the music
     * adapter's task before compose config runs.
     */
    private class ButtonObserver implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.navigation_back:
                    onBackoffClick();
                    break;
                case R.id.click_to_pause:
                    onPauseClick();
                    break;
                case R.id.navigation_txt:
                    RecordVideoEditActivity.this.mBgmAdapter.clearTask();
                    confirmConfig();
                    break;
                case R.id.click_to_next:
                    if (tag.equals("PhotoAlbumFragment")) {

                    }
                    onNextClick();
                    break;
            }
        }
    }

    private class SeekBarChangedObserver implements SeekBar.OnSeekBarChangeListener {
        //当进度条的进度改变时触发的事件
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change volume: progress 40 becomes 0.4, applied to background music
            // or original audio by seek bar id; this assumes a seek bar maximum of 100.
            if (fromUser) {
                float percent = progress / 100.0f;
                switch (seekBar.getId()) {
                    case R.id.record_music_audio_volume:
                        mEditKit.setBgmVolume(percent);
                        break;
                    case R.id.record_mic_audio_volume:
                        mEditKit.setOriginAudioVolume(percent);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Width always equals screen width; height stays screen height for 9:16, becomes 4/3 of width
     * for 3:4 (1080 gives 1440) and equals width for 1:1.
     */
    public void resizePreview(int scaleType, int scaleMode) {
        mScaleType = scaleType;
        mScaleMode = scaleMode;
        mEditKit.setScaleType(mScaleType);
        mEditKit.setScalingMode(mScaleMode);
        previewWidth = mScreenWidth;
        previewHeight = mScreenHeight;
        if (mScaleType == KSYEditKit.SCALE_TYPE_3_4) {
            previewHeight = previewWidth * 4 / 3;
        }
        if (mScaleType == KSYEditKit.SCALE_TYPE_1_1) {
            previewHeight = previewWidth;
        }
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) mPreviewLayout.getLayoutParams();
        previewParams.height = previewHeight;
        previewParams.width = previewWidth;
        mPreviewLayout.setLayoutParams(previewParams);
    }

    private void initTitleRecycleView() {
        // Tab order filter, music, cover matches the indices of mBottomViewList.
        findViewById(R.id.bgm_pitch).setVisibility(View.GONE);
        mTitleData.add(new OptionItem(R.drawable.filter_selector, "滤镜"));
        mTitleData.add(new OptionItem(R.drawable.music_selector, "音乐"));
        mTitleData.add(new OptionItem(R.drawable.cover_selector, "封面"));
        mTitleView = (RecyclerView) findViewById(R.id.edit_title_recyclerView);
        mTitleAdapter = new BottomTitleAdapter(this, mTitleData);
        BottomTitleAdapter.OnItemClickListener listener = new BottomTitleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, int preIndex) {
                // Shows the chosen panel and hides the previous one when it differs; -1 means no
                // previous tab. Only the cover tab, position 2, shows the cover image.
                mBottomViewPreIndex = position;
                mBottomViewList[position].setVisibility(View.VISIBLE);
                if (preIndex != -1 && position != preIndex) {
                    mBottomViewList[preIndex].setVisibility(View.GONE);
                }
                if (position == 2) {
                    mThumbnail.setVisibility(View.VISIBLE);
                } else {
                    mThumbnail.setVisibility(View.GONE);
                }
            }
        };
        mTitleAdapter.setOnItemClickListener(listener);
        // Three columns put all three tabs in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mTitleView.setLayoutManager(layoutManager);
        mTitleView.setAdapter(mTitleAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        // Forwards the lifecycle to the kit; once compose has completed, returning here closes the
        // editor.
        mEditKit.onResume();
        if (isComplete)
            finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        // Forwards the pause to the kit so preview rendering stops while the activity is hidden.
        mEditKit.onPause();
    }
}
