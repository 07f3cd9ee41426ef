/*
 * Shows a paged list of the user's coin records for one source type, read from the fragment
 * arguments under "id", with pull-to-refresh and load-more. The first load, both gestures and the
 * error-view retry all go through httpGetGold, which posts one page request to the shared Volley
 * queue and fills the adapter from the callbacks. The flags isLoading and isLoadMore are shared
 * gates: while either is true, httpGetGold returns at once, so callers that restart from page 1
 * clear isLoadMore first.
 */
package com.velsaria.syouhui.activity.personal.gold;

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
import com.velsaria.syouhui.adapter.TaskDetailAdapter;
import com.velsaria.syouhui.bean.TaskDetail;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GoldDetailFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "GoldDetailFragment";
    /***刷新标识***/
    public static final int REFRESH = 0;
    /***加载更多***/
    public static final int LOAD_MORE = 1;

    /*刷新控件*/
    private SwipeRefreshLayout mSwipeRefresh;
    /***ListView***/
    private LoadMoreListView mListView;
    /***ListView adapter***/
    private TaskDetailAdapter mAdapter;
    /***ListView data list***/
    private List<TaskDetail> mList;
    /***ListView no more Text***/
    private TextView mBottomView;
    /***是否正在获取数据***/
    private boolean isLoading = false;
    /***是否加载更多***/
    private boolean isLoadMore = false;
    /***错误显示界面***/
    private LinearLayout mEmptyLayout;
    /***错误图片***/
    private ImageView mEmptyImage;
    /***错误文字***/
    private SearchTextView mEmptyText;
    /***是否是错误状态***/
    private boolean isError = false;
    /***当前页***/
    private int mCurrentPage = 1;
    /***收取来源***/
    private int mType;

    @Override
    protected int setLayout() {
        return R.layout.fragment_gold_list;
    }

    @Override
    protected void findViews(View v) {
        mSwipeRefresh = (SwipeRefreshLayout)v.findViewById(R.id.refresh_layout);
        mListView = (LoadMoreListView) v.findViewById(R.id.list_view);
        mBottomView = (TextView) View.inflate(mContext,R.layout.view_list_bottom,null);
        mBottomView.setText("已经到底部了");
        mEmptyLayout = (LinearLayout) v.findViewById(R.id.error_layout);
        mEmptyImage = (ImageView)v.findViewById(R.id.error_image);
        mEmptyText = (SearchTextView) v.findViewById(R.id.error_text);
    }

    @Override
    protected void initialization() {
        Bundle bundle = getArguments();
        // A missing "id" key reads as 0, which takes the non-1 branch when the empty-state text is
        // chosen.
        mType = bundle.getInt("id");
        mList = new ArrayList<>();
        mAdapter = new TaskDetailAdapter(mContext,mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mEmptyLayout.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and clears isLoadMore, since httpGetGold ignores
                // calls while it is set. The end-of-list footer is hidden but stays attached.
                mCurrentPage = 1;
                isLoadMore = false;
                mBottomView.setVisibility(View.GONE);
                httpGetGold(REFRESH,mCurrentPage);
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number is raised before the call, and the error callback lowers it
                // again if the request fails.
                if(isLoading || isLoadMore) return;
                mCurrentPage++;
                httpGetGold(LOAD_MORE,mCurrentPage);
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Posting puts the first load on the view's message queue, so it runs once the view is
        // attached and setRefreshing(true) has a view to act on.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                httpGetGold(REFRESH,mCurrentPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.error_layout:
                // Only the error state reloads page 1. In the empty-data state isError is false,
                // and a click just logs.
                if(isError){
                    isLoadMore = false;
                    mCurrentPage = 1;
                    httpGetGold(REFRESH,mCurrentPage);
                    break;
                }
                LogUtils.d("tag", "跳转");

                break;
        }
    }

    public void httpGetGold(final int action, int currentPage){
        // For example, once page 3 returns 4 of 10 items, isLoadMore is true, and every later call
        // stops here until a refresh or an error-view click clears it.
        if(isLoading || isLoadMore) return;
        isLoading = true;
        mSwipeRefresh.setRefreshing(true);
        String url = "https://203.0.113.10:8693/v9/healthyCurrencyTask/healthCurrencyDetail";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken() + "");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("page", currentPage + "");
        // This page size must match the threshold of 10 in the response handler that decides where
        // the list ends.
        params.put("nums", "10");
        params.put("type", mType + "");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                isLoading = false;
                mSwipeRefresh.setRefreshing(false);
                ResponseResult result = new ResponseResult(response);
                if(result.isReqSuccess()){
                    JSONObject obj = result.getData();
                    List<TaskDetail> list = TaskDetail.getList(obj.optJSONArray("list"),mType);
                    if(action==REFRESH){
                        // A refresh replaces the list reference. Later load-more pages are
                        // appended to this new list, which setData then hands to the adapter.
                        mList = list;
                        if(mList.size()==0){
                            //没有数据
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyImage.setVisibility(View.VISIBLE);
                            if(mType==1){
                                mEmptyText.setSpecifiedTextsColor("您最近暂时没有健康币奖励,赶紧去做任务吧！", "", getResources().getColor(R.color.theme_color));
                            }else{
                                mEmptyText.setSpecifiedTextsColor("总有您喜欢的宝贝,去示例商店看看吧！", "", getResources().getColor(R.color.theme_color));
                            }
                            // Empty data does not count as an error, so clicking the empty view
                            // does not refetch.
                            isError = false;
                        }else{
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                    }else if(action==LOAD_MORE){
                        mList.addAll(list);
                    }
                    // A page with fewer than 10 items ends paging. For example, 23 records come
                    // back as pages of 10, 10 and 3, and the third sets isLoadMore. With 20
                    // records, the end is only found when page 3 comes back empty.
                    if(list.size()<10){
                        isLoadMore = true;
                        // Checking the footer count keeps repeated end-of-list results from adding
                        // the footer twice.
                        if(mListView.getFooterViewsCount() == 0){
                            mListView.addFooterView(mBottomView);
                        }
                        mBottomView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setData(mList);
                }else{
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    // A server-side failure shows the error view without an image. isError lets a
                    // click on it reload page 1.
                    mEmptyImage.setVisibility(View.GONE);
                    mEmptyText.setText("获取数据失败,点击刷新");
                    isError = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                // Rolling back the page lets the next load-more ask for the same page again. For
                // example, a failed page 3 leaves mCurrentPage at 2.
                if(action==LOAD_MORE) mCurrentPage--;
                mSwipeRefresh.setRefreshing(false);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyImage.setVisibility(View.GONE);
                mEmptyText.setText("请检测网络设置状态,点击刷新");
                isError = true;
            }
        });

        //嵌入请求队列中,自动执行
        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
