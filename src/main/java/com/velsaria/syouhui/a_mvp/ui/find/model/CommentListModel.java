/*
 * Sets up a paged comment list from its launch Bundle, resetting it to page 1, not loading, with
 * an empty list.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.ComboComment;

import java.util.ArrayList;
import java.util.List;

public class CommentListModel implements CommentListModelPort {

    public int comboId, actionType, serviceId, serviceType, currentPage;
    public boolean isLoading;
    public List<ComboComment.CommentItem> commentList;
    public ComboComment.CommentHeader header;

    @Override
    public void initData(Bundle bundle) {
        currentPage = 1;
        isLoading = false;
        commentList = new ArrayList<>();
        actionType = bundle.getInt("action_type");
        // action_type 1 lists a combo's comments by combo_id and zeroes the service fields. Any
        // other value uses service_id and service_type and sets comboId to 0.
        if (actionType == 1) {
            comboId = bundle.getInt("combo_id");
            serviceId = 0;
            serviceType = 0;
        } else {
            comboId = 0;
            serviceId = bundle.getInt("service_id");
            serviceType = bundle.getInt("service_type");
        }
    }
}
