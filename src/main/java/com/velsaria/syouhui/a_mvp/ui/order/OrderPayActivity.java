/*
 * Shows the payment screen for an order, lets the user choose WeChat or Alipay, and hands the
 * payment to OrderPayPresenter. The presenter loads from the intent extras in doMoreInOnCreate and
 * fills the views through the OrderPayPort methods, including a countdown that enables or disables
 * the pay button. The activity subscribes to both payment observers in initialization and removes
 * itself in onDestroy. Each payment result is shown as a toast and returned to the presenter.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.order.model.OrderPayModel;
import com.velsaria.syouhui.a_mvp.ui.order.presenter.OrderPayPort;
import com.velsaria.syouhui.a_mvp.ui.order.presenter.OrderPayPresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.bridge.ALiPayObserver;
import com.velsaria.syouhui.bridge.OnALiPayListener;
import com.velsaria.syouhui.bridge.OnWeChatPayListener;
import com.velsaria.syouhui.bridge.WeChatPayObserver;
import com.velsaria.syouhui.widget.SearchTextView;

/**
 * 订单支付
 */

public class OrderPayActivity extends BaseActivity implements OrderPayPort ,OnWeChatPayListener,OnALiPayListener{

    public static final String TAG = "OrderPayActivity";
    /**
     * Created in initialization with this activity as both context and OrderPayPort view; the
     * radio, pay and back actions all call it.
     */
    OrderPayPresenter presenter;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_pay);
    }

    @Override
    protected void findViews() {
        mAppBarBack=(ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle=(TextView)findViewById(R.id.navigation_title);
        mAppBarMore=(ImageView)findViewById(R.id.navigation_more);

        countDownView=(TextView)findViewById(R.id.item_count_down);
        comboNameView=(SearchTextView)findViewById(R.id.combo_name);
        comboHospitalView=(TextView)findViewById(R.id.hospital_name);
        priceView=(TextView)findViewById(R.id.item_price);
        referencePriceView=(TextView)findViewById(R.id.item_reference_price);
        totalPriceView=(TextView)findViewById(R.id.item_total_price);
        payGroup=(RadioGroup)findViewById(R.id.pay_group);
        payBtn=(Button)findViewById(R.id.item_pay);

        buyCountView=(TextView)findViewById(R.id.item_buy_count);
        goodPriceView=(TextView)findViewById(R.id.good_price);
        voucherLayout=(LinearLayout)findViewById(R.id.voucher_layout);
        voucherName=(TextView)findViewById(R.id.voucher_name);
        voucherPrice=(TextView)findViewById(R.id.voucher_price);
    }

    /**
     * The subscriptions pair with removeSubscriber in onDestroy, so the observers stop calling
     * back into this activity once it is destroyed.
     */
    @Override
    protected void initialization() {
        presenter =new OrderPayPresenter(this,this);
        mAppBarTitle.setText("订单支付");
        mAppBarMore.setVisibility(View.INVISIBLE);
        WeChatPayObserver.getInstance().addSubscriber(this);
        ALiPayObserver.getInstance().addSubscriber(this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPayActivity.this.onBackPressed();
            }
        });
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Pay type codes: WE_CHAT_PAY for the WeChat button and ZHI_FU_BAO_PAY for the Alipay
                // button. Any other id leaves the type unchanged.
                switch (checkedId)
                {
                    case R.id.we_chat_pay:
                        presenter.setPayType(OrderPayModel.WE_CHAT_PAY);
                        break;
                    case R.id.zhi_fu_bao_pay:
                        presenter.setPayType(OrderPayModel.ZHI_FU_BAO_PAY);
                        break;
                }
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.payment();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        presenter.initView(getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar arrow and the system back key reach the presenter; this override does
        // not close the activity, and closing goes through onFinish.
        presenter.onBackOpt();
    }

    @Override
    protected void onDestroy() {
        WeChatPayObserver.getInstance().removeSubscriber(this);
        ALiPayObserver.getInstance().removeSubscriber(this);
        super.onDestroy();
    }

    private TextView countDownView;
    private TextView voucherPrice;
    private TextView voucherName;
    private LinearLayout voucherLayout;
    private TextView goodPriceView;
    private TextView buyCountView;
    private TextView totalPriceView;
    private TextView referencePriceView;
    private TextView priceView;
    private TextView comboHospitalView;
    private SearchTextView comboNameView;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private RadioGroup payGroup;
    private Button payBtn;
    @Override
    public void setView(Voucher voucher, String title, String name, float price,float referencePrice,int count,float needPrice) {
        //UI
        comboNameView.setText(title);
        comboHospitalView.setText(name);
        totalPriceView.setText(String.format("￥%s", needPrice));
        //default
        payGroup.check(R.id.we_chat_pay);
        buyCountView.setText(String.format("×%s",count));
        goodPriceView.setText(String.format("￥%s",price*count));
        if (price!=0) {
            priceView.setText(String.format("￥%s",price));
            referencePriceView.setText(String.format("门市价：￥%s", referencePrice));

            if (voucher==null) {
                voucherName.setText("代金券");
                voucherPrice.setText(String.format("￥%s",0));
            }
            else {
                voucherName.setText(voucher.name);
                voucherPrice.setText(String.format("￥-%s",voucher.priceValue));
            }
        }
        else
        {
            voucherLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            referencePriceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDownTimerView(String content) {
        countDownView.setText(content);
        payBtn.setEnabled(true);
    }

    @Override
    public void setDownTimerOver(String content) {
        countDownView.setText(content);
        countDownView.setTextColor(getResources().getColor(R.color.red));
        payBtn.setEnabled(false);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onPayCallBack(boolean result,String message) {
        showShortToast(message);
        presenter.payResultBack(result);
    }

    @Override
    public void onAliPayCallBack(boolean result, String message) {
        showShortToast(message);
        presenter.payResultBack(result);
    }
}
