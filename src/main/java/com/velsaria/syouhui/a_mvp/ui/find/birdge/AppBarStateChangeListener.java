/*
 * Maps each AppBarLayout offset to a state and calls onStateChanged only when the state differs
 * from the last one.
 */
package com.velsaria.syouhui.a_mvp.ui.find.birdge;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout折叠状态监听, 只在状态改变时回调onStateChanged
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,   //展开
        COLLAPSED,  //折叠
        IDLE        //中间状态
    }

    /**
     * Starts as IDLE, so an initial idle offset reports nothing while an initial expanded one
     * does.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
