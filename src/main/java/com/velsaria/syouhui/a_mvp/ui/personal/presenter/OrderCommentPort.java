/*
 * Callbacks for order reviews: submit result, a fetched review with its photos, merchant rating
 * response, and errors.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import galleryfinal.model.PhotoInfo;

import java.util.List;

public interface OrderCommentPort {
    void httpSuccess(boolean result);
    void httpGetCommentSuccess(int rating ,String content,List<PhotoInfo> mlist);
    void httpMerchantCommentSuccess(String result);
    void httpFaild(String errorMsg);
}
