/*
 * Supplies the rows of a single-choice drop-down list whose entries are type, city or condition
 * subclasses of DropMenuBase, told apart by their type field. inflateContent writes the name and,
 * where the entry has one, the count. It then marks the row at currentIndex with the state icon
 * and the theme color. setCurrentIndex moves that mark and redraws the list.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.DropCity;
import com.velsaria.syouhui.a_mvp.bean.DropCondition;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.DropType;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class ListDropDownAdapter extends CommonAdapter<DropMenuBase> {

    /**
     * Position of the highlighted row. It starts at 0, so the first row is marked before any
     * choice is made; assigning this public field directly skips the redraw that setCurrentIndex
     * performs.
     */
    public int currentIndex = 0;

    public ListDropDownAdapter(Context context, List<DropMenuBase> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the row order rather than the entries.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DropMenuBase dropMenuBase) {
        TextView nameView = (TextView) holder.getView(R.id.item_name);
        TextView countView = (TextView) holder.getView(R.id.item_count);
        // A type matching no case writes neither text, leaving whatever the views already held.
        switch (dropMenuBase.type) {
            // The cast must match the type code, or binding fails with ClassCastException.
            // ALL_CONDITION has no count, so its count view is hidden.
            case DropMenuBase.ALL_TYPE:
                DropType type = (DropType) dropMenuBase;
                nameView.setText(type.name);
                countView.setText(String.valueOf(type.count));
                countView.setVisibility(View.VISIBLE);
                break;
            case DropMenuBase.ALL_CITY:
                DropCity city = (DropCity) dropMenuBase;
                nameView.setText(city.name);
                countView.setText(String.valueOf(city.count));
                countView.setVisibility(View.VISIBLE);
                break;
            case DropMenuBase.ALL_CONDITION:
                DropCondition condition = (DropCondition) dropMenuBase;
                nameView.setText(condition.name);
                countView.setVisibility(View.GONE);
                break;
        }
        ImageView iconView = (ImageView) holder.getView(R.id.item_state);
        // Unselected rows set the icon INVISIBLE rather than GONE, so it keeps its space in the
        // layout; their name and count use two separate dark colors.
        if (currentIndex == position){
            iconView.setVisibility(View.VISIBLE);
            nameView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            countView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }else {
            iconView.setVisibility(View.INVISIBLE);
            nameView.setTextColor(mContext.getResources().getColor(R.color.black_2d));
            countView.setTextColor(mContext.getResources().getColor(R.color.black_3d));
        }
    }

    @Override
    public int setItemLayout(int type) {
        // One layout serves every row type.
        return R.layout.item_lv_drop_drop;
    }

    public void setCurrentIndex(int currentIndex) {
        // Redraws every row. No bounds check is made, so an index outside the list marks no row.
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }
}
