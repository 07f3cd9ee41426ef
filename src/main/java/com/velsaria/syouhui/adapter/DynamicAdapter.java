/*
 * Shows articles as feed entries with a RadioImageView picture, title, date, comment count and
 * star count, using the item_lv_dynamic layout. Pictures load through VolleyImageLoader with a
 * fixed query suffix at 600x400. Articles with no URL fall back to default_img.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DoctorArticle;
import com.velsaria.syouhui.widget.RadioImageView;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.List;

public class DynamicAdapter extends CommonAdapter<DoctorArticle> {
	public DynamicAdapter(Context context, List<DoctorArticle> data) {
		super(context, data);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void inflateContent(ViewHolder holder, int position, DoctorArticle item) {
		RadioImageView imageView=(RadioImageView)holder.getView(R.id.dynamic_image);
		if (!TextUtils.isEmpty(item.getImageUrl())){
			String url=item.getImageUrl()+"?imageView2/2/h/400";
			VolleyImageLoader.getInstance(mContext).showImage(imageView,url,R.drawable.default_img,600,400);
		}else {
			imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_img));
		}
		holder.setTextByString(R.id.dynamic_name,item.getTitle());
		// Only the text before the first space of the time is shown. For example, a value "day
		// 12:30" displays as "day", and a value with no space is shown whole.
		holder.setTextByString(R.id.dynamic_time,item.getTime().split(" ")[0]);
		holder.setTextByString(R.id.dynamic_comment,String.valueOf(item.getCommment()));
		holder.setTextByString(R.id.dynamic_star,String.valueOf(item.getStar()));
	}

	@Override
	public int setItemLayout(int type) {
		return R.layout.item_lv_dynamic;
	}
}
