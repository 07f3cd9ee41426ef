package com.velsaria.syouhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;

/**
 * Vertical layout holding a text (child R.id.expandable_text) and a toggle (child
 * R.id.expand_collapse, e.g. an arrow ImageButton). Long text is shown collapsed to a few lines;
 * tapping the toggle or the text expands or collapses it. The toggle is hidden when the text fits
 * and is turned upside down while expanded. Without those children a TextView is added in code.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView mTextView;
    private View mToggleView;
    private boolean mCollapsed = true;
    /** Whether the text has more lines than the collapsed view shows. */
    private boolean mTooLong;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        if (mTextView == null) {
            View text = findViewById(R.id.expandable_text);
            if (text instanceof TextView) {
                mTextView = (TextView) text;
            } else {
                mTextView = new TextView(getContext());
                addView(mTextView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mTextView.setOnClickListener(this);
        }
        if (mToggleView == null) {
            mToggleView = findViewById(R.id.expand_collapse);
            if (mToggleView != null) {
                mToggleView.setOnClickListener(this);
            }
        }
    }

    /** Shows the text, collapsed. */
    public void setText(CharSequence text) {
        findChildren();
        mCollapsed = true;
        mTextView.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        if (!mTooLong) {
            return;
        }
        mCollapsed = !mCollapsed;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTextView == null || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // First measure with all lines to learn whether the text needs collapsing at all.
        mTextView.setMaxLines(Integer.MAX_VALUE);
        if (mToggleView != null) {
            mToggleView.setVisibility(View.GONE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTooLong = mTextView.getLineCount() > MAX_COLLAPSED_LINES;
        if (!mTooLong) {
            return;
        }
        if (mToggleView != null) {
            mToggleView.setVisibility(View.VISIBLE);
            mToggleView.setRotation(mCollapsed ? 0f : 180f);
        }
        if (mCollapsed) {
            mTextView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
