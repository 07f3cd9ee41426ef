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
     * The page of comments shown last: shiPingInfo brings page 1, so loading more goes on from 2.
     */
    public int page = 1;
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
