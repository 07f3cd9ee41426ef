// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: IM connection state.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
