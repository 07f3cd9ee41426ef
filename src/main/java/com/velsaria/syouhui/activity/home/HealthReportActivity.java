/*
 * Entry screen for health reports with two tiles: one opens RecordCartogramActivity and the other
 * opens RecordActivity. Before either tile opens its screen, it posts a lookForHealthList request
 * and logs a MobclickAgent event. When the screen starts, initialization() loads the user's
 * physiological records from LitePal and stores each record's date as a millisecond timestamp in
 * its tempdate column. It then sets the app bar title.
 */
package com.velsaria.syouhui.activity.home;

import android.content.ContentValues;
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
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HealthReportActivity extends BaseActivity{

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LinearLayout healthReport;
    private LinearLayout checkRecordReport;
    private List<sws_physiological_signs> swsList;
    private List<PhysicalExaminationDate> mList;
    /**
     * Epoch milliseconds of the record currently handled in the loop in initialization().
     */
    Long tempdate;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_health_report);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) this.findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) this.findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) this.findViewById(R.id.navigation_more);
        healthReport = (LinearLayout) this.findViewById(R.id.health_report);
        checkRecordReport = (LinearLayout) this.findViewById(R.id.checkRecord_report);
    }

    @Override
    protected void initialization() {

        // The signs table is filtered on userId, while the examination-date table is filtered on
        // uid.
        swsList = DataSupport.where("userId = ?", String.valueOf(MyApplication.getInstance().getUserId())).find(sws_physiological_signs.class);
        mList = DataSupport.where("uid = ?", String.valueOf(MyApplication.getInstance().getUserId())).find(PhysicalExaminationDate.class);
        // Each date string is parsed with the pattern yyyy-MM-dd in the device's default time
        // zone, so the timestamp marks local midnight of that day.
        for(int i = 0;i < swsList.size();i++){
            String date = swsList.get(i).getDate();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dates = null;
            try {
                dates = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tempdate = dates.getTime();
            ContentValues values = new ContentValues();
            values.put("tempdate", tempdate);
            // The row updated is the one whose id equals the loop position plus one. For example,
            // position 0 writes to id 1 and position 2 writes to id 3, limited to rows of the
            // current user.
            DataSupport.updateAll(sws_physiological_signs.class, values, "userId  = ? and id = ?",""+MyApplication.getInstance().getUserId(),""+(i+1));
        }


        // Sets the title and hides the more icon; it runs after the database pass.
        initAppBar();
    }

    private void initAppBar() {
        mAppBarTitle.setText("健康报表");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void bindEvent() {

        healthReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is queued asynchronously, and the next screen starts without waiting
                // for its reply.
                addIntegral();
                MobclickAgent.onEvent(HealthReportActivity.this,"6");
                showLongToast("视图加载中请稍后");
                startActivity(new Intent(HealthReportActivity.this,RecordCartogramActivity.class));

            }
        });

        checkRecordReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addIntegral();
                // The two tiles log different event ids, "6" for the report chart and "7" for the
                // check record.
                MobclickAgent.onEvent(HealthReportActivity.this,"7");
                showLongToast("视图加载中请稍后");
                startActivity(new Intent(HealthReportActivity.this,RecordActivity.class));
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Posts the session fields to lookForHealthList. No action here depends on the reply; only a
     * network error produces visible output, a short toast.
     */
    public void addIntegral(){
        String url = "https://203.0.113.10:8693/v3/score/lookForHealthList";
        HashMap<String, String> params = new HashMap<String, String>();

        String sign = "YOUR_API_SIGN";
        params.put("sign", sign);
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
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
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);

    }

}
