/*
 * Gesture callback that logs single taps, scrolls and double taps under the tag "tag", along with
 * the event's action code. Every override returns false, so no event is reported as consumed.
 */
package com.velsaria.syouhui.widget.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.studio.jframework.utils.LogUtils;

public class MediaGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Context mContext;
    /**
     * Stores the Context; the public no-argument constructor leaves it null.
     */
    protected MediaGestureListener(Context context) {
        this.mContext = context;
    }

    public MediaGestureListener() {
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        LogUtils.d("tag","SHOW "+ev.getAction());
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtils.d("tag","SCROLL "+e2.getAction());

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        LogUtils.d("tag","DOUBLE "+e.getAction());

        return false;
    }
}
