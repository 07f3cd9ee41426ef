/*
 * Binds editable treatment history rows and opens the edit screen when a row's edit text is
 * tapped. The screen is started through the Activity given to setActivity, so its result returns
 * to that activity under PatientUndergoActivity.REQUEST_CODE. The extras carry the edit action,
 * the row position and the item itself.
 */
package com.velsaria.syouhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.patient.PatientUndergoActivity;
import com.velsaria.syouhui.activity.personal.patient.UndergoEditActivity;
import com.velsaria.syouhui.bean.UndergoItem;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class UndergoListAdapter extends CommonAdapter<UndergoItem> {

    /**
     * Must be set through setActivity before any edit tap, since OnEditListener calls
     * startActivityForResult on it without a null check.
     */
    public Activity activity;

    public UndergoListAdapter(Context context, List<UndergoItem> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, UndergoItem undergoItem) {
        holder.setTextByString(R.id.item_time, undergoItem.getCureTime());
        // Unlike UndergoAdapter, this does not trim the address before appending the hospital
        // name.
        holder.setTextByString(R.id.item_hospital, String.format("%s%s", undergoItem.getAddress(), undergoItem.getHospital()));
        holder.setTextByString(R.id.item_matter, undergoItem.getMatter());
        holder.setTextByString(R.id.item_result, undergoItem.getResultContent());

        TextView textEdit = holder.getView(R.id.item_edit);
        // Each bind creates a new listener holding this row's item and position, so a recycled
        // view edits the item it currently shows.
        textEdit.setOnClickListener(new OnEditListener(undergoItem, position));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_undergo_two;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class OnEditListener implements View.OnClickListener {

        private UndergoItem undergoItem;
        private int position;

        public OnEditListener(UndergoItem undergoItem, int position) {
            this.undergoItem = undergoItem;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent newUndergo = new Intent(mContext, UndergoEditActivity.class);
            Bundle undergo = new Bundle();
            // The edit screen receives the EDIT_CLASS action, the row position and the item as a
            // Parcelable, so the item type must stay Parcelable.
            undergo.putInt("action_id", UndergoEditActivity.EDIT_CLASS);
            undergo.putInt("position", position);
            undergo.putParcelable("item", undergoItem);
            newUndergo.putExtras(undergo);
            activity.startActivityForResult(newUndergo, PatientUndergoActivity.REQUEST_CODE);
        }
    }

}
