/*
 * Binds each doctor to one fixed row layout: photo, name, department, post, hospital and specialty
 * text. The whole row opens the doctor info screen, with the doctor's id passed under "doctorId".
 * The listener is set again on every bind, so a recycled row always opens the doctor it currently
 * shows.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.MerchantDoctor;
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;

import java.util.List;

public class MerchantDoctorAdapter extends BaseQuickAdapter<MerchantDoctor> {
    public MerchantDoctorAdapter(List<MerchantDoctor> data) {
        super(R.layout.item_lv_merchant_doctor, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MerchantDoctor merchantDoctor) {
        SimpleDraweeView image = baseViewHolder.getView(R.id.expert_img);
        image.setImageURI(merchantDoctor.imageUrl);
        baseViewHolder.setText(R.id.expert_name,merchantDoctor.doctorName)
                .setText(R.id.expert_department,merchantDoctor.sectionName)
                .setText(R.id.expert_post,merchantDoctor.postName)
                .setText(R.id.expert_address,merchantDoctor.hospital)
                .setText(R.id.item_be_good,merchantDoctor.goodField);
        // merchantDoctor is final so the anonymous listener captures the doctor bound to this row,
        // not one from an earlier bind of the same view.
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DoctorInfoActivity.class);
                intent.putExtra("doctorId",merchantDoctor.doctorId);
                mContext.startActivity(intent);
            }
        });
    }
}
