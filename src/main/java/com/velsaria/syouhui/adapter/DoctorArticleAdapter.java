/*
 * Lists doctor articles with a thumbnail, title and introduction in the item_lv_doctor_article
 * layout. Images come through VolleyImageLoader. Articles without an image URL get a plain gray
 * box instead.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DoctorArticle;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.List;

public class DoctorArticleAdapter extends CommonAdapter<DoctorArticle> {
    public DoctorArticleAdapter(Context context, List<DoctorArticle> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DoctorArticle item) {
        ImageView imageView=(ImageView)holder.getView(R.id.article_img);
        if (!TextUtils.isEmpty(item.getImageUrl())){
            // A fixed query suffix is appended to the stored URL, and the image is requested at
            // 200x200 with default_avatar passed as the fallback.
            String url=item.getImageUrl()+"?imageView2/1/w/200/h/200";
            VolleyImageLoader.getInstance(mContext).showImage(imageView,url,R.drawable.default_avatar,200,200);
        }else {
            // With no URL the drawable is cleared first, so a reused view does not show the
            // previous article's picture over the gray background.
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_normal));
        }
        holder.setTextByString(R.id.article_title,item.getTitle());
        holder.setTextByString(R.id.article_introduction,item.getIntroduction());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_doctor_article;
    }
}
