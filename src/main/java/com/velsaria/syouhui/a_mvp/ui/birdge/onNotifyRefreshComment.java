/*
 * Single-method callback that passes an action String to its implementer.
 */
package com.velsaria.syouhui.a_mvp.ui.birdge;

public interface onNotifyRefreshComment {
    void onNotify(String action);
}
