/*
 * Shows a province list and a city list. The city list holds the cities of the selected province.
 * initData supplies the provinces and fills the city list for a starting province. Clicking a
 * province swaps the city list and clears its highlight, and it reports a choice only if that
 * province has no cities. Clicking a city reports the last clicked province together with the city
 * index. The listener is called without a null check, so setOnItemClickListener must be called
 * before the user can click.
 */
package com.velsaria.syouhui.a_mvp.widget.listview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.animation.NullAnimation;
import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.a_mvp.ui.common.adapter.CityAdapter;
import com.velsaria.syouhui.a_mvp.ui.common.adapter.ProvinceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市展示 列表
 */
public class ProvinceCityListView extends LinearLayout {
    private Context context;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private List<Province> list;
    private OnItemClickListener onItemClickListener;
    /**
     * These hold the current selection. The city callback reads provinceIndex, so a city click is
     * reported against the province clicked last, or against the one passed to initData.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;

    public ProvinceCityListView(Context context){
        super(context);
        init(context);
    }

    public ProvinceCityListView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public ProvinceCityListView(Context context, AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Passing this as root attaches the inflated layout to this view, so the returned view
        // contains both RecyclerViews.
        View view = View.inflate(context, R.layout.view_province_city, this);

        // 初始化省
        RecyclerView provinceList = (RecyclerView) view.findViewById(R.id.province_list);
        provinceList.setItemAnimator(new DefaultItemAnimator());
        provinceList.setLayoutManager(new LinearLayoutManager(context));
        // Both adapters start with null data; content arrives only through initData and the
        // province callback.
        provinceAdapter = new ProvinceAdapter(null);
        provinceAdapter.openLoadAnimation(new NullAnimation());
        provinceAdapter.isFirstOnly(false);
        provinceAdapter.openLoadMore(10);
        provinceList.setAdapter(provinceAdapter);

        // 初始化市
        RecyclerView cityList = (RecyclerView) view.findViewById(R.id.city_list);
        cityList.setItemAnimator(new DefaultItemAnimator());
        cityList.setLayoutManager(new LinearLayoutManager(context));
        cityAdapter = new CityAdapter(null);
        cityAdapter.openLoadAnimation(new NullAnimation());
        cityAdapter.isFirstOnly(false);
        cityAdapter.openLoadMore(10);
        cityList.setAdapter(cityAdapter);

        // This is an empty placeholder until initData replaces it with the caller's list, which is
        // stored as given.
        list = new ArrayList<>();

        /**
         * 绑定事件
         */
        binding();
    }

    private void binding(){
        provinceAdapter.setProvinceCallBack(new ProvinceAdapter.ProvinceOnClickBack() {
            @Override
            public void onItemCallBack(int position, Province province) {
                provinceIndex = position;

                // The city list is looked up in this.list by position, while the check below uses
                // the Province object handed to the callback.
                cityAdapter.setNewData(list.get(position).cityList);  // 切换城市list

                // -1 clears the city highlight, because the old city index means nothing in the
                // new province's list.
                cityAdapter.setCurrentIndex(-1); // 城市list 取消选中色

                // A province with no cities counts as a finished choice and is reported with city
                // index 0. Otherwise the listener waits for a city click.
                if(province.cityList.size() == 0){
                    onItemClickListener.onItemClick(provinceIndex,0);
                }
            }
        });

        cityAdapter.setCityCallBack(new CityAdapter.CityOnCallBack() {
            @Override
            public void onItemCallBack(int position, Province.City city) {
                cityIndex = position;
                onItemClickListener.onItemClick(provinceIndex,cityIndex);
            }
        });
    }

    /**
     * provinceIndex must be a valid index into provinceList, or list.get throws. cityIndex is only
     * stored here and is not passed to the city adapter's highlight. Example: initData(list, 2, 0)
     * shows the cities of list.get(2).
     */
    public void initData(List<Province> provinceList,int provinceIndex,int cityIndex){
        this.list = provinceList;
        this.provinceIndex = provinceIndex;
        this.cityIndex = cityIndex;

        provinceAdapter.setNewData(list); // 省list切换
        cityAdapter.setNewData(list.get(provinceIndex).cityList); // 城市list切换
    }

    /**
     * Item点击事件
     */
    public interface OnItemClickListener {
        /**
         * provinceIndex and cityIndex are positions in the lists passed to initData and in each
         * province's cityList.
         */
        void onItemClick(int provinceIndex,int cityIndex);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
