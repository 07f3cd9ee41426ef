/*
 * Callbacks through which the fans presenter delivers the first page, later pages, failures and
 * the end-of-list message.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import com.velsaria.syouhui.bean.FansItem;

import java.util.List;

/**
 * @描述 接口
 */

public interface MyFansPort {

    void setView(List<FansItem> mData);

    void httpFail(String msg);

    void loadComplete(List<FansItem> detailSubCommentItems);

    void loadFail();

    void isFallLoadComplete(String msg);
}
