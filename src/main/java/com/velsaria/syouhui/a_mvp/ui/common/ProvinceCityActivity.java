/*
 * Screen for picking a province and one of its cities from two RecyclerViews, acting as the view
 * for ProvinceCityPresenter. On create it shows a progress dialog and passes the intent extras to
 * the presenter. The presenter answers through the ProvinceCityPort methods: setView fills both
 * lists, setCityAdapter replaces the city rows, and httpFail shows the retry panel. Row taps only
 * forward indexes to the presenter, the confirm button calls presenter.onConfirm, and onFinish
 * closes the screen.
 */
package com.velsaria.syouhui.a_mvp.ui.common;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.a_mvp.ui.common.adapter.CityAdapter;
import com.velsaria.syouhui.a_mvp.ui.common.adapter.ProvinceAdapter;
import com.velsaria.syouhui.a_mvp.ui.common.presenter.ProvinceCityPort;
import com.velsaria.syouhui.a_mvp.ui.common.presenter.ProvinceCityPresenter;
import com.velsaria.syouhui.base.BaseActivity;

import java.util.List;

public class ProvinceCityActivity extends BaseActivity implements ProvinceCityPort {
    public static final String TAG="ProvinceCityActivity";
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private Button mAppBarBtn;
    private RecyclerView provinceList;
    private RecyclerView cityList;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private Button emptyBtn;

    ProvinceAdapter pAdapter;
    CityAdapter cAdapter;
    ProvinceCityPresenter presenter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_province_city);
    }

    @Override
    protected void findViews() {
        mAppBarBack= (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle= (TextView) findViewById(R.id.navigation_title);
        mAppBarMore= (ImageView) findViewById(R.id.navigation_more);
        mAppBarBtn= (Button) findViewById(R.id.navigation_btn);
        provinceList= (RecyclerView) findViewById(R.id.province_list);
        cityList= (RecyclerView) findViewById(R.id.list_view);
        emptyView=findViewById(R.id.empty_layout);
        emptyText= (TextView) findViewById(R.id.empty_text);
        emptyImage= (ImageView) findViewById(R.id.empty_image);
        emptyBtn= (Button) findViewById(R.id.empty_btn);
    }

    /**
     * Must run after findViews, since it configures the views found there, and before bindEvent,
     * which attaches listeners to the presenter and adapters created here.
     */
    @Override
    protected void initialization() {
        presenter=new ProvinceCityPresenter(this,this);

        mAppBarTitle.setText("切换城市");
        mAppBarMore.setVisibility(View.GONE);
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("确定");
        // Default empty-panel image. httpFail does not change the image, so if setView has already
        // shown an empty list, the empty-list image stays.
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));


        provinceList.setItemAnimator(new DefaultItemAnimator());
        provinceList.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start without data; setView supplies the rows later.
        pAdapter=new ProvinceAdapter(null);
        pAdapter.openLoadAnimation(1);
        pAdapter.isFirstOnly(false);
        provinceList.setAdapter(pAdapter);


        cityList.setItemAnimator(new DefaultItemAnimator());
        cityList.setLayoutManager(new LinearLayoutManager(this));
        cAdapter=new CityAdapter(null);
        cAdapter.openLoadAnimation(1);
        cAdapter.isFirstOnly(false);
        cityList.setAdapter(cAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceCityActivity.this.onBackPressed();
            }
        });

        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onConfirm();
            }
        });
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getAddressList();
            }
        });
        pAdapter.setProvinceCallBack(new ProvinceAdapter.ProvinceOnClickBack() {
            @Override
            public void onItemCallBack(int pIndex, Province province) {
                // ProvinceAdapter only calls this when the tapped row differs from the highlighted
                // one, so repeated taps on the same province send nothing.
                presenter.setProvinceIndex(pIndex);
            }
        });

        cAdapter.setCityCallBack(new CityAdapter.CityOnCallBack() {
            @Override
            public void onItemCallBack(int cIndex, Province.City city) {
                // CityAdapter calls this on every tap, including a tap on the city that is already
                // highlighted.
                presenter.setCityIndex(cIndex);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The dialog stays up until setView or httpFail runs; both dismiss it.
        showProgressDialog("正在加载...请稍候...");
        presenter.initView(getIntent().getExtras());


    }

    @Override
    public void setView(List<Province> beanList, int pIndex, int cIndex) {
        fastDismissProgressDialog();
        //更新省份数据
        pAdapter.setCurrentIndex(pIndex);
        pAdapter.setNewData(beanList);
        //更新城市数据
        cAdapter.setCurrentIndex(cIndex);
        if (beanList.size()>0){
            emptyView.setVisibility(View.GONE);
            mAppBarBtn.setVisibility(View.VISIBLE);
            cAdapter.setNewData(beanList.get(pIndex).cityList);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            mAppBarBtn.setVisibility(View.INVISIBLE);
            emptyImage.setImageResource(R.drawable.ic_combo_empry);
            emptyText.setText("该城市暂无套餐");
            emptyBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void setCityAdapter(int cIndex,List<Province.City> cList) {
        // Moves the highlight to position 0 before the rebind that setNewData triggers.
        cAdapter.setCurrentIndex(0);
        cAdapter.setNewData(cList);
    }

    @Override
    public void httpFail(String msg) {
        fastDismissProgressDialog();
        emptyBtn.setVisibility(View.VISIBLE);
        emptyText.setText(msg);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        finish();
    }
}
