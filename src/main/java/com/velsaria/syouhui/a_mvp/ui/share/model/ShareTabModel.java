/*
 * Keeps one share tab's request state: the tab identity read from fragment arguments, the paging
 * position, the page size and the server's last modification time.
 */
package com.velsaria.syouhui.a_mvp.ui.share.model;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;

public class ShareTabModel {

    public int groupId;
    public String tabName;
    public int tabType;
    private ExchangeInfoSharePreference exSp;
    public int groupType;
    /**
     * Set to 1 on refresh and incremented on load-more by the presenter.
     */
    public int currentPage = 1;//第几页
    public int loadCount = 10;//加载个数
    public long currentHttpTime = 0;

    public void initData(Bundle bundle, Context context) {
        this.exSp = new ExchangeInfoSharePreference(context);
        this.groupId = bundle.getInt("group_id");
        this.tabType = bundle.getInt("tab_type");
        this.tabName = bundle.getString("tab_name");
        this.groupType = bundle.getInt("group_type");
    }

    //获取病情id
    public String getSickId() {
        return String.valueOf(exSp.getSickId());
    }

}
