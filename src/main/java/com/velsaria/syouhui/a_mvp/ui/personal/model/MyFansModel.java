/*
 * Holds paging state and the fan list; mData is null until initData runs.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import com.velsaria.syouhui.bean.FansItem;

import java.util.ArrayList;
import java.util.List;

public class MyFansModel implements MyFansPort {
    public int currentPage = 1;
    public boolean isLoading = false;
    public List<FansItem> mData;

    /**
     * Only counts up by one; nothing here resets currentPage to 1.
     */
    public void addCurrentPage() {
        currentPage++;
    }

    @Override
    public void initData() {
        mData = new ArrayList<>();
    }
}
