/*
 * Lets the user pick refund reasons for one order and submit them. initialization reads the order
 * number and price from the intent extras, shows the price and asks the presenter for the reason
 * list. httpGetRefundSuccess installs that list with its adapter, and tapping a row flips its
 * checked flag. Tapping apply joins the checked titles and posts them through the presenter. On
 * postRefundSuccess the screen notifies listeners over EventBus and reopens the order details.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.RefundPresenter;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.RefundPresenterPort;
import com.velsaria.syouhui.adapter.OptionListAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.ActivityTaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 申请退款
 */

public class RefundActivity extends BaseActivity implements RefundPresenterPort {

    public static final String TAG = "RefundActivity";

    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.item_price)
    TextView itemPrice;
    @Bind(R.id.tv_refund_reason)
    TextView tvRefundReason;
    @Bind(R.id.lv_reason)
    ListView lvReason;
    @Bind(R.id.tv_apply_refund)
    TextView tvApplyRefund;

    /**
     * Scratch list that getMultiListString clears and refills with the checked titles on each
     * apply tap.
     */
    private ArrayList<String> mList;
    /**
     * Starts empty and is replaced by the presenter's list, so an apply tap before that list
     * arrives sends an empty reason.
     */
    private ArrayList<OptionItem> mMultiList;

    private OptionListAdapter mMultiAdapter;
    private RefundPresenter presenter;

    private float price;
    private String order_number;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_refund);
        setSystemTintColor(R.color.theme_color);

        ButterKnife.bind(this);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initialization() {
        mList = new ArrayList<>();
        mMultiList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        order_number = bundle.getString("order_number");
        price = bundle.getFloat("price");
        // The float is appended as it is after the yuan sign, so 25 shows as "￥25.0".
        itemPrice.setText("￥" + price);
        initAppBar();
        presenter = new RefundPresenter(this, this);
        // Starts loading the reasons; the result arrives in httpGetRefundSuccess.
        presenter.initView(order_number);
    }

    private void initAppBar() {
        navigationTitle.setText("申请退款");
    }

    @Override
    protected void bindEvent() {
        lvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped item's checked flag in place, then hands the same list back to
                // the adapter so it redraws the rows.
                if (mMultiList.get(position).isChecked()) {
                    mMultiList.get(position).setChecked(false);
                } else {
                    mMultiList.get(position).setChecked(true);
                }
                mMultiAdapter.setData(mMultiList);

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void httpFaild(String error) {

    }

    @Override
    public void httpGetRefundSuccess(ArrayList<OptionItem> mRefundReasonData) {
        // Keeps the same list the adapter shows, so the click handler and getMultiListString read
        // exactly the items on screen.
        mMultiList = mRefundReasonData;
        mMultiAdapter = new OptionListAdapter(RefundActivity.this, mRefundReasonData);
        lvReason.setAdapter(mMultiAdapter);
    }

    @Override
    public void postRefundSuccess() {
        // Steps in order: drop the "OrderDetailsActivity" entry, post RE_APPLY_REFUND tagged with TAG,
        // finish this screen, then open a new OrderDetailsActivity with tag=TAG.
        ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
        Bundle event = new Bundle();
        event.putString("order_number", order_number);
        event.putInt("order_status", 7);
        EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.RE_APPLY_REFUND, event));
        finish();
        Intent intent = new Intent(RefundActivity.this, OrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_number", order_number);
        bundle.putString("tag", TAG);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick({R.id.navigation_back, R.id.tv_apply_refund})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.tv_apply_refund:
                String refund_reason = getMultiListString(mMultiList, mList);
                presenter.postReason(order_number, refund_reason);
                break;
        }
    }

    /**
     * Joins the titles of the checked items with "、" in list order and records them in mList as
     * well. With items A (checked), B and C (checked) it returns "A、C"; with none checked it
     * returns "". Its parameters shadow the fields of the same names, and the caller passes those
     * fields.
     */
    private String getMultiListString(ArrayList<OptionItem> mMultiList,
                                      ArrayList<String> mList) {
        mList.clear();
        String str = "";
        for (int i = 0; i < mMultiList.size(); i++) {
            if (mMultiList.get(i).isChecked()) {
                // The separator goes only between titles because the first checked title finds str
                // empty. A checked item with an empty title leaves str empty, so the next title
                // gets no separator.
                if (TextUtils.isEmpty(str)) {
                    str = str + mMultiList.get(i).getTitle();
                } else {
                    str = str + "、" + mMultiList.get(i).getTitle();
                }
                mList.add(mMultiList.get(i).getTitle());
            }
        }
        return str;
    }
}
