/*
 * Binds enterprise entries to rows showing a circular logo, the company name and its line of
 * business.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Enterprise;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

/***
 * 企业采购
 */
public class EnterpriseAdapter extends CommonAdapter<Enterprise> {

    public EnterpriseAdapter(Context context, List<Enterprise> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Enterprise enterprise) {
        CircleImageView imageView = (CircleImageView) holder.getView(R.id.item_image);
        // Unlike the expert lists, the logo URL is loaded as given with no resize suffix. A null
        // or empty logo shows the default avatar, which also replaces a recycled row's image.
        if (!TextUtils.isEmpty(enterprise.getLogo())) {
            VolleyImageLoader.getInstance(mContext).showImage(imageView,enterprise.getLogo(),R.drawable.default_avatar,150,150);
        } else {
            imageView.setImageResource(R.drawable.default_avatar);
        }
        holder.setTextByString(R.id.item_name, enterprise.getName());
        holder.setTextByString(R.id.item_type, enterprise.getBusiness());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_enterprise;
    }
}
