/*
 * Runs an Android screen for creating, editing or deleting one treatment-history record (an
 * UndergoItem) and sends each change to the server with Volley POST requests. The caller passes an
 * action code, the record and its list position as intent extras. Pickers for date, three-level
 * region, hospital and treatment item, plus two text watchers, write straight into the shared
 * undergoItem and set isCheck. Saving first passes CheckEmpty and then calls the create or update
 * request. When a request succeeds, onBackPressed returns the record, position and action code to
 * the caller under RESULT_CODE.
 */
package com.velsaria.syouhui.activity.personal.patient;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.velsaria.syouhui.bean.UndergoItem;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * UndergoEditActivity.java
 * On health records edit page
 * 就诊经历编辑页
 */
public class UndergoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action codes read from the "action_id" extra. NEW_CLASS creates a record and EDIT_CLASS
     * fills the form from the passed record. DELETE_CLASS is set here only after a delete
     * succeeds, so the caller receives it in the result.
     */
    public static final int NEW_CLASS = 10;
    public static final int EDIT_CLASS = 12;
    public static final int DELETE_CLASS = 14;
    /**
     * Result code passed to setResult in onBackPressed, and only after a server call has
     * succeeded.
     */
    public static final int RESULT_CODE = 901;
    public static final String TAG = "UndergoEditActivity";

    /**
     * Picks the screen title, whether the delete button shows, and whether saving creates or
     * updates. It is sent back unchanged in the result, except after a delete.
     */
    private int actionType;// 10:新建;12:编辑;14:删除
    /**
     * Index of the record in the caller's list. It is only read from the extras and returned in
     * the result so the caller can find the entry to change.
     */
    private int position;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mAppBarBtn;
    private TextView mDeleteItemBtn;
    private LinearLayout mCureTimeLayout;
    private TextView mCureTimeView;
    private LinearLayout mAddressLayout;
    private TextView mAddressView;
    private LinearLayout mHospitalLayout;
    private EditText mHospitalView;
    private LinearLayout mMatterLayout;
    private TextView mMatterView;
    private EditText mContentView;
    private TextView mContentCountView;

    /**
     * The record being edited. Every picker confirm and text watcher writes into it, CheckEmpty
     * validates it, the requests read their parameters from it, and it is returned to the caller.
     */
    private UndergoItem undergoItem;

    /**
     * One confirm dialog serves two cases: leaving with unsaved changes and confirming a delete.
     * mBackText holds the question and isDelete picks the action.
     */
    private Dialog mBackDialog;
    private Dialog mCureSelector;
    private Dialog mAreaSelector;
    private Dialog mHospitalSelector;
    private Dialog mSingleOptionSelector;

    private Button mBackCancel;
    private Button mBackConfirm;
    private TextView mBackText;
    private Button mCureCancel;
    private Button mCureConfirm;
    private DatePicker mCurePicker;
    private Button mHospitalCancel;
    private Button mHospitalConfirm;
    private TextView mHospitalTitle;
    private LoadMoreListView mHospitalListView;
    private OptionListAdapter mHospitalSingleAdapter;

    private AreaDao mAreaDao;

    private TextView mSingleTitle;
    private ListView mSingleListView;
    private Button mSingleCancel;
    private Button mSingleConfirm;
    /**
     * Options for the treatment-item picker. httpMatterList replaces this reference, so the new
     * list reaches mSingleAdapter only through setData in showMatterDialog.
     */
    private List<OptionItem> mSingleList;
    private OptionListAdapter mSingleAdapter;
    /**
     * Options for the hospital picker. A first-page response replaces the list and later pages are
     * appended to it.
     */
    private List<OptionItem> mHospitalSingleList;

    // 省市区选择器
    private AppCompatSpinner mProvinceSpinner, mCitySpinner, mAraeSpinner;
    private String[] provinces = null;
    private String[] cities = null;
    private String[] areas = null;
    /**
     * These start at -1 so the first selection callback, at index 0 or anything else, differs from
     * the stored value and rebuilds the dependent spinners.
     */
    private int provicePosition = -1, cityPosition = -1, areaPosition = -1;
    private ArrayAdapter<String> provinceAdapter, cityAdapter, areaAdapter;
    private Button addressCancel, addressConfirm;

    // the confirm dialog is asking to delete the item
    private boolean isDelete = false;
    // there are unsaved changes
    private boolean isCheck = false;

    /**
     * Set after a create, update or delete succeeds. Once it is true, onBackPressed attaches the
     * result intent.
     */
    private boolean isUpdate = false;

    /**
     * Paging state for the hospital search. isLoading blocks overlapping requests, isLoadMore
     * becomes true once a later page comes back empty, and mCurrentPage is 1-based.
     */
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    private int mCurrentPage = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_undergo_edit);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);
        mCureTimeLayout = (LinearLayout) findViewById(R.id.layout_cure_time);
        mCureTimeView = (TextView) findViewById(R.id.item_cure_time);
        mAddressLayout = (LinearLayout) findViewById(R.id.layout_address);
        mAddressView = (TextView) findViewById(R.id.item_address);
        mHospitalLayout = (LinearLayout) findViewById(R.id.layout_hospital);
        mHospitalView = (EditText) findViewById(R.id.item_hospital);
        mMatterLayout = (LinearLayout) findViewById(R.id.layout_cure);
        mMatterView = (TextView) findViewById(R.id.item_matter);
        mContentView = (EditText) findViewById(R.id.item_content);
        mContentCountView = (TextView) findViewById(R.id.item_content_count);
        mDeleteItemBtn = (TextView) findViewById(R.id.item_delete);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The back-confirmation dialog reuses the layout's cancel, confirm and title views, and
        // onClick tells them apart by their ids.
        View backView = inflater.inflate(R.layout.dialog_log_out_confirm, null);
        mBackCancel = (Button) backView.findViewById(R.id.cancel);
        mBackConfirm = (Button) backView.findViewById(R.id.confirm);
        mBackText = (TextView) backView.findViewById(R.id.title_text);
        mBackDialog = DialogCreator.createNormalDialog(UndergoEditActivity.this, backView, DialogCreator.Position.CENTER);

        View cureDate = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mCurePicker = (DatePicker) cureDate.findViewById(R.id.date_picker);
        mCureCancel = (Button) cureDate.findViewById(R.id.birth_cancel);
        mCureConfirm = (Button) cureDate.findViewById(R.id.birth_confirm);
        mCureSelector = DialogCreator.createNormalDialog(UndergoEditActivity.this, cureDate, DialogCreator.Position.BOTTOM);

        View areaView = inflater.inflate(R.layout.dialog_area_three_selector, null);
        mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
        mAraeSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_region);
        addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
        addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);
        mAreaSelector = DialogCreator.createNormalDialog(UndergoEditActivity.this, areaView, DialogCreator.Position.BOTTOM);

        View hospitalView = inflater.inflate(R.layout.dialog_hospital_list, null);
        mHospitalTitle = (TextView) hospitalView.findViewById(R.id.hospital_address);
        mHospitalListView = (LoadMoreListView) hospitalView.findViewById(R.id.hospital_select);
        mHospitalCancel = (Button) hospitalView.findViewById(R.id.hospital_cancel);
        mHospitalConfirm = (Button) hospitalView.findViewById(R.id.hospital_confirm);
        mHospitalSelector = DialogCreator.createNormalDialog(UndergoEditActivity.this, hospitalView, DialogCreator.Position.BOTTOM);
        // The adapter starts with this empty list. Every response calls setData, so the adapter
        // follows the list even after the field is replaced.
        mHospitalSingleList = new ArrayList<>();
        mHospitalSingleAdapter = new OptionListAdapter(UndergoEditActivity.this, mHospitalSingleList);
        mHospitalListView.setAdapter(mHospitalSingleAdapter);


        View singleView = inflater.inflate(R.layout.dialog_option_selector, null);
        mSingleTitle = (TextView) singleView.findViewById(R.id.option_title);
        mSingleListView = (ListView) singleView.findViewById(R.id.option_list);
        mSingleCancel = (Button) singleView.findViewById(R.id.option_cancel);
        mSingleConfirm = (Button) singleView.findViewById(R.id.option_confirm);
        mSingleOptionSelector = DialogCreator.createNormalDialog(UndergoEditActivity.this, singleView, DialogCreator.Position.BOTTOM);
        mSingleList = new ArrayList<>();
        mSingleAdapter = new OptionListAdapter(UndergoEditActivity.this, mSingleList);
        mSingleListView.setAdapter(mSingleAdapter);
    }

    @Override
    protected void initialization() {
        // Keeps the soft keyboard hidden when the screen opens, even though an EditText is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        // Without extras the screen shows a toast and asks to finish. finish() does not stop this
        // method, so the code below still runs with actionType at its default of 0.
        if (bundle == null) {
            showShortToast("数据有误,即将退出");
            finish();
        } else {
            actionType = bundle.getInt("action_id");
            undergoItem = bundle.getParcelable("item");
            position = bundle.getInt("position");
        }
        // Only a new record gets an empty UndergoItem when none was passed. Any other action uses
        // the passed record as it is.
        if (actionType == NEW_CLASS) {
            mAppBarTitle.setText("添加就诊经历");
            mDeleteItemBtn.setVisibility(View.GONE);
            if (undergoItem == null) {
                undergoItem = new UndergoItem();
            }
        } else {
            mAppBarTitle.setText("编辑就诊经历");
            mDeleteItemBtn.setVisibility(View.VISIBLE);
        }
        mAppBarBtn.setText("保存");
        mAppBarBtn.setVisibility(View.VISIBLE);

        mAreaDao = new AreaDao(getApplicationContext());
        // Fills the region spinners in order: provinces, then the cities of the selected province,
        // then the areas of the selected city. Each step indexes the array loaded by the step
        // before it.
        initProvinceSpinner();
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);
        String city = cities[mCitySpinner.getSelectedItemPosition()];
        initArarSpinners(city);

        // Only edit mode copies the record into the views, because a new record starts empty.
        if (actionType == EDIT_CLASS) {
            initView();
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(UndergoEditActivity.this);
        mAppBarBtn.setOnClickListener(UndergoEditActivity.this);
        mBackCancel.setOnClickListener(UndergoEditActivity.this);
        mBackConfirm.setOnClickListener(UndergoEditActivity.this);
        mCureTimeLayout.setOnClickListener(UndergoEditActivity.this);
        mCureCancel.setOnClickListener(UndergoEditActivity.this);
        mCureConfirm.setOnClickListener(UndergoEditActivity.this);
        mAddressLayout.setOnClickListener(UndergoEditActivity.this);
        addressCancel.setOnClickListener(UndergoEditActivity.this);
        addressConfirm.setOnClickListener(UndergoEditActivity.this);
        mHospitalLayout.setOnClickListener(UndergoEditActivity.this);
        mMatterLayout.setOnClickListener(UndergoEditActivity.this);
        mHospitalCancel.setOnClickListener(UndergoEditActivity.this);
        mHospitalConfirm.setOnClickListener(UndergoEditActivity.this);
        mDeleteItemBtn.setOnClickListener(UndergoEditActivity.this);

        mSingleCancel.setOnClickListener(UndergoEditActivity.this);
        mSingleConfirm.setOnClickListener(UndergoEditActivity.this);
        // A province change rebuilds the city spinner, records its selected index, and then
        // rebuilds the area spinner from that city. Comparing with provicePosition skips the work
        // when the same province is reported again.
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != provicePosition) {
                    provicePosition = position;
                    String province = provinces[provicePosition];
                    initCitySpinners(province);
                    cityPosition = mCitySpinner.getSelectedItemPosition();
                    initArarSpinners(cities[cityPosition]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A city change rebuilds only the area spinner and records the area index it lands on. The
        // stored cityPosition prevents rebuilding again for the same index.
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cityPosition != position) {
                    cityPosition = position;
                    String city = cities[cityPosition];
                    initArarSpinners(city);
                    areaPosition = mAraeSpinner.getSelectedItemPosition();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mAraeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The area spinner is the last level, so it only records its index. The confirm
                // button reads the selected items directly.
                areaPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Single choice: the clicked row is checked and every other row unchecked. setData then
        // redraws the list so only one check mark shows.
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
        // Load-more asks for the next page only when no request is in flight and the last page has
        // not been reached. httpGetUndergoList rolls the page number back if that request fails.
        mHospitalListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading && !isLoadMore) {
                    mCurrentPage += 1;
                    httpGetUndergoList();
                }
            }
        });
        mHospitalView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A hospital may be typed only after a region is chosen. Clearing the field calls
                // this watcher again with length 0, which takes the else branch, stores an empty
                // hospital and sets isCheck.
                if (TextUtils.isEmpty(undergoItem.getAddress()) && s.length() != 0) {
                    showShortToast("请先选择就医地区");
                    mHospitalView.setText("");
                } else {
                    isCheck = true;
                    undergoItem.setHospital(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit marks the form changed, copies the text into the record and updates
                // the counter. For example, 12 characters show as "12/1500".
                isCheck = true;
                undergoItem.setResultContent(s.toString());
                mContentCountView.setText(String.format("%s/1500", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void doMoreInOnCreate() {
        // Fetches the treatment-item list in the background with isShow false, so the picker opens
        // instantly later and a network error shows no toast.
        httpMatterList(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.navigation_txt:
                // CheckEmpty returns true only when every field is filled. A new record is then
                // created and any other action updates the existing one.
                if (CheckEmpty()) {
                    if (actionType == NEW_CLASS) {
                        httpCreateItem();
                    } else {
                        httpUpdateItem();
                    }
                }
                break;
            case R.id.layout_cure_time:
                mCureSelector.show();
                break;
            case R.id.cancel:
                mBackDialog.dismiss();
                break;
            // With isDelete set, confirming sends the delete request. Otherwise it leaves without
            // saving and no result is set.
            case R.id.confirm:
                mBackDialog.dismiss();
                if (isDelete) {
                    httpDeleteItem();
                } else {
                    mBackDialog.dismiss();
                    finish();
                }
                break;
            case R.id.layout_address:
                mAreaSelector.show();
                break;
            case R.id.address_cancel:
                mAreaSelector.dismiss();
                break;
            case R.id.address_confirm:
                // The three selected names are joined with single spaces. The same string is the
                // region shown here and, trimmed, the search keywords for the hospital list.
                String address = String.format("%s %s %s", mProvinceSpinner.getSelectedItem().toString(),
                        mCitySpinner.getSelectedItem().toString(), mAraeSpinner.getSelectedItem().toString());
                isCheck = true;
                undergoItem.setAddress(address);
                mAddressView.setText(address);
                mAreaSelector.dismiss();
                break;
            case R.id.birth_cancel:
                mCureSelector.dismiss();
                break;
            case R.id.birth_confirm:
                // DatePicker months start at 0, so 1 is added. Month and day are not zero-padded,
                // so month index 0 and day 7 give "<year>-1-7".
                String dateString = mCurePicker.getYear() + "-" + (mCurePicker.getMonth() + 1) + "-" + mCurePicker.getDayOfMonth();
                isCheck = true;
                undergoItem.setCureTime(dateString);
                mCureTimeView.setText(dateString);
                mCureSelector.dismiss();
                break;
            case R.id.layout_hospital:
                // The hospital picker needs a region first. Paging resets to page 1 and the
                // end-of-list flag clears before the request. The dialog itself opens only when
                // the first page returns hospitals.
                if (TextUtils.isEmpty(undergoItem.getAddress())) {
                    showShortToast("请先选择就医地区");
                } else {
                    mHospitalTitle.setText(undergoItem.getAddress());
                    mCurrentPage = 1;
                    isLoadMore = false;
                    httpGetUndergoList();
                }
                break;
            case R.id.hospital_cancel:
                mHospitalSelector.dismiss();
                break;
            case R.id.hospital_confirm:
                // If no row is checked, the hospital becomes an empty string, which CheckEmpty
                // then rejects on save. The setText below also runs the hospital watcher with the
                // same text.
                String hospital = "";
                for (int i = 0; i < mHospitalSingleList.size(); i++) {
                    if (mHospitalSingleList.get(i).isChecked()) {
                        hospital = mHospitalSingleList.get(i).getTitle();
                        break;
                    }
                }
                isCheck = true;
                undergoItem.setHospital(hospital);
                mHospitalView.setText(hospital);
                mHospitalSelector.dismiss();
                break;
            case R.id.layout_cure:
                // fetch the items first when none are loaded yet
                if (mSingleList.size() != 0) {
                    // A list fetched earlier, by the prefetch or an earlier tap, is reused.
                    // Otherwise the list is fetched with isShow true so the dialog opens when it
                    // arrives.
                    showMatterDialog();
                } else {
                    httpMatterList(true);
                }
                break;
            case R.id.option_cancel:
                mSingleOptionSelector.dismiss();
                break;
            case R.id.option_confirm:
                // The form is marked changed even if the same item is confirmed again. The title
                // of the checked row is stored, or an empty string if none is checked.
                isCheck = true;
                String matter = "";
                for (int i = 0; i < mSingleList.size(); i++) {
                    if (mSingleList.get(i).isChecked()) {
                        matter = mSingleList.get(i).getTitle();
                    }
                }
                undergoItem.setMatter(matter);
                mMatterView.setText(matter);
                mSingleOptionSelector.dismiss();
                break;
            case R.id.item_delete:
                // The flag makes the shared dialog's confirm send the delete request.
                // onBackPressed clears it before reusing the dialog for leaving.
                isDelete = true;
                mBackText.setText("您确定删除此内容？");
                mBackDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, leaving asks first. isDelete is cleared so confirming only
        // finishes, and the question depends on whether the record is new.
        if (isCheck) {
            isDelete = false;
            if (actionType == NEW_CLASS) {
                mBackText.setText("您此次操作尚未保存,是否退出？");
            } else {
                mBackText.setText("您修改的内容尚未保存,是否退出？");
            }
            mBackDialog.show();
        } else {
            // The result uses the same keys as the incoming extras ("position", "action_id",
            // "item"), so the caller can read it back the same way. It is attached only when a
            // server call succeeded.
            if (isUpdate) {
                Bundle undergo = new Bundle();
                undergo.putInt("position", position);
                undergo.putInt("action_id", actionType);
                undergo.putParcelable("item", undergoItem);
                Intent intent = new Intent();
                intent.putExtras(undergo);
                setResult(RESULT_CODE, intent);
            }
            // This point is reached only when isCheck is false, which the request callbacks make
            // sure of before they call this method.
            super.onBackPressed();
        }
    }

    private void initView() {
        // Fills every view from the record. The counter line expects resultContent to be non-null
        // in edit mode.
        if (undergoItem != null) {
            mCureTimeView.setText(undergoItem.getCureTime());
            mAddressView.setText(undergoItem.getAddress());
            mHospitalView.setText(undergoItem.getHospital());
            mMatterView.setText(undergoItem.getMatter());
            mContentView.setText(undergoItem.getResultContent());
            mContentCountView.setText(String.format("%s/1500", undergoItem.getResultContent().length()));
        }
    }

    /**
     * Checks fields in form order and toasts only the first missing one. For example, with no date
     * and no address only the date message appears. Returns true only when all five fields are
     * non-empty.
     */
    private boolean CheckEmpty() {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(undergoItem.getCureTime())) {
            showShortToast("请选择治疗日期");
        } else if (TextUtils.isEmpty(undergoItem.getAddress())) {
            showShortToast("请选择就医地区");
        } else if (TextUtils.isEmpty(undergoItem.getHospital())) {
            showShortToast("请选择就诊医院");
        } else if (TextUtils.isEmpty(undergoItem.getMatter())) {
            showShortToast("请填写事项");
        } else if (TextUtils.isEmpty(undergoItem.getResultContent())) {
            showShortToast("请填写治疗结果与医生诊断");
        } else {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * init area_province_spinner
     */
    private void initProvinceSpinner() {
        // If the DAO returns null, the spinner keeps no adapter, and initialization then indexes
        // this array directly.
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<>(UndergoEditActivity.this,
                    android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    /**
     * init area_city_spinner
     *
     * @param province province
     */
    private void initCitySpinners(String province) {
        // Each call builds a new adapter for the given province's cities. The spinner then picks a
        // selection in the new list, which fires the city listener.
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<>(UndergoEditActivity.this,
                    android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    /**
     * init area_arar_spinner
     *
     * @param city city
     */
    private void initArarSpinners(String city) {
        // Replaces the area adapter with the towns of the given city, or leaves the old one in
        // place when the DAO returns null.
        areas = mAreaDao.getAreasTown(city);
        if (areas != null) {
            areaAdapter = new ArrayAdapter<>(UndergoEditActivity.this,
                    android.R.layout.simple_spinner_item, areas);
            areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mAraeSpinner.setAdapter(areaAdapter);
        }
    }

    /**
     * 展示就诊事项
     */
    private void showMatterDialog() {
        // Before showing the list, only the row whose title equals the stored item is checked. If
        // no item is stored yet, check marks from earlier choices stay as they were.
        if (!TextUtils.isEmpty(undergoItem.getMatter())) {
            for (int i = 0; i < mSingleList.size(); i++) {
                if (mSingleList.get(i).getTitle().equals(undergoItem.getMatter())) {
                    mSingleList.get(i).setChecked(true);
                } else {
                    mSingleList.get(i).setChecked(false);
                }
            }
        }
        mSingleTitle.setText("治疗事项");
        mSingleAdapter.setData(mSingleList);
        mSingleOptionSelector.show();
    }


    /**
     * 加载该地区的医院
     */
    public void httpGetUndergoList() {
        // The same guard as load-more, so a tap on the hospital row during a request, or after the
        // end was reached, sends nothing.
        if (!isLoading && !isLoadMore) {
            isLoading = true;
            String url = "https://203.0.113.10:8693/v9/application/findHospital";
            HashMap<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("page", String.valueOf(mCurrentPage));
            // The search keywords are the region string made on address confirm, such as "A B C",
            // with outer spaces trimmed.
            params.put("keywords", undergoItem.getAddress().trim());
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    isLoading = false;
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        // An empty page 1 only shows a toast and keeps the old list and a closed
                        // dialog. A non-empty page 1 replaces the list and opens the dialog. A
                        // later page is appended, and an empty later page marks the end.
                        List<OptionItem> list = OptionItem.getList(responseResult.getData().optJSONArray("list"));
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
                        // Undoes the increment from load-more so the next scroll asks for the same
                        // page again. For example, a failed page 3 goes back to 2 and the next
                        // load-more requests 3 again. Page 1 is never reduced.
                        if (mCurrentPage > 1) {
                            mCurrentPage -= 1;
                        }
                        showShortToast("获取数据失败,请稍候在试试或者手动输入医院...");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isLoading = false;
                    if (mCurrentPage > 1) {
                        mCurrentPage -= 1;
                    }
                    showShortToast("请检测网络设置状态...请稍后在试试...");
                }
            });
            VolleyController.getInstance(UndergoEditActivity.this).addToQueue(request);
        }
    }

    /**
     * Http Create
     */
    public void httpCreateItem() {
        // The request carries the session values from the application object and the five record
        // fields. The progress dialog is dismissed in both callbacks.
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/user/createTreatmentExperience";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("treatment_date", undergoItem.getCureTime());
        params.put("address", undergoItem.getAddress());
        params.put("hospital", undergoItem.getHospital());
        params.put("treatment_item", undergoItem.getMatter());
        params.put("treatment_result", undergoItem.getResultContent());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // isCheck is cleared before onBackPressed so leaving does not ask about
                    // unsaved changes. isUpdate makes it return the record, which now carries the
                    // server id read from the "treatmen_id" key.
                    isCheck = false;
                    isUpdate = true;
                    int id = responseResult.getData().optInt("treatmen_id");
                    undergoItem.setId(id);
                    showShortToast("创建成功");
                    // Records an analytics event for the health-record edit before the screen
                    // closes.
                    UmengEventStatistics.eventStatistics(UndergoEditActivity.this, UmengEvent.EVENT_EDIT_HEALTH_FILE);
                    onBackPressed();
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortToast("请检测网络设置状态...请稍后在试试...");
            }
        });
        VolleyController.getInstance(UndergoEditActivity.this).addToQueue(request);
    }

    /**
     * http update
     */
    public void httpUpdateItem() {
        // The same as create but sends treatment_id, so it depends on the record's id passed by
        // the caller.
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/user/editTreatmentExperience";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("treatment_id", String.valueOf(undergoItem.getId()));
        params.put("treatment_date", undergoItem.getCureTime());
        params.put("address", undergoItem.getAddress());
        params.put("hospital", undergoItem.getHospital());
        params.put("treatment_item", undergoItem.getMatter());
        params.put("treatment_result", undergoItem.getResultContent());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // Clearing isCheck and setting isUpdate before onBackPressed lets the updated
                    // record go back without a prompt.
                    isCheck = false;
                    isUpdate = true;
                    showShortToast("修改成功");
                    onBackPressed();
                    UmengEventStatistics.eventStatistics(UndergoEditActivity.this, UmengEvent.EVENT_EDIT_HEALTH_FILE);
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortToast("请检测网络设置状态...请稍后在试试...");
            }
        });
        VolleyController.getInstance(UndergoEditActivity.this).addToQueue(request);
    }

    /**
     * http delete item
     */
    public void httpDeleteItem() {
        // Only the identity parameters and the record id are sent. The field values do not matter
        // for a delete.
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/user/deleteTreatmentExperience";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("treatment_id", String.valueOf(undergoItem.getId()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    isCheck = false;
                    isUpdate = true;
                    // Switching the action code before onBackPressed tells the caller, through the
                    // result's "action_id", to remove the entry at position.
                    actionType = DELETE_CLASS;
                    showShortToast("删除成功");
                    onBackPressed();
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortToast("请检测网络设置状态...请稍后在试试...");
            }
        });
        VolleyController.getInstance(UndergoEditActivity.this).addToQueue(request);
    }

    /**
     * 治疗事项列表
     */
    public void httpMatterList(final boolean isShow) {
        String url = "https://203.0.113.10:8693/v9/user/treatmentItem";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // Replaces the options reference, which reaches the adapter later through
                    // showMatterDialog. An empty list with isShow true opens nothing and shows no
                    // message.
                    mSingleList = OptionItem.getList(data.optJSONArray("list"));
                    if (isShow && mSingleList.size() != 0) {
                        showMatterDialog();
                    }
                } else {
                    showShortToast("获取治疗事项失败!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShow) {
                    showShortToast("请检测网络设置状态...请稍后在试试...");
                }
            }
        });
        VolleyController.getInstance(UndergoEditActivity.this).addToQueue(request);
    }
}
