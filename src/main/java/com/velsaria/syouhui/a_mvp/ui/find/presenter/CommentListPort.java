/*
 * View callbacks for the comment list: setView shows the header and first page, and loadComplete
 * delivers later pages. The remaining calls report missing extras, failures and the last page.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.ComboComment;

import java.util.List;

/**
 * 评论列表
 */

public interface CommentListPort {
    public void isBundleNull(String msg);
    public void setView(ComboComment.CommentHeader comment, List<ComboComment.CommentItem> items);
    public void showToast(String msg);
    public void httpFail(String msg);
    public void isFallLoadComplete(String msg);
    public void loadComplete(List<ComboComment.CommentItem> items);
    public void loadFail();
}
