/*
 * Lists Biomarker rows for a physical exam view, choosing one of four item layouts by each item's
 * pid and showing the marker's name with a reference range. The range text comes from the marker's
 * value, split on '#' into two halves when present, with the half chosen by the gender stored in
 * UserSharePreference. getItemViewType and setItemLayout have to agree: pids 101 to 104 map to
 * types 1 to 4, and each of those types selects its own layout.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class PhysicalCommonAdapter extends CommonAdapter<Biomarker> {
    /**
     * Read on each bind for the user's gender, so a change in the stored gender shows on the next
     * redraw.
     */
    private UserSharePreference userSp;
    /**
     * The same list reference as the base class data, kept here to look up the pid by position.
     */
    private List<Biomarker> mGridList;

    public PhysicalCommonAdapter(Context context, List<Biomarker> data) {
        super(context, data);
        mGridList = data;
        userSp = new UserSharePreference(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps pid 101 to type 1, 102 to 2, 103 to 3, 104 to 4 and any other pid to 0; e.g. pid
        // 103 gives type 3 and the three-item layout.
        return mGridList.get(position).getPid() == 101 ? 1 : mGridList.get(position).getPid()
                == 102 ? 2 : mGridList.get(position).getPid() == 103 ? 3 : mGridList.get(position)
                .getPid() == 104 ? 4 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Five types, 0 through 4, matching every value getItemViewType can return; the list view
        // needs each type to be below this count.
        return 5;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Biomarker biomarker) {
        holder.setTextByString(R.id.tv_name, biomarker.getName());
        String value = biomarker.getValue();
        // Markers with cid 10201 or 10202 show no reference range at all.
        if (biomarker.getCid() == 10201 || biomarker.getCid() == 10202) {
            ((TextView) holder.getView(R.id.tv_range)).setVisibility(View.GONE);
        } else {
            ((TextView) holder.getView(R.id.tv_range)).setVisibility(View.VISIBLE);
            // Ranges given as "male#female" are picked by the user's gender
            if (value.contains("#")) {
                // split("#") on "a#b" gives [a,b]; index 1 exists only when text follows the '#',
                // e.g. "a#" yields just [a].
                String[] split = value.split("#");
                // Only an exact match with the tested gender string takes the first half; any
                // other stored value takes the second.
                if (userSp.getUserGender().equals("男"))
                    holder.setTextByString(R.id.tv_range, "参考范围:" + split[0]);
                else holder.setTextByString(R.id.tv_range, "参考范围:" + split[1]);
            } else {
                holder.setTextByString(R.id.tv_range, "参考范围:" + value);
            }
        }


    }

    @Override
    public int setItemLayout(int type) {
        // The type comes from getItemViewType, so the cases listed are the pid-derived types 1 to
        // 4.
        switch (type) {
            case 1:
                return R.layout.item_physical_examination_view;
            case 2:
                return R.layout.item_two_physical_examination_view;
            case 3:
                return R.layout.item_three_physical_examination_view;
            case 4:
                return R.layout.item_four_physical_examination_view;
        }
        return 0;
    }
}
