/*
 * Binds each device maker entry to a row showing its bundled icon and its name.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DeviceFactory;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

public class DeviceFactoryAdapter extends CommonAdapter<DeviceFactory>  {

    public DeviceFactoryAdapter(Context context, List<DeviceFactory> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DeviceFactory deviceFactory) {
        CircleImageView imageView = (CircleImageView) holder.getView(R.id.icon);
        // getPic is used as a drawable resource id, so it must hold an R.drawable value, not a
        // URL.
        imageView.setImageResource(deviceFactory.getPic());
        holder.setTextByString(R.id.tv_device_factory_name,deviceFactory.getName());
    }
    @Override
    public int setItemLayout(int type) {
        return R.layout.item_device_factory_view;
    }
}
