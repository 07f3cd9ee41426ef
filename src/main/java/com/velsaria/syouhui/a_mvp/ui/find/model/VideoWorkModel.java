/*
 * Keeps paged video work lists and the auth flag, which initData reads from the application
 * instance. addCurrentPage moves currentPage on from its start of 1, and isLoading is a public
 * flag for callers to set.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.bean.VideoWorks;

import java.util.ArrayList;
import java.util.List;

public class VideoWorkModel implements VideoWordModelPort {
    public List<VideoWorks> mVideoWorkData;
    public List<VideoWorks> mAdditionVideoWorkData;
    public long serverTime;//服务器时间
    public int auth;
    public int currentPage = 1;
    public boolean isLoading = false;

    public void addCurrentPage() {
        currentPage++;
    }



    @Override
    public void initData() {
        mVideoWorkData = new ArrayList<>();
        mAdditionVideoWorkData = new ArrayList<>();
        auth = MyApplication.getInstance().getIsAuth();
    }
}
