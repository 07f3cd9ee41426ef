/*
 * Binds one row of a redeemed-goods list per MyCommodity item: the product image, a title, a
 * shipping-state label with a row background colour, optional courier details, the description,
 * the points cost and a formatted time. Lottery-prize items (type 2) get a blue suffix on the
 * title, and their shipping state is shown only once the prize has been received. Other items go
 * straight to the shipping state. The date formatter is built once per adapter and reused for
 * every row.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.MyCommodity;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCommodityAdapter extends CommonAdapter<MyCommodity> {

    /**
     * Formats the item's time as year-month-day hour:minute in the device's default locale.
     */
    private SimpleDateFormat mSdf;

    public MyCommodityAdapter(Context context, List<MyCommodity> data) {
        super(context, data);
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    /**
     * Shipping-state codes compared against item.getStatus(). Only 0, 1 and 2 have a branch below.
     */
    private static final int UNFILLED = 0;
    private static final int DELIVERED = 1;
    private static final int ARRIVED = 2;

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MyCommodity item) {
        ImageView avatar = (ImageView) holder.getView(R.id.commodity_img);
        String imgUrl = item.getGoodsImg();
        VolleyImageLoader.getInstance(mContext).showImage(avatar, imgUrl, R.drawable.default_img, 300, 300);
        // Type 2 marks a lottery prize. The HTML fragment is parsed into styled text and appended
        // to the goods name, so the suffix shows in blue.
        if (item.getType() == 2) {
            ((TextView) holder.getView(R.id.commodity_title)).setText(TextUtils.concat(item.getGoodsName(), Html.fromHtml("(<font color=blue>抽奖礼品</font>)")));
        } else {
            holder.setTextByString(R.id.commodity_title, item.getGoodsName());
        }

        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_express);
        TextView tvName = (TextView) holder.getView(R.id.tv_express_name);
        TextView tvNumber = (TextView) holder.getView(R.id.tv_express_number);
        TextView status = (TextView) holder.getView(R.id.commodity_status);
        LinearLayout lLayout = (LinearLayout) holder.getView(R.id.commodity_llayout);
        // Both branches share one mapping: not shipped gives a pink row with no courier block,
        // delivered gives a light-yellow row with the courier block, and arrived gives a
        // light-green row with no courier block.
        if (item.getType() == 2) {//抽奖礼品
            // A prize reports its shipping state only after it has been received (is_received ==
            // 1).
            if (item.getIs_received() == 1) {//已领取
                switch (item.getStatus()) {
                    case UNFILLED:
                        status.setText("未发货");
                        relativeLayout.setVisibility(View.GONE);
                        lLayout.setBackgroundResource(R.color.pink);
                        break;
                    case DELIVERED:
                        // The courier block is made visible only for delivered items, and only
                        // then are the courier name and tracking number filled in.
                        relativeLayout.setVisibility(View.VISIBLE);
                        status.setText("已发货");
                        lLayout.setBackgroundResource(R.color.light_yellow);
                        tvName.setText(item.getCourier_name());
                        tvNumber.setText(item.getCourier_number());
                        break;
                    case ARRIVED:
                        status.setText("已送达");
                        relativeLayout.setVisibility(View.GONE);
                        lLayout.setBackgroundResource(R.color.light_green_1);
                        break;

                }
            } else {//未领取
                // An unreceived prize shows a claim prompt on a pink row instead of any shipping
                // state.
                status.setText("领取奖品");
                relativeLayout.setVisibility(View.GONE);
                lLayout.setBackgroundResource(R.color.pink);
            }
        } else {
            // Ordinary redeemed goods skip the received check and map their status directly.
            switch (item.getStatus()) {
                case UNFILLED:
                    status.setText("未发货");
                    relativeLayout.setVisibility(View.GONE);
                    lLayout.setBackgroundResource(R.color.pink);
                    break;
                case DELIVERED:
                    status.setText("已发货");
                    relativeLayout.setVisibility(View.VISIBLE);
                    tvName.setText(item.getCourier_name());
                    tvNumber.setText(item.getCourier_number());
                    lLayout.setBackgroundResource(R.color.light_yellow);
                    break;
                case ARRIVED:
                    status.setText("已送达");
                    relativeLayout.setVisibility(View.GONE);
                    lLayout.setBackgroundResource(R.color.light_green_1);
                    break;
            }
        }
        holder.setTextByString(R.id.commodity_content, item.getGoodsIntro());
        // The points cost is shown after a fixed label, so a cost of 500 becomes the label
        // followed by 500.
        holder.setTextByString(R.id.commodity_score, "所需积分：" + String.valueOf(item.getGoodsScore()));
        // The stored time is in seconds. Multiplying by 1000L makes the product long arithmetic,
        // so 1500000000 becomes 1500000000000 ms without int overflow.
        String time = mSdf.format(new Date(item.getTime() * 1000L));
        holder.setTextByString(R.id.commodity_time, time);

    }

    @Override
    public int setItemLayout(int type) {
        // Every row uses the same layout, whatever its type.
        return R.layout.item_my_commodity;
    }
}
