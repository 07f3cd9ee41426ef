/*
 * Lists paired devices by name, labelling every row with the fixed text "已配对" (paired).
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Devices;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 配对设备列表
 */
public class MatchDeviceAdapter extends CommonAdapter<Devices> {
    public MatchDeviceAdapter(Context context, List<Devices> Data) {
        super(context, Data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_device_list_view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(final ViewHolder holder, final int position, Devices devices) {
        holder.setTextByString(R.id.tv_device_name, devices.getName());
        // The label is a constant and does not depend on any field of the device.
        holder.setTextByString(R.id.tv_device_is_connect, "已配对");

    }
}
