/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseAnimation (com.chad.library), which no
 * registry serves: a custom item animation for BaseQuickAdapter.openLoadAnimation.
 */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {

    /**
     * The animators to run on an item view as it appears.
     */
    Animator[] getAnimators(View view);
}
