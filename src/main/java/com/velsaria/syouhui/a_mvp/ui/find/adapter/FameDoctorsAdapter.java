/*
 * Binds each FameDoctors entry to the doctor row layout and makes the whole row open
 * DoctorsDetailActivity with that entry's teamId under the key doctor_id. Department and post are
 * merged into one info line, and the specialty text is hidden when empty.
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
import com.velsaria.syouhui.a_mvp.bean.FameDoctors;
import com.velsaria.syouhui.a_mvp.ui.find.DoctorsDetailActivity;

import java.util.List;

public class FameDoctorsAdapter extends BaseQuickAdapter<FameDoctors> {


    public FameDoctorsAdapter(List<FameDoctors> data) {
        super(R.layout.item_lv_fame_doctors, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final FameDoctors fameDoctors) {
        SimpleDraweeView draweeView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_avatar);
        draweeView.setImageURI(fameDoctors.imageUrl);
        String info;
        // Department and post are joined with a padded bar, so A and B give "A  |  B". If either
        // is missing only the other is shown, and an empty department falls back to post as it is,
        // even if post is empty too.
        if (!TextUtils.isEmpty(fameDoctors.departments)) {
            if (TextUtils.isEmpty(fameDoctors.posts)) {
                info = fameDoctors.departments;
            } else {
                info = String.format("%s  |  %s", fameDoctors.departments, fameDoctors.posts);
            }
        } else {
            info = fameDoctors.posts;
        }
        baseViewHolder.setText(R.id.item_name, fameDoctors.name).setText(R.id.item_combo_count, fameDoctors.packageTip)
                .setText(R.id.item_info, info)
                .setText(R.id.item_hospital, fameDoctors.hospital);
        TextView flowLayout = (TextView) baseViewHolder.getView(R.id.item_flow);
        // An empty or null goodsField hides the view. Both branches set visibility, so a reused
        // row keeps no earlier state.
        if (TextUtils.isEmpty(fameDoctors.goodsField)) {
            flowLayout.setVisibility(View.GONE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.setText(fameDoctors.goodsField);
        }
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("doctor_id", fameDoctors.teamId);
                Intent intent = new Intent(mContext, DoctorsDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
