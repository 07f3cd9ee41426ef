/*
 * Lets GalleryFinal show images through Glide. displayImage loads a path into an ImageView and
 * keeps the application context. clearMemoryCache uses that context to empty Glide's memory cache.
 */
package com.velsaria.syouhui.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import galleryfinal.ImageLoader;

/**
 * 图片选择器(GalleryFinal)用Glide加载图片
 */
public class GlideImageLoader implements ImageLoader {

    private Context mContext;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                             int width, int height) {
        // The application context, not the activity, so keeping it does not hold on to the
        // activity.
        mContext = activity.getApplicationContext();
        DrawableRequestBuilder<String> request = Glide.with(activity)
                .load(path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable);
        // Only when both sizes are positive; otherwise Glide takes the size from the view.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Before the first displayImage call there is no context, so nothing is cleared.
        if (mContext != null) {
            Glide.get(mContext).clearMemory();
        }
    }
}
