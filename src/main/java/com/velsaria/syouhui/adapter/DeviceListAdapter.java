/*
 * Lists Bluetooth devices found during a scan, adding each named device once through addDevice. A
 * second list holds devices saved earlier. When a scanned address matches a saved one, the saved
 * name is shown instead of the broadcast name. Every row is labelled not connected in dark text.
 */
package com.velsaria.syouhui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Devices;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends CommonAdapter<BluetoothDevice> {
    private List<Devices>  mDevicesData=new ArrayList<>();
    public DeviceListAdapter(Context context, List<BluetoothDevice> data,List<Devices> mMatchDeviceData) {
        super(context, data);
        // The caller's list is kept by reference, so later changes to it appear on the next bind.
        this.mDevicesData=mMatchDeviceData;
    }

    public void addDevice(BluetoothDevice device){
        // Devices without a name are skipped. contains relies on BluetoothDevice equality, which
        // compares addresses, so a device reported many times during a scan is added once. No
        // change notification is sent here, so the caller must refresh the list.
        if (!getData().contains(device)&&!TextUtils.isEmpty(device.getName())){
            getData().add(device);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BluetoothDevice device) {
        TextView mDeviceName = (TextView) holder.getView(R.id.tv_device_name);
        TextView mDeviceIsConnect = (TextView) holder.getView(R.id.tv_device_is_connect);

        mDeviceName.setTextColor(mContext.getResources().getColor(R.color.black_33));
        //  过滤设备名称
        if (mDevicesData.size()>0){
            for (int i=0;i<mDevicesData.size();i++){
                if (device.getAddress().equals(mDevicesData.get(i).getAddress())){
                    mDeviceName.setText(mDevicesData.get(i).getName());
                    break;
                }else {
                    mDeviceName.setText(device.getName());
                }
            }
        }else {
            mDeviceName.setText(device.getName());
        }
        holder.setTextByString(R.id.tv_device_is_connect, "未连接");
        mDeviceIsConnect.setText("未连接");
        mDeviceIsConnect.setTextColor(mContext.getResources().getColor(R.color.black_33));
    }
    @Override
    public int setItemLayout(int type) {
        return R.layout.item_device_list_view;
    }
}
