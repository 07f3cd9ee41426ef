/*
 * Binds order records (NewOrder) into list rows through BaseQuickAdapter, branching on order_type
 * into three row styles that differ in price text, project label, icon and status buttons. convert
 * fills the shared fields, then hands the status area to changeView for order types 2 and 3 or to
 * mallChangeView for type 1. Click listeners are created at bind time and capture the order and
 * the holder's position. The action button dispatches on its label text to a detail, payment or
 * combo screen, or to the PayCodeOnClickListener dialogs. Every holder ever bound is kept in
 * myViewHolderList, so notifyData can rewrite the pay-countdown label in place and move unpaid
 * orders to shipping_status 2 when the countdown runs out.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.order.OrderPayActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderCommentActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderDetailsActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.RefundActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;
import com.velsaria.syouhui.activity.personal.mall.OrderDetailActivity;
import com.velsaria.syouhui.bridge.PayCodeOnClickListener;
import com.studio.jframework.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are reused by holder, so every bind must set each view's visibility and text for its own
 * branch; any view a branch leaves alone keeps whatever the row previously shown in that holder
 * had.
 */
public class OrderListAdapter extends BaseQuickAdapter<NewOrder> {

    /**
     * Receives the two dialog requests raised from the action button: showDialog for the 消费码 label
     * and showCancelDialog for the 取消订单 label. It is set once in the constructor and only read
     * afterwards.
     */
    private PayCodeOnClickListener mListenner;
    /**
     * Gains an entry the first time each holder instance is bound, and this class never removes
     * entries, so its size follows the number of holders created rather than the number of orders;
     * notifyData walks it to reach rows currently on screen.
     */
    public List<BaseViewHolder> myViewHolderList = new ArrayList<>();

