/*
 * Shows test records as rows, each with a project label and a nested list of values from
 * SwsValueAdapter. Consecutive rows sharing an id form one group, and only the first row of the
 * group shows the header with the time. Project ids are mapped to fixed Chinese labels, and
 * unlisted ids show a fallback.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.SwsItem;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.widget.InnerListView;

import java.util.List;

public class SwsItemAdapter extends CommonAdapter<SwsItem> {

    public SwsItemAdapter(Context context, List<SwsItem> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, SwsItem item) {
        TextView time = holder.getView(R.id.time);
        LinearLayout head = holder.getView(R.id.head_view);
        // Row 0 always shows the header. For ids A, A, B the headers are shown, hidden, shown.
        // Grouping only works when equal ids are next to each other in mData, and the time text is
        // set only on rows whose header is visible.
        if (position != 0 && item.getId().equals(mData.get(position-1).getId())) {
            head.setVisibility(View.GONE);
        } else {
            head.setVisibility(View.VISIBLE);
            time.setText(item.getTime());
        }
        TextView projectText = holder.getView(R.id.project_name);
        // projectId is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException. A numeric id outside the listed cases falls to the default label
        // "未知项目".
        switch(Integer.valueOf(item.getProjectId())){
            case 101:
                projectText.setText("肾功");
                break;
            case 102:
                projectText.setText("尿常规");
                break;
            case 103:
                projectText.setText("电解质");
                break;
            case 104:
                projectText.setText("血常规");
                break;
            case 105:
                projectText.setText("血糖血脂");
                break;
            case 106:
                projectText.setText("肝功");
                break;
            case 1070:
                projectText.setText("药物浓度");
                break;
            default:
                projectText.setText("未知项目");
        }
        InnerListView mListView = holder.getView(R.id.project_item_list);
        // A new value adapter is built on every bind from this item's value list, so the nested
        // list always matches the current item.
        SwsValueAdapter mAdapter = new SwsValueAdapter(mContext,item.getSwsValueList());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_sws_item;
    }
}
