/*
 * Binds Menu categories into item_lv_cate rows with alternating backgrounds. Each row also gets an
 * image through VolleyImageLoader (120×120, icon placeholder), the article count, the title and
 * the summary.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Menu;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.List;

public class MenuAdapter extends CommonAdapter<Menu> {

    public MenuAdapter(Context context, List<Menu> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids are menu ids; unlike the other adapters here there is no null check, so mData must
        // be set before the list asks for ids.
        return mData.get(position).getMenuId();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Menu cate) {
        RelativeLayout rl = (RelativeLayout) holder.getView(R.id.cate_item);
        // Every bind sets a background, so a recycled row never keeps its old stripe. For example,
        // position 3 is odd and gets the flat rice_white colour, while position 4 gets the grey
        // selector.
        switch (position % 2) {
            case 0:
                rl.setBackgroundResource(R.drawable.light_grey_selector);
                break;
            case 1:
                rl.setBackgroundColor(mContext.getResources().getColor(R.color.rice_white));
                break;
            default:
                break;
        }
        ImageView avatar = (ImageView) holder.getView(R.id.avatar);
        VolleyImageLoader.getInstance(mContext).showImage(avatar, cate.getMenuImg(), R.drawable.icon, 120, 120);
        // Concatenating with "" converts the count to the String that setTextByString needs.
        holder.setTextByString(R.id.count, ""+cate.getArticleNum());
        holder.setTextByString(R.id.title, cate.getMenuName());
        holder.setTextByString(R.id.desc, cate.getMenuSummary());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_cate;
    }
}
