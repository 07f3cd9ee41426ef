/*
 * Shows one question and its reply, fetched from the server by the id passed in the launching
 * intent. `initialization` stores that id in `answerId`. `doMoreInOnCreate` then opens a
 * cancelable progress dialog and calls `httpGetProblem`, so the id must already be stored by the
 * time the request is built. The POST carries the session values from `MyApplication` plus the id.
 * Its success callback fills the question and answer text views from the returned title and
 * content; failures show a toast.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Answer;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemActivity extends BaseActivity {

    public static final  String TAG = "ProblemActivity";
    private TextView mProblem;
    private TextView mAnswerText;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    /**
     * Question id taken from the intent extra keyed by `Answer.QUESTION_ID`; it stays 0 when the
     * extra is missing, and that 0 is still sent to the server.
     */
    private int answerId;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_problem_reply);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack  = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore  = (ImageView) findViewById(R.id.navigation_more);

        mProblem = (TextView) findViewById(R.id.problem);
        mAnswerText = (TextView) findViewById(R.id.answer);

    }

    @Override
    protected void initialization() {
        Intent intent = getIntent();
        answerId = intent.getIntExtra(Answer.QUESTION_ID,0);

        initAppBar();
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // Both request callbacks dismiss this dialog, so it closes whether the request succeeds,
        // gets an error reply or fails on the network.
        showProgressDialogCanCel("正在加载，请稍候...",true);
        httpGetProblem();
    }


    //==============================================================================================
    // Method
    //----------------------------------------------------------------------------------------------
    private void initAppBar(){
        mAppBarTitle.setText("问题详情");
        mAppBarMore.setVisibility(View.INVISIBLE);

    }

    /**
     * Builds the form parameters from the current session plus `answerId`, then queues a Volley
     * POST whose callbacks run after the activity is shown.
     */
    private void  httpGetProblem(){
        String url = "https://203.0.113.10:8693/v3/question/showGoodsQuestion";

        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put(Answer.QUESTION_ID, String.valueOf(answerId));
        // Only the parameter names are logged here, not their values.
        LogUtils.d(TAG, params.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST,url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                // Dismissed before the result is checked so that the success and the error-reply
                // branches both close the dialog.
                dismissProgressDialog();
                if(responseResult.isReqSuccess()) {
                    JSONObject data =responseResult.getData();
                    // `getString` throws when a key is absent; the catch only prints the trace, so
                    // a missing title also leaves the answer text unset.
                    try {
                        mProblem.setText(data.getString("title"));
                        mAnswerText.setText(data.getString("content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    LogUtils.w(TAG,responseResult.getErrorCode() + "");
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });


        // Queued without a tag, unlike the version check in the settings screen.
        VolleyController.getInstance(this).addToQueue(request);
    }
}
