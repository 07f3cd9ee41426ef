/*
 * Shows a 2D AMap map for a point passed in through the "Lat", "Lng" and "address" extras, and
 * looks that point up by reverse geocoding to show its address. The BaseActivity hooks run in
 * order: onRestoreState keeps the saved bundle, findViews hands it to MapView.onCreate,
 * initialization resolves the point and adds two markers, and doMoreInOnCreate starts the lookup.
 * The result arrives asynchronously in onRegeocodeSearched, which moves the camera and the red
 * marker, while the forward-geocoding path getLatlon moves the other marker instead. The lifecycle
 * overrides forward each event to the MapView.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.tool.AMapUtil;
import com.studio.jframework.utils.LogUtils;

public class MapViewActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener{
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private MapView mapView;
    private AMap aMap;//地图控制器对象
    private GeocodeSearch mGeoSearch;//地理编码与反编码
    private String addressName;
    /**
     * regeoMarker shows the reverse-geocoded point; geoMarker shows the result of getLatlon.
     */
    private Marker regeoMarker;
    private Marker geoMarker;
    /**
     * Bundle kept by onRestoreState for mapView.onCreate in findViews, which runs later.
     */
    private Bundle mSavedState;

    public static final String TAG = MapViewActivity.class.getSimpleName();

    /**
     * Point looked up on start; its coordinates are always overwritten in initialization.
     */
    private LatLonPoint latLonPoint = new LatLonPoint(40.003662, 116.465271);

    /**
     * Zero stands for no coordinate passed; see the check in initialization.
     */
    private double lat = 0.000;
    private double lng = 0.000;
    private String address = "";


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        mSavedState = paramSavedState;
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView gets its onCreate with the saved state before getMap is called in
        // initialization.
        mapView.onCreate(mSavedState);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("查看路线");
        mAppBarMore.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();

        if (intent!=null){
            lat = intent.getDoubleExtra("Lat",0);
            lng = intent.getDoubleExtra("Lng",0);
            // address is null when the extra is missing; otherwise it replaces the default title
            // set above.
            address = intent.getStringExtra("address");
            mAppBarTitle.setText(address);
        }

        // If either coordinate is 0, the fallback point is used; for example Lat 39.9 with Lng 0
        // counts as missing.
        if (lat != 0 && lng != 0){
            latLonPoint.setLatitude(lat);
            latLonPoint.setLongitude(lng);
            LogUtils.d("LatLng",latLonPoint.toString());
        }
        else {
            latLonPoint.setLatitude(40.003662);
            latLonPoint.setLongitude(116.465271);
            LogUtils.d("LatLng",latLonPoint.toString());
        }


        // The markers are created once, when the map controller is first obtained.
        if (aMap == null) {
            aMap = mapView.getMap();
            // The two markers differ only in hue, so the geocoded and the reverse-geocoded points
            // can be told apart.
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(240.0f)));
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }

        mGeoSearch = new GeocodeSearch(this);
        // This activity receives both geocode callbacks.
        mGeoSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Runs after initialization has set latLonPoint and created mGeoSearch.
        getAddress(latLonPoint);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 地理编码查询
     */
    public void getLatlon(String name) {
        // The progress dialog stays up until onGeocodeSearched dismisses it.
        showProgressDialogCanCel("正在查询地理位置...",true);
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(name, "");
        mGeoSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /**
     * 逆地理编码查询
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // The dialog is dismissed in onRegeocodeSearched.
        showProgressDialogCanCel("正在查询地理位置...",true);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        mGeoSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        dismissProgressDialog();
        // 0 counts as success; 27 and 32 get their own messages, and any other code is appended to
        // a generic error message.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {

                // Only the first match is used.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                showShortToast(addressName);
            } else {
                showShortToast(getResources().getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            showShortToast(getResources().getString(R.string.error_network));
        } else if (rCode == 32) {
            showShortToast(getResources().getString(R.string.error_key));
        } else {
            // Example: code 99 shows the error_other text followed by 99.
            showShortToast(getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        dismissProgressDialog();
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Only the formatted address is read from the result; the camera and the marker
                // use the requested point.
                addressName = result.getRegeocodeAddress().getFormatAddress()
                        + "附近";
                // This reads the field latLonPoint, which is the point that doMoreInOnCreate
                // passed to getAddress; the zoom level is 15.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(latLonPoint), 15));
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                showShortToast(addressName);
            } else {
                showShortToast( getResources().getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            showShortToast( getResources().getString(R.string.error_network));
        } else if (rCode == 32) {
            showShortToast( getResources().getString(R.string.error_key));
        } else {
            showShortToast( getString(R.string.error_other) + rCode);
        }
    }
}
