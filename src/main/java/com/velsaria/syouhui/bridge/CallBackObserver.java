/*
 * Singleton fan-out that passes a flag and a source string to each subscribed OnCallBackListener
 * in turn.
 */
package com.velsaria.syouhui.bridge;

import java.util.ArrayList;
import java.util.List;

public class CallBackObserver {
    private static CallBackObserver INSTANCE;
    private List<OnCallBackListener> mList;

    private CallBackObserver() {

    }

    public static CallBackObserver getInstance() {

        if (INSTANCE == null) INSTANCE = new CallBackObserver();
        return INSTANCE;
    }

    public void addSubscriber(OnCallBackListener observer) {
        if (mList == null) mList = new ArrayList<>();
        // Duplicates aren't filtered. removeSubscriber drops only one copy per call, so a
        // twice-added listener keeps receiving posts.
        mList.add(observer);
    }

    public void removeSubscriber(OnCallBackListener observer) {
        if (mList != null && mList.contains(observer)) mList.remove(observer);
    }

    public void post(boolean isSucceed, String comeFrom) {

        if (mList != null && mList.size() > 0) {

            for (OnCallBackListener observer : mList) {
                observer.onCallBlack(isSucceed, comeFrom);
            }
        }
    }

}
