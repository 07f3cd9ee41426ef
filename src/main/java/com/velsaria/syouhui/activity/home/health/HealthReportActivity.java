/*
 * Presents a menu screen with two entries, the daily health report and the checkup records. Each
 * tap posts a request to the score endpoint, records an analytics event and opens the matching
 * activity. The request runs asynchronously through the Volley queue, so navigation does not wait
 * for it. A successful response has no visible effect, while a network error shows a toast. Setup
 * is split across the BaseActivity hooks setContentView, findViews, initialization and bindEvent.
 */
package com.velsaria.syouhui.activity.home.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;

public class HealthReportActivity extends BaseActivity {
    private List<sws_physiological_signs> swsList;
    private LinearLayout healthReport, checkRecordReport;
    private List<PhysicalExaminationDate> mList;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    Long tempdate;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Nothing is restored from saved state, so returning false leaves the normal setup to run.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_health_report);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        healthReport = (LinearLayout) findViewById(R.id.health_report);
        checkRecordReport = (LinearLayout) findViewById(R.id.checkRecord_report);

    }

    @Override
    protected void initialization() {
        initAppBar();

    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void initAppBar() {
        mAppBarTitle.setText("健康报表");
        // INVISIBLE rather than GONE keeps the icon's space, so the title keeps its position in
        // the bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        /**
         * 健康日报
         */

        healthReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only queued here, so the daily report screen opens without
                // waiting for a response.
                addIntegral();
                //MobClick
                UmengEventStatistics.eventStatistics(HealthReportActivity.this, UmengEvent.EVENT_LOOK_HEALTH);
                startActivity(new Intent(HealthReportActivity.this, DailyRecordActivity.class));
            }
        });

        /**
         * 体检报告
         */
        checkRecordReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addIntegral();
                //MobClick
                UmengEventStatistics.eventStatistics(HealthReportActivity.this, UmengEvent.EVENT_LOOK_CHECK_INDEX);
                // Same sequence as the daily report entry: queue the score request, log the event,
                // then open the checkup records screen.
                startActivity(new Intent(HealthReportActivity.this, RecordActivity.class));
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon behaves exactly like the system back key.
                onBackPressed();
            }
        });

    }

    /**
     * Sends only the session fields (sign, sess_id, user_id, app_token) and reads no data from a
     * successful reply.
     */
    public void addIntegral() {
        String url = "https://203.0.113.1:8693/v9/score/lookForHealthList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Because navigation has already started, this toast may appear over the next
                // screen.
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
