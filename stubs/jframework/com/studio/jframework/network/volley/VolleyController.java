/*
 * Stand-in for com.studio.jframework.network.volley.VolleyController, part of the com.studio.jframework
 * utility framework, which no registry serves. A small working replacement: one Volley RequestQueue per
 * process, built with Volley.newRequestQueue(context, HurlStack), so requests really go out over HTTP.
 *
 * Backend setting: the HurlStack is given a UrlRewriter that replaces the scheme, host and port of every
 * request URL with the value of the Java system property "syouhui.backend" (default
 * "http://127.0.0.1:8693"), keeping the path and query. So every backend host the app names (http or
 * https, fixed IPs or *.example hosts) reaches the backend stand-in on this machine. The rewrite is the
 * public static method rewriteUrl(String), for other stubs that must send to the same place.
 */
package com.studio.jframework.network.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyController {

    /** The system property naming the backend, e.g. "http://127.0.0.1:8693". */
    public static final String BACKEND_PROPERTY = "syouhui.backend";
    public static final String DEFAULT_BACKEND = "http://127.0.0.1:8693";

    public static final String DEFAULT_TAG = "VolleyController";

    private static VolleyController sInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleyController(Context context) {
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return VolleyController.rewriteUrl(originalUrl);
            }
        });
        mRequestQueue = Volley.newRequestQueue(context, stack);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
    }

    public static synchronized VolleyController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyController(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Replaces scheme, host and port of an http(s) URL with the backend setting (system property
     * "syouhui.backend", default "http://127.0.0.1:8693"); path, query and fragment are kept.
     * Other strings are returned as they are.
     */
    public static String rewriteUrl(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        String backend = System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND);
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        int hostStart = url.indexOf("://") + 3;
        int rest = url.length();
        for (int i = hostStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                rest = i;
                break;
            }
        }
        String tail = url.substring(rest);
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        return backend + tail;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void addToQueue(Request<T> request) {
        addToQueue(request, null);
    }

    public <T> void addToQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
        mRequestQueue.add(request);
    }

    /** Cancels every request still pending in the queue. */
    public void cancelPendingRequests() {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public void cancelPendingRequests(Object tag) {
        if (tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /** Memory cache of decoded bitmaps for the ImageLoader, an eighth of the heap. */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
