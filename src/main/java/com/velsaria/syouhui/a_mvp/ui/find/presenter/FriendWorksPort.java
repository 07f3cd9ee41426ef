/*
 * Callbacks FriendWorksPresenter uses to give the view a user's works, further pages, an empty
 * state or failures.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.bean.VideoWorks;

import java.util.List;

public interface FriendWorksPort {
    void setView(List<VideoWorks> data);

    void httpFail(String error);

    void loadComplete(List<VideoWorks> data);

    void loadFail();

    void isFallLoadComplete(String info);

    void showEmpty();
}
