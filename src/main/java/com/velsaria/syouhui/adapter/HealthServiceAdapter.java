/*
 * Binds HealthService entries to list rows, showing service_name as text and loading ico_url into
 * a SimpleDraweeView. getItemId uses the row position.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.HealthService;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class HealthServiceAdapter extends CommonAdapter<HealthService> {

    public HealthServiceAdapter(Context mContext, List<HealthService> mLists) {
        super(mContext, mLists);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder mHolder, int position, HealthService item) {
        mHolder.setTextByString(R.id.tv_item, item.service_name);
        SimpleDraweeView mService = (SimpleDraweeView) mHolder.getView(R.id.iv_item);
        // ico_url is used as-is, without the ImageAdaptive size suffix that the avatar adapters
        // append.
        mService.setImageURI(item.ico_url);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_health_service_data;
    }
}
