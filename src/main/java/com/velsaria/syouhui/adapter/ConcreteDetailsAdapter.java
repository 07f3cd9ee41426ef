/*
 * Binds invitation records into rows: registration time, invited mobile, login day, username and
 * reward amount. The row is then restyled by reward_status. Status 0 clears the status label,
 * overwrites the time field with a fixed text, adds an end icon to the mobile and greys both
 * texts. Statuses 1 to 3 each set their own label with green text, and 4 to 6 share one label with
 * grey text.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ConcreteDetails;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class ConcreteDetailsAdapter extends CommonAdapter<ConcreteDetails> {
    public ConcreteDetailsAdapter(Context context, List<ConcreteDetails> mData) {
        super(context, mData);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    LinearLayout llHideView;
    boolean  flag=false;
    @Override
    public void inflateContent(ViewHolder holder, final int position, ConcreteDetails concreteDetails) {
        holder.setTextByString(R.id.tv_ctivationtime, concreteDetails.getRegistration_time());
        holder.setTextByString(R.id.tv_mobile,concreteDetails.getInvited_mobile());
        // Keeps only the text before the first space of login_time; a value with no space is shown
        // whole.
        holder.setTextByString(R.id.tv_regdate, concreteDetails.getLogin_time().split(" ")[0]);
        holder.setTextByString(R.id.tv_username,concreteDetails.getInvited_username());
        // Concatenating with "" turns the numeric price into a string for setTextByString.
        holder.setTextByString(R.id.tv_money,""+concreteDetails.getRegistration_price());

        TextView mstatus=(TextView)holder.getView(R.id.status);
        TextView mtime=(TextView)holder.getView(R.id.tv_ctivationtime);
        TextView mMobile=(TextView)holder.getView(R.id.tv_mobile);
       // Clears any icon left from an earlier binding of this recycled row, since only status 0
       // adds one back.
       mMobile.setCompoundDrawables(null, null, null, null);
       if(concreteDetails.getReward_status()==0){
           mstatus.setText("");
           Drawable drawable = mContext.getResources()
                   .getDrawable(R.drawable.invalid);
           // setCompoundDrawables draws using the drawable's own bounds, so they are set first,
           // here to its minimum size.
           drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
           mMobile.setCompoundDrawables(null, null, drawable, null);
           // This overwrites the registration time bound above, so the binding order matters: for
           // status 0 the fixed text wins.
           mtime.setText("未激活");
           mtime.setTextColor(mContext.getResources().getColor(R.color.gery));
           mMobile.setTextColor(mContext.getResources().getColor(R.color.gery));

       }else if(concreteDetails.getReward_status()==1){
           mstatus.setText("激活");
           // For statuses 1 to 3 the registration time stays as bound and only its colour changes.
           mtime.setTextColor(mContext.getResources().getColor(R.color.green_color));
           mMobile.setTextColor(mContext.getResources().getColor(R.color.green_color));
       }else if(concreteDetails.getReward_status()==2){
           mstatus.setText("申请中");
           mtime.setTextColor(mContext.getResources().getColor(R.color.green_color));
           mMobile.setTextColor(mContext.getResources().getColor(R.color.green_color));
       }else if(concreteDetails.getReward_status()==3){
           mstatus.setText("已经提现");
           mtime.setTextColor(mContext.getResources().getColor(R.color.green_color));
           mMobile.setTextColor(mContext.getResources().getColor(R.color.green_color));
       }else if(concreteDetails.getReward_status()==4){
           // Statuses 4, 5 and 6 produce identical rows.
           mstatus.setText("未达标");
           mtime.setTextColor(mContext.getResources().getColor(R.color.gery));
           mMobile.setTextColor(mContext.getResources().getColor(R.color.gery));
       }else if(concreteDetails.getReward_status()==5){
           mstatus.setText("未达标");
           mtime.setTextColor(mContext.getResources().getColor(R.color.gery));
           mMobile.setTextColor(mContext.getResources().getColor(R.color.gery));
       }else if(concreteDetails.getReward_status()==6){
           mstatus.setText("未达标");
           mtime.setTextColor(mContext.getResources().getColor(R.color.gery));
           mMobile.setTextColor(mContext.getResources().getColor(R.color.gery));
       }
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_concrete_details;
    }

}
