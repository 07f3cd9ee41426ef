/*
 * Previews a recorded video. It reads videoUrl and coverPath from the intent extras, plays the URL
 * in a SampleVideo player and shows the cover loaded by Glide as its thumbnail. The @Bind fields
 * are filled by ButterKnife in setContentView, before initialization uses them. Playback pauses in
 * onPause, and every player is released on back.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.SampleVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import timber.log.Timber;

public class PerviewActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind, never by findViews, which is empty.
     */
    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.navigation_more)
    ImageView navigationMore;
    @Bind(R.id.video)
    SampleVideo video;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_perview);
        // Must come after the layout is set, because binding looks up views in that layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initialization() {
        Bundle bundle = getIntent().getExtras();
        String video_url = bundle.getString("videoUrl");
        String coverPath = bundle.getString("coverPath");
        navigationTitle.setText("预览");
        navigationMore.setVisibility(View.INVISIBLE);

        Timber.d(video_url);
        video.setUp(video_url, true, "");
        //初始化封面图
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(coverPath)
                .placeholder(R.drawable.ic_default_square)
                .error(R.drawable.ic_default_square)
                .centerCrop()
                .into(imageView);
        video.setThumbImageView(imageView);
        //增加title
        video.getTitleTextView().setVisibility(View.VISIBLE);
        //隐藏返回键
        video.getBackButton().setVisibility(View.GONE);
        //开启触摸手势
        video.setIsTouchWiget(true);
    }

    @Override
    protected void bindEvent() {
        navigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PerviewActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guards against the player field being unset when the activity pauses.
        if (video != null){
            video.onVideoPause();
        }
    }

    /**
     * Releasing every player before super stops playback before the screen closes.
     */
    @Override
    public void onBackPressed() {
        //释放所有
        GSYBaseVideoPlayer.releaseAllVideos();
        super.onBackPressed();
    }
}
