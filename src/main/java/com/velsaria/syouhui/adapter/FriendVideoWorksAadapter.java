/*
 * Shows each VideoWorks as its cover image, with a marker for works whose shipin_type is 2.
 * Tapping a cover opens ShortVideoDetailActivity, passing the work's shipin_id under "id". Each
 * bind also logs the cover address through Timber.
 */
package com.velsaria.syouhui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ShortVideoDetailActivity;
import com.velsaria.syouhui.bean.VideoWorks;

import java.util.List;

import timber.log.Timber;

public class FriendVideoWorksAadapter extends BaseQuickAdapter<VideoWorks> {


    public FriendVideoWorksAadapter(List<VideoWorks> videoWorksList) {
        super(R.layout.item_friend_video_work, videoWorksList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoWorks item) {
        SimpleDraweeView mVideoCover = (SimpleDraweeView) helper.getView(R.id.video_cover);
        ImageView mSign = (ImageView) helper.getView(R.id.iv_photo_sign);
        // shipin_type 2 shows the iv_photo_sign marker, and any other value hides it. Setting
        // visibility on every bind resets recycled rows.
        if (item.shipin_type == 2) {
            mSign.setVisibility(View.VISIBLE);
        } else {
            mSign.setVisibility(View.GONE);
        }
        mVideoCover.setImageURI(item.front_conver);
        Timber.d(item.front_conver);
        // Only the cover image is clickable. The id comes from the item captured at bind time.
        mVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        Intent intent=new Intent(mContext, ShortVideoDetailActivity.class);
                        Bundle b=new Bundle();
                        b.putInt("id",item.shipin_id);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
            }
        });
    }
}
