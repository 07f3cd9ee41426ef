/*
 * Supplies MyFans entries to BaseQuickAdapter with item_lv_search_friend as the row layout.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.bean.MyFans;

import java.util.List;

public class MyFansAdapter extends BaseQuickAdapter<MyFans> {

    public MyFansAdapter(List<MyFans> datas) {
        super(R.layout.item_lv_search_friend,datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyFans myFans) {

    }
}
