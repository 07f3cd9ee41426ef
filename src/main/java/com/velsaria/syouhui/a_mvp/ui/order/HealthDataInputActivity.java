/*
 * Collects a patient's health details (name, gender, birthday, area, diagnosis, hospital, dialysis
 * time and report photos) and passes each edit to a DataInputPresenter. The presenter answers
 * through the DataInputPort methods at the bottom, which fill fields, option lists, the photo grid
 * and the error layout. Every bottom dialog is built once in findViews and then only shown or
 * dismissed. initialization and bindEvent use views that findViews assigns, so they depend on it
 * running first. The captured photo's name is kept in imageName between the camera request and
 * onActivityResult, and it is saved with the instance state.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.HealthInfo;
import com.velsaria.syouhui.a_mvp.ui.order.adapter.PatientImageAdapter;
import com.velsaria.syouhui.a_mvp.ui.order.model.DataInputModel;
import com.velsaria.syouhui.a_mvp.ui.order.presenter.DataInputPort;
import com.velsaria.syouhui.a_mvp.ui.order.presenter.DataInputPresenter;
import com.velsaria.syouhui.adapter.OptionListAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.bean.PatientPhoto;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements DataInputPort so the presenter can drive the screen, and View.OnClickListener so one
 * onClick switch handles every tappable view and dialog button.
 */
public class HealthDataInputActivity extends BaseActivity implements DataInputPort, View.OnClickListener {
    public static final String TAG = "HealthDataInputActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private EditText nameView;
    private RadioGroup sexGroupView;
    private TextView birthdayView;
    private TextView addressView;
    private TextView diagnoseView;
    private EditText hospitalView;
    private LinearLayout dialysisLayout;
    private TextView dialysisTimeView;
    private InnerGridView reportGridView;
    private Button nextBtn;

    /**
     * Created in initialization; every listener bound in bindEvent calls into it, so none of them
     * may fire before initialization has run.
     */
    DataInputPresenter presenter;
    /**
     * Starts with an empty list; setView and setGridView later swap in the presenter's photos.
     */
    PatientImageAdapter mImageAdapter;

    /**
     * One date dialog serves both the birthday and the dialysis time; presenter.setTimeType,
     * called before each show, decides which field the confirmed date belongs to.
     */
    private Dialog mBirthdaySelector;
    private DatePicker mBirthdayPicker;
    private Button mBirthdayCancel;
    private Button mBirthdayConfirm;

    private Dialog mAreaSelector;
    private AppCompatSpinner mProvinceSpinner;
    private AppCompatSpinner mCitySpinner;
    private Button addressCancel;
    private Button addressConfirm;

    /**
     * Filled from AreaDao; the spinner positions index into these arrays.
     */
    private String[] provinces = null;
    private String[] cities = null;
    /**
     * Starts at -1 so the first province selection callback always differs and reloads the cities.
     */
    private int provincePosition = -1;
    private int cityPosition = -1;

    private AreaDao mAreaDao;

    /**
     * 选择就诊所在医院
     */
    private Dialog mHospitalSelector;
    private TextView mHospitalTitle;
    private LoadMoreListView mHospitalListView;
    private Button mHospitalCancel;
    private Button mHospitalConfirm;
    /**
     * Item clicks and the confirm button read mHospitalSingleList, which setHospital replaces and
     * setMoreHospital appends to.
     */
    private OptionListAdapter mHospitalSingleAdapter;
    private List<OptionItem> mHospitalSingleList;

    /**
     * 单选对话框
     */
    private Dialog mSingleOptionSelector;
    private TextView mSingleTitle;
    private ListView mSingleListView;
    private Button mSingleCancel;
    private Button mSingleConfirm;
    private OptionListAdapter mSingleAdapter;
    /**
     * Replaced wholesale by setClinicalDialog; the click listener and option_confirm always read
     * the current field, not the list the adapter got first.
     */
    private List<OptionItem> mSingleList;


    /**
     * 选择图片来源对话框
     */
    private Dialog mChoosePhoto;
    private TextView mFromGallery;
    private TextView mFromCamera;

    /**
     * Shown by httpFail and hidden again by setView; its button retries the first load.
     */
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyBtn;

