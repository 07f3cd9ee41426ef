/*
 * RecyclerView whose three constructors all chain to the last one. That constructor switches
 * nested scrolling off, so the list never starts a nested scroll with its parent.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.widgt;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 视频详情页的评论列表。滑动由外层的HeaderViewPager分配(头部收起后才轮到列表),
 * 所以列表不发起嵌套滑动。
 */
public class MyRecyleView extends RecyclerView {

    public MyRecyleView(Context context) {
        this(context, null);
    }

    public MyRecyleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
