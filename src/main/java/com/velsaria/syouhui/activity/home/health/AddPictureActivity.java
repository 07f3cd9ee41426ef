/*
 * Lets the user collect photos from a gallery picker or the camera, shows them in a four-column
 * grid, and on save merges the first four or fewer into one composite JPEG, uploads every picked
 * photo plus that composite, and writes the result to the local LitePal database. selectedPhotos
 * is the shared state: the gallery callback and the camera and preview results add to it or
 * replace it, and PicTwoAdapter renders it. Saving runs getBitmap, an AddBintmapUtil merge chosen
 * by photo count, then saveBitmapToFile twice (once for the merge, once after resizing), then one
 * UploadCheckPicTask per path. Only when the number of returned server names equals the number of
 * uploads are image and checklist rows written, addIntegral posted and the activity finished with
 * RETURN_ACTION. The camera path needs the CAMERA permission first, and it rebuilds the captured
 * file's path from imageName, which survives instance-state saves.
 */
package com.velsaria.syouhui.activity.home.health;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.PicTwoAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.sws_checklist_imgs;
import com.velsaria.syouhui.bean.sws_checklists;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadCheckPicTask;
import com.velsaria.syouhui.tool.AddBintmapUtil;
import com.velsaria.syouhui.tool.GlideImageLoader;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.BitmapUtils;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import galleryfinal.CoreConfig;
import galleryfinal.FunctionConfig;
import galleryfinal.GalleryFinal;
import galleryfinal.ImageLoader;
import galleryfinal.ThemeConfig;
import galleryfinal.model.PhotoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AddPictureActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private Button mAppBarBtn;
    private EditText mremak;
    private Button mSave;

    /**
     * Backing list handed to PicTwoAdapter, so it is changed in place and followed by
     * notifyDataSetChanged; it is also passed to the gallery picker as the preselection.
     */
    ArrayList<PhotoInfo> selectedPhotos=new ArrayList<>();
    /**
     * Reused by getBitmap, which clears it on every call and returns this same list.
     */
    List<Bitmap> selectedBitmaps=new ArrayList<>();
    /**
     * Collects server names from upload callbacks; when its size reaches the number of uploads,
     * the database write runs.
     */
    ArrayList<String> selectedPicture=new ArrayList<>();
    private FloatingActionButton fab;

    private PicTwoAdapter mAdapter;
    private Dialog mChoosePhoto;
    private TextView mFromGallery;
    private TextView mFromCamera;

    /**
     * File name of the pending camera capture; it is kept in the instance state so the path can be
     * rebuilt if the activity is recreated while the camera is open.
     */
    private String imageName;
    /**
     * Directory on external storage where composite JPEGs are written.
     */
    public static String SDPATH= Environment.getExternalStorageDirectory() + "/formats/";
    /**
     * Path of the latest composite; saveBitmapToFile returns null on a write failure, which stops
     * the save at the check below.
     */
    String newBitmapPath;
    private static final int CAMERA_CODE = 1245;
    private static final int REQUEST_CODE_GALLERY = 1001;
    private static final int RESULT_PREVIEW = 1002;
    /**
     * Permission request code matched in onRequestPermissionsResult, distinct from CAMERA_CODE,
     * which identifies the camera's activity result.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * Result code returned to the caller after a completed save.
     */
    public static final int RETURN_ACTION = 1003;



    /**
     * Passed as the code argument to each UploadCheckPicTask.
     */
    private static final int RC_CAMERA_PERM = 100;
    /**
     * Set by every saveBitmapToFile call, so it holds only the most recently written composite;
     * that file is deleted once all uploads complete.
     */
    File file;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onRestoreInstanceState.
        outState.putString("imageName", imageName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageName = savedInstanceState.getString("imageName");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_picture);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mRecyclerView= (RecyclerView) findViewById(R.id.recyle_pic);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = ((TextView) findViewById(R.id.navigation_title));
        mAppBarMore = ((ImageView) findViewById(R.id.navigation_more));
        mAppBarBtn = ((Button) findViewById(R.id.navigation_btn));
        mremak= (EditText) findViewById(R.id.et_remark);
        mSave= (Button) findViewById(R.id.btn_save);
        fab= (FloatingActionButton) findViewById(R.id.fab);
        // The photo-source dialog is inflated once and reused; its two text views get their click
        // handlers in bindEvent.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mChoosePhoto = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mFromGallery = (TextView) dialogView.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView) dialogView.findViewById(R.id.get_from_camera);

    }

    @Override
    protected void initialization() {
        initAppBar();
        // Both lists must exist before the save handler's upload callback appends to them.
        imgList=new ArrayList<>();
        checkList=new ArrayList<>();
        mAdapter=new PicTwoAdapter(this,selectedPhotos);
        // Staggered grid with four columns, scrolling vertically.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

    }
    private void initAppBar() {
        // Title is empty; the more icon and the text button are hidden, even though the button
        // gets a label.
        mAppBarTitle.setText("");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarBtn.setVisibility(View.GONE);
        mAppBarBtn.setText("保存");
    }

    @Override
    protected void bindEvent() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one picture in the adapter.
                if (mAdapter.getItemCount()==0){
                    showShortToast("至少选择一张图片");
                }else {
                    showProgressDialog("正在提交，请稍候...");

                    // Each selected photo is decoded with sampling toward 800x800, in selection
                    // order.
                    selectedBitmaps=getBitmap(selectedPhotos);

                    // Combine up to four of the selected images into one composite picture
                    if (selectedBitmaps.size()==0){

                    }else if (selectedBitmaps.size()==1){
                        Bitmap map=AddBintmapUtil.addBitmap(selectedBitmaps.get(0));
                        newBitmapPath=saveBitmapToFile(map);
                    }else if (selectedBitmaps.size()==2){
                        Bitmap map=AddBintmapUtil.add2Bitmap(selectedBitmaps.get(0),selectedBitmaps.get(1));
                        newBitmapPath=saveBitmapToFile(map);
                    }else if (selectedBitmaps.size()==3){
                        Bitmap map=AddBintmapUtil.add3Bitmap(selectedBitmaps.get(0),selectedBitmaps.get(1),selectedBitmaps.get(2));
                        newBitmapPath=saveBitmapToFile(map);
                    }else {
                        // Four or more photos: only indexes 0 to 3 are merged; with seven photos
                        // the other three are still uploaded one by one below.
                        Bitmap map=AddBintmapUtil.add4Bitmap(selectedBitmaps.get(0),selectedBitmaps.get(1),selectedBitmaps.get(2),selectedBitmaps.get(3));
                        newBitmapPath=saveBitmapToFile(map);
                    }
                    try {
                        if (!TextUtils.isEmpty(newBitmapPath)){
                            // Second pass: the saved composite is re-read through
                            // revitionImageSize and saved again, so newBitmapPath and the file
                            // field now point at this second file.
                            Bitmap map=AddBintmapUtil.revitionImageSize(newBitmapPath);
                            newBitmapPath=saveBitmapToFile(map);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A failed save in either pass ends the flow before any upload starts.
                    if (TextUtils.isEmpty(newBitmapPath)){
                        dismissProgressDialog();
                        showShortToast("图片保存失败");
                        return;
                    }
                    // Upload list: the original photo paths in selection order with the composite
                    // last; three photos give four uploads.
                    final List<String>list=new ArrayList<>();
                    for (int i=0;i<selectedPhotos.size();i++) {
                        list.add(selectedPhotos.get(i).getPhotoPath());
                    }
                    list.add(newBitmapPath);

                    remark=mremak.getText().toString();
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    date = String.valueOf(sDateFormat.format(new java.util.Date()));
                    // clid is the user id followed by a 17-digit timestamp down to milliseconds;
                    // it is shared by the checklist row and the image rows.
                    clid=MyApplication.getInstance().getUserId()+date;

                    // Cleared so names from an earlier attempt cannot satisfy the completion
                    // count.
                    selectedPicture.clear();
                    for (int i=0;i<list.size();i++) {

                        // One task per path, all started in this loop; callbacks can arrive in any
                        // order, so selectedPicture follows completion order rather than list
                        // order.
                        final UploadCheckPicTask task = new UploadCheckPicTask(AddPictureActivity.this, RC_CAMERA_PERM, Uri.parse(list.get(i)), "status-pic", new UploadCheckPicTask.OnPicUploadedListener() {
                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onComplete(String key, String nameInServer) {
                                selectedPicture.add(nameInServer);
                                // Only the last callback to arrive sees equal sizes and runs the
                                // database write and finish.
                                if (list.size()==selectedPicture.size()){
                                    for (int i=0;i<selectedPicture.size();i++){
                                        dismissProgressDialog();
                                        // A returned name containing "picture" gets 1 in the third
                                        // constructor argument; any other name gets 0.
                                        if (selectedPicture.get(i).contains("picture")){
                                            imgList.add(i,new sws_checklist_imgs("",selectedPicture.get(i),1,1,1,1,""));
                                        }else {
                                            imgList.add(i,new sws_checklist_imgs("",selectedPicture.get(i),0,1,1,1,""));
                                        }
                                        DataSupport.saveAll(imgList);
                                    }
                                    // A single checklist row carries clid, the user id, the
                                    // current time in milliseconds as a string, and the remark.
                                    checkList.add(0,new sws_checklists(clid, MyApplication.getInstance().getUserId(),System.currentTimeMillis()+"",remark,1,1,"",1));
                                    DataSupport.saveAll(checkList);
                                    ContentValues values=new ContentValues();
                                    values.put("cild",clid);
                                    values.put("lastModifyDate",date);
                                    // Sets cild and lastModifyDate on the image rows matched by
                                    // this condition.
                                    DataSupport.updateAll(sws_checklist_imgs.class,values,"cild = ?","");
                                    // Deletes only the file the field last refers to, which is the
                                    // resized composite.
                                    if (file!=null){
                                        file.delete();
                                    }
                                    addIntegral();
                                    MobclickAgent.onEvent(AddPictureActivity.this,"4");
                                    Intent intent = getIntent();
                                    // Hands the launching intent back with RETURN_ACTION before
                                    // finishing.
                                    setResult(RETURN_ACTION,intent);
                                    finish();
                                    UmengEventStatistics.eventStatistics(AddPictureActivity.this,UmengEvent.EVENT_ADD_PICTURE_RECORD);

                                }
                            }

                            @Override
                            public void onCancel() {
                                // Any single failed upload dismisses the progress dialog and shows
                                // the network error; the other tasks are not stopped here.
                                dismissProgressDialog();
                                showShortToast(getString(R.string.network_error));
                            }
                        });
                        task.upload();
                    }
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mChoosePhoto.show();
            }
        });
        mFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ThemeConfig themeConfig = ThemeConfig.DEFAULT;
                FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
                ImageLoader imageLoader = new GlideImageLoader();

                // Up to nine picks with editing and camera allowed; the current selection is
                // passed in so those photos show as already chosen.
                functionConfigBuilder.setMutiSelectMaxSize(9);
                functionConfigBuilder.setEnableEdit(true);
                functionConfigBuilder.setEnableCamera(true);
                functionConfigBuilder.setSelected(selectedPhotos);

                FunctionConfig functionConfig = functionConfigBuilder.build();

                CoreConfig coreConfig = new CoreConfig.Builder(AddPictureActivity.this, imageLoader, themeConfig)
                        .setFunctionConfig(functionConfig)
                        .build();
                // GalleryFinal is re-initialised with this configuration on each open; results
                // arrive in mOnHanlderResultCallback.
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                mChoosePhoto.dismiss();
            }
        });


        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        mFromCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mChoosePhoto.dismiss();
                getPermissions();
            }
        });
    }

    /**
     * If CAMERA is already granted, the camera opens at once; otherwise the request continues in
     * onRequestPermissionsResult.
     */
    private void getPermissions() {

        // Check the Camera permission is granted at runtime
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            requestCameraPermission();

        } else {

            showCameraPreview();
        }

    }

    private void showCameraPreview() {
        getPhotoFromCamera();
    }

    private void requestCameraPermission() {
        // Both branches make the same request; no rationale UI is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {

            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }

    /**
     * Appends the picker's results, then removes later entries whose path equals an earlier one;
     * for example [a,b] plus returned [b,c] becomes [a,b,b,c], and at i=1 the inner loop removes
     * index 2, leaving [a,b,c].
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                selectedPhotos.addAll(resultList);
                for (int i=0;i<selectedPhotos.size();i++) {
                  for (int j=selectedPhotos.size()-1;j>i;j--){
                      if (selectedPhotos.get(i).getPhotoPath().equals(selectedPhotos.get(j).getPhotoPath())){
                          selectedPhotos.remove(j);
                      }
                  }
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        // Picker failures are ignored.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Posts the sign, session id, user id and app token; a response is parsed, but both outcomes
     * are left empty, and only a transport error shows the network toast.
     */
    public void addIntegral(){
        String url = "https://203.0.113.10:8693/v9/score/takePhotoRecord";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));

        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {

                } else {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        // The request goes on the shared Volley queue without blocking finish() in the caller.
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    /**
     * These fields are filled in the save click handler and read later in the upload completion
     * callback.
     */
    private List<sws_checklists>checkList;
    private List<sws_checklist_imgs>imgList;
    String clid,remark,date;
    @Override
    protected void doMoreInOnCreate() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview result replaces the whole selection; an absent intent yields an empty list
        // and so clears it, while an absent "photo_list" extra gives null and leaves it unchanged.
        if (requestCode == RESULT_PREVIEW && resultCode == RESULT_OK) {
            ArrayList<PhotoInfo> mlist = new ArrayList<>();
            if (data != null) {
                mlist = (ArrayList<PhotoInfo>) data.getSerializableExtra("photo_list");
            }
            if (mlist != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(mlist);
                mAdapter.notifyDataSetChanged();
            }
        }

        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
            String path;
            // The storage check picks the external or internal cache directory the same way
            // getPhotoFromCamera does, so the rebuilt path matches where the capture was
            // requested.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = FileUtils.getExternalCacheDir(AddPictureActivity.this) + File.separator + imageName;
            } else {
                path = FileUtils.getInternalCacheDir(AddPictureActivity.this) + File.separator + imageName;
            }


                // The camera photo is added with id -1 and a fixed 100x100 size; its real
                // dimensions are not read.
                selectedPhotos.add(new PhotoInfo(-1, path, 100, 100));

                mAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Compresses to JPEG at quality 50 in memory, writes to SDPATH as current millis plus
     * "picture.JPEG", sets the file field, and returns the path, or null if writing throws.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
         file = new File(SDPATH, System.currentTimeMillis()+"picture" + ".JPEG");

        // Creates SDPATH on first use.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream ops = null;
        try {
            ops = new FileOutputStream(file);
            ops.write(baos.toByteArray());
            ops.flush();
            ops.close();
            // Clearing ops after a successful close keeps the finally block from closing the
            // stream again.
            ops = null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.toString();
    }


    /**
     * Decodes every photo in the given list into the shared selectedBitmaps, keeping indexes
     * aligned with the photos.
     */
    public List<Bitmap> getBitmap(ArrayList<PhotoInfo> selectedPhotos ){
        selectedBitmaps.clear();
        for (int i=0;i<selectedPhotos.size();i++) {
            Bitmap map = BitmapUtils.decodeSampledBitmapFromPath(selectedPhotos.get(i).getPhotoPath(), 800, 800);
            selectedBitmaps.add(map);
        }
        return selectedBitmaps;
    }
    private void getPhotoFromCamera() {
        // The name is stored before the camera launches so onActivityResult can locate the
        // captured file.
        imageName = System.currentTimeMillis() + ".jpg";
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = FileUtils.getExternalCacheDir(AddPictureActivity.this) + File.separator;
        } else {
            path = FileUtils.getInternalCacheDir(AddPictureActivity.this) + File.separator;
        }
        IntentHelper.takePhoto(AddPictureActivity.this, path, imageName, CAMERA_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
             // The camera opens only when exactly one result comes back granted; otherwise a
             // warning dialog appears, and its button just closes it.
             if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPhotoFromCamera();
            } else {
                AlertDialog.Builder warnDialog = new AlertDialog.Builder(this);
                warnDialog.setTitle(getString(R.string.photo_fail));
                 warnDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                warnDialog.show();
            }
            return;
        }

         else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
