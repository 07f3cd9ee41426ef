/*
 * Shows the user's delivery addresses, lets them pick a default, and returns that default to the
 * calling screen. On creation it posts a request for the address list. The response replaces
 * mList, and setView pushes it into the adapter and picks mDefaultAddress from the item whose
 * state is 1. Tapping a row asks the server to make it the default and, on success, updates the
 * states locally. The manage and new-address screens are opened for a result; their results
 * replace or extend the list, or cause a refetch when they carry no data, and back returns
 * mDefaultAddress under RESULT_CODE.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.AddressAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DeliveryAddress;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 收货地址列表页
 */

public class DeliveryAddressActivity extends BaseActivity {
    /**
     * Also the key under which ActivityTaskManager holds this activity, and the "tag" extra sent
     * to NewAddressActivity.
     */
    public static final String TAG = "DeliveryAddressActivity";
    /**
     * Used for both screens opened from here, so onActivityResult tells them apart only by their
     * result codes.
     */
    public static final int REQUEST_CODE = 500;
    /**
     * Result code sent with the chosen default address when the user goes back.
     */
    public static final int RESULT_CODE = 401;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mAppBarBtn;
    private TextView mAddAddress;
    private ListView mListView;
    private LinearLayout mErrorLayout;
    private TextView mErrorText;
    private Button mErrorBtn;
    //还有一个数据 是当前所选地址(默认地址)
	private DeliveryAddress mDefaultAddress;
    private AddressAdapter mAdapter;
    /**
     * Each item's state is 1 for the default and 0 otherwise; the field is reassigned on fetch and
     * on a manage result.
     */
    private List<DeliveryAddress> mList;
    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // Registered under TAG here and removed under the same key in onDestroy.
        ActivityTaskManager.getInstance().putActivity(TAG,this);
        setContentView(R.layout.activity_delivery_address);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);
        mAddAddress = (TextView) findViewById(R.id.add_address);
        mListView = (ListView) findViewById(R.id.list_view);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mErrorBtn = (Button) findViewById(R.id.error_btn);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("选择收货地址");
        mAppBarBtn.setText("管理");
        mAppBarBtn.setVisibility(View.VISIBLE);
        // The adapter starts on an empty list until the first fetch fills it through setView.
        mList = new ArrayList<>();
        mAdapter = new AddressAdapter(this,mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //管理
                Intent intent = new Intent(DeliveryAddressActivity.this,AddressManageActivity.class);
                // Passes the current list so the manage screen starts from the same data it hands
                // back under the same key.
                intent.putParcelableArrayListExtra("item_list",(ArrayList<? extends Parcelable>)mList);
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
        mAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //添加地址
                Intent intent = new Intent(DeliveryAddressActivity.this, NewAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag",TAG);
                intent.putExtras(bundle);
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, since the adapter was last given that list.
                httpSetDefaultAddress(position);
            }
        });
        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGetAddressList();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // First load runs here, after views and listeners exist.
        httpGetAddressList();
    }

    @Override
    protected void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity(TAG);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A null mDefaultAddress is sent as a null "item".
        bundle.putParcelable("item", mDefaultAddress);
        intent.putExtras(bundle);
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_CODE, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 501: 地址管理页返回
        if (requestCode == REQUEST_CODE && resultCode == AddressManageActivity.RESULT_CODE) {
            if(data != null){
                // The manage screen's list replaces the local one entirely, and the default is
                // recomputed from it.
                mList = data.getParcelableArrayListExtra("item_list");
                setView(mList);
            }else{
               // With no data returned, the server list is fetched again.
               httpGetAddressList();
            }
        }
        // 550: 新建地址页返回
        if(requestCode == REQUEST_CODE && resultCode == NewAddressActivity.RESULT_CODE){
            if(data != null){
                // A newly created address becomes the default. For example, [A(1), B(0)] plus C
                // becomes [A(0), B(0), C(1)], and setView then picks C.
                for(DeliveryAddress address : mList){
                    address.setState(0);
                }
                DeliveryAddress item = data.getParcelableExtra("item");
                item.setState(1);
                mList.add(item);
                setView(mList);
            }else{
                httpGetAddressList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setView(List<DeliveryAddress> list) {
        // The adapter gets the list before the default is scanned. The scan starts from null and
        // does not stop early, so if several items have state 1, the last one wins.
        mAdapter.setData(list);
        mDefaultAddress = null;
        if(list.size() != 0){
            for (DeliveryAddress item : list){
                if(item.getState() == 1){
                    mDefaultAddress = item;
                }
            }
        }else{
            mDefaultAddress = null;
        }
    }
    /**
     * 获取收货地址列表
     */
    private void httpGetAddressList() {
        // The progress dialog is dismissed in both the success and error callbacks.
        showProgressDialogCanCel("正在获取收货地址...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/shop/shippingAddressList";
        HashMap<String, String> map = new HashMap<>();
        // These session parameters are repeated unchanged in httpSetDefaultAddress.
        map.put("sign", "YOUR_API_SIGN");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    mErrorLayout.setVisibility(View.GONE);
                    JSONObject jsonObject = result.getData();
                    // The address array is read from the "list" key of the response's data object.
                    mList = DeliveryAddress.getList(jsonObject.optJSONArray("list"));
                    // With no addresses, the back icon is hidden and made unclickable, leaving the
                    // add-address entry as the visible action.
                    if(mList.size() == 0){ //意味着只有一个创建按钮
                        mAppBarBack.setVisibility(View.INVISIBLE);//设置返回按钮为不可见
                        mAppBarBack.setClickable(false);
                        setView(mList);
                    }else{
                        mAppBarBack.setVisibility(View.VISIBLE);
                        mAppBarBack.setClickable(true);
                        setView(mList);
                    }
                } else {
                    // A rejected request leaves mList and the adapter unchanged and shows the
                    // error layout; its button retries this same fetch.
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorText.setText("网络请求错误,请稍后刷新");
                    mErrorBtn.setText("点击刷新");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorText.setText("请检查您的网络设备,稍后再试一试");
                mErrorBtn.setText("点击刷新");
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
    /**
     * 设置默认地址
     */
    private void httpSetDefaultAddress(final int position) {
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/shop/editShippingAddress";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "YOUR_API_SIGN");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        // The id is read when the request is built; position is final so the response callback can
        // find the same row.
        map.put("address_id", String.valueOf(mList.get(position).getId()));
        map.put("is_default", "1");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    showShortToast("设置默认地址成功");
                    // States change only after the server confirms, leaving exactly one item at
                    // state 1 and making it mDefaultAddress.
                    for(int i = 0; i < mList.size(); i++){
                        if(i == position){
                            mList.get(i).setState(1);
                            mDefaultAddress = mList.get(i);
                        }else{
                            mList.get(i).setState(0);
                        }
                    }
                    // Re-handing the list to the adapter is what makes the rows show their new
                    // states.
                    mAdapter.setData(mList);
                } else {
                    // On failure, the states and mDefaultAddress stay as they were.
                    showShortToast("设置默认地址失败,请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // A network error only shows a toast; unlike the list fetch, it does not show the
                // error layout.
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

}
