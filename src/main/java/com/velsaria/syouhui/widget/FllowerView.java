/*
 * Three linear ObjectAnimators are built in the constructor with growing start delays; each writes
 * one wave's fall progress through WaveProperty, and every write redraws the view.
 * startAnimation() first gives every flower a new random start position, sway, lag and colour,
 * then starts all three. onDraw places each flower from its wave's progress and its own values. It
 * skips waves at 0 or 1, so nothing shows before a wave starts or after it lands.
 */
package com.velsaria.syouhui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Shower of flowers drawn in code for the sign-in reward: three waves of flowers fall from the top
 * to the bottom, one after the other. startAnimation() starts them; getmAnimator3() is the last
 * wave, whose end marks the end of the whole shower.
 */
public class FllowerView extends View {

    private static final int WAVES = 3;
    private static final int FLOWERS_PER_WAVE = 12;
    private static final long WAVE_DURATION = 2000;
    private static final long WAVE_DELAY = 400;
    private static final int[] COLORS = {
            Color.parseColor("#FF7A9A"), Color.parseColor("#FFC342"),
            Color.parseColor("#FF9BC8"), Color.parseColor("#F7586E")
    };

    /** Fall progress 0..1 of each wave. */
    private final float[] mProgress = new float[WAVES];
    /**
     * Per flower, re-drawn at each start: start x as a fraction of the width, sideways drift over
     * the fall (within ±0.1 of the width), and lag (0 to 0.3 of the wave) before it sets off.
     */
    private final float[][] mStartX = new float[WAVES][FLOWERS_PER_WAVE];
    private final float[][] mSway = new float[WAVES][FLOWERS_PER_WAVE];
    private final float[][] mLag = new float[WAVES][FLOWERS_PER_WAVE];
    private final int[][] mColor = new int[WAVES][FLOWERS_PER_WAVE];

    private ObjectAnimator mAnimator1;
    private ObjectAnimator mAnimator2;
    private ObjectAnimator mAnimator3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private float mFlowerSize;

    public FllowerView(Context context) {
        this(context, null);
    }

    public FllowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flower size is 10 dp in pixels; the petals and the off-screen margins scale from it.
        mFlowerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // Delays of 0, 400 and 800 ms with 2000 ms each, so the third wave lands 2800 ms after the
        // start.
        mAnimator1 = createWaveAnimator(0);
        mAnimator2 = createWaveAnimator(1);
        mAnimator3 = createWaveAnimator(2);
    }

    private ObjectAnimator createWaveAnimator(int wave) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, new WaveProperty(wave), 0f, 1f);
        animator.setDuration(WAVE_DURATION);
        animator.setStartDelay(wave * WAVE_DELAY);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /** Scatters new flowers and lets the three waves fall. */
    public void startAnimation() {
        for (int w = 0; w < WAVES; w++) {
            for (int i = 0; i < FLOWERS_PER_WAVE; i++) {
                mStartX[w][i] = mRandom.nextFloat();
                mSway[w][i] = (mRandom.nextFloat() - 0.5f) * 0.2f;
                mLag[w][i] = mRandom.nextFloat() * 0.3f;
                mColor[w][i] = COLORS[mRandom.nextInt(COLORS.length)];
            }
            // Reset to 0, which onDraw skips, so flowers from the last shower vanish until the
            // wave moves.
            mProgress[w] = 0f;
        }
        mAnimator1.start();
        mAnimator2.start();
        mAnimator3.start();
    }

    /** The last wave; its end is the end of the shower. */
    public ObjectAnimator getmAnimator3() {
        return mAnimator3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int w = 0; w < WAVES; w++) {
            float progress = mProgress[w];
            if (progress <= 0f || progress >= 1f) {
                continue;
            }
            for (int i = 0; i < FLOWERS_PER_WAVE; i++) {
                // Each flower starts a little later than its wave and still lands by its end.
                float fall = (progress - mLag[w][i]) / (1f - mLag[w][i]);
                // E.g. lag 0.2 at wave progress 0.6 gives fall 0.5; at or below zero the flower
                // has not set off yet.
                if (fall <= 0f) {
                    continue;
                }
                float x = (mStartX[w][i] + mSway[w][i] * fall) * width;
                // The flower starts one flower size above the top and ends one below the bottom,
                // so it enters and leaves unseen; height 1000 and size 30 px at fall 0.5 give y
                // 500.
                float y = -mFlowerSize + fall * (height + 2 * mFlowerSize);
                // One full turn over the fall.
                drawFlower(canvas, x, y, mColor[w][i], fall * 360f);
            }
        }
    }

    /** Five round petals around a yellow heart. */
    private void drawFlower(Canvas canvas, float cx, float cy, int color, float rotation) {
        float petal = mFlowerSize * 0.45f;
        canvas.save();
        // Rotating around the centre spins the whole flower; restore undoes it for the next one.
        canvas.rotate(rotation, cx, cy);
        mPaint.setColor(color);
        for (int k = 0; k < 5; k++) {
            double angle = k * 2 * Math.PI / 5;
            // Petal radius equals each petal centre's distance from the middle, at 72 degree
            // steps, so every petal reaches the centre under the heart.
            canvas.drawCircle(cx + (float) (Math.cos(angle) * petal), cy + (float) (Math.sin(angle) * petal), petal, mPaint);
        }
        mPaint.setColor(Color.parseColor("#FFE066"));
        canvas.drawCircle(cx, cy, petal * 0.7f, mPaint);
        canvas.restore();
    }

    /**
     * Exposes one wave's slot of mProgress to an ObjectAnimator.
     */
    private static class WaveProperty extends Property<FllowerView, Float> {
        private final int mWave;

        WaveProperty(int wave) {
            super(Float.class, "wave" + wave);
            mWave = wave;
        }

        @Override
        public Float get(FllowerView view) {
            return view.mProgress[mWave];
        }

        @Override
        public void set(FllowerView view, Float value) {
            view.mProgress[mWave] = value;
            view.invalidate();
        }
    }
}
