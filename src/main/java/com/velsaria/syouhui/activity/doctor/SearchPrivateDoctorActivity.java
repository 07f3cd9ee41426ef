/*
 * Searches doctors by keyword and shows them in a pull-to-refresh list that loads further pages on
 * scroll. The search button, emptying the text box, swipe refresh and load-more each reset or
 * advance mCurrentPage and call httpGetDoctor. That method posts the page and keywords, then fills
 * or extends mDoctorList. isLoading blocks overlapping load-more and refresh calls, while
 * mRequestSeq lets only the reply to the latest request touch the list and spinner. Tapping a row
 * opens DoctorInfoActivity for that doctor.
 */
package com.velsaria.syouhui.activity.doctor;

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

/**
 * desc : 查询私人医生
 */
public class SearchPrivateDoctorActivity extends BaseActivity {

    private ImageView mAppBarBack;//返回
    private EditText mAppBarEdit; //查询
    private Button mAppBarClear;//清除
    private TextView mAppBarSearch; //搜索

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mDoctorListView;
    private DoctorInfoAdapter mAdapter;
    /**
     * Backing list for the screen; every new search clears it before sending the request, and
     * replies either append to it or replace it.
     */
    private List<DoctorList> mDoctorList;
    boolean unusedFlag = false;

    /**
     * 1-based page number sent as "page"; load-more raises it before the request and a failed
     * load-more lowers it back.
     */
    private int mCurrentPage = 1; //加载的页数
    /**
     * True from the moment a request is sent until its reply or error is handled; loadMore and
     * onRefresh only start a request while it is false.
     */
    private boolean isLoading = false; //查询标记
    /**
     * Stays null until the user taps search or empties the box, so swipe refresh is refused before
     * the first search.
     */
    private String mKeyWords;
    /**
     * Incremented for each request; a reply only counts when its captured number still equals
     * this, e.g. with requests 3 and 4 in flight, reply 3 is dropped.
     */
    private int mRequestSeq = 0;

