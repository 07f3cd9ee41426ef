/*
 * Fills each activity row with its poster, title, city and start–end time range. It then picks the
 * sign-up line, read count and status label from isMyAction, activity_status (1 not started, 2 in
 * progress, 3 past, per the inline comments) and has_joined. The user's own activities show a
 * tinted countdown, a tinted in-progress note, or the join and read counts for any other status,
 * and their status label stays hidden in every branch. Other activities always show the counts,
 * plus a label for past or joined ones. Finally, is_insurance equal to 2 hides the sign-up line
 * while keeping its space.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.HotActions;
import com.velsaria.syouhui.bridge.OnActionClickListener;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class HotActionsAdapter extends CommonAdapter<HotActions> {
    private OnActionClickListener mListener;

    public HotActionsAdapter(Context context, List<HotActions> actionList) {
        super(context, actionList);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, HotActions actions) {
        SimpleDraweeView mPosterView = holder.getView(R.id.poster_view);
        mPosterView.setImageURI(actions.poster_photo);
        holder.setTextByString(R.id.tv_title, actions.activity_name);
        holder.setTextByString(R.id.tv_area, actions.city_name);
        // Times arrive in seconds. Multiplying by 1000L makes the product a long in milliseconds,
        // so large second counts cannot overflow int arithmetic.
        String startTimeStr = TimeUtils.parseTimeMillis(actions.start_time * 1000L, TimeUtils.mActionTwoPattern);
        String endTimeStr = TimeUtils.parseTimeMillis(actions.end_time * 1000L, TimeUtils.mActionTwoPattern);
        holder.setTextByString(R.id.tv_time, startTimeStr + " - " + endTimeStr);

        ImageView mStatusView = holder.getView(R.id.iv_status);
        TextView mSignUpCount = holder.getView(R.id.tv_sign_up_count);
        TextView mReadCount = holder.getView(R.id.tv_read_count);
        if (actions.isMyAction) {
            if (actions.activity_status == 1) {//未开始的活动
                String startTime = TimeUtils.parseTimeMillis(actions.start_time * 1000L, TimeUtils.mSimplePattern);
                // leftTime is the gap between the formatted start time and the current time, as
                // text produced by TimeUtils.timeSub.
                String leftTime = TimeUtils.timeSub(startTime, TimeUtils.getCurrentTime());
                ColorStateList colorStateList = ColorStateList.valueOf(mContext.getResources().getColor(R.color.theme_color));
                String str1 = "距离开始还剩:";
                SpannableStringBuilder builder = new SpannableStringBuilder(str1 + leftTime);
                // Only the countdown after the seven-character prefix "距离开始还剩:" is tinted. A text
                // size of 0 in TextAppearanceSpan leaves the size unchanged, so only the color
                // applies; with a 5-character countdown the span covers 7 to 12.
                builder.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null),
                        str1.length(), str1.length() + leftTime.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mSignUpCount.setText(builder);
                // The read count is cleared so a reused row does not keep a number left by another
                // item.
                mReadCount.setText("");
                if (actions.has_joined == 1) {
                    // Whether or not the user joined, the label stays hidden for the user's own
                    // activities.
                    mStatusView.setVisibility(View.GONE);
                    mStatusView.setImageResource(R.drawable.icon_sign_up_label);
                } else {
                    mStatusView.setVisibility(View.GONE);
                }
            } else if (actions.activity_status == 2) {//进行中的活动

                ColorStateList colorStateList = ColorStateList.valueOf(mContext.getResources().getColor(R.color.theme_color));
                String str1 = "活动进行中";
                SpannableStringBuilder builder = new SpannableStringBuilder(str1);
                // Here the whole five-character phrase is tinted, from 0 to 5.
                builder.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null),
                        0, str1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mSignUpCount.setText(builder);
                mReadCount.setText("");
                if (actions.has_joined == 1) {
                    mStatusView.setVisibility(View.GONE);
                    mStatusView.setImageResource(R.drawable.icon_sign_up_label);
                } else {
                    mStatusView.setVisibility(View.GONE);
                }
            } else {
                ColorStateList colorStateList = ColorStateList.valueOf(mContext.getResources().getColor(R.color.theme_color));
                String str1 = "已报名: ";
                String str2 = actions.join_num + "人";
                SpannableStringBuilder builder = new SpannableStringBuilder(str1 + str2);
                // The span covers only the digits of join_num after the five-character prefix
                // "已报名: ", enlarged to 18sp and tinted. For 25 joined it spans 5 to 7, leaving "人"
                // plain.
                builder.setSpan(new TextAppearanceSpan(null, 0, SizeUtils.convertSp2Px(mContext, 18), colorStateList, null),
                        str1.length(), str1.length() + String.valueOf(actions.join_num).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mSignUpCount.setText(builder);
                mReadCount.setText(actions.read_num + "人浏览");
                mStatusView.setVisibility(View.GONE);
                mStatusView.setImageResource(R.drawable.icon_over_label);
            }
        } else {
            ColorStateList colorStateList = ColorStateList.valueOf(mContext.getResources().getColor(R.color.theme_color));
            String str1 = "已报名: ";
            String str2 = actions.join_num + "人";
            SpannableStringBuilder builder = new SpannableStringBuilder(str1 + str2);
            builder.setSpan(new TextAppearanceSpan(null, 0, SizeUtils.convertSp2Px(mContext, 18), colorStateList, null),
                    str1.length(), str1.length() + String.valueOf(actions.join_num).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSignUpCount.setText(builder);
            mReadCount.setText(actions.read_num + "人浏览");

            // Status 3 is checked first, so a past activity shows the over label even when the
            // user had joined it.
            if (actions.activity_status == 3) {//往期活动
                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.setImageResource(R.drawable.icon_over_label);
            } else if (actions.has_joined == 1) {//可报名 && 已报名活动
                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.setImageResource(R.drawable.icon_sign_up_label);
            } else {//可报名 && 未报名 ,隐藏状态标签
                // Hiding explicitly matters because a reused row may still show the label from an
                // earlier item.
                mStatusView.setVisibility(View.GONE);
            }
        }
        // Both branches set visibility because a reused row keeps whatever the previous item left.
        // INVISIBLE keeps the line's space so the layout does not shift.
        if (actions.is_insurance == 2) {
            mSignUpCount.setVisibility(View.INVISIBLE);
        } else {
            mSignUpCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_hot_actions;
    }
}
