/*
 * RecyclerView adapter for provinces that gives the row at currentIndex a selected look and every
 * other row the reverse. The selected row has its name and count checked, its logo and top and
 * bottom lines shown, and its right line hidden. A tap on a different row moves the selection,
 * rebinds all rows, and then reports the position and Province to the ProvinceOnClickBack.
 */
package com.velsaria.syouhui.a_mvp.ui.common.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Province;

import java.util.List;

public class ProvinceAdapter extends BaseQuickAdapter<Province> {

    /**
     * Starts at 0, so the first province is highlighted until setCurrentIndex is called.
     */
    public int currentIndex;

    public ProvinceOnClickBack back;
    public ProvinceAdapter(List<Province> data) {
        super(R.layout.item_lv_province, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final  Province province) {
        final ImageView itemLogo= (ImageView) baseViewHolder.getView(R.id.item_logo);
        CheckBox itemName= (CheckBox) baseViewHolder.getView(R.id.item_name);
        CheckBox itemCount= (CheckBox) baseViewHolder.getView(R.id.item_count);
        View topLine=baseViewHolder.getView(R.id.top_line);
        View bottomLine=baseViewHolder.getView(R.id.bottom_line);
        View rightLine=baseViewHolder.getView(R.id.right_line);
        itemName.setText(province.provinceName);
        itemCount.setText(String.valueOf(province.count));

        // Both branches set every view because recycled rows carry over the look of the row they
        // last showed.
        if (currentIndex==baseViewHolder.getPosition()){
            itemName.setChecked(true);
            itemCount.setChecked(true);
            itemLogo.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.GONE);
        }else {
            itemName.setChecked(false);
            itemCount.setChecked(false);
            itemLogo.setVisibility(View.INVISIBLE);
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.VISIBLE);
        }
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the already selected row are ignored. The index is updated before the
                // callback, so a listener that reads currentIndex sees the new row. back must be
                // set through setProvinceCallBack before any tap on another row.
                if (currentIndex!=baseViewHolder.getPosition()) {
                    setCurrentIndex(baseViewHolder.getPosition());
                    back.onItemCallBack(baseViewHolder.getPosition(), province);
                }
            }
        });
    }

    /**
     * Example: with currentIndex 0, setCurrentIndex(3) rebinds all rows, so row 3 gains the logo
     * and lines and row 0 returns to the unselected look.
     */
    public void setCurrentIndex(int newIndex){
        currentIndex=newIndex;
        notifyDataSetChanged();
    }

    public void setProvinceCallBack(ProvinceOnClickBack back){
        this.back=back;
    }


    public interface  ProvinceOnClickBack{
        void onItemCallBack(int position, Province province);
    }

}
