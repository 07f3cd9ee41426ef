/*
 * Lazily created shared dispatcher that holds push observers and hands each posted message to
 * every observer whose getType equals the message's type id. The observer list is created on the
 * first subscription, so posting or removing before any subscription does nothing.
 */
package com.velsaria.syouhui.push;

import com.velsaria.syouhui.bean.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class PushHandler {

    private static PushHandler INSTANCE;
    private List<PushObserver> mObservers;

    private PushHandler() {

    }

    /**
     * Created on the first call and shared by every PushObserver through its field initializer.
     */
    public static PushHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushHandler();
        }
        return INSTANCE;
    }

    public void addSubscriber(PushObserver observer) {
        if (mObservers == null) {
            mObservers = new ArrayList<>();
        }
        mObservers.add(observer);
    }

    public void removeSubscriber(PushObserver observer) {
        // List.remove deletes only the first equal entry, so an observer registered twice stays
        // subscribed once after one removal.
        if (mObservers != null && mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    public void post(PushMessage message) {
        if (mObservers != null && mObservers.size() > 0) {
            for (PushObserver observer : mObservers) {
                // Several observers of the same type all receive the message, in subscription
                // order.
                if (observer.getType() == message.getTypeId()) {
                    observer.onReceive(message);
                }
            }
        }
    }
}
