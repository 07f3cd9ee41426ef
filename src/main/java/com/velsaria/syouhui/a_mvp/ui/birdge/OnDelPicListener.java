/*
 * Single-method callback that hands an int index and a String path to its implementer.
 */
package com.velsaria.syouhui.a_mvp.ui.birdge;

public interface OnDelPicListener {
    void OnDel(int index,String path);
}
