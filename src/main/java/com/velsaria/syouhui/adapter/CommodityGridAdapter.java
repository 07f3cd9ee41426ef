/*
 * Binds commodities into grid cells with an image, a name, a price text, the remaining stock and a
 * type-dependent badge. Types 1 and 4 show a cash-back badge only when isCashBack is 1. Type 2
 * shows the days left, counted from the serve time rather than the start time, and type 3 shows a
 * minimum level. Other types leave the badge as the recycled cell had it.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Commodity;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.List;

public class CommodityGridAdapter extends CommonAdapter<Commodity> {

    public CommodityGridAdapter(Context context, List<Commodity> mData) {
        super(context, mData);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Commodity commodity) {
        ImageView mImageView = (ImageView) holder.getView(R.id.item_image);
        // An empty or null URL uses the default drawable directly. Otherwise a fixed query suffix
        // is appended and the default image is the loader's fallback.
        if (TextUtils.isEmpty(commodity.getImageUrl())) {
            mImageView.setImageResource(R.drawable.default_img);
        } else {
            String image = commodity.getImageUrl() + "?imageView2/1/w/400/";
            VolleyImageLoader.getInstance(mContext).showImage(mImageView, image, R.drawable.default_img, 300, 300);
        }
        holder.setTextByString(R.id.item_name, commodity.getName());
        TextView mCashView = (TextView) holder.getView(R.id.item_cash);
        mCashView.setText(Commodity.setPriceView(commodity, true));
        holder.setTextByString(R.id.item_amount, String.format("剩余%s件", commodity.getSurplus()));
        TextView mCountdownView = (TextView) holder.getView(R.id.item_count_down);
        switch (commodity.getType()) {
            case 1:
            case 4:
                if (commodity.getIsCashBack() == 1) {
                    mCountdownView.setVisibility(View.VISIBLE);
                    mCountdownView.setText("返现商品");
                    mCountdownView.setBackgroundResource(R.drawable.bg_commodity_orange_item);
                } else {
                    // The badge is hidden explicitly so a reused cell does not keep the previous
                    // commodity's badge.
                    mCountdownView.setVisibility(View.GONE);
                }
                break;
            case 2:
                mCountdownView.setVisibility(View.VISIBLE);
                // The serve time is passed as the first argument, so the day count runs from that
                // value to the end time.
                mCountdownView.setText(String.format("剩余%s天", getTime(commodity.getServeTime(), commodity.getEndTime())));
                mCountdownView.setBackgroundResource(R.drawable.bg_commodity_orange_item);
                break;
            case 3:
                mCountdownView.setVisibility(View.VISIBLE);
                mCountdownView.setText(String.format("Lv.%s以上", commodity.getLevel()));
                mCountdownView.setBackgroundResource(R.drawable.bg_commodity_green_item);
                break;
            default:
                break;
        }
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_gd_commodity;
    }

    /**
     * Treats both strings as whole seconds; the difference is divided into truncated days plus
     * one. For example, 172800 seconds gives 2 + 1 = 3, and 100 seconds gives 0 + 1 = 1. Strings
     * that are not integers make Integer.valueOf throw NumberFormatException.
     */
    private String getTime(String startTime, String endTime) {
        int time = Integer.valueOf(endTime) - Integer.valueOf(startTime);
        time = time / 60 / 60 / 24 + 1;
        return String.valueOf(time);
    }
}
