/*
 * Process-wide publisher that passes a success flag and a message to every subscribed
 * OnALiPayListener. The instance and its list are both created lazily, without synchronization.
 */
package com.velsaria.syouhui.bridge;

import java.util.ArrayList;
import java.util.List;

public class ALiPayObserver {

    private static ALiPayObserver INSTANCE;
    private List<OnALiPayListener> mList;

    private ALiPayObserver() {

    }

    public static ALiPayObserver getInstance() {

        if (INSTANCE == null) INSTANCE = new ALiPayObserver();
        return INSTANCE;
    }

    public void addSubscriber(OnALiPayListener observer) {
        if (mList == null) mList = new ArrayList<>();
        mList.add(observer);
    }

    public void removeSubscriber(OnALiPayListener observer) {
        if (mList != null && mList.contains(observer)) mList.remove(observer);
    }

    public void post(boolean isSucceed, String msg) {

        if (mList != null && mList.size() > 0) {
            // Listeners run in subscription order. A duplicate subscription is called once per
            // copy.
            for (OnALiPayListener observer : mList) {
                observer.onAliPayCallBack(isSucceed, msg);
            }
        }
    }
}
