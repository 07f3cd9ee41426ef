/*
 * Lists the user's treatment experiences in pages of 10, with pull-to-refresh and load-more, and
 * lets the user add, edit or delete entries through UndergoEditActivity. httpGetUndergoList posts
 * the page request and fills mList. Three shared fields control it: isLoading blocks overlapping
 * requests, isLoadMore marks the last page, and mCurrentPage tracks the page. Results from the
 * edit screen are applied to mList directly, with no refetch. Once any such change happens, going
 * back returns RESULT_CODE to the caller.
 */
package com.velsaria.syouhui.activity.personal.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.UndergoListAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.UndergoItem;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientUndergoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PatientUndergoActivity";

    /**
     * Action codes for httpGetUndergoList: REFRESH replaces the list and LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0, LOAD_MORE = 1;

    /**
     * RESULT_CODE is handed back to the caller after the list changed, and REQUEST_CODE tags the
     * edit-screen request.
     */
    public static final int RESULT_CODE = 801;
    public static final int REQUEST_CODE = 803;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;     // 增加就诊经历
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView mListView;
    private TextView mBottomView;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;

    private UndergoListAdapter mAdapter;
    private List<UndergoItem> mList;

    /**
     * isLoading is true while a request is in flight. isLoadMore becomes true once a page returns
     * fewer than 10 items, and only a refresh clears it again.
     */
    private boolean isLoading = false, isLoadMore = false;
    /**
     * One-based page number, sent as the "page" parameter.
     */
    private int mCurrentPage = 1;

    /**
     * Set after the edit screen returns a change, so that onBackPressed reports it.
     */
    private boolean isCheck = false;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patient_undergo);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        // The footer is only inflated here; it is added to the list once the last page is reached.
        mBottomView = (TextView) View.inflate(this, R.layout.view_list_bottom, null);
        mBottomView.setText("已经到底部了");
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("就诊经历");
        mAppBarMore.setImageResource(R.drawable.icon_add_undergo);
        mAppBarMore.setVisibility(View.VISIBLE);

        mList = new ArrayList<UndergoItem>();
        mAdapter = new UndergoListAdapter(this, mList);
        mAdapter.setActivity(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh clears the end flag and restarts at page 1 before fetching. Without
                // clearing isLoadMore, httpGetUndergoList would return at once.
                if (isLoading) return;
                isLoadMore = false;
                mCurrentPage = 1;
                httpGetUndergoList(REFRESH);
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (isLoading || isLoadMore) return;
                // The page is advanced before the request, and both failure paths step it back.
                // For example, 2 becomes 3, and a failure returns it to 2.
                mCurrentPage++;
                httpGetUndergoList(LOAD_MORE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.navigation_more:// 增加就诊经历
                Intent newUndergo = new Intent(this, UndergoEditActivity.class);
                Bundle undergo = new Bundle();
                // NEW_CLASS means add, and position 0 puts the returned item at the top of the
                // list.
                undergo.putInt("action_id", UndergoEditActivity.NEW_CLASS);
                undergo.putInt("position", 0);
                // A blank UndergoItem is passed as the starting item to fill in.
                undergo.putParcelable("item", new UndergoItem());
                newUndergo.putExtras(undergo);
                startActivityForResult(newUndergo, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting delays the first fetch until onCreate has finished with the views.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                httpGetUndergoList(REFRESH);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(isCheck){
            // The result is only set when the list changed, and it is set before super finishes
            // the activity so the caller receives it.
            setResult(RESULT_CODE);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d(TAG, "requestCode=" + requestCode + "      resultCode=" + resultCode + "      data=" + data);
        if (data != null && data.getExtras() != null) {
            // Only UndergoEditActivity's result code with extras changes the list.
            if (requestCode == REQUEST_CODE && resultCode == UndergoEditActivity.RESULT_CODE) {
                // Marked before the list is touched; every accepted edit result counts as a
                // change.
                isCheck = true;
                Bundle bundle = data.getExtras();
                UndergoItem undergoItem = bundle.getParcelable("item");
                int position = bundle.getInt("position");
                int actionType = bundle.getInt("action_id");
                // NEW_CLASS inserts at the returned position, EDIT_CLASS replaces the entry there, and
                // any other value removes it. The position must lie within the current list.
                if (actionType == UndergoEditActivity.NEW_CLASS) {//添加
                    mList.add(position,undergoItem);
                }else if(actionType == UndergoEditActivity.EDIT_CLASS){//修改，先移除，在重新添加
                    mList.remove(position);
                    mList.add(position,undergoItem);
                }else{
                    mList.remove(position);
                }
                // The empty view is recomputed because a removal can leave no entries.
                if (mList.size() == 0) {
                    mEmptyText.setText("暂无就诊经历");
                    mEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                }
                mAdapter.setData(mList);
            }
        }
    }


    /**
     * 获取就医经历列表
     */
    public void httpGetUndergoList(final int action) {
        // Both guards stop duplicate requests, and the second also stops fetching once the last
        // page is known.
        if (isLoading) return;
        if (isLoadMore) return;
        // The spinner and busy flag are set before queuing, and both callbacks clear them again.
        mRefreshLayout.setRefreshing(true);
        isLoading = true;
        String url = "https://203.0.113.1:8693/v9/user/TreatmentExperiencelist";
        HashMap<String, String> params = new HashMap();
        params.put("sign", "shenyouhuiAPI");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(mCurrentPage));
        // The page size of 10 matches the end-of-list check in the response handler.
        params.put("nums","10");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    JSONObject jsonObject = responseResult.getData();
                    List<UndergoItem> list = UndergoItem.getList(jsonObject.optJSONArray("list"));
                    // REFRESH swaps in the new list object and hides the footer. LOAD_MORE appends
                    // to the current list in place.
                    if (action == REFRESH) {
                        mBottomView.setVisibility(View.GONE);
                        mList = list;
                        if (mList.size() == 0) {
                            mEmptyText.setText("暂无就诊经历");
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                    } else if (action == LOAD_MORE) {
                        mList.addAll(list);
                    }
                    // A short page means there is nothing more. With 23 items the pages return 10,
                    // 10 and 3, so the third one sets isLoadMore. The footer-count check makes
                    // sure the footer is added only once.
                    if (list.size() < 10) {
                        isLoadMore = true;
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mBottomView);
                        }
                        mBottomView.setVisibility(View.VISIBLE);
                    }
                    // The adapter is given mList again because a refresh may have replaced the
                    // object.
                    mAdapter.setData(mList);
                } else {
                    // A rejected response undoes the page advance and shows the failure text in
                    // the empty view.
                    if (action == LOAD_MORE) mCurrentPage--;
                    mEmptyText.setText("获取数据失败...请稍候在试试...");
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE) mCurrentPage--;
                mEmptyText.setText("请检测网络设置状态...请稍后在试试...");
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        });
        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        VolleyController.getInstance(this).addToQueue(request);
    }
}
