/*
 * Returns an empty Animator array for every view, so the list has nothing to play when an item
 * appears.
 */
package com.velsaria.syouhui.a_mvp.animation;

import android.animation.Animator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * 不做任何动画的加载动画, 列表项直接显示
 */
public class NullAnimation implements BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[0];
    }
}
