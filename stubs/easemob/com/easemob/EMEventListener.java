// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: receiver of chat events
// registered with EMChatManager.registerEventListener.
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
