/*
 * Lists the child districts of the area whose id arrives in the city_id extra, fetched from the
 * findDistrict endpoint into a ProvincesAdapter-backed list. Tapping a leaf entry (has_child 0)
 * sends its name path to FriendActionActivity when the flag extra is 1, or to ActionActivity
 * otherwise, and closes this screen. Tapping an entry that has children does nothing. The list
 * starts empty in initialization and is filled when the request queued in doMoreInOnCreate
 * returns.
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

import org.json.JSONException;
import org.json.JSONObject;

public class AreaActivity extends BaseActivity {

    private ListView mUserAreaListView;
    private List<Province> mCityData;
    private ProvincesAdapter mAdapter;
    /**
     * Parent area id sent as pid. The -1 default is always overwritten in initialization.
     */
    private int city_id = -1;
    /**
     * Selects the screen that receives the chosen path: 1 goes to FriendActionActivity, and any
     * other value goes to ActionActivity.
     */
    private int flag;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setSystemTintColor(R.color.theme_color);
        setContentView(R.layout.activity_area);
    }

    @Override
    protected void findViews() {
        mUserAreaListView = (ListView) findViewById(R.id.lv_area);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
    }

    @Override
    protected void initialization() {
        Bundle bundle = getIntent().getExtras();
        // getInt without a default returns 0 for a missing key, so city_id becomes 0 rather than
        // staying -1.
        city_id = bundle.getInt("city_id");
        flag = bundle.getInt("flag");
        initAppBar();
        // The adapter is attached to an empty list first, so the ListView has an adapter before
        // the asynchronous response arrives; setData fills it later.
        mCityData = new ArrayList<>();
        mAdapter = new ProvincesAdapter(this, mCityData);
        mUserAreaListView.setAdapter(mAdapter);

    }

    private void initAppBar() {
        mAppBarTitle.setText("选择地区");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mUserAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Province city = (Province) parent.getAdapter().getItem(position);
                // Only leaf entries are selectable; an entry with has_child other than 0 is
                // ignored.
                if (city.getHas_child() == 0) {
                    if (flag == 1) {
                        Intent intent = new Intent(AreaActivity.this, FriendActionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", city.getNamepath());
                        // CLEAR_TOP returns to an existing target instance in the task and drops
                        // the screens above it, and finish() removes this screen as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(AreaActivity.this, ActionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", city.getNamepath());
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
        HttpGetArea();
    }

    private void HttpGetArea() {
        String url = "https://203.0.113.10:8693/v9/application/findDistrict";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("pid", String.valueOf(city_id));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Reads data.list from the raw response. A missing "data" or "list" key, or
                    // malformed JSON, throws JSONException, which is caught and shown as "load
                    // failed".
                    JSONObject obj = new JSONObject(response);
                    JSONObject jsonObject = obj.getJSONObject("data");
                    List<Province> temp = Province.getList(jsonObject.getJSONArray("list"));
                    mAdapter.setData(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AreaActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport-level failures get a fixed "network error" toast, separate from the
                // parsing failure above.
                Toast.makeText(AreaActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
