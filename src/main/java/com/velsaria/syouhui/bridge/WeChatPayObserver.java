/*
 * Relays one WeChat pay result, a success flag and a message, from the caller of post to every
 * subscribed listener, in the order they subscribed. A listener stays referenced by the singleton
 * until it removes itself.
 */
package com.velsaria.syouhui.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信支付结果的分发: WXPayEntryActivity收到结果后post, 支付页面订阅。
 * 与ALiPayObserver一样为单例, 订阅列表在第一次订阅时创建。
 */
public class WeChatPayObserver {

    private static WeChatPayObserver INSTANCE;
    private List<OnWeChatPayListener> mList;

    private WeChatPayObserver() {

    }

    public static WeChatPayObserver getInstance() {

        if (INSTANCE == null) INSTANCE = new WeChatPayObserver();
        return INSTANCE;
    }

    public void addSubscriber(OnWeChatPayListener observer) {
        if (mList == null) mList = new ArrayList<>();
        // There is no duplicate check. A listener added twice is called twice per post and needs
        // two removals.
        mList.add(observer);
    }

    public void removeSubscriber(OnWeChatPayListener observer) {
        if (mList != null && mList.contains(observer)) mList.remove(observer);
    }

    public void post(boolean isSucceed, String msg) {

        if (mList != null && mList.size() > 0) {
            // A copy, so a listener may unsubscribe while being called.
            for (OnWeChatPayListener observer : new ArrayList<>(mList)) {
                observer.onPayCallBack(isSucceed, msg);
            }
        }
    }
}
