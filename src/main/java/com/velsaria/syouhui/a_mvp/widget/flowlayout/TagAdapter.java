/*
 * Supplies tag data and a per-position view factory to TagFlowLayout; a null list is replaced by
 * an empty one, so getCount returns 0 instead of failing.
 */
package com.velsaria.syouhui.a_mvp.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * TagFlowLayout的数据适配器, 子类在getView中为每个标签创建View
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
