/*
 * Keeps paged video work lists and the user's auth flag for a follow feed. initData creates the
 * lists and reads the flag from the application instance, and addCurrentPage moves currentPage on
 * from its start of 1.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.bean.VideoWorks;

import java.util.ArrayList;
import java.util.List;

public class FollowModel implements FollowModelPort{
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
