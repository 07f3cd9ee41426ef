/*
 * Shows the signed-in user's saved articles as a paged list fetched by Volley POST requests. The
 * first load runs once the layout is posted. Pull-down and the retry button reload, and scrolling
 * to the end appends the next page behind a footer spinner. All of these triggers share
 * mCurrentPage and the isLoading flag, which the response callbacks clear. Tapping a row opens the
 * article for a result, and a COMMENT result reloads from page 1.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.search.WebResultActivity;
import com.velsaria.syouhui.adapter.MyCollectionAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.MyCollection;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {
    /**
     * Request code used when opening an article; onActivityResult matches on it.
     */
    private static final int MYCOLLECTION=107;
    /**
     * Action codes passed to getMyCollectionInfo and switched on in its response: REFRESH replaces
     * the list, LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;//刷新
    public static final int LOAD_MORE = 1;//加载更多
    /**
     * One-based page number sent as "page"; load-more increments it before requesting, so after
     * the first page the next scroll asks for page 2.
     */
    private int mCurrentPage = 1;//当前页
    /**
     * Set before a request and cleared in both the success and error callbacks, so the load-more
     * listener does not start a second request while one is in flight.
     */
    private boolean isLoading=false;//是否正在加载
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private View mFooterView;//底部加载更多
    private ProgressBar mProgressbar;//加载更多进度条
    private TextView mFooterNotice;//加载更多提示
    /**
     * Saved footer text, so a refresh can restore it after the end-of-list message has replaced
     * it.
     */
    private CharSequence mFooterDefaultNotice;
    /**
     * Handed to the adapter at construction; a REFRESH replaces this reference, which is why the
     * response passes it again through setData.
     */
    private List<MyCollection> mlist;
    private MyCollectionAdapter adapter;
    private Button mRetryButton;
    private View listEmptyView;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_collection);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mSwipeRefresh= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mListView= (LoadMoreListView) findViewById(R.id.my_collection_list);
        // The footer is inflated at most once per instance, with no parent, because it is attached
        // to the list later in initialization.
        if(mFooterView == null){
            mFooterView= LayoutInflater.from(this).inflate(R.layout.view_list_footer,null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView)mFooterView.findViewById(R.id.footer_notice);
            mFooterDefaultNotice = mFooterNotice.getText();
        }
        listEmptyView=findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view, not the activity root.
        mRetryButton= (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mSwipeRefresh.setColorSchemeResources(R.color.yellow,R.color.theme_color,R.color.blue);
        mlist=new ArrayList<>();
        adapter=new MyCollectionAdapter(this,mlist);
        mListView.setAdapter(adapter);
        //添加脚布局。只能添加一次
        if(mListView.getFooterViewsCount() == 0){
            mListView.addFooterView(mFooterView);
            // Hidden until a load-more begins; it stays attached so the load-more listener can
            // simply toggle visibility.
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the refresh layout runs after layout, so setRefreshing(true) actually
                // shows the spinner.
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading=true;
                        // Reloads as REFRESH with whatever page number is current.
                        getMyCollectionInfo(REFRESH,mCurrentPage);
                        mSwipeRefresh.setRefreshing(true);
                    }
                });
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if(!isLoading){
                    isLoading=true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page advances before the request is sent.
                    mCurrentPage++;
                    getMyCollectionInfo(LOAD_MORE,mCurrentPage);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down resets to page 1 only when no request is in flight.
                if(!isLoading){
                    mCurrentPage=1;
                    getMyCollectionInfo(REFRESH,mCurrentPage);
                }
            }
        });
        // Initial load, started on the posted runnable for the same spinner reason as the retry
        // button.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading=true;
                getMyCollectionInfo(REFRESH,mCurrentPage);
                mSwipeRefresh.setRefreshing(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the footer attached, the footer row sits at index mlist.size(), e.g. 10
                // items put it at position 10, so taps on it are ignored.
                if(position!=mlist.size()){
                    MyCollection item= (MyCollection) adapter.getItem(position);
                    Intent in=new Intent(MyCollectionActivity.this, WebResultActivity.class);
                    // These two extras identify the article for WebResultActivity.
                    in.putExtra("article_module",item.getArticle_module());
                    in.putExtra("article_id",item.getArticle_id());
                    startActivityForResult(in,MYCOLLECTION);
                }
            }
        });
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("我的收藏");
    }
    /*获取我的收藏*/
    public void getMyCollectionInfo(final int action,int page) {
        String url="https://203.0.113.10:8693/v3/article/userCollectList";
        HashMap<String,String> params=new HashMap<>();
        params.put("sign","API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",MyApplication.getInstance().getUserId()+"");
        params.put("user_id",MyApplication.getInstance().getUserId()+"");
        params.put("page",page+"");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // Both callbacks stop the spinner and clear isLoading before anything else, so a parse
        // failure still leaves the screen usable.
        VolleyRequest request=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mSwipeRefresh.setRefreshing(false);
                isLoading=false;
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()){
                    JSONObject data=responseResult.getData();
                    try {
                        // Parses the "list" array of the response data into beans; a missing key
                        // throws JSONException and skips the list update.
                        List<MyCollection> temp=MyCollection.getList(data.getJSONArray("list"));
                        switch (action){
                            case REFRESH:
                                mlist=temp;
                                // A refresh restores the footer spinner and default text, undoing
                                // any earlier end-of-list state.
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText(mFooterDefaultNotice);
                                break;
                            case LOAD_MORE:
                                // An empty page during load-more means the end is reached: the
                                // spinner is hidden and the end message stays in the still-visible
                                // footer.
                                if(temp.size()!=0){
                                    mlist.addAll(temp);
                                }else{
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        adapter.setData(mlist);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // The load-failed toast appears only while the application reports a logged-in
                    // user.
                    if(MyApplication.getInstance().getIsLogin()){
                        Toast.makeText(MyCollectionActivity.this,getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyCollectionActivity.this,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                mSwipeRefresh.setRefreshing(false);
                isLoading=false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a COMMENT result from the article screen triggers a reload, restarting at page 1.
        if(requestCode==MyCollectionActivity.MYCOLLECTION && resultCode==WebResultActivity.COMMENT){
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    isLoading=true;
                    mCurrentPage=1;
                    getMyCollectionInfo(REFRESH,mCurrentPage);
                    mSwipeRefresh.setRefreshing(true);
                }
            });

        }
    }
}
