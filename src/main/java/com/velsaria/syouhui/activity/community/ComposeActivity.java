/*
 * Lets the user write a post for the group passed in the launch intent, with emotion images and up
 * to 9 pictures. Typed text updates a remaining-character counter out of 1000. Picked or
 * camera-taken pictures arrive in onActivityResult and are prepended to mPicUrlList, which the
 * horizontal picture adapter also shows. Sending checks the text, joins the upload ids of finished
 * pictures with dashes into the field ids, and posts through sendStatus with Volley. If some
 * pictures are still uploading, a dialog asks first. Leaving with unsaved content asks for
 * confirmation and cancels unfinished upload tasks.
 */
package com.velsaria.syouhui.activity.community;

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
import android.view.animation.Animation;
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
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.EmotionPadAdapter;
import com.velsaria.syouhui.adapter.HorizontalPicAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.UploadImg;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.HorizontalListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ComposeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ComposeActivity";

    /**
     * Root layout that the emotion pad is added to when shown and removed from when hidden.
     */
    private LinearLayout mComposeLayout;//根布局
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private EditText mContent;//编辑的内容
    private HorizontalListView mPicGroup;//显示的图片
    private Button mInsertEmotion;//插入表情
    private Button mInsertPic;//插入图片
    private Button mCommit;//提交按钮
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

    private Dialog mChoosePhoto;
    private TextView mFromGallery;
    private TextView mFromCamera;

    /**
     * Built over EmotionsParser.getAllDrawableID(), so a grid position is also the index passed to
     * EmotionsParser when an item is clicked.
     */
    private EmotionPadAdapter mEmotionAdapter;
    private HorizontalPicAdapter mPicAdapter;
    /**
     * Backs mPicAdapter; every new picture goes in with addFirst, so the newest is at the head.
     */
    private LinkedList<UploadImg> mPicUrlList;

    //当前选择的小组
    private Groups mGroups;

    /**
     * onActivityResult matches gallery results against PICK_PHOTO_CODE and camera results against
     * CAMERA_CODE, so these must be the codes the picker and camera are started with.
     */
    private static final int PICK_PHOTO_CODE = 1;
    private static final int CAMERA_CODE = 1245;
    /**
     * Has to match whether mEmotionPad is attached to mComposeLayout; every path that adds or
     * removes the pad also updates this flag.
     */
    private boolean mIsEmotionPadShown = false;//表情键盘是否正在显示
    /**
     * Result code set when leaving with nothing written or after a successful post; the
     * exit-confirm button sets RESULT_OK instead.
     */
    public static final int COMPOSE_RECODE = 301;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    /**
     * The camera writes to a file named by imageName, and onActivityResult rebuilds the path from
     * it. The name must survive if the activity is recreated while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageName", imageName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills imageName when it is null, so a name already set in this instance is kept.
        if (imageName == null) {
            imageName = savedInstanceState.getString("imageName");
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_compose);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mComposeLayout = (LinearLayout) findViewById(R.id.compose_layout);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mContent = (EditText) findViewById(R.id.compose_content);
        mPicGroup = (HorizontalListView) findViewById(R.id.pic_group);
        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mInsertPic = (Button) findViewById(R.id.add_pic);
        mCommit = (Button) findViewById(R.id.send_status);
        mCommit.setOnClickListener(this);
        mLimit = (TextView) findViewById(R.id.limit);

        // The exit-confirmation dialog reuses the log-out confirm layout; its confirm and cancel
        // buttons are handled by id in onClick.
        View backView = LayoutInflater.from(this).inflate(R.layout.dialog_log_out_confirm, null);
        mBackCancel = (Button) backView.findViewById(R.id.cancel);
        mBackConfirm = (Button) backView.findViewById(R.id.confirm);
        mBackText = (TextView) backView.findViewById(R.id.title_text);
        mBackDialog = DialogCreator.createNormalDialog(this, backView, DialogCreator.Position.CENTER);

        View notFinish = LayoutInflater.from(this).inflate(R.layout.dialog_not_finish_confirm, null);
        mNotCompleteCancel = (Button) notFinish.findViewById(R.id.not_complete_cancel);
        mNotCompleteConfirm = (Button) notFinish.findViewById(R.id.not_complete_confirm);
        mNotComplete = DialogCreator.createNormalDialog(this, notFinish, DialogCreator.Position.CENTER);

        // Inflated once with no parent and reused; it is only attached to mComposeLayout while the
        // pad is shown.
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = (GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view);
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mChoosePhoto = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mFromGallery = (TextView) dialogView.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView) dialogView.findViewById(R.id.get_from_camera);
    }

    @Override
    protected void initialization() {
        Intent intent = getIntent();
        // The launching intent must carry a Groups parcel under "Groups"; every send reads its
        // group id.
        mGroups = intent.getExtras().getParcelable("Groups");

        initAppBar();
        mPicUrlList = new LinkedList<>();
        mPicAdapter = new HorizontalPicAdapter(this, mPicUrlList);
        mPicGroup.setAdapter(mPicAdapter);

        mBackText.setText("您的动态还没有发布,是否退出编辑!?");

        // The counter starts at the full 1000; onTextChanged keeps it up to date afterwards.
        mLimit.setText("1000/1000");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mInsertPic.setOnClickListener(this);
        mFromGallery.setOnClickListener(this);
        mFromCamera.setOnClickListener(this);
        mContent.setOnClickListener(this);//若表情键盘还在显示，只需要将表情键盘去除即可
        mBackCancel.setOnClickListener(this);
        mBackConfirm.setOnClickListener(this);
        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取表情的名称
                String emotionName = EmotionsParser.getEmotionPhrase(position);
                //获取表情的图片id
                int emotionId = EmotionsParser.getDrawableID(position);
                // The image span covers the whole phrase, so the editor's text keeps the phrase
                // characters while showing the picture; a 4-character phrase gets a span from 0 to
                // 4.
                SpannableString spannableString = new SpannableString(emotionName);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionId);
                ImageSpan span = new ImageSpan(ComposeActivity.this, bitmap);
                spannableString.setSpan(span, 0, emotionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //获取光标的当前位置
                int startPosition = mContent.getSelectionStart();
                //获取编辑器里面的内容
                Editable editable = mContent.getEditableText();
                // A negative selection start means there is no cursor, and a cursor at or past the
                // end appends. For example, with 5 characters a cursor at 5 appends, while a
                // cursor at 2 inserts between the second and third characters.
                if (startPosition < 0 || startPosition >= editable.length()) {//光标不在文字中间时追加到末尾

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
                // Counts every character, including the phrase text behind emotion images; 40
                // characters shows 960/1000.
                int currentLength = 1000 - mContent.getText().toString().length();
                mLimit.setText(currentLength + "/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNotCompleteCancel.setOnClickListener(this);
        mNotCompleteConfirm.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 0 is handled the same way as a gallery pick, as long as it is
        // RESULT_OK.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            Uri uri = data.getData();
            LogUtils.d(TAG, uri.toString());
            UploadImg upload = new UploadImg();
            upload.setUri(uri);
            mPicUrlList.addFirst(upload);
            mPicAdapter.setData(mPicUrlList);
        }
        // Skips a gallery result that has no intent or no data URI.
        if (requestCode == PICK_PHOTO_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {

            Uri uri = data.getData();//从相册获取到的图片
            LogUtils.d(TAG, uri.toString());
            UploadImg upload = new UploadImg();
            upload.setUri(uri);
            mPicUrlList.addFirst(upload);
            mPicAdapter.setData(mPicUrlList);
        }
        // The camera result carries no URI here. The path is rebuilt from imageName using the same
        // storage check as getPhotoFromCamera.
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {//通过相机获取到的图片
            String sdState = Environment.getExternalStorageState();
            String result = null;
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {//如果SD卡存在

                result = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
            } else {
                result = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
            }
            LogUtils.d(TAG, result);
            File file = new File(result);
            Uri uri = Uri.fromFile(file);
            LogUtils.d(TAG, uri.toString());
            UploadImg upload = new UploadImg();
            upload.setUri(uri);
            mPicUrlList.addFirst(upload);
            mPicAdapter.setData(mPicUrlList);
        }
    }

    private void initAppBar() {
        mAppBarTitle.setText("发表动态");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it first closes the emotion pad, and only when the pad
        // is hidden does it run the abandon flow.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //物理返回键，表情面板如果显示，则去除表情面板,否则放弃编辑
            if (mIsEmotionPadShown) {
                mComposeLayout.removeView(mEmotionPad);
                mIsEmotionPadShown = false;
                return true;
            } else {
                giveUpCompose();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm://取消未完成的图片上传并退出
                mBackDialog.dismiss();
                // Only pictures that have not finished uploading have their task cancelled before
                // the screen closes.
                List<UploadImg> imgs = mPicAdapter.getData();
                for (UploadImg img : imgs) {
                    if (!img.isUploaded()) {
                        img.getTask().cancel();
                    }
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.navigation_back://返回
                giveUpCompose();
                break;
            case R.id.compose_content://判断表情键盘是否显示，如果表情键盘显示，则将其去除，否则不理他
                if (mIsEmotionPadShown) {
                    mComposeLayout.removeView(mEmotionPad);
                    mIsEmotionPadShown = false;
                }
                break;
            case R.id.cancel:

                mBackDialog.dismiss();
                break;

            case R.id.not_complete_cancel:
                mNotComplete.dismiss();
                break;
            case R.id.not_complete_confirm:
                mNotComplete.dismiss();
                showProgressDialog("正在提交，请稍候...");
                // Uses the ids collected by the last send click. Empty means no picture had
                // finished, so a text-only post (type 1) is sent; otherwise a type 2 post goes out
                // with only the finished pictures.
                if (ids.equals("")) {//上传文字
                    sendStatus(mGroups.getGroupId(), 1, mContent.getText().toString().trim(), "");
                } else {
                    sendStatus(mGroups.getGroupId(), 2, mContent.getText().toString().trim(), ids);
                }
                break;
            case R.id.get_from_gallery://从相册选择图片
                getPhotoFromGallery();
                mChoosePhoto.dismiss();
                break;
            case R.id.get_from_camera:
                getPhotoFromCamera();//从相机选择图片
                mChoosePhoto.dismiss();
                break;
            case R.id.add_emotion:

                //如果表情键盘没有显示的话,添加表情键盘
                if (mIsEmotionPadShown != true) {//如果表情键盘没有显示
                    // Hides the soft keyboard first and adds the pad after 100 ms, so the pad
                    // appears once the keyboard is gone.
                    hideKeyboard(mContent);
                    Handler keyboardHandler = new Handler();
                    keyboardHandler.postDelayed(new Runnable() {//延时显示表情键盘
                        @Override
                        public void run() {
                            mComposeLayout.addView(mEmotionPad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            Animation animation = AnimationUtils.loadAnimation(ComposeActivity.this, R.anim.up_appear);
                            mEmotionPad.setAnimation(animation);
                        }
                    },100);

                } else {
                    //已经显示表情键盘，点击该按钮，将表情键盘去除
                    if(mEmotionPad.getVisibility()==View.VISIBLE){
                        mComposeLayout.removeView(mEmotionPad);
                    }

                }
                // Flips the flag in both branches. When opening, it is set to true at once even
                // though the pad is only attached after the delay.
                mIsEmotionPadShown = mIsEmotionPadShown==true?false:true;
                break;
            case R.id.add_pic:
                // Compares the list size with exactly 9, the most pictures allowed.
                if (mPicAdapter.getData().size() == 9) {
                    showShortToast("最多只能发9张图片!");
                } else {
                    //添加图片
                    mChoosePhoto.show();//弹出选择图片来源dialog
                }
                break;
            case R.id.send_status: {
                String statusContent = mContent.getText().toString().trim();
                if (!TextUtils.isEmpty(statusContent)) {//文字是否填写
                    // Measures the trimmed text, so leading and trailing spaces do not count
                    // toward the 10-character minimum.
                    if (statusContent.length() >= 10) {
                        if (mPicAdapter.getCount() > 0) {
                            //上传动态
                            boolean isAllPicUploaded = true;//图片是否全部上传完成
                            imgs = mPicAdapter.getData();
                            ids = "";
                            // Joins the ids of finished uploads with dashes. For pictures with ids
                            // 12, 0 and 15, where the middle one is unfinished, ids becomes
                            // "12-15" and isAllPicUploaded becomes false.
                            for (int i = 0; i < imgs.size(); i++) {

                                int id = imgs.get(i).getUploadId();
                                // An upload id of 0 counts as unfinished even when the picture is
                                // marked uploaded.
                                if (id != 0 && imgs.get(i).isUploaded()) {
                                    if (ids.equals("")) {//第一个已上传的元素
                                        ids = ids + String.valueOf(id);
                                    } else {
                                        ids = ids + "-" + String.valueOf(id);
                                    }

                                } else {
                                    isAllPicUploaded = false;
                                }
                            }
                            if (ids.equals("") && imgs.size() == 0) {//没有图片只有文字
                                showProgressDialog("正在提交，请稍候...");
                                sendStatus(mGroups.getGroupId(), 1, statusContent, "");
                            } else {//有图片有文字
                                if (isAllPicUploaded) {//图片全部上传完成
                                    showProgressDialog("正在提交，请稍候...");
                                    sendStatus(mGroups.getGroupId(), 2, statusContent, ids);
                                } else {//图片未全部上传完毕
                                    // When some uploads are unfinished, the not-complete dialog
                                    // asks first; its confirm button sends with the ids gathered
                                    // above.
                                    mNotComplete.show();
                                }
                            }
                        } else {
                            //图片还没有选择
                            showProgressDialog("正在提交，请稍候...");
                            sendStatus(mGroups.getGroupId(), 1, statusContent, "");
                        }

                    } else {
                        showShortToast("不能少于10个字");
                    }
                } else {
                    showShortToast("请填写内容后再提交");
                }
                break;
            }
        }
    }

    private void giveUpCompose() {
        // Leaves directly only when the untrimmed text is empty and no picture was added; anything
        // else shows the confirmation dialog.
        if (mContent.getText().toString().equals("") && mPicUrlList.size() == 0) {
            setResult(COMPOSE_RECODE);
            finish();
        } else {
            mBackDialog.show();
        }
    }

    /**
     * Shared by the send click, the not-complete confirm and the sendStatus callbacks. It is reset
     * to empty after every response so the next send rebuilds it.
     */
    String ids = "";

    /**
     * 发布社区动态
     */
    private void sendStatus(int groupId, int type, String status, String uploadIds) {
        // Builds the POST form. Type 1 is text only and type 2 is text with pictures. url_ids
        // holds the dash-joined upload ids or an empty string. The session fields come from
        // MyApplication.
        HashMap<String, String> signPar = new HashMap<>();
        String updateImgUserUrl = "https://203.0.113.10:8693/v3/group/addUserGroupStatus";
        signPar.put("sign", "YOUR_API_SIGN");
        signPar.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        signPar.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        signPar.put("sess_id", MyApplication.getInstance().getSeesId());
        signPar.put("group_id", String.valueOf(groupId));
        //1-->文本动态   2-->图文并茂
        signPar.put("type", String.valueOf(type));
        //动态内容
        signPar.put("status_content", status);
        //上传图片的ID以‘-’连接成字符串
        signPar.put("url_ids", uploadIds);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, updateImgUserUrl, signPar, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ids = "";
                // The success path uses fastDismissProgressDialog, while the error path uses
                // dismissProgressDialog.
                fastDismissProgressDialog();

                ResponseResult result = new ResponseResult(response);
                // On success the screen closes with COMPOSE_RECODE. On failure it stays open so
                // the user can retry, and error code 60501 also shows the server's error data
                // after the generic toast.
                if (result.isReqSuccess()) {
                    result.getData();

                    showShortToast("发布成功");

                    setResult(COMPOSE_RECODE);
                    finish();

                } else {
                    LogUtils.w(TAG, result.getErrorCode() + "");
                    showShortToast("发布失败");

                    if (result.getErrorCode() == 60501) {
                        showShortToast(result.getErrorData());
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ids = "";
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        // The request is queued and runs asynchronously; Volley delivers both callbacks on the
        // main thread.
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 从图库获取图片
     */

    private void getPhotoFromGallery() {
        // Any exception while launching the gallery picker is logged, and the screen stays as it
        // was.
        try {
            IntentHelper.pickPhotoFromGallery(ComposeActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "getPhotoFromGalleryFailed");
        }
    }

    /**
     * Set just before the camera starts and saved in onSaveInstanceState, so onActivityResult can
     * find the photo file.
     */
    private String imageName;

    /**
     * 从相机获取图片
     */
    private void getPhotoFromCamera() {
        // The current time in milliseconds plus ".jpg" gives each capture its own file name.
        imageName = System.currentTimeMillis() + ".jpg";
        String dirName = null;
        // Uses the external cache directory when storage is mounted and the internal one
        // otherwise; onActivityResult repeats the same check to rebuild the path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果SD卡存在
            dirName = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            dirName = FileUtils.getInternalCacheDir(this) + File.separator;
        }
        IntentHelper.takePhoto(ComposeActivity.this, dirName, imageName, CAMERA_CODE);
    }
}
