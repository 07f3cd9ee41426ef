/*
 * Draws a view into an RGB_565 bitmap and writes it as a quality-90 JPEG to a fixed path on
 * external storage, replacing the previous file. scrollviewContent2Png covers a scroll view's
 * whole content and GetandSaveCurrentImages the current window. Both return without writing when
 * the view has no size yet. save creates any missing folders and logs errors instead of throwing
 * them.
 */
package com.velsaria.syouhui.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把界面内容保存为图片, 用于分享截图
 */
public class ContentToPictureUtils {

    private static final String TAG = "ContentToPictureUtils";

    /**
     * 把ScrollView的全部内容(包括未显示的部分)保存到 外部存储/DCIM/Camera/share_ground.jpg
     */
    public static void scrollviewContent2Png(Activity activity, ScrollView scrollView) {
        // The children's heights add up to the full scrollable height, which can exceed the scroll
        // view's own height.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        if (scrollView.getWidth() <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap starts black, so without this white fill, areas the views leave transparent
        // would come out black.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        save(bitmap, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/share_ground.jpg"));
        // The bitmap is recycled right after saving; it never leaves this method.
        bitmap.recycle();
    }

    /**
     * 截取当前窗口并保存到 外部存储/SYouHui/daily_image.jpg
     *
     * @param type 截图用途, 调用方都传1(健康记录截图)
     */
    public static void GetandSaveCurrentImages(Activity activity, int type) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.RGB_565);
        // The decor view also draws the window background.
        decorView.draw(new Canvas(bitmap));
        save(bitmap, new File(Environment.getExternalStorageDirectory(), "SYouHui/daily_image.jpg"));
        bitmap.recycle();
    }

    private static void save(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        // When the folder is missing and cannot be created, nothing is written.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "cannot save " + file, e);
        } finally {
            // close runs even when compress or flush throws, and any error from close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
