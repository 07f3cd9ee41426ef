/*
 * Shows the user's orders filtered by a class, picked from a drop-down grid, and a sub-class,
 * picked from tabs, with pull-to-refresh and paged loading. OrderListPresenter loads data for the
 * pair (classId, id) and reports back through the OrderListPort callbacks: setView replaces the
 * whole list, loadComplete appends a page, isFallLoadComplete and loadFail adjust the footer, and
 * httpFail shows a retry view. Rows whose shipping and order status are both 0 get a millisecond
 * countdown in counttime. A background Runnable lowers that countdown every second on the main
 * thread and then asks the adapter to redraw. Status changes made on other screens arrive as
 * EventBus events and patch the matching rows in place.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.adapter.OrderClassAdapter;
import com.velsaria.syouhui.a_mvp.ui.personal.adapter.OrderListAdapter;
import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderClass;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderSubClass;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.OrderListPort;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.OrderListPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bridge.PayCodeOnClickListener;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements OrderListPort, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, PayCodeOnClickListener  {
    /**
     * Sent as the "tag" extra when opening OrderDetailsActivity, and used as the activity name of
     * the event posted in onBackPressed.
     */
    public static final String TAG = "OrderListActivity";
    /**
     * Position of the chosen class in the grid, set on each grid click. Being public static, it
     * keeps its value beyond this instance.
     */
    public static int select_item = 0;
    /**
     * Copy of the current sub-class id. It stays -1 until initialization copies the intent's id,
     * and it is updated on each real tab change.
     */
    public static int select_item_two = -1;
    ImageView navigationBack;
    TextView navigationTitle;
    FrameLayout mFlMenu;
    GridView mOrderClassView;
    private TabLayout mTabView;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    private TextView mPayCode;
    private ImageView mClose;
    private View mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private Button mEmptyBtn;
    private Dialog mPayCodeDialog;

    /**
     * type_id of the chosen class. It stays 0 until a grid click, which matches the 0 that the
     * first load in doMoreInOnCreate passes.
     */
    private int classId = 0;
    /**
     * Tracks whether mFlMenu is shown. The title click toggles it, and every path that hides the
     * menu sets it back to false.
     */
    private boolean isExpand = false;
    /**
     * Sub-class id: first the intent's "id" extra, then the id of the selected tab's
     * OrderSubClass. It is the second argument of every presenter request.
     */
    private int id;
    /**
     * Set once initTabLayout has added its last tab, so later setView calls don't add the tabs
     * again. With an empty sub-class list it stays false.
     */
    private boolean flag;
    /**
     * True from initialization until the first onTabSelected, which is swallowed. Adding the first
     * tab to an empty TabLayout selects it, and that selection must not start a second load on top
     * of the one in doMoreInOnCreate.
     */
    boolean isFrist = false;

    private OrderListPresenter presenter;
    private OrderListAdapter mOrderListAdapter;

    /**
     * setView replaces this by reference with the presenter's list. The same object is passed to
     * setNewData and to MyThread, so the countdown and the event handlers edit the rows the
     * adapter shows.
     */
    private List<NewOrder> mOrderListData;
    List<OrderClass> mOrderClass;
    private List<OrderSubClass> mOrderSubClass;
    OrderClassAdapter mAdapter;
    /**
     * Countdown of the latest setView. The next setView stops it through its stopped flag before
     * starting a new one.
     */
    private MyThread timeThread;
    /**
     * Volatile because it is written on the main thread and read by the countdown thread's loop.
     * Setting it ends every countdown runnable.
     */
    volatile boolean endThread;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Nothing is taken from the saved bundle; all state is rebuilt by the first load.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_list);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        navigationBack = (ImageView) findViewById(R.id.navigation_back);
        navigationTitle = (TextView) findViewById(R.id.navigation_title);
        mFlMenu = (FrameLayout) findViewById(R.id.fl_menu);
        mOrderClassView = (GridView) findViewById(R.id.gv_order_class);
        mTabView = (TabLayout) findViewById(R.id.tabs);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mEmptyView = findViewById(R.id.view_empty);
        mEmptyImage = (ImageView) mEmptyView.findViewById(R.id.empty_image);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.empty_text);
        mEmptyBtn = (Button) mEmptyView.findViewById(R.id.empty_btn);
        // The pay-code dialog is inflated once here and reused; showDialog only changes its text
        // before showing it.
        View payCodeView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_code,null);
        mPayCode = (TextView) payCodeView.findViewById(R.id.tv_pay_code);
        mClose = (ImageView) payCodeView.findViewById(R.id.iv_close_dialog);
        mPayCodeDialog = DialogCreator.createNormalDialog(this,payCodeView,DialogCreator.Position.CENTER);

    }

    @Override
    protected void initialization() {
        // Registration is paired with the unregister call in onDestroy; onEventMainThread receives
        // events only while the activity is registered.
        EventBus.getDefault().register(this);
        refreshLayout.setColorSchemeResources(R.color.yellow,R.color.theme_color,R.color.blue);
        mOrderListData = new ArrayList<>();
        mOrderClass = new ArrayList<>();
        mOrderSubClass = new ArrayList<>();
        // The launching intent must carry extras. getInt returns 0 when "id" is absent.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("id");
        isFrist = true;
        presenter = new OrderListPresenter(this, this);
        // Both adapters start without data; setView fills them.
        mAdapter = new OrderClassAdapter(this, null);
        mOrderClassView.setAdapter(mAdapter);

        mOrderListAdapter = new OrderListAdapter(null,this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, SizeUtils.convertDp2Px(this, 10), getResources().getColor(R.color.white_f5)));
        mOrderListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mOrderListAdapter.isFirstOnly(false);
        // Page size 10 is the same threshold setView uses: a first page under 10 rows means there
        // is nothing more to load.
        mOrderListAdapter.openLoadMore(10);
        recyclerView.setAdapter(mOrderListAdapter);
        select_item_two = id;
    }

    /**
     * Maps a sub-class id to a tab index: 0→0, 1→1, 6→2, 7→3, 2→4, 4→5. Any other id selects
     * nothing, so the automatically selected first tab stays. For example, id 6 selects the third
     * tab, and onTabSelected then reloads with mOrderSubClass.get(2).id.
     */
    private void changeTab(int id) {
        switch (id) {
            case 0:
                mTabView.getTabAt(0).select();
                break;
            case 1:
                mTabView.getTabAt(1).select();
                break;
            case 2:
                mTabView.getTabAt(4).select();
                break;
            case 4:
                mTabView.getTabAt(5).select();
                break;
            case 6:
                mTabView.getTabAt(2).select();
                break;
            case 7:
                mTabView.getTabAt(3).select();
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindEvent() {
        mEmptyBtn.setOnClickListener(this);
        navigationBack.setOnClickListener(this);
        navigationTitle.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        mOrderListAdapter.setOnLoadMoreListener(this);
        mClose.setOnClickListener(this);
        mFlMenu.setOnClickListener(this);
        mOrderClassView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Picking a class also closes the drop-down menu and clears isExpand so the title
                // toggle stays in step.
                if(mFlMenu.getVisibility() == View.VISIBLE) {
                    mFlMenu.setVisibility(View.GONE);
                    isExpand = false;
                }
                select_item = position;
                mAdapter.notifyDataSetChanged();
                classId = mOrderClass.get(position).type_id;
                // Reloads with the new class but keeps the current sub-class id.
                presenter.initView(classId,id);
            }
        });
        mTabView.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(isFrist) {
                    isFrist = false;
                }else {
                    // The tab position indexes mOrderSubClass. This works because initTabLayout
                    // adds the tabs in list order.
                    id = mOrderSubClass.get(tab.getPosition()).id;
                    select_item_two = id;
                    // Empties the list on screen before the request, so rows of the old sub-class
                    // don't show while the spinner runs.
                    mOrderListData.clear();
                    mOrderListAdapter.notifyDataSetChanged();
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // 这样展示首次进入载入动画
                            mEmptyView.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(true);
                            presenter.initView(classId,id);
                        }
                    });
                }

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 这样展示首次进入载入动画
                refreshLayout.setRefreshing(true);
                // The first load always uses class 0 with the sub-class id from the intent.
                presenter.initView(0,id);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.navigation_title:
                // Each title tap flips the menu between visible and gone.
                if(!isExpand) {
                    mFlMenu.setVisibility(View.VISIBLE);
                    isExpand = true;
                }else {
                    mFlMenu.setVisibility(View.GONE);
                    isExpand = false;
                }
                break;
            case R.id.empty_btn:
                // Retries with the current filter. Unlike a swipe, it doesn't turn on the refresh
                // spinner.
                presenter.initView(classId,id);
                break;
            case R.id.fl_menu:
                // A tap on mFlMenu itself only hides it and never opens it.
                if(mFlMenu.getVisibility() == View.VISIBLE) {
                    mFlMenu.setVisibility(View.GONE);
                    isExpand = false;
                }
                break;
            case R.id.iv_close_dialog:
                mPayCodeDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void initOrderClassView(List<OrderClass> mClassData) {
        mAdapter.setData(mClassData);
    }

    /**
     * Adds one tab per sub-class in list order, then sets flag after the last one. The tab
     * selection is posted so that it runs after the new tabs are laid out.
     */
    private void initTabLayout(List<OrderSubClass> list) {
        for(int i = 0 ;i<list.size();i++) {
            mTabView.addTab(mTabView.newTab().setText(list.get(i).name));
            if(i == list.size() - 1) {
                flag = true;
            }
        }
        mTabView.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabView.post(new Runnable() {
            @Override
            public void run() {
                changeTab(id);
            }
        });

    }


    @Override
    public void setView(List<OrderClass> mClassData,  List<OrderSubClass> mSubClassData,  List<NewOrder> mOrderListData) {
        // Replaces all three lists, fills the countdowns, sets the rows, picks the footer or empty
        // view, then restarts the countdown.
        refreshLayout.setRefreshing(false);
        mOrderClass = mClassData;
        mOrderSubClass = mSubClassData;
        this.mOrderListData = mOrderListData;
        // Clears any footer from an earlier load, so setView adds at most one footer.
        mOrderListAdapter.removeAllFooterView();
        initOrderClassView(mClassData);
        // Tabs are built only on the first setView that has sub-classes; later calls keep the tabs
        // even if mSubClassData changes.
        if(!flag) {
            initTabLayout(mOrderSubClass);
        }
        for(int i = 0 ; i < mOrderListData.size() ; i ++) {
            if(mOrderListData.get(i).shipping_status == 0 && mOrderListData.get(i).order_status == 0) {
                // The difference of the two times is scaled by 1000 into milliseconds. For
                // example, close_time 1900 and server_time 1000 give 900 × 1000 = 900000 ms. If
                // the result is 0 or less, counttime keeps its previous value.
                long time = (mOrderListData.get(i).close_time - mOrderListData.get(i).server_time) * 1000L;
                if(time > 0) {
                    mOrderListData.get(i).counttime = time;
                }
            }
        }
        mOrderListAdapter.setNewData(mOrderListData);
        // Fewer than 10 rows means this is the only page, so load-more is ended. With 10 or more
        // rows the load-more footer stays active for onLoadMoreRequested.
        if(mOrderListData.size() < 10) {
            mOrderListAdapter.loadComplete();
            mOrderListAdapter.removeAllFooterView();
            if(mOrderListData.size() == 0) {
                // The cast requires mEmptyView's layout params to be FrameLayout.LayoutParams. The
                // empty view gets a 50 dp top margin, and its retry button is hidden.
                FrameLayout.LayoutParams emptyParams = (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();
                emptyParams.topMargin = SizeUtils.convertDp2Px(this, 50);
                mEmptyView.setLayoutParams(emptyParams);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyImage.setImageResource(R.drawable.icon_empty_order_list);
                mEmptyText.setText("暂无订单信息");
                mEmptyBtn.setVisibility(View.GONE);
            }else {
                mEmptyView.setVisibility(View.GONE);
                // A non-empty short list shows the "no more data" footer and hides the empty view.
                View noDataView = LayoutInflater.from(this).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView.getParent(), false);
                mOrderListAdapter.addFooterView(noDataView);
            }
        }
        // The runnable keeps ticking until endThread is set in onDestroy or onBackPressed, or until
        // the next setView replaces it.
        if (timeThread != null) {
            // The old runnable sees stopped after its current one-second sleep and exits, so two
            // countdowns don't both decrement the rows.
            timeThread.stopped = true;
        }
        timeThread = new MyThread(mOrderListData);
        new Thread(timeThread).start();
    }


    @Override
    public void httpFail(String message) {
        // Only the spinner and the empty view change. The rows already shown stay, and the retry
        // button is made visible.
        refreshLayout.setRefreshing(false);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyImage.setImageResource(R.drawable.no_network);
        mEmptyText.setText("无网络,请确认重新连接");
        mEmptyBtn.setVisibility(View.VISIBLE);
        mEmptyBtn.setText("重新加载");
    }

    @Override
    public void isFallLoadComplete(String code) {
        // 如果是已加载全部
        mOrderListAdapter.loadComplete();
        mOrderListAdapter.removeAllFooterView();
        View noDataView = LayoutInflater.from(this).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView.getParent(), false);
        mOrderListAdapter.addFooterView(noDataView);
    }

    @Override
    public void loadComplete(List<NewOrder> mOrderData) {
        // Appended rows get their counttime here, the same way as the rows set in setView.
        for (NewOrder order : mOrderData) {
            if (order.shipping_status == 0 && order.order_status == 0) {
                long time = (order.close_time - order.server_time) * 1000L;
                if (time > 0) {
                    order.counttime = time;
                }
            }
        }
        // Appends after the current rows; the load-more footer stays active for the next page.
        mOrderListAdapter.addData(mOrderData);
    }

    @Override
    public void loadFail() {
        // 加載失败
        mOrderListAdapter.removeAllFooterView();
        mOrderListAdapter.showLoadMoreFailedView();
    }

    @Override
    public void cancelOrderSuccess(NewOrder order,int position) {
        // Marks the row with status 13, the same value that RE_CANCLE_ORDER checks for, then opens the
        // detail screen for that order.
        mOrderListData.get(position).order_status = 13;
        mOrderListAdapter.notifyItemChanged(position);
        Intent intent = new Intent(this,OrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_number",order.order_number);
        bundle.putString("tag",TAG);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh reloads the first page for the current class and sub-class.
        presenter.initView(classId,id);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page with the same filter; results arrive through loadComplete,
        // isFallLoadComplete or loadFail.
        presenter.getOrderListMore(classId,id);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Ends the countdown loop within one sleep, so no further ticks are posted for this
        // activity.
        endThread = true;
        isFrist = true;
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, which keeps these row
     * edits on the same thread as the countdown. Events whose activityName is not one of the five
     * listed names are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if(event.activityName.equals("PayResultActivity") ||
                event.activityName.equals("RefundActivity") ||
                event.activityName.equals("OrderCommentActivity") ||
                event.activityName.equals("OrderDetailsActivity") ||
                event.activityName.equals("PayOrderActivity")) {
            switch (event.actionType) {
                // Copies the new status onto every row with the same order number. Rows that don't
                // match stay unchanged.
                case BaseAction.RE_DATA_ORDER:
                    Bundle bundle5 = event.bundle;
                    int order_status5 = bundle5.getInt("order_status");
                    String order_number5 = bundle5.getString("order_number");
                    for(int i = 0 ;i<mOrderListData.size();i++) {
                        if(mOrderListData.get(i).order_number.equals(order_number5)) {
                            mOrderListData.get(i).order_status = order_status5;
                            mOrderListAdapter.notifyItemChanged(i);
                        }
                    }
                    break;
                case BaseAction.RE_CANCLE_ORDER:
                    Bundle bundle2 = event.bundle;
                    int order_status2 = bundle2.getInt("order_status");
                    String order_number2 = bundle2.getString("order_number");
                    // Whether or not the status is 13, it is copied onto every row with the same
                    // order number.
                    if(order_status2 == 13) {
                        for(int i = 0 ;i<mOrderListData.size();i++) {
                            if(mOrderListData.get(i).order_number.equals(order_number2)) {
                                mOrderListData.get(i).order_status = order_status2;
                                mOrderListAdapter.notifyItemChanged(i);
                            }
                        }
                    }else {
                        for(int i = 0 ;i<mOrderListData.size();i++) {
                            if(mOrderListData.get(i).order_number.equals(order_number2)) {
                                mOrderListData.get(i).order_status = order_status2;
                                mOrderListAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    break;
                case BaseAction.RE_APPLY_REFUND:
                    Bundle bundle3 = event.bundle;
                    int order_status3 = bundle3.getInt("order_status");
                    String order_number3 = bundle3.getString("order_number");
                    // Rows are matched by order number; any number of matches is updated.
                    for(int i = 0 ;i<mOrderListData.size();i++) {
                        if(mOrderListData.get(i).order_number.equals(order_number3)) {
                            mOrderListData.get(i).order_status = order_status3;
                            mOrderListAdapter.notifyItemChanged(i);
                        }
                    }
                    break;
                case BaseAction.RE_MALL_ORDER:
                    Bundle bundle4 = event.bundle;
                    int position2 = bundle4.getInt("position");
                    String order_number4 = bundle4.getString("order_number");
                    // This case uses the row index from the bundle instead of searching. The
                    // status becomes 2 only if the order number at that index matches.
                    if(mOrderListData.get(position2).order_number.equals(order_number4)) {
                        mOrderListData.get(position2).order_status = 2;
                        mOrderListAdapter.notifyItemChanged(position2);
                    }
                    break;
                case 201:
                    Bundle bundle = event.bundle;
                    // The same position rule applies as in RE_MALL_ORDER: the index must be in range,
                    // and a mismatched number leaves the row unchanged.
                    int position = bundle.getInt("position");
                    String order_number = bundle.getString("order_number");
                    if(mOrderListData.get(position).order_number.equals(order_number)) {
                        mOrderListData.get(position).order_status = 2;
                        mOrderListAdapter.notifyItemChanged(position);
                    }
                    break;

                case BaseAction.RE_COMMENT_DATA:
                    Bundle bundle8 = event.bundle;
                    int order_status8 = bundle8.getInt("order_status");
                    String order_number8 = bundle8.getString("order_number");
                    int is_evaluation = bundle8.getInt("is_evaluation");
                    for(int i = 0 ;i<mOrderListData.size();i++) {
                        // Besides the status, the row also takes the is_evaluation value from the
                        // event.
                        if(mOrderListData.get(i).order_number.equals(order_number8)) {
                            mOrderListData.get(i).order_status = order_status8;
                            mOrderListData.get(i).is_evaluation = is_evaluation;
                            mOrderListAdapter.notifyItemChanged(i);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void showDialog(NewOrder order) {
        // A null or empty coupon list shows a toast instead of the dialog.
        if(order.coupon == null || order.coupon.size() == 0) {
            showShortToast("无有效的消费码");
        }else {
            // Math.random() is in [0, 1), so the index is 0 to size − 1. For example, with 3 codes
            // and a random value of 0.7, 0.7 × 3 = 2.1 truncates to index 2.
            int x = (int) (Math.random() * order.coupon.size());
            mPayCode.setText(order.coupon.get(x));
            mPayCodeDialog.show();
        }
    }


    @Override
    public void showCancelDialog(final NewOrder order, final int position) {
        // The first listener only dismisses the dialog. The second asks the presenter to cancel,
        // and cancelOrderSuccess reports the result.
        SystemDialog.getInstance().showSystemDialog(this, "您确定要取消当前订单?", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.cancleOrder(order,position);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Every second, subtracts 1000 ms from each order that has more than 1000 ms left. A value
     * stops once it is at or below 1000; for example, 2500 → 1500 → 500, then it stays at 500. It
     * updates the shared list on the main thread through handler, then signals the UI.
     */
    class MyThread implements Runnable {
        /**
         * The list this runnable counts down; setView passes the list it just handed to the
         * adapter.
         */
        List<NewOrder> mNewOrderData;
        /**
         * Set by setView when this runnable is replaced. It is volatile because the loop reads it
         * on another thread.
         */
        volatile boolean stopped;

        public MyThread(List<NewOrder> mNewOrderData) {
            this.mNewOrderData = mNewOrderData;
        }

        @Override
        public void run() {
            // Both flags are checked once per pass, so at most one more tick follows a stop.
            while (!endThread && !stopped) {
                try {
                    Thread.sleep(1000);
                    // The decrement is posted to handler so the list is changed only on the main
                    // thread, where the adapter and the event handlers also touch it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mNewOrderData.size(); i++) {
                                long counttime = mNewOrderData.get(i).counttime;
                                if (counttime > 1000) {
                                    mNewOrderData.get(i).counttime = counttime - 1000;
                                }
                            }
                        }
                    });
                    // This message is queued after the decrement runnable on the same handler, so
                    // the redraw sees the already lowered values.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Created with the activity on the main thread, so its messages and posted runnables run
     * there. MyThread sends only what = 1, which asks the adapter to redraw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mOrderListAdapter.notifyData();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // Stops the countdown and posts RE_DATA_ORDER with this screen's TAG before the activity
        // finishes.
        endThread = true;
        EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.RE_DATA_ORDER));
        super.onBackPressed();
    }
}
