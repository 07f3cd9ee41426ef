package com.velsaria.syouhui.widget.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal step line drawn in code: one node per step, joined by a line, with the step's title
 * (and optional time) under it. Steps up to the current one are drawn in the done colour, the
 * current node is larger.
 */
public class FlowViewHorizontal extends View {

    private int mProgress = -1;
    private int mMaxStep;
    private String[] mTitles;
    private String[] mTimes;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDoneColor = Color.parseColor("#35C2A0");
    private int mTodoColor = Color.parseColor("#D8D8D8");
    private int mTextColor = Color.parseColor("#666666");
    private float mNodeRadius;
    private float mTextSize;

    public FlowViewHorizontal(Context context) {
        this(context, null);
    }

    public FlowViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNodeRadius = dp(5);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mLinePaint.setStrokeWidth(dp(2));
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress 1-based current step; 0 or less marks no step as reached
     * @param maxStep  number of steps
     * @param titles   one title per step, or null
     * @param times    one time text per step, or null
     */
    public void setProgress(int progress, int maxStep, String[] titles, String[] times) {
        mProgress = progress;
        mMaxStep = Math.max(0, maxStep);
        mTitles = titles;
        mTimes = times;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lines = 1 + (mTimes != null ? 1 : 0);
        int height = (int) (mNodeRadius * 3 + dp(8) + lines * mTextSize * 1.4f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaxStep <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cell = width / mMaxStep;
        float cy = getPaddingTop() + mNodeRadius * 1.5f;
        for (int i = 0; i < mMaxStep; i++) {
            float cx = left + cell * i + cell / 2;
            boolean done = i < mProgress;
            if (i < mMaxStep - 1) {
                mLinePaint.setColor(i + 1 < mProgress ? mDoneColor : mTodoColor);
                canvas.drawLine(cx, cy, cx + cell, cy, mLinePaint);
            }
            mNodePaint.setColor(done ? mDoneColor : mTodoColor);
            float radius = (i == mProgress - 1) ? mNodeRadius * 1.5f : mNodeRadius;
            canvas.drawCircle(cx, cy, radius, mNodePaint);

            float textY = cy + mNodeRadius * 1.5f + dp(8) + mTextSize;
            mTextPaint.setColor(done ? mDoneColor : mTextColor);
            if (mTitles != null && i < mTitles.length && mTitles[i] != null) {
                canvas.drawText(mTitles[i], cx, textY, mTextPaint);
            }
            if (mTimes != null && i < mTimes.length && mTimes[i] != null) {
                mTextPaint.setColor(mTextColor);
                canvas.drawText(mTimes[i], cx, textY + mTextSize * 1.4f, mTextPaint);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
