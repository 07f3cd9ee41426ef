/*
 * Detects the soft keyboard from layout changes. The constructor registers this object as a global
 * layout listener on the root view, and each layout pass compares the root's height with the
 * window's visible height. A flag records the last state, so listeners are told only about
 * changes, in the order they were added.
 */
package com.velsaria.syouhui.tool;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听软键盘的弹出与收起: 根布局可见区域比根布局矮出100dp以上时视为键盘弹出
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new LinkedList<>();
    private final View mRootView;
    private boolean mIsSoftKeyboardOpened;

    /**
     * @param rootView 页面的根布局
     */
    public SoftKeyboardStateHelper(View rootView) {
        mRootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        // Example at density 3: the threshold is 300px, and a 2400px root with a 1500px visible
        // frame gives 900, which is reported as the keyboard height.
        int heightDiff = mRootView.getRootView().getHeight() - (visible.bottom - visible.top);
        float threshold = 100 * mRootView.getResources().getDisplayMetrics().density;
        if (!mIsSoftKeyboardOpened && heightDiff > threshold) {
            mIsSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mIsSoftKeyboardOpened && heightDiff < threshold) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * A listener added while the keyboard is already open gets no call until the next change.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }
}
