/*
 * Second step of a health-record authorisation form. It collects a clinical diagnosis, a hospital
 * and up to three report images, then submits them together with the name, birthday, address and
 * gender passed from the previous screen. The diagnosis comes from a server list shown in a bottom
 * dialog. The hospital comes from a server search keyed by address, or from typing. Images come
 * from the gallery picker or the camera; each source is opened only after its permission is
 * granted. On submit, local images are compressed and uploaded to OSS, while images that are
 * already remote are reused as they are. The last upload to finish posts the whole form, with the
 * image URLs joined by "@@". A successful post shows a dialog that restarts MainActivity in a
 * fresh task.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jakewharton.rxbinding2.view.RxView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.birdge.OnDelPicListener;
import com.velsaria.syouhui.a_mvp.ui.birdge.OnPicsClickListener;
import com.velsaria.syouhui.adapter.OptionListAdapter;
import com.velsaria.syouhui.adapter.PhotoAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.AuthInfo;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.GlideImageLoader;
import com.velsaria.syouhui.ui.MainActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.BitmapUtils;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import galleryfinal.CoreConfig;
import galleryfinal.FunctionConfig;
import galleryfinal.GalleryFinal;
import galleryfinal.ImageLoader;
import galleryfinal.ThemeConfig;
import galleryfinal.model.PhotoInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the click, picture-click and two picture-delete callbacks. mlist, the list of image
 * paths and URLs, is the shared state behind the grid, the add button and the submit loop.
 */
public class PerfectHealthFileSecondActivity extends BaseActivity implements View.OnClickListener,OnPicsClickListener,OnDelPicListener {

