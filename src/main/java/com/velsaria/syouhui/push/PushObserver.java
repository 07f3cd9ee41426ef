/*
 * Base for push subscribers. register stores a listener and adds this observer to the shared
 * PushHandler, which later calls onReceive for messages of the subclass's type. unregister takes
 * it out again.
 */
package com.velsaria.syouhui.push;

import android.content.Context;

import com.velsaria.syouhui.bean.PushMessage;

public abstract class PushObserver {

    private OnReceiveListener mListener;
    protected PushHandler mHandler = PushHandler.getInstance();

    public void register(Context context, OnReceiveListener listener) {
        this.mListener = listener;
        mHandler.addSubscriber(this);
    }

    public void unregister() {
        mHandler.removeSubscriber(this);
    }

    public void onReceive(PushMessage message) {
        // Messages arriving before register has set a listener are dropped.
        if (mListener != null) {
            mListener.onReceive(message);
        }
    }

    public abstract int getType();

    public interface OnReceiveListener {
        void onReceive(PushMessage message);
    }
}
