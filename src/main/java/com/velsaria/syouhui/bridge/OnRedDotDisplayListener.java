/*
 * Declares a single-method callback that passes implementers a boolean show-or-hide flag.
 */
package com.velsaria.syouhui.bridge;

public interface OnRedDotDisplayListener {
    void setRedDot(boolean isShow);
}
