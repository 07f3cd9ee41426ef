/*
 * Binds video works to grid cells showing the cover, avatar and name, plus one extra line whose
 * kind depends on the tag given to the constructor. convert sets cell margins from the adapter
 * position and shows or hides the type badge. It then picks the time, play count or distance line,
 * and makes the cover open the detail screen for that video. serverTime is the reference for
 * relative times: it starts at the device clock, and setServerTime replaces it.
 */
package com.velsaria.syouhui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ShortVideoDetailActivity;
import com.velsaria.syouhui.bean.VideoWorks;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

import timber.log.Timber;

public class VideoWorksAdapter extends BaseQuickAdapter<VideoWorks> {

    /**
     * The reference "now" passed to TimeUtils.getSinceTime. It holds the device clock in
     * milliseconds from construction until setServerTime supplies another value.
     */
    private long serverTime;
    /**
     * Must be non-null, because convert calls equals on it for every cell.
     */
    private String tag;
    public VideoWorksAdapter(List<VideoWorks> data, String tag) {
        super(R.layout.item_video_work, data);
        serverTime = System.currentTimeMillis();
        this.tag = tag;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final VideoWorks videoWorks) {
        LinearLayout rootLayout = (LinearLayout) baseViewHolder.getView(R.id.root);
        SimpleDraweeView mVideoCover = (SimpleDraweeView) baseViewHolder.getView(R.id.video_cover);
        SimpleDraweeView mAvater = (SimpleDraweeView) baseViewHolder.getView(R.id.item_avatar);
        FrameLayout frameLayout = (FrameLayout) baseViewHolder.getView(R.id.fl_video_cover);
        // Even positions get 1dp of right margin and odd positions 1dp of left margin, so an even
        // cell next to an odd one sits 2dp apart. Both branches must run because a reused view
        // keeps its last margins.
        if (baseViewHolder.getAdapterPosition() % 2 == 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            lp.setMargins(0, 0, SizeUtils.convertDp2Px(mContext, 1), 0);
            frameLayout.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            lp.setMargins(SizeUtils.convertDp2Px(mContext, 1), 0, 0, 0);
            frameLayout.setLayoutParams(lp);

        }
        Timber.d(videoWorks.front_conver);
        ImageView mSign = (ImageView) baseViewHolder.getView(R.id.iv_photo_sign);
        TextView mName = (TextView) baseViewHolder.getView(R.id.tv_name);
        RelativeLayout infoLayout = (RelativeLayout) baseViewHolder.getView(R.id.rl_video_work_info);
        TextView mTime = (TextView) baseViewHolder.getView(R.id.tv_time);
        TextView mLikeNum = (TextView) baseViewHolder.getView(R.id.tv_like_num);
        TextView mDistance = (TextView) baseViewHolder.getView(R.id.tv_distance);
        mVideoCover.setImageURI(videoWorks.front_conver);
        mAvater.setImageURI(videoWorks.avatar);
        mName.setText(videoWorks.username);
        // Type 2 shows the badge and type 1 hides it; any other value leaves the reused view's
        // state.
        if (videoWorks.shipin_type == 2) {
            mSign.setVisibility(View.VISIBLE);
        } else if (videoWorks.shipin_type == 1) {
            mSign.setVisibility(View.GONE);
        }
        // Only the three known tags set the extra line; with any other tag those three views keep
        // their reused visibility.
        if (tag.equals("FollowFragment")) {
            mTime.setVisibility(View.VISIBLE);
            mLikeNum.setVisibility(View.GONE);
            mDistance.setVisibility(View.GONE);
            String time = TimeUtils.getSinceTime(serverTime, videoWorks.shipin_time);
            mTime.setText(time);
        } else if (tag.equals("HotFragment")) {
            mTime.setVisibility(View.GONE);
            mDistance.setVisibility(View.GONE);
            mLikeNum.setVisibility(View.VISIBLE);
            mLikeNum.setText(SimplifyNumberUtlis.intToString(videoWorks.play_num));
        } else if (tag.equals("CityFragment")) {
            mTime.setVisibility(View.GONE);
            mDistance.setVisibility(View.VISIBLE);
            mLikeNum.setVisibility(View.GONE);
            mDistance.setText(videoWorks.juli);
        }
        mVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the video id under the key "id".
                bundle.putInt("id", videoWorks.shipin_id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });
    }

    public void setServerTime(long time) {
        this.serverTime = time;
    }
}
