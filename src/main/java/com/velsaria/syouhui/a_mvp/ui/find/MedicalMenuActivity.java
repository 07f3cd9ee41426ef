/*
 * Lists package items (ComboBase) beneath a DropDownMenu whose three tabs hold filter popups,
 * using a region picker for the middle tab. doMoreInOnCreate, also used by the empty-layout retry
 * button, shows a progress dialog and asks MedicalMenuPresenter to load. The presenter calls back
 * through MedicalMenuPort. initMenu builds the three popups, binds their click handlers and fills
 * the first page. httpFail swaps the whole menu for the empty layout. A popup selection asks the
 * presenter for the new tab label, and the other callbacks replace or append list pages and manage
 * the end-of-list footer.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ComboListAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ListDropDownAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.MedicalMenuPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.MedicalMenuPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.a_mvp.widget.listview.ProvinceCityListView;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.dropmenu.DropDownMenu;
import com.studio.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MedicalMenuActivity extends BaseActivity implements MedicalMenuPort, BaseQuickAdapter.RequestLoadMoreListener {

    public static final String TAG = "MedicalMenuActivity";
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyBtn;
    private DropDownMenu dropDownMenu;
    MedicalMenuPresenter presenter;
    ComboListAdapter mAdapter;
    private RecyclerView contentView;

    /**
     * Holds the popup views in the same order as the headers passed to setDropDownMenu.
     */
    private List<View> popupViews = new ArrayList<>();

    /**
     * The first and third popup adapters record the selected position through setCurrentIndex.
     */
    private ListDropDownAdapter firstAdapter;
    private ListDropDownAdapter thirdAdapter;
    private ProvinceCityListView secondView;
    private ListView firstView;
    private ListView thirdView;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_medical_menu);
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
        presenter = new MedicalMenuPresenter(this, this);
        mAppBarTitle.setText("高端医疗");
        mAppBarMore.setVisibility(View.INVISIBLE);
        /**
         * 初始化 内容布局
         */
        contentView = new RecyclerView(this);
        // The list is built in code rather than taken from the layout, because initMenu gives it
        // to dropDownMenu as the content view under the tabs.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setItemAnimator(new DefaultItemAnimator());
        contentView.setLayoutManager(new LinearLayoutManager(this));
        // A 2dp grey divider converted to pixels for the screen density.
        contentView.addItemDecoration(new RecycleViewDivider(this, RecyclerView.HORIZONTAL, SizeUtils.convertDp2Px(this, 2.0f), getResources().getColor(R.color.under_line_grey)));
        contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new ComboListAdapter(null);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        contentView.setAdapter(mAdapter);

        // The empty layout is shown only by httpFail, so its image is set once to the no-network
        // drawable.
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
    }

    @Override
    protected void bindEvent() {
        mAdapter.setOnLoadMoreListener(this);
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry runs the same load as the first start, including the progress dialog.
                doMoreInOnCreate();
            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        presenter.getComboListMore();
    }

    @Override
    protected void doMoreInOnCreate() {
        // The dialog is dismissed again by initMenu on success or by httpFail on failure.
        showProgressDialog("正在加载...请稍候...");
        presenter.initView();
    }

    @Override
    public void initMenu(String[] headers, List<DropMenuBase> first, List<Province> second, List<DropMenuBase> third, List<ComboBase> list) {
        // Dismisses the dialog and replaces the empty layout with the menu before building the
        // popups.
        fastDismissProgressDialog();
        emptyView.setVisibility(View.GONE);
        dropDownMenu.setVisibility(View.VISIBLE);

        /**
         * 初始化 menu
         */
        firstView = new ListView(this);
        // The first tab is a plain list whose adapter highlights the chosen row.
        firstAdapter = new ListDropDownAdapter(this,first);
        firstView.setDividerHeight(0);
        firstView.setAdapter(firstAdapter);

        secondView = new ProvinceCityListView(this);
        // The middle tab is filled with the province list.
        secondView.initData(second,0,0);


        thirdView = new ListView(this);
        thirdAdapter = new ListDropDownAdapter(this,third);
        thirdView.setDividerHeight(0);
        thirdView.setAdapter(thirdAdapter);

        // The insertion order must match the header order: first list, region picker, third list.
        popupViews.add(firstView);
        popupViews.add(secondView);
        popupViews.add(thirdView);

        // Binds the listeners only now, because the three popup views did not exist before this
        // point.
        bindEventList();

        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

        // Shows the first page below the menu.
        mAdapter.setNewData(list);
    }


    @Override
    public void httpFail(String message) {
        fastDismissProgressDialog();
        // The presenter's message is shown as it is in the empty layout.
        emptyText.setText(message);
        emptyView.setVisibility(View.VISIBLE);
        dropDownMenu.setVisibility(View.GONE);
    }

    @Override
    public void switchOverComplete(List<ComboBase> comboItemList) {
        // A filter change replaces the list and drops any "no more data" footer, so paging starts
        // again.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(comboItemList);
    }

    @Override
    public void loadComplete(List<ComboBase> comboItemList) {
        // Appends the next page to the current list.
        mAdapter.addData(comboItemList);
    }

    @Override
    public void loadFail() {
        mAdapter.removeAllFooterView();
        // Clears the footer, then shows the adapter's load-more failure view.
        mAdapter.showLoadMoreFailedView();
    }

    @Override
    public void isFallLoadComplete(String message) {
        // Ends loading and puts a single "no more data" row at the bottom of the list.
        mAdapter.loadComplete();
        mAdapter.removeAllFooterView();
        View view = LayoutInflater.from(this).inflate(R.layout.item_no_more_data, (ViewGroup) contentView.getParent(), false);
        mAdapter.addFooterView(view);
    }

    @Override
    public void showToast(String message) {
        showShortToast(message);
    }


    private void bindEventList(){

        firstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The presenter returns the label for the chosen row. The adapter then marks that
                // row and the popup closes.
                dropDownMenu.setTabText(presenter.setFirstMenu(position));
                firstAdapter.setCurrentIndex(position);
                dropDownMenu.closeMenu();
            }
        });
        /**
         * 地区
         */
        secondView.setOnItemClickListener(new ProvinceCityListView.OnItemClickListener() {
            @Override
            public void onItemClick(int provincePosition, int cityPosition) {

                // Passes the province and city positions together. The picker keeps no adapter
                // index here; only the tab label changes.
                dropDownMenu.setTabText(presenter.setSecondMenu(provincePosition,cityPosition));
                dropDownMenu.closeMenu();
            }
        });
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
