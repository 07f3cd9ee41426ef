/*
 * Discover tab fragment with six text entries, each opening a feature screen. The fragment itself
 * is the single click listener for all six entries. onClick switches on the view id, records the
 * entry's statistics event and then starts its activity. Only the circle entry adds an extra: a
 * "tag" string set to this fragment's name.
 */
package com.velsaria.syouhui.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.DoctorListActivity;
import com.velsaria.syouhui.activity.find.HemodialysisActivity;
import com.velsaria.syouhui.activity.personal.mall.ExchangeMallActivity;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.circle.CircleGroupsActivity;
import com.studio.jframework.base.BaseFragment;

public class DiscoveredFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "DiscoveredFragment";

    private TextView mItemCircle;
    private TextView mItemShop;
    private TextView mItemDoctorGroup;
    private TextView mItemDialysis;
    private TextView mItemGo;
    private TextView mItemHealthService;


    @Override
    protected int setLayout() {
        return R.layout.fragment_discovered;
    }

    @Override
    protected void findViews(View view) {
        mItemCircle = (TextView) view.findViewById(R.id.item_circle);
        mItemShop = (TextView) view.findViewById(R.id.item_shop);
        mItemDoctorGroup = (TextView) view.findViewById(R.id.item_doctor_group);
        mItemDialysis = (TextView) view.findViewById(R.id.item_dialysis);
        mItemGo = (TextView) view.findViewById(R.id.item_go);
        mItemHealthService = (TextView) view.findViewById(R.id.item_health_service);
    }

    @Override
    protected void initialization() {
        initAppBar();
    }

    private void initAppBar() {
    }

    @Override
    protected void bindEvent() {
        // All six entries share this listener; a view whose id matched no case in onClick would do
        // nothing.
        mItemCircle.setOnClickListener(this);
        mItemShop.setOnClickListener(this);
        mItemDoctorGroup.setOnClickListener(this);
        mItemDialysis.setOnClickListener(this);
        mItemGo.setOnClickListener(this);
        mItemHealthService.setOnClickListener(this);
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    public void onClick(View v) {
        // Each case records its event first, using mContext from the base fragment, and then
        // builds the intent with getContext().
        switch (v.getId()) {
            case R.id.item_doctor_group:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_DOCTOR_CLICK_NUM);
                startActivity(new Intent(getContext(), DoctorListActivity.class));
                break;
            case R.id.item_shop:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FRIEND_MALL_CLICK_NUM);
                startActivity(new Intent(getContext(), ExchangeMallActivity.class));
                break;
            case R.id.item_circle:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FRIEND_GROUP_CLICK_NUM);
                // Unlike the other entries, this one passes a "tag" extra naming this fragment to
                // CircleGroupsActivity.
                Intent intent = new Intent(getContext(), CircleGroupsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag","DiscoveredFragment");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.item_go:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FRIEND_ACTION_CLICK_NUM);
                startActivity(new Intent(getContext(), FriendActionActivity.class));
                break;
            case R.id.item_dialysis:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_DIALYSIS_TOWN_CLICK_NUM);
                startActivity(new Intent(getContext(),HemodialysisActivity.class));
                break;
            case R.id.item_health_service:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_HEALTH_SERVICE_CLICK_NUM);
                startActivity(new Intent(getContext(),HealthServiceActivity.class));
                break;
        }
    }
}
