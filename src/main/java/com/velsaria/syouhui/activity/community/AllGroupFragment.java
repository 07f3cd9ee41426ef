/*
 * Shows a paged list of groups fetched from a server, where pull-to-refresh reloads page one and
 * reaching the list end appends the next page. The base fragment hooks find the views, build the
 * footer and adapter, and wire the listeners; once the refresh layout is posted, the first page is
 * requested. getGroupInfo posts the page with session values from the application object, then on
 * success either replaces or extends mGroupsList and hands it to the adapter. The listeners and
 * response callbacks share the isLoading flag and mCurrentPage. Tapping a group opens its detail
 * screen for a result, and a matching result reloads page one.
 */
package com.velsaria.syouhui.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.AddGroupAdapter;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllGroupFragment extends BaseFragment{
    // 装载在ListView加载更多的尾部
    private View mFooterView;
    private SwipeRefreshLayout mRefreshLayout;
    private AddGroupAdapter mAdapter;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    private LoadMoreListView mListView;

    private List<Groups> mGroupsList;
    private boolean isChanged = false;      //我的群组是否被更改

    private int mThemeColor = 0xFF19A450;     //16进制主题颜色
    protected Dialog mProgressDialog;               //菊花转

    private int mCurrentPage = 1;           //请求消息的来的页数
    public static final int REFRESH = 0;            //自动刷新
    public static final int LOAD_MORE = 1;          //加载更多

    /**
     * Checked by the refresh and load-more listeners; it is set true only before the first request
     * in onCreateView and is cleared by either response callback.
     */
    private boolean isLoading = false;
    /**
     * Matched in onActivityResult to decide whether the list must be reloaded after the detail
     * screen closes.
     */
    private static final int ADD_AND_REMOVE_GROUD_REQUEST_CODE = 100;

    @Override
    protected int setLayout() {
        return R.layout.fragment_my_group;
    }

    @Override
    protected void findViews(View view) {
        mRefreshLayout =(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout) ;
        mListView = (LoadMoreListView)view.findViewById(R.id.fragment_community_list_view);
        // The footer is inflated once per fragment instance, so a recreated view reuses the same
        // footer, progress bar and notice references; it has no parent, so the list supplies its
        // layout params.
        if (mFooterView == null)
        {
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_footer,
                    null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }

    }

    @Override
    protected void initialization() {
        mRefreshLayout.setColorSchemeResources(R.color.yellow,
                R.color.theme_color, R.color.blue);
        mGroupsList = new ArrayList<Groups>();
        // Adds the footer only when the list has none, and keeps it hidden until load-more shows
        // it.
        if (mListView.getFooterViewsCount() == 0)
        {
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        // The adapter is built once and receives new data through setData after each successful
        // response.
        if (mAdapter == null)
        {
            mAdapter = new AddGroupAdapter(mContext, mGroupsList);
        }
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading)
                {
                    // A pull always restarts from page 1, so the response replaces the whole list.
                    mCurrentPage = 1;
                    getGroupInfo(REFRESH, mCurrentPage);
                }
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                if (!isLoading)
                {
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page advances before the request; for example, after page 1 is shown,
                    // the first scroll to the end asks for page 2.
                    mCurrentPage++;
                    getGroupInfo(LOAD_MORE, mCurrentPage);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The footer sits after the adapter rows, so its position equals the list size;
                // with 10 groups a tap at position 10 is the footer and is ignored.
                if (position != mGroupsList.size())
                {
                    // 跳转到相应群组的具体内容界面
                    Intent intent = new Intent(AllGroupFragment.this.getActivity(),
                            StatusActivity.class);
                    Bundle bundle = new Bundle();
                    // The adapter item is cast to Parcelable, so each Groups item must be
                    // parcelable to travel to StatusActivity.
                    bundle.putParcelable("Groups", (Parcelable) mAdapter.getItem(position));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ADD_AND_REMOVE_GROUD_REQUEST_CODE);

                }

            }
        });
    }
    @Override
    protected void onCreateView() {
        // 当界面确认已经创建后才允许刷新
        mRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                // Both login states send the first request for mCurrentPage and show the refresh
                // spinner.
                if (!MyApplication.getInstance().getIsLogin())
                {
                    isLoading = true;
                    getGroupInfo(REFRESH, mCurrentPage);
                    mRefreshLayout.setRefreshing(true);
                }else {
                    isLoading = true;
                    getGroupInfo(REFRESH, mCurrentPage);
                    mRefreshLayout.setRefreshing(true);
                }
            }
        });

    }
    /**
     * action selects whether the parsed page replaces the list (REFRESH) or is appended to it
     * (LOAD_MORE); page is sent as a string form field.
     */
    private void getGroupInfo(final int action ,int page){
        String url = "https://203.0.113.10:8693/v4/group/getAllGroup";
        HashMap<String, String> params = new HashMap<String, String>();
        //user_id, sess_id, page, 推荐的传递参数
        params.put("sign", "YOUR_API_SIGN");
        // Token, user id and session id are read from the application singleton on every call, so
        // the current login state is always used.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("page", "" + page);
        VolleyRequest requests = new VolleyRequest(Request.Method.POST, url,params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The spinner and the loading flag are cleared before parsing, so they are reset
                // for both successful and failed results.
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    List<Groups> temp;
                    JSONObject data = result.getData();
                    try {
                        // A missing "list" array throws JSONException, which is caught below and
                        // leaves the current list untouched.
                        temp = Groups.getList(data.getJSONArray("list"));
                        switch (action) {

                            case REFRESH:
                                // Refresh swaps in the new list object, which setData below passes
                                // to the adapter.
                                mGroupsList = temp;
                                mProgressbar.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                // An empty page marks the end of the data: the footer spinner is
                                // hidden and the end notice is shown instead of appending.
                                if (temp.size() != 0) {
                                    mGroupsList.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("\u771f\u7684\u6ca1\u6709\u4e86\uff0c\u5df2\u7ecf\u5230\u5e95\u4e86");
                                }
                                break;
                        }
                        mAdapter.setData(mGroupsList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failed result shows a toast only for a logged-in user; otherwise it is
                    // silent.
                    if (MyApplication.getInstance().getIsLogin()){
                        Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show a toast and clear the spinner and flag so the user can pull
                // or scroll again.
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                //出错
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
        // Volley delivers both callbacks on the main thread, so they may touch views directly.
        VolleyController.getInstance(mContext).addToQueue(requests);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page one only for a logged-in user returning from this fragment's request with
        // StatusActivity.RESULT_CODE.
        if (MyApplication.getInstance().getIsLogin() && requestCode == ADD_AND_REMOVE_GROUD_REQUEST_CODE && resultCode == StatusActivity.RESULT_CODE){
            getGroupInfo(REFRESH, 1);
            mRefreshLayout.setRefreshing(true);
        }
    }
    //切换前刷新数据
    public void onNotify(){
        // Called by CommunitysActivity when the all-groups tab is tapped; resetting the page makes
        // the next load-more ask for page 2.
        mCurrentPage = 1;
        getGroupInfo(REFRESH, mCurrentPage);
    }
}
