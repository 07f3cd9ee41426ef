/*
 * RecyclerView adapter for a province's cities. It checks both CheckBoxes of the row at
 * currentIndex and unchecks them on every other row. A tap reports the row's position and City to
 * the registered CityOnCallBack, then moves the highlight there and rebinds every row.
 */
package com.velsaria.syouhui.a_mvp.ui.common.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Province;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<Province.City> {
    public int currentIndex=0;
    public CityOnCallBack callBack;
    public CityAdapter(List<Province.City> data) {
        super(R.layout.item_lv_city, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final Province.City city) {
        CheckBox itemName= (CheckBox) baseViewHolder.getView(R.id.item_name);
        CheckBox itemCount= (CheckBox) baseViewHolder.getView(R.id.item_count);
        itemName.setText(city.cityName);
        itemCount.setText(String.valueOf(city.count));

        // Both branches set the checked state because recycled rows keep the state of the row they
        // last showed.
        if (baseViewHolder.getPosition()==currentIndex){
            itemName.setChecked(true);
            itemCount.setChecked(true);
        }else {
            itemName.setChecked(false);
            itemCount.setChecked(false);
        }
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack must be set through setCityCallBack before any tap, since it is called
                // without a null check. It fires even when the tapped row is already highlighted.
                callBack.onItemCallBack(baseViewHolder.getPosition(),city);
                setCurrentIndex(baseViewHolder.getPosition());
            }
        });
    }
    /**
     * Example: with currentIndex 0, setCurrentIndex(2) rebinds every row, checking row 2 and
     * unchecking row 0.
     */
    public void setCurrentIndex(int newIndex){
        this.currentIndex=newIndex;
        notifyDataSetChanged();
    }
    /**
     * Changes the index without notifying, so rows keep their old check state until the next
     * rebind.
     */
    public void setIndex(int newIndex){
        this.currentIndex=newIndex;
    }

    public void setCityCallBack(CityOnCallBack callBack){
        this.callBack=callBack;
    }
    public interface  CityOnCallBack{
        void onItemCallBack(int cIndex, Province.City city);
    }
}
