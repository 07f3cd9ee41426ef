/*
 * Edits a patient's pathology record and saves it with one POST: diagnosis, treatment area,
 * hospital, onset date, other and family history, and report photos. Values arrive in the
 * launching intent's extras and are changed through bottom dialogs and text watchers that write
 * into plain String fields. The Save button validates them in checkEmpty before httpEditInfo sends
 * them. Photos go from the gallery or camera through UploadCheckPicTask and then httpUploadPhoto,
 * which registers each uploaded file and appends the returned id to mImageList. The isChange flag
 * decides whether leaving asks for confirmation, and isUpDate decides whether onBackPressed hands
 * the edited values back to the caller.
 */
package com.velsaria.syouhui.activity.personal.patient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.OptionListAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.bean.PatientPhoto;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadCheckPicTask;
import com.velsaria.syouhui.tool.GlideImageLoader;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import de.greenrobot.event.EventBus;

import galleryfinal.CoreConfig;
import galleryfinal.FunctionConfig;
import galleryfinal.GalleryFinal;
import galleryfinal.ImageLoader;
import galleryfinal.ThemeConfig;
import galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One onClick serves every row and dialog button, dispatching on view id. Both option dialogs
 * inflate the same layout, so their buttons share ids and currentOptionType tells them apart.
 */
