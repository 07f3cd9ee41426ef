/*
 * Single no-argument callback named subCommentCount, with no data passed.
 */
package com.velsaria.syouhui.bridge;

public interface OnDelCommentListener {

    void subCommentCount();
}