    /**
     * data becomes the list that getData() returns, which notifyData indexes by adapter position;
     * the listener is stored as given and used only from the action-button handler.
     */
    public OrderListAdapter(List<NewOrder> data, PayCodeOnClickListener listenner) {
        super(R.layout.item_order_list_view, data);
        this.mListenner = listenner;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final NewOrder newOrder) {

        // The contains check stops a holder from being recorded twice when it is rebound to
        // another order.
        if (!myViewHolderList.contains(baseViewHolder)) {
            myViewHolderList.add(baseViewHolder);
        }

        // Views are looked up by id on every bind; changeView and mallChangeView fetch the same
        // ids from the same holder, so all three act on the same view objects.
        TextView mOrderProject = baseViewHolder.getView(R.id.order_project);
        SimpleDraweeView mOrderBg = baseViewHolder.getView(R.id.iv_order_img);
        TextView mOrderName = baseViewHolder.getView(R.id.tv_order_name);
        TextView mOrderPoster = baseViewHolder.getView(R.id.tv_hospital_name);
        TextView mOrderTime = baseViewHolder.getView(R.id.tv_order_vaild_time);
        TextView mPrice = baseViewHolder.getView(R.id.item_price);
        TextView mOrderPrice = baseViewHolder.getView(R.id.item_order_price);
        TextView mOrderCount = baseViewHolder.getView(R.id.item_order_count);
        TextView mOrderRefund = baseViewHolder.getView(R.id.refund);
        TextView mAgainOrder = baseViewHolder.getView(R.id.tv_again_order);
        TextView mReviewFaild = baseViewHolder.getView(R.id.tv_review_faild);
        TextView mComment = baseViewHolder.getView(R.id.tv_comment);
        TextView mTime = baseViewHolder.getView(R.id.item_time);


        // Per-bind defaults: both price lines shown and the appointment line hidden. For an
        // order_type other than 1, 2 or 3 only these lines and the listener setup below run, and
        // neither status method is called.
        mOrderBg.setImageURI(newOrder.commodities_image);
        mOrderName.setText(newOrder.commodities_name);
        mPrice.setVisibility(View.VISIBLE);
        mOrderPrice.setVisibility(View.VISIBLE);
        mTime.setVisibility(View.GONE);


        switch (newOrder.order_type) {
            case 2:
                // Only an order with is_free 1 and price 0 replaces both price lines with 预约时间 and
                // appointment_end_time; is_free 1 with a nonzero price, or any other is_free
                // value, shows price and market price. Example: is_free 1, price 0 hides 价格 and
                // 门市价 and shows the appointment line.
                if (newOrder.is_free == 1) {
                    if (newOrder.price == 0) {
                        mPrice.setVisibility(View.GONE);
                        mOrderPrice.setVisibility(View.GONE);
                        mTime.setVisibility(View.VISIBLE);
                        mTime.setText("预约时间: " + newOrder.appointment_end_time);
                    } else {
                        mPrice.setVisibility(View.VISIBLE);
                        mOrderPrice.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                        mPrice.setText("￥" + String.valueOf(newOrder.price));
                        mOrderPrice.setText("门市价:¥" + String.valueOf(newOrder.market_price));
                    }
                } else {
                    mPrice.setVisibility(View.VISIBLE);
                    mOrderPrice.setVisibility(View.VISIBLE);
                    mTime.setVisibility(View.GONE);
                    mPrice.setText("￥" + String.valueOf(newOrder.price));
                    mOrderPrice.setText("门市价:¥" + String.valueOf(newOrder.market_price));
                }
                // mOrderTime is made visible again here because an earlier 名医坐诊 bind in
                // order_status 4, or a mall bind, may have hidden it on this holder.
                mOrderCount.setText("数量:" + String.valueOf(newOrder.quantity));
                mOrderProject.setText("透析优选");
                mOrderPoster.setText(newOrder.service_name);
                mOrderTime.setVisibility(View.VISIBLE);
                mOrderTime.setText("有效期：" + newOrder.effective_time_end);
                // setCompoundDrawables draws nothing for a drawable with empty bounds, so the
                // bounds are set to the drawable's minimum size first; the icon goes in the left
                // slot of the project label.
                Drawable dialysisDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_order_list_item_dialysis);
                dialysisDrawable.setBounds(0, 0, dialysisDrawable.getMinimumWidth(), dialysisDrawable.getMinimumHeight());
                mOrderProject.setCompoundDrawables(dialysisDrawable, null, null, null);
                // changeView runs last, so its status-driven visibility choices for the refund,
                // action, review and comment views override anything left on this holder.
                changeView(baseViewHolder, newOrder);
                break;
            // order_type 3 prices exactly as type 2; it differs only in label, icon and how
            // order_status 4 treats the validity line.
            case 3:
                if (newOrder.is_free == 1) {
                    if (newOrder.price == 0) {
                        mPrice.setVisibility(View.GONE);
                        mOrderPrice.setVisibility(View.GONE);
                        mTime.setVisibility(View.VISIBLE);
                        mTime.setText("预约时间: " + newOrder.appointment_end_time);
                    } else {
                        mPrice.setVisibility(View.VISIBLE);
                        mOrderPrice.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                        mPrice.setText("￥" + String.valueOf(newOrder.price));
                        mOrderPrice.setText("门市价:¥" + String.valueOf(newOrder.market_price));
                    }
                } else {
                    mPrice.setVisibility(View.VISIBLE);
                    mOrderPrice.setVisibility(View.VISIBLE);
                    mTime.setVisibility(View.GONE);
                    mPrice.setText("￥" + String.valueOf(newOrder.price));
                    mOrderPrice.setText("门市价:¥" + String.valueOf(newOrder.market_price));
                }
                mOrderCount.setText("数量:" + String.valueOf(newOrder.quantity));
                mOrderProject.setText("名医坐诊");
                mOrderPoster.setText(newOrder.service_name);
                mOrderTime.setVisibility(View.VISIBLE);
                // For 名医坐诊 orders in order_status 4, the validity text is not written here, and
                // the view is hidden instead.
                if (newOrder.order_status != 4) {
                    mOrderTime.setText("有效期: " + newOrder.effective_time_end);
                } else {
                    mOrderTime.setVisibility(View.GONE);
                }
                Drawable TopCureDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_order_list_item_cure);
                TopCureDrawable.setBounds(0, 0, TopCureDrawable.getMinimumWidth(), TopCureDrawable.getMinimumHeight());
                mOrderProject.setCompoundDrawables(TopCureDrawable, null, null, null);
                changeView(baseViewHolder, newOrder);
                break;

