/*
 * Callbacks through which FollowsPresenter hands the view its followed feed, recommendations,
 * empty states, extra pages and failures, with server time and user status.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.bean.VideoWorks;

import java.util.List;

/**
 * 我的关注 端口
 */
public interface FollowPort {
    void setView(List<VideoWorks> data, long serverTime, int auth);

    void httpFail(String error);

    void loadComplete(List<VideoWorks> data);

    void loadFail();

    void isFallLoadComplete(String info);

    void showRecommendView(List<VideoWorks> data, long serverTime, int auth);
    void showEmpty(int auth);
}
