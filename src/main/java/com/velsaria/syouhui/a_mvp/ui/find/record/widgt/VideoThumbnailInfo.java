/*
 * Describes one thumbnail frame: its time point, cached bitmap, width, selection flag, and whether
 * it is a start, middle or end frame. New instances default to a start frame.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.widgt;

import android.graphics.Bitmap;

public class VideoThumbnailInfo {
    public float  mCurrentTime;
    public Bitmap mBitmap;
    public int    mWidth;
	public int    mType;
	// 1 头
	// 2 中间
	// 3 尾巴

    public boolean isSelected;

    public VideoThumbnailInfo() {
        mCurrentTime = 0.0f;
        mBitmap = null;
        mWidth = 0;
		mType = TYPE_START;
		isSelected = false;
    }

	public final static int TYPE_START = 1;
	public final static int TYPE_NORMAL = 2;
	public final static int TYPE_END = 3;
}
