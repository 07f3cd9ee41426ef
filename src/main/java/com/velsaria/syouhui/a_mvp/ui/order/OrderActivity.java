/*
 * Shows the order confirmation screen for a combo and passes its click actions to OrderPresenter,
 * which fills the views through the OrderPort callbacks in this class. The presenter is created in
 * initialization. doMoreInOnCreate first asks it to load from the launching intent's extras, and
 * the retry button shown by httpFail repeats the same call. A number bound in PhoneVerifyActivity
 * and a choice made in VoucherSelectActivity arrive as EventBus events and are handed to the
 * presenter. For free appointment combos, a bottom date dialog lets the user pick a day within the
 * combo's start and end.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.OrderInfo;
import com.velsaria.syouhui.a_mvp.ui.order.presenter.OrderPort;
import com.velsaria.syouhui.a_mvp.ui.order.presenter.OrderPresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.widget.dialog.DialogCreator;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 完成预约
 */

public class OrderActivity extends BaseActivity implements OrderPort {

    /**
     * Key under which this instance is registered with ActivityTaskManager in initialization and
     * removed in onDestroy.
     */
    public static final String TAG = "OrderActivity";
    /**
     * Created in initialization, and most click listeners below call it, so those listeners must
     * not fire before initialization has run.
     */
    OrderPresenter presenter;

