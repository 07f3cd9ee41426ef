/*
 * A FlowLayout whose tags come from a TagAdapter; setShow switches between showing every line and
 * showing just the first.
 */
package com.velsaria.syouhui.a_mvp.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 由TagAdapter填充的流式标签布局
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param show true显示全部标签, false只显示第一行
     */
    public void setShow(boolean show) {
        setSingleLine(!show);
    }

    /**
     * 设置adapter并按它重建全部标签
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Old tags are removed first, then one view per item is added in position order. The
        // adapter must not be null, and views are built only here, so a changed list appears only
        // after setAdapter is called again.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            addView(mTagAdapter.getView(this, i, mTagAdapter.getItem(i)));
        }
    }
}
