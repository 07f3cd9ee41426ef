/*
 * Single callback that receives a list position and its ShareItem.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.bean.ShareItem;

public interface OnShareItemClickListener {
    void onItemClickListener(int pos, ShareItem data);
}
