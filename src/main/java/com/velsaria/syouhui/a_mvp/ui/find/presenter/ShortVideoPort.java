/*
 * View callbacks that ShortVideoDetailPresenter calls. Each one handles either the first detail
 * load, a step in comment paging, or the result of a single user action.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.bean.VideoComment;
import com.velsaria.syouhui.bean.VideoInfo;

import java.util.List;

public interface ShortVideoPort {

    void setView(VideoInfo video, List<VideoComment> mData);

    void changeCollectView(int isCollect);

    void changeFollowView();

    void onLikeSuccess();

    void insertItemToRecycleView(VideoComment comment);

    void loadComplete(List<VideoComment> mData);

    void loadFail();

    void httpFail(String msg);

    /**
     * Called with an end-of-list message when a page holds fewer than 10 comments, just before
     * loadComplete.
     */
    void isFallLoadComplete(String msg);

    void showLostView(String msg);

    void delWorks();

    void delError();
}
