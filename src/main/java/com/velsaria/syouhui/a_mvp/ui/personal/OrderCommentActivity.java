/*
 * Lets a user rate an order or a merchant service, write a comment, attach up to nine photos and
 * publish it, or view an existing comment without editing it. initialization reads the intent
 * extras: the "tag" string decides whether order fields or service fields are read, and is_comment
 * 1 asks the presenter for the stored comment, which comes back through httpGetCommentSuccess. The
 * gallery callback, the camera and preview results, the adapter, publishing and httpFaild all
 * share selectedPhotos. Inside it, an entry with photo id -1 is the "add" tile that opens the
 * photo-source dialog. Publishing uploads each photo, joins the returned server names with commas
 * and posts them through the presenter; each success callback posts a BaseEvent on EventBus and
 * finishes the page.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.birdge.OnPicsClickListener;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.OrderCommentPort;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.OrderCommentPresenter;
import com.velsaria.syouhui.adapter.PicAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.task.UploadCommentPicTask;
import com.velsaria.syouhui.tool.GlideImageLoader;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.qiniu.android.utils.StringUtils;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import de.greenrobot.event.EventBus;

import galleryfinal.CoreConfig;
import galleryfinal.FunctionConfig;
import galleryfinal.GalleryFinal;
import galleryfinal.ImageLoader;
import galleryfinal.PhotoPreviewActivity;
import galleryfinal.ThemeConfig;
import galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单评论页面
 */

