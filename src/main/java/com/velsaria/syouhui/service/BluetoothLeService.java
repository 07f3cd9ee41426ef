/*
 * Connects to a Bluetooth LE blood pressure monitor and turns its readings into broadcasts that
 * only this app receives. A bound client calls initialize or connect, and the GATT callback drives
 * the rest. On connection it starts service discovery, and enableMeasurement switches on the
 * measurement characteristic and writes its configuration descriptor. onDescriptorWrite then
 * reports the device ready, and handleMeasurement decodes each incoming value into a MEASURE_END
 * intent. mBluetoothGatt and mBluetoothDeviceAddress hold the connection: connect sets them,
 * disconnect drops the link but keeps both, and close, which also runs on unbind, clears them.
 */
package com.velsaria.syouhui.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * 蓝牙血压计的GATT服务。MainActivity绑定后存进MyApplication, 各页面通过它连接设备并接收广播:
 * 连接成功/断开、找到服务(附带"device")、没找到服务, 以及测量结束(MEASURE_END, 附带收缩压
 * "hypertension"、舒张压"Hypotension"、脉搏"pulse", 单位mmHg和次/分)。
 * 血压计使用标准的Blood Pressure服务(0x1810)和Blood Pressure Measurement特征(0x2A35)。
 */
@TargetApi(18)
public class BluetoothLeService extends Service {

    private static final String TAG = "BluetoothLeService";

    /**
     * Receivers must filter on these exact strings. The broadcasts are sent with this app's
     * package set, so other apps using the same actions do not receive them.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED_FAILD = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED_FAILD";
    /** 测量结束 */
    public final static String MEASURE_END = "com.example.bluetooth.le.MEASURE_END";

    /** 血压服务 */
    public final static UUID UUID_BLOOD_PRESSURE_SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    /** 血压测量值特征 */
    public final static UUID UUID_BLOOD_PRESSURE_MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    /** 特征的通知开关描述符 */
    public final static UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** 1 kPa = 7.50062 mmHg */
    private static final float KPA_TO_MMHG = 7.50062f;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The address of the current GATT object. connect compares against it to reconnect the same
     * device instead of opening a new connection.
     */
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;

