/*
 * Lets the user add a caption to a captured photo or video, uploads the media to object storage
 * and then posts the metadata to an HTTP API. initialization reads the intent extras and chooses
 * photo or video mode from "tag". It also works out the media size, starts an async compression of
 * the cover, builds the OSS client from the app's temporary credentials and fixes the storage
 * keys. The publish button checks the caption and starts a chain of async uploads. For a video the
 * chain is uploadFile, uploadImageFile(VIDEO), httpPostInfo; for a photo it is
 * uploadImageFile(PHOTO), uploadCorverImageFile, httpPostInfo. The emoji panel and the
 * soft-keyboard listener share isEmojiClick and heightDifference. bindEvent uses the menu that
 * emojiInit creates, so initialization has to run before it.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.HttpUtils;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.activity.personal.person.PicActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.EaseEmojicon;
import com.velsaria.syouhui.bean.EaseEmojiconGroupEntity;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.IsContainsEmojiTools;
import com.velsaria.syouhui.tool.SoftKeyboardStateHelper;
import com.velsaria.syouhui.tool.ease.EaseSmileUtils;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.DefaultEmojiconDatas;
import com.velsaria.syouhui.widget.ease.EaseEmojiconMenu;
import com.velsaria.syouhui.widget.ease.EaseEmojiconMenuBase;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.utils.TimeUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class PublishActivity extends BaseActivity {

    /**
     * Used as the event key in the SHARE event posted after a successful publish.
     */
    public static final String TAG = "PublishActivity";
    /**
     * VIDEO and PHOTO are only the arguments to uploadImageFile. Note that mediaType uses the
     * opposite strings, with "1" for video and "2" for photo.
     */
    public static final int VIDEO = 2;
    public static final int PHOTO = 1;
    /**
     * Local path of the cover image. In photo mode it is the photo itself, so it is both shown and
     * uploaded as the original.
     */
    private String coverPath;
    private String videoPath;
    /**
     * Values that isClickItem can hold, sent on as share_type. -1 means that no share target is
     * selected.
     */
    public static final int WECHATFRIEND = 1;
    public static final int WECHATGROUP = 2;
    public static final int QQ = 3;

    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.iv_cover)
    SimpleDraweeView ivCover;
    @Bind(R.id.item_content)
    EditText itemContent;
    @Bind(R.id.item_content_count)
    TextView itemContentCount;

    @Bind(R.id.share_wx_friend)
    RadioButton shareWxFriend;
    @Bind(R.id.share_wx_friend_group)
    RadioButton shareWxFriendGroup;
    @Bind(R.id.share_qq)
    RadioButton shareQq;

    @Bind(R.id.navigation_more)
    ImageView navigationMore;
    @Bind(R.id.navigation_btn)
    Button navigationBtn;


    private String coverPhotoObject;//封面图片url
    private OSS oss;
    /**
     * Compared against "1" when choosing the upload chain and sent as shipin_type.
     */
    private String mediaType;//媒体类型 1 视频 2照片
    /**
     * weight holds the media width and height the height. Both are adjusted for rotation in
     * initialization and sent together as "height x weight".
     */
    private int weight;
    private int height;
    private String videoObject;//视频url
    private String year;
    private String month;
    private String day;
    private AppSharePreference appSharePreference;// preference
    private String share_title;

    /**
     * Each flag records whether its share button was last toggled on by its own click handler.
     */
    private boolean isWxFrindClick;
    private boolean isWxFrindGroupClick;
    private boolean isQqClick;
    /**
     * Selected share target, one of the three constants, or -1 when none is chosen.
     */
    private int isClickItem = -1;


    /**
     * True while the emoji panel should be shown. The keyboard-closed callback reads it to decide
     * whether to keep the emoji bar visible.
     */
    private boolean isEmojiClick = false;

    private View LayoutEmoji;
    private ImageView mInsertEmoji;

    private String tag;
    private String photoObject;

    protected EaseEmojiconMenuBase emojiconMenu;
    FrameLayout emojiconMenuContainer;
    List<EaseEmojiconGroupEntity> emojiconGroupList = new ArrayList<>();//表情
    protected LayoutInflater layoutInflater;
    private String rotation;

    private ByteArrayOutputStream baosOne;
    private ByteArrayOutputStream baosTwo;

    private File imageFile2;
    private File imageFile;

    /**
     * Full-size decode of the cover file, used as the input for Tiny compression.
     */
    private Bitmap uploadBitmp;
    /**
     * Bitmap that is PNG-encoded for the cover upload. Tiny's callback replaces it with the
     * compressed result.
     */
    private Bitmap uploadCorverBitmp;
    /**
     * Created with the activity on the main thread, so delayed runnables posted to it can touch
     * views.
     */
    private Handler handler=new Handler();

    @Override
    protected void setContentView() {
        // ButterKnife.bind must come after the layout is set, because the binder looks the views
        // up in the inflated hierarchy.
        setContentView(R.layout.activity_publicsh);
        ButterKnife.bind(this);
        // permitAll lifts StrictMode's disk and network checks on the main thread, for example for
        // the file decodes and metadata reads in initialization.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


    }


    @Override
    protected void findViews() {
        // Views that are not annotated with @Bind are looked up here. emojiInit and the emoji
        // listeners need them to be set before they run.
        emojiconMenuContainer= (FrameLayout) findViewById(R.id.emojicon_menu_container);
        mInsertEmoji = (ImageView) findViewById(R.id.iv_emoji);
        LayoutEmoji = findViewById(R.id.emoji_layout);
        layoutInflater = LayoutInflater.from(this);

    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void initialization() {

        // Replaces the toolbar's overflow icon with a text button used to publish.
        navigationMore.setVisibility(View.GONE);
        navigationBtn.setVisibility(View.VISIBLE);
        navigationBtn.setText("发布");

        appSharePreference = new AppSharePreference(this);
        // Callers must pass extras that contain "tag"; if the extras or the tag are missing, the
        // following calls throw NullPointerException.
        tag = getIntent().getExtras().getString("tag");

        // Only the exact value "PhotoAlbumFragment" selects photo mode. Any other tag is treated
        // as video.
        if (tag.equals("PhotoAlbumFragment")) {
            mediaType = "2";
            // In photo mode "compose_path" is the photo. In video mode the same key holds the
            // video and the cover comes from "Cover".
            coverPath = getIntent().getStringExtra("compose_path");//封面

            Uri sourceUri = Uri.fromFile(new File(coverPath));
            ivCover.setImageURI(sourceUri);
            weight = getIntent().getExtras().getInt("weight");
            height = getIntent().getExtras().getInt("height");
            // In photo mode uploadCorverBitmp stays null until Tiny's callback runs.
            uploadBitmp = BitmapFactory.decodeFile(coverPath);
        } else {
            mediaType = "1";
            coverPath = getIntent().getExtras().getString("Cover");//封面
            Uri sourceUri = Uri.fromFile(new File(coverPath));
            ivCover.setImageURI(sourceUri);
            videoPath = getIntent().getExtras().getString("compose_path");
            weight = getIntent().getExtras().getInt("weight");
            height = getIntent().getExtras().getInt("height");
            rotation = getIntent().getExtras().getString("rotation");

            // getInt returns 0 when a key is missing, so a missing width or height falls back to
            // the screen size.
            if (weight==0||height==0){
                weight = SizeUtils.getScreenWidth(this);
                height = SizeUtils.getScreenHeight(this);
            }
            if (!TextUtils.isEmpty(rotation)) {
                Timber.d(rotation);
                // A rotation extra that is not numeric makes parseInt throw. For 0, 90, 180 and
                // 270, landscape sizes become portrait: for example, weight 1920 and height 1080
                // become 1080 and 1920. Any other value leaves them as they are.
                switch (Integer.parseInt(rotation)) {
                    case 90:
                        if (weight>height){
                            int tempValue = weight;
                            weight = height;
                            height = tempValue;
                        }
                        break;
                    case 180:
                        if (weight>height){
                            int tempValue = weight;
                            weight = height;
                            height = tempValue;
                        }
                        break;
                    case 270:
                        if (weight>height){
                            int tempValue = weight;
                            weight = height;
                            height = tempValue;
                        }
                        break;
                    case 0:
                        if (weight>height){
                            int tempValue = weight;
                            weight = height;
                            height = tempValue;
                        }
                        break;
                }
            }

            uploadBitmp = BitmapFactory.decodeFile(coverPath);
            // Gives the video path a bitmap to upload right away, before the compressed copy
            // arrives.
            uploadCorverBitmp = uploadBitmp;
            // Reads the rotation stored in the video file itself; this local variable hides the
            // rotation field. For 90 or 270, a landscape width and height are swapped so that
            // width is less than or equal to height.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (Integer.parseInt(rotation)==90 || Integer.parseInt(rotation)==270){
                if (weight>height){
                    int tempValue = weight;
                    weight = height;
                    height = tempValue;
                }
            }
        }

        // Runs asynchronously with default options. Whatever bitmap the callback receives replaces
        // uploadCorverBitmp.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        Tiny.getInstance().source(uploadBitmp).asBitmap().withOptions(options).compress(new BitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap) {
                uploadCorverBitmp = bitmap;
            }
        });

        navigationTitle.setText("");
        // The client is built only when the application holds STS credentials. Otherwise oss stays
        // null and the publish button is hidden below.
        if (MyApplication.getInstance().getInfo() != null) {
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                    MyApplication.getInstance().getInfo().AccessKeyId,
                    MyApplication.getInstance().getInfo().AccessKeySecret,
                    MyApplication.getInstance().getInfo().SecurityToken);
            ClientConfiguration conf = new ClientConfiguration();
            // 150000 ms is a timeout of 150 seconds for both connecting and socket reads.
            conf.setConnectionTimeout(150000); // 连接超时
            conf.setSocketTimeout(150000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            // Two retries means a failing put is tried at most three times before onFailure.
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            OSSLog.enableLog();
            oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
        }

        // The date parts become folder levels in the keys, for example year/month/day/name.
        year = TimeUtils.getYear(System.currentTimeMillis());
        month = TimeUtils.getMonth(System.currentTimeMillis());
        day = TimeUtils.getDay(System.currentTimeMillis());


        // The user id and the millisecond time are joined with no separator. User 42 at time
        // 1500000000000 gives "youban-video-421500000000000.mp4". The three keys are built once
        // for each activity instance, so a second publish tap reuses them.
        videoObject = year + "/" + month + "/" + day + "/youban-video-" + MyApplication.getInstance().getUserId() + System.currentTimeMillis() + ".mp4";
        photoObject = year + "/" + month + "/" + day + "/youban_original_pic" + MyApplication.getInstance().getUserId() + System.currentTimeMillis() + ".png";

        coverPhotoObject = year + "/" + month + "/" + day + "/youban_thumbnail_cover" + MyApplication.getInstance().getUserId() + System.currentTimeMillis() + ".png";

        // Every upload calls oss directly, so publishing is not offered when there is no client.
        if (oss == null) {
            navigationBtn.setVisibility(View.INVISIBLE);
        } else {
            navigationBtn.setVisibility(View.VISIBLE);
        }

        // Must run before bindEvent, which sets a listener on emojiconMenu.
        emojiInit();

    }


   /**
    * Inflates the menu only once, with a single emoji group built from DefaultEmojiconDatas.
    * addView runs on every call, and a view that already has a parent cannot be added again, so
    * this method is meant to be called once.
    */
   public void emojiInit() {

        if (emojiconMenu==null) {
        emojiconMenu = (EaseEmojiconMenu) layoutInflater.inflate(
                R.layout.ease_layout_emojicon_menu, null);
            emojiconGroupList=new ArrayList<>();
            emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.emotion_01, Arrays.asList(DefaultEmojiconDatas.getData())));
        ((EaseEmojiconMenu) emojiconMenu).init(emojiconGroupList);
        }
        emojiconMenuContainer.addView(emojiconMenu);
    }

    @Override
    protected void bindEvent() {
        // The toolbar back icon behaves like the system back key.
        navigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens a full-size image viewer in photo mode, or the preview screen with the video and
        // cover paths in video mode.
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.equals("PhotoAlbumFragment")) {
                    Intent intent = new Intent(PublishActivity.this, PicActivity.class);
                    intent.putExtra("pic", coverPath);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoUrl", videoPath);
                    bundle.putString("coverPath", coverPath);
                    openActivityWithBundle(PerviewActivity.class, bundle);
                }
            }
        });

        navigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is counted after trimming, so "  abcd  " counts as 4 and is rejected.
                if (itemContent.getText().toString().trim().length() < 5) {
                    showShortToast("最少5个字");
                }
                //判断是否存在emoji表情
                else if (IsContainsEmojiTools.containsEmoji(itemContent.getText().toString().trim())) {
                    showShortToast("暂不支持emoji表情");
                } else {
                    // The dialog is dismissed only in httpPostInfo's success and error callbacks.
                    PublishActivity.this.showProgressDialog("数据上传中,请稍候.....");
                    // "1" is video: the video file is uploaded first and the cover after it.
                    if (mediaType.equals("1")) {
                        uploadFile();
                    } else {
                        uploadImageFile(PHOTO);
                    }

                }
            }
        });


        itemContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live length against 500; for example, 12 characters show as "12/500".
                itemContentCount.setText(String.format("%s/500", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Each share button clears the other two buttons' checked state, then flips its own flag.
        // An off flag selects this target; an on flag deselects it and resets isClickItem to -1.
        shareWxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWxFriendGroup.setChecked(false);
                shareQq.setChecked(false);

                if (!isWxFrindClick) {
                    isWxFrindClick = true;
                    isClickItem = WECHATFRIEND;
                    shareWxFriend.setChecked(true);
                } else {
                    isWxFrindClick = false;
                    isClickItem = -1;
                    shareWxFriend.setChecked(false);
                }

            }
        });
        shareWxFriendGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWxFriend.setChecked(false);
                shareQq.setChecked(false);
                if (!isWxFrindGroupClick) {
                    isWxFrindGroupClick = true;
                    shareWxFriendGroup.setChecked(true);
                    isClickItem = WECHATGROUP;
                } else {
                    isWxFrindGroupClick = false;
                    shareWxFriendGroup.setChecked(false);
                    isClickItem = -1;
                }

            }
        });

        shareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWxFriend.setChecked(false);
                shareWxFriendGroup.setChecked(false);
                if (!isQqClick) {
                    shareQq.setChecked(true);
                    isQqClick = true;
                    isClickItem = QQ;
                } else {
                    shareQq.setChecked(false);
                    isClickItem = -1;
                    isQqClick = false;
                }
            }
        });

        // Shows or hides the emoji panel through toggleEmojicon.
        mInsertEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojicon();
            }
        });
        // When the keyboard opens, the emoji bar is shown and raised above it, the panel is hidden
        // and emoji mode ends. When the keyboard closes, the bar stays at the bottom only if emoji
        // mode is on; otherwise it is hidden.
        SoftKeyboardStateHelper softKeyboardStateHelper=new SoftKeyboardStateHelper(findViewById(R.id.root));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                LayoutEmoji.setVisibility(View.VISIBLE);
                emojiconMenuContainer.setVisibility(View.GONE);
                isEmojiClick = false;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) LayoutEmoji.getLayoutParams();
                // heightDifference comes from the latest global layout pass; for example, a root
                // height of 1920 with a visible bottom of 1100 gives a margin of 820.
                lp.setMargins(0, 0, 0, heightDifference);
                LayoutEmoji.setLayoutParams(lp);
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (isEmojiClick) {
                    LayoutEmoji.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) LayoutEmoji.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    LayoutEmoji.setLayoutParams(lp);
                } else {
                    isEmojiClick=false;
                    LayoutEmoji.setVisibility(View.GONE);
                }
            }
        });

        // emojiconMenu is non-null here only because emojiInit has already run in initialization.
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // The text from EaseSmileUtils is stored in the field, and an ImageSpan across its
                // whole length draws the emoji icon in its place.
                SpannableString spannableString = new SpannableString(EaseSmileUtils.getSmiledText(PublishActivity.this,
                        emojicon.getEmojiText()));
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emojicon.getIcon());
                ImageSpan imageSpan = new ImageSpan(PublishActivity.this, bitmap);
                spannableString.setSpan(imageSpan, 0, EaseSmileUtils.getSmiledText(PublishActivity.this, emojicon.getEmojiText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = itemContent.getSelectionStart();
                Editable edit = itemContent.getEditableText();
                // A selection start of -1 (no cursor) or a cursor at the end appends. Any other
                // position inserts the emoji at the cursor.
                if (index < 0 || index >= edit.length()) {
                    edit.append(spannableString);
                } else {
                    edit.insert(index, spannableString);
                }
            }

            @Override
            public void onDeleteImageClicked() {
                // Sends a soft-keyboard DEL key to the field, so each tap deletes like one
                // backspace. Nothing is sent when the field is empty.
                if (!TextUtils.isEmpty(itemContent.getText())) {
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    itemContent.dispatchKeyEvent(event);
                }
            }
        });
        // Recomputes heightDifference after every layout pass, so the keyboard-opened callback can
        // read the current keyboard height.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                decorView.getWindowVisibleDisplayFrame(r);
                int screenheight = decorView.getRootView().getHeight();
                // The root height minus the bottom of the visible frame is the height covered at
                // the bottom of the screen, such as by the keyboard.
                heightDifference = screenheight - r.bottom;

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }


    /**
     * Written by the global layout listener and read when the keyboard opens; it stays 0 until the
     * first layout pass.
     */
    private int heightDifference;


    /**
     * First step of the video chain: uploads the file at videoPath under videoObject. Success
     * moves on to the cover upload. Failure only logs, and stops the chain.
     */
    private void uploadFile() {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("shengws", videoObject, videoPath);

// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {


            }
        });
        // The put runs asynchronously, and its callbacks arrive on an SDK thread rather than the
        // caller's.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                uploadImageFile(VIDEO);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Logs the service error fields; nothing is shown to the user.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * With PHOTO, uploads the original photo file under photoObject; the next step is
     * uploadCorverImageFile. Otherwise, uploads the PNG-encoded uploadCorverBitmp under
     * coverPhotoObject; the next step is httpPostInfo.
     */
    private void uploadImageFile(int type) {

        PutObjectRequest put = null;
        if (type == PHOTO) {
            put = new PutObjectRequest("shengws", photoObject, coverPath);

        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value 70.
            uploadCorverBitmp.compress(Bitmap.CompressFormat.PNG, 70, baos);
            put = new PutObjectRequest("shengws", coverPhotoObject, baos.toByteArray());

        }

// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Video mode has already uploaded its cover in this call, so it posts. Photo mode
                // still needs the thumbnail cover.
                if (mediaType.equals("1")) {
                    httpPostInfo();
                } else {
                    uploadCorverImageFile();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


    /**
     * Second step of the photo chain: uploads the encoded uploadCorverBitmp under
     * coverPhotoObject, then posts the metadata.
     */
    private void uploadCorverImageFile() {

        ByteArrayOutputStream      baos = new ByteArrayOutputStream();
        uploadCorverBitmp.compress(Bitmap.CompressFormat.PNG, 70, baos);
        PutObjectRequest  put = new PutObjectRequest("shengws", coverPhotoObject, baos.toByteArray());

// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Called only after both photo objects have been stored.
                httpPostInfo();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


    /**
     * Builds the form for the publish API from the session, the caption, the media size, the
     * storage keys and the saved location, then posts it. On success it cleans up, broadcasts the
     * share details and closes the screen.
     */
    private void httpPostInfo() {

        String url = "https://api.media-app.example:8080/v1/shipin/postShipin";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("shipin_type", String.valueOf(mediaType));
        // Height comes first: weight 1080 and height 1920 are sent as "1920x1080".
        params.put("attribute", height + "x" + weight);
        // The cover key is always the thumbnail key. In video mode it is uploaded by
        // uploadImageFile; in photo mode, by uploadCorverImageFile.
        params.put("front_conver", "http://video.media-app.example/" + coverPhotoObject);
        params.put("title", itemContent.getText().toString().trim());
        // video_url carries the video key for videos and the original photo key for photos.
        if (mediaType.equals("1")) {
            params.put("video_url", "http://video.media-app.example/" + videoObject);
        } else {
            params.put("video_url", "http://video.media-app.example/" + photoObject);

        }
        // Province, city, district and coordinates come from the saved preferences, not from a
        // fresh location fix.
        params.put("province", appSharePreference.getProvince());
        params.put("city", appSharePreference.getCity());
        params.put("district", appSharePreference.getDistrict());
        params.put("lng", String.valueOf(appSharePreference.getLng()));
        params.put("lat", String.valueOf(appSharePreference.getLat()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        HttpUtils.volleyPost(this, url, params, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Drops the reference to the cover bitmap and reads share_url, which optString
                // returns as "" when absent.
                uploadCorverBitmp=null;
                String share_url = data.optString("share_url");
                // Deletes the app's "SYouHui" folder on external storage, including the folder
                // itself, once publishing has succeeded.
                deleteFolderFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ "SYouHui", true);
                Bundle bundle = new Bundle();
                bundle.putString("share_url", share_url);
                bundle.putInt("share_type", isClickItem);
                // Captions of 30 or more characters are cut to their first 30; for example, a
                // 45-character caption sends characters 0 to 29.
                if (itemContent.getText().toString().trim().length() < 30) {
                    bundle.putString("share_content", itemContent.getText().toString().trim());
                } else {
                    bundle.putString("share_content", itemContent.getText().toString().trim().substring(0, 30));
                }

                // media_type in the bundle is 1 for a photo and 2 for a video, the reverse of the
                // mediaType strings.
                if (tag.equals("PhotoAlbumFragment")) {
                    bundle.putInt("media_type", 1);
                } else {
                    bundle.putInt("media_type", 2);
                }
                // Listeners match on TAG and SHARE to receive the share bundle.
                EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.SHARE, bundle));
                // Asks ActivityTaskManager to remove the recording and editing screens by name
                // before this one finishes.
                ActivityTaskManager.getInstance().removeActivity("ShortVideoRecordActivity");
                ActivityTaskManager.getInstance().removeActivity(RecordVideoEditActivity.TAG);
                // The toast and the dialog dismissal still run after finish, because finish does
                // not stop this callback.
                finish();
                showShortToast("发布成功");
                fastDismissProgressDialog();
            }

            @Override
            public void onJsonError(String errorMsg) {
                // On error only the dialog is closed. The screen stays open, so the user can tap
                // publish again with the same keys.
                fastDismissProgressDialog();
            }
        });

    }

    //删除上传成功后本地图片，包含文件夹
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // Empty or null paths are ignored. Children are removed depth-first before their parent is
        // checked, so a directory is deleted only if everything under it was deleted. With
        // deleteThisPath false, only the contents are removed.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // listFiles returns null for a directory that cannot be read; the loop then
                // throws, and the catch below handles it.
                if (file.isDirectory()) { // 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                // For directories, deleteThisPath is passed as true during recursion, so every
                // level below the starting path is deleted as well.
                if (deleteThisPath) {
                    if (!file.isDirectory()) { // 如果是文件，删除
                        file.delete();
                    } else { // 目录
                        // A child that could not be deleted keeps its directory non-empty, so that
                        // directory is left in place.
                        if (file.listFiles().length == 0) { // 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only printed, and the caller continues as if the deletion succeeded.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示或隐藏图标按钮页
     */
    protected void toggleEmojicon() {

        // The flag is set before the keyboard is hidden, so the keyboard-closed callback keeps the
        // emoji bar shown. The panel appears 50 ms later, on the main-thread handler, after the
        // keyboard has begun to close.
        if (!isEmojiClick) {
               isEmojiClick = true;
                hideKeyboards();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiconMenuContainer.setVisibility(View.VISIBLE);
                }
            },50);
            } else {
                // Hides only the panel. The bar's visibility is left to the keyboard listener.
                isEmojiClick = false;
                emojiconMenuContainer.setVisibility(View.GONE);
            }

    }
    /**
     * 隐藏键盘
     */
    private void hideKeyboards() {
        // toggleSoftInput flips the keyboard's current state rather than forcing it hidden. It is
        // called here when the keyboard is expected to be open.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }



}
