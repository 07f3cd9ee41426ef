/*
 * Shows a grid of device models the user can add, built from a fixed in-code list, and starts the
 * scan-and-connect screen for the tapped model. A tap goes ahead only when
 * BlueBooth.getInstance().isBluetoothEnable returns true. It passes the model's name as the
 * "DEVICE_FACTORY" extra to DeviceScanAndConnectActivity. A separate text link opens
 * ExchangeMallActivity, and the app bar back button calls onBackPressed.
 */
package com.velsaria.syouhui.activity.home.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.mall.ExchangeMallActivity;
import com.velsaria.syouhui.adapter.DeviceFactoryAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DeviceFactory;
import com.velsaria.syouhui.tool.BlueBooth;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备厂商选择
 */
public class DeviceFactorySelectActivity extends BaseActivity {
    private static final String TAG = "DeviceFactorySelectActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private GridView mDeviceGridView;
    private TextView mBuy;

    private DeviceFactoryAdapter mAdapter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_factory_select);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mDeviceGridView = (GridView) findViewById(R.id.gv_device_factory);
        mBuy = (TextView) findViewById(R.id.tv_buy_device);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mAdapter = new DeviceFactoryAdapter(this,getDeviceFactoryData());
        mDeviceGridView.setAdapter(mAdapter);
    }

    private void initAppBar(){
        mAppBarTitle.setText("选择设备");
        // INVISIBLE keeps the more icon's space in the bar while hiding it, so the title stays
        // centred in the same place.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /** 可选设备列表 */
    private List<DeviceFactory> getDeviceFactoryData(){
        // The grid shows one cell per entry, and the list currently holds a single model. Another
        // model needs another DeviceFactory line with its icon and name.
        List<DeviceFactory> mData = new ArrayList<>();
        mData.add(new DeviceFactory(R.drawable.icon_device,"鱼跃血压计YE680A"));

        return mData;
    }

    @Override
    protected void bindEvent() {
        mDeviceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When this returns false, the tap does nothing in this listener.
                if (BlueBooth.getInstance().isBluetoothEnable(DeviceFactorySelectActivity.this)){
                    // The position i indexes the adapter, so it follows the order in which
                    // getDeviceFactoryData added the entries.
                    DeviceFactory deviceFactory = (DeviceFactory) adapterView.getAdapter().getItem(i);
                    Intent intent = new Intent(DeviceFactorySelectActivity.this,DeviceScanAndConnectActivity.class);
                    // Only the display name travels to the next screen, so editing that text
                    // changes the value DeviceScanAndConnectActivity receives.
                    intent.putExtra("DEVICE_FACTORY",deviceFactory.getName());
                    startActivity(intent);
                }
            }
        });

        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DeviceFactorySelectActivity.this,ExchangeMallActivity.class));
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
