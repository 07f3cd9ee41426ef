/*
 * Binds rows of a patient-file form from maps holding a description under "key", the entered value
 * under "value" and an Integer under "type". A type of 1 shows the mandatory marker, and any other
 * type hides it.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class PatienFileAdapter extends CommonAdapter<HashMap<String, Object>> {

    public PatienFileAdapter(Context context, List<HashMap<String, Object>> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, HashMap<String, Object> item) {
        holder.setTextByString(R.id.tv_desc, (String) item.get("key"));
        holder.setTextByString(R.id.option, (String) item.get("value"));
        TextView mMandatory = (TextView) holder.getView(R.id.tv_mandatory);
        // The cast requires an Integer under "type". A missing entry fails on unboxing, and
        // another type fails the cast.
        if ((Integer) item.get("type") == 1) {
            mMandatory.setVisibility(View.VISIBLE);
        } else {
            mMandatory.setVisibility(View.GONE);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_patient_file;
    }
}
