/*
 * Binds each Order into an order-list row: order time, a colored status label, the product image,
 * name, price and reference price. Status and pay type are integer codes switched to fixed labels.
 * An image with an address gets a size suffix and loads at 250x250; an empty address shows
 * default_img at once.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Order;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

/**
 * 订单适配器
 */
public class MyOrderAdapter extends CommonAdapter<Order> {

    public MyOrderAdapter(Context context, List<Order> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Order response) {
        // The order time is treated as seconds in a string, so it is parsed and multiplied by 1000
        // before formatting with mSimplePattern; for example, "1500000000" becomes 1500000000000
        // ms. A null or non-numeric value makes Long.parseLong throw NumberFormatException.
        String time = TimeUtils.parseTimeMillis(Long.parseLong(response.getOrderTime()) * 1000, TimeUtils.mSimplePattern);
        holder.setTextByString(R.id.item_time, time);

        TextView mState = (TextView) holder.getView(R.id.item_state);
        // Codes 0 and 1 are red; 2, 3, 4 and 7 are green; 5 and 6 are dark gray. A code outside 0
        // to 7 changes nothing, so a reused row keeps its previous label and color.
        switch (response.getOrderStatus()) {
            case 0:
                mState.setText("待支付");
                mState.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case 1:
                mState.setText("待兑换");
                mState.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case 2:
                mState.setText("已支付");
                mState.setTextColor(mContext.getResources().getColor(R.color.green_d65));
                break;
            case 3:
                mState.setText("已兑换");
                mState.setTextColor(mContext.getResources().getColor(R.color.green_d65));
                break;
            case 4:
                mState.setText("已申请退款");
                mState.setTextColor(mContext.getResources().getColor(R.color.green_d65));
                break;
            case 5:
                mState.setText("已退款");
                mState.setTextColor(mContext.getResources().getColor(R.color.dark_gery));
                break;
            case 6:
                mState.setText("交易关闭");
                mState.setTextColor(mContext.getResources().getColor(R.color.dark_gery));
                break;
            case 7:
                mState.setText("已发货");
                mState.setTextColor(mContext.getResources().getColor(R.color.green_d65));
                break;
        }

        ImageView imgItem = (ImageView) holder.getView(R.id.item_img);
        // A null or empty image address sets default_img directly, with no load. Otherwise a fixed
        // query suffix is appended to the address before loading.
        if (TextUtils.isEmpty(response.getCommodityImage())) {
            imgItem.setImageResource(R.drawable.default_img);
        } else {
            String url = response.getCommodityImage() + "?imageView2/1/w/250/";
            VolleyImageLoader.getInstance(mContext).showImage(imgItem, url, R.drawable.default_img, 250, 250);
        }
        holder.setTextByString(R.id.item_title, response.getCommodityName());


        TextView mCost = (TextView) holder.getView(R.id.item_cost);
        // Pay type 1 shows price only, 2 shows price plus health coins, and 3 shows health coins
        // only. Other types leave the cost text as it was.
        switch (response.getPayType()) {
            case 1:
                mCost.setText(String.format("%s元", response.getCommodityPrice()));
                break;
            case 2:
                mCost.setText(String.format("%s元+%s健康币", response.getCommodityPrice(), response.getCommodityGold()));
                break;
            case 3:
                mCost.setText(String.format("%s健康币", response.getCommodityGold()));
                break;
        }

        holder.setTextByString(R.id.item_reference_cost, String.format("(参考价:%s元)", response.getCommodityMarketPrice()));
    }


    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_order;
    }
}