    /**
     * 拍照图片名称
     */
    private String imageName = "";



    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imageName must survive if the activity is recreated while the camera app is open, or
        // onActivityResult would see an empty name and report failure.
        outState.putString("imageName", imageName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key yields "", which onActivityResult treats as a failed capture.
        imageName = savedInstanceState.getString("imageName", "");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_health_data_input);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        nameView = (EditText) findViewById(R.id.item_name);
        sexGroupView = (RadioGroup) findViewById(R.id.item_gender);
        birthdayView = (TextView) findViewById(R.id.item_birthday);
        addressView = (TextView) findViewById(R.id.item_address);
        diagnoseView = (TextView) findViewById(R.id.item_diagnose);
        // The explicit this is needed to tell the field apart from the local View named
        // hospitalView further down in this method.
        this.hospitalView = (EditText) findViewById(R.id.item_hospital);
        dialysisLayout = (LinearLayout) findViewById(R.id.dialysis_layout);
        dialysisTimeView = (TextView) findViewById(R.id.item_dialysis_time);
        reportGridView = (InnerGridView) findViewById(R.id.sick_report_list);
        nextBtn = (Button) findViewById(R.id.btn_next);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyBtn = (Button) findViewById(R.id.empty_btn);


        // Each dialog layout is inflated with no parent and wrapped by DialogCreator as a bottom
        // dialog, so the same instances are reused on every show.
        LayoutInflater inflater = LayoutInflater.from(this);
        View birthdayDate = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mBirthdayPicker = ((DatePicker) birthdayDate.findViewById(R.id.date_picker));
        mBirthdayCancel = ((Button) birthdayDate.findViewById(R.id.birth_cancel));
        mBirthdayConfirm = ((Button) birthdayDate.findViewById(R.id.birth_confirm));
        mBirthdaySelector = DialogCreator.createNormalDialog(this,
                birthdayDate, DialogCreator.Position.BOTTOM);

