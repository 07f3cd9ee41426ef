/*
 * Binds each HashMap row of a settings-style list to the shared item_lv_setting layout. The "name"
 * entry becomes the option text, and the "id" entry is used as a drawable resource for the row
 * icon.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class CommonItemAdapter extends CommonAdapter<HashMap<String,Object>> {

    public CommonItemAdapter(Context context, List<HashMap<String,Object>> datas) {
        super(context, datas);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_setting;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, HashMap<String,Object> map) {
        // A missing "name" key passes null text, and a value that is not a String throws
        // ClassCastException.
        holder.setTextByString(R.id.option, (String) map.get("name"));
        ImageView imageView = (ImageView) holder.getView(R.id.icon);
        // Unboxing the Integer throws NullPointerException when the map has no "id" entry, so
        // every row map must carry one.
        imageView.setImageResource((Integer) map.get("id"));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
