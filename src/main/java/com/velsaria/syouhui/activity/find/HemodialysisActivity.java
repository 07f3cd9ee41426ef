package com.velsaria.syouhui.activity.find;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.DepartmentActivity;
import com.velsaria.syouhui.activity.find.doctor.SearchHemodialysisActivity;
import com.velsaria.syouhui.activity.find.doctor.SelectAreaActivity;
import com.velsaria.syouhui.adapter.DepartmentAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Department;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HemodialysisActivity extends BaseActivity {

    private static final int RETURN_VALUE = 100;
    private static final int RETURN_VALUES = 200;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private LinearLayout mSearchBtn;
    private TextView mCity;
    private View listEmptyView;
    private ImageView mEmptyImage;
    private Button mRetryButton;
    private TextView mEmptyText;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private TextView mBottomView;

    private DepartmentAdapter mDepartmentAdapter;
    private List<Department> departmentList;
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    private int mCurrentPage = 1;
    private static final String TAG = "HemodialysisActivity";
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private AppSharePreference appSp;
    private String keyWord = "";

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_hemodialysis);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.lv_departments);
        mSearchBtn = (LinearLayout) findViewById(R.id.search_btn);
        mCity = (TextView) findViewById(R.id.tv_city);
        listEmptyView = findViewById(R.id.empty_view);
        mEmptyImage = (ImageView)findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mBottomView=(TextView)View.inflate(HemodialysisActivity.this,R.layout.view_list_bottom,null);
        mBottomView.setText("已经到底部了");
        mBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color,
                R.color.blue);
        appSp=new AppSharePreference(HemodialysisActivity.this);
        departmentList=new ArrayList<>();
        mDepartmentAdapter = new DepartmentAdapter(HemodialysisActivity.this, departmentList);
        mListView.setAdapter(mDepartmentAdapter);
    }

    private void initAppBar() {
        //设置标题
        mAppBarTitle.setText("透析小镇");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityForResult(new Intent(HemodialysisActivity.this, SelectAreaActivity.class), RETURN_VALUES);
            }
        });

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HemodialysisActivity.this, SearchHemodialysisActivity.class));

            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;
                isLoadMore = false;
                getHemodialysisList(REFRESH);
                listEmptyView.setVisibility(View.GONE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == departmentList.size()) {
                    return;
                } else {
                    departmentList.get(position).setShow(false);
                    ContentValues values=new ContentValues();
                    values.put("isShow", false);
                    mDepartmentAdapter.notifyDataSetChanged();
                    DataSupport.updateAll(Department.class, values, "section_id = ? and userId = ?",
                    String.valueOf(departmentList.get(position).getSection_id()),
                    String.valueOf(MyApplication.getInstance().getUserId()));
                    Intent intent = new Intent(HemodialysisActivity.this, DepartmentActivity.class);
                    intent.putExtra("section_id",departmentList.get(position).getSection_id());
                    startActivity(intent);
                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                isLoadMore = false;
                getHemodialysisList(REFRESH);
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (isLoading || isLoadMore) {
                    return;
                }
                mCurrentPage++;
                getHemodialysisList(LOAD_MORE);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                getHemodialysisList(REFRESH);
            }
        });
    }
    public void getHemodialysisList(final int action) {
        if (!isLoading && !isLoadMore) {
            isLoading = true;
            mSwipeRefresh.setRefreshing(true);
            String url =  "https://203.0.113.10:8693/v9/user/sections";
            final HashMap<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("user_id", MyApplication.getInstance().getUserId()+"");
            params.put("type", "all");
            params.put("lat", String.valueOf(appSp.getLat()));
            params.put("lng", String.valueOf(appSp.getLng()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("page", String.valueOf(mCurrentPage));
            params.put("nums", String.valueOf(10));
            if(!TextUtils.isEmpty(keyWord)){
                params.put("keywords", keyWord);
            }
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    isLoading = false;
                    mSwipeRefresh.setRefreshing(false);
                    LogUtils.d("tag",response);
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                          List<Department> temp = Department.getList(responseResult.getData().optJSONArray("list"));
                        temp=checkNativeData(temp);
                        if (action == REFRESH) {
                            if (temp.size() == 0) {
                                departmentList = temp;
                                listEmptyView.setVisibility(View.VISIBLE);
                                mEmptyImage.setImageResource(R.drawable.empty_coin);
                                mRetryButton.setVisibility(View.GONE);
                                mEmptyText.setText("暂无数据");
                            } else {
                                departmentList = temp;
                                if(mListView.getFooterViewsCount() != 0){
                                    mListView.removeFooterView(mBottomView);
                                }
                                listEmptyView.setVisibility(View.GONE);
                            }
                        } else {
                            departmentList.addAll(temp);
                        }
                        if(temp.size() < 10){
                            isLoadMore = true;
                            if(!(mListView.getFooterViewsCount() != 0))
                            mListView.addFooterView(mBottomView);
                        }
                        mDepartmentAdapter.setData(departmentList);
                    } else {
                        if (action == LOAD_MORE) {
                            mCurrentPage--;
                        }
                        listEmptyView.setVisibility(View.VISIBLE);
                        mEmptyImage.setImageResource(R.drawable.empty_coin);
                        mRetryButton.setVisibility(View.GONE);
                        mEmptyText.setText("暂无数据");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isLoading = false;
                    if (action == LOAD_MORE) {
                        mCurrentPage--;
                    }
                    mSwipeRefresh.setRefreshing(false);
                    listEmptyView.setVisibility(View.VISIBLE);
                    mEmptyImage.setImageResource(R.drawable.no_network);
                    mRetryButton.setVisibility(View.VISIBLE);
                    mEmptyText.setText(getString(R.string.network_error));
                }
            });
            VolleyController.getInstance(HemodialysisActivity.this).addToQueue(request);
        }
    }
    /**
     * 判断本地数据和该用户发布的发布是否相同
     */
    private List<Department> checkNativeData(List<Department> temp){
        for(int i = 0;i < temp.size();i++){
            List<Department> list = DataSupport.where("section_id = ? and userId = ?",
                    String.valueOf(temp.get(i).getSection_id()),
                    String.valueOf(MyApplication.getInstance().getUserId())).find(Department.class);
            if(list.size() <= 0){
                temp.get(i).setShow(true);
                list.add(temp.get(i));
                DataSupport.saveAll(list);
            }else
            if(list.get(0).getArticleTime() < temp.get(i).getArticleTime()){
                temp.get(i).setShow(true);
                ContentValues values = new ContentValues();
                values.put("articleTime",temp.get(i).getArticleTime());
                values.put("articleTitle",temp.get(i).getArticleTitle());
                values.put("isShow",temp.get(i).isShow());
                DataSupport.updateAll(Department.class,values, "section_id = ? and userId = ?",
                        String.valueOf(temp.get(i).getSection_id()),
                        String.valueOf(MyApplication.getInstance().getUserId()));
            }
            else {
                temp.get(i).setShow(list.get(0).isShow());
            }
        }
        return temp;
    }
    /**
     * 接收回调值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RETURN_VALUES && resultCode == RESULT_OK) {
             String keyword = data.getStringExtra("value");
             String provinceKeyword = data.getStringExtra("province");
            mCurrentPage = 1;
            isLoadMore = false;
            if(provinceKeyword.equals("全国")){
                mCity.setText(provinceKeyword);
                keyWord = "";
                getHemodialysisList(REFRESH);
            }else {
                if(keyword.equals("不限")){
                    mCity.setText(provinceKeyword);
                    keyWord = provinceKeyword;
                    getHemodialysisList(REFRESH);
                }else {
                    mCity.setText(keyword);
                    keyWord = keyword;
                    getHemodialysisList(REFRESH);
                }
            }
        }else if(requestCode == RETURN_VALUE){
            if(resultCode == DepartmentActivity.RESULT_CODE){
                mDepartmentAdapter.setData(departmentList);
            }
        }
    }
    //更新ＵＩ界面ｂａｄｇｅ
    public void onNotify() {
        LogUtils.d("call_back","有回调触发");
        mDepartmentAdapter.setData(departmentList);
    }

}
