/*
 * Compose screen for a post made of text, inline emoticons and pictures. Images that arrive
 * already uploaded are shown from their urls. New pictures from the gallery or camera go into
 * mPicUrlList and are displayed by HorizontalPicAdapter. commit collects the ids of uploaded
 * pictures, joins them with '-' and passes them to sendStatus, which posts through Volley. On
 * success it sets RESULT_OK and finishes, and it reports a score first when the tag says so.
 * isSending blocks a second submit while one is in flight. imageName is saved across recreation so
 * the camera result can find its file. Back closes the emoticon pad first, then asks before
 * discarding content.
 */
package com.velsaria.syouhui.ui.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.EmotionPadAdapter;
import com.velsaria.syouhui.adapter.HorizontalPicAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.UploadImg;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.HorizontalListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 发帖: 文字、表情和图片
 * 传入: group_id/group_name(发到该圈子, CircleDetailActivity), tag(来源页面),
 * imgs/imgId(已上传的健康记录图片地址和图片id, RecordDataFragment)
 * 发布成功后 setResult(RESULT_OK)
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ShareActivity";

    /**
     * Request code for the gallery. onActivityResult also accepts 0 as a gallery result.
     */
    private static final int PICK_PHOTO_CODE = 1;
    private static final int CAMERA_CODE = 1245;
    /**
     * The limit counts the passed-in images and the newly picked ones together.
     */
    private static final int MAX_PIC = 9;
    /**
     * Used only by the counter, which shows MAX_LENGTH minus the current text length.
     */
    private static final int MAX_LENGTH = 1000;

    private LinearLayout mComposeLayout;//根布局
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private EditText mContent;//编辑的内容
    private LinearLayout mImagesLayout;//传入的已上传图片
    private HorizontalListView mPicGroup;//新选择的图片
    private Button mInsertEmotion;//插入表情
    private Button mInsertPic;//插入图片
    private Button mCommit;//发布
    private TextView mLimit;//输入限制

    private Dialog mBackDialog;
    private Button mBackCancel;
    private Button mBackConfirm;
    private TextView mBackText;

    private Dialog mNotComplete;
    private Button mNotCompleteCancel;
    private Button mNotCompleteConfirm;

    private View mEmotionPad;
    private GridView mEmotionGrid;
    /**
     * Set to true as soon as the emoticon button is tapped, before the pad is actually added after
     * a delay. The delayed task checks it, so hiding the pad in that gap cancels the add.
     */
    private boolean mIsEmotionPadShown = false;//表情键盘是否正在显示

    private Dialog mChoosePhoto;
    private TextView mFromGallery;
    private TextView mFromCamera;

    private HorizontalPicAdapter mPicAdapter;
    /**
     * Newest picture first, because results are added with addFirst.
     */
    private LinkedList<UploadImg> mPicUrlList;

    /**
     * 0 when no group was passed. sendStatus sends group_id only when this is positive.
     */
    private int mGroupId;
    private String mGroupName;
    private String mTag;
    /**
     * Never null after initialization, which replaces a missing list with an empty one.
     */
    private ArrayList<String> mImgs;
    private String mImgId;

    /**
     * File name of the pending camera shot. It is saved in onSaveInstanceState and restored in
     * onRestoreInstanceState, because the screen may be recreated while the camera is open.
     * onActivityResult needs the name to rebuild the file path.
     */
    private String imageName;
    /**
     * Set by sendStatus and cleared by both of its callbacks.
     */
    private boolean isSending = false;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageName", imageName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageName = savedInstanceState.getString("imageName");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_share);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mComposeLayout = (LinearLayout) findViewById(R.id.compose_layout);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mContent = (EditText) findViewById(R.id.compose_content);
        mImagesLayout = (LinearLayout) findViewById(R.id.images_layout);
        mPicGroup = (HorizontalListView) findViewById(R.id.pic_group);
        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mInsertPic = (Button) findViewById(R.id.add_pic);
        mCommit = (Button) findViewById(R.id.send_status);
        mLimit = (TextView) findViewById(R.id.limit);

        // Each dialog is built once here and reused. Its buttons are routed to onClick by their
        // ids. The back dialog's text is set later, in initialization.
        View backView = LayoutInflater.from(this).inflate(R.layout.dialog_log_out_confirm, null);
        mBackCancel = (Button) backView.findViewById(R.id.cancel);
        mBackConfirm = (Button) backView.findViewById(R.id.confirm);
        mBackText = (TextView) backView.findViewById(R.id.title_text);
        mBackDialog = DialogCreator.createNormalDialog(this, backView, DialogCreator.Position.CENTER);

        View notFinish = LayoutInflater.from(this).inflate(R.layout.dialog_not_finish_confirm, null);
        mNotCompleteCancel = (Button) notFinish.findViewById(R.id.not_complete_cancel);
        mNotCompleteConfirm = (Button) notFinish.findViewById(R.id.not_complete_confirm);
        mNotComplete = DialogCreator.createNormalDialog(this, notFinish, DialogCreator.Position.CENTER);

        // Inflated without a parent. It is added to mComposeLayout only while shown, so
        // getParent() tells whether it is attached.
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = (GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mChoosePhoto = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mFromGallery = (TextView) dialogView.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView) dialogView.findViewById(R.id.get_from_camera);
    }

    @Override
    protected void initialization() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mGroupId = bundle.getInt("group_id", 0);
            mGroupName = bundle.getString("group_name");
            mTag = bundle.getString("tag");
            mImgs = bundle.getStringArrayList("imgs");
            mImgId = bundle.getString("imgId");
        }
        // Normalising here lets later code use mImgs and mImgId without null checks. An empty
        // mImgId means there is no passed-in image id.
        if (mImgs == null) {
            mImgs = new ArrayList<>();
        }
        if (mImgId == null) {
            mImgId = "";
        }

        mAppBarTitle.setText(TextUtils.isEmpty(mGroupName) ? "发表动态" : mGroupName);
        mAppBarMore.setVisibility(View.INVISIBLE);

        // A grid position indexes EmotionsParser. The click handler uses the same position to get
        // both the phrase and the drawable.
        mEmotionGrid.setAdapter(new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID()));

        mPicUrlList = new LinkedList<>();
        mPicAdapter = new HorizontalPicAdapter(this, mPicUrlList);
        mPicGroup.setAdapter(mPicAdapter);

        // Must come after mImgs is normalised, because showPassedImages reads its size.
        showPassedImages();

        mBackText.setText("您的动态还没有发布,是否退出编辑!?");
        // The counter starts full, with nothing typed.
        mLimit.setText(MAX_LENGTH + "/" + MAX_LENGTH);
    }

    /**
     * 显示传入的已上传图片(如健康记录)
     */
    private void showPassedImages() {
        if (mImgs.isEmpty()) {
            mImagesLayout.setVisibility(View.GONE);
            return;
        }
        mImagesLayout.setVisibility(View.VISIBLE);
        // Each thumbnail is an 80dp square with 5dp on every side, so each one takes 90dp along
        // the row.
        int size = (int) SizeUtils.convertDp2Px(this, 80);
        int margin = (int) SizeUtils.convertDp2Px(this, 5);
        // Adds one ImageView per url with no clearing first, so this runs only once, from
        // initialization.
        for (String url : mImgs) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(url).placeholder(R.drawable.default_img).into(imageView);
            mImagesLayout.addView(imageView);
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mInsertPic.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mFromGallery.setOnClickListener(this);
        mFromCamera.setOnClickListener(this);
        // Tapping the text field closes the emoticon pad so the keyboard can take its place.
        mContent.setOnClickListener(this);
        mBackCancel.setOnClickListener(this);
        mBackConfirm.setOnClickListener(this);
        mNotCompleteCancel.setOnClickListener(this);
        mNotCompleteConfirm.setOnClickListener(this);
        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //表情的名称和图片
                String emotionName = EmotionsParser.getEmotionPhrase(position);
                // The phrase characters go into the text, and the span only draws the image over
                // them. Because of this, the posted content and the length counter both see the
                // phrase text.
                int emotionId = EmotionsParser.getDrawableID(position);
                SpannableString spannableString = new SpannableString(emotionName);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionId);
                ImageSpan span = new ImageSpan(ShareActivity.this, bitmap);
                spannableString.setSpan(span, 0, emotionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //插入到光标处, 光标不在文字中间时追加到末尾
                int startPosition = mContent.getSelectionStart();
                Editable editable = mContent.getEditableText();
                // getSelectionStart is negative when there is no cursor. A cursor at or past the
                // end appends. With length 5, cursor 5 appends and cursor 2 inserts at index 2.
                if (startPosition < 0 || startPosition >= editable.length()) {
                    editable.append(spannableString);
                } else {
                    editable.insert(startPosition, spannableString);
                }
            }
        });
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining = 1000 minus the current length. Inserting an emoticon phrase of n
                // characters lowers it by n.
                int currentLength = MAX_LENGTH - mContent.getText().toString().length();
                mLimit.setText(currentLength + "/" + MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        // A gallery result must carry data with a uri. Otherwise uri stays null and nothing is
        // added.
        if ((requestCode == 0 || requestCode == PICK_PHOTO_CODE) && data != null) {//从相册获取到的图片
            uri = data.getData();
        } else if (requestCode == CAMERA_CODE) {//通过相机获取到的图片
            // The camera result's data is not read. The path is rebuilt from the photo directory
            // and the saved imageName.
            uri = Uri.fromFile(new File(getPhotoDir() + imageName));
        }
        if (uri != null) {
            LogUtils.d(TAG, uri.toString());
            UploadImg upload = new UploadImg();
            upload.setUri(uri);
            // setData is called with the same list after addFirst, so the adapter shows the newest
            // picture first.
            mPicUrlList.addFirst(upload);
            mPicAdapter.setData(mPicUrlList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The screen closes only through hideEmotionPad's alternative,
        // giveUpCompose, or the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //表情面板如果显示则去除表情面板, 否则放弃编辑
            if (mIsEmotionPadShown) {
                hideEmotionPad();
            } else {
                giveUpCompose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                giveUpCompose();
                break;
            case R.id.compose_content:
                if (mIsEmotionPadShown) {
                    hideEmotionPad();
                }
                break;
            case R.id.add_emotion:
                if (mIsEmotionPadShown) {
                    hideEmotionPad();
                } else {
                    // The flag is set now, but the pad is added 100ms later so the soft keyboard
                    // can collapse first. The getParent check stops a second add of a view that
                    // already has a parent.
                    hideKeyboard(mContent);
                    mIsEmotionPadShown = true;
                    //延时显示表情键盘, 等软键盘收起
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsEmotionPadShown && mEmotionPad.getParent() == null) {
                                mComposeLayout.addView(mEmotionPad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                mEmotionPad.setAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.up_appear));
                            }
                        }
                    }, 100);
                }
                break;
            case R.id.add_pic:
                // Both lists count, so 3 passed-in images plus 6 new ones already reach 9 and show
                // the toast.
                if (mImgs.size() + mPicUrlList.size() >= MAX_PIC) {
                    showShortToast("最多只能发" + MAX_PIC + "张图片!");
                } else {
                    mChoosePhoto.show();//选择图片来源
                }
                break;
            case R.id.get_from_gallery:
                mChoosePhoto.dismiss();
                // A failure to open the gallery is only printed. The photo source dialog is
                // already dismissed.
                try {
                    IntentHelper.pickPhotoFromGallery(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.get_from_camera:
                mChoosePhoto.dismiss();
                // The name is set before launching the camera so onActivityResult can rebuild the
                // same path.
                imageName = System.currentTimeMillis() + ".jpg";
                IntentHelper.takePhoto(this, getPhotoDir(), imageName, CAMERA_CODE);
                break;
            case R.id.send_status:
                commit(false);
                break;
            case R.id.not_complete_cancel:
                mNotComplete.dismiss();
                break;
            case R.id.not_complete_confirm://只发布已上传完成的图片
                mNotComplete.dismiss();
                commit(true);
                break;
            case R.id.cancel:
                mBackDialog.dismiss();
                break;
            case R.id.confirm://取消未完成的图片上传并退出
                mBackDialog.dismiss();
                // Only pictures still uploading and holding a task are cancelled before closing.
                // Uploaded ones are left alone.
                for (UploadImg img : mPicUrlList) {
                    if (!img.isUploaded() && img.getTask() != null) {
                        img.getTask().cancel();
                    }
                }
                finish();
                break;
        }
    }

    private void hideEmotionPad() {
        // Clearing the flag first also stops a pending delayed task from adding the pad.
        mIsEmotionPadShown = false;
        if (mEmotionPad.getParent() != null) {
            mComposeLayout.removeView(mEmotionPad);
        }
    }

    private String getPhotoDir() {
        // Uses the external cache when storage is mounted, otherwise the internal cache. The
        // trailing separator lets imageName be appended directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return FileUtils.getExternalCacheDir(this) + File.separator;
        }
        return FileUtils.getInternalCacheDir(this) + File.separator;
    }

    private void giveUpCompose() {
        // Only typed text and newly picked pictures count. A screen holding only passed-in images
        // closes without asking.
        if (mContent.getText().toString().trim().equals("") && mPicUrlList.size() == 0) {
            finish();
        } else {
            mBackDialog.show();
        }
    }

    /**
     * 发布
     *
     * @param ignoreUnfinished 图片未全部上传时是否只发布已上传的
     */
    private void commit(boolean ignoreUnfinished) {
        // Ignores taps while a post is in flight.
        if (isSending) {
            return;
        }
        String content = mContent.getText().toString().trim();
        // Nothing to post at all: no text and no images of either kind.
        if (TextUtils.isEmpty(content) && mImgs.isEmpty() && mPicUrlList.isEmpty()) {
            showShortToast("请填写内容后再提交");
            return;
        }
        //图片id以'-'连接
        List<String> ids = new ArrayList<>();
        // The passed-in image id goes first, then upload ids in list order. For example, mImgId
        // "12" plus uploads 34 and 56 gives "12-34-56".
        if (!TextUtils.isEmpty(mImgId)) {
            ids.add(mImgId);
        }
        boolean isAllPicUploaded = true;
        for (UploadImg img : mPicUrlList) {
            // An upload id of 0 is treated as not uploaded yet.
            if (img.isUploaded() && img.getUploadId() != 0) {
                ids.add(String.valueOf(img.getUploadId()));
            } else {
                isAllPicUploaded = false;
            }
        }
        // With unfinished pictures the user is asked first. The confirm button calls commit(true),
        // which skips them.
        if (!isAllPicUploaded && !ignoreUnfinished) {
            mNotComplete.show();
            return;
        }
        // After skipping unfinished pictures there may be nothing left, for example no text and
        // only pictures still uploading.
        if (TextUtils.isEmpty(content) && ids.isEmpty()) {
            showShortToast("请填写内容后再提交");
            return;
        }
        hideKeyboard(mContent);
        showProgressDialog("正在提交，请稍候...");
        //1-->文本动态   2-->图文并茂
        sendStatus(ids.isEmpty() ? 1 : 2, content, TextUtils.join("-", ids));
    }

    /**
     * 发帖
     */
    private void sendStatus(int type, String content, String uploadIds) {
        // Set before the request is queued, and cleared in both the success and error callbacks.
        isSending = true;
        String url = "https://203.0.113.10:8693/v9/group/postStatus";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // Without a positive group id the post is sent with no group.
        if (mGroupId > 0) {
            params.put("group_id", String.valueOf(mGroupId));
        }
        params.put("type", String.valueOf(type));
        params.put("status_content", content);
        // Empty for a text-only post, because commit joins an empty id list.
        params.put("url_ids", uploadIds);
        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // Cleared on any response, including a failed one, so the user can submit again.
                isSending = false;
                fastDismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    showShortToast("发布成功");
                    // The score report is sent only when the tag is "RecordDataFragment". It is
                    // queued before finish, and its answer is only logged.
                    if ("RecordDataFragment".equals(mTag)) {
                        getShareStatus();
                    }
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    LogUtils.w(TAG, result.getErrorCode() + "");
                    String msg = result.getErrorData();
                    // Shows the server's error text, or the default message when it is empty.
                    showShortToast(TextUtils.isEmpty(msg) ? "发布失败" : msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the screen stays open with its text and pictures, and the
                // user can retry.
                isSending = false;
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 分享健康报表后上报积分
     */
    private void getShareStatus() {
        String url = "https://203.0.113.10:8693/v9/score/setUserScore";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        // Names the action being scored.
        params.put("modify", "share_health_report");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        // Queued through the application instance rather than this activity, which finishes right
        // after sendStatus calls this method.
        VolleyController.getInstance(MyApplication.getInstance()).addToQueue(request);
    }
}
