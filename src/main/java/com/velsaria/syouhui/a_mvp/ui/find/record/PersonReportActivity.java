/*
 * Report screen. It reads type and type_id from the intent extras, fetches the report reasons for
 * that type into a grid and lets the user pick one. Confirm then posts the chosen reason. type is
 * set in initialization and then read by both requests. The selected index lives in a static
 * field, so it outlives this activity. It is reset to -1 on back and after a successful report.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.record.adapter.ReportAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.InnerGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonReportActivity extends BaseActivity {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private InnerGridView mReportGridView;
    private List<String> mlist;
    private ReportAdapter mAdapter;
    private List<String> mReportList;
    private TextView mComfirm;
    /**
     * Static and public, so other code sees the current choice. -1 means nothing is selected.
     */
    public static int select_item = -1;
    private int type;
    private int type_id;
    private String content;
    /**
     * Set true by any grid tap. Confirm stays blocked until it is true.
     */
    private boolean isClick;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_person_report);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mReportGridView = (InnerGridView) findViewById(R.id.report_select);
        mComfirm = (TextView) findViewById(R.id.tv_report);
    }

    @Override
    protected void initialization() {
        Bundle bundle = getIntent().getExtras();
        // type picks which reason list the server returns and is sent again with the report.
        // type_id is sent as the id of the reported item.
        type = bundle.getInt("type");
        type_id = bundle.getInt("type_id");
        mReportList = new ArrayList<>();
        // The adapter gets the same list instance that httpGetReport later appends to and that
        // item clicks read from.
        mAdapter = new ReportAdapter(this, mReportList);
        mReportGridView.setAdapter(mAdapter);
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("举报");


    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonReportActivity.this.onBackPressed();
            }
        });

        mReportGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the tapped position and its text, then redraws the grid now that
                // select_item has changed.
                isClick = true;
                select_item = i;
                content = mReportList.get(i);
                mAdapter.notifyDataSetChanged();
            }
        });

        mComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection a toast asks the user to pick a reason, and no request is
                // sent.
                if (!isClick)
                    showShortToast("请选择举报内容");
                else
                    uploadReportContent();
            }
        });
    }

    /**
     * Posts the session fields with type, type_id and the chosen text. Code 0 with data.result
     * true resets the selection, closes the screen and toasts success. If result is false, nothing
     * happens. Any other code toasts the server's data.msg.
     */
    private void uploadReportContent() {
        String url = "https://api.videoapp.example:8080/v1/application/postReport";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(type));
        params.put("type_id", String.valueOf(type_id));
        params.put("content", content);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        boolean result = jsonObject.optJSONObject("data").optBoolean("result");
                        if (result) {
                            // Cleared before finishing so that the next report screen starts with
                            // nothing selected.
                            select_item = -1;
                            finish();
                            showShortToast("举报成功");
                        }
                    } else {
                        String msg = jsonObject.optJSONObject("data").optString("msg");
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show Volley's message as a toast.
                showShortToast(error.getMessage());
            }
        });
        VolleyController.getInstance(PersonReportActivity.this).addToQueue(post);
    }

    @Override
    protected void doMoreInOnCreate() {
        // Runs the reason fetch, which sends the type read in initialization.
        httpGetReport();
    }

    private void httpGetReport() {

        String url = "https://api.videoapp.example:8080/v1/application/getReportValue";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(type));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the request fails, the grid stays empty and no message is shown.
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    JSONArray jsonArray = data.optJSONArray("list");
                    // Each reason is appended as a plain string, in the order the server sent it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mReportList.add(jsonArray.optString(i));
                    }
                    mAdapter.setData(mReportList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    @Override
    public void onBackPressed() {
        // Resets the static selection so that a later report screen does not show the old choice.
        select_item= -1;
        super.onBackPressed();
    }
}
