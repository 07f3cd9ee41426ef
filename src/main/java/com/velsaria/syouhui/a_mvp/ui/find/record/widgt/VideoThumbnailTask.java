/*
 * Fetches one video frame through KSYEditKit off the main thread and shows it in an ImageView.
 * loadBitmap tags the ImageView with its task, so reusing the view cancels the old task unless
 * that task is for the same info. onPostExecute stores the frame in info.mBitmap and draws it only
 * if the view's tag still points to this task.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.widgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ksyun.media.shortvideo.kit.KSYEditKit;

import java.lang.ref.WeakReference;

/**
 * 后台取视频某一时刻的帧作封面缩略图。取到的帧存进VideoThumbnailInfo.mBitmap,
 * ImageView若还显示这一项就立即显示。
 */
public class VideoThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Weak references keep a pending task from holding views alive; a cleared reference only skips
     * the UI step.
     */
    private final WeakReference<ImageView> mImageViewRef;
    private final WeakReference<View> mNextRef;
    private final long mTimeMs;
    private final VideoThumbnailInfo mInfo;
    private final KSYEditKit mRetriever;

    private VideoThumbnailTask(ImageView imageView, long timeMs, VideoThumbnailInfo info,
                               KSYEditKit retriever, View next) {
        mImageViewRef = new WeakReference<ImageView>(imageView);
        mNextRef = new WeakReference<View>(next);
        mTimeMs = timeMs;
        mInfo = info;
        mRetriever = retriever;
    }

    /**
     * @param context       上下文
     * @param imageView     显示缩略图的控件, 复用时旧的任务不再更新它
     * @param defaultBitmap 取帧期间显示的图, 可为null
     * @param timeMs        帧的时间(毫秒)
     * @param info          取到的帧存入info.mBitmap, 宽度取info.mWidth
     * @param retriever     编辑kit, 从中取帧
     * @param next          取到帧后显示出来的控件, 可为null
     */
    public static void loadBitmap(Context context, ImageView imageView, Bitmap defaultBitmap, long timeMs,
                                  VideoThumbnailInfo info, KSYEditKit retriever, View next) {
        Object old = imageView.getTag();
        if (old instanceof VideoThumbnailTask) {
            VideoThumbnailTask oldTask = (VideoThumbnailTask) old;
            // Compared by identity, not equals: the same info is already being fetched, so the
            // view keeps its image and no new task starts.
            if (oldTask.mInfo == info) {
                return;  //同一项正在取
            }
            oldTask.cancel(true);
        }
        imageView.setImageBitmap(defaultBitmap);
        VideoThumbnailTask task = new VideoThumbnailTask(imageView, timeMs, info, retriever, next);
        imageView.setTag(task);
        // The serial executor runs these tasks one at a time, in the order they are submitted.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (isCancelled() || mRetriever == null) {
            return null;
        }
        return mRetriever.getVideoThumbnailAtTime(mTimeMs, mInfo.mWidth, 0, false);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            ImageView view = mImageViewRef.get();
            // The tag is cleared only if it still points here, so a newer task's tag is never
            // removed.
            if (view != null && view.getTag() == this) {
                view.setTag(null);
            }
            return;
        }
        mInfo.mBitmap = bitmap;
        ImageView imageView = mImageViewRef.get();
        if (imageView != null && imageView.getTag() == this) {
            imageView.setTag(null);
            imageView.setImageBitmap(bitmap);
        }
        // next is shown whenever a frame arrives, even if the image view was reused or collected.
        View next = mNextRef.get();
        if (next != null) {
            next.setVisibility(View.VISIBLE);
        }
    }
}
