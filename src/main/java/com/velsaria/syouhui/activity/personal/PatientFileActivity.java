/*
 * Lets the user view and edit a patient record: name, sex, birthday, area, height, weight, onset
 * and renal biopsy dates, diagnoses, serum creatinine and history. On start it posts a request to
 * load the record, writes each field into four shared row lists, and only then builds the four
 * list adapters. Row taps open bottom dialogs or child activities, and each confirm writes its
 * value back into the same row map or text view and refreshes the list. The save button checks the
 * required rows, strips display units and separators, and posts the values back. The bottom
 * dialogs are built in findViews, so that must run before initialization and the event binding.
 */
package com.velsaria.syouhui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.PatienFileAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.qiniu.android.utils.StringUtils;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientFileActivity extends BaseActivity implements View.OnClickListener{
    private InnerListView mNameList;
    private InnerListView mBaseMessageList;
    private InnerListView mSickMessageList;
    private InnerListView mEachSickMessageList;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private PatienFileAdapter mAdapter;

    private PatienFileAdapter mBaseMessageAdapter;
    private PatienFileAdapter mSickMessageAdapter;
    private RelativeLayout rlPathologicalDiagnosis;
    private RelativeLayout rlClinicalDiagnosis;
    private RelativeLayout rlSesrumCreatinine;
    private TextView tvPathologicalDiagnosisValue;
    private TextView tvClinicalDiagnosisValue;
    private TextView tvSesrumCreatininecValue;
    private Dialog mAreaSelector;
    private Dialog mPrevalenceDateSelector;
    private Dialog mBirthdaySelector;
    private Dialog mSexSelector;
    private Dialog mRuleWeightSelector;
    private Dialog mNameSelector;
    private Dialog mRuleHeightSelector;
    private Dialog mFamilyHistorySelector;
    private Dialog mRenalBiopsyDateSelector;
    private Dialog mSerumCreatinineSelector;

    private Button HeightConfirm;
    private Button HeightCancel;

    private Button nameConfirm;
    private Button nameCancel;
    private Button weightCancel;
    private Button weightConfirm;
    private Button prevalenceDateCancel;
    private Button prevalenceDateConfirm;
    private Button birthCancel;
    private Button birthConfirm;
    private Button renarlBiopsyDateCancel;
    private Button renarlBiopsyDateConfirm;
    private Button FamilyHistoryCancel;
    private Button FamilyHistoryConfirm;
    private Button SerumCreatinineConfirm;
    private Button SerumCreatinineCancel;
    private Button mAppBtn;
    private AppCompatSpinner mProvinceSpinner;
    private AppCompatSpinner mCitySpinner;

    private Button addressConfirm;
    private Button addressCancel;
    private EditText nickName;
    private EditText SerumCreatinineName;
    private EditText FamilyHistoryName;
    private TextView edit_sex;

    private RadioButton male;
    private RadioButton female;
    private NumberPicker int_number_picker;
    private NumberPicker float_number_picker;
    private DatePicker birthDatePicker;
    private DatePicker prevalenceDatePicker;
    private DatePicker renarlBiopsyDatePicker;
    private TextView mIntValue;
    private TextView mFloatValue;

    private TextView textView;
    /**
     * Row data for the name list. Index 0 holds the patient name under the "value" key, and both
     * the load response and the name dialog write to it.
     */
    List<HashMap<String, Object>> mDates = StaticData.getNameDate();
    /**
     * Base info rows, read and written by position: 0 sex, 1 birthday, 2 area, 3 height with a
     * "cm" suffix, 4 weight with a "kg" suffix. The tap switch in bindEvent and the save code
     * depend on this order.
     */
    List<HashMap<String, Object>> mBaseMessageDates = StaticData.getBaseMessageDate();
    /**
     * Illness rows: 0 onset date, 1 renal biopsy date.
     */
    List<HashMap<String, Object>> mSickMessageDates = StaticData.getSickMessageDate();
    /**
     * History rows: 0 other medical history, shown one item per line, and 1 family history.
     */
    List<HashMap<String, Object>> mSickHistoryDates = StaticData.getEachSickMessageDate();

    private NumberPicker mHeightPicker;
    private TextView mHeightIntValue;
    private TextView mHeightFloatValue;
    /**
     * Height labels for the height picker. Picker index i shows intStr[i], which is the string for
     * 130 + i.
     */
    ArrayList<String> intNumberList = new ArrayList<>();
    /**
     * Whole-kilogram weight labels, 10 to 100. Picker index i maps to 10 + i.
     */
    ArrayList<String> WeightValueList = new ArrayList<>();
    /**
     * Tenths-of-a-kilogram labels, 0 to 9, for the second weight picker.
     */
    ArrayList<String> WeightfloatValueList = new ArrayList<>();
    String[] intStr = null;
    String[] intWeightStr = null;
    String[] floatWeightStr = null;
    /**
     * Request codes that onActivityResult uses to tell which child screen returned a value.
     */
    public static final int PATIENTFILE_PATHOLOGICALDIAGNOSIS_REQUEST_CODE = 10;
    public static final int PATIENTFILE_CLINICALDIAGNOSIS_REQUEST_CODE = 11;
    public static final int PATIENTFILE_SICKHISTORY_REQUEST_CODE = 12;
    private UserSharePreference userSp;
    private String[] provinces = null;
    private String[] cities = null;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private AreaDao mAreaDao;
    /**
     * Start at -1, which no spinner position can equal, so the first province selection callback
     * always rebuilds the city list.
     */
    private int provicePosition = -1;
    private int cityPosition = -1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patient_file);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mNameList = (InnerListView) findViewById(R.id.patient_name__list);
        mBaseMessageList = (InnerListView) findViewById(R.id.my_base_message_list);
        mSickMessageList = (InnerListView) findViewById(R.id.sick_about_list);
        mEachSickMessageList = (InnerListView) findViewById(R.id.each_sick_about_list);
        rlPathologicalDiagnosis = (RelativeLayout) findViewById(R.id.rl_pathological_diagnosis);
        rlClinicalDiagnosis = (RelativeLayout) findViewById(R.id.rl_clinical_diagnosis);
        rlSesrumCreatinine = (RelativeLayout) findViewById(R.id.rl_sesrum_creatinine);
        tvPathologicalDiagnosisValue = (TextView) findViewById(R.id.tv_pathological_diagnosis_value);
        tvClinicalDiagnosisValue = (TextView) findViewById(R.id.tv_clinical_diagnosis_value);
        tvSesrumCreatininecValue = (TextView) findViewById(R.id.tv_sesrum_creatininec_value);

        // Each bottom dialog gets its own inflated view, so views with the same ids in different
        // dialogs stay separate objects.
        LayoutInflater inflater = LayoutInflater.from(this);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBtn = (Button) findViewById(R.id.navigation_btn);
        View nameView = inflater.inflate(R.layout.dialog_edit_nickname, null);
        mNameSelector = DialogCreator.createNormalDialog(this, nameView, DialogCreator.Position.BOTTOM);
        nickName = (EditText) nameView.findViewById(R.id.edit_name);
        nameCancel = (Button) nameView.findViewById(R.id.name_cancel);
        nameConfirm = (Button) nameView.findViewById(R.id.name_confirm);

        View sex_view = inflater.inflate(R.layout.view_sex_selector, null);
        mSexSelector = DialogCreator.createNormalDialog(this, sex_view, DialogCreator.Position.BOTTOM);
        male = (RadioButton) mSexSelector.findViewById(R.id.male);
        female = (RadioButton) mSexSelector.findViewById(R.id.female);

        View birthView = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mBirthdaySelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);


        View heightView = inflater.inflate(R.layout.dialog_measure_height,null);
        mRuleHeightSelector = DialogCreator.createNormalDialog(this,heightView,DialogCreator.Position.BOTTOM);
        mHeightPicker = (NumberPicker) heightView.findViewById(R.id.int_number_picker);
        mHeightIntValue = (TextView) heightView.findViewById(R.id.int_value);
        HeightConfirm= (Button) heightView.findViewById(R.id.btn_height_confirm);
        HeightCancel = (Button) heightView.findViewById(R.id.btn_height_cancel);

        View weightView = inflater.inflate(R.layout.cricleweight, null);
        mRuleWeightSelector = DialogCreator.createNormalDialog(this, weightView, DialogCreator.Position.BOTTOM);
        int_number_picker = (NumberPicker) weightView.findViewById(R.id.int_number_picker);
        float_number_picker = (NumberPicker) weightView.findViewById(R.id.float_number_picker);
        mIntValue = (TextView) weightView.findViewById(R.id.int_value);
        mFloatValue = (TextView) weightView.findViewById(R.id.float_value);
        weightCancel = (Button) weightView.findViewById(R.id.weight_cancel);
        weightConfirm = (Button) weightView.findViewById(R.id.weight_confirm);

        //发病日期
        View prevalenceDateView = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mPrevalenceDateSelector = DialogCreator.createNormalDialog(this, prevalenceDateView, DialogCreator.Position.BOTTOM);
        prevalenceDatePicker = (DatePicker) prevalenceDateView.findViewById(R.id.date_picker);
        prevalenceDateCancel = (Button) prevalenceDateView.findViewById(R.id.birth_cancel);
        prevalenceDateConfirm = (Button) prevalenceDateView.findViewById(R.id.birth_confirm);

        // 肾穿日期
        View renalBiopsyDateView = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mRenalBiopsyDateSelector = DialogCreator.createNormalDialog(this, renalBiopsyDateView, DialogCreator.Position.BOTTOM);
        renarlBiopsyDatePicker = (DatePicker) renalBiopsyDateView.findViewById(R.id.date_picker);
        renarlBiopsyDateCancel = (Button) renalBiopsyDateView.findViewById(R.id.birth_cancel);
        renarlBiopsyDateConfirm = (Button) renalBiopsyDateView.findViewById(R.id.birth_confirm);

        // 血清肌酐
        View serumCreatinineView = inflater.inflate(R.layout.dialog_serum_creatinine, null);
        // Only the confirm button of this dialog is looked up. doMoreInOnCreate registers it, and
        // onClick handles its id.
        mSerumCreatinineSelector = DialogCreator.createNormalDialog(this, serumCreatinineView, DialogCreator.Position.BOTTOM);
        SerumCreatinineName = (EditText) serumCreatinineView.findViewById(R.id.edit_serum_creatinine);
        SerumCreatinineConfirm = (Button) serumCreatinineView.findViewById(R.id.serum_creatinine_confirm);

        // 家族史
        View familyHistoryView = inflater.inflate(R.layout.dialog_family_history_view, null);
        mFamilyHistorySelector = DialogCreator.createNormalDialog(this, familyHistoryView, DialogCreator.Position.BOTTOM);
        FamilyHistoryName = (EditText) familyHistoryView.findViewById(R.id.edit_family_history);
        FamilyHistoryCancel = (Button) familyHistoryView.findViewById(R.id.family_history_cancel);
        FamilyHistoryConfirm = (Button) familyHistoryView.findViewById(R.id.family_history_confirm);

        View areaView = inflater.inflate(R.layout.dialog_area_selector, null);
        mAreaSelector = DialogCreator.createNormalDialog(this, areaView, DialogCreator.Position.BOTTOM);
        mProvinceSpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) areaView.findViewById(R.id.area_city);
        addressCancel = (Button) areaView.findViewById(R.id.address_cancel);
        addressConfirm = (Button) areaView.findViewById(R.id.address_confirm);


        mAreaDao = new AreaDao(getApplicationContext());
        initProvinceSpinner();
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];

        // Fills the city spinner for whichever province is selected first, so the area dialog
        // shows a matching pair before the user touches it.
        initCitySpinners(province);
    }

    @Override
    protected void initialization() {
        // Caps the onset date picker at the current time, so an onset date cannot be chosen in the
        // future.
        prevalenceDatePicker.setMaxDate(System.currentTimeMillis());
        initAppBar();
        // Fills the height and weight pickers before the load request runs. The pickers keep their
        // default positions whatever the server returns; only the row text reflects the loaded
        // values.
        initHeightValue();
        initWeight();
        httpGetPatientFile();
        userSp = new UserSharePreference(this);

    }
    //获取接口的值
    private void httpGetPatientFile() {
        String url = "https://203.0.113.10:8693/v3/user/getPatientFile";
        HashMap<String, String> params = new HashMap<>();
        // Parameters identify the caller: a fixed sign value plus the app token, session id and
        // user id held by the application singleton.
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("cccaaazz",response);
                        // ResponseResult wraps the raw response text. Only its success flag
                        // decides between filling the form and showing its error text.
                        ResponseResult result = new ResponseResult(response);
                        dismissProgressDialog();
                        if (result.isReqSuccess()) {
                            final JSONObject data = result.getData();
                            // Fields are read strictly. The first missing or mistyped key throws,
                            // so every assignment after it is skipped, but the finally block still
                            // binds whatever rows were already filled.
                            try {
                                String patient_name = data.getString("patient_name");
                                int gender = data.getInt("gender");
                                String birthday = data.getString("birthday");
                                String address = data.getString("address");
                                double height = data.getDouble("height");
                                double  weight = data.getDouble("weight");
                                String ill_date = data.getString("ill_date");
                                String renopuncture_date = data.getString("renopuncture_date");
                                String serum_creatinine = data.getString("serum_creatinine");
                                String family_history = data.getString("family_history");
                                String pathologic = data.getString("pathologic");
                                final JSONArray clinicalArray = data.getJSONArray("clinical");
                                final JSONArray otherHistorydataArray = data.getJSONArray("other_history");

                                mDates.get(0).put("value", patient_name);
                                nickName.setText(patient_name);
                                // Server code 1 becomes "男" and 2 becomes "女". Any other code
                                // leaves the row as it was. httpPutPatienFile reverses this
                                // mapping.
                                if (gender == 1) {
                                    mBaseMessageDates.get(0).put("value", "男");
                                } else if (gender == 2) {
                                    mBaseMessageDates.get(0).put("value", "女");
                                }
                                mBaseMessageDates.get(1).put("value", birthday);
                                mBaseMessageDates.get(2).put("value", address);
                                Log.d("cccaazzzz",height+"-----"+weight);
                                // A double concatenated to a string keeps its decimal part. For
                                // example, 170 from the server becomes "170.0cm", and the save
                                // path strips "cm" before parsing.
                                mBaseMessageDates.get(3).put("value", height+"cm");
                                mBaseMessageDates.get(4).put("value", weight+"kg");
                                mSickMessageDates.get(0).put("value", ill_date);
                                mSickMessageDates.get(1).put("value", renopuncture_date);
                                tvPathologicalDiagnosisValue.setText(pathologic);

                                List<String> clinicalDate = new ArrayList<>();
                                List<String> otherHistoryDate = new ArrayList<>();
                                // Copies each JSON array element into a plain list so it can be
                                // joined below.
                                for (int i=0; i<clinicalArray.length(); i++) {
                                    clinicalDate.add(clinicalArray.getString(i));
                                }
                                for (int i=0; i<otherHistorydataArray.length(); i++) {
                                    otherHistoryDate.add(otherHistorydataArray.getString(i));
                                }

                                // Joins the items with newlines, so each diagnosis or history item
                                // shows on its own line. For example, ["A","B"] becomes "A\nB".
                                // The save path turns the newlines back into commas.
                                String ClinicalDiagnosisResults = StringUtils.join(clinicalDate.toArray(new String[clinicalDate.size()]), "\n");
                                String OtherHistoryResults = StringUtils.join(otherHistoryDate.toArray(new String[otherHistoryDate.size()]), "\n");


                                // Adds the unit only when a value exists, so an empty creatinine
                                // field shows as blank rather than a bare "umol/L".
                                if (!TextUtils.isEmpty(serum_creatinine)) {
                                    tvSesrumCreatininecValue.setText(serum_creatinine + "umol/L");
                                } else {
                                    tvSesrumCreatininecValue.setText("");
                                }

                                tvClinicalDiagnosisValue.setText(ClinicalDiagnosisResults);
                                mSickHistoryDates.get(0).put("value", OtherHistoryResults);
                                mSickHistoryDates.get(1).put("value", family_history);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // The adapters are created only here, in the finally of a
                                // successful response. The confirm handlers that call
                                // notifyDataSetChanged rely on them already existing.
                                mAdapter = new PatienFileAdapter(PatientFileActivity.this, mDates);
                                mBaseMessageAdapter = new PatienFileAdapter(PatientFileActivity.this, mBaseMessageDates);
                                mSickMessageAdapter = new PatienFileAdapter(PatientFileActivity.this, mSickMessageDates);
                                mSickHistoryAdapter = new PatienFileAdapter(PatientFileActivity.this,mSickHistoryDates);

                                mNameList.setAdapter(mAdapter);
                                mBaseMessageList.setAdapter(mBaseMessageAdapter);
                                mSickMessageList.setAdapter(mSickMessageAdapter);
                                mEachSickMessageList.setAdapter(mSickHistoryAdapter);
                            }
                        } else {
                            // On a failed result no adapters are created, so the lists stay empty.
                            showShortToast(result.getErrorData());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showShortToast(getString(R.string.network_error));
                        dismissProgressDialog();
                    }
                });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //增加体重值
    private void initWeight() {
        for (int i = 10; i <= 100; i++) {
            WeightValueList.add("" + i);
        }
        for (int j = 0; j < 10; j++) {
            WeightfloatValueList.add("" + j);
        }
        intWeightStr = WeightValueList.toArray(new String[WeightValueList.size()]);
        floatWeightStr = WeightfloatValueList.toArray(new String[WeightfloatValueList.size()]);
        // Displayed values are set before min and max, so the picker's index range 0..length-1
        // matches the label array used in the change listeners.
        int_number_picker.setDisplayedValues(intWeightStr);
        int_number_picker.setMinValue(0);
        int_number_picker.setMaxValue(intWeightStr.length - 1);
        // Index 50 shows label 10 + 50 = 60, which is why the preview text below starts at "60"
        // and "0".
        int_number_picker.setValue(50);

        float_number_picker.setDisplayedValues(floatWeightStr);
        float_number_picker.setMinValue(0);
        float_number_picker.setMaxValue(floatWeightStr.length - 1);
        float_number_picker.setValue(0);

        mIntValue.setText("60");
        mFloatValue.setText("0");
    }

    //增加高度值
    private void initHeightValue() {
        for (int i = 130; i <= 200; i++) {
            intNumberList.add("" + i);
        }
        intStr = intNumberList.toArray(new String[intNumberList.size()]);
        mHeightPicker.setDisplayedValues(intStr);
        mHeightPicker.setMinValue(0);
        mHeightPicker.setMaxValue(intStr.length - 1);
        mHeightPicker.setValue(40);
        mHeightIntValue.setText("170");
    }

    /**
     * The back icon goes through onBackPressed, so leaving by the icon also sets RESULT_OK. The
     * overflow icon is hidden, and the app bar button becomes the save action.
     */
    private void initAppBar() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAppBarTitle.setText("患者档案");
        mAppBarMore.setVisibility(View.GONE);
        mAppBtn.setVisibility(View.VISIBLE);
        mAppBtn.setText("保存");
    }

    @Override

    protected void bindEvent() {
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds cities only when the province actually changes. This skips repeat
                // callbacks for the same position.
                if (position!=provicePosition){
                    provicePosition = position;
                    String province = provinces[provicePosition];
                    initCitySpinners(province);
                    // Reads the city position after the new adapter is attached, so it refers to
                    // the freshly loaded city list.
                    cityPosition=mCitySpinner.getSelectedItemPosition();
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

        addressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAreaSelector.dismiss();
            }
        });

        addressConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored area is the province and city labels joined by one space, for example
                // "P C". Both spinners must have an item selected when confirm is pressed.
                String address = mProvinceSpinner.getSelectedItem().toString() +" "+ mCitySpinner.getSelectedItem().toString();
                mBaseMessageDates.get(2).put("value", address);
                mBaseMessageAdapter.notifyDataSetChanged();
                mAreaSelector.dismiss();
            }
        });

        // The name list has a single row, so any tap opens the name dialog without checking the
        // position.
        mNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mNameSelector.show();
            }
        });
        mBaseMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the base info row order in mBaseMessageDates: 0 sex, 1
                // birthday, 2 area, 3 height, 4 weight.
                switch (position) {
                    case 0:
                        mSexSelector.show();
                        break;
                    case 1:
                        mBirthdaySelector.show();
                        break;
                    case 2:
                        mAreaSelector.show();
                        break;
                    case 3:
                        mRuleHeightSelector.show();
                        break;
                    case 4:
                        mRuleWeightSelector.show();
                        break;
                    default:
                        break;
                }
            }
        });
        mSickMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mPrevalenceDateSelector.show();
                        break;
                    case 1:
                        mRenalBiopsyDateSelector.show();
                        break;
                    default:
                        break;
                }
            }
        });

        mEachSickMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Other history is edited in a separate screen. Its text comes back
                        // through onActivityResult under PATIENTFILE_SICKHISTORY_REQUEST_CODE.
                        Intent intent = new Intent(PatientFileActivity.this, SickHistoryActivity.class);
                        startActivityForResult(intent,PATIENTFILE_SICKHISTORY_REQUEST_CODE);
                        break;
                    case 1:
                        mFamilyHistorySelector.show();
                        break;
                    default:
                        break;
                }
            }
        });

        birthCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBirthdaySelector.dismiss();
            }
        });

        birthConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, so 1 is added. The picker's month 0 is written
                // as month 1 in the "yyyy-M-d" string.
                String dateString = birthDatePicker.getYear() + "-" +(birthDatePicker.getMonth()+1)+ "-" + birthDatePicker.getDayOfMonth();
                // The string is parsed with the plain pattern and then reformatted with year,
                // month and day characters. The stored row value is the second form, and that form
                // is what the save request sends.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat formatNew = new SimpleDateFormat("yyyy年M月d日");
                try {
                    Date date = format.parse(dateString);
                    // The row is updated and the list refreshed only if parsing succeeds. The
                    // dialog closes either way.
                    mBaseMessageDates.get(1).put("value", "" + formatNew.format(date));
                    mBaseMessageAdapter.notifyDataSetChanged();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mBirthdaySelector.dismiss();
            }
        });
        prevalenceDateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrevalenceDateSelector.dismiss();
            }
        });

        prevalenceDateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same conversion as the birthday confirm, but the result goes to onset row 0 of
                // the illness list.
                String dateString = prevalenceDatePicker.getYear() + "-" +(prevalenceDatePicker.getMonth()+1)+ "-" + prevalenceDatePicker.getDayOfMonth();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat formatNew = new SimpleDateFormat("yyyy年M月d日");
                try {
                    Date date = format.parse(dateString);
                    Log.d("ccccczzzzz","" + formatNew.format(date));
                    mSickMessageDates.get(0).put("value", "" + formatNew.format(date));
                    mSickMessageAdapter.notifyDataSetChanged();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mPrevalenceDateSelector.dismiss();
            }
        });

        renarlBiopsyDateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenalBiopsyDateSelector.dismiss();
            }
        });

        renarlBiopsyDateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same conversion again, stored in renal biopsy row 1.
                String dateString = renarlBiopsyDatePicker.getYear() + "-" +(renarlBiopsyDatePicker.getMonth()+1)+ "-" + renarlBiopsyDatePicker.getDayOfMonth();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat formatNew = new SimpleDateFormat("yyyy年M月d日");
                try {
                    Date date = format.parse(dateString);
                    Log.d("ccccczzzzz","" + formatNew.format(date));
                    mSickMessageDates.get(1).put("value", "" + formatNew.format(date));
                    mSickMessageAdapter.notifyDataSetChanged();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mRenalBiopsyDateSelector.dismiss();
            }
        });


        // Choosing a radio button confirms at once. There is no separate confirm button for sex.
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first and then updating works because the row map is not part of the
                // dialog. The list refresh happens after the dialog closes.
                mSexSelector.dismiss();
                mBaseMessageDates.get(0).put("value", "男");
                mBaseMessageAdapter.notifyDataSetChanged();
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSexSelector.dismiss();
                mBaseMessageDates.get(0).put("value", "女");
                mBaseMessageAdapter.notifyDataSetChanged();
            }
        });

        rlPathologicalDiagnosis.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pathological diagnosis text is chosen in a child screen. The
                        // returned "value" extra replaces the text view in onActivityResult.
                        Intent in = new Intent(PatientFileActivity.this, PathologicalDiagnosisAtivity.class);
                        startActivityForResult(in, PATIENTFILE_PATHOLOGICALDIAGNOSIS_REQUEST_CODE);
                    }
                }
        );
        rlClinicalDiagnosis.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clinical diagnosis screen returns items separated by "-".
                        // onActivityResult turns them into lines.
                        Intent in = new Intent(PatientFileActivity.this, ClinicalDiagnosisActivity.class);
                        startActivityForResult(in, PATIENTFILE_CLINICALDIAGNOSIS_REQUEST_CODE);
                    }
                }
        );

        rlSesrumCreatinine.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Serum creatinine is edited in a dialog whose confirm case in onClick
                        // writes straight to the text view, not to a row list.
                        mSerumCreatinineSelector.show();

                    }
                }
        );

        // Picker values are indices into the label arrays. For example, newVal 50 shows
        // intWeightStr[50] = "60".
        int_number_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mIntValue.setText(intWeightStr[newVal]);
            }
        });

        float_number_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mFloatValue.setText(floatWeightStr[newVal]);
            }
        });

        // Height index to label: newVal 40 gives intStr[40] = "170". The preview text is what the
        // height confirm stores.
        mHeightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mHeightIntValue.setText(intStr[newVal]);
            }
        });
        // Checks required fields in a fixed order and toasts only the first empty one. Renal
        // biopsy date, pathology, serum creatinine and both histories are optional, and the
        // request is sent only when every check passes.
        mAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = (String) mDates.get(0).get("value");
                String gender = (String) mBaseMessageDates.get(0).get("value");
                String birthDay = (String) mBaseMessageDates.get(1).get("value");
                String area = (String) mBaseMessageDates.get(2).get("value");
                String height = (String) mBaseMessageDates.get(3).get("value");
                String weight = (String) mBaseMessageDates.get(4).get("value");
                String sickDate = (String) mSickMessageDates.get(0).get("value");
                // Clinical diagnosis is read from its text view, because it is not held in any row
                // list.
                String ClinicalDiagnosisValue = tvClinicalDiagnosisValue.getText().toString();


                if (TextUtils.isEmpty(name)) {
                    showShortToast("姓名不能为空");
                } else if (TextUtils.isEmpty(gender)) {
                    showShortToast("性别不能为空");
                } else if (TextUtils.isEmpty(birthDay)) {
                    showShortToast("出生日期不能为空");
                } else if (TextUtils.isEmpty(sickDate)) {
                    showShortToast("患病日期不能为空");
                } else if (TextUtils.isEmpty(area)) {
                    showShortToast("地区不能为空");
                } else if (TextUtils.isEmpty(height)) {
                    showShortToast("身高不能为空");
                } else if (TextUtils.isEmpty(weight)) {
                    showShortToast("体重不能为空");
                }else if (TextUtils.isEmpty(ClinicalDiagnosisValue)){
                    showShortToast("临床诊断不能为空");
                } else {
                    httpPutPatienFile();
                }
            }
        });
    }


    //保存接口传值
    private void httpPutPatienFile(){
        String url = "https://203.0.113.10:8693/v3/user/editPatientFile";
        Map<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("patient_name",""+mDates.get(0).get("value"));
        // Reverses the load mapping: "男" sends 1 and "女" sends 2. A row with neither label sends
        // no gender parameter.
        if (mBaseMessageDates.get(0).get("value").equals("男")){
            params.put("gender","1");
        } else if (mBaseMessageDates.get(0).get("value").equals("女")){
            params.put("gender","2");
        }
        params.put("birthday",""+mBaseMessageDates.get(1).get("value"));
        params.put("address",""+mBaseMessageDates.get(2).get("value"));

        // Strips the display unit before parsing. For example, "170cm" becomes "170", parses to
        // 170.0f, and is sent as "170.0".
        String height = (String) mBaseMessageDates.get(3).get("value");
        if(height.contains("cm")){
            height = height.replace("cm", "");
        }
        float heightValue = Float.parseFloat(height);
        // Same for weight: "60.5kg" becomes 60.5f and is sent as "60.5".
        String weight = (String) mBaseMessageDates.get(4).get("value");
        if(weight.contains("kg")){
            weight = weight.replace("kg", "");
        }
        float weightValue = Float.parseFloat(weight);
        params.put("height",""+heightValue);
        params.put("weight",""+weightValue);
        params.put("ill_date",""+mSickMessageDates.get(0).get("value"));
        params.put("renopuncture_date",""+mSickMessageDates.get(1).get("value"));
        params.put("pathologic",""+tvPathologicalDiagnosisValue.getText().toString());
        // Newlines added for display become commas for the server. For example, "A\nB" is sent as
        // "A,B". An empty diagnosis sends no clinical parameter.
        if (!TextUtils.isEmpty(tvClinicalDiagnosisValue.getText().toString())){
            if(tvClinicalDiagnosisValue.getText().toString().contains("\n")){
                String value = tvClinicalDiagnosisValue.getText().toString().replace("\n",",");
                params.put("clinical",""+value);
            }else{
                params.put("clinical",""+tvClinicalDiagnosisValue.getText());
            }

        }
        // Removes the unit added on load or on confirm, so only the number entered, or an empty
        // string, is sent.
        String SesrumCreatininecValue = tvSesrumCreatininecValue.getText().toString();
        if (SesrumCreatininecValue.contains("umol/L")){
            SesrumCreatininecValue = SesrumCreatininecValue.replace("umol/L","");
        }
        params.put("serum_creatinine",SesrumCreatininecValue);
        // Other history gets the same newline-to-comma conversion as clinical diagnosis, and is
        // omitted when empty.
        String historyValue = (String) mSickHistoryDates.get(0).get("value");
        if (!TextUtils.isEmpty(historyValue)){
            if (historyValue.contains("\n")){
                String value=historyValue.replace("\n",",");
                params.put("other_history",""+value);
            }else{
                params.put("other_history",""+historyValue);
            }
        }
        // Family history is sent only when non-empty.
        String familyHistory = (String) mSickHistoryDates.get(1).get("value");
        if (!TextUtils.isEmpty(familyHistory)){
            params.put("family_history",""+familyHistory);
        }
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if(result.isReqSuccess()){
                    //友盟统计添加
                    MobclickAgent.onEvent(PatientFileActivity.this, "32");

                    result.getData();

                    showShortToast("编辑成功");
                    // Leaving through onBackPressed sets RESULT_OK for the caller after the save
                    // succeeds.
                    onBackPressed();
                } else {
                    showShortToast(result.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only toasts. The screen stays open with the edited values so
                // the user can retry.
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }
    @Override
    protected void doMoreInOnCreate() {
        // Registers this activity for the dialog buttons whose ids the onClick switch handles. The
        // other buttons get their own listeners in bindEvent.
        nameCancel.setOnClickListener(this);
        nameConfirm.setOnClickListener(this);
        weightCancel.setOnClickListener(this);
        weightConfirm.setOnClickListener(this);
        HeightCancel.setOnClickListener(this);
        HeightConfirm.setOnClickListener(this);
        SerumCreatinineConfirm.setOnClickListener(this);
        FamilyHistoryCancel.setOnClickListener(this);
        FamilyHistoryConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weight_cancel:
                mRuleWeightSelector.dismiss();
                break;
            case R.id.weight_confirm:
                // Combines the two weight previews into a decimal with a unit. For example, "60"
                // and "5" give "60.5kg", which the save path parses back to 60.5.
                mBaseMessageDates.get(4).put("value", mIntValue.getText().toString() + "." + mFloatValue.getText().toString() + "kg");
                mBaseMessageAdapter.notifyDataSetChanged();
                mRuleWeightSelector.dismiss();
                break;
            case R.id.name_cancel:
                mNameSelector.dismiss();
                break;
            case R.id.name_confirm:
                Log.d("ccccaaazzz", nickName.getText().toString());
                // Takes the edited text as is. An empty name here is caught by the save button's
                // required-field check.
                mDates.get(0).put("value", nickName.getText().toString());
                mAdapter.notifyDataSetChanged();
                mNameSelector.dismiss();
                break;
            case R.id.family_history_cancel:
                mFamilyHistorySelector.dismiss();
                break;
            case R.id.family_history_confirm:
                String history = FamilyHistoryName.getText().toString();
                mSickHistoryDates.get(1).put("value",history);
                mSickHistoryAdapter.notifyDataSetChanged();
                mFamilyHistorySelector.dismiss();
                break;
            case R.id.btn_height_cancel:
                mRuleHeightSelector.dismiss();
                break;
            case R.id.btn_height_confirm:
                String heightValue = mHeightIntValue.getText().toString();
                // Stores the preview label with its unit. For example, "170" becomes "170cm".
                mBaseMessageDates.get(3).put("value",heightValue+"cm");
                mBaseMessageAdapter.notifyDataSetChanged();
                mRuleHeightSelector.dismiss();
                break;
            case R.id.serum_creatinine_confirm:
                String value = SerumCreatinineName.getText().toString();
                // Writes the unit next to the entered number, as the load path does. The save path
                // strips the same "umol/L" suffix.
                tvSesrumCreatininecValue.setText(value+"umol/L");
                mSerumCreatinineSelector.dismiss();
                break;
        }

    }

    /**
     * Adapter for the history list. It is created in the load response, and the family and other
     * history updates refresh it.
     */
    private PatienFileAdapter mSickHistoryAdapter;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is applied only when both the request code and RESULT_OK match. A cancelled
        // child screen leaves the field unchanged.
        if (requestCode == PATIENTFILE_PATHOLOGICALDIAGNOSIS_REQUEST_CODE && resultCode == RESULT_OK) {
            String value = data.getStringExtra("value");
            tvPathologicalDiagnosisValue.setText(value);
        }
        if (requestCode == PATIENTFILE_CLINICALDIAGNOSIS_REQUEST_CODE && resultCode == RESULT_OK) {
            String value = data.getStringExtra("value");
                // Items come back separated by "-" and are shown one per line. For example, "A-B"
                // becomes "A\nB", and the save path sends it as "A,B".
                if (value.contains("-")){
                    value=value.replace("-","\n");
                }
            tvClinicalDiagnosisValue.setText(value);
        }
        if (requestCode == PATIENTFILE_SICKHISTORY_REQUEST_CODE && resultCode == RESULT_OK) {
            String value = data.getStringExtra("value");
            // The other history result goes through the same "-" to newline conversion and is
            // stored in history row 0 of the list.
            if (value.contains("-")){
                value=value.replace("-","\n");
            }
            mSickHistoryDates.get(0).put("value",value);
            mSickHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent on every exit, whether the user saved or just
        // went back.
        Intent in = new Intent();

        setResult(RESULT_OK,in);
        finish();
        super.onBackPressed();
    }
    private void initProvinceSpinner(){
        // Loads all province names from the area store. The adapter is attached only when the
        // store returns a list.
        provinces = mAreaDao.getAreasProvince();
        if (provinces!=null) {
            provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }
    private void initCitySpinners(String province) {
        // Replaces the city list with the cities of the given province. It is called once from
        // findViews and again whenever the province selection changes.
        cities = mAreaDao.getAreasCity(province);
        if (cities!=null) {
            cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

}
