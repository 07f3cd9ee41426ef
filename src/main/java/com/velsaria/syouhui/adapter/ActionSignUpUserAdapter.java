/*
 * Shows each signed-up user as a row with a name, avatar, age and a gender badge. Glide loads the
 * avatar into a CircleImageView. The gender code picks both the badge icon and the background of
 * the surrounding LinearLayout.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.SignUpUser;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

public class ActionSignUpUserAdapter extends CommonAdapter<SignUpUser> {

    public ActionSignUpUserAdapter(Context context, List<SignUpUser> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void inflateContent(ViewHolder holder, int i, SignUpUser info) {
        holder.setTextByString(R.id.sign_up_user_name,info.getUsername());
        LinearLayout mLl=(LinearLayout)holder.getView(R.id.ll);
        ImageView mSex=(ImageView)holder.getView(R.id.iv_sex);
        CircleImageView CircleImageView = (CircleImageView) holder.getView(R.id.circle_iv_head_pic);
        TextView mAge=(TextView)holder.getView(R.id.tv_age);
        Glide.with(mContext).load(info.getImage()).into(CircleImageView);
        // String.valueOf is needed because setText with a bare int would be read as a string
        // resource id.
        mAge.setText(String.valueOf(info.getAge()));
        // Gender 1 gets the man icon and male background, and 2 gets the woman icon and female
        // background. Any other value clears the icon and removes the background with resource id
        // 0, so a reused row does not keep a previous user's badge.
        if (info.getGender()==1){
            mSex.setImageResource(R.drawable.man);
            mLl.setBackgroundResource(R.drawable.bg_male);
        }else if (info.getGender()==2){
            mSex.setImageResource(R.drawable.woman);
            mLl.setBackgroundResource(R.drawable.bg_female);
        }else {
            mSex.setImageDrawable(null);
            mLl.setBackgroundResource(0);
        }
    }

    @Override
    public int setItemLayout(int i) {
        return R.layout.item_action_sign_up_user_info;
    }
}
