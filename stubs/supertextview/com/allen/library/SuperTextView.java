/*
 * Stand-in for the SuperTextView widget (com.allen.library), which no registry serves: a row
 * with a label on the left (android:text from the layout; a small left-top line above it) and a
 * value on the right. Built in code, without resources of its own.
 */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {

    private TextView leftTopView;
    private TextView leftView;
    private TextView rightView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        leftTopView = text(context, 12, Color.GRAY);
        leftTopView.setVisibility(View.GONE);
        leftView = text(context, 15, Color.DKGRAY);
        left.addView(leftTopView);
        left.addView(leftView);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightView = text(context, 14, Color.GRAY);
        rightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            // Only android:text is read here, so the library's own attributes for the left, right
            // and top texts are ignored in layouts; the real SuperTextView builds its rows from
            // those attributes.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence label = a.getText(0);
            a.recycle();
            if (label != null) {
                leftView.setText(label);
            }
        }
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        return view;
    }

    public SuperTextView setLeftTopString(CharSequence string) {
        leftTopView.setText(string);
        leftTopView.setVisibility(string == null || string.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public SuperTextView setRightString(CharSequence string) {
        rightView.setText(string);
        return this;
    }
}
