/*
 * Joins one to four bitmaps into one white-backed bitmap. Each public method passes a column count
 * to combine, which scales every image to a 600px-wide cell and keeps its aspect ratio. Every cell
 * is as tall as the tallest scaled image, and each image is centered vertically in its cell. Cells
 * fill left to right, then top to bottom. revitionImageSize loads a file downsampled by a power of
 * two.
 */
package com.velsaria.syouhui.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把几张检查单图片拼成一张: 一到三张排成一行, 四张排成两行两列。
 * 每张缩放到同一宽度, 在各自格子里居中, 空白处为白色。
 */
public class AddBintmapUtil {

    /** 拼图中每格的宽度(px) */
    private static final int CELL_WIDTH = 600;
    /** revitionImageSize缩小后的长边上限(px) */
    private static final int MAX_SIDE = 1280;

    public static Bitmap addBitmap(Bitmap first) {
        return combine(1, first);
    }

    public static Bitmap add2Bitmap(Bitmap first, Bitmap second) {
        return combine(2, first, second);
    }

    public static Bitmap add3Bitmap(Bitmap first, Bitmap second, Bitmap third) {
        return combine(3, first, second, third);
    }

    /**
     * Two columns give a 2x2 grid, 1200px wide.
     */
    public static Bitmap add4Bitmap(Bitmap first, Bitmap second, Bitmap third, Bitmap fourth) {
        return combine(2, first, second, third, fourth);
    }

    /**
     * Example: four images with scaled heights 450, 800, 300 and 300 in 2 columns give cellHeight
     * 800 and rows (4+1)/2 = 2, so the result is 1200x1600. The third image sits at left 0 and top
     * 800 + 250 = 1050.
     */
    private static Bitmap combine(int columns, Bitmap... bitmaps) {
        int cellHeight = 1;
        for (Bitmap bitmap : bitmaps) {
            cellHeight = Math.max(cellHeight, scaledHeight(bitmap));
        }
        // Ceiling division, so a partly filled last row still gets a row.
        int rows = (bitmaps.length + columns - 1) / columns;
        Bitmap result = Bitmap.createBitmap(CELL_WIDTH * columns, cellHeight * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap bitmap = bitmaps[i];
            int height = scaledHeight(bitmap);
            int left = (i % columns) * CELL_WIDTH;
            int top = (i / columns) * cellHeight + (cellHeight - height) / 2;
            // A null source rect draws the whole bitmap into the destination. The destination
            // keeps the image's aspect ratio, so the image is not distorted.
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + CELL_WIDTH, top + height), null);
        }
        return result;
    }

    private static int scaledHeight(Bitmap bitmap) {
        // Example: 800x600 gives 600*600/800 = 450. The inner max stops a zero width from dividing
        // by zero, and the outer max keeps the height at least 1.
        return Math.max(1, bitmap.getHeight() * CELL_WIDTH / Math.max(1, bitmap.getWidth()));
    }

    /**
     * 按2的幂缩小读取图片, 使长边不超过1280px
     *
     * @param path 图片文件路径
     * @throws IOException 文件无法读取
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // Example: 4000x3000 tries sample sizes 1 (4000), 2 (2000) and then 4 (1000 ≤ 1280), so it
        // decodes to about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