public class PatientPathologyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for PhotoViewActivity; onActivityResult accepts that result only together with
     * result code 301.
     */
    public static final int REQUEST_CODE = 300;
    /**
     * Set by onBackPressed after a successful save, with the edited fields under the same keys
     * initialization reads them from.
     */
    public static final int RESULT_CODE = 830;
    public static final String TAG = "PatientPathologyActivity";
    /**
     * Values for currentOptionType: PATHOLOGY while the single-choice diagnosis dialog is open,
     * OTHER while the multi-choice history dialog is open, so option_confirm knows which list to
     * read.
     */
    public static final int PATHOLOGY = 9;
    public static final int OTHER = 12;

    /**
     * CAMERA_CODE is matched in onActivityResult. REQUEST_CODE_GALLERY is only passed to
     * GalleryFinal, whose picks arrive through mOnHanlderResultCallback instead.
     */
    private static final int CAMERA_CODE = 1245;
    private static final int REQUEST_CODE_GALLERY = 1001;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mAppBarBtn;
    private LinearLayout mDiagnoseAreaLayout;
    private TextView mDiagnoseView;
    private LinearLayout mHospitalAreaLayout;
    private TextView mHospitalAreaView;
    private LinearLayout mHospitalLayout;
    private EditText mHospitalView;
    private LinearLayout mTimeSickLayout;
    private TextView mTimeSickView;
    private LinearLayout mOtherSickLayout;
    private TextView mOtherSickView;
    private EditText mFamilySickView;
    /**
     * Footer row of the multi-choice list holding a free-text entry; it sits after every option,
     * so its list position equals mMultiList.size().
     */
    private View footView;
    private EditText mFootEdit;

    private Button mBackConfirm;
    private Button mBackCancel;
    private Dialog mBackDialog;
    private TextView mBackText;

    private Button mSingleConfirm;
    private Button mSingleCancel;
    private TextView mSingleTitle;
    private ListView mSingleListView;
    private Dialog mSingleOptionSelector;
    private OptionListAdapter mSingleAdapter;
    private List<OptionItem> mSingleList;

    private Button mMultiConfirm;
    private Button mMultiCancel;
    private TextView mMultiTitle;
    private ListView mMultiListView;
    private Dialog mMultiOptionSelector;
    private OptionListAdapter mMultiAdapter;
    /**
     * Replaced by the static option list each time showOtherDialog runs.
     */
    private ArrayList<OptionItem> mMultiList;

    private Dialog mSickSelector;
    private Button mSickConfirm;
    private Button mSickCancel;
    private DatePicker mSickPicker;

    private Dialog mHospitalSelector;
    private Button mHospitalConfirm;
    private Button mHospitalCancel;
    private LoadMoreListView mHospitalListView;
    /**
     * Filled by page 1 of the hospital search and extended by later pages.
     */
    private List<OptionItem> mHospitalSingleList;
    private OptionListAdapter mHospitalSingleAdapter;
    private TextView mHospitalTitle;

    private Button addressConfirm;
    private Button addressCancel;
    private Dialog mAreaSelector;

    private Dialog mChoosePhoto;
    private TextView mFromGallery;
    private TextView mFromCamera;

    private AppCompatSpinner mProvinceSpinner;
    private AppCompatSpinner mCitySpinner;
    /**
     * Option arrays from AreaDao, indexed by the spinners' positions.
     */
    private String[] provinces = null;
    private String[] cities = null;

    /**
     * Starts at -1 so the province spinner's first selection callback always counts as a change
     * and rebuilds the city list.
     */
    private int provicePosition = -1;
    private int cityPosition = -1;

    /**
     * Titles of the checked other-history options plus any free text, rebuilt on each confirm;
     * showOtherDialog reads it back to restore the checks and the text field.
     */
    private ArrayList<String> mOtherSickList;
    private int currentOptionType = 0;
    /**
     * Latest text of the footer field as kept by its TextWatcher; blank input is stored as an
     * empty string.
     */
    private String mOtherSick;

    /**
     * Working copies of the record. These are what checkEmpty validates, httpEditInfo sends and
     * onBackPressed returns.
     */
    private String diagnose = "";
    private String hospitalAddress = "";
    private String hospital = "";
    private String sickTime = "";
    private String sickOther = "";
    private String sickFamily = "";

    private InnerGridView mReportGirdView;
    private com.velsaria.syouhui.adapter.PatientReportAdapter mImageAdapter;
    private List<PatientPhoto> mImageList;
    private AreaDao mAreaDao;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;

    /**
     * isLoading is true while a hospital page request is in flight. isLoadMore is set once a later
     * page comes back empty. Both block further page requests until the hospital row is tapped
     * again.
     */
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    /**
     * isChange marks unsaved edits; isUpDate marks a completed save.
     */
    private boolean isChange = false;
    private boolean isUpDate = false;
    /**
     * Page sent to the hospital search: reset to 1 when the list is opened and incremented by the
     * load-more listener.
     */
    private int mCurrentPage = 1;
    /**
     * Comma-separated ids of the current photos, rebuilt by checkEmpty just before saving.
     */
    private String photoIds = "";
    /**
     * mTotalAddPhoto is the size of the current upload batch, and mCurrentAddPhoto counts finished
     * uploads, success or failure. When the count reaches the total, the add tile is restored.
     */
    private int mTotalAddPhoto = 0;
    private int mCurrentAddPhoto = 0;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    /**
     * The camera app can run long enough for this activity to be recreated. Keeping imageName lets
     * onActivityResult rebuild the photo path afterwards.
     */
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
        setContentView(R.layout.activity_patient_pathology);
        setSystemTintColor(R.color.theme_color);
    }

    /**
     * Inflates every dialog once up front; later code only shows and dismisses them and swaps
     * adapter data.
     */
    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);
        mDiagnoseAreaLayout = (LinearLayout) findViewById(R.id.layout_diagnose);
        mDiagnoseView = (TextView) findViewById(R.id.item_diagnose);
        mHospitalAreaLayout = (LinearLayout) findViewById(R.id.layout_hospital_area);
        mHospitalAreaView = (TextView) findViewById(R.id.item_hospital_area);
        mHospitalLayout = (LinearLayout) findViewById(R.id.layout_hospital);
        mHospitalView = (EditText) findViewById(R.id.item_hospital);
        mTimeSickLayout = (LinearLayout) findViewById(R.id.layout_sick_time);
        mTimeSickView = (TextView) findViewById(R.id.item_sick_time);
        mOtherSickLayout = (LinearLayout) findViewById(R.id.layout_other_sick);
        mOtherSickView = (TextView) findViewById(R.id.item_other_sick);
        mFamilySickView = (EditText) findViewById(R.id.item_family_sick);
        mReportGirdView = (InnerGridView) findViewById(R.id.report_list);

        LayoutInflater inflater = LayoutInflater.from(this);

        View backView = inflater.inflate(R.layout.dialog_log_out_confirm, null);
        mBackCancel = (Button) backView.findViewById(R.id.cancel);
        mBackConfirm = (Button) backView.findViewById(R.id.confirm);
        mBackText = (TextView) backView.findViewById(R.id.title_text);
        mBackDialog = DialogCreator.createNormalDialog(this, backView, DialogCreator.Position.CENTER);

        View sickDate = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mSickPicker = (DatePicker) sickDate.findViewById(R.id.date_picker);
        mSickCancel = (Button) sickDate.findViewById(R.id.birth_cancel);
        mSickConfirm = (Button) sickDate.findViewById(R.id.birth_confirm);
        mSickSelector = DialogCreator.createNormalDialog(this, sickDate, DialogCreator.Position.BOTTOM);

        View singleView = inflater.inflate(R.layout.dialog_option_selector, null);
        mSingleTitle = (TextView) singleView.findViewById(R.id.option_title);
        mSingleListView = (ListView) singleView.findViewById(R.id.option_list);
        mSingleCancel = (Button) singleView.findViewById(R.id.option_cancel);
        mSingleConfirm = (Button) singleView.findViewById(R.id.option_confirm);
        mSingleOptionSelector = DialogCreator.createNormalDialog(this, singleView, DialogCreator.Position.BOTTOM);
        // The adapter starts with this list object. httpGetDiagnoseList later replaces the field,
        // which is why showPathologyDialog passes the current list to setData before showing.
        mSingleList = new ArrayList<>();
        mSingleAdapter = new OptionListAdapter(this, mSingleList);
        mSingleListView.setAdapter(mSingleAdapter);

        View multiView = inflater.inflate(R.layout.dialog_option_selector, null);
        mMultiTitle = (TextView) multiView.findViewById(R.id.option_title);
        mMultiListView = (ListView) multiView.findViewById(R.id.option_list);
        mMultiCancel = (Button) multiView.findViewById(R.id.option_cancel);
        mMultiConfirm = (Button) multiView.findViewById(R.id.option_confirm);
        mMultiOptionSelector = DialogCreator.createNormalDialog(this, multiView, DialogCreator.Position.BOTTOM);
        mMultiList = new ArrayList<>();
        mMultiAdapter = new OptionListAdapter(this, mMultiList);
        mMultiListView.setAdapter(mMultiAdapter);

        footView = inflater.inflate(R.layout.view_foot_edit_text, null);
        mFootEdit = (EditText) footView.findViewById(R.id.foot_edit);
        mFootEdit.setHint("其它");
        // Only one footer is added, so the free-text row is always the single position past the
        // options.
        if (mMultiListView.getFooterViewsCount() == 0) {
            mMultiListView.addFooterView(footView);
        }

        View hospitalView = inflater.inflate(R.layout.dialog_hospital_list, null);
        mHospitalTitle = (TextView) hospitalView.findViewById(R.id.hospital_address);
        mHospitalListView = (LoadMoreListView) hospitalView.findViewById(R.id.hospital_select);
        mHospitalCancel = (Button) hospitalView.findViewById(R.id.hospital_cancel);
        mHospitalConfirm = (Button) hospitalView.findViewById(R.id.hospital_confirm);
        mHospitalSelector = DialogCreator.createNormalDialog(this, hospitalView, DialogCreator.Position.BOTTOM);
        mHospitalSingleList = new ArrayList<>();
        mHospitalSingleAdapter = new OptionListAdapter(this, mHospitalSingleList);
        mHospitalListView.setAdapter(mHospitalSingleAdapter);

        View areaView = inflater.inflate(R.layout.dialog_area_selector, null);
        mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
        addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
        addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);
        mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mFromGallery = (TextView) dialogView.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView) dialogView.findViewById(R.id.get_from_camera);
        mChoosePhoto = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
    }

    /**
     * Fills the form from the intent extras and puts the add tile at the end of the photo list.
     */
    @Override
    protected void initialization() {
        // Keeps the keyboard hidden on entry even though the hospital and family fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mAppBarTitle.setText("病理信息");
        mAppBarBtn.setText("保存");
        mAppBarBtn.setVisibility(View.VISIBLE);

        mBackText.setText("您修改的内容尚未保存,是否退出？");

        mAreaDao = new AreaDao(getApplicationContext());
        // The province adapter must be set before reading its selected position; the city spinner
        // is then filled for that province.
        initProvinceSpinner();
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);

        mOtherSickList = new ArrayList<>();
        mImageList = new ArrayList<>();

        mImageAdapter = new com.velsaria.syouhui.adapter.PatientReportAdapter(this, mImageList);
        mReportGirdView.setAdapter(mImageAdapter);

        // Without extras the screen toasts and finishes, but the lines below still run with the
        // empty-string defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            showShortToast("数据有误,即将推出");
            finish();
        } else {
            diagnose = bundle.getString("diagnose");
            hospitalAddress = bundle.getString("hospital_address");
            hospital = bundle.getString("hospital");
            sickTime = bundle.getString("sick_time");
            sickOther = bundle.getString("sick_other");
            sickFamily = bundle.getString("sick_family");
            // The caller's photo list replaces the empty list created above, so the adapter is
            // pointed at it through setData below.
            mImageList = bundle.getParcelableArrayList("item_list");
        }
        mDiagnoseView.setText(diagnose);
        mHospitalAreaView.setText(hospitalAddress);
        mHospitalView.setText(hospital);
        mTimeSickView.setText(sickTime);
        mOtherSickView.setText(sickOther);
        mFamilySickView.setText(sickFamily);

        // The add tile is a PatientPhoto with id -1 kept at the end of mImageList, and it is added
        // only while there are fewer than nine entries. For example, eight photos get the tile and
        // make nine entries, while nine photos get none.
        mAddPhotoItem = new PatientPhoto(-1);
        if (mImageList.size() < 9) {
            mImageList.add(mAddPhotoItem);
        }
        mImageAdapter.setData(mImageList);

        EventBus.getDefault().post(this);
        // The onset date cannot be set later than the current time.
        mSickPicker.setMaxDate(System.currentTimeMillis());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarBtn.setOnClickListener(this);
        mBackCancel.setOnClickListener(this);
        mBackConfirm.setOnClickListener(this);
        mDiagnoseAreaLayout.setOnClickListener(this);
        mOtherSickLayout.setOnClickListener(this);
        mSingleCancel.setOnClickListener(this);
        mSingleConfirm.setOnClickListener(this);
        mMultiCancel.setOnClickListener(this);
        mMultiConfirm.setOnClickListener(this);
        mTimeSickLayout.setOnClickListener(this);
        mSickCancel.setOnClickListener(this);
        mSickConfirm.setOnClickListener(this);
        mHospitalAreaLayout.setOnClickListener(this);
        mHospitalLayout.setOnClickListener(this);
        mHospitalCancel.setOnClickListener(this);
        mHospitalConfirm.setOnClickListener(this);
        addressCancel.setOnClickListener(this);
        addressConfirm.setOnClickListener(this);
        mFromGallery.setOnClickListener(this);
        mFromCamera.setOnClickListener(this);

        // After the adapter deletes a photo, the tile is removed and then re-added only if there
        // is room. Removing it first keeps it last and avoids a second copy.
        mImageAdapter.setOnDeleteCallBack(new com.velsaria.syouhui.adapter.PatientReportAdapter.OnDeleteCallBack() {
            @Override
            public void onDeleteBack() {
                if (mImageList.contains(mAddPhotoItem)) {
                    mImageList.remove(mAddPhotoItem);
                }
                if (mImageList.size() < 9) {
                    mImageList.add(mAddPhotoItem);
                }
                isChange = true;
            }
        });

        // Rebuilds the city list only when the province actually changes, so picking the same row
        // again keeps the chosen city.
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != provicePosition) {
                    provicePosition = position;
                    String province = provinces[provicePosition];
                    initCitySpinners(province);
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

        // Keeps exactly the tapped hospital checked; hospital_confirm takes the first checked row.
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

        // Does nothing while a page is loading or after the end was reached. Otherwise it asks for
        // the next page, which httpGetHospitalList appends.
        mHospitalListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (isLoading || isLoadMore) {
                    return;
                }
                mCurrentPage++;
                httpGetHospitalList();
            }
        });

        // A position equal to mMultiList.size() is the footer edit row, and tapping it focuses the
        // text field. Any other row hides the keyboard and toggles that option's check.
        mMultiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, position + "         " + mMultiList.size());
                if (position == mMultiList.size()) {
                    //弹出键盘
                    mFootEdit.requestFocus();
                } else {
                    //取消键盘
                    mFootEdit.clearFocus();
                    hideKeyboard(view);
                    if (mMultiList.get(position).isChecked()) {
                        mMultiList.get(position).setChecked(false);
                    } else {
                        mMultiList.get(position).setChecked(true);
                    }
                    mMultiAdapter.setData(mMultiList);
                }
            }
        });

        // Unchecks every other row so at most one diagnosis is checked, which option_confirm
        // relies on.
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

        mFootEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Storing blank input as an empty string lets option_confirm skip appending it.
                if (!TextUtils.isEmpty(s.toString())) {
                    mOtherSick = s.toString();
                } else {
                    mOtherSick = "";
                }
            }
        });

        // The tile (id -1) opens the photo source dialog. A real photo opens PhotoViewActivity
        // with a copy of the list minus the tile; since the tile is always last, the tapped
        // position still indexes the same photo in that copy.
        mReportGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageList.get(position).getId() == -1) {
                    mChoosePhoto.show();
                } else {
                    Intent intent = new Intent(PatientPathologyActivity.this, PhotoViewActivity.class);
                    Bundle bundle = new Bundle();
                    List<PatientPhoto> list = new ArrayList<>();
                    list.addAll(mImageList);
                    list.remove(mAddPhotoItem);
                    bundle.putParcelableArrayList("PatientPhoto", (ArrayList<? extends Parcelable>) list);
                    bundle.putInt("position", position);
                    bundle.putString("tag", TAG);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        mHospitalView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a hospital before choosing an area is undone: the toast shows and the
                // text is cleared. Clearing calls this method again with length 0, which takes the
                // else branch and sets hospital to empty.
                if (TextUtils.isEmpty(hospitalAddress) && s.length() != 0) {
                    showShortToast("请先选择就医地区");
                    mHospitalView.setText("");
                } else {
                    isChange = true;
                    hospital = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mFamilySickView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the family history marks the form as changed.
                isChange = true;
                sickFamily = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Handles every click registered in bindEvent, including the dialogs' buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            // Confirm in the leave dialog discards the edits and finishes without setting a
            // result.
            case R.id.confirm:
                mBackDialog.dismiss();
                finish();
                break;
            case R.id.layout_diagnose:
                // The diagnosis list is prefetched in doMoreInOnCreate. If that has not filled it
                // yet, it is fetched again and the dialog opens when the response arrives.
                if (mSingleList.size() == 0) {
                    httpGetDiagnoseList(true);
                } else {
                    showPathologyDialog();
                }
                break;
            case R.id.layout_hospital_area:
                mAreaSelector.show();
                break;
            case R.id.layout_hospital:
                // The hospital search is keyed by the chosen area, so each opening restarts at
                // page 1 and clears the end-of-list flag. The dialog itself appears only after a
                // non-empty first page.
                if (TextUtils.isEmpty(hospitalAddress)) {
                    showShortToast("请先选择就医地区");
                } else {
                    mHospitalTitle.setText(hospitalAddress);
                    mCurrentPage = 1;
                    isLoadMore = false;
                    httpGetHospitalList();
                }
                break;
            case R.id.layout_sick_time:
                mSickSelector.show();
                break;
            case R.id.layout_other_sick:
                showOtherDialog();
                break;
            case R.id.cancel:
                mBackDialog.dismiss();
                break;
            case R.id.address_cancel:
                mAreaSelector.dismiss();
                break;
            case R.id.address_confirm:
                isChange = true;
                // Joins province and city with one space; for example, spinners showing X and Y
                // give "X Y", which also becomes the keywords for the hospital search.
                hospitalAddress = String.format("%s %s", mProvinceSpinner.getSelectedItem().toString(),
                        mCitySpinner.getSelectedItem().toString());
                mHospitalAreaView.setText(hospitalAddress);
                mAreaSelector.dismiss();
                break;
            case R.id.birth_cancel:
                mSickSelector.dismiss();
                break;
            case R.id.birth_confirm:
                isChange = true;
                // DatePicker months start at 0, so 1 is added. Month index 0 with day 5 ends in
                // "-1-5", with no zero padding.
                sickTime = mSickPicker.getYear() + "-" + (mSickPicker.getMonth() + 1) + "-"
                        + mSickPicker.getDayOfMonth();
                mTimeSickView.setText(sickTime);
                mSickSelector.dismiss();
                break;
            case R.id.hospital_cancel:
                mHospitalSelector.dismiss();
                break;
            case R.id.hospital_confirm:
                // Takes the first checked hospital; if none is checked, hospital keeps its value.
                // Setting the text below also fires the hospital field's watcher.
                for (int i = 0; i < mHospitalSingleList.size(); i++) {
                    if (mHospitalSingleList.get(i).isChecked()) {
                        hospital = mHospitalSingleList.get(i).getTitle();
                        break;
                    }
                }
                isChange = true;
                mHospitalView.setText(hospital);
                mHospitalSelector.dismiss();
                break;
            // Both option dialogs share this button id, so both are dismissed.
            case R.id.option_cancel:
                mMultiOptionSelector.dismiss();
                mSingleOptionSelector.dismiss();
                break;
            case R.id.option_confirm:
                isChange = true;
                // currentOptionType, set when a dialog opens, decides which list is read.
                if (currentOptionType == PATHOLOGY) {
                    // Keeps the last checked title. The single-select listener leaves at most one
                    // checked, and with none checked diagnose stays unchanged.
                    for (int i = 0; i < mSingleList.size(); i++) {
                        if (mSingleList.get(i).isChecked()) {
                            diagnose = mSingleList.get(i).getTitle();
                        }
                    }
                    mDiagnoseView.setText(diagnose);
                    mSingleOptionSelector.dismiss();
                } else if (currentOptionType == OTHER) {
                    // Checked titles are joined with 、 and mOtherSickList is rebuilt from them,
                    // then the free text is appended to both. For example, checked A and B with
                    // text C gives "A、B、C" and the list [A, B, C].
                    sickOther = getMultiListString(mMultiList, mOtherSickList);
                    if (!TextUtils.isEmpty(mOtherSick)) {
                        mOtherSickList.add(mOtherSick);
                        if (!TextUtils.isEmpty(sickOther)) {
                            sickOther = sickOther + "、" + mOtherSick;
                        } else {
                            sickOther = mOtherSick;
                        }
                    }
                    mOtherSickView.setText(sickOther);
                    mMultiOptionSelector.dismiss();
                }
                break;
            case R.id.get_from_gallery:
                getPhotoFromGallery();
                mChoosePhoto.dismiss();
                break;
            case R.id.get_from_camera:
                getPhotoFromCamera();
                mChoosePhoto.dismiss();
                break;
            case R.id.navigation_txt:
                // Saving is sent only when the required fields are filled; checkEmpty also builds
                // photoIds for the request.
                if (checkEmpty()) {
                    httpEditInfo();
                }
                break;
        }
    }

    /**
     * Prefetches the diagnosis options without opening the dialog.
     */
    @Override
    protected void doMoreInOnCreate() {
        httpGetDiagnoseList(false);
    }

    /**
     * Merges photo edits from PhotoViewActivity and starts the upload of a camera shot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list holds the photos still kept, without the tile.
        if (requestCode == REQUEST_CODE && resultCode == 301) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                List<PatientPhoto> list = bundle.getParcelableArrayList("PatientPhoto");
                if (list == null) {
                    return;
                } else {
                    // Marks a change when any returned id is absent from the current list. isHas
                    // is reset after each found photo so the next one is checked on its own.
                    boolean isHas = false;
                    for (int i = 0; i < list.size(); i++) {
                        for (PatientPhoto item : mImageList) {
                            if (list.get(i).getId() == item.getId()) {
                                isHas = true;
                            }
                        }
                        if (!isHas) {
                            isChange = true;
                            break;
                        } else {
                            isHas = false;
                        }
                    }
                    // Catches deletions the id check misses: with three photos plus the tile,
                    // oldCount is 3, so getting two back sets isChange.
                    int oldCount = mImageList.size() - (mImageList.contains(mAddPhotoItem) ? 1 : 0);
                    if (list.size() != oldCount) {
                        isChange = true;
                    }
                    // The current list is replaced in place, so the adapter and other references
                    // keep the same object, and the tile is appended if there is room.
                    mImageList.clear();
                    mImageList.addAll(list);
                    if (mImageList.size() < 9) {
                        mImageList.add(mAddPhotoItem);
                    }
                    mImageAdapter.setData(mImageList);
                }
            }
        }

        if (requestCode == CAMERA_CODE && resultCode == Activity.RESULT_OK) {
            String path;
            // Rebuilds the path with the same storage choice getPhotoFromCamera used, from the
            // saved imageName.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
            } else {
                path = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
            }
            if (!TextUtils.isEmpty(path)) {
                // The tile is hidden during the upload. A batch size of one means it returns once
                // this single upload succeeds or fails.
                mImageList.remove(mAddPhotoItem);
                mImageAdapter.setData(mImageList);

                mTotalAddPhoto = 1;
                mCurrentAddPhoto = 0;

                //获取了图片,上传图片
                upLoadPhotoQiNiu(path);

            } else {
                showShortToast("拍照图片获取失败");
            }
        }
    }

    /**
     * Leaving with unsaved edits asks for confirmation; confirming in that dialog finishes
     * directly.
     */
    @Override
    public void onBackPressed() {
        if (isChange) {
            mBackDialog.show();
        } else {
            // Only after a successful save are the fields handed back, under the same keys
            // initialization reads. The tile is removed from the photo list before packaging it.
            if (isUpDate) {
                Bundle sickBundle = new Bundle();
                sickBundle.putString("diagnose", diagnose);
                sickBundle.putString("hospital_address", hospitalAddress);
                sickBundle.putString("hospital", hospital);
                sickBundle.putString("sick_time", sickTime);
                sickBundle.putString("sick_other", sickOther);
                sickBundle.putString("sick_family", sickFamily);
                if (mImageList.contains(mAddPhotoItem)) {
                    mImageList.remove(mAddPhotoItem);
                }
                sickBundle.putParcelableArrayList("item_list", (ArrayList<? extends Parcelable>) mImageList);
                Intent sickIntent = new Intent();
                sickIntent.putExtras(sickBundle);
                setResult(RESULT_CODE, sickIntent);
            }
            // Posted on every exit that reaches this branch, saved or not.
            EventBus.getDefault().post(new BaseEvent(TAG, 114));
            super.onBackPressed();
        }
    }

    /**
     * Builds photoIds from the adapter's current photos without the tile. For example, ids 12 and
     * 15 give "12,15", and no photos give an empty string. It then checks diagnosis, area and
     * hospital in that order and toasts only the first empty one.
     */
    private boolean checkEmpty() {
        photoIds = "";
        List<PatientPhoto> list = new ArrayList<>();
        list.addAll(mImageAdapter.getData());
        list.remove(mAddPhotoItem);
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(photoIds)) {
                photoIds = String.valueOf(list.get(i).getId());
            } else {
                photoIds = String.format("%s,%s", photoIds, list.get(i).getId());
            }
        }

        boolean flag = true;

        if (TextUtils.isEmpty(diagnose)) {
            showShortToast("临床诊断不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(hospitalAddress)) {
            showShortToast("就医地区不能为空");
            flag = false;
        } else if (TextUtils.isEmpty(hospital)) {
            showShortToast("就诊医院不能为空");
            flag = false;
        }

        return flag;
    }

    /**
     * Restores the dialog from mOtherSickList: options whose title matches an entry are checked.
     * An entry matching no option is treated as the free text; if several entries match nothing,
     * the last one fills the field.
     */
    private void showOtherDialog() {
        currentOptionType = OTHER;
        mFootEdit.setVisibility(View.VISIBLE);
        mMultiList = StaticData.getOtherSickList();

        mOtherSick = "";
        boolean isHas = false;
        for (int i = 0; i < mOtherSickList.size(); i++) {
            for (int j = 0; j < mMultiList.size(); j++) {
                if (mOtherSickList.get(i).equals(mMultiList.get(j).getTitle())) {
                    mMultiList.get(j).setChecked(true);
                    isHas = true;
                }
            }
            // isHas records whether entry i matched any option and is reset before the next entry.
            if (isHas) {
                isHas = false;
            } else {
                mOtherSick = mOtherSickList.get(i);
            }
        }
        mFootEdit.setText(mOtherSick);
        mFootEdit.clearFocus();
        mMultiTitle.setText("其他病史");
        mMultiAdapter.setData(mMultiList);
        mMultiOptionSelector.show();
    }

    /**
     * Checks the option whose title equals the saved diagnosis and clears the rest, so an
     * unconfirmed choice from an earlier opening does not carry over.
     */
    private void showPathologyDialog() {
        currentOptionType = PATHOLOGY;
        for (int i = 0; i < mSingleList.size(); i++) {
            if (mSingleList.get(i).getTitle().equals(diagnose)) {
                mSingleList.get(i).setChecked(true);
            } else {
                mSingleList.get(i).setChecked(false);
            }
        }
        mSingleTitle.setText("病理诊断");
        mSingleAdapter.setData(mSingleList);
        mSingleOptionSelector.show();
    }

    /**
     * Clears strList and refills it with the checked titles in list order. It returns those titles
     * joined by 、 with no leading separator, or an empty string when nothing is checked.
     */
    private String getMultiListString(ArrayList<OptionItem> list, ArrayList<String> strList) {
        strList.clear();
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                if (TextUtils.isEmpty(result)) {
                    result = result + list.get(i).getTitle();
                } else {
                    result = result + "、" + list.get(i).getTitle();
                }
                strList.add(list.get(i).getTitle());
            }
        }
        return result;
    }

    /**
     * If AreaDao returns null, the spinner is left without an adapter.
     */
    private void initProvinceSpinner() {
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    /**
     * Setting a new adapter resets the city selection to the new province's first entry, which the
     * province listener reads right after.
     */
    private void initCitySpinners(String province) {
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    /**
     * Opens multi-select picking with editing and the camera enabled; the results go to
     * mOnHanlderResultCallback.
     */
    private void getPhotoFromGallery() {
        //配置主题
        ThemeConfig themeConfig = ThemeConfig.DEFAULT;
        //配置功能
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        //配置imageloader
        ImageLoader imageLoader = new GlideImageLoader();
        // Limits the pick so the total stays at nine. The tile is in mImageList when this opens,
        // so three photos plus the tile allow 9 - 4 + 1 = 6 more.
        functionConfigBuilder.setMutiSelectMaxSize(9 - mImageList.size() + 1);//配置多选数量
        functionConfigBuilder.setEnableEdit(true);//开启编辑功能
        functionConfigBuilder.setEnableCamera(true);//开启相机功能

        FunctionConfig functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .build();
        // GalleryFinal is initialised on every call with this configuration before the picker
        // opens.
        GalleryFinal.init(coreConfig);
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
        mChoosePhoto.dismiss();
    }

    /**
     * Hides the tile, sets the batch size to the number picked and starts one upload per photo.
     * Each upload that finishes, successfully or not, advances mCurrentAddPhoto.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                mImageList.remove(mAddPhotoItem);
                mImageAdapter.setData(mImageList);

                mTotalAddPhoto = resultList.size();
                mCurrentAddPhoto = 0;

                //上传图片
                for (int i = 0; i < resultList.size(); i++) {
                    upLoadPhotoQiNiu(resultList.get(i).getPhotoPath());
                }
            } else {
                // With no result nothing is uploaded and the batch size is reset.
                mTotalAddPhoto = 0;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * Uploads the file at the given path with UploadCheckPicTask. On completion, the name on the
     * server is registered through httpUploadPhoto; a cancel counts as a failed photo.
     */
    public void upLoadPhotoQiNiu(String url) {
        UploadCheckPicTask task = new UploadCheckPicTask(this, 100, Uri.parse(url), "status-pic", new UploadCheckPicTask.OnPicUploadedListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onComplete(String key, String nameInServer) {
                //完成上传,通知网络接口
                httpUploadPhoto(nameInServer);
            }

            @Override
            public void onCancel() {
                photoFailed();
            }

        });

        task.upload();
    }

    /**
     * File name of the pending camera shot, set before the camera starts and kept across
     * recreation.
     */
    private String imageName = "";

    /**
     * Names the file after the current time in milliseconds and puts it in the external cache when
     * storage is mounted, otherwise in the internal cache.
     */
    private void getPhotoFromCamera() {
        imageName = System.currentTimeMillis() + ".jpg";
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            path = FileUtils.getInternalCacheDir(this) + File.separator;
        }
        IntentHelper.takePhoto(this, path, imageName, CAMERA_CODE);
    }

    /**
     * The single tile instance created in initialization; every contains and remove call looks for
     * this object.
     */
    private PatientPhoto mAddPhotoItem;

    /** A photo that failed to upload or register still counts; the add tile comes back after the last one. */
    private void photoFailed() {
        dismissProgressDialog();
        mCurrentAddPhoto++;
        // The three checks keep the tile from returning before the batch ends, beyond nine
        // entries, or twice.
        if (mCurrentAddPhoto >= mTotalAddPhoto && mImageList.size() < 9
                && !mImageList.contains(mAddPhotoItem)) {
            mImageList.add(mAddPhotoItem);
        }
        mImageAdapter.setData(mImageList);
        showShortToast(getString(R.string.network_error));
    }

    /**
     * Registers an uploaded file with the server. On success, the returned image_id and the server
     * file name become a new PatientPhoto appended after the existing photos.
     */
    public void httpUploadPhoto(final String imageUrl) {
        String url = "https://203.0.113.1:8693/v9/user/addPatientFileImage";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("image_url", imageUrl);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        dismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            mCurrentAddPhoto++;
                            isChange = true;
                            int id = responseResult.getData().optInt("image_id");
                            mImageList.add(new PatientPhoto(id, imageUrl));
                            // The tile is re-added only after the batch's last completion; for
                            // example, a batch of three adds it on the third, so it stays last.
                            if (mCurrentAddPhoto >= mTotalAddPhoto) {
                                if (mImageList.size() < 9) {
                                    mImageList.add(mAddPhotoItem);
                                }
                            }
                            mImageAdapter.setData(mImageList);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                photoFailed();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Fetches the diagnosis options into mSingleList. isShow opens the dialog once they arrive,
     * which the diagnosis row uses when the prefetch had not filled the list.
     */
    public void httpGetDiagnoseList(final boolean isShow) {
        String url = "https://203.0.113.1:8693/v9/user/illnessSelect";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        dismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            // Replaces the list object; the adapter receives it in
                            // showPathologyDialog.
                            mSingleList = OptionItem.getDiagnoseList(data.optJSONArray("list"));
                            if (isShow) {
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
     * Searches hospitals by the chosen area string, one page per call, and refuses to start while
     * another page is loading or after the end was reached.
     */
    public void httpGetHospitalList() {
        if (isLoading || isLoadMore) {
            return;
        }
        isLoading = true;
        String url = "https://203.0.113.1:8693/v9/application/findHospital";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("page", String.valueOf(mCurrentPage));
        params.put("keywords", hospitalAddress);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            List<OptionItem> list = OptionItem.getList(responseResult.getData().optJSONArray("list"));
                            // Page 1 replaces the list and opens the dialog only when it has
                            // results. Later pages are appended, and an empty later page sets
                            // isLoadMore, which blocks further loads until the row is tapped
                            // again.
                            if (mCurrentPage == 1) {
                                if (list.size() == 0) {
                                    showShortToast("该地区暂无相关医院");
                                } else {
                                    mHospitalSingleList = list;
                                    mHospitalSelector.show();
                                }
                            } else {
                                mHospitalSingleList.addAll(list);
                                if (list.size() == 0) {
                                    isLoadMore = true;
                                    showShortToast("已经到底部了");
                                }
                            }
                            mHospitalSingleAdapter.setData(mHospitalSingleList);
                        } else {
                            showShortToast("获取数据失败,请稍候在试试或者手动输入医院...");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing isLoading allows another page request.
                isLoading = false;
                showShortToast("请检测网络设置状态...请稍后在试试...");
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Sends all working fields plus photoIds, so checkEmpty must run first. On success it clears
     * isChange and sets isUpDate before calling onBackPressed, so the screen closes without the
     * confirm dialog and returns the values. On a failed response, the server's error text is
     * shown and the screen stays open.
     */
    public void httpEditInfo() {
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.1:8693/v9/user/editBasePatientFile";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("clinical", diagnose);
        params.put("hospital_address", hospitalAddress);
        params.put("hospital", hospital);
        params.put("ill_date", sickTime);
        params.put("other_history", sickOther);
        params.put("family_history", sickFamily);
        params.put("image_ids", photoIds);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        fastDismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            isChange = false;
                            isUpDate = true;
                            showShortToast("保存成功");
                            UmengEventStatistics.eventStatistics(PatientPathologyActivity.this, UmengEvent.EVENT_EDIT_HEALTH_FILE);
                            onBackPressed();
                        } else {
                            showShortToast(responseResult.getErrorData());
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

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
