/*
 * Sets up Fresco with a chosen bitmap config, downsampling, and a size-capped disk cache in the
 * app's cache folder. It has to run before any Fresco view loads an image.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco初始化
 */
public class FrescoUtils {

    /**
     * @param diskCacheSizeMB 图片磁盘缓存上限(MB)
     * @param bitmapConfig    解码图片使用的格式
     */
    public static void initWithConfig(Context context, int diskCacheSizeMB, Bitmap.Config bitmapConfig) {
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("fresco_image")
                .setMaxCacheSize(diskCacheSizeMB * 1024L * 1024L)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(bitmapConfig)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        Fresco.initialize(context, config);
    }
}
