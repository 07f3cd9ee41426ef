/*
 * Shows the record tab. It fetches a monthly blood-pressure summary from the server, shows today's
 * latest locally stored vitals with color-coded backgrounds, and lists four health features in a
 * grid, alongside buttons to add data or start a Bluetooth measurement. onCreateView starts the
 * network request, reads the local database for today's reading, fills the grid and registers a
 * broadcast receiver, which onDestroy unregisters. When the data-entry screen returns,
 * onActivityResult calls onNotify, which repeats the summary request and the local read so both
 * show the new entry. Each click handler acts only after a login check passes.
 */
package com.velsaria.syouhui.ui.record;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.bluetooth.DeviceFactorySelectActivity;
import com.velsaria.syouhui.activity.home.bluetooth.MeasureDetailActivity;
import com.velsaria.syouhui.activity.home.health.CheckPictureActivity;
import com.velsaria.syouhui.activity.home.health.CheckRcordActivity;
import com.velsaria.syouhui.activity.home.health.HealthReportActivity;
import com.velsaria.syouhui.activity.home.health.MedicinePlanActivity;
import com.velsaria.syouhui.adapter.HomeGridViewAdapter;
import com.velsaria.syouhui.bean.CategoryPhysiological;
import com.velsaria.syouhui.bean.Devices;
import com.velsaria.syouhui.bean.HomeBannerDate;
import com.velsaria.syouhui.bean.HomeDate;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.BlueBooth;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.InnerGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class RecordFragment extends BaseFragment implements NotifyRefreshInterface {

    public static final String TAG = "RecordFragment";

    private ImageView mAppBarBack;
    private TextView  mAppBarTitle;
    private ImageView mAppBarMore;
    private ImageView mMeasure;

    private InnerGridView mhome;
    private HomeGridViewAdapter mAdapter;
    private List<HomeDate> mHomeDate;
    private List<HomeBannerDate> bannerList;

    List<sws_physiological_signs> mlist;
    List<sws_physiological_signs> sws;
    List<CategoryPhysiological> mCategory;


    private RelativeLayout mRlData;

    private TextView mRecordDataTime;
    private ImageView mAddData;
    private TextView mWeight;
    private TextView mPressure;
    private TextView mHeartRate;
    private TextView mRecordData;


    /**
     * Request code for the data-entry screen; onActivityResult compares against it to decide
     * whether to refresh, so both add buttons must start that screen with this value.
     */
    private static final int REFREASH_VALUE = 100;


    /**
     * Receives broadcasts with the "synchronous" action, as set up by registerBoradcastReceiver;
     * it lives as long as the fragment so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("synchronous")) {

            }
        }
    };


    @Override
    protected int setLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findViews(View view) {
        mAppBarBack = (ImageView) view.findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) view.findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) view.findViewById(R.id.navigation_more);
        mhome = (InnerGridView) view.findViewById(R.id.home_date);
        mMeasure = (ImageView) view.findViewById(R.id.iv_measure);
        mRlData = (RelativeLayout) view.findViewById(R.id.rl_data);
        mRecordDataTime = (TextView) view.findViewById(R.id.tv_record_data_time);
        mAddData = (ImageView) view.findViewById(R.id.iv_add_data);
        mWeight = (TextView) view.findViewById(R.id.tv_weight);
        mPressure = (TextView) view.findViewById(R.id.tv_pressure);
        mHeartRate = (TextView) view.findViewById(R.id.tv_heart_rate);
        mRecordData = (TextView) view.findViewById(R.id.tv_add_data);
    }

    @Override
    protected void initialization() {
        initAppBar();
    }

    /*
    初始化标题栏
     */
    private void initAppBar() {
        // Both side icons are hidden so only the title shows; the search image is still set but
        // stays invisible unless other code changes the visibility.
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarBack.setVisibility(View.INVISIBLE);
        mAppBarMore.setImageResource(R.drawable.library_search);
        mAppBarTitle.setText("记录");
    }

    @Override

    protected void onCreateView() {
        // Each of these calls writes to views looked up in findViews, so those fields must already
        // be assigned. The network summary is only queued here and fills in later, while getBanner
        // and initViews update the screen at once.
        httpGetMonthData();
        getBanner();
        initViews();
        registerBoradcastReceiver();
    }

    /**
     * Posts the user's token, id and session to the server. On success it rewrites the summary
     * line under the add button; on failure it only shows a toast, so the previous text stays.
     */
    private void httpGetMonthData() {
        String url = "https://203.0.113.10:8693/v9/user/getPhisiolocalData";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    String percentage = data.optString("percentage");
                    // optInt yields 0 when a key is absent, so a reply without counts displays 0
                    // rather than failing.
                    int sick_num = data.optInt("sick_num");
                    int all_num = data.optInt("all_num");
                    // The sentence is built from fixed pieces plus three values, and the spans
                    // below locate those values by adding up the lengths of the same pieces, so
                    // any wording change here must be copied into every offset expression or the
                    // highlights will land on the wrong characters.
                    Spannable span = new SpannableString("你本月共记录了" + all_num + "次血压," + "数据波动异常" + sick_num + "次" + "\n" + "超出了" + percentage + "的圣友");
                    // Each value gets two spans over one range: a 16sp size and the theme color.
                    // Example: with all_num 12, sick_num 3 and percentage "80%", the prefix is 7
                    // chars, so 12 covers [7,9). The middle text is 10 chars, so 3 covers [19,20).
                    // "次\n超出了" is 5 chars, so "80%" covers [25,28).
                    span.setSpan(new AbsoluteSizeSpan(SizeUtils.convertSp2Px(mContext, 16)), "你本月共记录了".length(), "你本月共记录了".length() + String.valueOf(all_num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor( R.color.theme_color)), "你本月共记录了".length(), "你本月共记录了".length() + String.valueOf(all_num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(SizeUtils.convertSp2Px(mContext, 16)), "你本月共记录了".length() + String.valueOf(all_num).length() + "次血压,数据波动异常".length(), "你本月共记录了".length() + String.valueOf(all_num).length() + "次血压,数据波动异常".length() + String.valueOf(sick_num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor( R.color.theme_color)), "你本月共记录了".length() + String.valueOf(all_num).length() + "次血压,数据波动异常".length(), "你本月共记录了".length() + String.valueOf(all_num).length() + "次血压,数据波动异常".length() + String.valueOf(sick_num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // String.valueOf on a String returns it as is, so this range is simply the
                    // percentage text's length past the second fixed piece.
                    span.setSpan(new AbsoluteSizeSpan(SizeUtils.convertSp2Px(mContext, 16)), "你本月共记录了".length() + String.valueOf(all_num).length() + "次血压,数据波动异常".length() + String.valueOf(sick_num).length() + "次\n超出了".length(), "你本月共记录了".length() + String.valueOf(all_num).length() + "次血压,数据波动异常".length() + String.valueOf(sick_num).length() + "次\n超出了".length() + String.valueOf(percentage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor( R.color.theme_color)), "你本月共记录了".length() + String.valueOf(all_num).length() + "次血压,数据波动异常".length() + String.valueOf(sick_num).length() + "次\n超出了".length(), "你本月共记录了".length() + String.valueOf(all_num).length() + "次血压,数据波动异常".length() + String.valueOf(sick_num).length() + "次\n超出了".length() + String.valueOf(percentage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mRecordData.setText(span);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, whether a timeout, no connection or an HTTP error status,
                // leads to this same toast.
                Toast.makeText(mContext, "请检测网络设置状态", Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously, so this method returns before any reply; Volley
        // delivers the listener callbacks on the main thread, where touching views is allowed.
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    private void initViews() {
        mHomeDate = GetDate();
        mAdapter = new HomeGridViewAdapter(getActivity(), mHomeDate);
        mhome.setAdapter(mAdapter);
    }


    /**
     * The order of these four entries defines the grid positions that the switch in onItemClick
     * relies on, so reordering here requires reordering those cases too.
     */
    private List<HomeDate> GetDate() {
        List<HomeDate> mlist = new ArrayList<HomeDate>();
        mlist.add(new HomeDate(R.drawable.icon_new_health_analysis, "健康分析"));
        mlist.add(new HomeDate(R.drawable.icon_new_check_record, "检查记录"));
        mlist.add(new HomeDate(R.drawable.icon_medicine, "用药计划"));
        mlist.add(new HomeDate(R.drawable.icon_new_photo_record, "拍照记录"));
        return mlist;
    }

    @Override
    protected void bindEvent() {

        // Both the add icon and the summary text open the same entry screen with a "tag" extra
        // naming this fragment, using the request code that triggers a refresh on return.
        mAddData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    Intent intent = new Intent(mContext, PhysiologicalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "RecordFragment");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REFREASH_VALUE);
                }
            }
        });

        mRecordData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    Intent intent = new Intent(mContext, PhysiologicalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "RecordFragment");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REFREASH_VALUE);
                }
            }
        });

        mhome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    // Positions follow the order built in GetDate. Only the first entry opens its
                    // screen without logging an analytics event; the other three log one before
                    // starting.
                    switch (position) {
                        case 0://健康报告

                            startActivity(new Intent(getActivity(), HealthReportActivity.class));

                            break;
                        case 1://检查报告

                            UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_CHECK_RECORD_CLICK_NUM);

                            startActivity(new Intent(getActivity(), CheckRcordActivity.class));
                            break;
                        case 2://用药计划

                            UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_MEDICINE_PLAN_CLICK_NUM);
                            startActivity(new Intent(getActivity(), MedicinePlanActivity.class));

                            break;
                        case 3://拍照纪录

                            UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_PICTURE_RECORD_CLICK_NUM);

                            startActivity(new Intent(getActivity(), CheckPictureActivity.class));

                            break;
                    }

                }
            }
        });


        mMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    if (BlueBooth.getInstance().isSupportBle(mContext)) {
                        if (BlueBooth.getInstance().isBluetoothEnable(mContext)) {
                            UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_SMART_MEASURE);
                            // Two separate queries are made for the current user's saved devices:
                            // one returns the rows, the other counts them; the count decides which
                            // screen opens.
                            List<Devices> deviceData = DataSupport.where("uid =?",
                                    String.valueOf(MyApplication.getInstance().getUserId())).find(Devices.class);
                            int count = DataSupport.where("uid =?",
                                    String.valueOf(MyApplication.getInstance().getUserId())).count(Devices.class);

                            // With no saved device the user is sent to choose a device make first.
                            if (count <= 0) {
                                startActivity(new Intent(getActivity(), DeviceFactorySelectActivity.class));
                            } else if (count > 0) {
                                Intent intent = new Intent(getActivity(), MeasureDetailActivity.class);
                                // The last row of the query result supplies the device address.
                                // The extra "count" is one less than the number of devices, e.g. 3
                                // saved devices send 2.
                                intent.putExtra("deviceAddress", deviceData.get(deviceData.size() - 1).getAddress());
                                intent.putExtra("tag", "RecordFragment");
                                intent.putExtra("count", count - 1);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Shown when the BLE support check fails.
                        Toast.makeText(getContext(), "手机系统版本低于4.3,无法使用该功能", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("synchronous");
        // The receiver is registered on the host activity, so it must be unregistered through an
        // activity as well, which onDestroy does.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    /*
            初始化健康数据
             */
    public void getBanner() {
        bannerList = new ArrayList<>();
        // A user id of 0 is treated as no user, and the vitals card is hidden.
        if (MyApplication.getInstance().getUserId() == 0) {
            mRlData.setVisibility(View.INVISIBLE);
        } else {
            // The first query only checks whether the user has any record at all; the second
            // narrows to records whose date equals today's formatted string.
            mlist = DataSupport.where("userId = ?", String.valueOf(MyApplication.getInstance().getUserId())).find(sws_physiological_signs.class);
            if (mlist != null && mlist.size() != 0) {
                // Today is formatted with the device's default time zone and the pattern
                // yyyy-MM-dd, so matching relies on stored records using that exact text format.
                SimpleDateFormat currentTimeStr = new SimpleDateFormat("yyyy-MM-dd");
                String date = currentTimeStr.format(new Date());
                List<sws_physiological_signs> sws = DataSupport.where("date = ? and userId = ?", date, String.valueOf(MyApplication.getInstance().getUserId())).find(sws_physiological_signs.class);
                if (sws != null && sws.size() != 0) {
                    // The query requests no ordering, so the element taken as latest is whichever
                    // one the database returns last.
                    sws_physiological_signs physiological = sws.get(sws.size() - 1);
                    String pressure = physiological.getHypertension() + "/" + physiological.getHypotension();
                    mRlData.setVisibility(View.VISIBLE);

                    // A time_type other than 0, 1 or 2 leaves whatever label text was shown
                    // before.
                    if (physiological.getTime_type() == 0) {
                        mRecordDataTime.setText("早间");
                    } else if (physiological.getTime_type() == 1) {
                        mRecordDataTime.setText("午间");
                    } else if (physiological.getTime_type() == 2) {
                        mRecordDataTime.setText("晚间");
                    }
                    // Weight always gets the green background because no range check is applied to
                    // it, unlike heart rate and pressure in showColor.
                    mWeight.setBackgroundResource(R.drawable.green_circle);
                    mWeight.setText(String.valueOf(physiological.getWeight() + "\n" + "体重 kg"));
                    mPressure.setText(String.valueOf(pressure + "\n" + "血压 mm/Hg"));
                    mHeartRate.setText(String.valueOf(physiological.getHeart_rate() + "\n" + "心率 次/分"));
                    // 颜色
                    showColor(physiological);
                } else {
                    // 当日没有数据
                    mRlData.setVisibility(View.INVISIBLE);
                }
            } else {
                //没有任何记录数据
                mRlData.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showColor(sws_physiological_signs physiological) {
        // 心跳正常60-100次/min 小于60背景显示橙色 大于100显示粉色
        if (physiological.getHeart_rate() < 60) {
            mHeartRate.setBackgroundResource(R.drawable.orange_circle);
        } else if (physiological.getHeart_rate() > 100) {
            mHeartRate.setBackgroundResource(R.drawable.pink_circle);
        } else {
            // The comparisons are strict, so readings of exactly 60 or 100 beats count as normal
            // and stay green.
            mHeartRate.setBackgroundResource(R.drawable.green_circle);
        }
        // 血压:正常:低压<=90,高压<=140,
        // 偏低:低压<60,高压<80,
        // 偏高:低压>90,高压>140
        if (physiological.getHypotension() > 90 || physiological.getHypertension() > 140) {
            mPressure.setBackgroundResource(R.drawable.pink_circle);
        } else if (physiological.getHypotension() < 60 || physiological.getHypertension() < 80) {
            mPressure.setBackgroundResource(R.drawable.orange_circle);
        } else {
            mPressure.setBackgroundResource(R.drawable.green_circle);
        }
    }


    //销毁广播
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerBoradcastReceiver; getActivity must still return
        // the host here for the unregister call to reach it.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    //录入数据页返回后刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the refresh runs even when the user leaves the entry
        // screen without saving.
        if (requestCode == REFREASH_VALUE) {
            onNotify();
        }
    }

    @Override
    public void onNotify() {
        // Reloads the server summary and today's local reading; the feature grid is static and is
        // not rebuilt.
        httpGetMonthData();
        getBanner();
    }


}
