/*
 * Lists sections fetched from a remote endpoint by keyword and opens DepartmentActivity with the
 * tapped item's section_id. Nothing loads at start: a list appears only when the search button is
 * tapped or the search box is emptied. Each call of httpGetHemodialysis posts the keywords once,
 * and its reply replaces the adapter's data whole, with no paging. Replies are applied in the
 * order they arrive.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.DepartmentAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Department;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHemodialysisActivity extends BaseActivity {

    //navigation
    private ImageView mAppBarBack;
    private EditText mAppBarEdit;
    private Button mAppBarClear;
    private TextView mAppBarSearch;

    //内容
    int flag;
    private LoadMoreListView mListView;
    private DepartmentAdapter mAdapter;
    private List<Department> mList;

    private String mKeyWords;

    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_hemodialysis);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarEdit = (EditText) findViewById(R.id.navigation_edit);
        mAppBarClear = (Button) findViewById(R.id.navigation_clear);
        mAppBarSearch = (TextView) findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView) findViewById(R.id.hemodialysis_list);
    }

    /**
     * No request is made here, so the list stays empty until the user searches or empties the box.
     */
    @Override
    protected void initialization() {

        mList = new ArrayList<>();
        mAdapter = new DepartmentAdapter(this, mList);
        mListView.setAdapter(mAdapter);

    }

    boolean mHasSearched = false;
    private int mCurrentPage = 1;
    private boolean isLoading = false;

    @Override
    protected void bindEvent() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, which holds the list from the last reply
                // after setData, and not necessarily mList.
                Department department = (Department) parent.getAdapter().getItem(position);
                Intent in = new Intent(SearchHemodialysisActivity.this, DepartmentActivity.class);
                in.putExtra("section_id", department.getSection_id());
                startActivity(in);
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAppBarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarEdit.setText("");
            }
        });

        mAppBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the box, also through the clear button, reloads the unfiltered list by
                // sending empty keywords.
                if(s.length() == 0){
                    mAppBarClear.setVisibility(View.INVISIBLE);
                    mList.clear();
                    httpGetHemodialysis("");

                }else {
                    mAppBarClear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAppBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input that is only spaces trims to an empty string and asks for the same list as
                // an emptied box.
                String keywords = mAppBarEdit.getText().toString().trim();
                mList.clear();
                httpGetHemodialysis(keywords);
                hideKeyboard(mAppBarSearch);
            }
        });

    }

    /**
     * Sends no page number, so the whole result set comes back in a single reply.
     */
    private void httpGetHemodialysis(String keywords) {

        String url = "https://203.0.113.10:8693/v9/user/sections";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", MyApplication.getInstance().getUserId()+"");
        params.put("type", "all");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("keywords", keywords);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        JSONArray array = data.getJSONArray("list");
                        final List<Department> temp = Department.getList(array);

                        // setData gets the freshly parsed list; mList is not updated with the
                        // reply.
                        if(mAdapter != null){
                            mAdapter.setData(temp);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A reply with a failure status shows a toast only for a logged-in user, while
                    // a network error always shows one.
                    if(MyApplication.getInstance().getIsLogin()){
                        Toast.makeText(SearchHemodialysisActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SearchHemodialysisActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
