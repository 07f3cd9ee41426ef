/*
 * Two-method callback for PhotoInfo items: one for deletion, and one for item clicks together with
 * their View.
 */
package com.velsaria.syouhui.a_mvp.ui.birdge;

import android.view.View;

import galleryfinal.model.PhotoInfo;

public interface OnPicsClickListener {
    void onDel(PhotoInfo photoInfo);
    void ItemOnClick(View view,PhotoInfo photoInfo);
}
