/*
 * Presents a merchant's combos and comments. initView lets the model read the bundle and shows its
 * showList, and showMoreCombo hands the model's waitList to the view with the tapped position.
 * setResolveJson parses one comment JSON and inserts it at the index stored earlier by setIndex.
 * openCommentActivity opens the full comment list for the merchant id and type the model read.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.MerchantClass;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.ui.find.CCommentListActivity;
import com.velsaria.syouhui.a_mvp.ui.find.model.MerchantCommentModel;

public class MerchantCommentPresenter {
    public Context context;
    public MerchantCommentPort port;

    public MerchantCommentModel model;

    public MerchantCommentPresenter(Context context,MerchantCommentPort port){
        this.context = context;
        this.port = port;
        model = new MerchantCommentModel();
    }

    public void initView(Bundle bundle){
        model.initData(bundle);
        port.setView(model.showList);
    }

    public void showMoreCombo(int position){
        port.setMoreComboList(model.waitList, position);
    }

    public void openCommentActivity(){
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", 2);
        bundle.putInt("service_id", model.merchantId);
        bundle.putInt("service_type",model.merchantType);

        Intent intent = new Intent(context, CCommentListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void setIndex(int index){
        model.index = index;
    }

    public void setResolveJson(String item){
        ComboComment.CommentItem itemBean = GsonConvert.fromJson(item, ComboComment.CommentItem.class);
        // An index of -1 or a null parse result skips the insert, so setIndex must first be given
        // a real position.
        if(model.index == -1 || itemBean == null){
            return;
        }

        port.addComboItem(model.index, new MerchantClass(MerchantClass.COMMENT_ITEM, itemBean));
    }
}
