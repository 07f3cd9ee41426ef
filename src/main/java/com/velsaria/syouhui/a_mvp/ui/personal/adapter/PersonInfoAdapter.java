/*
 * Shows PersonInfo entries as a number and a name in item_person_info_view. String.valueOf makes
 * setText receive text; an int passed to setText directly would be treated as a resource id.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.bean.PersonInfo;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class PersonInfoAdapter extends CommonAdapter<PersonInfo>{

    public PersonInfoAdapter(Context context, List<PersonInfo> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_person_info_view;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PersonInfo data) {
        TextView mNum = (TextView) holder.getView(R.id.item_num);
        TextView mName = (TextView) holder.getView(R.id.item_name);

        mNum.setText(String.valueOf(data.num));
        // A null name shows as the text "null".
        mName.setText(String.valueOf(data.name));

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
