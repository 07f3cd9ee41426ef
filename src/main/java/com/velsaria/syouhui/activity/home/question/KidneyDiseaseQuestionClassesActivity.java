/*
 * Shows the question categories fetched from the server in a grid and opens
 * NephropathyQuestionActivity for the one tapped. doMoreInOnCreate posts a single request through
 * VolleyController. On success, the "list" array in the response data becomes KidneyDisease items,
 * which go to the adapter; the adapter starts with an empty list. The grid's click listener reads
 * the tapped item back from the adapter and passes its type_id as an intent extra.
 */
package com.velsaria.syouhui.activity.home.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.KidneyDiseaseAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.KidneyDisease;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KidneyDiseaseQuestionClassesActivity extends BaseActivity {
    private GridView mGridView;
    private KidneyDiseaseAdapter mAdapter;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Starts as an empty list for the adapter and is replaced by the parsed list when the request
     * succeeds.
     */
    private List<KidneyDisease> mDate;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_kidney_disease_question_classes);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mGridView = (GridView) findViewById(R.id.gv_classes);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
    }

    @Override
    protected void initialization() {
        // initAppBar uses the bar views that findViews looked up, so findViews must have run
        // first.
        initAppBar();

        mDate = new ArrayList<>();
        mAdapter = new KidneyDiseaseAdapter(this, mDate);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, so it reflects the list last passed to
                // setData.
                KidneyDisease kidneyDisease = (KidneyDisease) parent.getAdapter().getItem(position);
                Intent intent = new Intent(KidneyDiseaseQuestionClassesActivity.this, NephropathyQuestionActivity.class);
                // NephropathyQuestionActivity reads this under "type_id", defaulting to -1, and
                // sends it as parent_id.
                intent.putExtra("type_id",kidneyDisease.getType_id());
                startActivity(intent);

            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        HttpGetInfo();
    }

    /**
     * Posts the sign, app token, user id and session id. Unlike the child-category request in
     * NephropathyQuestionActivity, it sends no parent_id or level to the same endpoint.
     */
    private void HttpGetInfo() {
        String url = "https://203.0.113.10:8693/v9/question/wendaType";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", "" + MyApplication.getInstance().getUserId());
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        // Volley delivers both listeners on the main thread, so they can update views and show
        // toasts directly.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    try {
                        // A missing or malformed "list" lands in the catch and shows the
                        // load-failed toast; the grid keeps whatever it showed before.
                        mDate = KidneyDisease.getList(object.getJSONArray("list"));
                        mAdapter.setData(mDate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KidneyDiseaseQuestionClassesActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed result shows a toast only to a logged-in user; a signed-out user
                    // sees no message.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(KidneyDiseaseQuestionClassesActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure shows the network-error toast; the grid stays as it was and
                // the request is not retried.
                Toast.makeText(KidneyDiseaseQuestionClassesActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("问题库");
    }
}
