/*
 * Shows a doctor list under a drop-down menu with three filter panels, all filled from one
 * presenter response. doMoreInOnCreate shows a progress dialog and asks
 * DoctorsMenuPresenter.initView for data using the intent extras. The presenter answers through
 * the DoctorsMenuPort callbacks: initMenu builds the panels and the first page, httpFail swaps the
 * menu for a retry screen, and the rest refresh or extend the list. A filter click sends the
 * chosen position to the presenter and labels the tab with the string it returns. Load-more paging
 * runs through the adapter listener, getComboListMore and the loadComplete, loadFail and
 * isFallLoadComplete callbacks.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.FameDoctors;
import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.FameDoctorsAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ListDropDownAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.DoctorsMenuPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.DoctorsMenuPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.a_mvp.widget.listview.ProvinceCityListView;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.dropmenu.DropDownMenu;
import com.studio.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DoctorsMenuActivity extends BaseActivity implements DoctorsMenuPort, BaseQuickAdapter.RequestLoadMoreListener {

    public static final String TAG = "DoctorsMenuActivity";
    /**
     * Created in initialization with this activity as both context and port, so every result comes
     * back through the methods below.
     */
    DoctorsMenuPresenter presenter;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private DropDownMenu dropDownMenu;
    private View emptyView;

    private ListView firstView;
    private ProvinceCityListView secondView;
    private ListView thirdView;
    private ListDropDownAdapter firstAdapter;
    private ListDropDownAdapter thirdAdapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyBtn;

    /**
     * Holds the three filter panels in tab order; setDropDownMenu pairs them with the headers by
     * position.
     */
    private List<View> popupViews = new ArrayList<>();
    /**
     * Built in code rather than inflated because DropDownMenu takes it as the content shown under
     * the tabs.
     */
    private RecyclerView contentView;
    FameDoctorsAdapter adapter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_doctor_menu);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        emptyView = findViewById(R.id.empty_layout);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
        dropDownMenu = (DropDownMenu) findViewById(R.id.top_menu);
    }

    @Override
    protected void initialization() {
        presenter = new DoctorsMenuPresenter(this, this);
        mAppBarMore.setVisibility(View.INVISIBLE);
        contentView = new RecyclerView(this);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the list fills the menu's content area in
        // both directions.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        contentView.setItemAnimator(new DefaultItemAnimator());
        contentView.setLayoutManager(new LinearLayoutManager(this));
        contentView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, SizeUtils.convertDp2Px(this, 2), getResources().getColor(R.color.under_line_grey)));
        contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts with no data; initMenu and switchOverComplete fill it through setNewData.
        adapter = new FameDoctorsAdapter(null);
        adapter.openLoadAnimation(1);
        // With false, the load animation plays each time a row is bound, not only on its first
        // appearance.
        adapter.isFirstOnly(false);
        // Turns on load-more with 10 as the page size, so reaching the end calls
        // onLoadMoreRequested.
        adapter.openLoadMore(10);
        contentView.setAdapter(adapter);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
    }

    @Override
    protected void bindEvent() {
        adapter.setOnLoadMoreListener(this);
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the full first load, progress dialog included, so a failed start
                // can recover without leaving the screen.
                doMoreInOnCreate();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Results return through loadComplete, loadFail or isFallLoadComplete.
        presenter.getComboListMore();
    }

    @Override
    protected void doMoreInOnCreate() {
        // Dismissed again by initMenu, httpFail or isFallLoadComplete, whichever the presenter
        // calls.
        showProgressDialog("正在加载...请稍候...");
        presenter.initView(getIntent().getExtras());
    }

    @Override
    public void initMenu(String[] headers, List<DropMenuBase> firstData, List<Province> secondData, List<DropMenuBase> thirdData, List<FameDoctors> doctorsData, String toolbarTitle) {
        fastDismissProgressDialog();
        mAppBarTitle.setText(toolbarTitle);
        // Clears any error screen left by an earlier httpFail, because this method also runs after
        // a retry.
        emptyView.setVisibility(View.GONE);
        dropDownMenu.setVisibility(View.VISIBLE);

        firstView = new ListView(this);
        firstAdapter = new ListDropDownAdapter(this, firstData);
        firstView.setDividerHeight(0);
        firstView.setAdapter(firstAdapter);

        secondView = new ProvinceCityListView(this);
        secondView.initData(secondData, 0, 0);

        thirdView = new ListView(this);
        thirdAdapter = new ListDropDownAdapter(this, thirdData);
        thirdView.setDividerHeight(0);
        thirdView.setAdapter(thirdAdapter);

        //init popupViews
        popupViews.add(firstView);
        popupViews.add(secondView);
        popupViews.add(thirdView);

        // Must run after the panels and both adapters are assigned, because the listeners read
        // those fields.
        bindEventList();

        // headers[i] labels popupViews.get(i), so the header order must match first, second and
        // third.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);


        adapter.setNewData(doctorsData);

        // An empty result keeps the menu visible so the filters can still be changed. Only the
        // empty layout appears, pushed down 50dp, with the retry button hidden because nothing
        // failed.
        if (doctorsData.size() == 0) {
            // The cast requires that emptyView sits inside a FrameLayout.
            FrameLayout.LayoutParams emptyParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            emptyParams.topMargin = SizeUtils.convertDp2Px(this, 50);
            emptyView.setLayoutParams(emptyParams);
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_combo_empry);
            emptyText.setText("  暂无医生坐诊");
            emptyBtn.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void httpFail(String message) {
        fastDismissProgressDialog();
        emptyText.setText(message);    
        emptyBtn.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyView.setVisibility(View.VISIBLE);
        dropDownMenu.setVisibility(View.GONE);
    }


    @Override
    public void switchOverComplete(List<FameDoctors> doctorsData) {
        adapter.removeAllFooterView();
        adapter.setNewData(doctorsData);
    }

    @Override
    public void loadComplete(List<FameDoctors> doctorsData) {
        adapter.addData(doctorsData);
    }

    @Override
    public void loadFail() {
        // The footer is removed first so a no-more-data footer does not appear beside the
        // failed-load view.
        adapter.removeAllFooterView();
        adapter.showLoadMoreFailedView();
    }

    @Override
    public void isFallLoadComplete(String message) {
        //判断是否到底 快速设置
        fastDismissProgressDialog();
        // loadComplete ends the current load-more. The footer is then replaced by a single
        // no-more-data view.
        adapter.loadComplete();
        adapter.removeAllFooterView();
        // Passing the parent gives the footer correct layout params, and false leaves attaching it
        // to the adapter.
        View noDataView = LayoutInflater.from(this).inflate(R.layout.item_no_more_data, (ViewGroup) contentView.getParent(), false);
        adapter.addFooterView(noDataView);
    }

    @Override
    public void showToast(String mes) {
        this.showShortToast(mes);
    }

    /**
     * Each panel click records the choice in the presenter, uses the returned text as the tab
     * label, and closes the menu. The flat panels also move their highlighted row.
     */
    private void bindEventList() {
        //下拉菜单事件监听
        firstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dropDownMenu.setTabText(presenter.setFirstMenu(position));
                firstAdapter.setCurrentIndex(position);
                dropDownMenu.closeMenu();
            }
        });

        //下拉菜单事件监听
        secondView.setOnItemClickListener(new ProvinceCityListView.OnItemClickListener() {
            @Override
            public void onItemClick(int provincePosition, int cityPosition) {
                dropDownMenu.setTabText(presenter.setSecondMenu(provincePosition, cityPosition));
                dropDownMenu.closeMenu();
            }
        });

        //下拉菜单事件监听
        thirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dropDownMenu.setTabText(presenter.setThirdMenu(position));
                thirdAdapter.setCurrentIndex(position);
                dropDownMenu.closeMenu();
            }
        });
    }
}