public class OrderCommentActivity extends BaseActivity implements OrderCommentPort,OnPicsClickListener{

    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.navigation_txt)
    TextView navigationTxt;
    @Bind(R.id.tv_comment_name)
    TextView mCommentName;
    @Bind(R.id.ratingBar4)
    SimpleRatingBar mRatingBar;
    @Bind(R.id.tv_score)
    TextView mScore;
    @Bind(R.id.edit_content)
    EditText editContent;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.ll)
    LinearLayout mll;


    public static final String TAG = "OrderCommentActivity";
    private PicAdapter mAdapter;
    private Dialog mChoosePhoto;
    private TextView mFromGallery;
    private TextView mFromCamera;
    /**
     * These request codes tell results apart in onActivityResult. REQUEST_CODE_GALLERY is handed
     * to GalleryFinal, whose result arrives through mOnHanlderResultCallback instead.
     */
    private static final int CAMERA_CODE = 1245;//相机
    private static final int REQUEST_CODE_GALLERY = 1001; //相册
    ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();
    private static final int RESULT_PREVIEW = 1002;//预览
    /**
     * The camera file name is kept in instance state so onActivityResult can rebuild the photo
     * path even if the activity was recreated while the camera was open.
     */
    private String imageName;
    private String tag;//来源页面
    /**
     * 1 means the comment already exists and the page is read-only; 0 means the user is writing
     * one.
     */
    private int is_comment;
    private String order_number;
    private OrderCommentPresenter orderCommentPresenter;
    /**
     * Collects the server names returned by the uploads, in the order their completions arrive.
     */
    List<String> mlist = new ArrayList<>();
    /**
     * The whole-number part of the chosen rating, because the cast truncates; for example, 3.5
     * stars gives 3.
     */
    private int sorce = 0;
    private int service_id;
    private int service_type;
    private int order_status;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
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
        setContentView(R.layout.activity_order_comment);
        setSystemTintColor(R.color.theme_color);

        //绑定控件
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {
        // The dialog's layout is inflated on its own, so its two text views are found inside this
        // view and not in the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mChoosePhoto = DialogCreator.createNormalDialog(this, view, DialogCreator.Position.BOTTOM);
        mFromGallery = (TextView)view.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView)view.findViewById(R.id.get_from_camera);
    }

    @Override
    protected void initialization() {
        initAppBar();
        /*根据来源页面读取参数*/
        Bundle bundle = getIntent().getExtras();
        // tag.equals below fails if the extras have no "tag". A tag that matches neither source
        // leaves the order and service fields at their defaults.
        tag = bundle.getString("tag");
        is_comment = bundle.getInt("is_comment");
        if (tag.equals("OrderListActivity")||tag.equals("OrderDetailsActivity")){
            order_number = bundle.getString("order_number");
            order_status = bundle.getInt("order_status");
        }else if (tag.equals("MerchantInfoActivity")){
            service_id = bundle.getInt("service_id");
            service_type = bundle.getInt("service_type");
        }
        orderCommentPresenter = new OrderCommentPresenter(this, this);
        if (is_comment == 1) {
            //已经评过，请求评论页
            orderCommentPresenter.getCommentInfo(order_number);
            navigationTxt.setVisibility(View.INVISIBLE);
        } else {
            // Starts the editable grid with only the placeholder, so the first tile is the add
            // button.
            selectedPhotos.add(new PhotoInfo(-1, "", 0, 0));
            mAdapter = new PicAdapter(this, selectedPhotos, this, TAG);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
            // The publish text is shown only in edit mode; in read-only mode it stays invisible,
            // so it cannot be tapped.
            navigationTxt.setVisibility(View.VISIBLE);
        }
    }

    private void initAppBar() {
        navigationTitle.setText("订单评论");
        navigationTxt.setText("发布");
    }

    @Override
    protected void bindEvent() {
        /*获取相册照片*/
        mFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhotoFromGallery();
                mChoosePhoto.dismiss();
            }
        });
        /*获取照相照片*/
        mFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhotoFromCamera();
                mChoosePhoto.dismiss();
            }
        });


        mRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Only sorce keeps the truncated value; the score label shows the raw float, for
                // example "4.5分" while sorce is 4.
                sorce = (int) rating;
                mScore.setText(String.valueOf(rating) + "分");
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @OnClick({R.id.navigation_back, R.id.navigation_txt, R.id.edit_content})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.navigation_txt:
                // rating and content are final so the upload callbacks can use the values captured
                // at the moment of the tap.
                final float rating = mRatingBar.getRating();
                final String content = editContent.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if(content.length()<1) {
                        showShortToast("不能少于1个字");
                        break;
                    }
                    /**
                     * 在点击发布时候判断是不是有数据
                     * 先移除占位条目
                     */
                    for (int i = 0;i < selectedPhotos.size();i++){
                        if (selectedPhotos.get(i).getPhotoId() == -1){
                            selectedPhotos.remove(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (selectedPhotos.size() > 0){
                        mlist.clear();
                        /**
                         * 有数据
                         * 先上传图片,获取到路径,然后再提交
                         */
                        for (int i = 0;i < selectedPhotos.size();i++){
                            // The progress dialog is shown again for each photo; each completion
                            // dismisses it, and the last one replaces it with the submit dialog.
                            showProgressDialog("图片上传中,请稍后.....");
                            // Each photo gets its own upload task, built from its stored path
                            // parsed as a Uri.
                            UploadCommentPicTask uploadPicTask = new UploadCommentPicTask(OrderCommentActivity.this, 100, Uri.parse(selectedPhotos.get(i).getPhotoPath()), "status-pic", new UploadCommentPicTask.OnPicUploadedListener() {
                                @Override
                                public void onProgress(int progress) {

                                }
                                @Override
                                public void onCancel() {
                                    // A cancelled upload goes through httpFaild, which dismisses
                                    // the dialog and puts the add tile back when there is room.
                                    httpFaild("");
                                    showShortToast("图片上传失败");
                                }
                                @Override
                                public void onComplete(String nameInServer) {

                                    mlist.add(nameInServer);
                                    fastDismissProgressDialog();
                                    /**
                                     * 判断mList的长度是不是等于图片的数量
                                     */
                                    if (mlist.size() == selectedPhotos.size()) {
                                       String GroudId = StringUtils.join(mlist.toArray(new String[mlist.size()]), ",");
                                        showProgressDialogCanCel("正在提交，请稍候...", true);

                                        // Order sources send the float rating; any other tag takes
                                        // the service path with the truncated sorce.
                                        if (tag.equals("OrderListActivity")||tag.equals("OrderDetailsActivity")){
                                            orderCommentPresenter.postInfo(order_number, rating, content, GroudId);
                                        }else {
                                            orderCommentPresenter.postMerchantInfoComment(service_id,service_type,sorce,content,GroudId);
                                        }
                                    }
                                }
                            });
                            uploadPicTask.upload();
                        }
                    }else {
                        /**
                         * 没有图片,直接请求接口
                         */
                        if (tag.equals("OrderListActivity")||tag.equals("OrderDetailsActivity")){
                            // With no photos, the request is sent straight away with an empty
                            // picture string.
                            orderCommentPresenter.postInfo(order_number, sorce, content, "");
                        }else {
                            orderCommentPresenter.postMerchantInfoComment(service_id,service_type,sorce,content,"");
                        }
                    }
                } else {
                    showShortToast("请填写内容后再提交");
                    return;
                }
                break;
        }
    }

    /**
     * 拍照获取图片
     */
    private void getPhotoFromCamera() {
        // The timestamp name and the cache-directory choice here must match those in
        // onActivityResult, so both point to the same file.
        imageName = System.currentTimeMillis() + ".jpg";
        String path;
        // The external cache is used only while external storage is mounted; otherwise the
        // internal cache is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            path = FileUtils.getInternalCacheDir(this) + File.separator;
        }
        IntentHelper.takePhoto(this, path, imageName, CAMERA_CODE);
    }

    /**
     * 相册获取图片
     */
    private void getPhotoFromGallery() {
        final ThemeConfig themeConfig = ThemeConfig.DEFAULT;
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        ImageLoader imageLoader = new GlideImageLoader();

        // GalleryFinal is set up again on every open, with a limit of nine picks and the current
        // selection passed in as already selected.
        functionConfigBuilder.setMutiSelectMaxSize(9);
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setSelected((List<PhotoInfo>) selectedPhotos);
        final FunctionConfig functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }


    /**
     * Handles the gallery result: it appends the picks, removes repeated paths and refreshes the
     * grid.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                selectedPhotos.addAll(resultList);
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    // Scanning j from the end down to i+1 keeps the first copy of each path and
                    // deletes later copies; for example, [a, b, a] becomes [a, b].
                    for (int j = selectedPhotos.size() - 1; j > i; j--) {
                        if (selectedPhotos.get(i).getPhotoPath().equals(selectedPhotos.get(j).getPhotoPath())) {
                            selectedPhotos.remove(j);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                /**
                 * 添加完图片以后,判断适配器条目是不是达到了10条,达到了 移除占位条目
                 */
                if (mAdapter.getItemCount() >= 10) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        if (selectedPhotos.get(i).getPhotoId() == -1) {
                            selectedPhotos.remove(i);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Gallery failures only show the library's error message; the selection is left
            // unchanged.
            Toast.makeText(OrderCommentActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 重写onActivityResult获取结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This local mlist hides the field of the same name, which holds the uploaded server
        // names.
        ArrayList<PhotoInfo> mlist = new ArrayList<>();
        // The preview returns the edited list. It replaces the whole selection, and the add tile
        // goes back to the front when fewer than nine photos remain.
        if (requestCode == RESULT_PREVIEW && resultCode == RESULT_OK) {//预览
            if (data != null) {
                mlist = (ArrayList<PhotoInfo>) data
                        .getSerializableExtra("photo_list");
            }
            if (mlist != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(mlist);
                if (mlist.size() < 9) {
                    selectedPhotos.add(0, new PhotoInfo(-1, "", 1000, 1000));
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {//拍照
            String path;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
            } else {
                path = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
            }
            // Camera shots use id -2, so the -1 placeholder checks never take them for the add
            // tile.
            selectedPhotos.add(new PhotoInfo(-2, path, 100, 100));
            /**
             * 添加完图片以后,判断适配器条目是不是达到了10条,达到了 移除占位条目
             */
            if (mAdapter.getItemCount() >= 10) {
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (selectedPhotos.get(i).getPhotoId() == -1) {
                        selectedPhotos.remove(i);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The progress dialog is dismissed either way. Only on success are the order screens notified
     * with RE_COMMENT_DATA and is_evaluation 1, and the page closed.
     */
    @Override
    public void httpSuccess(boolean isSuccess) {
        fastDismissProgressDialog();
        if(isSuccess) {
            showShortToast("评价成功");
            Bundle bundle1 = new Bundle();
            // The order number and status go with the event so listeners can mark that order as
            // evaluated.
            bundle1.putString("order_number",order_number);
            bundle1.putInt("order_status",order_status);
            bundle1.putInt("is_evaluation",1);
            EventBus.getDefault().post(new BaseEvent("OrderCommentActivity", BaseAction.RE_COMMENT_DATA, bundle1));
            finish();
        }
    }

    @Override
    public void httpMerchantCommentSuccess(String serviceId) {
        fastDismissProgressDialog();
        // Only the merchant source reacts here; for any other tag the dialog is dismissed and the
        // page stays open.
        if (tag.equals("MerchantInfoActivity")) {
            LogUtils.d("ccccaaaaaazzzz",serviceId);
            Bundle bundle1 = new Bundle();
            // The service id is sent under the key "value" for listeners of RE_COMMENT_DATA.
            bundle1.putString("value",serviceId);
            EventBus.getDefault().post(new BaseEvent("OrderCommentActivity", BaseAction.RE_COMMENT_DATA, bundle1));
            showShortToast("评论成功");
            finish();
        }
    }

    @Override
    public void httpGetCommentSuccess(int score, String content, List<PhotoInfo> data) {
        if (data.size() == 0){
            mll.setVisibility(View.GONE);
        }else {
            mll.setVisibility(View.VISIBLE);
        }
        mRatingBar.setRating(score);
        mRatingBar.setIndicator(true);
        editContent.setText(content);
        mScore.setText(String.valueOf(score) + "分");
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        // The adapter shows the server's list, not selectedPhotos, and ItemOnClick ignores taps
        // while is_comment is 1.
        mAdapter = new PicAdapter(this, data, this, TAG);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 请求失败
     * @param httpResultException 错误信息
     */
    @Override
    public void httpFaild(String httpResultException) {
        fastDismissProgressDialog();
        // The add tile is put back only in edit mode, with fewer than nine photos and no
        // placeholder already at index 0. For example, two photos whose upload failed become [add,
        // p1, p2] again, ready for a retry.
        if (is_comment == 0 && selectedPhotos.size() < 9
                && (selectedPhotos.isEmpty() || selectedPhotos.get(0).getPhotoId() != -1)) {
            selectedPhotos.add(0, new PhotoInfo(-1, "", 1000, 1000));
            mAdapter.notifyDataSetChanged();
        }
        // This error string is the only one with a specific message; any other failure only
        // dismisses the dialog and restores the add tile.
        if (httpResultException.equals("150032")){
            showShortToast("对同一个商家，一天只能评价一次");
        }
    }

    /**
     * 返回键来改写,如果用户没有评论完成,弹出对话框,让用户确认是否离开本页面
     */
    @Override
    public void onBackPressed() {
        // Leaving needs confirmation only while writing; "取消" closes the dialog and stays on the
        // page, and a read-only page closes right away.
        if (is_comment == 0) {
            new AlertDialog.Builder(this).setTitle("评价还未完成，您确认要离开？")
                    .setCancelable(true)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void ItemOnClick(View v, PhotoInfo children) {
        // Taps do something only in edit mode: the add tile opens the photo-source dialog, and a
        // photo opens the preview.
        if (is_comment == 0) {
            if (children.getPhotoId() == -1) {
                mChoosePhoto.show();
            } else {
                // The preview gets only the real photos; its result replaces selectedPhotos and
                // adds the tile back through RESULT_PREVIEW.
                List<PhotoInfo> tempData = new ArrayList<>();
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (selectedPhotos.get(i).getPhotoId() != -1) {
                        tempData.add(selectedPhotos.get(i));
                    }
                }
                Intent intent1 = new Intent(this, PhotoPreviewActivity.class);
                intent1.putExtra("photo_list", (Serializable) tempData);
                startActivityForResult(intent1, RESULT_PREVIEW);
            }
        }

    }

    @Override
    public void onDel(PhotoInfo tag) {

    }
}
