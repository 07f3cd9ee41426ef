package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.bean.VideoComment;
import com.velsaria.syouhui.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoModel implements ShortVideoModelPort {
    public VideoInfo videoInfo ;
    public List<VideoComment> mData ;
    /**
     * Starts at 0. Only addPage changes it, and initData leaves it alone.
     */
    public int page ;
    public int videoId;

    public ShortVideoModel() {

    }

    @Override
    public void initData(Bundle bundle) {
        videoInfo = new VideoInfo();
        mData = new ArrayList<>();

        // videoId is 0 when "id" is absent.
        videoId = bundle.getInt("id");

    }

    public void addPage() {
        page += 1;
    }
}
