/*
 * Lists the cities under the province whose id the caller passes, and routes the chosen entry
 * either one level deeper or back to a calling screen. The province id is posted as "pid", and the
 * results fill the list through the adapter. The "flag" extra decides where a final choice goes:
 * FriendActionActivity when it is 1, ActionActivity otherwise. When a city has children, the flag
 * is forwarded to AreaActivity instead. The chosen entry's name path always travels as the "path"
 * extra.
 */
package com.velsaria.syouhui.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ProvincesAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Province;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现模块中的选择城市活动
 */
public class SelectCityActivity extends BaseActivity {
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private ListView mUserCityListView;
    private ProvincesAdapter mAdapter;
    /**
     * Given to the adapter empty in initialization; server results replace the data through
     * setData.
     */
    private List<Province> mCityData;
    private int province_id;
    /**
     * Carried through from the caller: 1 selects FriendActionActivity as the final destination,
     * and any other value selects ActionActivity.
     */
    private int flag;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setSystemTintColor(R.color.theme_color);
        setContentView(R.layout.activity_select_city);
    }

    @Override
    protected void findViews() {
        mUserCityListView = (ListView) findViewById(R.id.lv_city);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

    }

    @Override
    protected void initialization() {
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when a key is missing, so an absent "flag" routes a final choice
        // to ActionActivity.
        province_id = extras.getInt("province_id");
        flag = extras.getInt("flag");
        initAppBar();
        mCityData = new ArrayList<>();
        mAdapter = new ProvincesAdapter(this, mCityData);
        mUserCityListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mUserCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Province province = (Province) adapterView.getAdapter().getItem(i);
                // has_child 1 opens AreaActivity for the next level and forwards flag, so the
                // final pick there can reach the same destination. Values other than 0 and 1 do
                // nothing.
                if (province.getHas_child() == 1) {
                    Intent intent = new Intent(SelectCityActivity.this, AreaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("city_id", province.getCity_id());
                    bundle.putString("path", province.getNamepath());
                    bundle.putInt("flag", flag);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (province.getHas_child() == 0) {
                    // A leaf entry ends the selection: the path goes back to the screen matching
                    // flag.
                    if (flag == 1) {

                        Intent intent = new Intent(SelectCityActivity.this, FriendActionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", province.getNamepath());
                        // CLEAR_TOP brings an existing instance of the target forward and removes
                        // screens above it. finish() also closes this screen in case the target
                        // was not already in the stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SelectCityActivity.this, ActionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", province.getNamepath());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        HttpGetCity();
    }

    private void initAppBar() {
        mAppBarTitle.setText("选择城市");
        mAppBarMore.setVisibility(View.INVISIBLE);

    }

    /**
     * Posts the sign, app token and province id, then replaces the list with the returned cities,
     * or shows a toast if anything fails.
     */
    private void HttpGetCity() {
        String url = "https://203.0.113.10:8693/v9/application/findDistrict";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("pid", String.valueOf(province_id));


        VolleyRequest request = new VolleyRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // getJSONObject and getJSONArray throw when a key is missing, so a
                            // reply without "data" or "list" lands in the catch block and gets the
                            // same toast as a network error.
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");
                            JSONArray list = data.getJSONArray("list");
                            List<Province> temp = Province.getList(list);
                            // On any failure this line is skipped, so the list keeps whatever it
                            // showed before.
                            mAdapter.setData(temp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SelectCityActivity.this, "获取城市列表失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(SelectCityActivity.this, "获取城市列表失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        VolleyController.getInstance(this).addToQueue(request);
    }

}