        View areaView = inflater.inflate(R.layout.dialog_area_selector, null);
        mProvinceSpinner = ((AppCompatSpinner) areaView.findViewById(R.id.area_province));
        mCitySpinner = ((AppCompatSpinner) areaView.findViewById(R.id.area_city));
        addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
        addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);
        mAreaSelector = DialogCreator.createNormalDialog(this, areaView,
                DialogCreator.Position.BOTTOM);

        View singleView = inflater.inflate(R.layout.dialog_option_selector, null);
        mSingleTitle = ((TextView) singleView.findViewById(R.id.option_title));
        mSingleListView = ((ListView) singleView.findViewById(R.id.option_list));
        mSingleCancel = (Button) singleView.findViewById(R.id.option_cancel);
        mSingleConfirm = (Button) singleView.findViewById(R.id.option_confirm);
        mSingleOptionSelector = DialogCreator.createNormalDialog(this, singleView,
                DialogCreator.Position.BOTTOM);
        // An empty list and adapter are set up here so the option dialog has a non-null adapter
        // before the presenter sends any options.
        mSingleList = new ArrayList<>();
        mSingleAdapter = new OptionListAdapter(this, mSingleList);
        mSingleListView.setAdapter(mSingleAdapter);

        // This local shadows the hospitalView field only inside findViews.
        View hospitalView = inflater.inflate(R.layout.dialog_hospital_list, null);
        mHospitalTitle = ((TextView) hospitalView.findViewById(R.id.hospital_address));
        mHospitalListView = ((LoadMoreListView) hospitalView.findViewById(R.id.hospital_select));
        mHospitalCancel = (Button) hospitalView.findViewById(R.id.hospital_cancel);
        mHospitalConfirm = (Button) hospitalView.findViewById(R.id.hospital_confirm);
        mHospitalSelector = DialogCreator.createNormalDialog(this, hospitalView,
                DialogCreator.Position.BOTTOM);
        mHospitalSingleList = new ArrayList<>();
        mHospitalSingleAdapter = new OptionListAdapter(this, mHospitalSingleList);
        mHospitalListView.setAdapter(mHospitalSingleAdapter);


        /**
         * 初始化对话框 选择来源方式
         */
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mFromGallery = ((TextView) dialogView.findViewById(R.id.get_from_gallery));
        mFromCamera = ((TextView) dialogView.findViewById(R.id.get_from_camera));
        mChoosePhoto = DialogCreator.createNormalDialog(this, dialogView,
                DialogCreator.Position.BOTTOM);
    }

    @Override
    protected void initialization() {
        // Built before anything else here because the steps below and all later callbacks go
        // through it.
        presenter = new DataInputPresenter(this,this);
        mAppBarTitle.setText("填写信息");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mImageAdapter = new PatientImageAdapter(this, new ArrayList<PatientPhoto>());
        reportGridView.setAdapter(mImageAdapter);
        mAreaDao = new AreaDao(getApplicationContext());
        // The province spinner is filled first; the city spinner is then loaded for whatever
        // province it selects (position 0 on a fresh adapter), so both lists are populated before
        // the area dialog opens.
        initProvinceSpinner();
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);
        // The key must equal the one removed in onDestroy, or the manager keeps a reference to a
        // finished activity.
        ActivityTaskManager.getInstance().putActivity("HealthDataInputActivity", this);
        // Caps both the birthday and the dialysis date at the current moment.
        mBirthdayPicker.setMaxDate(System.currentTimeMillis());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        emptyBtn.setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        mBirthdayCancel.setOnClickListener(this);
        mBirthdayConfirm.setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        addressCancel.setOnClickListener(this);
        addressConfirm.setOnClickListener(this);
        findViewById(R.id.diagnose_layout).setOnClickListener(this);
        mSingleCancel.setOnClickListener(this);
        mSingleConfirm.setOnClickListener(this);
        findViewById(R.id.hospital_layout).setOnClickListener(this);
        mHospitalConfirm.setOnClickListener(this);
        mHospitalCancel.setOnClickListener(this);
        dialysisLayout.setOnClickListener(this);
        mFromGallery.setOnClickListener(this);
        mFromCamera.setOnClickListener(this);

        // Gender codes: 1 for male, 2 for female; setView maps them back the same way.
        sexGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.item_male:
                        presenter.setGender(1);
                        break;

                    case R.id.item_female:
                        presenter.setGender(2);
                        break;

                    default:
                        break;
                }
            }
        });
        // Cities are reloaded only when the province actually changes, so repeated callbacks for
        // the same position do not reset the city choice.
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != provincePosition) {
                    provincePosition = position;
                    String province = provinces[provincePosition];
                    initCitySpinners(province);
                    // A new city adapter selects position 0, so after a province change
                    // cityPosition becomes 0.
                    cityPosition = mCitySpinner.getSelectedItemPosition();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Keeps exactly one option checked: with three options and a tap on position 1, the flags
        // become false, true, false, and setData redraws the list.
        mSingleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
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
        // Same single-choice rule as the diagnosis list, applied to the hospital list.
        mHospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mHospitalSingleList.size(); i++) {
                    if (i == position) {
                        mHospitalSingleList.get(i).setChecked(true);
                    } else {
                        mHospitalSingleList.get(i).setChecked(false);
                    }
                }
                mHospitalSingleAdapter.setData(mHospitalSingleList);
            }

        });

        // Asks the presenter for the next page of hospitals; the results come back through
        // setMoreHospital.
        mHospitalListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.getLoadMOreHospital();
            }
        });

        reportGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // What a tap on a report cell does (for example, opening the photo source dialog)
                // is left to the presenter.
                presenter.onImageClick(position, HealthDataInputActivity.this);

            }
        });

        mImageAdapter.setOnDeleteCallBack(new PatientImageAdapter.OnDeleteCallBack() {
            @Override
            public void onDeleteBack(int position) {
                // The presenter owns the photo list; it removes the item and pushes the new list
                // back through setGridView.
                presenter.deleteImageItem(position);
            }
        });

        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke sends the whole current text, so the presenter always holds the
                // latest name, including text set from code in setView.
                presenter.setName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        hospitalView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Also fires when hospital_confirm or setView sets this field from code, so the
                // presenter gets the same hospital name from both paths.
                presenter.setHospitalName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // All click sources share this switch, keyed by view id, including buttons inside the
        // separately inflated dialogs.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.empty_btn:
                //页面加载失败
                doMoreInOnCreate();
                break;
            case R.id.birthday_layout:
                // Time type 2 routes the confirmed date to the birthday; 1, used for
                // dialysis_layout, routes it to the dialysis time.
                presenter.setTimeType(2);
                mBirthdaySelector.show();
                break;
            case R.id.address_layout:
                mAreaSelector.show();
                break;
            case R.id.diagnose_layout:
                mSingleOptionSelector.show();
                break;
            case R.id.hospital_layout:
                presenter.openHospitalDialog();
                break;
            case R.id.dialysis_layout:
                presenter.setTimeType(1);
                mBirthdaySelector.show();
                break;
            case R.id.btn_next:
                //第一页填写信息下一步
                presenter.checkParameterNull();
                break;
            case R.id.address_cancel:
                mAreaSelector.dismiss();
                break;
            case R.id.address_confirm:
                // Joins the two selected names with one space, e.g. province "A" and city "B" give
                // "A B"; the same string is shown and sent to the presenter.
                String address = String.format("%s %s", mProvinceSpinner.getSelectedItem().toString(),
                        mCitySpinner.getSelectedItem().toString());
                addressView.setText(address);
                presenter.setAddress(address);
                mAreaSelector.dismiss();
                break;
            case R.id.birth_cancel:
                mBirthdaySelector.dismiss();
                break;
            case R.id.birth_confirm:
                // DatePicker months are zero-based, hence the +1. Nothing is zero-padded, so 5
                // March 2001 becomes "2001-3-5". The date goes only to the presenter; no view is
                // updated here.
                String birthday = mBirthdayPicker.getYear() + "-" + (mBirthdayPicker.getMonth() + 1)
                        + "-" + mBirthdayPicker.getDayOfMonth();
                presenter.setTimeDay(birthday);
                mBirthdaySelector.dismiss();
                break;
            case R.id.hospital_cancel:
                mHospitalSelector.dismiss();
                break;
            case R.id.hospital_confirm:
                // The first checked entry wins and the loop stops. If nothing is checked, an empty
                // name is written and sent.
                String hospital="";
                for(int i=0;i<mHospitalSingleList.size();i++){
                    if(mHospitalSingleList.get(i).isChecked()){
                        hospital = mHospitalSingleList.get(i).getTitle();
                        break;
                    }
                }
                hospitalView.setText(hospital);
                presenter.setHospitalName(hospital);
                mHospitalSelector.dismiss();
                break;
            case R.id.option_cancel:
                mSingleOptionSelector.dismiss();
                break;
            case R.id.option_confirm:
                // No break, so the last checked entry wins; the single-choice click handler keeps
                // at most one checked. If none is checked, the field is cleared.
                String diagnose = "";
                for (int i = 0; i < mSingleList.size(); i++) {
                    if (mSingleList.get(i).isChecked()) {
                        diagnose = mSingleList.get(i).getTitle();
                    }
                }
                diagnoseView.setText(diagnose);
                presenter.setClinical(diagnose);
                mSingleOptionSelector.dismiss();
                break;
            case R.id.get_from_gallery:
                //选择相册里的图片
                presenter.getPhotoFromGallery(this);
                mChoosePhoto.dismiss();
                break;
            case R.id.get_from_camera:
                //拍照图片
                getPhotoFromCamera();
                mChoosePhoto.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Keeps the soft keyboard hidden when the screen opens, then lets the presenter load data
        // from the launch intent's extras.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        presenter.initView(getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // The system back key and the toolbar back arrow both go to the presenter; the activity
        // finishes only when the presenter calls callBack.
        presenter.checkBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the one passed to IntentHelper.takePhoto in
        // getPhotoFromCamera. The path is rebuilt from imageName with the same storage-state rule
        // used there, so the two branches must stay identical or the upload will point at a
        // different directory.
        if (requestCode == DataInputModel.CAMERA_CODE && resultCode == RESULT_OK) {
            // Storage state is checked again here, so the rebuilt path follows the current mount
            // state, e.g. external cache plus "/1500000000000.jpg".
            String path;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                path = FileUtils.getExternalCacheDir(this) + File.separator
                        + imageName;
            } else {
                path = FileUtils.getInternalCacheDir(this) + File.separator
                        + imageName;
            }
            // The path is always built, but it is uploaded only when a name was recorded; an empty
            // name means the state was lost, and a toast is shown.
            if (!TextUtils.isEmpty(imageName)) {
                presenter.photographUpload(path);
            } else {
                showShortToast("拍照图片获取失败");
            }
        }
    }


    @Override
    protected void onDestroy() {
        /*
        从管理器中移除Activity
         */
        ActivityTaskManager.getInstance().removeActivity("HealthDataInputActivity");
        // The manager entry is removed before the superclass teardown runs.
        super.onDestroy();
    }

    @Override
    public void setView(HealthInfo healthInfo,boolean isShow) {
        // Clears any earlier error view before filling the form.
        emptyLayout.setVisibility(View.GONE);
        nameView.setText(healthInfo.name);
        // Any gender other than 1, including an unset 0, selects female. check() fires the gender
        // listener, so the presenter gets the code back as well.
        if(healthInfo.gender==1){
            sexGroupView.check(R.id.item_male);
        }else{
            sexGroupView.check(R.id.item_female);
        }
        birthdayView.setText(healthInfo.birthday);
        addressView.setText(healthInfo.address);
        diagnoseView.setText(healthInfo.clinical);
        // The dialysis row is shown only when the presenter asks for it; otherwise it is hidden
        // and its text is not touched.
        if (isShow) {
            dialysisLayout.setVisibility(View.VISIBLE);
            dialysisTimeView.setText(healthInfo.dialysisTime);
        } else {
            dialysisLayout.setVisibility(View.GONE);
        }
        hospitalView.setText(healthInfo.hospital);
        mImageAdapter.setData(healthInfo.images);
        // Runs after every setText and check above, whose listeners have already pushed these
        // values back into the presenter.
        presenter.setIsChange();

    }

    @Override
    public void setClinicalDialog(List<OptionItem> list) {
        mSingleTitle.setText("病理诊断");
        // The field is replaced as well as the adapter data, because the click and confirm
        // handlers read mSingleList directly.
        mSingleList = list;
        mSingleAdapter.setData(mSingleList);
    }

    @Override
    public void setGridView(List<PatientPhoto> list) {
        // notifyDataSetChanged is called after setData so the grid redraws with the new photos.
        mImageAdapter.setData(list);
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void setHospital(List<OptionItem> list, String titleName) {
        mHospitalTitle.setText(titleName);
        // The first page replaces the list; setMoreHospital appends later pages to this same list
        // object.
        mHospitalSingleList = list;
        mHospitalSingleAdapter.setData(mHospitalSingleList);
    }

    @Override
    public void setMoreHospital(List<OptionItem> list) {
        // Appends in place and re-sets the adapter, so loaded pages build up in order.
        mHospitalSingleList.addAll(list);
        mHospitalSingleAdapter.setData(mHospitalSingleList);
    }

    @Override
    public void showHospitalDialog() {
        mHospitalSelector.show();
    }

    @Override
    public void setBirthdayView(String message) {
        birthdayView.setText(message);
    }

    @Override
    public void setSickTimeView(String message) {
        dialysisTimeView.setText(message);
    }

    @Override
    public void httpFail(String message) {
        // Swaps in the no-network image and the presenter's message, then shows the layout whose
        // button retries.
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
        emptyText.setText(message);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String message) {
        showShortToast(message);
    }

    @Override
    public void showSelectPictureDialog() {
        mChoosePhoto.show();
    }

    @Override
    public void showLoadingDialog(String message) {
        showProgressDialogCanCel(message, false);
    }

    @Override
    public void dismissLoadDialog() {
        fastDismissProgressDialog();
    }

    @Override
    public void callBack() {
        // Finishing triggers onDestroy, which removes this activity from ActivityTaskManager.
        finish();
    }

    /**
     * If the DAO returns null, the spinner keeps no adapter.
     */
    private void initProvinceSpinner() {
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item,
                    provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    /**
     * If the DAO returns null for a province, the previous city adapter stays, so the old cities
     * remain listed.
     */
    private void initCitySpinners(String province) {
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item,
                    cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    /**
     * 拍照获得图片
     */
    private void getPhotoFromCamera() {
        // The name comes from the current time in milliseconds, e.g. "1500000000000.jpg", and is
        // stored in the field so onActivityResult can rebuild the same path.
        imageName = System.currentTimeMillis() + ".jpg";
        String path = null;
        // Only the directory is built here; the camera intent gets the directory and the name
        // separately.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            path = FileUtils.getInternalCacheDir(this) + File.separator;
        }
        // The result comes back to onActivityResult under DataInputModel.CAMERA_CODE.
        IntentHelper.takePhoto(this, path, imageName, DataInputModel.CAMERA_CODE);
    }

}
