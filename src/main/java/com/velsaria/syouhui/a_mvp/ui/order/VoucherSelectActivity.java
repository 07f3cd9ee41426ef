/*
 * Lets the user pick a voucher from a list passed in the intent extras and reports the choice back
 * over EventBus. doMoreInOnCreate reads the voucher list and the order total. manageData splits
 * the vouchers into those the total satisfies and those it does not, then hands both to
 * VoucherSelectAdapter. Tapping an item posts a SELECT_VOUCHER event with the voucher id and the
 * Voucher, then leaves the screen. The adapter must be created in initialization before bindEvent
 * attaches its click callback and before doMoreInOnCreate fills it.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.order.adapter.VoucherSelectAdapter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.studio.jframework.utils.SizeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//代金券选择
public class VoucherSelectActivity extends BaseActivity {
    public final static String TAG = "VoucherSelectActivity";
    /**************************** views ********************************/
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private RecyclerView listView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyBtn;
    /**************************** variables ********************************/
    VoucherSelectAdapter adapter;
    /**
     * Bundle.getFloat returns 0 when total_price is missing, which leaves only vouchers with a
     * condition price of 0 or less usable.
     */
    float totalPrice;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_voucher_select);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        listView = (RecyclerView) findViewById(R.id.list_view);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_layout, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyBtn = (Button) emptyView.findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("选择代金卷");
        mAppBarMore.setVisibility(View.INVISIBLE);

        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL,
                SizeUtils.convertDp2Px(this, 2.0F),
                getResources().getColor(R.color.under_line_grey)));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter starts with no data; its contents arrive later from manageData.
        adapter = new VoucherSelectAdapter(null);
        //设置动画
        adapter.openLoadAnimation(4);
        adapter.isFirstOnly(false);
        listView.setAdapter(adapter);

        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_combo_empry));
        emptyText.setText("暂无代金券");
        emptyBtn.setVisibility(View.GONE);
        // emptyView was inflated with a null parent, so it has no layout params of its own. They
        // are set here so that it fills the list area.
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter.setOnItemClickBack(new VoucherSelectAdapter.OnItemClickBack() {
            @Override
            public void onItemSelect(int voucherId, Voucher voucher) {
                // The receiver reads the id under "voucher_id" and the Parcelable voucher under
                // "item". onBackPressed then closes the picker.
                Bundle bundle = new Bundle();
                bundle.putInt("voucher_id", voucherId);
                bundle.putParcelable("item", voucher);
                EventBus.getDefault().post(new BaseEvent(
                        TAG, BaseAction.SELECT_VOUCHER, bundle));
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        Bundle bundle = getIntent().getExtras();
        // getParcelableArrayList returns null if "list" is absent, and the loop in manageData
        // would then throw, so callers must always supply it.
        List<Voucher> list = bundle.getParcelableArrayList("list");
        totalPrice = bundle.getFloat("total_price");
        manageData(list);
    }

    /**
     * The split uses totalPrice >= conditionPrice, so a voucher whose threshold equals the total
     * counts as usable, and input order is kept within each group. With a total of 200 and
     * thresholds 100, 300 and 150, the data becomes the header, 100, 150, then 300, and only 300
     * goes to setUnavailableId. The header is a TYPE_TOP voucher with id -1, added only when at
     * least one voucher is usable. An empty input list leaves the data empty, so the empty view
     * shows.
     */
    private void manageData(List<Voucher> list) {
        Voucher voucher = new Voucher();
        voucher.voucherId = -1;
        voucher.type = Voucher.TYPE_TOP;
        List<Voucher> collationList = new ArrayList<>();
        List<Voucher> unavailableList = new ArrayList<>();
        for (Voucher item : list) {
            if (totalPrice >= item.conditionPrice) {
                collationList.add(item);
            } else {
                unavailableList.add(item);
            }
        }
        if (collationList.size() != 0) {
            collationList.add(0, voucher);
        }
        collationList.addAll(unavailableList);
        adapter.setUnavailableId(unavailableList);
        adapter.setNewData(collationList);
    }

}