    /**
     * Returns false and reads nothing from the saved bundle.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order);
    }

    /**
     * Binds each widget that the callbacks use, so it must run before initialization and
     * bindEvent, which dereference these fields. The date dialog's layout is inflated with a null
     * parent, and its picker and buttons are looked up on that inflated view rather than on the
     * activity layout.
     */
    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        confirmTip = (TextView) findViewById(R.id.item_confirm_tip);
        comboNameView = (SearchTextView) findViewById(R.id.combo_name);
        comboHospitalView = (TextView) findViewById(R.id.hospital_name);
        priceView = (TextView) findViewById(R.id.item_price);
        referencePriceView = (TextView) findViewById(R.id.item_reference_price);
        addBtnView = (ImageView) findViewById(R.id.item_add_count);
        countView = (TextView) findViewById(R.id.item_buy_count);
        reduceBtnView = (ImageView) findViewById(R.id.item_reduce_count);
        phoneNumberView = (TextView) findViewById(R.id.item_show_phone);
        newBindingView = (TextView) findViewById(R.id.item_binding_phone);
        tipContentView = (TextView) findViewById(R.id.tip_content);
        totalPrice = (TextView) findViewById(R.id.order_price);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);

        appointmentLayout = (LinearLayout) findViewById(R.id.item_appointment_layout);
        appointmentTime = (TextView) findViewById(R.id.item_appointment_time);
        appointmentExplain = (SearchTextView) findViewById(R.id.item_appointment_explain);

        emptyLayout = findViewById(R.id.empty_layout);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        voucherLayout = (LinearLayout) findViewById(R.id.voucher_layout);
        voucherName = (TextView) findViewById(R.id.voucher_name);
        voucherPrice = (TextView) findViewById(R.id.voucher_price);

        mArrow = (ImageView) findViewById(R.id.iv_arrow);

        detailMask = findViewById(R.id.order_detail_mask);
        iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
        iconView = (ImageView) findViewById(R.id.item_icon);

        lineView = findViewById(R.id.item_line);

        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        totalView = (TextView) findViewById(R.id.total_price);

        goodLayout = (RelativeLayout) findViewById(R.id.good_layout);
        goodNameView = (TextView) findViewById(R.id.good_name);
        goodCountView = (TextView) findViewById(R.id.good_count);
        goodPriceView = (TextView) findViewById(R.id.good_price);

        pledgeLayout = (RelativeLayout) findViewById(R.id.pledge_layout);
        pledgePrice = (TextView) findViewById(R.id.pledge_price);
        pledgeName = (TextView) findViewById(R.id.pledge_name);

        /**时间选择器*/
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_date_selecor, null);
        mDateTitle = (TextView) view.findViewById(R.id.date_title);
        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        mDateCancel = (Button) view.findViewById(R.id.date_cancel);
        mDateConfirm = (Button) view.findViewById(R.id.date_confirm);
        // The dialog is only built here, with DialogCreator.Position.BOTTOM. It stays hidden until
        // the appointment row is clicked, and either of its buttons dismisses it.
        mDateSelector = DialogCreator.createNormalDialog(this, view, DialogCreator.Position.BOTTOM);
    }

    /**
     * Passes this activity to the presenter as both context and OrderPort view. It then registers
     * with EventBus so onEventMainThread receives events; the matching unregister is in onDestroy.
     */
    protected void initialization() {
        presenter = new OrderPresenter(this, this);

        mAppBarTitle.setText("订单详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
        EventBus.getDefault().register(this);

        // Hides the picker's calendar view so only the date fields are shown.
        mDatePicker.setCalendarViewShown(false);
        mDateTitle.setText("请选择预约的时间");
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the toolbar arrow and the system
                // back key behave the same.
                OrderActivity.this.onBackPressed();
            }
        });
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reuses the same intent extras as the first load in doMoreInOnCreate.
                presenter.initView(getIntent().getExtras());
            }
        });
        addBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter holds the purchase count; this view only shows the count it
                // receives in setVoucherDetail.
                presenter.addCountOpt();
            }
        });
        reduceBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reduceCountOpt();
            }
        });
        newBindingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击新绑定手机号码
                presenter.openBindingPhone(phoneNumberView.getText().toString());
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                presenter.postAnOrder();
            }
        });
        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon row and the dim mask both call the same presenter method, so tapping
                // the mask acts on the detail panel just as tapping the icon does.
                presenter.operateOrderDetail();
            }
        });
        detailMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.operateOrderDetail();
            }
        });
        voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openVoucherSelect();
            }
        });
        appointmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The appointment row is only made visible by setView in free appointment mode.
                mDateSelector.show();
            }
        });
        mDateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelector.dismiss();
            }
        });
        mDateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based (0 for January) and are passed on unchanged;
                // the presenter turns the three values into the text shown in the row.
                appointmentTime.setText(presenter.
                        setAppointmentTime(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth()));
                mDateSelector.dismiss();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // First load: the launching intent's extras go to the presenter.
        presenter.initView(getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the toolbar arrow end here. This override does not close
        // the activity itself; closing goes through onFinish.
        presenter.onBackTip();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no later EventBus event reaches the destroyed
        // views.
        ActivityTaskManager.getInstance().removeActivity(TAG);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 监听传递过来的已绑定的手机号码
     *
     * @param event
     */
    public void onEventMainThread(final BaseEvent event) {
        // Events are told apart by the sending screen's name, and any other name is ignored. A
        // PhoneVerifyActivity event updates both the shown number and the presenter's copy; a
        // VoucherSelectActivity event hands the whole bundle to the presenter.
        if (event.activityName.equals("PhoneVerifyActivity")) {
            String phone = event.bundle.getString("phone");
            phoneNumberView.setText(phone);
            presenter.setPhoneNumber(phone);
        } else if (event.activityName.equals("VoucherSelectActivity")) {
            presenter.setUserSelectVoucher(event.bundle);
        }
    }

    /**
     * Views bound in findViews; the date dialog fields further down come from the dialog's own
     * inflated layout.
     */
    private LinearLayout contentLayout;
    private LinearLayout voucherLayout;
    private TextView voucherName;
    private TextView voucherPrice;

    private TextView appointmentTime;
    private SearchTextView appointmentExplain;
    private LinearLayout appointmentLayout;

    private Button confirmBtn;
    private TextView tipContentView;
    private ImageView addBtnView;
    private TextView countView;
    private ImageView reduceBtnView;
    private TextView phoneNumberView;
    private TextView newBindingView;
    private TextView priceView;
    private TextView referencePriceView;
    private TextView comboHospitalView;
    private SearchTextView comboNameView;
    private TextView confirmTip;
    private View emptyLayout;

    private TextView totalPrice;

    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;

    private Button emptyBtn;
    private ImageView emptyImage;
    private TextView emptyText;

    private ImageView mArrow;

    private View detailMask;
    private ImageView iconView;
    private LinearLayout iconLayout;

    private View lineView;

    private RelativeLayout totalLayout;
    private TextView totalView;

    private RelativeLayout goodLayout;
    private TextView goodNameView;
    private TextView goodCountView;
    private TextView goodPriceView;

    private RelativeLayout pledgeLayout;
    private TextView pledgePrice;
    private TextView pledgeName;

    private Dialog mDateSelector;
    private DatePicker mDatePicker;
    private TextView mDateTitle;
    private Button mDateCancel;
    private Button mDateConfirm;

    /**
     * Switches from the empty/error layout to the content layout and fills it from the loaded
     * order. It resets the confirm tip to the first text each time, and tipSrt goes straight into
     * the tip view.
     */
    @Override
    public void setView(String tipSrt, OrderInfo orderInfo) {
        confirmTip.setText(getString(R.string.order_confirm_tip_one));
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        comboNameView.setText(orderInfo.combo.title);
        comboHospitalView.setText(orderInfo.combo.name);
        priceView.setText(String.format("￥%s", orderInfo.combo.price));
        referencePriceView.setText(String.format("门市价：￥%s", orderInfo.combo.referencePrice));
        phoneNumberView.setText(orderInfo.userInfo.phoneNumber);
        tipContentView.setText(tipSrt);

        // Free appointment mode applies only when isAppointment is 1 and the price is 0. The
        // prices are hidden, the second confirm tip replaces the first, and the date row appears.
        if (orderInfo.combo.isAppointment == 1 && orderInfo.combo.price==0) {
            confirmTip.setText(getString(R.string.order_confirm_tip_two));
            appointmentExplain.
                    setSpecifiedTextsColor(String.format("1.目前只支持预约%s内的透析时间", orderInfo.combo.dataTypeStr),
                            orderInfo.combo.dataTypeStr, getResources().getColor(R.color.orange));
            priceView.setVisibility(View.GONE);
            referencePriceView.setVisibility(View.GONE);
            appointmentLayout.setVisibility(View.VISIBLE);
            // The start is a string of seconds. It is multiplied by 1000 and the time of day is
            // cleared, so the whole first day stays selectable. For example, "86400" gives
            // 86,400,000 ms, which is then moved back to local midnight of that day. A null or
            // empty string leaves the minimum unchanged.
            if (!TextUtils.isEmpty(orderInfo.combo.appointmentStart)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.valueOf(orderInfo.combo.appointmentStart) * 1000);
                calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
                calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
                calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
                mDatePicker.setMinDate(calendar.getTimeInMillis());
            }
            // The end is also seconds times 1000 but keeps its time of day. The range explanation
            // is shown only when an end is set.
            if (!TextUtils.isEmpty(orderInfo.combo.appointmentEnd)) {
                long time = Long.valueOf(orderInfo.combo.appointmentEnd) * 1000;
                mDatePicker.setMaxDate(time);
                appointmentExplain.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always refreshes the count and the payable total, then picks one voucher state. A chosen
     * voucher makes the row clickable. A voucherCount of 0, or available vouchers with isAuto
     * false, disables the row. Otherwise the row stays clickable and offers the remaining
     * vouchers; for example, voucherCount 3 with isAuto true shows "还有3张代金券可使用".
     */
    @Override
    public void setVoucherDetail(Voucher voucher, int voucherCount, boolean isAuto, float needPrice, int count) {
        countView.setText(String.valueOf(count));
        totalPrice.setText(String.format("￥%S", needPrice));
        if (voucher != null) {//如果有选中的代金券，显示最大代金券
            voucherName.setText(voucher.name);
            voucherPrice.setText(String.format("￥-%s", voucher.priceValue));
            voucherLayout.setClickable(true);
            mArrow.setVisibility(View.VISIBLE);
        } else {
            //代金券数量等于0
            if (voucherCount == 0) {
                voucherName.setText("代金券");
                voucherPrice.setText("无");
                voucherLayout.setClickable(false);
                mArrow.setVisibility(View.INVISIBLE);
            }
            else if (!isAuto) {
                voucherName.setText("暂无可使用代金券");
                voucherPrice.setText("");
                voucherLayout.setClickable(false);
                mArrow.setVisibility(View.INVISIBLE);
            }
            else
            {
                voucherLayout.setClickable(true);
                mArrow.setVisibility(View.VISIBLE);
                voucherName.setText("不使用代金券");
                voucherPrice.setText(String.format("还有%s张代金券可使用", voucherCount));
            }
        }
    }

    /**
     * When isShow is true, the price breakdown expands under the mask with a down arrow, and the
     * voucher row appears only if a voucher is passed. When false, the mask, the line and all
     * three breakdown rows are hidden and the arrow points up.
     */
    @Override
    public void setOrderDetail(boolean isShow, Voucher voucher, float price, String goodName, float goodPrice, int goodCount) {
        if (isShow) {
            detailMask.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_arrows_down));
            totalLayout.setVisibility(View.VISIBLE);
            totalView.setText(String.format("￥%s", price));//设置合计
            //商品
            goodLayout.setVisibility(View.VISIBLE);
            goodNameView.setText(goodName);
            goodCountView.setText(String.format("×%s", goodCount));
            goodPriceView.setText(String.format("￥%s", goodPrice));
            lineView.setVisibility(View.VISIBLE);
            if (voucher != null) {//代金券
                pledgeLayout.setVisibility(View.VISIBLE);
                pledgePrice.setText(String.format("￥-%s", voucher.priceValue));
                pledgeName.setText(voucher.name);
            } else {
                pledgeLayout.setVisibility(View.GONE);
            }
        } else {
            detailMask.setVisibility(View.GONE);
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_arrows_up));
            lineView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            goodLayout.setVisibility(View.GONE);
            pledgeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-network state with a reload button whose click reruns presenter.initView. A
     * fixed network message is shown rather than the error text passed in.
     */
    @Override
    public void httpFail(String error) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
        emptyText.setText(getText(R.string.network_error));
        emptyBtn.setText("重新加载");
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * The message argument is not used; a fixed loading text is shown.
     */
    @Override
    public void showLoadingDialog(String dialogMessage) {
        showProgressDialog("正在加载...请稍候...");
    }

    @Override
    public void dismissLoadDialog() {
        fastDismissProgressDialog();
    }
}
