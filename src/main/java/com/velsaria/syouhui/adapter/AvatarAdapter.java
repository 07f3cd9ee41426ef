/*
 * Shows commenter avatars in item_lv_avatar rows, loading each one into a SimpleDraweeView by URI.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.CommentStar;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class AvatarAdapter extends CommonAdapter<CommentStar> {
    public AvatarAdapter(Context context, List<CommentStar> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, CommentStar item) {
        SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.item_avatar);
        // The URI is userAvatar with the avatarSize suffix from ImageAdaptive appended directly,
        // e.g. "a.png" and "_s" give "a.png_s". A null userAvatar becomes the text "null" followed
        // by the suffix.
        avatar.setImageURI(String.format("%s%s", item.userAvatar, ImageAdaptive.getInstance().avatarSize()));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_avatar;
    }
}
