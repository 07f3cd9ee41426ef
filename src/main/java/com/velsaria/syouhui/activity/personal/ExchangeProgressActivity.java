/*
 * Shows a list of common questions about points exchange, loaded once when the screen opens.
 * doMoreInOnCreate raises a progress dialog and posts the request; the response or error callback
 * dismisses it, and a successful response swaps the parsed answers into both mAnswerList and the
 * adapter. Tapping a row opens ProblemActivity for that question, and the back icon closes the
 * screen.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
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
import com.velsaria.syouhui.adapter.ProblemAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Answer;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeProgressActivity extends BaseActivity {
    private static final String TAG = "ExchangeProgressActivity";

    // AppBar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private InnerListView mListView;

    /**
     * Replaced by the parsed list on success; row clicks read from it, so it has to be the same
     * list the adapter shows.
     */
    private List<Answer> mAnswerList;
    private ProblemAdapter mAdapter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.activity_exchange_progress);
        this.setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) this.findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) this.findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) this.findViewById(R.id.navigation_more);
        mListView = (InnerListView) this.findViewById(R.id.question_list);

    }

    @Override
    protected void initialization() {
        initAppBar();

        mAnswerList = new ArrayList<Answer>();
        mAdapter = new ProblemAdapter(this, mAnswerList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExchangeProgressActivity.this, ProblemActivity.class);
                // ProblemActivity receives the tapped question's id under Answer.QUESTION_ID.
                intent.putExtra(Answer.QUESTION_ID, mAnswerList.get(position).getId());
                startActivity(intent);
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back icon closes the screen without setting any result.
                finish();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        showProgressDialogCanCel("正在加载，请稍候...", true);
        httpGetExchangeProgress();
    }

    private void initAppBar() {
        mAppBarTitle.setText("积分兑换Q&A");
        // INVISIBLE hides the icon while keeping its space in the bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts token, user and session fields from MyApplication with no page number, so the whole
     * list arrives in one response.
     */
    private void httpGetExchangeProgress() {
        String url = "https://203.0.113.10:8693/v3/question/showCommonGoodsQuestion";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        LogUtils.d(TAG, url);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                LogUtils.d(TAG, jsonStr);
                ResponseResult result = new ResponseResult(jsonStr);
                // Dismissed before the result is checked, so the dialog closes on rejection as
                // well as on success.
                dismissProgressDialog();
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    try {
                        mAnswerList = Answer.getList(data.getJSONArray("list"));

                        // On a JSON error the list and adapter keep the empty data they started
                        // with, and no toast is shown.
                        mAdapter.setData(mAnswerList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A rejected result logs its error code and shows load_failed, while a network
                    // error shows network_error instead.
                    LogUtils.w(TAG, result.getErrorCode() + "");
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
        VolleyController.getInstance(this).addToQueue(request);
    }
}
