/*
 * Stand-in for com.studio.jframework.network.volley.VolleyImageLoader, part of the com.studio.jframework
 * utility framework, which no registry serves. A small working replacement over Volley's ImageLoader
 * (the one VolleyController shares): images are fetched through the same RequestQueue, so they go to
 * the backend setting described in VolleyController. A view that is given a new URL drops its old
 * request, so recycled list rows don't show another row's image.
 */
package com.studio.jframework.network.volley;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

public class VolleyImageLoader {

    private static VolleyImageLoader sInstance;

    private VolleyController mController;
    private ImageLoader mImageLoader;
    private final Map<ImageView, ImageLoader.ImageContainer> mRunning = new WeakHashMap<>();

    private VolleyImageLoader(Context context) {
        mController = VolleyController.getInstance(context);
        mImageLoader = mController.getImageLoader();
    }

    public static synchronized VolleyImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Shows the image at url in view, scaled to at most maxWidth x maxHeight; defaultRes meanwhile and on error. */
    public void showImage(final ImageView view, final String url, final int defaultRes, int maxWidth, int maxHeight) {
        ImageLoader.ImageContainer old = mRunning.remove(view);
        if (old != null) {
            old.cancelRequest();
        }
        if (TextUtils.isEmpty(url)) {
            if (defaultRes != 0) {
                view.setImageResource(defaultRes);
            }
            return;
        }
        ImageLoader.ImageContainer container = mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                    mRunning.remove(view);
                } else if (defaultRes != 0) {
                    view.setImageResource(defaultRes);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mRunning.remove(view);
                if (defaultRes != 0) {
                    view.setImageResource(defaultRes);
                }
            }
        }, maxWidth, maxHeight);
        if (container.getBitmap() == null) {
            mRunning.put(view, container);
        }
    }

    /** True when the image is in the memory cache at that size or in Volley's disk cache. */
    public boolean checkImageCache(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (mImageLoader.isCached(url, width, height)) {
            return true;
        }
        return mController.getRequestQueue().getCache().get(url) != null;
    }

    /** Fetches the image into the caches; listener (may be null) hears the result. */
    public void downloadImage(String url, int width, int height, ImageLoader.ImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (listener == null) {
            listener = new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
        }
        mImageLoader.get(url, listener, width, height);
    }
}
