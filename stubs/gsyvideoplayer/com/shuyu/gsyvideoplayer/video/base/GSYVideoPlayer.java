// Stand-in for GSYVideoPlayer, which no registry serves: the player view with its controls (back
// button, title, start button, full-screen button, cover). The controls are built in code. A
// subclass may give its own layout with getLayoutId(); it is inflated into the player, and views in
// it with the ids start, title, back, fullscreen, thumb or surface_container are used in place of
// the built ones.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    protected Context mContext;
    protected TextureView mTextureView;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected File mCachePath;
    protected boolean mIsTouchWiget = true;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init(context);
    }

    /**
     * The layout a subclass wants inflated into the player; 0 for none.
     */
    public int getLayoutId() {
        return 0;
    }

    protected void init(Context context) {
        mContext = context;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
        float density = context.getResources().getDisplayMetrics().density;
        int button = (int) (48 * density);

        mTextureViewContainer = named("surface_container", ViewGroup.class);
        if (mTextureViewContainer == null) {
            mTextureViewContainer = new FrameLayout(context);
            mTextureViewContainer.setBackgroundColor(Color.BLACK);
            addView(mTextureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mThumbImageViewLayout = named("thumb", ViewGroup.class);
        if (mThumbImageViewLayout == null) {
            mThumbImageViewLayout = new FrameLayout(context);
            addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mBackButton = named("back", ImageView.class);
        if (mBackButton == null) {
            mBackButton = new ImageView(context);
            mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
            addView(mBackButton, new LayoutParams(button, button, Gravity.TOP | Gravity.START));
        }
        mTitleTextView = named("title", TextView.class);
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(context);
            mTitleTextView.setTextColor(Color.WHITE);
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, button, Gravity.TOP);
            lp.leftMargin = button;
            addView(mTitleTextView, lp);
        }
        mStartButton = named("start", View.class);
        if (mStartButton == null) {
            ImageView start = new ImageView(context);
            start.setImageResource(android.R.drawable.ic_media_play);
            mStartButton = start;
            addView(mStartButton, new LayoutParams(button, button, Gravity.CENTER));
        }
        mFullscreenButton = named("fullscreen", ImageView.class);
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
            mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
            addView(mFullscreenButton, new LayoutParams(button, button, Gravity.BOTTOM | Gravity.END));
        }
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, GSYVideoPlayer.this);
                }
                startPlayLogic();
            }
        });
    }

    private <T extends View> T named(String name, Class<T> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        View view = findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mUrl = url != null ? url : "";
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title != null ? title : "";
        mTitleTextView.setText(mTitle);
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        mThumbImageViewLayout.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * Only stored; this stub handles no touch gestures, while in the library false turns off
     * swiping to change volume, brightness and position.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Applies GSYVideoType's show type to the picture; there is no picture here until a video
     * plays, which never happens.
     */
    protected void changeTextureViewShowType() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }
}
