/*
 * Shows one picture as a pager page: initialization reads the "url" and the gif flag from the
 * fragment arguments, shows the progress bar and starts a Glide load into the image view. A
 * LoadListener is attached to that request and hides the bar when the load ends, whether it
 * succeeded or failed. Both views are found in findViews, so initialization needs findViews to
 * have run first.
 */
package com.velsaria.syouhui.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.studio.jframework.base.BaseFragment;
import com.velsaria.syouhui.R;

/**
 * 图片浏览的一页: 显示参数"url"的图片(网络地址或本地路径)。
 * 参数"gif"为true时按动图加载。
 */
public class ImageDetailFragment extends BaseFragment {

    /**
     * The pager adapter in PhotoReviewStringActivity writes this key, and initialization reads it
     * back; the "url" key is a plain literal on both sides.
     */
    static final String ARG_GIF = "gif";

    private ImageView mImageView;
    private ProgressBar mLoading;

    @Override
    protected int setLayout() {
        return R.layout.fragment_image_detail;
    }

    @Override
    protected void findViews(View view) {
        mImageView = (ImageView) view.findViewById(R.id.image_detail);
        mLoading = (ProgressBar) view.findViewById(R.id.image_loading);
    }

    @Override
    protected void initialization() {
        Bundle args = getArguments();
        // Missing arguments give a null url, which is still handed to Glide rather than skipped.
        String url = args == null ? null : args.getString("url");
        boolean gif = args != null && args.getBoolean(ARG_GIF);
        mLoading.setVisibility(View.VISIBLE);
        if (gif) {
            // asGif makes Glide decode the source as an animated GIF, and the SOURCE strategy
            // keeps the original bytes in the disk cache.
            Glide.with(this).load(url).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new LoadListener<GifDrawable>())
                    .into(mImageView);
        } else {
            Glide.with(this).load(url)
                    .listener(new LoadListener<GlideDrawable>())
                    .into(mImageView);
        }
    }

    @Override
    protected void bindEvent() {
    }

    @Override
    protected void onCreateView() {
    }

    /**
     * 加载结束(成功或失败)时隐藏进度条
     */
    private class LoadListener<T> implements RequestListener<String, T> {
        @Override
        public boolean onException(Exception e, String model, Target<T> target, boolean isFirstResource) {
            // The bar is hidden on failure too; otherwise a broken address would leave it spinning
            // over an empty view.
            mLoading.setVisibility(View.GONE);
            // Returning false leaves Glide's own handling of the target in place, so the result or
            // error still reaches the view.
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, String model, Target<T> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
            mLoading.setVisibility(View.GONE);
            return false;
        }
    }
}
