/*
 * Lists sections from a server, marks the ones with a newer article than the user last saw, and
 * keeps that seen state per user in the local LitePal table. A fetch runs when the view is created
 * and again after an area is picked in SelectAreaActivity, where the chosen area becomes the
 * keywords filter. For each returned section, the local row with the same section_id and userId is
 * inserted, updated when the server's articleTime is newer, or read back to carry over its isShow
 * flag. Tapping a row clears isShow in memory and in the table before DepartmentActivity is
 * opened, and both started screens report back under one request code.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.DepartmentAdapter;
import com.velsaria.syouhui.bean.Department;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class HemodialysisFragment extends BaseFragment {

    private LinearLayout mSearchBtn;
    private TextView mCity;
    private View listEmptyView;
    private ImageView mEmptyImage;
    private Button mRetryButton;
    private TextView mEmptyText;
    /**
     * Rows shown by the adapter; replaced by the parsed list after each non-empty response and
     * cleared before an area-filtered reload.
     */
    private List<Department> departmentList;
    private DepartmentAdapter mDepartmentAdapter;
    private ListView mListView;
    /**
     * Request code shared by the area picker and the section screen; onActivityResult tells the
     * two apart by result code.
     */
    private static final int RETURN_VALUE = 100;

    @Override
    protected int setLayout() {
        return R.layout.fragment_hemodialysis;
    }

    @Override
    protected void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_departments);
        mCity = (TextView) view.findViewById(R.id.tv_city);
        listEmptyView = view.findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
        mSearchBtn = (LinearLayout) view.findViewById(R.id.search_btn);
        // When logged in, the empty view shows only its text, without the image and the retry
        // button.
        if (MyApplication.getInstance().getIsLogin()){
            mEmptyImage.setVisibility(View.GONE);
            mRetryButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initialization() {
        departmentList = new ArrayList<Department>();
        mDepartmentAdapter = new DepartmentAdapter(getContext(),departmentList);
        mListView.setAdapter(mDepartmentAdapter);

    }

    @Override
    protected void bindEvent() {
        mCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(),SelectAreaActivity.class),RETURN_VALUE);
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),SearchHemodialysisActivity.class));
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isShow is cleared both in memory and in the table, so the mark stays off after
                // the next fetch, which reuses the stored flag when articleTime has not grown.
                departmentList.get(position).setShow(false);
                ContentValues values = new ContentValues();
                values.put("isShow",false);
                // The match is on both section and user, so each user keeps their own seen state
                // for the same section.
                DataSupport.updateAll(Department.class,values,"section_id = ? and userId = ?",String.valueOf(departmentList.get(position).getSection_id()), String.valueOf(MyApplication.getInstance().getUserId()));
                Intent intent = new Intent(mContext,DepartmentActivity.class);
                intent.putExtra("section_id",departmentList.get(position).getSection_id());
                // Started for result so that a return with DepartmentActivity.RESULT_CODE redraws
                // the list with the cleared mark.
                startActivityForResult(intent,RETURN_VALUE);
            }
        });
    }

    @Override
    protected void onCreateView() {
        // The first load has no area filter.
        getHemodialysisList("",false);
    }

    /**
     *  获取血透科列表
     */
    public void getHemodialysisList(final String keyword, final boolean flag){
        // keyword is only sent as keywords when flag is true; flag also picks the wording of the
        // empty state.
        String url = "https://203.0.113.10:8693/v9/user/sections";
        HashMap<String,String> params = new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        // user_id and sess_id are sent here whether or not the user is logged in.
        params.put("user_id",""+MyApplication.getInstance().getUserId());
        params.put("type", "all");
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        if (flag){
            params.put("keywords",keyword);
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST,url,params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("tag",response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    JSONObject data = responseResult.getData();
                    JSONArray array = data.optJSONArray("list");
                    List<Department> temp = Department.getList(array);
                    // On an empty result the adapter is given no new data; only the empty view and
                    // its text change.
                    if (temp.size() == 0){
                        listEmptyView.setVisibility(View.VISIBLE);
                        if (flag){
                            mEmptyText.setText("暂无内容,试试其他关键字吧");
                        }
                        else {
                            mEmptyText.setText("暂无内容");
                        }

                    }
                    else {
                        listEmptyView.setVisibility(View.GONE);

                        for (int i=0;i<temp.size();i++){
                            // One local query per returned section, keyed by section and user.
                            List<Department> departments = DataSupport.where("section_id = ? and userId = ?",String.valueOf(temp.get(i).getSection_id()),String.valueOf(MyApplication.getInstance().getUserId())).find(Department.class);
                            // A section never stored before is saved with isShow set, so a newly
                            // seen section starts marked.
                            if(departments.size() <= 0){
                                temp.get(i).setShow(true);
                                departments.add(temp.get(i));
                                DataSupport.saveAll(departments);
                            } else if (departments.get(0).getArticleTime()  < temp.get(i).getArticleTime()){
                                temp.get(i).setShow(true);
                                ContentValues values = new ContentValues();
                                values.put("articleTime",temp.get(i).getArticleTime());
                                values.put("articleTitle",temp.get(i).getArticleTitle());
                                values.put("isShow",temp.get(i).isShow());
                                DataSupport.updateAll(Department.class, values, "section_id = ? and userId = ?",String.valueOf(temp.get(i).getSection_id()),String.valueOf(MyApplication.getInstance().getUserId()));
                            } else{
                                // Article time unchanged: the saved isShow is kept, including a
                                // false set by an earlier tap.
                                temp.get(i).setShow(departments.get(0).isShow());
                            }

                        }
                        // Assigning temp replaces the list reference after each non-empty load,
                        // which the tap listener and onNotify then use.
                        departmentList = temp;
                        mDepartmentAdapter.setData(departmentList);
                    }

                }else if (MyApplication.getInstance().getIsLogin()){
                    Toast.makeText(getContext(),getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(),getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Area picker result: the value extra holds the chosen area and the province extra its
        // province.
        if (requestCode == RETURN_VALUE && resultCode == Activity.RESULT_OK){
            // The in-memory rows are cleared before the filtered reload.
            departmentList.clear();
            String keyword = data.getStringExtra("value");
            String provinceKeyword = data.getStringExtra("province");
            // A province of 全国 reloads without a filter; otherwise an area of 不限 filters by the
            // province, and any other area filters by itself.
            if (provinceKeyword.equals("全国")){
                mCity.setText(provinceKeyword);
                getHemodialysisList("",false);
            }else{
                if(keyword.equals("不限")){
                    mCity.setText(provinceKeyword);
                    getHemodialysisList(provinceKeyword,true);
                } else {
                    mCity.setText(keyword);
                    getHemodialysisList(keyword,true);
                }
            }
        } else if(requestCode == RETURN_VALUE && resultCode == DepartmentActivity.RESULT_CODE){
            mDepartmentAdapter.setData(departmentList);
        }
    }

    /**
     * Redraws the current rows without sending a new request.
     */
    public void onNotify() {
        LogUtils.d("call_back","有回调触发");
       mDepartmentAdapter.setData(departmentList);
    }
}