    /**
     * Request code for the camera intent. onActivityResult adds a photo only when this code comes
     * back together with RESULT_OK.
     */
    private static final int CAMERA_CODE = 1245; // 调用相机
    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.navigation_more)
    ImageView navigationMore;
    @Bind(R.id.navigation_layout)
    LinearLayout navigationLayout;
    @Bind(R.id.item_clinical_diagnosis)
    TextView itemClinicalDiagnosis;
    @Bind(R.id.clinical_diagnosis_layout)
    LinearLayout clinicalDiagnosisLayout;
    @Bind(R.id.item_hospital)
    EditText itemHospital;
    @Bind(R.id.layout_hospital)
    LinearLayout layoutHospital;
    @Bind(R.id.item_complete)
    Button itemComplete;
    /**
     * The three error labels start hidden. They are shown from info.remark and hidden again once
     * the matching field is edited.
     */
    @Bind(R.id.error_clinical)
    TextView errorClinical;
    @Bind(R.id.error_hospital)
    TextView errorHospital;
    @Bind(R.id.error_report)
    TextView errorReport;
    @Bind(R.id.add_pic)
    ImageView mAddPic;
    /**
     * Photo grid found by id in findViews rather than bound. It is fed by mAdapter.
     */
    InnerGridView gridView;

    public static final String TAG = "PerfectHealthFileSecondActivity";
    /**
     * Tags the GalleryFinal request. The result callback does not check it.
     */
    private static final int REQUEST_CODE_GALLERY = 1001;
    private static final int RESULT_PREVIEW = 1002;
    private Dialog mChoosePhoto;
    private TextView mFromCamera;
    private TextView mFromGallery;
    /**
     * Auth data from the extras. Its remark list names the fields that need an error hint.
     */
    private AuthInfo info;
    private PhotoAdapter mAdapter;
    private String name;
    private String birthday;
    private String address;
    private String gender;
    private String clinical;
    private String hospital;
    private String tag;
    private Dialog mSingleOptionSelector;
    private TextView mSingleTitle;
    private ListView mSingleListView;
    private Button mSingleCancel;
    private Button mSingleConfirm;
    private OptionListAdapter mSingleAdapter;
    private List<OptionItem> mSingleList;
    /**
     * Title of the chosen diagnosis. It starts from the clinical extra and decides which option
     * showPathologyDialog checks.
     */
    private String diagnose = "";
    private int mCurrentPage = 1;
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    private LoadMoreListView mHospitalListView;
    private Button mHospitalCancel;
    private Button mHospitalConfirm;
    private Dialog mHospitalSelector;
    private OptionListAdapter mHospitalSingleAdapter;
    private List<OptionItem> mHospitalSingleList;
    /**
     * Image paths or remote URLs shown in the grid. initialization replaces this list with the
     * images extra. Every change is pushed to the adapter again with setData.
     */
    private ArrayList<String> mlist = new ArrayList<>();
    /**
     * Scratch list for one gallery result. It is cleared once its paths have been copied into
     * mlist.
     */
    List<PhotoInfo> selectedPhotos = new ArrayList<>();
    /**
     * File name of the pending camera shot. It is saved in the instance state so the path can be
     * rebuilt in onActivityResult if the activity is recreated while the camera is open.
     */
    private String imageName;
    private RxPermissions rxPermissions;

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
        setContentView(R.layout.activity_perfect_health_file_second);
        // Binding must come after setContentView, because the binder searches the inflated layout
        // and fails on any missing id.
        ButterKnife.bind(this);
    }

    /**
     * Inflates three bottom dialogs: diagnosis options, hospital list and photo source. The first
     * two each get a list backed by its own OptionListAdapter. The dialogs are created once, and
     * onClick shows or dismisses them later; bindEvent relies on the buttons found here.
     */
    @Override
    protected void findViews() {
        gridView = ((InnerGridView) findViewById(R.id.inner_gv));
        View singleView = LayoutInflater.from(this).inflate(R.layout.dialog_option_selector, null);
        this.mSingleTitle = ((TextView) singleView.findViewById(R.id.option_title));
        this.mSingleListView = ((ListView) singleView.findViewById(R.id.option_list));
        this.mSingleCancel = ((Button) singleView.findViewById(R.id.option_cancel));
        this.mSingleConfirm = ((Button) singleView.findViewById(R.id.option_confirm));
        this.mSingleOptionSelector = DialogCreator.createNormalDialog(this, singleView, DialogCreator.Position.BOTTOM);
        this.mSingleList = new ArrayList();
        this.mSingleAdapter = new OptionListAdapter(this, mSingleList);
        this.mSingleListView.setAdapter(this.mSingleAdapter);
        // 医院列表
        View hospitalView = LayoutInflater.from(this).inflate(R.layout.dialog_hospital_list, null);
        this.mHospitalTitle = ((TextView) hospitalView.findViewById(R.id.hospital_address));
        this.mHospitalListView = ((LoadMoreListView) hospitalView.findViewById(R.id.hospital_select));
        this.mHospitalCancel = ((Button) hospitalView.findViewById(R.id.hospital_cancel));
        this.mHospitalConfirm = ((Button) hospitalView.findViewById(R.id.hospital_confirm));
        this.mHospitalSelector = DialogCreator.createNormalDialog(this, hospitalView, DialogCreator.Position.BOTTOM);
        this.mHospitalSingleList = new ArrayList();
        this.mHospitalSingleAdapter = new OptionListAdapter(this, mHospitalSingleList);
        this.mHospitalListView.setAdapter(this.mHospitalSingleAdapter);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mChoosePhoto = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mFromGallery = ((TextView) dialogView.findViewById(R.id.get_from_gallery));
        mFromCamera = ((TextView) dialogView.findViewById(R.id.get_from_camera));

    }

    /**
     * Loads the form state from the previous step and sets up the views. The OSS client is built
     * only when the application holds upload credentials. Without credentials the submit button is
     * hidden, so uploadFile can never run with oss unset.
     */
    @Override
    protected void initialization() {
        initAppBarView();
        ActivityTaskManager.getInstance().putActivity("PerfectHealthFileSecondActivity", this);
        rxPermissions = new RxPermissions(this);
        // getExtras, the images list and info are used without null checks. The launching intent
        // must therefore supply an extras bundle that contains both.
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        birthday = bundle.getString("birthday");
        address = bundle.getString("address");
        // A missing gender is sent as "0".
        gender = bundle.getString("gender", "0");
        clinical = bundle.getString("clinical");
        hospital = bundle.getString("hospital");
        info = bundle.getParcelable("info");
        mlist = bundle.getStringArrayList("images");
        // Id of the earlier diagnosis. httpGetDiagnoseList pre-checks the option with the same id.
        sickId = bundle.getInt("sickId");
        // Three images is the cap. At or above it the add button is hidden from the start.
        if(mlist.size()>=3) {
            mAddPic.setVisibility(View.GONE);
        }
        mAdapter = new PhotoAdapter(this,mlist,this);
        gridView.setAdapter(mAdapter);
        itemClinicalDiagnosis.setText(clinical);
        // A null clinical becomes an empty string, so no option title matches and no diagnosis is
        // pre-checked.
        diagnose = clinical == null ? "" : clinical;
        itemHospital.setText(hospital);
        if (MyApplication.getInstance().getInfo() != null) {
            // 创建上传用的OSS客户端
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(MyApplication.getInstance().getInfo().AccessKeyId, MyApplication.getInstance().getInfo().AccessKeySecret,
                    MyApplication.getInstance().getInfo().SecurityToken);
            ClientConfiguration conf = new ClientConfiguration();
            // 150 * 1000 = 150000 ms, so the connect and socket timeouts are 150 seconds each.
            conf.setConnectionTimeout(150 * 1000); // 连接超时
            conf.setSocketTimeout(150 * 1000); // socket超时
            // At most 5 uploads run at once, and each failed request is retried up to 2 times.
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            OSSLog.enableLog();
            oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
            itemComplete.setVisibility(View.VISIBLE);
        } else {
            itemComplete.setVisibility(View.GONE);
        }

        // The date is captured once when the screen opens. Every object key in the submit starts
        // with year/month/day from this moment.
        year = TimeUtils.getYear(System.currentTimeMillis());
        month = TimeUtils.getMonth(System.currentTimeMillis());
        day = TimeUtils.getDay(System.currentTimeMillis());
        // Each remark names a flagged field. "images", "clinical" and "hospital" show their error
        // label; any other value is ignored.
        if(info.remark != null) {
            for (int i = 0; i < info.remark.size(); i++) {
                switch (info.remark.get(i)) {
                    case "images":
                        errorReport.setVisibility(View.VISIBLE);
                        break;
                    case "clinical":
                        errorClinical.setVisibility(View.VISIBLE);
                        break;
                    case "hospital":
                        errorHospital.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    private void initAppBarView() {
        this.navigationTitle.setText("信息认证");
        this.navigationMore.setVisibility(View.INVISIBLE);
    }


    /**
     * Sends the plain buttons to onClick and makes both option lists single-select. The camera and
     * gallery entries are wrapped in runtime permission requests.
     */
    @Override
    protected void bindEvent() {
        this.navigationBack.setOnClickListener(this);
        this.clinicalDiagnosisLayout.setOnClickListener(this);
        this.mSingleCancel.setOnClickListener(this);
        this.mSingleConfirm.setOnClickListener(this);
        this.layoutHospital.setOnClickListener(this);
        this.mHospitalCancel.setOnClickListener(this);
        this.mHospitalConfirm.setOnClickListener(this);
        this.itemComplete.setOnClickListener(this);

        // RxView.clicks below installs its own click listener on these two views when it
        // subscribes, replacing this one. The two views therefore reach only the permission flows.
        mFromGallery.setOnClickListener(this);
        mFromCamera.setOnClickListener(this);
        mAddPic.setOnClickListener(this);

        // A tap checks only the tapped row. The choice is read from the checked flags later, when
        // option_confirm is pressed.
        this.mSingleListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mSingleList.size(); i++) {
                    if (i == position) {
                        mSingleList.get(i).setChecked(true);
                    } else {
                        mSingleList.get(i).setChecked(false);
                    }
                }
                mSingleAdapter.setData(mSingleList);
            }
        });

        // Same single-select rule for hospitals. hospital_confirm reads the result.
        this.mHospitalListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mHospitalSingleList.size(); i++) {
                    if (i == position) {
                        (mHospitalSingleList.get(i)).setChecked(true);
                    } else {
                        (mHospitalSingleList.get(i)).setChecked(false);
                    }
                }
                mHospitalSingleAdapter.setData(mHospitalSingleList);
            }
        });

        // 相机权限申请
        RxView.clicks(mFromCamera).compose(rxPermissions.ensureEach("android.permission.CAMERA"))
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) throws Exception {
                        // ensureEach emits one Permission per click after the system prompt. The
                        // source dialog closes whatever the answer, and only a grant opens the
                        // camera. A denial that may still be asked again gets one toast; a
                        // permanent denial gets another.
                        mChoosePhoto.dismiss();
                        if (permission.granted) {
                            showCameraPreview();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Toast.makeText(PerfectHealthFileSecondActivity.this, "需要打开权限，才能使用该功能", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PerfectHealthFileSecondActivity.this, "不允许", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });

        // 读写权限申请
        RxView.clicks(mFromGallery).compose(rxPermissions.ensureEach("android.permission.READ_EXTERNAL_STORAGE"))
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) throws Exception {
                        // Same flow for storage read permission. A grant opens the gallery picker.
                        mChoosePhoto.dismiss();
                        if (permission.granted) {
                            getPhotoFromGallery();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Toast.makeText(PerfectHealthFileSecondActivity.this, "需要打开权限，才能使用该功能", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PerfectHealthFileSecondActivity.this, "不允许", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });

    }

    /**
     * Receives gallery picks. It drops duplicate paths within the batch, inserts the batch into
     * mlist, refreshes the grid and hides the report error.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            if (resultList != null) {
                selectedPhotos.addAll(resultList);
                errorReport.setVisibility(View.GONE);
                // 去除重复的图片
                for(int i=0;i<selectedPhotos.size();i++){
                    for(int j=selectedPhotos.size()-1;j>i;j--){
                        if(selectedPhotos.get(i).getPhotoPath().equals(selectedPhotos.get(j).getPhotoPath())){
                            selectedPhotos.remove(j);
                        }
                    }
                }
                // add(i, ...) inserts at index i, so the batch goes in front of the existing
                // images, in pick order. For example, mlist [x] with picks p,q becomes [p,q,x].
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    mlist.add(i, selectedPhotos.get(i).getPhotoPath());
                }
                mAdapter.setData(mlist);
                if(mAdapter.getData().size()>=3) {
                    mAddPic.setVisibility(View.GONE);
                }
                // Clearing here means the next batch is deduplicated only against itself.
                selectedPhotos.clear();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(PerfectHealthFileSecondActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private void getPhotoFromGallery() {

        ThemeConfig themeConfig = ThemeConfig.DEFAULT;

        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        ImageLoader imageLoader = new GlideImageLoader();

        // The pick limit is three minus the current count, so with two images one more can be
        // chosen.
        functionConfigBuilder.setMutiSelectMaxSize(3-mlist.size());
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableCamera(true);


        FunctionConfig functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig).setFunctionConfig(functionConfig).build();
        // GalleryFinal is initialised again with this config on every call, just before
        // multi-select opens.
        GalleryFinal.init(coreConfig);
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);

    }

    /*
    * 通过系统相机获取照片*/
    private void showCameraPreview() {
        getPhotoFromCamera();
    }
    /**
     * Names the shot by the current millis. It uses the external cache when storage is mounted, or
     * the internal cache otherwise, then starts the camera with CAMERA_CODE. Only the name is
     * kept, so onActivityResult must make the same directory choice.
     */
    private void getPhotoFromCamera() {
        String mTmpPath;
        imageName = System.currentTimeMillis() + ".jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mTmpPath = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            mTmpPath = FileUtils.getInternalCacheDir(this) + File.separator;
        }
        IntentHelper.takePhoto(this,mTmpPath,imageName,CAMERA_CODE);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private TextView mHospitalTitle;
    /**
     * Single handler for the back button, the two pickers, the add button, submit and the confirm
     * and cancel buttons of both dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            // 选择医院
            case R.id.layout_hospital:
                // The hospital search uses address as its keyword, so an empty address stops here
                // with a toast.
                if (TextUtils.isEmpty(this.address)) {
                    this. showShortToast("请先选择就医地区");
                    return;
                }
                mHospitalTitle.setText(address);
                mCurrentPage = 1;
                isLoadMore =false;
                httpGetHospitalList();
                break;

            // 诊断
            case R.id.clinical_diagnosis_layout:
                // The diagnosis list is fetched on the first tap. Later taps reuse mSingleList and
                // open the dialog directly.
                if(mSingleList.size() == 0){
                    httpGetDiagnoseList(true);
                }else{
                    showPathologyDialog();
                }


                break;

            case R.id.add_pic:
                mChoosePhoto.show();
                break;
            case R.id.item_complete:

                // Submit first checks that diagnosis, hospital and at least one image are present,
                // and stops at the first one missing.
                if (TextUtils.isEmpty(itemClinicalDiagnosis.getText().toString().trim())) {
                    showShortToast("临床诊断不能为空");
                    return;
                }

                if (TextUtils.isEmpty(itemHospital.getText().toString().trim())) {
                    showShortToast("就诊医院不能为空");
                    return;
                }

                if(mAdapter.getData().size() == 0) {
                    showShortToast("医疗诊断证明不能为空");
                    return;
                }

                // Clears both result lists under the upLoadImages lock, so upload callbacks never
                // see leftovers from an earlier submit.
                showProgressDialog("提交信息,请稍侯");
                synchronized (upLoadImages) {
                    upLoadImages.clear();
                    tempImages.clear();
                }

                for(int i=0;i<mlist.size();i++) {
                    // Builds the key year/month/day/huayandan-index-userId followed by millis and
                    // .png. For index 1 and user 42 the name reads huayandan-1-42 then the millis,
                    // with no separator between id and millis.
                    picObject = year+"/"+month+"/"+day+"/"+"huayandan-"+i+"-"+ MyApplication.getInstance().getUserId()+System.currentTimeMillis()+".png";
                    // 已上传的图片直接使用地址，本地图片压缩后上传
                    if(mlist.get(i).contains("http://media.health-app.example/")) {
                        tempImages.add(mlist.get(i));
                        // When every image is already remote, the last one brings the count to the
                        // total and posts directly, without any upload.
                        if(tempImages.size()==mAdapter.getData().size()) {
                            httpPostInfo(listToString(tempImages));
                        }
                    }else{
                        // A local image is decoded at no more than 1920x1080 and compressed to
                        // JPEG at quality 70 before upload.
                        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(mAdapter.getData().get(i), 1920, 1080);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        uploadFile(baos.toByteArray(), picObject);
                    }
                }
                break;
            case R.id.hospital_cancel:
                mHospitalSelector.dismiss();
                break;
            // Takes the first checked row. If no row is checked, hospital keeps its previous
            // value.
            case R.id.hospital_confirm:
                errorHospital.setVisibility(View.GONE);
                for (int i = 0; i < mHospitalSingleList.size(); i++) {
                    if ((mHospitalSingleList.get(i)).isChecked()) {
                        hospital = (mHospitalSingleList.get(i)).getTitle();
                        break;
                    }
                }
                itemHospital.setText(hospital);
                mHospitalSelector.dismiss();
                break;

            case R.id.option_cancel:
                mSingleOptionSelector.dismiss();
                break;
            // Scans every row, so the last checked title wins. If no row is checked, diagnose
            // keeps its previous value.
            case R.id.option_confirm:
                errorClinical.setVisibility(View.GONE);
                for (int i = 0; i < mSingleList.size(); i++) {
                    if ((mSingleList.get(i)).isChecked()) {
                        diagnose = (mSingleList.get(i)).getTitle();
                    }
                }
                itemClinicalDiagnosis.setText(diagnose);
                mSingleOptionSelector.dismiss();
                break;
        }
    }

    /**
     * Posts the form through Volley with method 1, which is POST. clinical and hospital are read
     * from the visible fields, so hospital text typed by hand is sent. Only a successful result
     * opens the closing dialog; any other response just dismisses the progress dialog.
     */
    private void httpPostInfo(String path) {
        String url = "https://api.health-app.example:8080/v1/user/postAuthInfo";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("username", name);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("address", address);
        // path is the "@@"-joined URL list built by listToString.
        params.put("images", path);
        params.put("clinical", itemClinicalDiagnosis.getText().toString().trim());
        params.put("hospital", itemHospital.getText().toString().trim());
        VolleyRequest request = new VolleyRequest(1, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // 数据请求完成 提示弹框
                    showNormalDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 获取疾病列表
     */
    private int sickId = -1;
    /**
     * Replaces mSingleList with the parsed response and pre-checks the option whose id equals
     * sickId. The dialog opens only when isShow is true. The adapter receives the new list in
     * showPathologyDialog.
     */
    public void httpGetDiagnoseList(final boolean isShow) {
        String url = "https://203.0.113.10:8693/v9/user/illnessSelect";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        VolleyRequest request = new VolleyRequest(1, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The failure branch shows a toast only; this callback also dismisses the progress
                // dialog.
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    mSingleList = OptionItem.getDiagnoseList(data.optJSONArray("list"));
                    for(int i=0;i<mSingleList.size();i++){
                        if(sickId == mSingleList.get(i).getId()) {
                            mSingleList.get(i).setChecked(true);
                        }
                    }
                    if(isShow){
                        showPathologyDialog();
                    }
                } else {
                    showShortToast("获取临床诊断数据失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Checks only the option whose title equals diagnose. Reopening the dialog therefore shows the
     * confirmed choice, not a tap that was never confirmed.
     */
    private void showPathologyDialog() {
        for(int i=0;i<mSingleList.size();i++){
            if(mSingleList.get(i).getTitle().equals(diagnose)){
                mSingleList.get(i).setChecked(true);
            }else{
                mSingleList.get(i).setChecked(false);
            }
        }
        mSingleTitle.setText("病理诊断");
        mSingleAdapter.setData(mSingleList);
        mSingleOptionSelector.show();
    }

    private String hospitalAddress;
    /**
     * Searches hospitals by address. An empty result keeps the previous list and shows a toast.
     * Otherwise the list is replaced and the dialog shown, and the adapter is refreshed in both
     * cases.
     */
    public void httpGetHospitalList() {
        String url = "https://api.health-app.example:8080/v1/application/findHospital";
        HashMap<String, String> param = new HashMap<>();
        param.put("sign", "YOUR_API_SIGN");
        param.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        param.put("keywords", address);
        VolleyRequest request = new VolleyRequest(1, url, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    List<OptionItem> list = OptionItem.getList(responseResult.getData().optJSONArray("list"));
                    if (list.size() == 0) {
                        showShortToast("该地区暂无相关医院");
                    } else {
                        mHospitalSingleList = list;
                        mHospitalSelector.show();
                    }
                        mHospitalSingleAdapter.setData(mHospitalSingleList);


                } else {
                    showShortToast("获取数据失败,请稍候在试试或者手动输入医院...");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast("请检测网络设置状态...请稍后在试试...");
            }
        });

        VolleyController.getInstance(this).addToQueue(request);

    }


    /**
     * Removes this screen from ActivityTaskManager under the same key used in initialization, then
     * leaves.
     */
    @Override
    public void onBackPressed() {
        ActivityTaskManager.getInstance().removeActivity("PerfectHealthFileSecondActivity");
        super.onBackPressed();
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it. OK resets the app's video
     * flag and sets its auth state to 0. It then starts MainActivity with CLEAR_TASK and NEW_TASK,
     * which drops the whole task, and finishes this activity.
     */
    private void showNormalDialog() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setMessage("您的认证信息已提交，管理员会在12个小时内完成信息审核，信息审核通过后可进行内容分享");
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.getInstance().setClickVideoWork(false);
                        MyApplication.getInstance().setIsAuth(0);
                        Intent intent = new Intent(PerfectHealthFileSecondActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

        normalDialog.show();
    }


    @Override
    public void ItemOnClick(View v, PhotoInfo photoInfo) {

    }

    /**
     * Removes the entry from the adapter data and shows the add button again once fewer than three
     * remain.
     */
    @Override
    public void onDel(PhotoInfo tag) {
        mAdapter.getData().remove(tag);
        mAdapter.notifyDataSetChanged();
        if(mAdapter.getData().size()<3) {
            mAddPic.setVisibility(View.VISIBLE);
        }
    }

    private String month;
    private String year;
    private String day;
    private String picObject;
    private OSS oss;
    /**
     * URLs of images uploaded in the current submit. The list is also the lock that guards both
     * result lists between the UI thread and the upload callbacks.
     */
    private List<String> upLoadImages = new ArrayList<>();
    /**
     * Images that were already remote when submit was pressed.
     */
    private List<String> tempImages = new ArrayList<>();
    int index = 0;
    /**
     * Hides the report error for any result. A successful camera shot rebuilds its path from
     * imageName, appends it to mlist and hides the add button at three images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        errorReport.setVisibility(View.GONE);

        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) // 拍照
        {
            String mTmpPath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mTmpPath = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
            } else {
                mTmpPath = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
            }
            mlist.add(mTmpPath);
            mAdapter.setData(mlist);

            if (mAdapter.getData().size()==3) {
                mAddPic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes by position and sets the add button's visibility from the new count.
     */
    @Override
    public void OnDel(int position, String path) {
        mlist.remove(position);
        mAdapter.setData(mlist);
        if(mlist.size()<3) {
            mAddPic.setVisibility(View.VISIBLE);
        }else {
            mAddPic.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads the bytes asynchronously under picObject. The key is passed in as a parameter,
     * because the field is overwritten on every loop pass before the upload finishes.
     */
    private void uploadFile(byte[] Path, final String picObject) {
        PutObjectRequest put = new PutObjectRequest("health-app-bucket", picObject, Path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Each success adds its URL. When uploaded plus already-remote images equal the
                // grid count, the remote ones are appended and the form is posted once, uploaded
                // URLs first. For example, with three images and one of them remote, the post
                // fires after the second upload.
                synchronized (upLoadImages) {
                    upLoadImages.add("http://media.health-app.example/"+picObject);
                    // 所有本地图片上传完成后，连同已有地址一起提交
                    if(upLoadImages.size() + tempImages.size() == mAdapter.getData().size()) {
                        upLoadImages.addAll(tempImages);
                        httpPostInfo(listToString(upLoadImages));
                    }
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    fastDismissProgressDialog();
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    showShortToast("网络异常,请重新提交");
                }
                if (serviceException != null) {
                    fastDismissProgressDialog();
                    // 服务异常
                    showShortToast("网络异常,请重新提交");
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
    public static String listToString(List<String> stringList){
        if (stringList==null) {
            return null;
        }
        StringBuilder result=new StringBuilder();
        boolean flag=false;
        for (String string : stringList) {
            if (flag) {
                result.append("@@");
            }else {
                flag=true;
            }
            result.append(string);
        }
        return result.toString();
    }

}