    /**
     * Action codes for httpGetDoctor: REFRESH replaces the list with the reply, LOAD_MORE appends
     * to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_private_doctor);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarEdit = (EditText) findViewById(R.id.navigation_edit);
        mAppBarClear = (Button)findViewById(R.id.navigation_clear);
        mAppBarSearch = (TextView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.doctor_search_refresh);
        mDoctorListView = (LoadMoreListView)findViewById(R.id.doctor_list);
    }

    @Override
    protected void initialization() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        mDoctorList = new ArrayList<DoctorList>();

        mAdapter = new DoctorInfoAdapter(this, mDoctorList);
        mDoctorListView.setAdapter(mAdapter);

    }

    @Override
    protected void bindEvent() {
       /*
       * 返回
       * */
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPrivateDoctorActivity.this.finish();
            }
        });

      /*
      * 清除搜索内容
      * */
        mAppBarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarEdit.setText("");
            }
        });

      /*
      * 监听搜索框输入为空，自动刷新数据
      * */
        mAppBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by typing or by the clear button, reloads page 1 with no
                // keywords; isLoading is set so load-more waits for that reply.
                if (s.length()==0){
                    mAppBarClear.setVisibility(View.INVISIBLE);//隐藏清除按钮
                    //搜索框内容为空，自动刷新数据
                    mKeyWords = "";
                    mCurrentPage = 1;
                    isLoading = true;
                    mDoctorList.clear();
                    // Sent as LOAD_MORE onto the just-cleared list, so the first page simply fills
                    // it.
                    httpGetDoctor(LOAD_MORE,mCurrentPage,"");
                }else {
                    mAppBarClear.setVisibility(View.VISIBLE);//显示清除按钮
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*
       * 搜索查询
       * */
        mAppBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keywords are trimmed here, so an all-blank entry searches with empty keywords
                // just like clearing the box.
                String keywords = mAppBarEdit.getText().toString().trim();
                mKeyWords = keywords;

                mCurrentPage = 1;
                isLoading = true;
                mDoctorList.clear();
                // Any earlier request still in flight is outdated by the new sequence number and
                // its reply is ignored.
                httpGetDoctor(LOAD_MORE,mCurrentPage,keywords);
                hideKeyboard(mAppBarSearch);
            }
        });

        //加载更多
        mDoctorListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skipped while a request is in flight, so reaching the bottom repeatedly does not
                // skip pages.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage++;
                    // Before any search mKeyWords is null, so empty keywords are sent instead.
                    httpGetDoctor(LOAD_MORE, mCurrentPage, mKeyWords == null ? "" : mKeyWords);
                }
            }
        });

        //刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs an idle state and a prior search or cleared box; otherwise the
                // spinner is stopped at once and the user is asked to tap search.
                if(!isLoading && mKeyWords != null){
                    // Takes the box text as typed, without the trim the search button applies.
                    mKeyWords = mAppBarEdit.getText().toString();
                    isLoading = true;
                    mCurrentPage = 1;
                    mDoctorList.clear();
                    httpGetDoctor(REFRESH, mCurrentPage, mKeyWords);
                }else {
                    Toast.makeText(SearchPrivateDoctorActivity.this, "请点击搜索开始搜索", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        //点击医生条目进入详情
        mDoctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size lies one past the last doctor and opens
                // nothing.
                if (position != mDoctorList.size()) {
                    DoctorList doctorList = (DoctorList) parent.getAdapter().getItem(position);
                    Intent in = new Intent(SearchPrivateDoctorActivity.this, DoctorInfoActivity.class);
                    in.putExtra("doctorId", doctorList.getDoctor_id());
                    in.putExtra("follows", doctorList.getFollows());
                    startActivity(in);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * The mKeyWords parameter hides the field; the value passed in, not the field, is sent.
     */
    private void httpGetDoctor(final int action, final int page, String mKeyWords) {
            String url = "https://203.0.113.10:8693/v3/user/doctors";
            // Captured per request so the callbacks below can tell whether a newer request has
            // since been sent.
            final int seq = ++mRequestSeq;
            HashMap<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("user_id", MyApplication.getInstance().getUserId() + "");
            params.put("type", "my");
            params.put("page", page + "");
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("keywords",mKeyWords);

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Stale replies return before touching isLoading or the spinner; the newest
                    // request's callback resets them instead.
                    if (seq != mRequestSeq) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) { // 成功
                        JSONObject data = responseResult.getData();
                        try {
                            JSONArray array = data.getJSONArray("list");
                            List<DoctorList> temp = DoctorList.getList(array);
                            switch (action){
                                case REFRESH:
                                    // REFRESH swaps in the reply's list object, so later clears
                                    // and appends work on that new list, which setData then hands
                                    // to the adapter.
                                    mDoctorList = temp;
                                    break;
                                case LOAD_MORE:
                                    // An empty page leaves the list unchanged, e.g. a page past
                                    // the last result adds nothing.
                                    if(temp.size() != 0){
                                        mDoctorList.addAll(temp);
                                    }
                                    break;
                            }
                            mAdapter.setData(mDoctorList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else { // 失败
                        // A reply the server marks as failed keeps the current list and only shows
                        // a toast.
                        showShortToast(getString(R.string.load_failed));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (seq != mRequestSeq) {
                        return;
                    }
                    // A failed load-more undoes its page step, e.g. page 3 failing sets
                    // mCurrentPage back to 2 so the next load-more asks for 3 again; page 1 is
                    // left as is.
                    if (action == LOAD_MORE && page > 1) {
                        mCurrentPage = page - 1;
                    }
                    showShortToast(getString(R.string.network_error));
                    mSwipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            });

            // The request is queued and runs asynchronously; isLoading stays true until a callback
            // above runs for the latest sequence number.
            VolleyController.getInstance(this).addToQueue(request);
    }

}
