/*
 * Binds a mixed list of services and hospitals. Each ComboBase carries a view type and an object
 * that convert casts according to that type. Type 200 rows show a ComboItem with either a price
 * pair or a free-booking label, and open ComboDetailActivity. Type 201 rows show a ComboHospital
 * with its follow state, rating and distance, and open MerchantInfoActivity. Each row's click
 * listener builds its intent bundle from the item bound to that row.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.ComboHospital;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantInfoActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.widget.SearchTextView;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 服务列表
 */

public class ComboListAdapter extends BaseMultiItemQuickAdapter<ComboBase> {


    public ComboListAdapter(List<ComboBase> data) {
        super(data);
        // convert only fills rows of these two types; any other type falls into the default branch
        // and gets no bindings.
        addItemType(200, R.layout.item_lv_combo_list);
        addItemType(201, R.layout.item_lv_combo_hospital_list);
    }


    @Override
    protected void convert(final BaseViewHolder baseViewHolder, ComboBase comboBase) {
        switch (baseViewHolder.getItemViewType()) {
            case 200:
                // The cast assumes type 200 items wrap a ComboItem; a mismatch throws
                // ClassCastException at bind time.
                final ComboItem comboItem = (ComboItem) comboBase.object;
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_image);
                simpleDraweeView.setImageURI(comboItem.imageUrl);
                baseViewHolder.setText(R.id.item_title, comboItem.name);
                baseViewHolder.setText(R.id.item_name, comboItem.serviceName);
                TextView mFree = baseViewHolder.getView(R.id.item_free);
                TextView mPrice = baseViewHolder.getView(R.id.item_price);
                TextView mReferencePrice = baseViewHolder.getView(R.id.item_reference_price);
                // Only a bookable item whose price is exactly 0.0 shows the free label. An item
                // with isAppointment 0 and price 0 still shows the price pair, which reads "￥0.0"
                // because %s formats the float.
                if (comboItem.isAppointment==1&&comboItem.price==0.0f) {
                    mFree.setVisibility(View.VISIBLE);
                    mPrice.setVisibility(View.GONE);
                    mReferencePrice.setVisibility(View.GONE);
                    mFree.setText("免费预约");
                }else{
                    mFree.setVisibility(View.GONE);
                    mPrice.setVisibility(View.VISIBLE);
                    mReferencePrice.setVisibility(View.VISIBLE);
                    mPrice.setText(String.format("￥%s", comboItem.price));
                    mReferencePrice.setText(String.format("门市价:￥%s", comboItem.referencePrice));
                }
                baseViewHolder.setText(R.id.item_count,String.format("已售:%s",SimplifyNumberUtlis.intToString(comboItem.soldCount)));
                // A new listener is made on every bind and captures this row's comboItem, so a
                // recycled view always opens the item it currently shows.
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext, ComboDetailActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putInt("id",comboItem.comboId);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
               break;
           case 201:
               final ComboHospital hospital = (ComboHospital) comboBase.object;
               TextView mFollow=baseViewHolder.getView(R.id.item_follow);
               // follows 0 hides the label and 1 shows it as followed. Any other value leaves the
               // label as the recycled view last had it.
               if(hospital.follows==0){
                   mFollow.setVisibility(View.GONE);
               }else if(hospital.follows==1){
                   mFollow.setVisibility(View.VISIBLE);
                   mFollow.setText("已关注");
                   mFollow.setBackgroundResource(R.drawable.bg_very_satisfy_text);
               }

               SimpleDraweeView simpleDraweeView1 = (SimpleDraweeView) baseViewHolder.getView(R.id.item_image);
               simpleDraweeView1.setImageURI(hospital.imageUrl);

               TextView title= (TextView) baseViewHolder.getView(R.id.item_title);
               title.setText(hospital.hospitalName);

               SimpleRatingBar simpleRatingBar=((SimpleRatingBar)baseViewHolder.getView(R.id.star_bar));
               simpleRatingBar.setRating(hospital.evaluate);

               TextView distance= (TextView) baseViewHolder.getView(R.id.item_distance);
               distance.setText(hospital.distance);

               SearchTextView searchTextView= (SearchTextView) baseViewHolder.getView(R.id.item_combo_more);
               searchTextView.setSpecifiedTextsColor(hospital.package_num_str_long,hospital.package_num_str, mContext.getResources().getColor(R.color.orange));

               // The hospital's id and type are sent as "service_id" and "service_type" for the
               // merchant page.
               baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent=new Intent();
                       Bundle bundle=new Bundle();
                       bundle.putInt("service_id",hospital.hospitalId);
                       bundle.putInt("service_type",hospital.hospitalType);
                       // The position is read when the row is clicked, not when it was bound, so
                       // it reflects any inserts or removals made since.
                       bundle.putInt("position",baseViewHolder.getAdapterPosition());
                       intent.setClass(mContext, MerchantInfoActivity.class);
                       intent.putExtras(bundle);
                       mContext.startActivity(intent);
                   }
               });
               break;
            default:
                break;
        }

    }
    private class TxtOnClickListener implements View.OnClickListener{
        private ComboBase comboBase;
        ComboHospital hospital;
        private TextView mFollow;
        public TxtOnClickListener(ComboBase comboBase,TextView mFollow) {
            this.comboBase = comboBase;
            this.mFollow=mFollow;
            hospital = (ComboHospital) comboBase.object;
        }
        @Override
        public void onClick(View view) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                if (hospital.follows==0) {
                    httpFllowSection(hospital,mFollow,"follow");
                } else if (hospital.follows==1){
                    new AlertDialog.Builder(mContext).setTitle("是否取消关注?").setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    httpFllowSection(hospital,mFollow,"unfollow");
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
            }
        }
    }
    private void httpFllowSection(final ComboHospital hospital, final TextView mFollow, final String unfollow){
        String url ="https://203.0.113.10:8693/v9/user/setfollows";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_APP_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("actor_id", String.valueOf(hospital.hospitalId));
        params.put("actor_type", String.valueOf(hospital.hospitalType));
        params.put("type", unfollow);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    if (unfollow.equals("unfollow")) {
                        hospital.follows= 0;
                        mFollow.setText("关注");
                        mFollow.setBackgroundResource(R.drawable.bg_very_satisfy_text);
                    } else {
                        hospital.follows= 1;
                        mFollow.setText("取消关注");
                        mFollow.setBackgroundResource(R.drawable.btn_background_rectangle_gery);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