            case 1:
                // Mall orders choose the price text by payment_type: 0 is a free exchange, 1 joins
                // cash and 健康币, 2 is cash only, 3 is 健康币 only. Example: price 10 and
                // payment_healthy_currency 50 with payment_type 1 give "￥10+50健康币" (for integer
                // fields). Any other payment_type leaves price, market-price and count texts as
                // the holder last had them.
                switch (newOrder.payment_type) {
                    case 0:
                        mPrice.setVisibility(View.VISIBLE);
                        mPrice.setText("免费兑换");
                        mOrderPrice.setText("门市价:¥" + String.valueOf(newOrder.market_price));
                        mOrderCount.setText("数量:" + String.valueOf(newOrder.quantity));
                        break;
                    case 1:
                        mPrice.setVisibility(View.VISIBLE);
                        mPrice.setText("￥" + String.valueOf(newOrder.price)
                                + "+" + String.valueOf(newOrder.payment_healthy_currency) + "健康币");
                        mOrderPrice.setText("门市价:¥" + String.valueOf(newOrder.market_price));
                        mOrderCount.setText("数量:" + String.valueOf(newOrder.quantity));
                        break;
                    case 2:
                        mPrice.setVisibility(View.VISIBLE);
                        mPrice.setText("￥" + String.valueOf(newOrder.price));
                        mOrderPrice.setText("门市价:¥" + String.valueOf(newOrder.market_price));
                        mOrderCount.setText("数量:" + String.valueOf(newOrder.quantity));
                        break;
                    case 3:
                        mPrice.setVisibility(View.VISIBLE);
                        mPrice.setText(String.valueOf(newOrder.payment_healthy_currency) + "健康币");
                        mOrderPrice.setText("门市价:¥" + String.valueOf(newOrder.market_price));
                        mOrderCount.setText("数量:" + String.valueOf(newOrder.quantity));
                        break;
                }

                // The review-failed and comment views are hidden here because mallChangeView never
                // touches them.
                mReviewFaild.setVisibility(View.GONE);

