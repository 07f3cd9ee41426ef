/*
 * Lets the user pick a location, starting from a list of provinces fetched from the server. The
 * saved province, city and district from AppSharePreference are shown at the top as the current
 * location. Tapping a province opens SelectCityActivity and passes on the same flag with that
 * province's id. Tapping the current location sends its text as "path" to FriendActionActivity
 * when flag is 1, or to ActionActivity otherwise, then finishes. The "flag" extra is read in
 * initialization and used later by both click handlers.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ProvincesAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Province;
import com.velsaria.syouhui.ui.find.ActionActivity;
import com.velsaria.syouhui.ui.find.FriendActionActivity;
import com.velsaria.syouhui.ui.find.SelectCityActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocationActivity extends BaseActivity {
    private TextView  mLocation;
    private ListView mProvincesListView;
    /**
     * An empty list handed to the adapter at start. Server results go through mAdapter.setData,
     * not into this list.
     */
    private List<Province> mProvinceData;
    private ProvincesAdapter mAdapter;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Read from the "flag" extra. A value of 1 routes back to FriendActionActivity, and any other
     * value routes to ActionActivity. It is also forwarded unchanged to SelectCityActivity.
     */
    private int flag;
    private AppSharePreference appSp;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setSystemTintColor(R.color.theme_color);
        setContentView(R.layout.activity_select_location);
    }

    @Override
    protected void findViews() {
        mProvincesListView = (ListView) findViewById(R.id.lv_provinces);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mLocation = (TextView)findViewById(R.id.tv_location);


    }

    @Override
    protected void initialization() {
        initAppBar();
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this line throws. A bundle without the "flag" key gives 0, which takes the
        // ActionActivity route.
        flag=getIntent().getExtras().getInt("flag");
        appSp=new AppSharePreference(this);
        mProvinceData = new ArrayList<>();
        mAdapter = new ProvincesAdapter(this, mProvinceData);
        mProvincesListView.setAdapter(mAdapter);
        // The three saved parts are joined with single spaces. This exact displayed string is what
        // is later sent as "path".
        mLocation.setText(appSp.getProvince()+" "+appSp.getCity()+" "+appSp.getDistrict());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mProvincesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Province province = (Province) parent.getAdapter().getItem(position);
                Intent intent = new Intent(SelectLocationActivity.this, SelectCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag",flag);
                // The value from getCity_id() is sent under the "province_id" key.
                bundle.putInt("province_id", province.getCity_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag==1){
                    Intent i=new Intent(SelectLocationActivity.this, FriendActionActivity.class);
                    Bundle b=new Bundle();
                    b.putString("path",mLocation.getText().toString());
                    // CLEAR_TOP removes any activities stacked above an existing instance of the
                    // target. The back stack then returns to that instance instead of piling up
                    // pickers.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                }else {
                    Intent i=new Intent(SelectLocationActivity.this, ActionActivity.class);
                    Bundle b=new Bundle();
                    b.putString("path",mLocation.getText().toString());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                }
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // The province request starts from onCreate's hook, so the list fills in asynchronously
        // after the screen is shown.
        HttpGetProvince();
    }

    private void HttpGetProvince() {
        String url = "https://203.0.113.1:8693/v9/application/findDistrict";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "shenyouhuiAPI");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("pid", String.valueOf(0));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that does not parse is only printed. The adapter keeps whatever data
                // it had, which is empty on first load.
                try {
                    JSONObject json = new JSONObject(response);
                    List<Province> temp = Province.getList(json.getJSONObject("data").getJSONArray("list"));
                    mAdapter.setData(temp);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the user only sees a toast, and nothing retries the
                // request, so the province list stays empty.
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    private void initAppBar() {
        mAppBarTitle.setText("选择省份");
        mAppBarMore.setVisibility(View.INVISIBLE);

    }

}
