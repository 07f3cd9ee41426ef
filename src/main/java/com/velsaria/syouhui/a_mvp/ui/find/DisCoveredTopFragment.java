/*
 * Shows the discover page's grid of feature icons, taken from the fragment's "list" argument. A
 * tap records the icon's analytics code and routes through the static openIcon, which the home
 * page shares. openIcon picks a target activity from the icon's id, and openActivityWithBundle
 * builds and starts the intent. Unknown ids show a "coming soon" toast.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.DisCoveredIconAdapter;
import com.velsaria.syouhui.a_mvp.ui.knowledge.YouZanMallActivity;
import com.velsaria.syouhui.activity.find.DoctorListActivity;
import com.velsaria.syouhui.activity.find.HemodialysisActivity;
import com.velsaria.syouhui.activity.home.community.FunctionActivity;
import com.velsaria.syouhui.activity.personal.mall.ExchangeMallActivity;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.FriendActionActivity;
import com.velsaria.syouhui.ui.find.HealthServiceActivity;
import com.velsaria.syouhui.ui.find.circle.CircleGroupsActivity;
import com.studio.jframework.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DisCoveredTopFragment extends BaseFragment {
    public static final String TAG = "DisCoveredTopFragment";


    public GridView gridView;
    List<Icons> list;
    DisCoveredIconAdapter mAdapter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_discovered_top;
    }

    @Override
    protected void findViews(View view) {
        gridView  = (GridView) view.findViewById(R.id.grid_view);
    }

    @Override
    protected void initialization() {
        // Expects a parcelable list under "list" in the arguments. The same list backs the adapter
        // and the click handler, so a grid position indexes it directly.
        list = getArguments().getParcelableArrayList("list");

        mAdapter = new DisCoveredIconAdapter(mContext,list);
        gridView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics event is sent before navigation, using the icon's code.
                PostUmeng(list.get(position).umengCode);
                openIcon(DisCoveredTopFragment.this, list.get(position), TAG);
            }
        });
    }

    /**
     * 图标的点击(发现页和首页的图标共用)
     *
     * @param tag 来源页面, 传给圈子页
     */
    public static void openIcon(Fragment fragment, Icons icon, String tag) {
        // The host activity serves as the context for statistics events, intents and the toast.
        Context mContext = fragment.getActivity();
        // Id 1 opens the combo menu and 3 the doctors menu, each passing the icon's name as the
        // toolbar title. Id 2 does nothing. Id 4 opens circle groups with the caller's tag. Ids 5
        // to 9 record a statistics event, then open their page. Id 10 opens a mall or a web page.
        // Any other id only shows a toast.
        switch (icon.id) {
            case 1:
                Bundle comboMenu = new Bundle();
                comboMenu.putString("toolbar_name",icon.name);
                openActivityWithBundle(fragment, ComboMenuActivity.class,comboMenu);
                break;
            case 2:
                break;
            case 3:
                Bundle doctorMenu = new Bundle();
                doctorMenu.putString("toolbar_name",icon.name);
                openActivityWithBundle(fragment, DoctorsMenuActivity.class,doctorMenu);
                break;
            case 4:
                UmengEventStatistics.eventStatistics(mContext,UmengEvent.EVENT_FRIEND_GROUP_CLICK_NUM);
                Bundle bundle = new Bundle();
                bundle.putString("tag", tag);
                openActivityWithBundle(fragment, CircleGroupsActivity.class, bundle);
                break;
            case 5://兑换商城
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FRIEND_MALL_CLICK_NUM);
                openActivityWithBundle(fragment, ExchangeMallActivity.class, null);
                break;
            case 6:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FRIEND_ACTION_CLICK_NUM);
                openActivityWithBundle(fragment, FriendActionActivity.class, null);
                break;
            case 7:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_DOCTOR_CLICK_NUM);
                openActivityWithBundle(fragment, DoctorListActivity.class, null);
                break;
            case 8://血液透析查询
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_DIALYSIS_TOWN_CLICK_NUM);
                openActivityWithBundle(fragment, HemodialysisActivity.class, null);
                break;
            case 9:
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_HEALTH_SERVICE_CLICK_NUM);
                openActivityWithBundle(fragment, HealthServiceActivity.class, null);
                break;
            case 10:
                // The icon's name must be non-null. A name matching the mall title opens
                // YouZanMallActivity; any other name opens FunctionActivity with the icon's URL
                // and name as the page title.
                if (icon.name.equals("阳光商城")){
                    Intent intent1 = new Intent();
                    intent1.setClass(mContext, YouZanMallActivity.class);
                    fragment.startActivity(intent1);
                }else {
                    Intent intent = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url",icon.htmlUrl);
                    bundle1.putString("title",icon.name);
                    intent.setClass(mContext, FunctionActivity.class);
                    intent.putExtras(bundle1);
                    fragment.startActivity(intent);
                }
                break;
            default:
                Toast.makeText(mContext, "敬请期待", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    private static void openActivityWithBundle(Fragment fragment, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(fragment.getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivity(intent);
    }

    /**
     * A code of 0 sends nothing. Any other code is sent as its decimal string, so 12 becomes event
     * "12".
     */
    public void PostUmeng(int param) {
        if (param!=0){
            MobclickAgent.onEvent(getContext(), String.valueOf(param));
        }
    }

    @Override
    protected void onCreateView() {

    }
}
