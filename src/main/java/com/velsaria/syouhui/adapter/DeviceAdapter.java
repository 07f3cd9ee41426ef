/*
 * Shows remembered devices, each with its picture, name, last connection time and a status label.
 * Each bind first marks the label not connected in grey. It then asks the system Bluetooth manager
 * which devices are connected over GATT, and turns the label green when one matches the row's
 * stored address.
 */
package com.velsaria.syouhui.adapter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Devices;
import com.velsaria.syouhui.tool.DateUtils;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

/**
 * API 18 is the level that added BluetoothManager and getConnectedDevices, which this class relies
 * on.
 */
@TargetApi(18)
public class DeviceAdapter extends CommonAdapter<Devices> {
    BluetoothManager bluetoothManager;
    public DeviceAdapter(Context context, List<Devices> data) {
        super(context, data);
        // Fetched once per adapter and reused for every bind.
        bluetoothManager= (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Devices devices) {
        CircleImageView imageView = (CircleImageView) holder.getView(R.id.iv_device_pic);
        holder.setTextByString(R.id.tv_name, devices.getName());
        // The stored connect time is formatted as year-month-day hour:minute after the label
        // prefix.
        holder.setTextByString(R.id.tv_date,"上次连接时间: "+DateUtils.timeStamp2Date(devices.getConnectTime(), "yyyy-MM-dd HH:mm"));
        TextView mStatus= (TextView) holder.getView(R.id.tv_status);
        // Defaults are written before the connected check, so a recycled row never keeps another
        // device's green connected label.
        mStatus.setText("未连接");
        //  初始化数据
        imageView.setImageResource(devices.getPic());
        mStatus.setTextColor(mContext.getResources().getColor(R.color.gery));
        //  动态配准
        List<BluetoothDevice> mdevice= bluetoothManager.getConnectedDevices(android.bluetooth.BluetoothProfile.GATT_SERVER);
        for (int i=0;i<mdevice.size();i++){
            String address= mdevice.get(i).getAddress();
            // Addresses are compared as exact strings. The loop does not break, so any further
            // match just sets the same label again.
            if (address.equals(devices.getAddress())){
                mStatus.setText("已连接");
                mStatus.setTextColor(mContext.getResources().getColor(R.color.green_3f));
            }
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_connected_device;
    }
}
