/*
 * Holds a friend's video works. initData reads the friend id into look_id (0 if absent) and
 * creates the empty list, and addCurrentPage moves paging on from page 1.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.bean.VideoWorks;

import java.util.ArrayList;
import java.util.List;

public class FriendWorksModel implements FriendWorksModelPort {
    public List<VideoWorks> mVideoWorkData;
    public int currentPage = 1;
    public boolean isLoading = false;
    public int look_id;

    public void addCurrentPage() {
        currentPage++;
    }

    @Override
    public void initData(Bundle bundle) {
        look_id = bundle.getInt("friend_id");
        mVideoWorkData = new ArrayList<>();
    }
}
