/*
 * Shows the tasks of one category, chosen by the int "type" in the launching intent's extras.
 * Tapping a row opens TaskDetailActivity with that task's "url". The type sets the bar title, goes
 * to TaskListAdapter, and is sent as a request parameter by httpGetTaskList. That method runs on
 * create and from the error button, shows a progress dialog, and then either fills the list and
 * hides the error layout, or shows the error layout with a message.
 */
package com.velsaria.syouhui.activity.personal.gold;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.TaskListAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.TaskList;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoldTaskListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "GoldTaskListActivity";
    private ListView mListView;
    private int type;
    /***后退***/
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private List<TaskList> mList;
    private TaskListAdapter mAdapter;
    private LinearLayout mErrorLayout;
    /* Error layout UI */
    /***错误按钮***/
    private Button mErrorBtn;
    /***错误的文字***/
    private TextView mErrorText;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_gold_task_list);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);
        mListView = (ListView)findViewById(R.id.list);
        mErrorLayout = (LinearLayout)findViewById(R.id.error_layout);
        mErrorText = (TextView)findViewById(R.id.error_text);
        mErrorBtn = (Button)findViewById(R.id.error_btn);
    }

    @Override
    protected void initialization() {
        Bundle bundle =  getIntent().getExtras();
        // Launchers must pass extras holding an int under "type". GoldTaskActivity supplies it
        // from the tapped category.
        if(bundle == null){
            this.showShortToast("数据有误,退出界面");
            finish();
        }else{
            type = bundle.getInt("type");
        }

        // Types 1, 2 and 3 set the daily, newcomer and repeating task titles. Any other value
        // leaves the title as the layout set it.
        switch (type){
            case 1:
                mAppBarTitle.setText("每日任务");
                break;
            case 2:
                mAppBarTitle.setText("新手任务");
                break;
            case 3:
                mAppBarTitle.setText("循环任务");
                break;
        }
        mAppBarMore.setVisibility(View.INVISIBLE);
        mList = new ArrayList<>();
        // The adapter gets the same type that is sent with the request.
        mAdapter = new TaskListAdapter(this,mList,type);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mErrorBtn.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes mList, the same list last handed to the adapter, so the url
                // comes from the tapped row.
                bundle.putString("url",mList.get(position).getUrl());
                openActivityWithBundle(TaskDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        httpGetTaskList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                this.onBackPressed();
                break;
            case R.id.error_btn:
                httpGetTaskList();
                break;
        }
    }


    /**
     * 网络请求
     */
    private void httpGetTaskList(){
        this.showProgressDialogCanCel("正在加载...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/healthyCurrencyTask/taskList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken()+"");
        params.put("user_id",MyApplication.getInstance().getUserId()+"");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // The type field is the only parameter that differs from the category request sent by
        // GoldTaskActivity.
        params.put("type",type + "");
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                ResponseResult result = new ResponseResult(response);
                GoldTaskListActivity.this.fastDismissProgressDialog();
                if(result.isReqSuccess()){
                    JSONObject obj = result.getData();
                    // Each success replaces mList with the parsed list, so a retry after an error
                    // shows one copy of the rows.
                    mList = TaskList.getList(obj.optJSONArray("list"));
                    mAdapter.setData(mList);
                    mErrorLayout.setVisibility(View.GONE);
                }else{
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorText.setText("获取数据失败,请稍后在试试");
                    // The server's error text appears as a toast, as well as the fixed text in the
                    // error layout.
                    GoldTaskListActivity.this.showShortToast(result.getErrorData());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on both paths, so a failed request never leaves it on
                // screen.
                GoldTaskListActivity.this.fastDismissProgressDialog();
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorText.setText("请检测网络设置状态,请稍后在试试");
            }
        });

        //嵌入请求队列中,自动执行
        VolleyController.getInstance(this).addToQueue(post);
    }
}
