/*
 * Callbacks HotVideoWorksPresenter uses; like FollowPort they carry the user status, but unlike it
 * they carry no server time.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.bean.VideoWorks;

import java.util.List;

public interface HotVideoWorkPort {
    void setView(List<VideoWorks> data,   int auth);

    void httpFail(String error);

    void loadComplete(List<VideoWorks> data);

    void loadFail();

    void isFallLoadComplete(String info);

    void showRecommendView(List<VideoWorks> data,  int auth);
    void showEmpty(int auth);
}
