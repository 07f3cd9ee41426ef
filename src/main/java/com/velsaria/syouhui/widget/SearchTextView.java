package com.velsaria.syouhui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows a text with every occurrence of a given part drawn in another colour
 * (search keywords, phone numbers, states).
 */
public class SearchTextView extends TextView {

    public SearchTextView(Context context) {
        super(context);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows text, colouring each occurrence of specifiedText with color. An empty or null
     * specifiedText shows the text unchanged.
     */
    public void setSpecifiedTextsColor(String text, String specifiedText, int color) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(specifiedText)) {
            int start = text.indexOf(specifiedText);
            while (start >= 0) {
                int end = start + specifiedText.length();
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(specifiedText, end);
            }
        }
        setText(spannable);
    }
}
