/*
 * Calls lazyLoad once per view lifetime, at the later of onActivityCreated and
 * setUserVisibleHint(true). Both paths go through tryLazyLoad, which requires the view ready, no
 * load yet and the visible hint.
 */
package com.velsaria.syouhui.base;

import android.os.Bundle;

/**
 * 懒加载Fragment: 视图已创建且第一次对用户可见时调用lazyLoad()。
 * 视图销毁后重建时会再次加载。
 */
public abstract class BaseLazyFragment extends HeaderViewPagerFragment {

    private boolean isPrepared;   // 视图已创建
    private boolean isLoaded;     // lazyLoad已执行

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        // Clearing both flags lets the recreated view load again, and a visibility change before
        // the new onActivityCreated waits.
        isLoaded = false;
    }

    private void tryLazyLoad() {
        if (isPrepared && !isLoaded && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    /**
     * 第一次可见时加载数据, 子类重写时先调用super.lazyLoad()
     */
    protected void lazyLoad() {
        isLoaded = true;
    }
}
