/*
 * A video player built on the GSY standard player that uses its own short_video layout and sets
 * mType to 4 (match full) during init. resolveTypeUI maps mType 0 to 4 onto a GSYVideoType show
 * type, applies it to the texture view and requests a new layout. It does nothing unless the
 * player has already played.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velsaria.syouhui.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

public class ShortVideoView extends StandardGSYVideoPlayer {
    private int mType = 0;


    public ShortVideoView(Context context) {
        super(context);
    }

    public ShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initView();
    }

    private void initView(){
        mType = 4;
        resolveTypeUI();
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return super.setUp(url, cacheWithPlay, title);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return super.setUp(url, cacheWithPlay, cachePath, title);
    }

    @Override
    public int getLayoutId() {
            return R.layout.short_video;
    }

    /**
     * GSYVideoType 需要重新设置
     */
    private void resolveTypeUI() {
        if (!mHadPlay) {
            return;
        }
        // setShowType is a static setter, so the chosen type applies beyond this player. An mType
        // outside 0 to 4 changes no type and only reapplies the current one.
        if (mType == 1) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
        } else if (mType == 2) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_4_3);
        } else if (mType == 3) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        } else if (mType == 4) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        } else if (mType == 0) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
        changeTextureViewShowType();
        // Guarded because the texture view may not exist yet; requestLayout lets the new show type
        // take effect on the next layout pass.
        if (mTextureView != null)
            mTextureView.requestLayout();
    }
}
