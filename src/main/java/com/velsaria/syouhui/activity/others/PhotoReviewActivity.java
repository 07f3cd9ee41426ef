/*
 * Feeds the shared photo pager from a parcelable list of Img beans stored under "Img", using each
 * bean's url as a page address; the paging, title and start position come from
 * PhotoReviewStringActivity.
 */
package com.velsaria.syouhui.activity.others;

import android.os.Bundle;

import com.velsaria.syouhui.bean.Img;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: extras的"Img"为Img列表, 从第"Position"张开始显示
 */
public class PhotoReviewActivity extends PhotoReviewStringActivity {

    @Override
    protected List<String> getImageUrls(Bundle extras) {
        List<Img> imgs = extras.getParcelableArrayList("Img");
        // A missing list returns null, which the base class turns into an empty pager.
        if (imgs == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (Img img : imgs) {
            urls.add(img.getUrl());
        }
        return urls;
    }
}
