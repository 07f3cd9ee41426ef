/*
 * Scans for Bluetooth LE devices and connects to one through the app-wide BluetoothLeService. Two
 * lists are shown: devices found by the scan, and the current user's saved devices loaded from
 * LitePal. A tap starts a connection, sets isConnecting and posts a timeout runnable. The
 * broadcast receiver then clears or turns that state into a failure as GATT actions arrive. On
 * service discovery it saves or updates the device row and opens MeasureDetailActivity. onResume
 * registers the receiver and starts a 10 s scan, and onPause stops the scan and unregisters the
 * receiver, so the two must stay paired.
 */
package com.velsaria.syouhui.activity.home.bluetooth;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.DeviceListAdapter;
import com.velsaria.syouhui.adapter.MatchDeviceAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Devices;
import com.velsaria.syouhui.service.BluetoothLeService;
import com.studio.jframework.widget.InnerListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceScanAndConnectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private final static String TAG = DeviceScanAndConnectActivity.class.getSimpleName();
    private InnerListView mListView;
    private InnerListView mMatchDeviceListView;
    private DeviceListAdapter mAdapter;
    private MatchDeviceAdapter mMatchDeviceAdapter;
    private RelativeLayout mStatus;
    private RelativeLayout mHelp;
    private List<Devices> mMatchDeviceData;
    /**
     * Set to true by the timeout runnable. A later ACTION_GATT_CONNECTED is then treated as a
     * failed attempt, not a success. onResume, the receiver and onActivityResult reset it.
     */
    private boolean flag = false;
    /**
     * Guards against starting a second connect while one is pending: both item-click listeners
     * only call connect when this is false. The back handlers ask before leaving while it is true.
     */
    private boolean isConnecting = false;
    private View v1;
    private BluetoothManager bluetoothManager;

    /**
     * 搜索成功后蓝牙设备列表
     */
    private List<BluetoothDevice> mDeviceData;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Handler mHandler;
    // Stops scanning after a pre-defined scan period.
    private final Runnable mStopScanRunnable = new Runnable() {
        @Override
        public void run() {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    };

    /**
     * Scan length in milliseconds (10 s), used as the delay for mStopScanRunnable.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Request code passed to startActivityForResult for MeasureDetailActivity and matched again in
     * onActivityResult.
     */
    private static final int RESULT_REFRESH = 100;

    /**
     * 蓝牙连接服务
     */
    private BluetoothLeService mBluetoothLeService;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_scan_and_connect);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mListView = (InnerListView) findViewById(R.id.lv_device);
        mMatchDeviceListView = (InnerListView) findViewById(R.id.lv_match_device);
        mStatus = (RelativeLayout) findViewById(R.id.rl_status);
        mHelp = (RelativeLayout) findViewById(R.id.rl_help);
        v1 = findViewById(R.id.v1);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void initialization() {
        initAppBar();
        initBlueTooth();

        mHandler = new Handler();

        mMatchDeviceData = new ArrayList<>();
        // Loads only the rows whose uid column equals the logged-in user's id, converted to a
        // string for the query argument.
        mMatchDeviceData = DataSupport.where("uid = ?", String.valueOf(MyApplication.getInstance().getUserId())).find(Devices.class);
        mMatchDeviceAdapter = new MatchDeviceAdapter(this, mMatchDeviceData);
        mMatchDeviceListView.setAdapter(mMatchDeviceAdapter);
        // The divider view v1 is hidden when the user has no saved devices, so no separator shows
        // above an empty list.
        if (mMatchDeviceAdapter.getCount() == 0) {
            v1.setVisibility(View.GONE);
        } else {
            v1.setVisibility(View.VISIBLE);
        }


        mDeviceData = new ArrayList<>();
        // The scan adapter wraps mDeviceData, the same list the item-click listener indexes by
        // position. Devices reported by the scan callback therefore line up with click positions.
        mAdapter = new DeviceListAdapter(this, mDeviceData, mMatchDeviceData);
        mListView.setAdapter(mAdapter);
        // getStringExtra returns null when the launching intent has no "DEVICE_FACTORY" extra.
        // That value is stored as-is in any new Devices row created after service discovery.
        device_factory = getIntent().getStringExtra("DEVICE_FACTORY");
    }


    private void initBlueTooth() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // The activity does not own the service. It reuses the instance held by the application,
        // and every connect, disconnect and close call goes through it.
        mBluetoothLeService = MyApplication.getInstance().getBluetoothLeService();


    }

    private void initAppBar() {
        mAppBarTitle.setText("设备查找");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mHelp.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                if (!isConnecting) {
                    BluetoothDevice device = mDeviceData.get(position);


                    //连接蓝牙设备
                    isConnecting = true;


                    // Only the MAC address is passed. The result comes back asynchronously as one
                    // of the broadcast actions handled by mConnectReceiver.
                    mBluetoothLeService.connect(device.getAddress());

                    mStatus.setVisibility(View.VISIBLE);

                    // Timeout of 20 s for devices picked from the scan list. If no connect or
                    // disconnect broadcast removes the runnable first, it marks the attempt as
                    // failed.
                    mHandler.postDelayed(runnable, 20 * 1000);
                } else {
                    showShortToast("正在连接设备中,请稍候......");
                }
            }
        });

        mMatchDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {

                if (!isConnecting) {
                    Devices device = mMatchDeviceData.get(positon);

                    // Lists devices the system reports as connected under the GATT_SERVER profile.
                    // If the saved device is among them, no new connect is started.
                    List<BluetoothDevice> mDevice = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
                    if (mDevice.size() <= 0) {
                        isConnecting = true;
                        mBluetoothLeService.connect(device.getAddress());
                        mStatus.setVisibility(View.VISIBLE);
                        // This 15 s timeout is posted on mHandler with the shared runnable, so
                        // the connect broadcast and onDestroy can remove it.
                        mHandler.postDelayed(runnable, 15000);

                    } else {
                        // Each connected device is compared in turn. A connect call starts only
                        // when none of them matches.
                        boolean matched = false;
                        for (int i = 0; i < mDevice.size(); i++) {
                            if (device.getAddress().equals(mDevice.get(i).getAddress())) {
                                matched = true;
                                // The device is already connected, so the measuring screen opens
                                // directly. It is started for a result so the saved list can be
                                // reloaded on return.
                                Intent intent = new Intent(DeviceScanAndConnectActivity.this, MeasureDetailActivity.class);
                                intent.putExtra("deviceAddress", device.getAddress());
                                intent.putExtra("tag", "DeviceScanAndConnectActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, RESULT_REFRESH);
                                break;
                            }
                        }
                        if (!matched) {
                            isConnecting = true;
                            mBluetoothLeService.connect(device.getAddress());
                            mStatus.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(runnable, 15000);
                        }
                    }
                } else {
                    showShortToast("正在连接设备中,请稍候......");

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the state of any earlier attempt when the screen comes back, including a timeout
        // that fired while another activity was in front.
        flag = false;
        mHelp.setVisibility(View.GONE);
        isConnecting = false;
        // Registered here and unregistered in onPause, so broadcasts are only handled while the
        // activity is in the foreground.
        registerReceiver(mConnectReceiver, ConnectIntentFilter());
        scanLeDevice(true);
    }

    /**
     * 扫描蓝牙设备
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Removing the pending stop first means repeated enables leave one stop callback. The
            // scan then ends 10 s after the latest start, not the first.
            mHandler.removeCallbacks(mStopScanRunnable);
            mHandler.postDelayed(mStopScanRunnable, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mHandler.removeCallbacks(mStopScanRunnable);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan before the activity leaves the foreground and cancels the pending 10 s
        // stop callback.
        scanLeDevice(false);
        unregisterReceiver(mConnectReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back://返回
                if (isConnecting) {
                    // While a connection is pending, leaving needs confirmation. Confirming tears
                    // down the service connection and stops scanning before finish. Cancelling or
                    // dismissing the dialog keeps the user on this screen.
                    new AlertDialog.Builder(this).setTitle("移除此设备将断开连接，同时从我的设备中移除?")
                            .setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mBluetoothLeService.disconnect();
                                    mBluetoothLeService.close();
                                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else {
                    // With no connection pending, the app-bar back button acts like the system
                    // back key.
                    onBackPressed();
                }
                break;
            case R.id.rl_help:
                startActivity(new Intent(DeviceScanAndConnectActivity.this, BluetoothConnectFailedHelpActivity.class));
                mHelp.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {

                    // Scan results are handed to the adapter on the UI thread, because list
                    // adapters and their notify calls must run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addDevice(device);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan and drops a pending connection timeout so the runnable cannot touch views
        // after destruction.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mHandler.removeCallbacks(runnable);


    }


    private final BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                mStatus.setVisibility(View.GONE);
                // The timeout has already fired for this attempt, so this late connection is
                // closed at once and reported as a failure with the help entry shown.
                if (flag) {
                    flag = false;
                    isConnecting = false;
                    mBluetoothLeService.disconnect();
                    mBluetoothLeService.close();
                    mHelp.setVisibility(View.VISIBLE);
                    mStatus.setVisibility(View.GONE);
                    mHandler.removeCallbacks(runnable);
                    Toast.makeText(DeviceScanAndConnectActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Normal success: cancels the pending timeout and clears the connecting state
                    // so another device can be tapped.
                    mHandler.removeCallbacks(runnable);
                    flag = false;
                    isConnecting = false;
                    mStatus.setVisibility(View.GONE);
                    Toast.makeText(context, "连接成功", Toast.LENGTH_SHORT).show();
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Any disconnect ends the attempt. The timeout is cancelled, state is reset and
                // the service connection is closed.
                mHandler.removeCallbacks(runnable);
                flag = false;
                isConnecting = false;
                mStatus.setVisibility(View.GONE);
                mBluetoothLeService.disconnect();
                mBluetoothLeService.close();
                dismissProgressDialog();
                Toast.makeText(context, "连接断开", Toast.LENGTH_SHORT).show();
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED_FAILD".equals(action)) {
                mHandler.removeCallbacks(runnable);
                flag = false;
                isConnecting = false;
                dismissProgressDialog();

                mBluetoothLeService.disconnect();
                mBluetoothLeService.close();
                mStatus.setVisibility(View.GONE);
                mHelp.setVisibility(View.VISIBLE);


                showShortToast("该设备不是血压计");

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                flag = false;
                isConnecting = false;
                dismissProgressDialog();
                // The broadcast carries the BluetoothDevice under the "device" extra. Its address
                // is the key for both the lookup and the update below.
                BluetoothDevice mDevice = intent.getParcelableExtra("device");
                List<Devices> devices = DataSupport.where("uid = ? and address = ?",
                        String.valueOf(MyApplication.getInstance().getUserId()),
                        mDevice.getAddress()).find(Devices.class);

                // No row exists for this user and address, so one is inserted. The connect time is
                // milliseconds since the epoch as a decimal string, for example "1700000000000".
                if (devices.size() <= 0) {
                    Devices device = new Devices(R.drawable.icon_device, mDevice.getName(),
                            String.valueOf(new Date().getTime()),
                            MyApplication.getInstance().getUserId(),
                            mDevice.getAddress(), device_factory,
                            2);
                    List<Devices> deviceList = new ArrayList<Devices>();
                    deviceList.add(device);
                    DataSupport.saveAll(deviceList);
                } else {
                    // The device is already saved, so only its connectTime column is refreshed for
                    // the matching uid and address rows.
                    ContentValues values = new ContentValues();
                    values.put("connectTime", String.valueOf(new Date().getTime()));
                    DataSupport.updateAll(Devices.class, values, "uid = ? and address = ?",
                            String.valueOf(MyApplication.getInstance().getUserId()),
                            mDevice.getAddress());
                }
                // FLAG_ACTIVITY_CLEAR_TOP is set on this intent, as on the already-connected path.
                // The "tag" extra identifies this screen as the caller.
                Intent newIntent = new Intent(DeviceScanAndConnectActivity.this, MeasureDetailActivity.class);
                newIntent.putExtra("deviceAddress", mDevice.getAddress());
                newIntent.putExtra("tag", "DeviceScanAndConnectActivity");
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(newIntent, RESULT_REFRESH);
            }
        }
    };
    private String device_factory;

    /**
     * The four action strings must stay identical to those compared in mConnectReceiver, or the
     * matching branch never runs.
     */
    private IntentFilter ConnectIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED_FAILD");
        return intentFilter;
    }

    /**
     * Connection timeout shared by both item-click listeners. It does not disconnect. It only sets
     * flag so a later connect broadcast is rejected, and clears isConnecting so the user can try
     * again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //连接超过20s仍未成功
            flag = true;
            isConnecting = false;

            mStatus.setVisibility(View.GONE);
            mHelp.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_REFRESH:
                // Only a RESULT_OK from the measuring screen reloads the saved list. A new adapter
                // is built on the freshly queried rows.
                if (resultCode == RESULT_OK) {
                    flag = false;
                    isConnecting = false;
                    mMatchDeviceData = DataSupport.where("uid = ?", String.valueOf(MyApplication.getInstance().getUserId())).find(Devices.class);
                    mMatchDeviceAdapter = new MatchDeviceAdapter(this, mMatchDeviceData);
                    mMatchDeviceListView.setAdapter(mMatchDeviceAdapter);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This local shadows the field flag, so the connection state is not changed here. It is
        // the return value: true marks the back key as consumed.
        boolean flag = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same confirmation flow as the app-bar back button, with a shorter title. Other keys
            // fall through to the superclass.
            if (isConnecting) {
                new AlertDialog.Builder(this).setTitle("断开连接，退出界面?")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mBluetoothLeService.disconnect();
                                mBluetoothLeService.close();
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            } else {
                onBackPressed();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
