/*
 * Feeds the shared photo pager from a parcelable list of sws_checklist_imgs stored under "img",
 * using each item's getImg value as the page address.
 */
package com.velsaria.syouhui.activity.others;

import android.os.Bundle;

import com.velsaria.syouhui.bean.sws_checklist_imgs;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查单图片浏览: extras的"img"为sws_checklist_imgs列表, 从第"Position"张开始显示
 */
public class PicRecordReviewActivity extends PhotoReviewStringActivity {

    @Override
    protected List<String> getImageUrls(Bundle extras) {
        List<sws_checklist_imgs> imgs = extras.getParcelableArrayList("img");
        // A missing list returns null, which the base class turns into an empty pager.
        if (imgs == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (sws_checklist_imgs img : imgs) {
            urls.add(img.getImg());
        }
        return urls;
    }
}
