/*
 * Shows the user's vouchers in a tabbed, paged list that refreshes on swipe, with an empty or
 * offline state and a bottom dialog for entering a voucher. The base class hooks run in turn:
 * setContentView binds the views, findViews builds the dialog, initialization creates the
 * presenter and adapter, and bindEvent wires the listeners, which needs both the dialog buttons
 * and the adapter to exist. doMoreInOnCreate starts the first load. The presenter then calls back
 * setView, httpFail, loadComplete, loadFail or isFallLoadComplete. The fields is_vaild,
 * myVouchersTab and flag carry the selected tab and the tab-building state between these calls.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.adapter.MyVoucherAdapter;
import com.velsaria.syouhui.a_mvp.ui.personal.bean.MyVoucherTab;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.MyVoucherPersenterPort;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.MyVoucherPresenter;
import com.velsaria.syouhui.activity.home.community.FunctionActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.studio.jframework.widget.dialog.DialogCreator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyVouchersActivity extends BaseActivity implements MyVoucherPersenterPort, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.navigation_more)
    ImageView navigationMore;
    @Bind(R.id.list_view)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.empty_image)
    ImageView emptyImage;
    @Bind(R.id.empty_text)
    TextView emptyText;
    @Bind(R.id.empty_btn)
    Button emptyBtn;
    private MyVoucherPresenter presenter;
    private MyVoucherAdapter myVoucherAdapter;
    @Bind(R.id.tab_layout)
    TabLayout mTab;
    private List<MyVoucherTab> myVouchersTab;
    /**
     * Stays false until initTabLayout has added at least one tab; after that, setView relabels the
     * existing tabs instead of adding new ones.
     */
    private boolean flag = false;
    @Bind(R.id.tv_intro)
    TextView mIntro;
    private List<Voucher> myVouchers;
    private String htmlUrl;
    private Dialog mInputVoucherDialog;
    private EditText mEditVoucher;
    private Button editVoucherCancel,editVoucherComfirm;
    @Bind(R.id.empty_layout)
    View emptyView;

    /**
     * Holds the tab_type of the selected tab; refresh and load-more send it to the presenter as a
     * string.
     */
    private int is_vaild;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState){
        return false;
    }

    @Override
    protected void setContentView(){
        setContentView(R.layout.activity_my_vouchers);
        // Binding has to follow setContentView, because the annotated views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews(){
        // Inflated without a parent because the dialog hosts it, so the edit field and buttons are
        // looked up in this view rather than in the activity.
        View mInputVoucher = LayoutInflater.from(this).inflate(R.layout.dialog_edit_vouchers,null);
        mInputVoucherDialog = DialogCreator.createNormalDialog(this,mInputVoucher,DialogCreator.Position.BOTTOM);
        mEditVoucher = (EditText) mInputVoucher.findViewById(R.id.edit_voucher);
        editVoucherCancel = (Button) mInputVoucher.findViewById(R.id.voucher_cancel);
        editVoucherComfirm = (Button) mInputVoucher.findViewById(R.id.voucher_confirm);
    }

    @Override
    protected void initialization(){
        EventBus.getDefault().register(this);
        initAppBar();
        refreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        presenter = new MyVoucherPresenter(this,this);
        // The adapter starts with no data; setView later fills it through setNewData.
        myVoucherAdapter = new MyVoucherAdapter(null);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myVoucherAdapter.openLoadAnimation(1);
        myVoucherAdapter.isFirstOnly(false);
        // Ten is the page size, and setView's check for fewer than 10 items uses the same figure
        // to tell that the last page has arrived.
        myVoucherAdapter.openLoadMore(10);
        recyclerView.setAdapter(myVoucherAdapter);
        myVouchersTab = new ArrayList<>();
        myVouchers = new ArrayList<>();
    }
    private void initAppBar() {

        navigationTitle.setText("代金劵");
        navigationMore.setVisibility(View.INVISIBLE);
        navigationMore.setImageResource(R.drawable.add_plans);

    }
    private void initTabLayout(List<MyVoucherTab> data) {
        // The flag is set only on the last index, so with three tabs it is set at i = 2, and an
        // empty list leaves it false so the tabs are built on a later call.
        for (int i = 0;i<data.size();i++){
            // The label is the tab name followed by its count in parentheses, for example a count
            // of 3 gives "name(3)".
            mTab.addTab(mTab.newTab().setText(data.get(i).tab_name+"("+data.get(i).tab_nums+")"));
            if (i==data.size()-1){
                flag = true;
            }
        }
        mTab.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void bindEvent(){
        editVoucherCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Tab positions match indexes in myVouchersTab because both the tabs and their
                // later relabels come from that list in the same order.
                is_vaild = myVouchersTab.get(tab.getPosition()).tab_type;
                // Posting queues the request on the refresh layout's thread, so it runs after the
                // selection callback returns.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.initView(String.valueOf(is_vaild));
                    }
                });

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        refreshLayout.setOnRefreshListener(this);
        myVoucherAdapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void doMoreInOnCreate(){

        // The spinner and the first request are posted so they run once the refresh layout is on
        // screen; this first load always asks for type "1".
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.initView(String.valueOf(1));
            }
        });
    }

    @OnClick({R.id.navigation_back,R.id.navigation_more,R.id.tv_intro,R.id.empty_btn})
    public void onClick(View view){

        switch (view.getId()){
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.navigation_more:
                mInputVoucherDialog.show();
                break;
            case R.id.tv_intro:
                Intent intent = new Intent(this, FunctionActivity.class);
                Bundle bundle = new Bundle();
                // htmlUrl is set only in setView, so the extra holds no URL until a load has
                // succeeded.
                bundle.putString("url", htmlUrl);
                bundle.putString("title","说明");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.empty_btn:
                // The retry button reuses the swipe-refresh path, which shows the spinner and
                // reloads the selected tab.
                onRefresh();
                break;
            default:break;
        }

    }

    @Override
    public void setView(List<Voucher> mClassData,List<MyVoucherTab> mTabData,String url){
        htmlUrl = url;
        // Each successful load replaces the whole list, clears old footers and hides any empty or
        // error state before deciding what to show.
        refreshLayout.setRefreshing(false);
        myVoucherAdapter.removeAllFooterView();
        myVoucherAdapter.setNewData(mClassData);
        emptyView.setVisibility(View.GONE);
        myVouchersTab = mTabData;
        // The first call builds the tabs, and later calls rename tab i from mTabData entry i so
        // the counts stay current.
        if (!flag){
            initTabLayout(mTabData);
        }else{
            for (int i = 0;i<mTabData.size();i++){
                if (flag){
                    TabLayout.Tab tab = mTab.getTabAt(i);
                    tab.setText(mTabData.get(i).tab_name+"("+mTabData.get(i).tab_nums+")");
                }
            }
        }
        // A page shorter than 10 items means there is nothing more to load. With 7 items,
        // load-more stops and a "no more data" footer is added. With 0 items the empty view
        // appears without a retry button. With 10 items, load-more stays open.
        if (mClassData.size()<10){
            myVoucherAdapter.loadComplete();
            myVoucherAdapter.removeAllFooterView();
            if (mClassData.size() == 0){
                FrameLayout.LayoutParams emptyParams= (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                emptyView.setLayoutParams(emptyParams);
                emptyView.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.icon_empty_order_list);
                emptyText.setText("暂无代金劵");
                emptyBtn.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.GONE);
                // The footer is inflated against the list's parent for its layout params but not
                // attached, so the adapter alone holds it.
                View noDataView = LayoutInflater.from(this).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView.getParent(),false);
                myVoucherAdapter.addFooterView(noDataView);
            }
        }
    }

    @Override
    public void httpFail(String meg){
        // The error state shows the retry button, whose click goes through onClick to onRefresh.
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyText.setText("无网络,请确认重新连接");
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText("重新加载");
    }

    @Override
    public void isFallLoadComplete(String meg){

        // The presenter reports here that paging has ended, so load-more is closed and any footer
        // is swapped for the "no more data" footer.
        myVoucherAdapter.loadComplete();
        myVoucherAdapter.removeAllFooterView();
        View noDataView = LayoutInflater.from(this).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView.getParent(),false);
        myVoucherAdapter.addFooterView(noDataView);
    }

    @Override
    public void loadComplete(List<Voucher>mOrderData){
        // Appends the next page under the rows already shown.
        myVoucherAdapter.addData(mOrderData);
    }

    @Override
    public void loadFail(){
        // Footers are cleared first so that the adapter's failed-load view is the only thing shown
        // at the bottom of the list.
        myVoucherAdapter.removeAllFooterView();
        myVoucherAdapter.showLoadMoreFailedView();
    }

    @Override
    public void onRefresh(){
        refreshLayout.setRefreshing(true);
        // Reloads through initView with the selected tab's type, the same entry point used by the
        // first load and by tab selection.
        presenter.initView(String.valueOf(is_vaild));
    }

    @Override
    public void onLoadMoreRequested(){
        // Load-more asks for the next page of the same tab type that refresh uses.
        presenter.getMyVoucherMore(  String.valueOf(is_vaild));
    }

    @Override
    public void onBackPressed(){
        // tabs are empty until the first load succeeds
        if (!myVouchersTab.isEmpty()){
            // The first tab's count goes back to the caller as the "num" extra.
            setResult(RESULT_OK,getIntent().putExtra("num",myVouchersTab.get(0).tab_nums));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy(){
        // Unregistering matches the register call in initialization, so EventBus drops its
        // reference once the activity is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Greenrobot's EventBus delivers BaseEvent posts here on the main thread because of the
     * method's name.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event.activityName.equals("OrderActivity")) {
            int actionType = event.actionType;
        }
    }

}