    /**
     * The binder hands back this service object directly, so clients must run in the same process.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the GATT connection, so the device link does not outlive the last
        // client.
        close();
        return super.onUnbind(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The connected broadcast goes out first. If discovery cannot even start, a failure is
            // broadcast at once; otherwise the result arrives in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // 连接后寻找服务
                if (!gatt.discoverServices()) {
                    broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED_FAILD);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery and a missing service, characteristic or descriptor write all
            // lead to the same failure broadcast. Success is reported later by onDescriptorWrite,
            // or directly by enableMeasurement when there is no descriptor.
            if (status != BluetoothGatt.GATT_SUCCESS || !enableMeasurement(gatt)) {
                Log.w(TAG, "onServicesDiscovered failed: " + status);
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED_FAILD);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only the write to the configuration descriptor signals that setup is finished.
            if (!UUID_CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The device is reported ready only after it has accepted the enable write, so
                // measurements can follow.
                broadcastServicesDiscovered(gatt.getDevice());
            } else {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED_FAILD);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Android 12及以下只回调这个方法
            handleMeasurement(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Android 13起回调带数值的方法, 不再转给上面的方法, 以免重复广播
            handleMeasurement(characteristic, value);
        }
    };

    /**
     * 打开血压测量值的指示/通知
     *
     * @return 找到特征并已发出请求时返回true
     */
    private boolean enableMeasurement(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID_BLOOD_PRESSURE_SERVICE);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID_BLOOD_PRESSURE_MEASUREMENT);
        if (characteristic == null) {
            return false;
        }
        // This enables delivery only on the phone's side. The device itself is told through the
        // descriptor write below.
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            // 没有配置描述符的设备直接发送数据
            broadcastServicesDiscovered(gatt.getDevice());
            return true;
        }
        // Indication is used when the characteristic supports it, and notification otherwise.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        // 结果在onDescriptorWrite里广播
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * 解析Blood Pressure Measurement: 标志字节, 收缩压/舒张压/平均压(SFLOAT),
     * 可选时间戳(7字节), 可选脉搏(SFLOAT)
     */
    private void handleMeasurement(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!UUID_BLOOD_PRESSURE_MEASUREMENT.equals(characteristic.getUuid())) {
            return;
        }
        // Seven bytes hold the flags byte plus three SFLOATs: systolic, diastolic and mean
        // arterial pressure. The mean value at offset 5 is not read.
        if (value == null || value.length < 7) {
            Log.w(TAG, "measurement too short");
            return;
        }
        int flags = value[0] & 0xff;
        // Flag bit 0 means the values are in kPa rather than mmHg. Bit 1 adds the 7-byte time
        // stamp, and bit 2 adds the pulse.
        boolean kPa = (flags & 0x01) != 0;
        boolean hasTimeStamp = (flags & 0x02) != 0;
        boolean hasPulse = (flags & 0x04) != 0;

        float systolic = parseSFloat(value, 1);
        float diastolic = parseSFloat(value, 3);
        if (Float.isNaN(systolic) || Float.isNaN(diastolic)
                || Float.isInfinite(systolic) || Float.isInfinite(diastolic)) {
            Log.w(TAG, "measurement has no valid pressure");
            return;
        }
        if (kPa) {
            // For example, 16.0 kPa times 7.50062 gives 120.01, which is sent as 120 mmHg.
            systolic *= KPA_TO_MMHG;
            diastolic *= KPA_TO_MMHG;
        }

        Intent intent = new Intent(MEASURE_END);
        // Math.round of a float returns an int, so receivers read these extras with getIntExtra.
        // The keys are case-sensitive as written.
        intent.putExtra("hypertension", Math.round(systolic));
        intent.putExtra("Hypotension", Math.round(diastolic));

        // The pulse follows the mean pressure at offset 7, or at 14 when a time stamp is present.
        // If the packet is too short for the pulse, it is left out and the pressures are still
        // broadcast.
        int offset = 7;
        if (hasTimeStamp) {
            offset += 7;
        }
        if (hasPulse && value.length >= offset + 2) {
            float pulse = parseSFloat(value, offset);
            if (!Float.isNaN(pulse) && !Float.isInfinite(pulse)) {
                intent.putExtra("pulse", Math.round(pulse));
            }
        }
        sendAppBroadcast(intent);
    }

    /**
     * IEEE-11073 16位SFLOAT: 高4位为指数, 低12位为尾数(都带符号)
     */
    static float parseSFloat(byte[] value, int offset) {
        // The two bytes are little-endian, low byte first. For example, bytes 78 00 give raw
        // 0x0078.
        int raw = (value[offset] & 0xff) | ((value[offset + 1] & 0xff) << 8);
        int mantissa = raw & 0x0fff;
        // raw is at most 0xFFFF, so this shift gives the top 4 bits as 0 to 15.
        int exponent = raw >> 12;
        switch (mantissa) {
            case 0x07ff: // NaN
            case 0x0800: // NRes
            case 0x0801: // 保留
                return Float.NaN;
            case 0x07fe:
                return Float.POSITIVE_INFINITY;
            case 0x0802:
                return Float.NEGATIVE_INFINITY;
            default:
                break;
        }
        // The mantissa is a 12-bit two's complement number, so 0xFFF becomes -1.
        if (mantissa >= 0x0800) {
            mantissa -= 0x1000;
        }
        // The exponent is a 4-bit two's complement number. For example, bytes B5 F4 give raw
        // 0xF4B5, mantissa 1205 and exponent 15 - 16 = -1, so the value is 120.5.
        if (exponent >= 0x8) {
            exponent -= 0x10;
        }
        // For example, raw 0x0078 has mantissa 120 and exponent 0, giving 120.0.
        return (float) (mantissa * Math.pow(10, exponent));
    }

    private void broadcastServicesDiscovered(BluetoothDevice device) {
        Intent intent = new Intent(ACTION_GATT_SERVICES_DISCOVERED);
        intent.putExtra("device", device);
        sendAppBroadcast(intent);
    }

    private void broadcastUpdate(String action) {
        sendAppBroadcast(new Intent(action));
    }

    /** 只发给本应用 */
    private void sendAppBroadcast(Intent intent) {
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 取得蓝牙适配器
     *
     * @return 设备支持蓝牙时返回true
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // The adapter is read again on every call, even when the manager was already cached.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 连接设备, 结果以广播通知
     *
     * @param address 设备地址
     * @return 连接请求已发出时返回true
     */
    public boolean connect(final String address) {
        // initialize runs lazily on the first connect. Without an adapter, no connection is
        // attempted.
        if (mBluetoothAdapter == null && !initialize()) {
            return false;
        }
        // checkBluetoothAddress accepts only the "AA:BB:CC:DD:EE:FF" form with upper-case hex
        // digits.
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "Unspecified or invalid address.");
            return false;
        }
        try {
            // 同一设备的连接还在时直接重连
            if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
                // The existing GATT object is reused. The return value only says whether the
                // reconnect was started; the outcome arrives as a broadcast.
                return mBluetoothGatt.connect();
            }
            if (mBluetoothGatt != null) {
                // A different address closes the old connection first, so only one GATT object is
                // ever open.
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            // With autoConnect false, this makes a direct connection attempt rather than waiting
            // for the device to appear.
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        } catch (SecurityException e) {
            // 没有蓝牙连接权限
            Log.e(TAG, "connect: " + e);
            mBluetoothGatt = null;
            return false;
        }
        // The address is recorded even if connectGatt returned null; in that case the method
        // returns false.
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    /**
     * 断开当前连接
     */
    public void disconnect() {
        if (mBluetoothGatt == null) {
            return;
        }
        try {
            // The GATT object is kept, so a later connect to the same address reconnects through
            // it. The drop is reported as ACTION_GATT_DISCONNECTED.
            mBluetoothGatt.disconnect();
        } catch (SecurityException e) {
            Log.e(TAG, "disconnect: " + e);
        }
    }

    /**
     * 释放连接, 之后需重新connect
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        try {
            mBluetoothGatt.close();
        } catch (SecurityException e) {
            Log.e(TAG, "close: " + e);
        }
        // Both fields are cleared, so the next connect builds a new GATT object even for the same
        // address.
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
    }
}
