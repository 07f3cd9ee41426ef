/*
 * Shows a paged list of doctors fetched from a server, with pull-to-refresh, scroll-to-load-more,
 * an area filter and a search entry. getDoctorList posts a request built from the current page and
 * keyword, and its callbacks merge the results into mList, switch the empty view and the
 * end-of-list footer, and hand the list to the adapter. isLoading and isLoadMore together gate
 * requests: isLoading blocks overlapping requests, while isLoadMore marks that the last page has
 * arrived, so refresh, retry and area selection reset the page and isLoadMore before calling in.
 * Each fetched page passes through checkNativeData, which reconciles a per-user local table to
 * decide every doctor's isShow flag. Tapping a doctor clears that flag locally before opening its
 * detail screen.
 */
package com.velsaria.syouhui.activity.find;

import android.app.Activity;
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
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.activity.find.doctor.SearchDoctorResultActivity;
import com.velsaria.syouhui.activity.find.doctor.SelectAreaActivity;
import com.velsaria.syouhui.adapter.DoctorInfoAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DoctorList;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DoctorListActivity extends BaseActivity {
    private static final String TAG = "DoctorListActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private View listEmptyView;
    private ImageView mEmptyImage;
    private Button mRetryButton;
    private TextView mEmptyText;
    private TextView mCity;

    private DoctorInfoAdapter mAdapter;
    private List<DoctorList> mList;

    /**
     * 1-based page number sent as "page"; load-more raises it before the request and both failure
     * paths lower it again.
     */
    private int mCurrentPage = 1;
    /**
     * True from the moment a request is queued until either of its callbacks runs.
     */
    private boolean isLoading = false;
    /**
     * Set once a page returns fewer than 10 items; while true getDoctorList drops every call, so
     * any caller that starts over must clear it first.
     */
    private boolean isLoadMore = false;
    private TextView mBottomView;

    /**
     * Request code for the area picker, matched in onActivityResult.
     */
    private static final int RETURN_VALUE = 100;
    private LinearLayout mSearchBtn;
    /**
     * Area filter sent as "keywords"; while empty the parameter is left out and the list is
     * unfiltered.
     */
    private String keyWord="";

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_doctor_list);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mCity= (TextView) findViewById(R.id.tv_city);
        mListView = (LoadMoreListView) findViewById(R.id.doctor_list);
        listEmptyView = findViewById(R.id.empty_view);
        mEmptyImage = (ImageView)findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
        mSearchBtn= (LinearLayout) findViewById(R.id.search_btn);

        // Footer that marks the end of the list; it is only created here and is attached by the
        // response handler once a short page arrives.
        mBottomView = (TextView) View.inflate(this, R.layout.view_list_bottom,null);
        mBottomView.setText("已经到底部了");
        mBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("医生专家");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mCity.setText("全国");


        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
         mList = new ArrayList<>();
        mAdapter = new DoctorInfoAdapter(this, mList);
     
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the footer is attached its row sits at index mList.size(), so taps on it
                // are ignored.
                if (position!=mList.size()) {

                    /**先更新本地数据,然后通知适配器更新界面*/
                    mList.get(position).setShow(false);
                    ContentValues values = new ContentValues();
                    values.put("isShow", false);
                    // Matches the local row by doctor and current user, the same key
                    // checkNativeData uses, so the cleared flag is kept on later loads unless the
                    // server reports a newer article.
                    DataSupport.updateAll(DoctorList.class,values,"doctor_id = ? and userId = ?" ,
                            String.valueOf(mList.get(position).getDoctor_id()),String.valueOf(MyApplication.getInstance().getUserId()));
                    mAdapter.notifyDataSetChanged();


                    DoctorList doctorList = (DoctorList) parent.getAdapter().getItem(position);
                    Intent in = new Intent(DoctorListActivity.this, DoctorInfoActivity.class);
                    in.putExtra("doctorId", doctorList.getDoctor_id());
                    in.putExtra("follows",doctorList.getFollows());
                    startActivity(in);

                    MobclickAgent.onEvent(DoctorListActivity.this, "22");
                    
                }
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DoctorListActivity.this, SearchDoctorResultActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;
                isLoadMore = false;
                getDoctorList(REFRESH);
            }
        });
        mCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DoctorListActivity.this,SelectAreaActivity.class), RETURN_VALUE);
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Checked here as well as in getDoctorList so the page is not incremented for a
                // request that would then be dropped, which would skip a page.
                if (isLoading || isLoadMore) {
                    return;
                }
                mCurrentPage++;
                getDoctorList(LOAD_MORE);
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                isLoadMore = false;
                getDoctorList(REFRESH);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posted so the first load runs after the layout is attached, when setRefreshing(true) can
        // show the spinner.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                getDoctorList(REFRESH);
            }
        });
    }

    /**
     * Tells the response handler whether to replace the list or append to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private void getDoctorList(final int action) {
        if (isLoading||isLoadMore){
            return;
        }
        isLoading = true;
        mSwipeRefresh.setRefreshing(true);
        String url = "https://203.0.113.1:8693/v9/user/doctors";
        HashMap<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("type", "all");
        params.put("page", String.valueOf(mCurrentPage));
        // Page size is fixed at 10; the short-page check in the response handler relies on this
        // value.
        params.put("nums", String.valueOf(10));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        if (!TextUtils.isEmpty(keyWord)){
            params.put("keywords", keyWord);
        }

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoading = false;
                mSwipeRefresh.setRefreshing(false);
                LogUtils.d("tag",response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    JSONObject data = responseResult.getData();
                    List<DoctorList> temp = DoctorList.getList(data.optJSONArray("list"));
                    // Local flags are merged in before the page reaches mList, so the adapter
                    // never sees an unreconciled item.
                    temp = checkNativeData(temp);
                    if (action == REFRESH) {
                        if (temp.size() == 0) {
                            mList.clear();
                            listEmptyView.setVisibility(View.VISIBLE);
                            mEmptyImage.setImageResource(R.drawable.empty_coin);
                            mRetryButton.setVisibility(View.GONE);
                            mEmptyText.setText("暂无数据");
                        } else {
                            // A refresh swaps in the new list object and removes the footer, since
                            // more pages may exist again.
                            mList = temp;
                            if (mListView.getFooterViewsCount() != 0){
                                mListView.removeFooterView(mBottomView);
                            }
                            listEmptyView.setVisibility(View.GONE);
                        }
                    }else{
                        mList.addAll(temp);
                    }
                    // A short page means no more data: with 23 doctors, pages 1 and 2 return 10
                    // each and page 3 returns 3, which sets isLoadMore and adds the footer; with
                    // exactly 20, page 3 returns 0 and ends the list the same way. An empty
                    // refresh also lands here.
                    if (temp.size()<10 ){
                        isLoadMore = true;
                        if (mListView.getFooterViewsCount()==0)
                        mListView.addFooterView(mBottomView);
                    }
                    // After a refresh mList is the new temp list, so the adapter is given that
                    // object rather than the one passed in initialization.
                    mAdapter.setData(mList);
                } else {
                    // Reverses the increment made in loadMore so the same page is requested next
                    // time.
                    if (action == LOAD_MORE) {
                        mCurrentPage--;
                    }
                    // A server-side failure shows the empty view without a retry button; only the
                    // network error path below offers retry.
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

                // The empty view also covers any rows already loaded, even after a failed
                // load-more.
                listEmptyView.setVisibility(View.VISIBLE);
                mEmptyImage.setImageResource(R.drawable.no_network);
                mRetryButton.setVisibility(View.VISIBLE);
                mEmptyText.setText(getString(R.string.network_error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

    /**本地表保存 doctor_id、articleTitle、articleTime、isShow 四个属性.
     * 服务器数据到达时先从数据库搜索,如果搜索不到,保存该数据,
     * 如果本地数据时间小于服务器返回的,则用服务器数据更新本地记录,否则沿用本地的 isShow*/

    private List<DoctorList> checkNativeData(List<DoctorList> temp) {
        // For each server item, looks up the local row keyed by doctor and user and sets isShow:
        // unknown doctors are stored and shown, and a newer server article time overwrites the
        // stored title and time and shows the doctor. Otherwise the stored flag is copied. For
        // example, a stored time of 100 with a server time of 150 gives isShow true and an update,
        // while a server time of 100 keeps the stored flag.
        for (int i = 0; i <temp.size() ; i++) {

           List<DoctorList> list = DataSupport.where("doctor_id = ? and userId = ?" ,
                   String.valueOf(temp.get(i).getDoctor_id()),String.valueOf(MyApplication.getInstance().getUserId())).find(DoctorList.class);
           if (list.size()<=0){
               temp.get(i).setShow(true);
               list.add(temp.get(i));
               // The query returned an empty list, so adding the item to it and saving stores just
               // this one new record.
               DataSupport.saveAll(list);
           }else{
               if (list.get(0).getArticleTime()<temp.get(i).getArticleTime()){
                   temp.get(i).setShow(true);
                   ContentValues values =new ContentValues();
                   values.put("articleTime", temp.get(i).getArticleTime());
                   values.put("articleTitle", temp.get(i).getArticleTitle());
                   // isShow was set to true just above, so the update also clears any earlier
                   // hidden state in the stored row.
                   values.put("isShow", temp.get(i).isShow());

                   DataSupport.updateAll(DoctorList.class, values,"doctor_id = ? and userId = ?" ,
                           String.valueOf(temp.get(i).getDoctor_id()),String.valueOf(MyApplication.getInstance().getUserId()));

               }else{
                   // An equal or older server time keeps the stored flag, so a doctor already
                   // tapped stays hidden until a newer article arrives.
                   temp.get(i).setShow(list.get(0).isShow());
               }
           }

        }

        return temp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RETURN_VALUE && resultCode == Activity.RESULT_OK) {

            // "value" holds the city-level choice and "province" the province, as returned by the
            // area picker.
            String keyword = data.getStringExtra("value");
            String provinceKeyword = data.getStringExtra("province");
            // Page and isLoadMore are reset first because getDoctorList would otherwise drop the
            // request after the last page was reached.
            mCurrentPage = 1;
            isLoadMore= false;

            // "全国" clears the filter; otherwise a city of "不限" filters by the whole province, and
            // any other city filters by that city, with the label showing the chosen term.
            if (provinceKeyword.equals("全国")){
                mCity.setText(provinceKeyword);
                 keyWord="";
                getDoctorList(REFRESH);
            }else {
                if (keyword.equals("不限")){
                    mCity.setText(provinceKeyword);
                    keyWord=provinceKeyword;
                    getDoctorList(REFRESH);
                }else{
                    mCity.setText(keyword);
                    keyWord=keyword;
                    getDoctorList(REFRESH);

                }
            }

        }
    }

}
