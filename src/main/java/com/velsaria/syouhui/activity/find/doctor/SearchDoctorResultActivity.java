/*
 * Shows a paged list of doctors fetched by keyword from a remote endpoint and opens the tapped
 * doctor's details. bindEvent wires up the search bar, swipe refresh, scroll-to-end paging and
 * item clicks, then loads page one with empty keywords. Every path goes through httpGetDoctor,
 * which posts the page and keywords and merges the parsed reply into mDoctorList. mCurrentPage,
 * mKeyWords, isLoading and mRequestSeq are shared between the listeners and the network callbacks:
 * isLoading blocks overlapping page loads, and mRequestSeq lets only the newest reply change the
 * screen.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.velsaria.syouhui.adapter.DoctorInfoAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DoctorList;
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

public class SearchDoctorResultActivity extends BaseActivity {

    //navigation
    private ImageView mAppBarBack;
    private EditText mAppBarEdit;
    private Button mAppBarClear;
    private TextView mAppBarSearch;

    //内容
    int flag;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mDoctorListView;
    private DoctorInfoAdapter mAdapter;
    private List<DoctorList> mDoctorList;

    /**
     * REFRESH makes a reply replace the list and LOAD_MORE appends it, so a caller that wants a
     * fresh list through LOAD_MORE must clear mDoctorList first.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    /**
     * Stays null until the search button is tapped or the box is emptied; onRefresh reads null as
     * "no search yet".
     */
    private String mKeyWords;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_doctor_result);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarEdit = (EditText) findViewById(R.id.navigation_edit);
        mAppBarClear = (Button) findViewById(R.id.navigation_clear);
        mAppBarSearch = (TextView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.doctor_search_refresh);
        mDoctorListView = (LoadMoreListView) findViewById(R.id.doctor_list);
    }

    @Override
    protected void initialization() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        Intent intent = getIntent();
        // Falls back to -1 when the launching intent carries no "flag" extra.
        int resultCode = intent.getIntExtra("flag", -1);
        flag = resultCode;

        mDoctorList = new ArrayList<>();
        // The adapter starts on the same list instance that LOAD_MORE replies append to, and
        // setData is still called after each reply.
        mAdapter = new DoctorInfoAdapter(this, mDoctorList);
        mDoctorListView.setAdapter(mAdapter);

    }
    boolean mHasSearched = false;
    /**
     * Page number starting at 1 and sent as "page"; loadMore advances it and a failed load rolls
     * it back.
     */
    private int mCurrentPage = 1;
    private boolean isLoading = false;
    /**
     * Raised for every request; each callback compares the number it captured against this field
     * to tell whether a newer request has started.
     */
    private int mRequestSeq = 0;
    @Override
    protected void bindEvent() {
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

                // Emptying the box, including through the clear button, resets to page 1 and
                // reloads the unfiltered list with REFRESH, which swaps in the reply instead of
                // appending to it.
                if(s.length() == 0){
                    mAppBarClear.setVisibility(View.INVISIBLE);
                    mKeyWords = "";
                    mCurrentPage = 1;
                    isLoading = true;
                    httpGetDoctor(REFRESH, mCurrentPage,"");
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

                // The trimmed keywords are stored so that later pages reuse them.
                String keywords = mAppBarEdit.getText().toString().trim();
                mKeyWords = keywords;
                mCurrentPage = 1;
                isLoading = true;
                // Clearing first lets LOAD_MORE append into an empty list, which here works as a
                // replace.
                mDoctorList.clear();
                httpGetDoctor(LOAD_MORE, mCurrentPage, keywords);
                hideKeyboard(mAppBarSearch);
            }
        });

        mDoctorListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // isLoading is set before the request and cleared only by the newest callback, so
                // repeated scroll-end events during one request cannot skip pages.
                if(!isLoading){
                    isLoading = true;
                    mCurrentPage++;
                    httpGetDoctor(LOAD_MORE, mCurrentPage, mKeyWords == null ? "" : mKeyWords);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh needs an earlier search (mKeyWords non-null); the box text is read
                // again here without trimming, unlike in the search button handler.
                if(!isLoading && mKeyWords != null){
                    mKeyWords = mAppBarEdit.getText().toString();
                    isLoading = true;
                    mCurrentPage = 1;
                    mDoctorList.clear();
                    httpGetDoctor(REFRESH, mCurrentPage, mKeyWords);
                }else {
                    Toast.makeText(SearchDoctorResultActivity.this, "请点击搜索开始搜索", Toast.LENGTH_SHORT).show();
                    // Stops the spinner that the swipe gesture started, since no request will stop
                    // it.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        mDoctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                // A position equal to the list size lies past the last doctor row, so there is no
                // doctor to open.
                if (position == mDoctorList.size()) {
                    return;
                }

                DoctorList doctor = (DoctorList) parent.getAdapter().getItem(position);
                Intent in = new Intent(SearchDoctorResultActivity.this, DoctorInfoActivity.class);
                in.putExtra("doctorId", doctor.getDoctor_id());
                in.putExtra("follows", doctor.getFollows());
                startActivity(in);

            }
        });
        // First load uses page 1 and empty keywords but leaves mKeyWords null, so swipe refresh is
        // refused until the user searches.
        mDoctorList.clear();
        httpGetDoctor(LOAD_MORE,mCurrentPage, "");
    }

    /**
     * The mKeyWords parameter hides the field of the same name; the keywords are sent exactly as
     * passed.
     */
    private void httpGetDoctor(final int action,final int page,String mKeyWords) {

        String url = "https://203.0.113.10:8693/v9/user/doctors";
        // Example: a search sends seq 3, then the user empties the box and seq 4 goes out; when
        // the seq 3 reply arrives, mRequestSeq is 4, so it is dropped.
        final int seq = ++mRequestSeq;

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", MyApplication.getInstance().getUserId()+"");
        params.put("type", "all");
        params.put("page", page+"");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("keywords", mKeyWords);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (seq != mRequestSeq) {
                    return;
                }

                // The spinner and isLoading are reset only after the stale check, so a dropped
                // reply leaves them to the newest request.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false ;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        JSONArray array = data.getJSONArray("list");
                        List<DoctorList> temp = DoctorList.getList(array);

                        // REFRESH points mDoctorList at the parsed list, so later clear() and
                        // addAll() calls act on that new list, which setData hands to the adapter.
                        switch (action){
                            case REFRESH:
                                mDoctorList = temp;
                                break;
                            case LOAD_MORE:
                                // An empty page leaves the list unchanged, while mCurrentPage
                                // stays advanced.
                                if(temp.size() != 0){
                                    mDoctorList.addAll(temp);
                                }
                                break;
                        }
                        mAdapter.setData(mDoctorList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Example: loading page 3 fails, mCurrentPage goes back to 2, and the next
                // scroll-end asks for page 3 again; page 1 and REFRESH requests keep their page.
                if (action == LOAD_MORE && page > 1) {
                    mCurrentPage = page - 1;
                }
                showShortToast(getString(R.string.network_error));
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false ;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
