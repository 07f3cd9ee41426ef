/*
 * Shows the confirmation screen after a successful payment and hands its decisions to
 * PayResultPresenter, which receives this activity for both of its constructor arguments and
 * reaches it back through the PayResultPort methods setView and onFinish. The setup hooks depend
 * on one another. findViews must fill the view fields before initialization and bindEvent use
 * them. doMoreInOnCreate needs the presenter created in initialization, and passes it the intent
 * extras. The toolbar arrow, the hardware back key and the order-list button all call into the
 * presenter, and this activity calls finish() only from onFinish.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.order.presenter.PayResultPort;
import com.velsaria.syouhui.a_mvp.ui.order.presenter.PayResultPresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.SearchTextView;

public class PayResultActivity extends BaseActivity implements PayResultPort {
    public final static String TAG = "PayResultActivity";
    /******************
     * Views
     ***********/
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SearchTextView comboNameView;
    private TextView comboHospitalView;
    private TextView priceView;
    private TextView referencePriceView;
    private Button checkListView;
    private TextView tip;
    private SearchTextView tintTip;

    /*****************
     * Variables
     ********************/
    PayResultPresenter presenter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_pay_result);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        comboNameView = (SearchTextView) findViewById(R.id.combo_name);
        comboHospitalView = (TextView) findViewById(R.id.hospital_name);
        priceView = (TextView) findViewById(R.id.item_price);
        referencePriceView = (TextView) findViewById(R.id.item_reference_price);
        checkListView = (Button) findViewById(R.id.btn_check_detail);
        tip = (TextView) findViewById(R.id.tip_content);
        tintTip = (SearchTextView) findViewById(R.id.tip_tint_content);
    }

    @Override
    protected void initialization() {
        // The presenter must exist before bindEvent's listeners fire and before doMoreInOnCreate
        // runs, because both dereference it.
        presenter = new PayResultPresenter(this, this);
        mAppBarTitle.setText("支付成功");
        // INVISIBLE rather than GONE keeps the unused toolbar icon's space in the layout.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        //返回事件
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        checkListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看订单
                presenter.checkOrdList();
            }
        });
    }


    @Override
    protected void doMoreInOnCreate() {
        // getExtras returns null when the intent carries no extras, so initView can receive null
        // here.
        presenter.initView(getIntent().getExtras());
    }

    /**
     * Picks one of two layouts by appointmentTime. Null or empty means an in-store sale: both
     * prices are shown, with a tip text chosen by classType. Any other value means an appointment
     * sale: the plain tip and both price views are hidden and tintTip is shown instead. Title and
     * hospital name are set in both cases. For example, price "88" is shown as ￥88, and
     * referencePrice "120" becomes the 门市价 line ending in ￥120.
     */
    @Override
    public void setView(String title, String name, String price, String referencePrice,
                        int classType, String appointmentTime) {
        comboNameView.setText(title);
        comboHospitalView.setText(name);
        if (TextUtils.isEmpty(appointmentTime)) {
            //店内卖单
            priceView.setText(String.format("￥%s", price));
            referencePriceView.setText(String.format("门市价：￥%s", referencePrice));
            // Only classType 1 gets the tip about all consumption codes being issued at once.
            // Every other value, including unexpected ones, gets the tip saying the package cannot
            // be refunded once the merchant confirms.
            if (classType==1) {
                tip.setText("1.商家会尽快确认您的订单，同时以短信方式通知到您;\n" +
                        "2.消费码在商家确认订单后以短信方式通知到您;\n" +
                        "3.透析优选套餐所有消费码一次性下发，每次使用都需要出示消费码;\n" +
                        "4.订单疑问可联系示例客服：000-0000-0000");
            }else {
                tip.setText("1.商家会尽快确认您的订单，同时以短信方式通知到您;\n" +
                        "2.名医坐诊套餐在商家确定订单后无法申请退款;\n" +
                        "3.消费码在商家确认订单后以短信方式通知到您;\n" +
                        "4.订单疑问可联系示例客服：000-0000-0000。");
            }
        } else {
            //预约卖单
            tintTip.setSpecifiedTextsColor("1.验证码会在商家确认订单之后以短信方式通知到您\n" +
                            "2.预约成功后需要在透析前1-3日内联系商家\n" +
                            "3.订单疑问可联系示例客服：000-0000-0000",
                    "2.预约成功后需要在透析前1-3日内联系商家",
                    getResources().getColor(R.color.orange));
            // Only this branch changes visibility, so in the in-store branch tintTip keeps
            // whatever visibility the layout gives it.
            tip.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            referencePriceView.setVisibility(View.GONE);
            tintTip.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The presenter decides when the screen closes by calling this port method.
     */
    @Override
    public void onFinish() {
        finish();
    }

    //拦截返回键
    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the key alone never closes the screen. The
        // toolbar arrow also lands here through bindEvent.
        presenter.onBackOpt();
    }

}
