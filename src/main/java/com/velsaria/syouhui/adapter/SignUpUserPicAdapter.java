/*
 * Shows each signed-up user's picture in a circular image view, loading the image URL with Glide
 * into the same row layout for every item.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.SignUpUser;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

public class SignUpUserPicAdapter extends CommonAdapter<SignUpUser> {
    public SignUpUserPicAdapter(Context context, List<SignUpUser> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, SignUpUser signUpUser) {
        // Logs every bound user's image URL at debug level.
        Log.d("ccccaaaazzzz", signUpUser.getImage());
        CircleImageView header = (CircleImageView) holder.getView(R.id.circle_iv_head_pic);
        Glide.with(mContext).load(signUpUser.getImage()).into(header);
    }

    @Override
    public int setItemLayout(int type) {
        // All rows share one layout whatever their view type.
        return R.layout.item_sign_up_user_pic;
    }
}
