/*
 * Binds Groups into item_lv_group_center rows showing the name, user count, status count and
 * thumbnail avatar. The thumbnail is loaded through VolleyImageLoader at 300×300 with
 * R.drawable.pic as the placeholder.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Groups;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.List;

public class GroupAdapter extends CommonAdapter<Groups> {

    /**
     * Constructor
     *
     * @param context The context
     * @param data    The adapter data
     */
    public GroupAdapter(Context context, List<Groups> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are group ids, so the id a click listener receives can be used directly as the
        // group id. A null list yields 0.
        return mData == null ? 0 : mData.get(position).getGroupId();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Groups groups) {
        holder.setTextByString(R.id.item_title, groups.getGroupName());
        // String.valueOf converts the numeric counts into the Strings setTextByString expects.
        holder.setTextByString(R.id.item_person_count, String.valueOf(groups.getUserNum()));
        holder.setTextByString(R.id.item_comment_count, String.valueOf(groups.getStatusNum()));
        String avatar = groups.getGroupThumbAvatar();
        ImageView background = (ImageView) holder.getView(R.id.item_image_bg);
        VolleyImageLoader.getInstance(mContext).showImage(background,avatar, R.drawable.pic, 300, 300);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_group_center;
    }
}
