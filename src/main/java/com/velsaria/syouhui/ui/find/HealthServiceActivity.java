/*
 * Shows a grid of health services loaded from the server and opens the chosen service's link in a
 * web screen. The adapter is built around an empty list, and a successful POST replaces its data
 * through setData. One shared empty layout serves two roles: a "coming soon" notice when the list
 * comes back empty, and a retry panel when the request fails. Its retry button simply reissues the
 * same request. The click handler reads items back through the adapter, so it always sees whatever
 * list setData last supplied.
 */
package com.velsaria.syouhui.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.HealthServiceAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.HealthService;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.InnerGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthServiceActivity extends BaseActivity {

    private InnerGridView mHealthService; //健康服务

    private HealthServiceAdapter mAdapter;

    /**
     * Starts empty so the adapter can be attached before any data arrives; this class never adds
     * to it, and results reach the grid only through mAdapter.setData.
     */
    private List<HealthService> mHealthServiceDate = new ArrayList<>();

    //标题栏
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;

    //主页面空布局相关
    private View emptyLayout;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private Button emptyBtn;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_health_service);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mHealthService = (InnerGridView) findViewById(R.id.gv_health_service);
        // The image, text and button below are looked up inside this layout rather than the whole
        // window, so their ids only need to be found within it.
        emptyLayout = findViewById(R.id.empty_layout);
        emptyImg = (ImageView) emptyLayout.findViewById(R.id.empty_image);
        emptyTxt = (TextView) emptyLayout.findViewById(R.id.empty_text);
        emptyBtn = (Button) emptyLayout.findViewById(R.id.retry);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);


    }

    @Override
    protected void initialization() {
        initAppBar();
        // Kept hidden until the first response or error decides which state to show, so no panel
        // appears while the request is in flight.
        emptyLayout.setVisibility(View.GONE);
        mAdapter = new HealthServiceAdapter(this, mHealthServiceDate);
        mHealthService.setAdapter(mAdapter);

    }

    private void initAppBar() {
        mAppBarTitle.setText("健康服务");
        // INVISIBLE rather than GONE keeps the button's slot in the bar's layout while hiding it.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mHealthService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is taken from the adapter, not from mHealthServiceDate, because setData
                // hands the adapter a different list after each successful load.
                HealthService healthService = (HealthService) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent(HealthServiceActivity.this, HealthServiceWebActivity.class);
                Bundle bundle = new Bundle();
                // The web screen receives the link and the title only under these two keys.
                bundle.putString("url", healthService.link_url);
                bundle.putString("name", healthService.service_name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the whole request; whatever the adapter already holds stays until
                // a new successful reply replaces it.
                httpGetHealthService();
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
        httpGetHealthService();
    }


    /**
     * Posts the sign, app token and session id. It then switches the empty layout between hidden,
     * notice and retry states according to the outcome, so it serves both the first load and every
     * retry.
     */
    private void httpGetHealthService() {
        String url = "https://203.0.113.10:8693/v9/application/getMedicalServices";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ResponseResult responseResult = new ResponseResult(s);
                        if (responseResult.isReqSuccess()) {
                            // The list is handed to the adapter even when empty, and only
                            // afterwards does its size pick the panel state.
                            List<HealthService> list = HealthService.getList(responseResult.getData().optJSONArray("list"));
                            mAdapter.setData(list);

                            // An empty but successful reply means no services exist yet, so the
                            // notice shows without a retry button; retrying would return the same
                            // answer.
                            if (list.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyImg.setImageResource(R.drawable.empty_health_service);
                                emptyBtn.setVisibility(View.GONE);
                                emptyTxt.setText("即将推出健康服务，敬请期待");


                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // The server answered but reported failure, so the retry panel is
                            // shown with a generic failure message.
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyImg.setImageResource(R.drawable.no_network);
                            emptyBtn.setVisibility(View.VISIBLE);
                            emptyTxt.setText("请求数据失败");
                            emptyBtn.setText("点击刷新");

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport-level failure: a toast with Volley's message, plus the retry panel
                // with a hint to check the network.
                showShortToast(volleyError.getMessage());

                emptyLayout.setVisibility(View.VISIBLE);
                emptyImg.setImageResource(R.drawable.no_network);
                emptyBtn.setVisibility(View.VISIBLE);
                emptyTxt.setText("请检测网络设置状态");
                emptyBtn.setText("点击刷新");

            }
        });
        // The request runs asynchronously on Volley's queue; both listeners run later on the main
        // thread, which is why they can touch views directly.
        VolleyController.getInstance(this).addToQueue(post);
    }
}
