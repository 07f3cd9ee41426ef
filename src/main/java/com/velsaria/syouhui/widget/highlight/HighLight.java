package com.velsaria.syouhui.widget.highlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsaria.syouhui.widget.highlight.interfaces.HighLightInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide mask: dims the anchor view's area, leaves holes over the highlighted views and shows a
 * tip layout beside each, placed by its OnPosCallback. A tap anywhere removes the mask and calls
 * the click callback.
 *
 * <pre>
 * new HighLight(context).anchor(root)
 *         .addHighLight(R.id.target, R.layout.tip, posCallback)
 *         .setClickCallback(callback)
 *         .show();
 * </pre>
 */
public class HighLight implements HighLightInterface {

    /**
     * Places a tip. rightMargin and bottomMargin are the distances from the highlighted view's
     * right and bottom edges to the anchor's; rectF is the view's rectangle inside the anchor.
     * Set the tip's margins (inside the anchor) on marginInfo.
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /**
     * Margins of a tip inside the anchor. Left or top margins win over right or bottom ones; a
     * right (bottom) margin alone pins the tip to the anchor's right (bottom) edge.
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Item {
        int viewId;
        int decorLayoutId;
        OnPosCallback posCallback;
        RectF rect = new RectF();
        MarginInfo marginInfo = new MarginInfo();
    }

    private final Context mContext;
    private View mAnchor;
    private final List<Item> mItems = new ArrayList<>();
    private OnClickCallback mClickCallback;
    private MaskView mMaskView;
    private static final int MASK_COLOR = 0xCC000000;

    public HighLight(Context context) {
        mContext = context;
    }

    /** The view whose area the mask covers; the highlighted views are looked up inside it. */
    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback posCallback) {
        Item item = new Item();
        item.viewId = viewId;
        item.decorLayoutId = decorLayoutId;
        item.posCallback = posCallback;
        mItems.add(item);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        mClickCallback = clickCallback;
        return this;
    }

    @Override
    public void show() {
        if (mMaskView != null || mAnchor == null) {
            return;
        }
        View rootView = mAnchor.getRootView();
        if (!(rootView instanceof FrameLayout)) {
            return;
        }
        FrameLayout root = (FrameLayout) rootView;
        int[] anchorLocation = new int[2];
        int[] rootLocation = new int[2];
        mAnchor.getLocationInWindow(anchorLocation);
        root.getLocationInWindow(rootLocation);

        mMaskView = new MaskView(mContext);
        for (Item item : mItems) {
            View target = mAnchor.findViewById(item.viewId);
            if (target == null) {
                target = root.findViewById(item.viewId);
            }
            if (target == null) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            float left = location[0] - anchorLocation[0];
            float top = location[1] - anchorLocation[1];
            item.rect.set(left, top, left + target.getWidth(), top + target.getHeight());
            item.marginInfo = new MarginInfo();
            float rightMargin = mAnchor.getWidth() - item.rect.right;
            float bottomMargin = mAnchor.getHeight() - item.rect.bottom;
            if (item.posCallback != null) {
                item.posCallback.getPos(rightMargin, bottomMargin, item.rect, item.marginInfo);
            }
            View tip = LayoutInflater.from(mContext).inflate(item.decorLayoutId, mMaskView, false);
            mMaskView.addView(tip, tipParams(item.marginInfo));
            mMaskView.holes.add(item.rect);
        }
        mMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
                if (mClickCallback != null) {
                    mClickCallback.onClick();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mAnchor.getWidth(), mAnchor.getHeight());
        params.leftMargin = anchorLocation[0] - rootLocation[0];
        params.topMargin = anchorLocation[1] - rootLocation[1];
        params.gravity = Gravity.LEFT | Gravity.TOP;
        root.addView(mMaskView, params);
    }

    private static FrameLayout.LayoutParams tipParams(MarginInfo info) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int horizontal = Gravity.LEFT;
        int vertical = Gravity.TOP;
        if (info.leftMargin == 0 && info.rightMargin != 0) {
            horizontal = Gravity.RIGHT;
        }
        if (info.topMargin == 0 && info.bottomMargin != 0) {
            vertical = Gravity.BOTTOM;
        }
        params.gravity = horizontal | vertical;
        params.leftMargin = (int) info.leftMargin;
        params.topMargin = (int) info.topMargin;
        params.rightMargin = (int) info.rightMargin;
        params.bottomMargin = (int) info.bottomMargin;
        return params;
    }

    @Override
    public void remove() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        mMaskView = null;
    }

    /** Dim layer with clear rounded holes over the highlighted rectangles; holds the tips. */
    private class MaskView extends FrameLayout {
        final List<RectF> holes = new ArrayList<>();
        private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap mMask;

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            if (mMask == null || mMask.getWidth() != getWidth() || mMask.getHeight() != getHeight()) {
                mMask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            mMask.eraseColor(Color.TRANSPARENT);
            Canvas maskCanvas = new Canvas(mMask);
            maskCanvas.drawColor(MASK_COLOR);
            float corner = 12;
            for (RectF hole : holes) {
                maskCanvas.drawRoundRect(hole, corner, corner, mHolePaint);
            }
            canvas.drawBitmap(mMask, 0, 0, null);
        }
    }
}
