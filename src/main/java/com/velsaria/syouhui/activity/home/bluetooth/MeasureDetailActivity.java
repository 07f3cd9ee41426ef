/*
 * Runs one blood-pressure reading with a Bluetooth LE device. It connects through the
 * BluetoothLeService held by the application object, shows systolic, diastolic and pulse values,
 * saves them to the local LitePal table and posts them to the server. initialization reads the
 * address, tag and count extras, starts a connection or a plain wait, and arms one of two Handler
 * timeouts. mGattUpdateReceiver, registered only between onResume and onPause, moves the flow on
 * through connect, service discovery, failure and measure end. Shared flags carry state between
 * these steps: flag makes leaving need confirmation, isOpen allows silent overwrite of today's
 * record, and isTimeOut turns a late connection into a failure.
 */
package com.velsaria.syouhui.activity.home.bluetooth;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.health.PhysiologicalResultActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Devices;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.service.BluetoothLeService;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.MainActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * BluetoothManager and the getConnectedDevices call used by the connection timeout need API level
 * 18, which this annotation declares for the whole class.
 */
@TargetApi(18)
public class MeasureDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 顶部导航栏
     */
    private ImageView mAppBarBack;//返回键
    private TextView mAppBarTitle;//标题
    private ImageView mAppBarMore;//更多

    /**
     * 使用说明和蓝牙连接失败帮助
     */
    private RelativeLayout mHelp;//蓝牙连接失败帮助
    private ImageView mClose;
    private LinearLayout mUseGuide;//使用说明
    private LinearLayout mMyDevice;//我的设备

    private TextView mHypotension;//舒张压
    private TextView mHypertension;//收缩压
    private TextView mPulse;//脉搏

    /**
     * 重新测量
     */
    private TextView mAgainMeasure;
    private TextView mSave;

    /**
     * Rows for the current user whose address equals deviceAddress. initAppBar fills it and closes
     * the screen when it is empty, so insertData and upLoadParams can read element 0 for the
     * machine type.
     */
    private List<Devices> mDeviceData;//与传过来的地址对应的设备

    private static final String TAG = "MeasureDetailActivity";
    private BluetoothManager bluetoothManager;
    private BluetoothLeService mService;//蓝牙Service
    /**
     * Request code for DeviceSettingActivity; a RESULT_OK reply reloads the title from the
     * database.
     */
    private static final int RESULT_REFRESH = 101;//刷新设备列表
    /**
     * Request code shared by DeviceConnectedActivity and PhysiologicalResultActivity; a RESULT_OK
     * reply must carry DEVICE_ADDRESS, which is then connected.
     */
    private static final int CONNECT_DEVICE = 100;
    /**
     * True once a measurement is running or shown; while true, back navigation asks for
     * confirmation instead of disconnecting at once.
     */
    private boolean flag = false;//结束测量显示保存和重新测量
    /**
     * When true, saving to a time slot that already has a valid record today overwrites it without
     * asking; turning it off goes through mCloseWarnDialog.
     */
    private boolean isOpen = true;//钥匙开关
    /**
     * Set by the 20-second connection check when no GATT device is connected, so a connection that
     * arrives afterwards is dropped and the next stored device is tried.
     */
    private boolean isTimeOut = false;//是否超时
    /**
     * Both flags are set from the last MEASURE_END values; if either is true, the upload sends
     * is_p_sick as 1.
     */
    private boolean isStatePressure = false;//血压是否异常
    private boolean isStateHeartRat = false;//心跳是否异常
    /**
     * Time-slot code from DateUtils.DateCompare, used as time_type both in the local record filter
     * and in the upload, so records from different slots of one day stay apart.
     */
    int type = -1;

    private String hypertension;
    private String hypotension;
    private String Pulse;
    /**
     * Today's date as year-month-day with zero padding, built in initialization; it is the record
     * date and, with a trailing %, the prefix used to match today's rows.
     */
    private String date;

    private Dialog mCloseWarnDialog;//关闭钥匙时的警告dialog
    private Dialog mExitWarnDialog;//离开确定对话框

    private Handler mHandler;

    private String deviceAddress;//从上一个页面传过来的地址
    private String tag;
    /**
     * Index into the user's stored devices used when a connection times out; each retry decrements
     * it first, so a value of -1 (no extra given) goes straight to the help panel.
     */
    private int count = -1;

    private Gson gson;

    private TextView mCloseText;//提示文字
    private Button mCloseCancel;//取消按钮
    private Button mCloseConfirm;//确认按钮

    private TextView mText;//提示文字
    private Button mCancel;//取消按钮
    private Button mConfirm;//确认按钮
    /**
     * Decides what confirm in mExitWarnDialog does, since that one dialog serves two prompts:
     * false leaves the screen, true overwrites today's record.
     */
    private boolean dialogKind = false;//两次提示按钮的分辨

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {

        setContentView(R.layout.activity_measure_detail);
        setSystemTintColor(R.color.theme_color);

    }

    @Override
    protected void findViews() {

        //顶部导航栏
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        //连接失败帮助
        mHelp = (RelativeLayout) findViewById(R.id.rl_help);
        //是否预警
        mClose = (ImageView) findViewById(R.id.iv_close);
        mHypotension = (TextView) findViewById(R.id.tv_hypotension);
        mPulse = (TextView) findViewById(R.id.tv_pulse);//脉搏
        mHypertension = (TextView) findViewById(R.id.tv_hypertension);

        //使用说明和我的设备
        mUseGuide = (LinearLayout) findViewById(R.id.ll_use_guide);
        mMyDevice = (LinearLayout) findViewById(R.id.ll_my_device);

        //保存和重新测量
        mSave = (TextView) findViewById(R.id.tv_save);
        mAgainMeasure = (TextView) findViewById(R.id.tv_again_measure);

        //保存退出警告dialog
        View loginView = LayoutInflater.from(this).inflate(R.layout.dialog_tip_view, null);

        mText = (TextView) loginView.findViewById(R.id.title_text);
        mCancel = (Button) loginView.findViewById(R.id.cancel);
        mConfirm = (Button) loginView.findViewById(R.id.confirm);

        mExitWarnDialog = DialogCreator.createNormalDialog(MeasureDetailActivity.this, loginView, DialogCreator.Position.CENTER);

        View CloseView = LayoutInflater.from(this).inflate(R.layout.dialog_warn_view, null);

        mCloseText = (TextView) CloseView.findViewById(R.id.title_text);
        mCloseCancel = (Button) CloseView.findViewById(R.id.cancel);
        mCloseConfirm = (Button) CloseView.findViewById(R.id.confirm);

        mCloseWarnDialog = DialogCreator.createNormalDialog(
                MeasureDetailActivity.this, CloseView, DialogCreator.Position.CENTER);

    }

    @Override
    protected void initialization() {

        // The Handler is created on the main thread, so both timeout runnables run there and may
        // touch views.
        mHandler = new Handler();
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mService = MyApplication.getInstance().getBluetoothLeService();
        type = DateUtils.DateCompare();
        gson = new Gson();

        Calendar c = Calendar.getInstance();// 能够获取各个时间单位的对象
        String month, day;
        // Calendar.MONTH is zero-based, hence the +1. Months and days below 10 get a leading zero,
        // so month index 2 and day 7 give "03" and "07".
        int month1 = c.get(Calendar.MONTH) + 1;
        if (month1 >= 10) {
            month = String.valueOf(month1);
        } else {
            month = 0 + "" + month1;
        }
        int day1 = c.get(Calendar.DATE);
        if (day1 >= 10) {
            day = String.valueOf(day1);
        } else {
            day = 0 + "" + day1;
        }

        date = c.get(Calendar.YEAR) + "-"
                + month + "-" + day;

        //接收从上一个页面传过来的数据
        Intent intent = getIntent();
        deviceAddress = intent.getStringExtra("deviceAddress");
        tag = intent.getStringExtra("tag");
        // count falls back to -1 when the caller gives none, which turns off the fallback to other
        // stored devices.
        count = intent.getIntExtra("count", -1);
        //连接设备
        connectDevice(deviceAddress);
        //导航栏名字
        initAppBar();

        initDialog();
        // Save stays disabled until a MEASURE_END broadcast fills the three values, because
        // insertData parses them as integers.
        mSave.setEnabled(false);

    }

    private void initDialog() {

        mCloseText.setText(R.string.close_warn);
        mCloseCancel.setText(R.string.cancel);
        mCloseConfirm.setText(R.string.close_sure);

    }

    /**
     * 连接设备或者不连接设备(判断上一个页面是谁)
     *
     * @param deviceAddress
     */
    private void connectDevice(String deviceAddress) {

        // && binds tighter than ||, so this branch connects when the tag is RecordFragment with a
        // non-empty address, or whenever the tag is PhysiologicalActivity. Any other caller skips
        // connect and waits for a reading under the 120-second timer.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(deviceAddress) && tag.equals("RecordFragment") || "PhysiologicalActivity".equals(tag)) {

            //连接设备
            mService.connect(deviceAddress);
            showProgressDialog("\u8bbe\u5907\u8fde\u63a5\u4e2d,\u8bf7\u7a0d\u5019.....");
            // After 20 seconds, runnable checks whether any GATT device is connected; the
            // CONNECTED broadcast removes it when the connection arrives in time.
            mHandler.postDelayed(runnable, 20000);
        } else {

            showProgressDialogCanCel("\u83b7\u53d6\u6570\u636e\u4e2d,\u8bf7\u7a0d\u5019", true);
            // With no connect step, flag is set at once, so leaving during the wait asks for
            // confirmation.
            flag = true;
            mHandler.postDelayed(measureRunnable, 120000);

        }


    }

    /**
     * 初始化导航栏
     */
    private void initAppBar() {

        // Looks the device up by current user id and deviceAddress. A missing row ends the screen,
        // because saving and uploading read its machine type.
        mDeviceData = DataSupport.where("uid = ? and address = ?",
                String.valueOf(MyApplication.getInstance().getUserId()), deviceAddress).find(Devices.class);
        if (mDeviceData != null && mDeviceData.size() != 0) {

            mAppBarTitle.setText(mDeviceData.get(0).getName());
            mAppBarMore.setVisibility(View.VISIBLE);
            mAppBarMore.setImageResource(R.drawable.icon_setting);
        }else{

            finish();

        }

    }

    @Override
    protected void bindEvent() {

        mUseGuide.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mMyDevice.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mAgainMeasure.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        // Confirming the warning turns the overwrite switch off; after that, a save over an
        // existing record asks first.
        mCloseConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseWarnDialog.dismiss();
                isOpen = false;
                mClose.setImageResource(R.drawable.close_icon);
            }
        });
        mCloseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseWarnDialog.dismiss();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean done;
        // The back key mirrors the navigation back button. It returns true in both branches so the
        // system does not also close the activity, and it leaves directly only when flag is false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            done = true;
            if (flag == false) {
                mService.disconnect();
                mService.close();
                setResult(RESULT_OK);
                finish();
            } else {

                dialogKind = false;
                mText.setText("\u60a8\u7684\u6d4b\u91cf\u6570\u636e\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u9000\u51fa\uff1f");
                mExitWarnDialog.show();

            }

        } else {
            done = super.onKeyDown(keyCode, event);
        }

        return done;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Before a measurement, leaving disconnects and closes the GATT connection and returns
            // RESULT_OK to the caller; afterwards the shared dialog asks first.
            case R.id.navigation_back:

                if (flag == false) {

                    mService.disconnect();
                    mService.close();
                    setResult(RESULT_OK);
                    finish();

                } else {

                    dialogKind = false;
                    mText.setText("\u60a8\u7684\u6d4b\u91cf\u6570\u636e\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u9000\u51fa\uff1f");
                    mExitWarnDialog.show();


                }

                break;
            // Confirm button of the shared dialog: dialogKind, set by whichever prompt showed it,
            // picks between leaving after a disconnect and overwriting today's record.
            case R.id.confirm:
                mExitWarnDialog.dismiss();
                if (!dialogKind) {

                    mService.disconnect();
                    mService.close();
                    setResult(RESULT_OK);
                    finish();

                } else {

                    MobclickAgent.onEvent(MeasureDetailActivity.this, "1");
                    ModifyData();

                }
                break;
            case R.id.rl_help://蓝牙帮助
                Intent intent2 = new Intent(MeasureDetailActivity.this, BluetoothConnectFailedHelpActivity.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;
            case R.id.ll_my_device:
                //我的设备
                mService.disconnect();
                mService.close();
                Intent my_device = new Intent(MeasureDetailActivity.this, DeviceConnectedActivity.class);
                my_device.putExtra("ADDRESS", deviceAddress);

                startActivityForResult(my_device, CONNECT_DEVICE);

                break;
            case R.id.navigation_more:
                //设备配置
                Intent config = new Intent(MeasureDetailActivity.this, DeviceSettingActivity.class);
                config.putExtra("deviceAddress", deviceAddress);
                startActivityForResult(config, RESULT_REFRESH);


                break;
            case R.id.ll_use_guide:
                //使用说明
                Intent intent = new Intent(MeasureDetailActivity.this, BluetoothConnectFailedHelpActivity.class);
                startActivity(intent);

                break;
            case R.id.iv_close:

                // When the switch is off, one tap turns it back on; turning it off needs
                // confirmation in mCloseWarnDialog.
                if (!isOpen) {

                    //点击时打开
                    isOpen = true;
                    mClose.setImageResource(R.drawable.open_icon);
                } else {

                    //警告
                    mCloseWarnDialog.show();

                }

                break;
            case R.id.tv_again_measure:
                // Re-measure only resets the display and locks navigation and Save. Nothing is
                // sent to the device here, and MEASURE_END unlocks everything when the next
                // reading arrives.
                flag = true;//重测
                mHypertension.setText("--");
                mHypotension.setText("--");
                mPulse.setText(" -- ");
                mHypertension.setTextColor(getResources().getColor(R.color.gery_cc));
                mHypotension.setTextColor(getResources().getColor(R.color.gery_cc));
                mPulse.setTextColor(getResources().getColor(R.color.gery_cc));
                mUseGuide.setEnabled(false);
                mMyDevice.setEnabled(false);
                mAppBarMore.setEnabled(false);
                mAgainMeasure.setText("\u6d4b\u91cf\u8fc7\u7a0b\u4e2d,\u8bf7\u7a0d\u5019");
                mAgainMeasure.setEnabled(false);
                mSave.setEnabled(false);
                break;
            case R.id.tv_save:
                //判断今天该时段是否已保存过,没有则插入,有则覆盖或询问是否覆盖

                List<sws_physiological_signs> mList = DataSupport.where("userId = ? and date like ? and time_type = ? and isValid = ?",
                        String.valueOf(MyApplication.getInstance().getUserId()), date + "%", String.valueOf(type), "1").find(sws_physiological_signs.class);

                // Values are read back from the views, so they are whatever MEASURE_END last
                // displayed.
                hypertension = mHypertension.getText().toString();
                hypotension = mHypotension.getText().toString();
                /** 脉搏 */
                Pulse = mPulse.getText().toString();

                // The query above matches this user's valid rows whose date starts with today and
                // whose time_type equals type. No match inserts. A match overwrites at once when
                // isOpen is true; otherwise dialogKind is set to true, so the dialog's confirm
                // calls ModifyData.
                if (mList.size() <= 0) {
                    //如果mList为空,表示今天没上传过血压和心率
                    //执行插入到本地数据库操作,插入成功后调用接口上传数据
                    MobclickAgent.onEvent(MeasureDetailActivity.this, "1");
                    insertData();

                } else {
                    //表明今天已测过量
                    if (isOpen) {

                        //开关打开时直接覆盖
                        MobclickAgent.onEvent(MeasureDetailActivity.this, "1");
                        ModifyData();

                    } else {

                        //询问是否要覆盖
                        dialogKind = true;

                        mText.setText("\u60a8\u5df2\u4fdd\u5b58\u8fc7\u6d4b\u91cf\u6570\u636e\uff0c\u662f\u5426\u8986\u76d6\u4fdd\u5b58?");
                        mExitWarnDialog.show();

                    }
                }
                break;
            case R.id.cancel:
                mExitWarnDialog.dismiss();

                break;
        }
    }

    /**
     * 向本地数据库添加数据
     * 添加成功后上传到网络
     */
    private void insertData() {

        /** 存入数据 SWS_PHYSIOLOGICAL_SIGNS */
        sws_physiological_signs sws = new sws_physiological_signs();
        sws.setUserId(MyApplication.getInstance().getUserId());
        // Integer.parseInt needs the views to hold digits. That holds after MEASURE_END, which
        // also enables Save; a -1 from a missing extra is stored as -1.
        sws.setHeart_rate(Integer.parseInt(Pulse));
        sws.setHypertension(Integer.parseInt(hypertension));
        sws.setHypotension(Integer.parseInt(hypotension));
        sws.setStatus(1);
        sws.setIsValid(1);
        // The fixed type, temperature and weight values match what upLoadParams sends, so the
        // local row and the uploaded record carry the same values.
        sws.setType(2);
        sws.setMachine_type(mDeviceData.get(0).getMachine_type());
        sws.setTime_type(type);
        sws.setRecord_date(date);
        sws.setDate(date);
        sws.setTemperature(0.0);
        sws.setWeight(0.0);

        // The upload is attempted only when the LitePal save reports success.
        boolean b = sws.save();

        /** 上传网络 */
        if (b) {

            upLoadParams();

        }

    }

    /**
     * 修改本地数据库的血压和脉搏值,然后上传到网络
     */
    private void ModifyData() {

        ContentValues values = new ContentValues();
        // Values go in as strings. The filter is the same one used to find today's record, so
        // every valid row for this user, day and time slot is overwritten, and the upload follows
        // whether or not any row changed.
        values.put("heart_rate", Pulse);
        values.put("hypertension", hypertension);
        values.put("hypotension", hypotension);
        values.put("status", "1");
        values.put("isValid", "1");
        values.put("record_date", date);
        values.put("temperature", "0.0");
        values.put("weight", "0.0");

        DataSupport.updateAll(sws_physiological_signs.class, values, "userId = ? and date like ? and time_type = ? and isValid = ?",
                String.valueOf(MyApplication.getInstance().getUserId()), date + "%", String.valueOf(type), "1");

        upLoadParams();

    }

    /**
     * 添加外置设备的血压/心率信息
     */
    private void upLoadParams() {

        String url = "https://203.0.113.10:8693/v9/cogradient/setPhysiologicalUpdateInstant";

        // Request fields are flat strings; the reading itself goes into the physiological field as
        // JSON of a map keyed "0", for example {"0":{"uid":"…","hypertension":"130",…}}.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, HashMap<String, String>> json = new HashMap<>();

        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // is_p_sick is 1 when the last reading flagged either pressure or pulse, for example
        // 150/85 or a pulse of 110.
        if (isStateHeartRat || isStatePressure) {
            params.put("is_p_sick", String.valueOf(1));
        } else {
            params.put("is_p_sick", String.valueOf(0));
        }

        HashMap<String, String> jo = new HashMap<>();
        jo.put("uid", String.valueOf(MyApplication.getInstance().getUserId()));
        jo.put("record_date_time", date);
        jo.put("weight", String.valueOf(0.0));
        jo.put("hypertension", String.valueOf(hypertension));
        jo.put("record_date", date);
        jo.put("hypotension", String.valueOf(hypotension));
        jo.put("heart_rate", String.valueOf(Pulse));
        jo.put("temperature", String.valueOf(0.0));
        jo.put("remarks", "");
        jo.put("type", String.valueOf(2));
        jo.put("machine_type", mDeviceData.get(0).getMachine_type());
        jo.put("isValid", String.valueOf(1));
        jo.put("time_type", String.valueOf(type));
        // Noon and night values are sent as zero; only this reading's values and its time_type are
        // filled in.
        jo.put("hypertensionNooning", "0");
        jo.put("hypertensionNight", "0");
        jo.put("hypotensionNooning", "0");
        jo.put("hypotensionNight", "0");
        jo.put("heart_rate_nooning", "0");
        jo.put("heart_rate_night", "0");
        jo.put("temperature_nooing", "0");
        jo.put("temperature_night", "0");

        json.put(String.valueOf(0), jo);
        String temp = gson.toJson(json);
        params.put("physiological", temp);

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ResponseResult responseResult = new ResponseResult(response);
                // A failed request shows the server's error text. On success, only status 1 marks
                // rows synced and moves on; any other status changes nothing on screen.
                if (responseResult.isReqSuccess()) {
                    responseResult.getData();

                    // Exceptions from getStatus or the parsing below are caught and only printed,
                    // leaving the screen as it is.
                    try {
                        int status1 = responseResult.getStatus();
                        if (status1 == 1) {

                            UmengEventStatistics.eventStatistics(MeasureDetailActivity.this, UmengEvent.EVENT_SMART_MEASURE);
                            ContentValues values = new ContentValues();
                            values.put("status", "1");

                            // This filter has no trailing %, so LIKE matches rows whose date
                            // equals today's string, and it covers all of today's rows for the
                            // user whatever their time slot.
                            DataSupport.updateAll(sws_physiological_signs.class, values, "userId = ? and date like ?",
                                    String.valueOf(String.valueOf(MyApplication.getInstance().getUserId())), date);

                            mService.disconnect();
                            mService.close();
                            Intent intent = new Intent(MeasureDetailActivity.this, PhysiologicalResultActivity.class);
                            intent.putExtra("HYPERTENSION", Integer.parseInt(hypertension));
                            intent.putExtra("HYPOTENSION", Integer.parseInt(hypotension));
                            intent.putExtra("HEART_RATE", Integer.parseInt(Pulse));
                            intent.putExtra("TEMPERATURE", 0.0);
                            intent.putExtra("WEIGHT", 0.0);
                            intent.putExtra("ADDRESS", deviceAddress);
                            // The result screen starts with the CONNECT_DEVICE code, so a
                            // RESULT_OK reply carrying DEVICE_ADDRESS reconnects through
                            // onActivityResult.
                            startActivityForResult(intent, CONNECT_DEVICE);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    showShortToast(responseResult.getErrorData());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport errors only show a toast; the local row written before the upload
                // stays as it is.
                showShortToast(getString(R.string.network_error));

            }
        });

        VolleyController.getInstance(this).addToQueue(post);


    }

    /**
     * 测量完成增加积分接口
     */
    private void addIntegral() {

        String url = "https://203.0.113.10:8693/v9/score/dailyHealthData";
        // Posts the session fields to the score endpoint and ignores both the reply and any error.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyController.getInstance(this).addToQueue(request);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The help panel is hidden each time the screen comes back; timeouts and failures show it
        // again.
        mHelp.setVisibility(View.GONE);
        // The receiver is registered here and removed in onPause, so service broadcasts sent while
        // another screen is on top do not reach this one.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());


    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeouts are removed so they cannot disconnect the service or start MainActivity
        // after the screen is gone.
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(measureRunnable);
        mService = null;
    }

    private IntentFilter makeGattUpdateIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();
        // The action names are read through mService, so this must run after initialization has
        // set it.
        intentFilter.addAction(mService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(mService.ACTION_GATT_SERVICES_DISCOVERED_FAILD);
        intentFilter.addAction(mService.MEASURE_END);
        intentFilter.addAction(mService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(mService.ACTION_GATT_DISCONNECTED);

        return intentFilter;
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (mService.ACTION_GATT_CONNECTED.equals(action)) {

                // A connection that arrives after the 20-second check already declared a timeout
                // counts as failed. It is dropped, and while count stays non-negative after
                // decrementing, the stored device at that index is tried next: count 2 tries index
                // 1, then index 0, then shows help.
                if (isTimeOut) {

                    isTimeOut = false;
                    mService.disconnect();
                    mService.close();
                    mAgainMeasure.setEnabled(false);
                    mHandler.removeCallbacks(runnable);
                    showShortToast("\u8fde\u63a5\u5931\u8d25");

                    // Lists all devices stored for the user; count indexes into this list, so it
                    // must stay below its size.
                    List<Devices> deviceData = DataSupport.where("uid =?", String.valueOf(MyApplication.getInstance().getUserId()))
                            .find(Devices.class);

                    count--;
                    if (count >= 0) {
                        deviceAddress = deviceData.get(count).getAddress();
                        connectDevice(deviceAddress);

                    } else {

                        mHelp.setVisibility(View.VISIBLE);

                    }

                } else {

                    // A connection in time only cancels the timeout; the measurement waits for
                    // service discovery.
                    mHandler.removeCallbacks(runnable);
                    Toast.makeText(context, "\u8fde\u63a5\u6210\u529f", Toast.LENGTH_SHORT).show();
                }

            } else if (mService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

                // Service discovery is where measuring starts: the 120-second measurement timer is
                // armed, flag is set, and the device's connectTime is stamped with the current
                // epoch milliseconds.
                showProgressDialogCanCel("\u83b7\u53d6\u6570\u636e\u4e2d,\u8bf7\u7a0d\u5019", true);
                mHandler.postDelayed(measureRunnable, 120000);
                flag = true;
                mAgainMeasure.setEnabled(true);
                isTimeOut = false;
                mHelp.setVisibility(View.GONE);

                //更新已连接设备的连接时间
                BluetoothDevice device = intent.getParcelableExtra("device");
                // This local list hides the field of the same name and only decides whether a row
                // exists to update for the discovered device's address.
                List<Devices> mDeviceData = DataSupport.where("uid = ? and address = ?",
                        String.valueOf(MyApplication.getInstance().getUserId()), device.getAddress()).find(Devices.class);

                if (mDeviceData.size() > 0) {

                    ContentValues values = new ContentValues();
                    values.put("connectTime", String.valueOf(new Date().getTime()));

                    DataSupport.updateAll(Devices.class, values, "uid = ? and address = ?",
                            String.valueOf(MyApplication.getInstance().getUserId()), device.getAddress());

                }

                //设备连接后修改图标

                initAppBar();

            } else if (mService.ACTION_GATT_SERVICES_DISCOVERED_FAILD.equals(action)) {
                // A discovery failure ends the attempt: the progress dialog closes, help shows,
                // re-measure is disabled and the connection is closed.
                dismissProgressDialog();
                mHelp.setVisibility(View.VISIBLE);
                mService.disconnect();
                mAgainMeasure.setEnabled(false);
                mService.close();

            } else if (mService.MEASURE_END.equals(action)) {

                // The reading has arrived, so the measurement timeout is cancelled and everything
                // locked during measuring is unlocked.
                mHandler.removeCallbacks(measureRunnable);

                mUseGuide.setEnabled(true);
                mMyDevice.setEnabled(true);
                mAppBarMore.setEnabled(true);
                dismissProgressDialog();
                flag = true;
                mAgainMeasure.setEnabled(true);
                mSave.setEnabled(true);

                // Each missing extra reads as -1, which then shows as the value and counts as low.
                int hypertension = intent.getIntExtra("hypertension", -1);
                int hypotension = intent.getIntExtra("Hypotension", -1);
                int pulse = intent.getIntExtra("pulse", -1);

                mHypertension.setText(hypertension + "");
                mHypotension.setText(hypotension + "");
                mPulse.setText(pulse + "");

                // Pressure is high when diastolic is over 90 or systolic is over 140, checked
                // first, then low when diastolic is under 60 or systolic is under 90. For example,
                // 150/85 is high, 100/55 is low and 120/80 is normal; both numbers share one
                // colour.
                if (hypotension > 90 || hypertension > 140) {
                    //高压
                    isStatePressure = true;
                    mHypotension.setTextColor(getResources().getColor(R.color.high_color));
                    mHypertension.setTextColor(getResources().getColor(R.color.high_color));

                } else if (hypotension < 60 || hypertension < 90) {
                    //低压
                    isStatePressure = true;
                    mHypotension.setTextColor(getResources().getColor(R.color.low_color));
                    mHypertension.setTextColor(getResources().getColor(R.color.low_color));

                } else {
                    //正常
                    isStatePressure = false;
                    mHypotension.setTextColor(getResources().getColor(R.color.normal_color));
                    mHypertension.setTextColor(getResources().getColor(R.color.normal_color));

                }

                // A pulse below 60 or above 100 is flagged; for example, 72 is normal, 55 is low
                // and 110 is high.
                if (pulse < 60) {
                    //脉搏偏低
                    isStateHeartRat = true;
                    mPulse.setTextColor(getResources().getColor(R.color.low_color));
                } else if (pulse > 100) {
                    //脉搏偏高
                    isStateHeartRat = true;
                    mPulse.setTextColor(getResources().getColor(R.color.high_color));
                } else {
                    //正常
                    isStateHeartRat = false;
                    mPulse.setTextColor(getResources().getColor(R.color.normal_color));
                }

                Toast.makeText(MeasureDetailActivity.this, "\u7ed3\u675f\u6d4b\u91cf", Toast.LENGTH_SHORT).show();

                // Saving runs here without any button press, right after each reading.
                HandleResult();

            }
        }
    };

    /**
     * 处理血压结果
     */
    private void HandleResult() {

        List<sws_physiological_signs> mList = DataSupport.where("userId = ? and date like ? and time_type = ? and isValid = ?",
                String.valueOf(MyApplication.getInstance().getUserId()), date + "%", String.valueOf(type), "1").find(sws_physiological_signs.class);

        hypertension = mHypertension.getText().toString();
        hypotension = mHypotension.getText().toString();
        /** 脉搏 */
        Pulse = mPulse.getText().toString();

        // With no record yet, the reading is inserted and uploaded. An existing record is
        // overwritten only when isOpen is true; otherwise nothing is stored until the user presses
        // Save.
        if (mList.size() <= 0) {
            //如果mList为空,表示今天没上传过血压和心率
            //执行插入到本地数据库操作,插入成功后调用接口上传数据
            insertData();

        } else {

            //表明今天已测过量
            if (isOpen) {

                //开关打开时直接覆盖
                ModifyData();

            }
        }
    }

    /**
     * 连接超时检查,没有已连接的设备则提示连接失败
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Any device connected on the GATT server profile counts as success. Only zero devices
            // sets isTimeOut and shows help, and the later CONNECTED broadcast checks that flag.
            List<BluetoothDevice> mDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
            if (mDevices.size() <= 0) {

                isTimeOut = true;
                dismissProgressDialog();
                mAgainMeasure.setEnabled(false);

                showShortToast("\u8fde\u63a5\u5931\u8d25");
                mHelp.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(runnable);

            }

        }
    };

    /**
     * 测量时的计时
     */
    Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            // When no MEASURE_END arrives within 120 seconds, the connection is closed and the app
            // returns to MainActivity with the task cleared, so this screen and those beneath it
            // are gone.
            dismissProgressDialog();
            mService.disconnect();
            mService.close();
            mHandler.removeCallbacks(measureRunnable);
            showShortToast("\u6d4b\u91cf\u8d85\u65f6");
            //回到主页
            Intent intent1 = new Intent(MeasureDetailActivity.this, MainActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
            finish();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After settings report RESULT_OK, the title is reloaded from the database; a missing row
        // finishes the screen.
        if (requestCode == RESULT_REFRESH && resultCode == RESULT_OK) {

            initAppBar();

        } else if (requestCode == CONNECT_DEVICE && resultCode == RESULT_OK) {

            // A RESULT_OK reply must carry DEVICE_ADDRESS. This reconnect uses a 120-second check
            // instead of the 20 seconds used by connectDevice.
            String device_address = data.getStringExtra("DEVICE_ADDRESS");
            mService.connect(device_address);
            showProgressDialog("\u8bbe\u5907\u8fde\u63a5\u4e2d,\u8bf7\u7a0d\u5019.....");
            mHandler.postDelayed(runnable, 120000);  // 连接超时

        }
    }
}
