/*
 * Screen for browsing community groups by category, opening a group's status page, and joining or
 * leaving groups through the OnAdapterOperateListener callbacks. On every resume, and when the
 * empty view's retry button is pressed, it shows a progress dialog and posts one of two Volley
 * requests: a logged-in request carrying user credentials, or a visitor request whose joined flags
 * come from locally saved group IDs. Either success path replaces the group list, regroups it into
 * categories for the left list, and shows the first category's groups with that category checked.
 * Join or leave callbacks set isChanged, which makes back navigation return RESULT_CODE to the
 * caller.
 */
package com.velsaria.syouhui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.AddGroupAdapter;
import com.velsaria.syouhui.adapter.CategoryAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Category;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 添加圈子界面
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener,
        OnAdapterOperateListener {

    private static final String TAG = "AddGroupActivity";
    /**
     * Sent through setResult only from onBackPressed, and only after a join or leave operation has
     * started.
     */
    public static final int RESULT_CODE = 333;

    private List<Category> mCategoryList;
    private CategoryAdapter mCateAdapter;
    /**
     * Reassigned on each response and on each category click, so it points at whichever list was
     * last loaded or shown, not at the list first given to mGroupAdapter.
     */
    private List<Groups> mGroupsList;
    private AddGroupAdapter mGroupAdapter;
    private View listEmptyView;
    private ListView mCategoryListView;
    private ListView mGroupListView;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private Button mRetryButton; // 列表空视图的重试按钮
    private ImageView mAppBarMore;
    private Button mAppBarCreate;
    private RegisterSharePreference registerSp;
    /**
     * Set in onBegin and never reset, so one started operation makes every later back press finish
     * with RESULT_CODE.
     */
    private boolean isChanged = false;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_group);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarCreate = (Button) findViewById(R.id.navigation_btn);

        mGroupListView = (ListView) findViewById(R.id.group_list_view);
        mCategoryListView = (ListView) findViewById(R.id.category_list_view);

        listEmptyView = findViewById(R.id.empty_view);
        // Looked up inside the empty view, so listEmptyView must be found first.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        // Reads the app bar views, so findViews must already have assigned them.
        initAppBar();

        registerSp = new RegisterSharePreference(this);
        mGroupsList = new ArrayList<Groups>();
        mCategoryList = new ArrayList<Category>();
        mCateAdapter = new CategoryAdapter(this, mCategoryList);
        // Single choice mode lets setItemChecked(0, true) in the response handlers keep the first
        // category highlighted after a load.
        mCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mCategoryListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);  //去掉边缘模式
        mCategoryListView.setAdapter(mCateAdapter);
        mGroupAdapter = new AddGroupAdapter(this, mGroupsList);
        mGroupListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);  //去掉边缘模式
        mGroupListView.setAdapter(mGroupAdapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarCreate.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);

        //根据分类查询圈子信息
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No request is made here; the group list switches to the clicked category's
                // sublist, already built by Category.getGrouping. The position indexes
                // mCategoryList, which holds the same list given to mCateAdapter.
                mGroupsList = mCategoryList.get(position).getList();
                mGroupAdapter.setData(mGroupsList);
            }
        });

        //根据圈子ID查询详细信息
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddGroupActivity.this, StatusActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires every adapter item to be Parcelable; StatusActivity receives
                // it under the key "Groups".
                bundle.putParcelable("Groups", (Parcelable) mGroupAdapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(AddGroupActivity.this, "12");

            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * 如果是登陆状态就走登陆接口，游客状态就走游客接口
     */
    @Override
    protected void onResume() {
        // The fetch runs on every resume, including the first one after creation and each return
        // from StatusActivity, so the lists are reloaded each time.
        super.onResume();
        showProgressDialog("正在加载，请稍候...");
        if (MyApplication.getInstance().getIsLogin()) {
            httpGetGroupInfo();
        } else {
            httpGetDefaultGroupInfo();
        }
    }

    private void initAppBar() {
        mAppBarTitle.setText("添加圈子");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarCreate.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            // Repeats the onResume branch so a failed load can be retried without leaving the
            // screen.
            case R.id.retry: // 列表空视图的重试按钮
                showProgressDialog("正在加载，请稍候...");
                if (MyApplication.getInstance().getIsLogin()) {
                    httpGetGroupInfo();
                } else {
                    httpGetDefaultGroupInfo();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a started join or leave, the default back behaviour runs and no result is set.
        if (isChanged) {
            Intent data = new Intent();
            setResult(RESULT_CODE, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 圈子分组查询
     */
    private void httpGetGroupInfo() {
        String url = "https://203.0.113.10:8693/v3/group/getGroupInfo";

        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        // The logged-in request adds token, user ID and session ID; the visitor request sends only
        // sign and app_token.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // Only the parameter names are logged, not their values.
        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.keySet().toString());//输出请求参数名

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // Dismissed before the result is checked, so the dialog closes on success,
                        // on server failure and on a parse error alike.
                        dismissProgressDialog();

                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            JSONObject jsonObject = result.getData();
                            try {
                                mGroupsList.clear();
                                mCategoryList.clear();
                                // A response without a "list" array throws JSONException here and
                                // falls to the catch, which shows the empty view.
                                mGroupsList = Groups.getList(jsonObject.getJSONArray("list"));
                                // The cleared category list is passed in, and the returned list
                                // becomes the data for both the category adapter and the index
                                // lookups on category clicks.
                                mCategoryList = Category.getGrouping(mGroupsList, mCategoryList);
                                mCateAdapter.setData(mCategoryList);
                                // Expects at least one category; the first category's groups are
                                // shown, matching the item checked on the next line.
                                mGroupAdapter.setData(mCategoryList.get(0).getList());
                                mCategoryListView.setItemChecked(0, true);
                                listEmptyView.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listEmptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            LogUtils.w(TAG, result.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));
                            listEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            // Transport failures show the network error toast and the empty view, whose retry
            // button repeats the request.
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                dismissProgressDialog();
                listEmptyView.setVisibility(View.VISIBLE);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 游客状态下的圈子分组查询，已加入状态取自本地保存的圈子ID
     */
    private void httpGetDefaultGroupInfo() {
        String url = "https://203.0.113.10:8693/v3/view/getGroupInfo";

        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.keySet().toString());//输出请求参数名

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        dismissProgressDialog();

                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            JSONObject jsonObject = result.getData();
                            try {
                                mGroupsList.clear();
                                mCategoryList.clear();
                                mGroupsList = Groups.getList(jsonObject.getJSONArray("list"));
                                // The locally saved IDs supply the joined state for a visitor,
                                // since this request sends no user identity.
                                String mGroupIds = registerSp.getDefaultAddGroupId();
                                // Any run of non-digits acts as a separator, so "12,34; 5" splits
                                // into "12", "34" and "5".
                                List<String> joinedIds = Arrays.asList(mGroupIds.split("\\D+"));
                                int position ;
                                for (int i = 0; i < mGroupsList.size(); i++) {
                                    // Matches by exact string, so a group whose getGroupId is 34
                                    // is found through "34" in the split list above.
                                    position = joinedIds.indexOf(String.valueOf(mGroupsList.get(i).getGroupId()));
                                    if (position != -1) {
                                        // Groups only ever become joined here; unmatched groups
                                        // keep whatever joined value Groups.getList parsed.
                                        mGroupsList.get(i).setJoined(Groups.IS_JOINED);
                                    }
                                }
                                mCategoryList = Category.getGrouping(mGroupsList, mCategoryList);
                                mCateAdapter.setData(mCategoryList);
                                mGroupAdapter.setData(mCategoryList.get(0).getList());
                                mCategoryListView.setItemChecked(0, true);
                                listEmptyView.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listEmptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            LogUtils.w(TAG, result.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));
                            listEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                dismissProgressDialog();
                listEmptyView.setVisibility(View.VISIBLE);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    public void onBegin(int postion) {
        // Set before the outcome is known, so a failed join or leave still makes back return
        // RESULT_CODE.
        isChanged = true;
        // Position 0 is a removal and 1 an addition; any other value changes isChanged but shows
        // no dialog.
        switch (postion) {
            case 0: showProgressDialog("正在移除，请稍候...");
                break;
            case 1: showProgressDialog("正在添加，请稍候...");
                break;
        }
    }

    @Override
    public void onFinish(int type , int data) {
        dismissProgressDialog();
        String message = "";
        switch (data) {
            case 0: message = "取消圈子";
                break;
            case 1: message = "关注圈子";
                break;
        }
        if (type == 1) {
            message += "成功";
        } else {
            message += "失败";
        }
        showShortToast(message);
    }

    @Override
    public void onFinish(int type, int postion, int id, List<DrugsPlanDay> mlis) {

    }
}
