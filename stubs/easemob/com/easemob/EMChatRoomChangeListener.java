// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: chat room changes. The app
// only holds and removes such a listener, so no callbacks are declared.
package com.easemob;

public interface EMChatRoomChangeListener {
}
