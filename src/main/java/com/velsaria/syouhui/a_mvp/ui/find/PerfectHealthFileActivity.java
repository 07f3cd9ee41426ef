/*
 * Collects a name, gender, birthday and address for an authentication form and forwards them, with
 * data taken from the presenter, to PerfectHealthFileSecondActivity. The layout is bound through
 * ButterKnife, and three bottom dialogs are built for editing the name, picking a date, and
 * picking a province and city. A single click listener routes every button by id. setView receives
 * an AuthInfo that prefills the form and marks rejected fields. On next, the presenter's getInfo
 * also supplies the clinical, hospital and image data. The back button either starts MainActivity
 * afresh or just closes, depending on the tag extra.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.PerfectHealthFilePort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.PerfectHealthFilePresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.AuthInfo;
import com.velsaria.syouhui.tool.AliYunOSSTool;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.ui.MainActivity;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息页面
 * 1.点击一次昵称在此修改完成
 */
public class PerfectHealthFileActivity extends BaseActivity implements View.OnClickListener, PerfectHealthFilePort {

    public static final String TAG = "PerfectHealthFileActivity";
    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.navigation_more)
    ImageView navigationMore;
    @Bind(R.id.item_name)
    TextView itemName;
    @Bind(R.id.item_name_layout)
    LinearLayout itemNameLayout;
    @Bind(R.id.item_male)
    RadioButton itemMale;
    @Bind(R.id.item_female)
    RadioButton itemFemale;
    @Bind(R.id.item_gender)
    RadioGroup itemGender;
    @Bind(R.id.item_birthday)
    TextView itemBirthday;
    @Bind(R.id.item_birthday_layout)
    LinearLayout itemBirthdayLayout;
    @Bind(R.id.item_address)
    TextView itemAddress;
    @Bind(R.id.item_address_layout)
    LinearLayout itemAddressLayout;
    @Bind(R.id.item_next)
    Button itemNext;
    @Bind(R.id.error_name)
    TextView errorName;
    @Bind(R.id.error_sex)
    TextView errorSex;
    @Bind(R.id.error_data)
    TextView errorData;
    @Bind(R.id.error_area)
    TextView errorArea;
    private EditText nickName;
    private Button nameCancel, nameConfirm, mDateCancel, mDateConfirm, mAreaCancel, mAreaConfirm;
    private Dialog mNameSelector, mDateSelector, mAreaSelector;
    private DatePicker mDatePicker;
    private TextView mDateTitle;
    private AppCompatSpinner mProvinceSpinner, mCitySpinner;// 省份和城市spinner
    private ArrayAdapter<String> provinceAdapter, cityAdapter;
    private AreaDao mAreaDao;
    /**
     * Follows the radio group, 1 for male and 2 for female; it starts at 1 even while no button is
     * checked.
     */
    private int mGender = 1;
    /**
     * The confirmed birthday in milliseconds; it stays 0 until a date is confirmed.
     */
    private long mBirthday = 0;
    private String mAddress; // 地址
    List<String> mlist = new ArrayList<>();
    private String[] provinces = null;
    private String[] cities = null;
    /**
     * Both start at -1, so the first province selection always counts as a change and loads its
     * cities.
     */
    private int mProvincesPosition = -1, mCityPosition = -1;
    private PerfectHealthFilePresenter presenter;
    /**
     * Names the launching screen; onBackPressed compares it with "CompleteInfoActivity".
     */
    private String tag;
    /**
     * Read from the "id" extra, -1 when that extra is absent, and forwarded to the next step as
     * "sickId".
     */
    private int sickId = -1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_perfect_health_file);
        // Binding must follow setContentView, because the binder looks the ids up in the layout
        // that was just set.
        ButterKnife.bind(this);
    }

    /**
     * initialization and bindEvent both dereference the dialog widgets created here, so this must
     * run before either of them.
     */
    @Override
    protected void findViews() {
        // The dialog layouts are inflated with no parent, so their widgets are fetched from each
        // inflated view rather than from the activity; contentView is reused for all three
        // dialogs.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nickname, null);
        mNameSelector = DialogCreator.createNormalDialog(this, contentView, DialogCreator.Position.BOTTOM);//创建底部弹出对话框
        nickName = (EditText) contentView.findViewById(R.id.edit_name);
        nameCancel = (Button) contentView.findViewById(R.id.name_cancel);
        nameConfirm = (Button) contentView.findViewById(R.id.name_confirm);
        // 初始化日期选择器
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_date_selecor, null);
        mDateTitle = (TextView) contentView.findViewById(R.id.date_title);
        mDatePicker = (DatePicker) contentView.findViewById(R.id.date_picker);
        mDateCancel = (Button) contentView.findViewById(R.id.date_cancel);
        mDateConfirm = (Button) contentView.findViewById(R.id.date_confirm);
        mDateSelector = DialogCreator.createNormalDialog(this, contentView, DialogCreator.Position.BOTTOM);
        // 初始化地址选择器
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_address_selector, null);
        mProvinceSpinner = (AppCompatSpinner) contentView.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) contentView.findViewById(R.id.area_city);
        mAreaCancel = (Button) contentView.findViewById(R.id.address_cancel);
        mAreaConfirm = (Button) contentView.findViewById(R.id.address_confirm);
        mAreaSelector = DialogCreator.createNormalDialog(this, contentView, DialogCreator.Position.BOTTOM);
    }

    @Override
    protected void initialization() {
        // The launching intent must carry extras. Every starter puts the illness id as "id".
        Bundle bundle = getIntent().getExtras();
        // tag is compared in onBackPressed without a null check, so the launching intent must
        // supply it.
        tag = bundle.getString("tag");
        sickId = bundle.getInt("id", -1);
        initAppBarView();
        // Step two uploads the proof photos with these OSS credentials; nothing else fetches them.
        AliYunOSSTool.getOSSInfo(this);
        // Registered under the same key that onBackPressed later removes.
        ActivityTaskManager.getInstance().putActivity("PerfectHealthFileActivity", this);
        // Blocking descendant focus keeps the picker's text fields from taking focus, so dates are
        // changed by scrolling. The max date rules out future birthdays.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mDatePicker.setMaxDate(System.currentTimeMillis());
        mDateTitle.setText("请选择生日日期");
        mAreaDao = new AreaDao(getApplicationContext());
        initProvinceSpinner();
        // Right after its adapter is set, the province spinner's selection is position 0, so the
        // city list starts with the first province's cities; provinces must be non-null here.
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);
    }

    private void initCitySpinners(String province) {
        // Each call builds a new adapter for the given province; when the DAO returns null, the
        // spinner keeps its previous city list.
        cities = mAreaDao.getAreasCity(province);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    private void initProvinceSpinner() {
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    private void initAppBarView() {
        navigationTitle.setText("信息认证");
        // INVISIBLE rather than GONE, so the hidden icon still takes its space in the bar.
        navigationMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        navigationBack.setOnClickListener(this);
        itemNameLayout.setOnClickListener(this);
        itemBirthdayLayout.setOnClickListener(this);
        itemAddressLayout.setOnClickListener(this);
        nameCancel.setOnClickListener(this);
        nameConfirm.setOnClickListener(this);
        mDateCancel.setOnClickListener(this);
        mDateConfirm.setOnClickListener(this);
        mAreaCancel.setOnClickListener(this);
        mAreaConfirm.setOnClickListener(this);
        itemNext.setOnClickListener(this);

        // Checking a button clears the gender error and records the code. setChecked calls from
        // setView also land here once this listener is set.
        itemGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // 按钮选择事件
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.item_male:
                        errorSex.setVisibility(View.GONE);
                        mGender = 1;
                        break;
                    case R.id.item_female:
                        errorSex.setVisibility(View.GONE);
                        mGender = 2;
                        break;
                }
            }
        });
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Comparing with the stored position skips repeat reports for the same province,
                // and the -1 start makes the first report count.
                if (position != mProvincesPosition) {
                    mProvincesPosition = position;
                    String province = provinces[mProvincesPosition];
                    initCitySpinners(province);
                    // The new adapter resets the city selection, so the stored city index is
                    // refreshed from the spinner.
                    mCityPosition = mCitySpinner.getSelectedItemPosition();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The presenter receives this activity both as its context and as the
        // PerfectHealthFilePort it reports to.
        presenter = new PerfectHealthFilePresenter(this, this);
        presenter.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back://返回
                onBackPressed();
                break;
            case R.id.item_next://下一步
                // The checks run in the order name, birthday, address, and only the first empty
                // field is reported; gender is not checked.
                if (TextUtils.isEmpty(itemName.getText().toString().trim())) {
                    showShortToast("姓名不能为空");
                } else if (TextUtils.isEmpty(itemBirthday.getText().toString().trim())) {
                    showShortToast("生日不能为空");
                } else if (TextUtils.isEmpty(itemAddress.getText().toString().trim())) {
                    showShortToast("地址不能为空");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", itemName.getText().toString());
                    bundle.putString("birthday", itemBirthday.getText().toString());
                    bundle.putString("address", itemAddress.getText().toString());
                    // With neither button checked, no "gender" key is added, so the next screen
                    // finds it missing.
                    if (itemMale.isChecked()) {
                        bundle.putString("gender", String.valueOf(1));
                    } else if (itemFemale.isChecked()) {
                        bundle.putString("gender", String.valueOf(2));
                    }
                    bundle.putString("clinical", presenter.getInfo().clinical);
                    bundle.putString("hospital", presenter.getInfo().hospital);
                    // Clearing first keeps repeated presses from appending the images twice. mlist
                    // was created as an ArrayList, so the cast for putStringArrayList holds.
                    mlist.clear();
                    if (presenter.getInfo().images != null) {
                        for (int i = 0; i < presenter.getInfo().images.size(); i++) {
                            mlist.add(presenter.getInfo().images.get(i));
                        }
                    }
                    bundle.putStringArrayList("images", (ArrayList<String>) mlist);
                    // The whole AuthInfo is also passed as a Parcelable, alongside the separate
                    // fields taken from it.
                    bundle.putParcelable("info", presenter.getInfo());
                    bundle.putInt("sickId", sickId);
                    openActivityWithBundle(PerfectHealthFileSecondActivity.class, bundle);
                }
                break;
            case R.id.item_birthday_layout: // 选择日期
                mDateSelector.show();
                break;
            case R.id.item_address_layout: // 选择地址
                mAreaSelector.show();
                break;
            case R.id.item_name_layout://修改昵称
                mNameSelector.show();
                break;
            case R.id.address_cancel: // 取消地址选择
                mAreaSelector.dismiss();
                break;
            case R.id.address_confirm: // 确认地址选择
                // Each confirm handler hides the matching error label that setView may have shown.
                errorArea.setVisibility(View.GONE);
                mAreaSelector.dismiss();
                // The address is the two spinner labels joined by a space; for example, province
                // "A" and city "B" give "A B". Both spinners need a selected item here.
                mAddress = mProvinceSpinner.getSelectedItem().toString() + ' ' + mCitySpinner.getSelectedItem().toString();
                itemAddress.setText(mAddress);
                break;
            case R.id.date_cancel: // 取消日期选择
                mDateSelector.dismiss();
                break;
            case R.id.date_confirm: // 确认日期选择
                errorData.setVisibility(View.GONE);
                mDateSelector.dismiss();
                // DatePicker months are 0-based, hence the +1. The parts are not zero-padded, so
                // month index 0 and day 5 end in "-1-5".
                String time = mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth();
                // The millisecond value is parsed from the same text using TimeUtils' short
                // pattern.
                mBirthday = TimeUtils.toTimeMillis(time, TimeUtils.mShortPattern);
                itemBirthday.setText(time);
                break;
            case R.id.name_cancel: // 取消昵称修改
                mNameSelector.dismiss();
                break;
            case R.id.name_confirm: // 保存昵称
                errorName.setVisibility(View.GONE);
                itemName.setText(nickName.getText().toString().trim());
                // The trimmed text is written back to the edit box, so reopening the dialog shows
                // what was saved.
                nickName.setText(nickName.getText().toString().trim());
                mNameSelector.dismiss();
                break;
        }
    }

    @Override
    public void setView(AuthInfo info) {
        itemName.setText(info.username);
        // Gender codes other than 1 and 2 leave both buttons unchecked.
        if (info.gender == 1) {
            itemMale.setChecked(true);
        } else if (info.gender == 2) {
            itemFemale.setChecked(true);
        }
        itemBirthday.setText(info.birthday);
        itemAddress.setText(info.address);
        // remark lists the field keys to flag: each known key shows its error label, and unknown
        // keys are ignored. This loop runs after setChecked, so a gender error hidden by the group
        // listener is shown again.
        if (info.remark != null) {
            for (int i = 0; i < info.remark.size(); i++) {
                switch (info.remark.get(i)) {
                    case "username":
                        errorName.setVisibility(View.VISIBLE);
                        break;
                    case "gender":
                        errorSex.setVisibility(View.VISIBLE);
                        break;
                    case "birthday":
                        errorData.setVisibility(View.VISIBLE);
                        break;
                    case "address":
                        errorArea.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    @Override
    public void httpFail(String message) {

    }

    @Override
    public void onBackPressed() {
        // When launched from the CompleteInfoActivity flow, back resets two application flags and
        // starts MainActivity in a cleared new task (CLEAR_TASK with NEW_TASK); otherwise it only
        // finishes.
        if (tag.equals("CompleteInfoActivity")) {
            Intent intent = new Intent(this, MainActivity.class);
            MyApplication.getInstance().setClickVideoWork(false);
            MyApplication.getInstance().setIsAuth(3);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // Both paths drop the registration made in initialization, using the same key.
            ActivityTaskManager.getInstance().removeActivity("PerfectHealthFileActivity");
        } else {
            finish();
            ActivityTaskManager.getInstance().removeActivity("PerfectHealthFileActivity");
        }
        super.onBackPressed();
    }
}
