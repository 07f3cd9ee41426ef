/*
 * Lists the current user's saved devices from the LitePal Devices table and connects to one over
 * Bluetooth LE through the application's shared BluetoothLeService. A tap opens
 * MeasureDetailActivity at once when the GATT connected list already holds that address. Otherwise
 * it calls connect and starts a 20 second timer. While the activity is resumed, mConnectReceiver
 * handles the resulting broadcasts: it cancels the timer, toggles the help row, and on service
 * discovery stamps connectTime and opens the detail screen. flag is shared between the timer
 * runnable and the receiver and marks that the 20 seconds ran out, so a late connection is torn
 * down as a failure.
 */
package com.velsaria.syouhui.activity.home.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.DeviceAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Devices;
import com.velsaria.syouhui.service.BluetoothLeService;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 设备列表
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceConnectedActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DeviceConnectedActivity";

    /**
     * Request code for MeasureDetailActivity; onActivityResult checks it before refreshing the
     * list.
     */
    private static final int RESULT_REFRESH_STATUS = 0x66;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private RelativeLayout mHelp;

    private ListView mDeviceListView;

    private LinearLayout mEmptyLayout;
    private ImageView mEmptyImg;
    private TextView mEmptyTxt;

    private DeviceAdapter mAdapter;

    private List<Devices> mDeviceData;

    private BluetoothManager bluetoothManager;

    /**
     * Taken from the "ADDRESS" extra at start and handed back unchanged as "DEVICE_ADDRESS"
     * whenever the user leaves with back.
     */
    private String address;
    /** 服务 */
    private BluetoothLeService mService;
    /** 连接是否超时 */
    private boolean flag = false;
    private Handler mHandler;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_connected);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mHelp = (RelativeLayout) findViewById(R.id.rl_help);

        mDeviceListView = (ListView) findViewById(R.id.lv_device);

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.empty_img);
        mEmptyTxt = (TextView) findViewById(R.id.empty_text);
    }

    @Override
    protected void initialization() {
        mHandler = new Handler();
        address = getIntent().getStringExtra("ADDRESS");
        initAppBar();
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mService = MyApplication.getInstance().getBluetoothLeService();
        // Loads only rows whose uid column equals the current user id as text; initialization and
        // onResume each rebuild the list this way.
        mDeviceData = DataSupport.where("uid = ?",String.valueOf(MyApplication.getInstance().getUserId())).find(Devices.class);
        mAdapter = new DeviceAdapter(this,mDeviceData);
        mDeviceListView.setAdapter(mAdapter);

        // An empty query result shows the empty image and hides the list; one or more rows do the
        // reverse.
        if (mDeviceData.size() <= 0){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyImg.setVisibility(View.VISIBLE);
            mDeviceListView.setVisibility(View.GONE);
        }else {
            mEmptyLayout.setVisibility(View.GONE);
            mEmptyImg.setVisibility(View.GONE);
            mDeviceListView.setVisibility(View.VISIBLE);
        }

        mAppBarBack.setOnClickListener(this);
    }

    private void initAppBar(){
        mAppBarTitle.setText("我的设备");
        mAppBarMore.setVisibility(View.VISIBLE);
        mAppBarMore.setImageResource(R.drawable.add_group_btn);
    }

    @Override
    protected void bindEvent() {
        mHelp.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Devices device = (Devices) adapterView.getAdapter().getItem(i);
                // getConnectedDevices for the GATT profile reports every device the system holds a
                // GATT link to. An empty list therefore leaves connecting as the only path.
                List<BluetoothDevice> mDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                if (mDevices.size() <= 0){
                    mService.connect(device.getAddress());
                    showProgressDialog("正在连接中,请稍候。。。。");
                    // If no connect broadcast cancels it within 20000 ms, runnable marks the
                    // timeout, shows the help row and closes the dialog.
                    mHandler.postDelayed(runnable, 20000); //延时20s关闭进度框.
                }else {
                    boolean connected = false;
                    for (int j=0; j<mDevices.size();j++){
                        // Addresses are compared with String.equals, so the saved address and the
                        // system's address must match exactly, including letter case.
                        if (device.getAddress().equals(mDevices.get(j).getAddress())){
                            connected = true;
                            break;
                        }
                    }
                    if (connected){
                        // An already connected device skips connect and the timer and goes
                        // straight to the detail screen with its address and this class's TAG.
                        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                        // MeasureDetailActivity in the task instead of stacking a new one.
                        startActivityForResult(new Intent(DeviceConnectedActivity.this, MeasureDetailActivity.class).putExtra("deviceAddress", device.getAddress()).putExtra("tag",TAG).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),RESULT_REFRESH_STATUS);
                    }else {
                        // Same connect path as the empty-list branch, with the dialog shown before
                        // connect rather than after; the 20 second timer follows either way.
                        showProgressDialog("正在连接中,请稍候。。。。");
                        mService.connect(device.getAddress());
                        mHandler.postDelayed(runnable, 20000); //延时20s关闭进度框.
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the timeout marker on each return, so the next CONNECTED broadcast is handled as
        // a fresh attempt.
        flag = false;
        // Reloaded on every resume so rows written while another screen was in front appear; a new
        // adapter replaces the old one.
        mDeviceData = DataSupport.where("uid = ?",String.valueOf(MyApplication.getInstance().getUserId())).find(Devices.class);
        mAdapter = new DeviceAdapter(this,mDeviceData);
        mDeviceListView.setAdapter(mAdapter);
        boolean empty = mDeviceData.size() <= 0;
        mEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        mEmptyImg.setVisibility(empty ? View.VISIBLE : View.GONE);
        mDeviceListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The help row starts hidden on each resume until a timeout or a failed service search
        // shows it again.
        mHelp.setVisibility(View.GONE);
        // Registered here and unregistered in onPause, so the two calls stay paired. Broadcasts
        // sent while another activity covers this one are not received.
        registerReceiver(mConnectReceiver,ConnectIntentFilter());
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mConnectReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.navigation_back:
                // Returns the very intent this activity was started with, carrying the original
                // address back as "DEVICE_ADDRESS" with RESULT_OK; onKeyDown does the same for the
                // hardware back key.
                Intent intent = getIntent();
                intent.putExtra("DEVICE_ADDRESS",address);
                setResult(Activity.RESULT_OK,intent);

                finish();
                break;
            case R.id.navigation_more:
                // The add button opens model selection, from which a new device is scanned and
                // connected.
                startActivity(new Intent(DeviceConnectedActivity.this, DeviceFactorySelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.rl_help:
                startActivity(new Intent(DeviceConnectedActivity.this, BluetoothConnectFailedHelpActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so runnable cannot touch views after the activity is destroyed.
        mHandler.removeCallbacks(runnable); //清除定时器和消息队列
    }

    /** 设备连接广播接收者 */
    private final BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // If flag is already true, the 20 seconds have passed, so this late connection is
            // disconnected, closed and reported as a failure with help shown. Otherwise the timer
            // is cancelled and the dialog switches to a service-search message.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)){ //连接成功
                dismissProgressDialog();
                if (flag){
                    mHandler.removeCallbacks(runnable); //清除定时器和消息队列
                    flag = false;
                    mHelp.setVisibility(View.VISIBLE);
                    mService.disconnect();
                    mService.close();
                    Toast.makeText(DeviceConnectedActivity.this,"连接失败",Toast.LENGTH_SHORT).show();
                }else {
                    mHandler.removeCallbacks(runnable); //清除定时器和消息队列
                    flag = false;
                    mHelp.setVisibility(View.GONE);
                    Toast.makeText(DeviceConnectedActivity.this,"连接成功",Toast.LENGTH_SHORT).show();
                    showProgressDialog("寻找服务中,请稍候......");
                }
            }else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)){ //连接断开
                // A disconnect ends the attempt: the timer is cancelled, the timeout marker is
                // cleared and the dialog closes, and the help row keeps its current visibility.
                mHandler.removeCallbacks(runnable); //清除定时器和消息队列
                flag = false;
                dismissProgressDialog();
            }else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED_FAILD".equals(action)){ //服务没找到
                // A failed service search is treated as a connection failure. The help row appears
                // and the GATT link is disconnected and closed.
                mHandler.removeCallbacks(runnable); //清除定时器和消息队列
                flag = false;
                dismissProgressDialog();
                mHelp.setVisibility(View.VISIBLE);
                mService.disconnect();
                mService.close();
            }else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)){//服务找到
                flag = false;
                dismissProgressDialog();
                // The device extra supplies the address that keys both the database update and the
                // detail screen.
                final BluetoothDevice device = intent.getParcelableExtra("device");
                // This local list shadows the field and is only checked for having at least one
                // matching row.
                List<Devices> mDeviceData = DataSupport.where("uid = ? and address = ?", String.valueOf(MyApplication.getInstance().getUserId()),device.getAddress()).find(Devices.class);
                if (mDeviceData.size() > 0){
                    ContentValues values = new ContentValues();
                    // connectTime is stored as milliseconds since the epoch in text form on every
                    // row matching this user and address. With no matching row, nothing is
                    // written, but the detail screen still opens.
                    values.put("connectTime",String.valueOf(new Date().getTime()));
                    DataSupport.updateAll(Devices.class,values,"uid = ? and address = ?",String.valueOf(MyApplication.getInstance().getUserId()),device.getAddress());
                }
                Toast.makeText(context,"连接成功",Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(DeviceConnectedActivity.this,MeasureDetailActivity.class);
                intent1.putExtra("deviceAddress", device.getAddress());
                intent1.putExtra("tag",TAG);
                startActivityForResult(intent1,RESULT_REFRESH_STATUS);
            }
        }
    };

    /** 连接设备的过滤器 */
    private IntentFilter ConnectIntentFilter(){
        // Holds the same four action strings the receiver compares. An action added in one place
        // and not the other would never reach a handling branch.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED_FAILD");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        return intentFilter;
    }

    /** 点击连接，开始执行20s定时任务,连接超时 */
    Runnable runnable=new Runnable(){
        @Override
        public void run() {
            // Runs on the thread that created mHandler. Setting flag makes any later CONNECTED
            // broadcast tear the link down as a failure.
            flag = true;
            mHelp.setVisibility(View.VISIBLE);
            dismissProgressDialog();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The hardware back key gives the same result as the app bar back. Returning true consumes
        // the event, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtra("DEVICE_ADDRESS",address);
            setResult(Activity.RESULT_OK,intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0x66 is request code 102. On an OK result the timeout marker is reset and the rows are
        // redrawn; onResume, which follows onActivityResult, then reloads the list from the
        // database.
        if (requestCode == RESULT_REFRESH_STATUS && resultCode == Activity.RESULT_OK){
                flag = false;
                mAdapter.notifyDataSetChanged();
        }
    }
}
