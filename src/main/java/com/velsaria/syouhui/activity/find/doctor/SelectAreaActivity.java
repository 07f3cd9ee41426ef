/*
 * Two-column area picker: the left list holds provinces read through AreaDao, the right list holds
 * the cities of the chosen province, and the choice is returned to the caller through setResult.
 * Tapping the first province entry finishes at once with only a "province" extra. Tapping any
 * other province fills and shows the city list, and tapping a city finishes with both "province"
 * and "value" extras. The province field carries the chosen name from the province click to the
 * city click.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.CityAdapter;
import com.velsaria.syouhui.adapter.ProvinceAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.utils.common.UserSharePreference;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaActivity extends BaseActivity {
    private ListView mProvinceListView;
    private ListView mCityListView;
    private TextView mLoation;
    private ImageView mAppBack;
    private TextView mAppTitle;
    private ImageView mAppMore;
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private UserSharePreference userSp;
    private AreaDao mAreaDao;

    private String[] provinces = null;
    private String[] cities = null;
    private List<String> provincesDate;
    List<String> emptyDate;
    List<String> cityDate;
    /**
     * Index of the province whose cities are shown; starting at -1 makes the first tap on any real
     * province load its cities.
     */
    private int provicePosition= -1;
    String province;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_area2);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mProvinceListView= (ListView)findViewById(R.id.lv_province);
        mCityListView= (ListView) findViewById(R.id.lv_city);
        mLoation = (TextView) findViewById(R.id.tv_location);
        mAppBack = (ImageView) findViewById(R.id.navigation_back);
        mAppTitle= (TextView) findViewById(R.id.navigation_title);
        mAppMore = (ImageView) findViewById(R.id.navigation_more);

    }



    @Override
    protected void initialization() {

        initAppBar();

        userSp=new UserSharePreference(this);

        provincesDate = new ArrayList<>();
        emptyDate = new ArrayList<>();
        cityDate = new ArrayList<>();


        mAreaDao=new AreaDao(getApplicationContext());

        mProvinceAdapter = new ProvinceAdapter(this, provincesDate);
        mProvinceListView.setAdapter(mProvinceAdapter);

        mCityAdapter = new CityAdapter(this, cityDate);
        mCityListView.setAdapter(mCityAdapter);
        // The adapters are created before the lists are filled, because both fill methods call
        // setData on them.
        initProvinceSpinner();
        String selectedItem = (String) mProvinceListView.getSelectedItem();
        initEmpty();

    }

    /**
     * Until a province is chosen, the city list holds only the "不限" entry and stays hidden.
     */
    private void initEmpty() {
        cityDate.clear();
        cityDate.add("不限");
        mCityListView.setVisibility(View.GONE);
        mCityAdapter.setData(cityDate);
        mCityAdapter.notifyDataSetChanged();
    }

    private void initAppBar() {
        mAppTitle.setText("选择地区");
        mAppMore.setVisibility(View.INVISIBLE);
    }


    /**
     * 获取省份
     */
    private void initProvinceSpinner() {
        // Cleared first so that calling this again does not duplicate the provinces.
        provincesDate.clear();
        provinces = mAreaDao.getAreasProvince();
        for (int i=0;i<provinces.length;i++){
            provincesDate.add(i,provinces[i]);
        }
       // Inserted after the loop, so every province moves down one place. Example: three provinces
       // from the DAO give four rows, and tapping row 2 picks provinces[1].
       provincesDate.add(0,"全国");

        mProvinceAdapter.setData(provincesDate);
        mProvinceAdapter.notifyDataSetChanged();
    }



    /**
     * Shows the city list and refills it for the given province, with "不限" inserted at index 0 in
     * the same way as the province list.
     */
    private void initCitySpinners(String province) {
            mCityListView.setVisibility(View.VISIBLE);
            cityDate.clear();
            cities = mAreaDao.getAreasCity(province);
            for (int i=0;i<cities.length;i++){
                cityDate.add(i,cities[i]);
            }
            cityDate.add(0,"不限");


        mCityAdapter.setData(cityDate);
        mCityAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindEvent() {
        mAppBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        mProvinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // Row 0 is the "全国" entry, which has no cities, so the picker returns straight
                  // away without a "value" extra.
                  if(position==0){
                      cityDate.clear();
                      // 全国
                      province="全国";
                      Intent intent = new Intent();
                      intent.putExtra("province",province);
                      setResult(RESULT_OK, intent);
                      finish();

                  }else {
                      // Tapping the province already shown does nothing, so its city list is not
                      // reloaded.
                      if(position!=provicePosition){
                          provicePosition = position;
                          province= provincesDate.get(provicePosition);
                          initCitySpinners(province);
                      }

                  }

            }
        });


        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = cityDate.get(position);
                Intent intent = new Intent();
                // Both branches return the same extras, so "value" holds either a city name or the
                // literal "不限", and "province" holds the province tapped last.
                if(city.equals("不限")){
                    intent.putExtra("value","不限");
                    intent.putExtra("province",province);
                    setResult(RESULT_OK, intent);
                    finish();


                }else {

                    intent.putExtra("value", city);
                    intent.putExtra("province",province);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
