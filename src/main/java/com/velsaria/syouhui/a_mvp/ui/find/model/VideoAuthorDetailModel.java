/*
 * Reads the author's user id from the "id" argument (0 if missing) and starts with an empty
 * VideoAuthorInfo for the screen to fill.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.bean.VideoAuthorInfo;

public class VideoAuthorDetailModel implements VideoAuthorDetailModelPort{
    public VideoAuthorInfo videoAuthorInfo;
    public int userId;

    public VideoAuthorDetailModel() {
    }

    @Override
    public void initData(Bundle bundle) {
        userId = bundle.getInt("id");
        videoAuthorInfo = new VideoAuthorInfo();
    }
}
