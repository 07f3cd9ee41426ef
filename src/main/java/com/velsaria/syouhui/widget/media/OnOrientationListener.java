/*
 * Single-method callback interface that passes an integer orientation to its implementer.
 */
package com.velsaria.syouhui.widget.media;

public interface OnOrientationListener {
    public void isOrientationSwitcher(int orientation);
}
