/*
 * Stand-in for the Tiny image compressor (com.zxy.tiny), which no registry serves. Compresses a
 * bitmap for real on a worker thread: JPEG-encodes it to a file in the cache, decodes that file
 * back with BitmapFactory sampling so the longer side is at most MAX_SIDE pixels, and hands the
 * result to the callback on the main thread.
 */
package com.zxy.tiny;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared instance runs all compressions on a single worker thread, so they finish in call
 * order. Without init the temp file goes under java.io.tmpdir instead of the app cache. A null or
 * recycled bitmap, or any failure, reaches the callback as false with a null bitmap.
 */
public class Tiny {

    static final int MAX_SIDE = 1280;
    static final int QUALITY = 76;

    private static final Tiny INSTANCE = new Tiny();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private Context context;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
    }

    public BitmapSource source(Bitmap bitmap) {
        return new BitmapSource(bitmap);
    }

    /**
     * Options of a bitmap compression; the defaults (JPEG, longer side at most 1280 px) apply.
     */
    public static class BitmapCompressOptions {
    }

    public class BitmapSource {
        private final Bitmap bitmap;

        BitmapSource(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public BitmapCompressor asBitmap() {
            return new BitmapCompressor(bitmap);
        }
    }

    public class BitmapCompressor {
        private final Bitmap bitmap;
        private BitmapCompressOptions options = new BitmapCompressOptions();

        BitmapCompressor(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * The options are stored but compressBitmap never reads them, so every call uses MAX_SIDE
         * and QUALITY.
         */
        public BitmapCompressor withOptions(BitmapCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void compress(final BitmapCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap result = null;
                    try {
                        result = compressBitmap(bitmap);
                    } catch (Exception e) {
                        result = null;
                    }
                    final Bitmap out = result;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(out != null, out);
                            }
                        }
                    });
                }
            });
        }
    }

    Bitmap compressBitmap(Bitmap source) throws IOException {
        if (source == null || source.isRecycled()) {
            return null;
        }
        File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "tiny");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        File file = File.createTempFile("tiny", ".jpg", dir);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                if (!source.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            return BitmapFactory.decodeFile(file.getPath(), decode);
        } finally {
            file.delete();
        }
    }
}
