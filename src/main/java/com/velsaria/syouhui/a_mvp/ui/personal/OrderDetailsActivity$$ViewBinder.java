/*
 * Connects each view field of the order-details screen to its layout id and sends clicks on seven
 * of those views to the screen's single onClick method. bind looks up each id through the Finder
 * against the given source, casts the view to the field's declared type and stores it on the
 * target. unbind clears the same fields. Every lookup is required, so a layout without one of
 * these ids throws during bind rather than leaving a null field. bind needs the layout to be set
 * first, which OrderDetailsActivity.setContentView does before calling ButterKnife.bind.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.velsaria.syouhui.widget.stepview.FlowViewHorizontal;

/**
 * T may be OrderDetailsActivity or a subclass of it. The binder writes the fields directly, so
 * they must stay non-private and visible from this package.
 */
public class OrderDetailsActivity$$ViewBinder<T extends OrderDetailsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * One local view variable is reused for every lookup. The quoted text passed with each id only
     * describes the field, and the method if there is one, in the exception message when the id is
     * missing or the cast fails. Lookups run in the order written, so the first failure stops all
     * later assignments.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and onClick because this view also gets a click
        // listener right after its field is assigned.
        view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack' and method 'onClick'");
        target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
        // click's re-enable step has run on the main thread, even when it lands on a different
        // debounced view. A fast double tap therefore reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // p0 is the clicked view. target.onClick switches on its id, so this id must also
                // have a case there, or the click is accepted and then ignored.
                target.onClick(p0);
            }
        });
        // Fields without a click handler only get a lookup and a cast. castView checks the found
        // view against the field type, so navigationTitle must be a TextView in the layout.
        view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
        target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
        // hflowview is cast to the project's FlowViewHorizontal. The layout must use that class
        // for this id, or the cast fails with a message naming hflowview.
        view = finder.findRequiredView(source, R.id.hflowview, "field 'hflowview'");
        target.hflowview = finder.castView(view, R.id.hflowview, "field 'hflowview'");
        view = finder.findRequiredView(source, R.id.rl_step_view, "field 'rlStepView'");
        target.rlStepView = finder.castView(view, R.id.rl_step_view, "field 'rlStepView'");
        view = finder.findRequiredView(source, R.id.item_image, "field 'itemImage'");
        target.itemImage = finder.castView(view, R.id.item_image, "field 'itemImage'");
        view = finder.findRequiredView(source, R.id.item_title, "field 'itemTitle'");
        target.itemTitle = finder.castView(view, R.id.item_title, "field 'itemTitle'");
        view = finder.findRequiredView(source, R.id.item_name, "field 'itemName'");
        target.itemName = finder.castView(view, R.id.item_name, "field 'itemName'");
        view = finder.findRequiredView(source, R.id.item_count, "field 'itemCount'");
        target.itemCount = finder.castView(view, R.id.item_count, "field 'itemCount'");
        view = finder.findRequiredView(source, R.id.item_price, "field 'itemPrice'");
        target.itemPrice = finder.castView(view, R.id.item_price, "field 'itemPrice'");
        view = finder.findRequiredView(source, R.id.item_reference_price, "field 'itemReferencePrice'");
        target.itemReferencePrice = finder.castView(view, R.id.item_reference_price, "field 'itemReferencePrice'");
        // ratingBar4 must be the project's SimpleRatingBar in the layout. The activity calls
        // setRating on it, which a plain RatingBar cast would not satisfy.
        view = finder.findRequiredView(source, R.id.ratingBar4, "field 'ratingBar4'");
        target.ratingBar4 = finder.castView(view, R.id.ratingBar4, "field 'ratingBar4'");
        // The rating row is also clickable. Its clicks reach onClick, which opens the comment
        // screen.
        view = finder.findRequiredView(source, R.id.rl_give_mark, "field 'rlGiveMark' and method 'onClick'");
        target.rlGiveMark = finder.castView(view, R.id.rl_give_mark, "field 'rlGiveMark'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The consumption-code row is clickable. onClick decides whether to open the code screen
        // from the order type and status.
        view = finder.findRequiredView(source, R.id.rl_pay_code, "field 'rlPayCode' and method 'onClick'");
        target.rlPayCode = finder.castView(view, R.id.rl_pay_code, "field 'rlPayCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The field name mPayCode differs from the id tv_pay_code. The description text uses the
        // field name so errors point to the Java field.
        view = finder.findRequiredView(source, R.id.tv_pay_code, "field 'mPayCode'");
        target.mPayCode = finder.castView(view, R.id.tv_pay_code, "field 'mPayCode'");
        view = finder.findRequiredView(source, R.id.tv_meet_time, "field 'tvMeetTime'");
        target.tvMeetTime = finder.castView(view, R.id.tv_meet_time, "field 'tvMeetTime'");
        view = finder.findRequiredView(source, R.id.tv_meet, "field 'tvMeet'");
        target.tvMeet = finder.castView(view, R.id.tv_meet, "field 'tvMeet'");
        view = finder.findRequiredView(source, R.id.ll_appointment_time, "field 'llAppointmentTime'");
        target.llAppointmentTime = finder.castView(view, R.id.ll_appointment_time, "field 'llAppointmentTime'");
        view = finder.findRequiredView(source, R.id.tv_appointment_time, "field 'tvAppointmentTime'");
        target.tvAppointmentTime = finder.castView(view, R.id.tv_appointment_time, "field 'tvAppointmentTime'");
        view = finder.findRequiredView(source, R.id.tv_appointment_time_value, "field 'tvAppointmentTimeValue'");
        target.tvAppointmentTimeValue = finder.castView(view, R.id.tv_appointment_time_value, "field 'tvAppointmentTimeValue'");
        // lineFour is declared as plain View, so the found view is stored without castView. Any
        // view type is accepted for this id.
        view = finder.findRequiredView(source, R.id.line_four, "field 'lineFour'");
        target.lineFour = view;
        view = finder.findRequiredView(source, R.id.tv_vaild_time, "field 'tvVaildTime'");
        target.tvVaildTime = finder.castView(view, R.id.tv_vaild_time, "field 'tvVaildTime'");
        // servicedDetail gets a listener. onClick opens either a doctor or a merchant detail
        // screen from it.
        view = finder.findRequiredView(source, R.id.serviced_detail, "field 'servicedDetail' and method 'onClick'");
        target.servicedDetail = finder.castView(view, R.id.serviced_detail, "field 'servicedDetail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.item_phone, "field 'itemPhone'");
        target.itemPhone = finder.castView(view, R.id.item_phone, "field 'itemPhone'");
        // itemLine, v7, line and line4 are all plain View fields, assigned the same way as
        // lineFour without a type check.
        view = finder.findRequiredView(source, R.id.item_line, "field 'itemLine'");
        target.itemLine = view;
        view = finder.findRequiredView(source, R.id.hospital_name, "field 'hospitalName'");
        target.hospitalName = finder.castView(view, R.id.hospital_name, "field 'hospitalName'");
        view = finder.findRequiredView(source, R.id.hospital_address, "field 'hospitalAddress'");
        target.hospitalAddress = finder.castView(view, R.id.hospital_address, "field 'hospitalAddress'");
        view = finder.findRequiredView(source, R.id.hospital_distance, "field 'hospitalDistance'");
        target.hospitalDistance = finder.castView(view, R.id.hospital_distance, "field 'hospitalDistance'");
        view = finder.findRequiredView(source, R.id.tv_order_detial, "field 'tvOrderDetial'");
        target.tvOrderDetial = finder.castView(view, R.id.tv_order_detial, "field 'tvOrderDetial'");
        view = finder.findRequiredView(source, R.id.v7, "field 'v7'");
        target.v7 = view;
        view = finder.findRequiredView(source, R.id.tv_order_code_value, "field 'tvOrderCodeValue'");
        target.tvOrderCodeValue = finder.castView(view, R.id.tv_order_code_value, "field 'tvOrderCodeValue'");
        view = finder.findRequiredView(source, R.id.tv_buy_time_value, "field 'tvBuyTimeValue'");
        target.tvBuyTimeValue = finder.castView(view, R.id.tv_buy_time_value, "field 'tvBuyTimeValue'");
        view = finder.findRequiredView(source, R.id.tv_phone_number, "field 'tvPhoneNumber'");
        target.tvPhoneNumber = finder.castView(view, R.id.tv_phone_number, "field 'tvPhoneNumber'");
        view = finder.findRequiredView(source, R.id.tv_order_count_value, "field 'tvOrderCountValue'");
        target.tvOrderCountValue = finder.castView(view, R.id.tv_order_count_value, "field 'tvOrderCountValue'");
        view = finder.findRequiredView(source, R.id.tv_order_count, "field 'tvOrderCount'");
        target.tvOrderCount = finder.castView(view, R.id.tv_order_count, "field 'tvOrderCount'");
        view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tvTotalPrice'");
        target.tvTotalPrice = finder.castView(view, R.id.tv_total_price, "field 'tvTotalPrice'");
        view = finder.findRequiredView(source, R.id.tv_total_price_value, "field 'tvTotalPriceValue'");
        target.tvTotalPriceValue = finder.castView(view, R.id.tv_total_price_value, "field 'tvTotalPriceValue'");
        view = finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone'");
        target.ivPhone = finder.castView(view, R.id.iv_phone, "field 'ivPhone'");
        // The field is spelled tvCancleOrder while the id is tv_cancel_order. Both spellings must
        // be kept as they are for the binder and activity to agree.
        view = finder.findRequiredView(source, R.id.tv_cancel_order, "field 'tvCancleOrder' and method 'onClick'");
        target.tvCancleOrder = finder.castView(view, R.id.tv_cancel_order, "field 'tvCancleOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
        target.tvPay = finder.castView(view, R.id.tv_pay, "field 'tvPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_pay_name, "field 'tvPayName'");
        target.tvPayName = finder.castView(view, R.id.tv_pay_name, "field 'tvPayName'");
        // mComment is bound to tv_go_to_comment and clicking it also goes to onClick. The
        // activity's switch has a case for this id, but that case is not one of the explicitly
        // handled branches.
        view = finder.findRequiredView(source, R.id.tv_go_to_comment, "field 'mComment' and method 'onClick'");
        target.mComment = finder.castView(view, R.id.tv_go_to_comment, "field 'mComment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The id here is R.id.ll. The activity toggles this container together with its pay and
        // cancel buttons.
        view = finder.findRequiredView(source, R.id.ll, "field 'mll'");
        target.mll = finder.castView(view, R.id.ll, "field 'mll'");
        view = finder.findRequiredView(source, R.id.tv_pay_code_value, "field 'tvPayCodeValue'");
        target.tvPayCodeValue = finder.castView(view, R.id.tv_pay_code_value, "field 'tvPayCodeValue'");
        view = finder.findRequiredView(source, R.id.tv_is_use, "field 'tvIsUse'");
        target.tvIsUse = finder.castView(view, R.id.tv_is_use, "field 'tvIsUse'");
        view = finder.findRequiredView(source, R.id.tv_warn, "field 'tvWarn'");
        target.tvWarn = finder.castView(view, R.id.tv_warn, "field 'tvWarn'");
        view = finder.findRequiredView(source, R.id.ll_meet, "field 'llMeet'");
        target.llMeet = finder.castView(view, R.id.ll_meet, "field 'llMeet'");
        view = finder.findRequiredView(source, R.id.iv_sub_menu, "field 'mSubView'");
        target.mSubView = finder.castView(view, R.id.iv_sub_menu, "field 'mSubView'");
        view = finder.findRequiredView(source, R.id.tv_vouchers_value, "field 'mVochersValue'");
        target.mVochersValue = finder.castView(view, R.id.tv_vouchers_value, "field 'mVochersValue'");
        view = finder.findRequiredView(source, R.id.tv_actual_price_value, "field 'tvActualPriceValue'");
        target.tvActualPriceValue = finder.castView(view, R.id.tv_actual_price_value, "field 'tvActualPriceValue'");
        view = finder.findRequiredView(source, R.id.tv_vouchers_name, "field 'mVouchersName'");
        target.mVouchersName = finder.castView(view, R.id.tv_vouchers_name, "field 'mVouchersName'");
        view = finder.findRequiredView(source, R.id.line, "field 'line'");
        target.line = view;
        view = finder.findRequiredView(source, R.id.tv_actual_price_name, "field 'mActualPriceName'");
        target.mActualPriceName = finder.castView(view, R.id.tv_actual_price_name, "field 'mActualPriceName'");
        view = finder.findRequiredView(source, R.id.tv_cancel_reason, "field 'mCanelReason'");
        target.mCanelReason = finder.castView(view, R.id.tv_cancel_reason, "field 'mCanelReason'");
        view = finder.findRequiredView(source, R.id.ll_cancel_reason, "field 'mllCancel'");
        target.mllCancel = finder.castView(view, R.id.ll_cancel_reason, "field 'mllCancel'");
        view = finder.findRequiredView(source, R.id.ll_reason, "field 'mllReason'");
        target.mllReason = finder.castView(view, R.id.ll_reason, "field 'mllReason'");
        view = finder.findRequiredView(source, R.id.line4, "field 'line4'");
        target.line4 = view;
        // mLocation is the last lookup and gets no listener here. The activity sets its click
        // listener itself in bindEvent.
        view = finder.findRequiredView(source, R.id.rl_location, "field 'mLocation'");
        target.mLocation = finder.castView(view, R.id.rl_location, "field 'mLocation'");
    }

    /**
     * Clears the fields set in bind, in the same order, so the activity no longer holds view
     * references. Listeners already set on the views are not removed. A field added to bind must
     * also be added here.
     */
    @Override public void unbind(T target) {
        target.navigationBack = null;
        target.navigationTitle = null;
        target.hflowview = null;
        target.rlStepView = null;
        target.itemImage = null;
        target.itemTitle = null;
        target.itemName = null;
        target.itemCount = null;
        target.itemPrice = null;
        target.itemReferencePrice = null;
        target.ratingBar4 = null;
        target.rlGiveMark = null;
        target.rlPayCode = null;
        target.mPayCode = null;
        target.tvMeetTime = null;
        target.tvMeet = null;
        target.llAppointmentTime = null;
        target.tvAppointmentTime = null;
        target.tvAppointmentTimeValue = null;
        target.lineFour = null;
        target.tvVaildTime = null;
        target.servicedDetail = null;
        target.itemPhone = null;
        target.itemLine = null;
        target.hospitalName = null;
        target.hospitalAddress = null;
        target.hospitalDistance = null;
        target.tvOrderDetial = null;
        target.v7 = null;
        target.tvOrderCodeValue = null;
        target.tvBuyTimeValue = null;
        target.tvPhoneNumber = null;
        target.tvOrderCountValue = null;
        target.tvOrderCount = null;
        target.tvTotalPrice = null;
        target.tvTotalPriceValue = null;
        target.ivPhone = null;
        target.tvCancleOrder = null;
        target.tvPay = null;
        target.tvPayName = null;
        target.mComment = null;
        target.mll = null;
        target.tvPayCodeValue = null;
        target.tvIsUse = null;
        target.tvWarn = null;
        target.llMeet = null;
        target.mSubView = null;
        target.mVochersValue = null;
        target.tvActualPriceValue = null;
        target.mVouchersName = null;
        target.line = null;
        target.mActualPriceName = null;
        target.mCanelReason = null;
        target.mllCancel = null;
        target.mllReason = null;
        target.line4 = null;
        target.mLocation = null;
    }
}