                mOrderProject.setText("圣友商城");
                // The 1000L literal makes the multiplication long, so a large order_time cannot
                // overflow int arithmetic before TimeUtils receives the millisecond value with
                // mSimplePattern.
                mOrderPoster.setText("下单时间：" + TimeUtils.parseTimeMillis(newOrder.order_time * 1000L, TimeUtils.mSimplePattern));
                mOrderTime.setVisibility(View.GONE);
                mComment.setVisibility(View.GONE);
                Drawable mallDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_order_list_item_mall);
                mallDrawable.setBounds(0, 0, mallDrawable.getMinimumWidth(), mallDrawable.getMinimumHeight());
                mOrderProject.setCompoundDrawables(mallDrawable, null, null, null);

                // mallChangeView runs after the shared fields so its status text and action-area
                // visibility are the final state for a mall row.
                mallChangeView(newOrder, baseViewHolder);
                break;
        }

        // Listeners are rebuilt on every bind so each captures the order now bound to this holder;
        // the position is read at bind time and can differ from the row's position when the tap
        // happens.
        mOrderRefund.setOnClickListener(new RefundOclickListener(baseViewHolder.getAdapterPosition(), newOrder));
        // The label is read after changeView or mallChangeView has written it, so the listener
        // dispatches on the text for the current state; later label changes made by notifyData do
        // not reach this listener, which keeps the string captured here.
        mAgainOrder.setOnClickListener(new AgainOrderOclickListener(baseViewHolder.getAdapterPosition(), newOrder, mAgainOrder.getText().toString()));
        View view = baseViewHolder.getConvertView();
        // A tap anywhere on the row outside the buttons opens a detail screen chosen by
        // onItemClickListener.
        view.setOnClickListener(new onItemClickListener(baseViewHolder.getAdapterPosition(), newOrder));

        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment screen receives the order number and status, a tag naming the list
                // screen, and is_evaluation under the key "is_comment".
                Intent intent = new Intent(mContext, OrderCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_number", newOrder.order_number);
                bundle.putInt("order_status", newOrder.order_status);
                bundle.putString("tag", "OrderListActivity");
                bundle.putInt("is_comment", newOrder.is_evaluation);

                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Acts only for orders in order_status 4 with is_refund set, the same pair changeView uses to
     * show 申请退款; in any other state, such as status 5 where this view shows the use count, a tap
     * does nothing.
     */
    private class RefundOclickListener implements View.OnClickListener {

        private int position;
        private NewOrder newOrder;

        public RefundOclickListener(int position, NewOrder newOrder) {
            this.position = position;
            this.newOrder = newOrder;
        }

        @Override
        public void onClick(View view) {
            // 跳转至退款申请页面
            if (newOrder.order_status == 4 && newOrder.is_refund) {
                // RefundActivity receives order_number and the order price as a float.
                Intent intent = new Intent(mContext, RefundActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_number", newOrder.order_number);
                bundle.putFloat("price", newOrder.price);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        }
    }

    /**
     * The label captured at bind time picks the action, tested in order 立即支付, 再来一单, 消费码, 重新下单,
     * 再次预定, 取消订单; a label containing none of them does nothing. 消费码 hands the order to
     * listenner.showDialog.
     */
    private class AgainOrderOclickListener implements View.OnClickListener {

        private NewOrder newOrder;
        private int position;
        private String text;

        public AgainOrderOclickListener(int position, NewOrder newOrder, String text) {
            this.position = position;
            this.newOrder = newOrder;
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            // Payment route by order_type: mall orders reopen the mall detail screen with
            // order_id, tag and position; types 2 and 3 open OrderPayActivity with a purchase
            // bundle; any other type does nothing.
            if (text.contains("立即支付")) {
                // 跳转到支付页面
                if (newOrder.order_type == 1) {
                    // order_number is passed as a string under the key "order_id", which is the
                    // key the mall detail screen is opened with everywhere in this adapter.
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", String.valueOf(newOrder.order_number));
                    bundle.putString("tag", "OrderListActivity");
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (newOrder.order_type == 2) {

                    // The payment screen gets product id and names, price and market price, type,
                    // quantity, the remaining counttime under "time_difference", and server_time,
                    // close_time and payment_amount turned into strings with String.valueOf, so
                    // the receiver reads those three as strings; the voucher travels as a
                    // Parcelable.
                    Intent intent = new Intent(mContext, OrderPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("combo_id", newOrder.commodities_id);
                    bundle.putString("combo_title", newOrder.commodities_name);
                    bundle.putString("combo_name", newOrder.service_name);
                    bundle.putFloat("combo_price", newOrder.price);
                    bundle.putFloat("combo_reference_price", newOrder.market_price);
                    bundle.putInt("combo_type", newOrder.order_type);
                    bundle.putInt("buy_count", newOrder.quantity);
                    bundle.putString("tag", "OrderListActivity");
                    bundle.putInt("position", position);
                    bundle.putString("appointment_time", newOrder.appointment_end_time);
                    bundle.putLong("time_difference", newOrder.counttime);
                    bundle.putString("order_number", newOrder.order_number);
                    bundle.putString("current_time", String.valueOf(newOrder.server_time));
                    bundle.putString("close_time",String.valueOf(newOrder.close_time));
                    bundle.putString("payment_amount",String.valueOf(newOrder.payment_amount));

                    bundle.putParcelable("voucher_item",newOrder.voucher);

                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (newOrder.order_type == 3) {

                    // For order_type 3 the row is rebound before the payment screen opens; the
                    // bundle carries the same keys as for type 2.
                    OrderListAdapter.this.notifyItemChanged(position);
                    Intent intent = new Intent(mContext, OrderPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("combo_id", newOrder.commodities_id);
                    bundle.putString("combo_title", newOrder.commodities_name);
                    bundle.putString("combo_name", newOrder.service_name);
                    bundle.putFloat("combo_price", newOrder.price);
                    bundle.putFloat("combo_reference_price", newOrder.market_price);
                    bundle.putInt("combo_type", newOrder.order_type);
                    bundle.putInt("buy_count", newOrder.quantity);
                    bundle.putString("tag", "OrderListActivity");
                    bundle.putInt("position", position);
                    bundle.putLong("time_difference", newOrder.counttime);

                    bundle.putParcelable("voucher_item",newOrder.voucher);


                    bundle.putString("appointment_time", newOrder.appointment_end_time);
                    bundle.putString("order_number", newOrder.order_number);
                    bundle.putString("current_time", String.valueOf(newOrder.server_time));
                    bundle.putString("close_time",String.valueOf(newOrder.close_time));
                    bundle.putString("payment_amount",String.valueOf(newOrder.payment_amount));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            } else if (text.contains("再来一单")) {

                // 再来一单, 重新下单 and 再次预定 all open the combo detail screen with commodities_id under
                // "id".
                Intent intent1 = new Intent(mContext, ComboDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", newOrder.commodities_id);
                intent1.putExtras(bundle1);
                mContext.startActivity(intent1);

            } else if (text.contains("消费码")) {
                //显示对话框
                mListenner.showDialog(newOrder);
            } else if (text.contains("重新下单")) {
                Intent intent1 = new Intent(mContext, ComboDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", newOrder.commodities_id);
                intent1.putExtras(bundle1);
                mContext.startActivity(intent1);
            } else if (text.contains("再次预定")) {
                Intent intent1 = new Intent(mContext, ComboDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", newOrder.commodities_id);
                intent1.putExtras(bundle1);
                mContext.startActivity(intent1);
            } else if (text.contains("取消订单")) {
                // The cancel dialog receives the bind-time position along with the order;
                // changeView sets 取消订单 only for order_status 2.
                mListenner.showCancelDialog(newOrder, position);
            }
        }
    }

    /**
     * Non-mall orders always open OrderDetailsActivity with order_number. Mall orders open the
     * mall OrderDetailActivity only for shipping_status 0 with order_status 0, 1, 2, 3 or 6, or
     * for shipping_status 1 or 3; any other mall combination, such as shipping_status 2, ignores
     * the tap.
     */
    private class onItemClickListener implements View.OnClickListener {

        private int position;
        private NewOrder newOrder;

        public onItemClickListener(int position, NewOrder newOrder) {
            this.position = position;
            this.newOrder = newOrder;
        }

        @Override
        public void onClick(View view) {

            if (newOrder.order_type == 1) {
                if (newOrder.shipping_status == 0) {
                    if (newOrder.order_status == 0) {
                        // Only unpaid mall orders also pass the tag and list position to the
                        // detail screen.
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", String.valueOf(newOrder.order_number));
                        bundle.putString("tag", "OrderListActivity");
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (newOrder.order_status == 1) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", String.valueOf(newOrder.order_number));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (newOrder.order_status == 2) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", String.valueOf(newOrder.order_number));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (newOrder.order_status == 3) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", String.valueOf(newOrder.order_number));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (newOrder.order_status == 6) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", String.valueOf(newOrder.order_number));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                } else if (newOrder.shipping_status == 1) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", String.valueOf(newOrder.order_number));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (newOrder.shipping_status == 3){
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", String.valueOf(newOrder.order_number));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            } else {
                // Orders of types 2 and 3, and any other non-mall type, use order_number rather
                // than order_id as the key.
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_number", newOrder.order_number);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Picks the mall status from shipping_status first, then order_status. Only unpaid orders
     * (shipping 0, status 0) show the action area, with a pay countdown from timeChange; the other
     * handled states hide the divider and action area. A shipping_status other than 0, 1 or 2, or
     * a shipping-0 status outside 0, 1, 2, 3 and 6, leaves status text and visibility as this
     * holder last had them.
     */
    private void mallChangeView(NewOrder newOrder, BaseViewHolder baseViewHolder) {
        View line = baseViewHolder.getView(R.id.v1);
        RelativeLayout view = baseViewHolder.getView(R.id.ll);
        LinearLayout status = baseViewHolder.getView(R.id.ll_status);

        TextView mOrderStatus = baseViewHolder.getView(R.id.tv_order_status);
        TextView mOrderRefund = baseViewHolder.getView(R.id.refund);
        TextView mAgainOrder = baseViewHolder.getView(R.id.tv_again_order);

        if (newOrder.shipping_status == 0) {
            switch (newOrder.order_status) {
                case 0:
                    status.setVisibility(View.VISIBLE);
                    mOrderStatus.setText("待支付");
                    line.setVisibility(View.VISIBLE);
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    // notifyData refreshes this countdown later without a rebind. Example:
                    // counttime 125000 gives 立即支付(还剩02分05秒).
                    String counttime = timeChange(newOrder.counttime);
                    mAgainOrder.setText("立即支付(还剩" + counttime + ")");
                    mAgainOrder.setBackgroundResource(R.drawable.orange_color_sup);
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    break;
                case 1:
                    mOrderStatus.setText("待兑换");
                    line.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    break;
                case 2:
                    mOrderStatus.setText("已支付");
                    line.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    break;
                case 3:
                    mOrderStatus.setText("已兑换");
                    line.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    break;
                case 6:
                    mOrderStatus.setText("已关闭");
                    line.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    break;
            }
        } else if (newOrder.shipping_status == 1) {
            mOrderStatus.setText("已发货");
            line.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        } else if (newOrder.shipping_status == 2){
            mOrderStatus.setText("支付超时");
            line.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        }
    }

    //切换订单状态
    private void changeView(BaseViewHolder baseViewHolder, final NewOrder newOrders) {

        // Handles types 2 and 3: shipping_status 0 chooses a state by order_status, 2 means pay
        // timeout and 3 expired, both offering 再次预定. Each case sets status text and the visibility
        // of divider, action area, refund, action, review-failed and comment views. Cases that
        // hide the whole action area skip the buttons inside it. An order_status without a case,
        // or a shipping_status of 1 or any other value, leaves the views as this holder last had
        // them.
        View line = baseViewHolder.getView(R.id.v1);

        LinearLayout status = baseViewHolder.getView(R.id.ll_status);

        TextView mOrderStatus = baseViewHolder.getView(R.id.tv_order_status);
        TextView mOrderRefund = baseViewHolder.getView(R.id.refund);
        TextView mAgainOrder = baseViewHolder.getView(R.id.tv_again_order);
        TextView mReviewFaild = baseViewHolder.getView(R.id.tv_review_faild);

        TextView mComment = baseViewHolder.getView(R.id.tv_comment);

        if (newOrders.shipping_status == 0) {
            switch (newOrders.order_status) {
                case 0:
                    // Unpaid: the action button shows the orange countdown, which notifyData keeps
                    // updating and which the action listener matches by its 立即支付 prefix.
                    mOrderStatus.setText("待支付");
                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    String counttime = timeChange(newOrders.counttime);
                    mAgainOrder.setText("立即支付(还剩" + counttime + ")");
                    mAgainOrder.setBackgroundResource(R.drawable.orange_color_sup);
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    mReviewFaild.setVisibility(View.GONE);
                    mComment.setVisibility(View.GONE);
                    break;
                case 2:
                    // 预定中 offers cancellation through the 取消订单 label, which the action listener
                    // turns into showCancelDialog.
                    mOrderStatus.setText("预定中");
                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    mAgainOrder.setText("取消订单");
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.gery));
                    mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    mReviewFaild.setVisibility(View.GONE);
                    mComment.setVisibility(View.GONE);

                    break;
                case 4:
                    // Unused orders always offer 再来一单; for both types the refund view ends up
                    // visible with 申请退款 only when is_refund is set, because that check runs after
                    // the type 2 branch first makes it visible.
                    mComment.setVisibility(View.GONE);
                    if (newOrders.order_type == 2) {

                        mOrderRefund.setVisibility(View.VISIBLE);
                        mAgainOrder.setVisibility(View.VISIBLE);
                        mAgainOrder.setText("再来一单");

                        if (newOrders.is_refund) {
                            mOrderRefund.setVisibility(View.VISIBLE);
                            mOrderRefund.setText("申请退款");
                        } else {
                            mOrderRefund.setVisibility(View.GONE);
                        }

                    } else if (newOrders.order_type == 3) {
                        mOrderRefund.setVisibility(View.GONE);
                        mAgainOrder.setVisibility(View.VISIBLE);
                        mAgainOrder.setText("再来一单");

                        if (newOrders.is_refund) {
                            mOrderRefund.setVisibility(View.VISIBLE);
                            mOrderRefund.setText("申请退款");
                        } else {
                            mOrderRefund.setVisibility(View.GONE);
                        }
                    }

                    mOrderStatus.setText("未使用");
                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderRefund.setTextColor(ContextCompat.getColor(mContext, R.color.gery));
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    mOrderRefund.setBackgroundResource(R.drawable.gery_color_sup);
                    mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                    mReviewFaild.setVisibility(View.GONE);

                    break;
                case 5:
                    //进行中
                    if (newOrders.order_type == 2) {
                        // In-progress type 2 orders show the use count in the refund view and 消费码
                        // on the action button, which opens the code dialog through the listener;
                        // the comment entry appears only while is_evaluation is 0. Type 3 hides
                        // the action area instead.
                        mOrderStatus.setText("进行中");
                        line.setVisibility(View.VISIBLE);
                        status.setVisibility(View.VISIBLE);
                        mOrderRefund.setVisibility(View.VISIBLE);
                        mAgainOrder.setVisibility(View.VISIBLE);
                        mAgainOrder.setText("消费码");
                        mOrderRefund.setText("使用次数: " + newOrders.used_number);

                        mOrderRefund.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                        mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                        mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                        mOrderRefund.setBackgroundResource(R.drawable.transparent_color_sup);
                        mReviewFaild.setVisibility(View.GONE);

                        if (newOrders.is_evaluation == 0) {
                            mComment.setVisibility(View.VISIBLE);
                        } else {
                            mComment.setVisibility(View.GONE);
                        }
                    } else {
                        mOrderStatus.setText("进行中");
                        line.setVisibility(View.GONE);
                        status.setVisibility(View.GONE);
                        mReviewFaild.setVisibility(View.GONE);
                        mComment.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    // Statuses 6, 7, 12 and 14 hide the divider and action area, so the refund and
                    // action buttons inside it are not shown whatever state they were left in.
                    line.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    mOrderStatus.setText("已取消");
                    mReviewFaild.setVisibility(View.GONE);
                    mComment.setVisibility(View.GONE);
                    break;
                case 7:
                    line.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    mOrderStatus.setText("退款中");
                    mReviewFaild.setVisibility(View.GONE);
                    mComment.setVisibility(View.GONE);
                    break;
                case 8:
                    // Refunded orders (statuses 8, 11, 13, 15) offer 再来一单 with the refund view
                    // hidden.
                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderStatus.setText("已退款");
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                    mAgainOrder.setText("再来一单");
                    mReviewFaild.setVisibility(View.GONE);
                    mComment.setVisibility(View.GONE);

                    break;
                case 9:
                    // Completed orders follow the same comment rule as status 5: the entry appears
                    // only while is_evaluation is 0.
                    if (newOrders.is_evaluation == 0) {
                        mComment.setVisibility(View.VISIBLE);
                    } else {
                        mComment.setVisibility(View.GONE);
                    }

                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    mOrderStatus.setText("已完成");
                    mAgainOrder.setText("再来一单");
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                    mReviewFaild.setVisibility(View.GONE);

                    break;
                // Statuses 10, 11, 14 and 15 show the review-failed view; 10 also offers 重新下单
                // instead of 再来一单.
                case 10:
                    mComment.setVisibility(View.GONE);
                    mOrderStatus.setText("退款中");
                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    mAgainOrder.setText("重新下单");
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                    mReviewFaild.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    mComment.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderStatus.setText("已退款");
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                    mAgainOrder.setText("再来一单");
                    mReviewFaild.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    mComment.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    mOrderStatus.setText("退款中");
                    mReviewFaild.setVisibility(View.GONE);
                    break;
                case 13:
                    mComment.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderStatus.setText("已退款");
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                    mAgainOrder.setText("再来一单");
                    mReviewFaild.setVisibility(View.GONE);
                    break;
                case 14:
                    mComment.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    mOrderStatus.setText("退款中");
                    mReviewFaild.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    mComment.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    mOrderStatus.setText("已退款");
                    mOrderRefund.setVisibility(View.GONE);
                    mAgainOrder.setVisibility(View.VISIBLE);
                    mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
                    mAgainOrder.setText("再来一单");
                    mReviewFaild.setVisibility(View.GONE);
                    mReviewFaild.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (newOrders.shipping_status == 2){
            // Pay timeout. notifyData sets shipping_status 2 when an unpaid countdown reaches its
            // last second, so such a row lands here after the rebind.
            mComment.setVisibility(View.GONE);
            mOrderStatus.setText("支付超时");
            mOrderRefund.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            mAgainOrder.setVisibility(View.VISIBLE);
            mAgainOrder.setText("再次预定");
            mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
            mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            mReviewFaild.setVisibility(View.GONE);
        } else if (newOrders.shipping_status == 3) {
            mComment.setVisibility(View.GONE);
            mOrderStatus.setText("过期");
            line.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            mOrderRefund.setVisibility(View.GONE);
            mAgainOrder.setVisibility(View.VISIBLE);
            mAgainOrder.setBackgroundResource(R.drawable.theme_color_sup);
            mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            mAgainOrder.setText("再次预定");
            mReviewFaild.setVisibility(View.GONE);
        }
    }

    /**
     * Converts milliseconds into MM分SS秒: integer division truncates to whole seconds, then minutes
     * and leftover seconds are each zero-padded to two digits. Example: 125000 gives 125 s, 2 min
     * 5 s, 02分05秒; 1500 gives 00分01秒; 999 gives 00分00秒. Minutes are not capped, so 6000000 gives
     * 100分00秒.
     */
    private String timeChange(long time) {
        String countString;
        // Dividing by 1000 before the int cast keeps the value in int range for any count below
        // about 2.1 billion seconds.
        int sumSeconds = (int) (time / 1000);
        int minute = sumSeconds / 60;
        int second = sumSeconds % 60;

        String minuteS;
        // A string length under 2 means a single digit 0 to 9, which gets a leading zero.
        if (String.valueOf(minute).length() < 2) {
            minuteS = "0" + String.valueOf(minute);
        } else {
            minuteS = String.valueOf(minute);
        }

        String secondS;
        if (String.valueOf(second).length() < 2) {
            secondS = "0" + String.valueOf(second);
        } else {
            secondS = String.valueOf(second);
        }

        countString = minuteS + "分" + secondS + "秒";
        return countString;
    }


    /**
     * Refreshes the countdown on every recorded holder whose order is unpaid (shipping 0, status
     * 0). It only reads counttime from getData(), so the text moves only if counttime values have
     * changed between calls. A position of -1 means the holder is not bound and it is skipped;
     * getAdapterPosition gives the holder's current row, so a recycled holder updates the order
     * now shown in it.
     */
    public void notifyData() {
        for (int i = 0; i < myViewHolderList.size(); i++) {
            int position = myViewHolderList.get(i).getAdapterPosition();
            if (position == -1) {
                continue;
            }
            // The position is used directly as an index into getData(), so the data list must
            // still match the adapter's positions when this runs.
            if (getData().get(position).shipping_status == 0 && getData().get(position).order_status == 0) {
                TextView mAgainOrder = myViewHolderList.get(i).getView(R.id.tv_again_order);
                String counttime = timeChange(getData().get(position).counttime);
                mAgainOrder.setText("立即支付(还剩" + counttime + ")");
                mAgainOrder.setTextColor(ContextCompat.getColor(mContext, R.color.orange));

                // When a row shows exactly one second left, that is counttime from 1000 to 1999,
                // the order is marked shipping_status 2 and the whole list is rebound, so
                // changeView or mallChangeView then shows the pay-timeout state. The change
                // happens only when a call lands inside that one-second window.
                if (counttime.equals("00分01秒")) {
                    getData().get(position).shipping_status = 2;
                    // The loop keeps running after this rebind, over the same holder list, and
                    // reads each holder's position again.
                    notifyDataSetChanged();
                }
            }
        }
    }
}
