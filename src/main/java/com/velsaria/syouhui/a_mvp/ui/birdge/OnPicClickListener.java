/*
 * Single-method callback invoked with a MediaBean for the implementer to handle.
 */
package com.velsaria.syouhui.a_mvp.ui.birdge;

import com.velsaria.syouhui.bean.MediaBean;

public interface OnPicClickListener {
    void onClick(MediaBean bean);
}
