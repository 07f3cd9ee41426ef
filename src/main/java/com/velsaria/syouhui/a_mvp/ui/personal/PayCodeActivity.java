/*
 * Shows the consumption codes of one order. initialization reads the order number from the
 * launching intent, creates the presenter and an empty list adapter, and doMoreInOnCreate asks the
 * presenter to load the codes for that order. The presenter reports back through httpSuccess,
 * which fills the count text and the list, or through httpFaild, which shows a short toast.
 * ButterKnife binds the views from the annotated fields, so findViews stays empty.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.adapter.PayCodeListAdapter;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.PayCodeDetailPresenter;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.PayCodeDetailPresenterPort;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.CouponCode;

import java.util.List;

/**
 * 消费码详情
 */

public class PayCodeActivity extends BaseActivity implements PayCodeDetailPresenterPort {

    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.tv_pay_code_number)
    TextView tvPayCodeNumber;
    @Bind(R.id.lv_pay_code)
    ListView lvPayCode;


    private String order_number;//订单编号
    private PayCodeDetailPresenter payCodeDetailPresenter;
    private PayCodeListAdapter mAdapter;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pay_code);
        setSystemTintColor(R.color.theme_color);

        // Binding must follow setContentView, because the annotated ids are looked up in the
        // layout it inflates.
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
        navigationTitle.setText("消费码");
        // The caller must supply the order number under the "order_number" extra.
        order_number = getIntent().getExtras().getString("order_number");
        payCodeDetailPresenter = new PayCodeDetailPresenter(PayCodeActivity.this, this);

        // The adapter starts with no data and is filled later by httpSuccess.
        mAdapter = new PayCodeListAdapter(PayCodeActivity.this, null);
        lvPayCode.setAdapter(mAdapter);

    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void doMoreInOnCreate() {
        // Relies on initialization having already created the presenter and read order_number.
        payCodeDetailPresenter.initView(order_number);
    }

    @OnClick(R.id.navigation_back)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void httpFaild(String msg) {
        showShortToast(msg);
    }

    @Override
    public void httpSuccess(String used_number, List<CouponCode> mCouponCodeData) {
        tvPayCodeNumber.setText(used_number);
        mAdapter.setData(mCouponCodeData);
    }
}
