/*
 * Shows a filterable list of combos or hospitals under a three-tab drop-down menu.
 * ComboMenuPresenter does the loading and reports back through the ComboMenuPort callbacks.
 * initMenu builds the tabs and first page, refreshMenu replaces them, and the load-more callbacks
 * append pages and swap the list footer. The radio group, the retry button and the city label send
 * the user's choices to the presenter. EventBus messages from the city picker and merchant pages
 * update the city and a hospital's follow count in place.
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.ComboHospital;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ComboListAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ListDropDownAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ComboMenuPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ComboMenuPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.widget.dropmenu.DropDownMenu;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.utils.SizeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComboMenuActivity extends BaseActivity implements ComboMenuPort,
        BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = "ComboMenuActivity";
    private ImageView mAppBarBack;
    private RadioGroup mAppGroup;
    private TextView mAppBarCity;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyBtn;
    private ProgressBar progressBar;

    private DropDownMenu dropDownMenu;
    private ListDropDownAdapter firstAdapter, secondAdapter, thirdAdapter;
    private ListView firstView, secondView, thirdView;
    private RecyclerView contentView;
    /**
     * Holds the three pop-up lists in tab order (type, city, condition). It is cleared and
     * refilled on every initMenu so its size matches the three headers.
     */
    private List<View> popupViews = new ArrayList<View>();
    /**
     * Empty view attached to the RecyclerView adapter. It is separate from emptyView, the
     * page-level layout that also shows network errors and the retry button.
     */
    private View lEmptyView;

    /**
     * RecyclerView套用的适配器
     */
    ComboListAdapter mAdapter;

    ComboMenuPresenter presenter;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dialyzes_menu);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppGroup = (RadioGroup) findViewById(R.id.radio_group);
        mAppBarCity = (TextView) findViewById(R.id.navigation_city);

        emptyView = findViewById(R.id.empty_layout);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
        progressBar = (ProgressBar) findViewById(R.id.item_progress);
        dropDownMenu = (DropDownMenu) findViewById(R.id.top_menu);

        // Inflated with no parent, so it has no layout params until initialization gives it
        // RecyclerView params.
        lEmptyView = LayoutInflater.from(this).inflate(R.layout.view_combo_null, null);
    }

    @Override
    protected void initialization() {
        // Relies on findViews having run, since it uses emptyImage and lEmptyView.
        presenter = new ComboMenuPresenter(this, this);

        // The list is built in code rather than from the layout, because it is handed to
        // dropDownMenu as the content shown beneath the tabs.
        contentView = new RecyclerView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setItemAnimator(new DefaultItemAnimator());
        contentView.setLayoutManager(new LinearLayoutManager(this));

        contentView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL,
                SizeUtils.convertDp2Px(this, 2.0F),
                getResources().getColor(R.color.under_line_grey)));

        contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts with no data; the first page arrives through setNewData in initMenu.
        mAdapter = new ComboListAdapter(null);
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);
        // Together with the listener set in bindEvent, scrolling to the end calls
        // onLoadMoreRequested, which asks the presenter for the next page.
        mAdapter.openLoadMore(10);//注册加载回调

        contentView.setAdapter(mAdapter);

        lEmptyView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
        ));

        mAdapter.setEmptyView(lEmptyView);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_combo_empry));

        // Paired with the unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        mAdapter.setOnLoadMoreListener(this);
        mAppGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hospital maps to type 2 and combo to type 1. Any other id leaves the type
                // unchanged, but the list is still reloaded.
                switch (checkedId) {
                    case R.id.radio_hospital:
                        presenter.setCurrentType(2);
                        break;
                    case R.id.radio_combo:
                        presenter.setCurrentType(1);
                        break;
                }
                // Drops any "no more data" footer and hides the menu and error layout until the
                // presenter reports back with a new menu or an error.
                mAdapter.removeAllFooterView();
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                dropDownMenu.setVisibility(View.GONE);
                presenter.getDialyzesInfo();
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns the startup load from the intent extras.
                doMoreInOnCreate();
            }
        });

        mAppBarCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openCityActivity();
            }
        });

    }

    /**
     * 列表数据加载更多回调
     */
    @Override
    public void onLoadMoreRequested() {
        presenter.getComboListMore();
    }

    @Override
    protected void doMoreInOnCreate() {
        // The spinner stays up until initMenu or httpFail hides it.
        progressBar.setVisibility(View.VISIBLE);
        presenter.initView(getIntent().getExtras());//初始化界面
    }

    /**
     * EventBus calls this on the main thread because of its method name. Branches on the sending
     * page's name, and any other sender is ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event.activityName.equals("ProvinceCityActivity")) {//省市
            Bundle bundle = event.bundle;
            String cityName = bundle.getString("city_string");
            mAppBarCity.setText(cityName);
            // Passes the chosen city on to the presenter.
            presenter.refreshCity(cityName);
        } else if (event.activityName.equals("MerchantInfoActivity")) {//商家信息
            Bundle bundle = event.bundle;
            int position = bundle.getInt("position");
            int follows = bundle.getInt("follows");
            // Guards against a stale position or a row that holds no hospital. For example,
            // position 3 with only 2 rows is skipped, so a list reloaded meanwhile is not
            // corrupted.
            if (position >= 0 && position < mAdapter.getData().size() && mAdapter.getData().get(position).object instanceof ComboHospital) {
                ComboHospital hospital = (ComboHospital) mAdapter.getData().get(position).object;
                hospital.follows = follows;
                mAdapter.notifyItemChanged(position);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Also cancels queued Volley requests, so their responses cannot call back into views of a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        VolleyController.getInstance(this).cancelPendingRequests();
        super.onDestroy();
    }

    /**
     * 用于初始化各个视图视图
     */
    @Override
    public void initMenu(String city, String[] headers,
                         List<DropMenuBase> typeList,
                         List<DropMenuBase> cityList,
                         List<DropMenuBase> ConditionList,
                         List<ComboBase> itemList,
                         String toolbarName) {
        // Rebuilds the whole menu each call, so it also serves as a full reset after a type
        // switch.
        progressBar.setVisibility(View.GONE);
        mAppBarCity.setText(city);

        // Old tab views are removed and popupViews cleared first; otherwise the three new lists
        // would be appended after the old ones and no longer line up with the headers.
        dropDownMenu.removeDownMenu();//移除过去的视图
        popupViews.clear();
        emptyView.setVisibility(View.GONE);
        dropDownMenu.setVisibility(View.VISIBLE);

        firstView = new ListView(this);
        firstAdapter = new ListDropDownAdapter(this, typeList);
        firstView.setDividerHeight(0);
        firstView.setAdapter(firstAdapter);

        secondView = new ListView(this);
        secondAdapter = new ListDropDownAdapter(this, cityList);
        secondView.setDividerHeight(0);
        secondView.setAdapter(secondAdapter);

        thirdView = new ListView(this);
        thirdAdapter = new ListDropDownAdapter(this, ConditionList);
        thirdView.setDividerHeight(0);
        thirdView.setAdapter(thirdAdapter);

        popupViews.add(firstView);
        popupViews.add(secondView);
        popupViews.add(thirdView);

        // Must come after the three ListViews are created, since it sets click listeners on them.
        bindEventList();
        // headers is expected to hold one title per pop-up list, three here.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

        mAdapter.setNewData(itemList);
        // itemList must be non-null. An empty first page shows the page-level empty layout 50dp
        // below the top, with no retry button since nothing failed.
        if (itemList.size() == 0) {
            // The cast assumes emptyView sits in a FrameLayout.
            FrameLayout.LayoutParams emptyParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            emptyParams.topMargin = SizeUtils.convertDp2Px(this, 50);
            emptyView.setLayoutParams(emptyParams);
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_combo_empry);
            emptyText.setText("暂无套餐");
            emptyBtn.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新视图
     */
    @Override
    public void refreshMenu(String[] headers, List<DropMenuBase> typeList,
                            List<DropMenuBase> cityList,
                            List<DropMenuBase> ConditionList,
                            List<ComboBase> itemList) {
        // Reuses the adapters created in initMenu, so initMenu must have run first. Each filter's
        // selection is then reset to its first entry.
        firstAdapter.setData(typeList);
        secondAdapter.setData(cityList);
        thirdAdapter.setData(ConditionList);
        mAdapter.setNewData(itemList);
        dropDownMenu.refreshTab(Arrays.asList(headers));
        firstAdapter.setCurrentIndex(0);
        secondAdapter.setCurrentIndex(0);
        thirdAdapter.setCurrentIndex(0);
    }

    /**
     * 请求失败
     */
    @Override
    public void httpFail(String info) {
        // Shows the error layout with a retry button and hides the menu, so the user can only
        // retry or leave.
        progressBar.setVisibility(View.GONE);
        emptyText.setText(info);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyView.setVisibility(View.VISIBLE);
        dropDownMenu.setVisibility(View.GONE);
        emptyBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 切换套餐数据
     */
    @Override
    public void switchOverComplete(List<ComboBase> comboItemList) {
        // The footer is removed before the data is replaced, so a "no more data" footer does not
        // carry over to the new list.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(comboItemList);
    }

    /**
     * 加载更多数据
     */
    @Override
    public void loadComplete(List<ComboBase> comboItemList) {
        // Appends a page after the current rows.
        mAdapter.addData(comboItemList);
    }

    /**
     * 加载错误
     */
    @Override
    public void loadFail() {
        // Replaces any footer with the adapter's "load failed" view.
        mAdapter.removeAllFooterView();
        mAdapter.showLoadMoreFailedView();
    }

    /**
     * 没有更多数据时显示底部提示
     */
    @Override
    public void isFallLoadComplete(String info) {
        // Stops further load-more requests, then swaps in a "no more data" footer. The footer is
        // inflated against contentView's parent for layout params but not attached to it.
        mAdapter.loadComplete();
        mAdapter.removeAllFooterView();
        View view = LayoutInflater.from(this).inflate(R.layout.item_no_more_data, (ViewGroup) contentView.getParent(), false);
        mAdapter.addFooterView(view);
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    /**
     * Bundle没有携带参数
     */
    @Override
    public void isBundleNull(String info) {
        showShortToast(info);
        finish();
    }

    /**
     * 适配器列表项点击事件
     */
    private void bindEventList() {
        firstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                dropDownMenu.setTabText(presenter.setMenuChange(position, 1));
                firstAdapter.setCurrentIndex(position);
                dropDownMenu.closeMenu();
            }
        });
        secondView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                dropDownMenu.setTabText(presenter.setMenuChange(position, 2));
                secondAdapter.setCurrentIndex(position);
                dropDownMenu.closeMenu();
            }
        });
        thirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                dropDownMenu.setTabText(presenter.setMenuChange(position, 3));
                thirdAdapter.setCurrentIndex(position);
                dropDownMenu.closeMenu();
            }
        });
    }
}
