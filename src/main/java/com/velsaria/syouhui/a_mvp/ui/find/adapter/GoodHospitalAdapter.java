/*
 * Binds each GoodHospital entry to a row with an optional tag badge, image, name and address. A
 * tap on the row is routed by teamType to either the doctor detail screen or the merchant info
 * screen.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.GoodHospital;
import com.velsaria.syouhui.a_mvp.ui.find.DoctorsDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantInfoActivity;

import java.util.List;

public class GoodHospitalAdapter extends BaseQuickAdapter<GoodHospital> {
    public GoodHospitalAdapter(List<GoodHospital> data) {
        super(R.layout.item_good_hospital,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final GoodHospital goodHospital) {
        TextView iconText = (TextView) baseViewHolder.getView(R.id.item_icon);
        // The tag badge is shown only when tag is non-empty, and is hidden again for reused rows
        // without a tag.
        if (TextUtils.isEmpty(goodHospital.tag)){
            iconText.setVisibility(View.GONE);
        }else {
            iconText.setText(goodHospital.tag);
            iconText.setVisibility(View.VISIBLE);
        }
        SimpleDraweeView draweeView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_image);
        draweeView.setImageURI(goodHospital.iamgeUrl);
        baseViewHolder.setText(R.id.item_name,goodHospital.name);
        baseViewHolder.setText(R.id.item_area,goodHospital.address);
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent starts empty because its target class is chosen in the branch below,
                // and the bundle keys differ by branch.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // teamType 1 opens DoctorsDetailActivity with teamId as doctor_id, the same key
                // FameDoctorsAdapter uses. Any other teamType opens MerchantInfoActivity with
                // teamId as service_id and the type itself as service_type.
                if (goodHospital.teamType == 1){
                    bundle.putInt("doctor_id", goodHospital.teamId);
                    intent .setClass(mContext,DoctorsDetailActivity.class);
                }else {
                    bundle.putInt("service_id", goodHospital.teamId);
                    bundle.putInt("service_type", goodHospital.teamType);
                    intent .setClass(mContext,MerchantInfoActivity.class);
                }
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
