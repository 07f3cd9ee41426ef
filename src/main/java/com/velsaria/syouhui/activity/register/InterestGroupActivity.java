/*
 * Final step of sign-up: loads a multi-choice list of groups, with every loaded row pre-checked,
 * then registers the user with the checked groups. Loading goes either to a recommendation
 * endpoint or, if the register preferences hold a default group id, to a lookup by those ids; both
 * paths show the retry view on failure. Confirm joins the checked groups' ids with "-" and posts
 * them with the profile fields from the register preferences and the session values from the app
 * preferences. A successful reply deletes the stored registration data, clears the application's
 * register flag and restarts the app at MainActivity in a new task.
 */
package com.velsaria.syouhui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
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
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.activity.community.StatusActivity;
import com.velsaria.syouhui.adapter.InterestGroupAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestGroupActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "InterestGroupActivity";
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;

    private LoadMoreListView mListView;
    private InterestGroupAdapter mAdapter;
    /**
     * Groups currently shown. Each successful load replaces it and hands the new list to the
     * adapter, so a checked list position indexes straight into this list on confirm.
     */
    private List<Groups> mInterestList;
    /**
     * Scratch list, cleared and refilled from the checked rows on every confirm click.
     */
    private List<Integer> mCheckedGroupIds;

    /**
     * Source of the session values (app token, session id, user id) sent with requests, and where
     * the login state is saved.
     */
    private AppSharePreference appSp;
    /**
     * Holds the profile fields entered on earlier sign-up screens and the default group ids that
     * decide which load is used.
     */
    private RegisterSharePreference registerSp;

    /**
     * Shown in place of the list whenever a load fails, and holds the retry button.
     */
    private View listEmptyView;
    private Button mConfirm, mRetryButton;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_interest_group);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        listEmptyView = this.findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view, not the whole layout.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mConfirm = (Button) findViewById(R.id.confirm);

        mListView = (LoadMoreListView) findViewById(R.id.interest_group_list_view);
    }

    @Override
    protected void initialization() {
        // initAppBar uses views from findViews, so findViews must already have run.
        initAppBar();
        appSp = new AppSharePreference(getApplicationContext());
        registerSp = new RegisterSharePreference(getApplicationContext());
        // Writes 1 as the pages value in the register preferences on each initialization.
        registerSp.setPages(1);

        mInterestList = new ArrayList<>();
        mCheckedGroupIds = new ArrayList<>();
        mAdapter = new InterestGroupAdapter(InterestGroupActivity.this, mInterestList, mListView);
        // Multiple choice makes the list keep a checked flag per position, which confirm reads
        // back through getCheckedItemPositions.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mAdapter);

        // Hidden until a load fails.
        listEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);

        // On each tap, reads the row's current checked flag and writes its inverse. It then opens
        // StatusActivity with that row's Groups object and a true "flag" extra.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, "position:" + position + ", id:" + id);
                LogUtils.d(TAG, mListView.isItemChecked(position) + "");
                boolean checked = mListView.isItemChecked(position);
                mListView.setItemChecked(position, !checked);

                Intent intent = new Intent(InterestGroupActivity.this, StatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("Groups", (Groups) mAdapter.getItem(position));
                bundle.putBoolean("flag", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initAppBar() {
        mAppBarTitle.setText("感兴趣的圈子");
        // INVISIBLE rather than GONE keeps the button's space in the bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doMoreInOnCreate() {
        // Marks the application as registering. Only a successful register reply sets this back to
        // false.
        MyApplication.getInstance().setRegister(true);

        showProgressDialog("正在加载，请稍候...");
        // The default add-group id wins, then the default group id, and only when both are empty
        // is the recommended list fetched. Example: add id "" and a non-empty default id leads to
        // getDefaultGroup with that default id.
        if (registerSp.getDefaultAddGroupId().equals(""))
            if (registerSp.getDefaultGroupId().equals("")) {
                httpGetInterestGroup();
            } else {
                getDefaultGroup(registerSp.getDefaultGroupId());
            }
        else
            getDefaultGroup(registerSp.getDefaultAddGroupId());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.navigation_back:
                // Goes forward to UserInfoActivity and finishes this screen, instead of popping
                // back.
                intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.retry:
                // Repeats exactly the load choice made in doMoreInOnCreate.
                showProgressDialog("正在加载，请稍候...");
                if (registerSp.getDefaultAddGroupId().equals(""))
                    if (registerSp.getDefaultGroupId().equals("")) {
                        httpGetInterestGroup();
                    } else {
                        getDefaultGroup(registerSp.getDefaultGroupId());
                    }
                else
                    getDefaultGroup(registerSp.getDefaultAddGroupId());
                break;
            case R.id.confirm:
                String groupId = "";
                mCheckedGroupIds.clear();
                // The sparse array maps positions to flags and can keep entries set to false after
                // unchecking, so only true values are taken.
                SparseBooleanArray sba = mListView.getCheckedItemPositions();
                for (int i = 0; i < sba.size(); i++) {
                    if (sba.valueAt(i)) {
                        Groups groups = mInterestList.get(sba.keyAt(i));
                        mCheckedGroupIds.add(groups.getGroupId());
                    }
                }
                // Joins ids with "-" and no trailing separator. Example: checked ids 4, 9, 12 give
                // "4-9-12". No checked rows give "", which is still sent.
                for (int i = 0; i < mCheckedGroupIds.size(); i++) {
                    if (i == (mCheckedGroupIds.size() - 1)) {
                        groupId = groupId + String.valueOf(mCheckedGroupIds.get(i));
                    } else {
                        groupId = groupId + String.valueOf(mCheckedGroupIds.get(i)) + "-";
                    }
                }
                showProgressDialog("正在注册，请稍候...");
                httpCommitUserInfo(groupId);
                break;
        }
    }

    /**
     * Sends the full registration. On success it hands off to MainActivity; on a server error it
     * stays here with the dialog dismissed, so confirm can be pressed again.
     */
    private void httpCommitUserInfo(String groupsId) {
        String url = "https://203.0.113.10:8693/v3/user/register";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", appSp.getSessId());
        params.put("user_id", String.valueOf(appSp.getUserId()));

        params.put("user_avatar", registerSp.getUserAvatar());
        params.put("user_avatar_thumb", registerSp.getUserAvatarThumb());
        params.put("username", registerSp.getName());
        params.put("user_gender", String.valueOf(registerSp.getGender()));
        // Must match the format the stored birthday and illness dates were written in, e.g.
        // "1990年5月08日".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月dd日", Locale.getDefault());
        try {
            // Dates become Unix seconds: a parse result of 1,000,000,000,000 ms is sent as
            // "1000000000". If the birthday fails to parse, neither date is added; if only the
            // illness date fails, just user_birth is added. The request is sent either way.
            params.put("user_birth", String.valueOf(sdf.parse(registerSp.getBirthday()).getTime() / 1000));
            params.put("user_ill_date", String.valueOf(sdf.parse(registerSp.getSickenDate()).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        params.put("user_address", registerSp.getAddress());
        params.put("user_treat_type", String.valueOf(registerSp.getTreatType()));

        params.put("group_id", groupsId);
        // Logs only the parameter names, not their values.
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.keySet());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fastDismissProgressDialog();
                        LogUtils.d(TAG, "Http请求成功:" + response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            //清除注册所需信息的存储
                            registerSp.deleteData();
                            MyApplication.getInstance().setRegister(false);
                            // Copies the token, user id and session id from the app preferences
                            // into the application object once registration has succeeded.
                            MyApplication.getInstance().setBaseParams(appSp.getAppToken(), appSp.getUserId(), appSp.getSessId());
                            showShortToast("资料编辑成功！");
                            appSp.putLoginState(true).apply();

                            Intent intent = new Intent(InterestGroupActivity.this, MainActivity.class);
                            // CLEAR_TASK only takes effect together with NEW_TASK. Together they
                            // empty the back stack, so back cannot return to the sign-up screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // The server's error text is shown as is.
                            LogUtils.e(TAG, responseResult.getErrorCode() + "");
                            showShortToast(responseResult.getErrorData());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the dialog is dismissed and the user stays on this
                // screen.
                showShortToast(getString(R.string.network_error));
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Fetches recommended groups ("recommend" is 1) using the session values. Success and failure
     * update the list or the empty view in the same way as getDefaultGroup.
     */
    private void httpGetInterestGroup() {
        String url = "https://203.0.113.10:8693/v3/user/showRegisterGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", String.valueOf(appSp.getSessId()));
        params.put("user_id", String.valueOf(appSp.getUserId()));
        params.put("recommend", "1");
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.keySet());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d(TAG, "Http请求成功:" + response);
                        ResponseResult responseResult = new ResponseResult(response);
                        try {
                            if (responseResult.isReqSuccess()) {
                                JSONObject data = responseResult.getData();
                                // The list reference is replaced, not filled in place. Rows 0..n-1
                                // are checked before setData, so every loaded group starts
                                // selected.
                                mInterestList = Groups.getList(data.getJSONArray("list"));
                                for (int i = 0; i < mInterestList.size(); i++) {
                                    mListView.setItemChecked(i, true);
                                }
                                mAdapter.setData(mInterestList);
                                mListView.setVisibility(View.VISIBLE);
                                listEmptyView.setVisibility(View.GONE);
                            } else {
                                LogUtils.w(TAG, responseResult.getErrorCode() + "");
                                mListView.setVisibility(View.GONE);
                                listEmptyView.setVisibility(View.VISIBLE);
                                showShortToast(getString(R.string.load_failed));
                            }
                        } catch (JSONException e) {
                            // Thrown when the data has no "list" array or Groups.getList fails to
                            // parse it; the screen falls back to the empty view.
                            mListView.setVisibility(View.GONE);
                            listEmptyView.setVisibility(View.VISIBLE);
                            dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure also falls back to the empty view with its retry button.
                mListView.setVisibility(View.GONE);
                listEmptyView.setVisibility(View.VISIBLE);
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, "Http请求失败:" + error);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Loads groups by the given ids. It sends only the sign, the application's app token and the
     * ids; no session or user id is sent.
     */
    public void getDefaultGroup(String groupIds) {
        String url = "https://203.0.113.10:8693/v3/view/getGroupInfoByIds";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // Takes the token from the application object, not from the app preferences as the other
        // requests do.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("groups", groupIds);
        LogUtils.d(TAG, params.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        dismissProgressDialog();
                        try {
                            if (responseResult.isReqSuccess()) {
                                JSONObject data = responseResult.getData();
                                // Same handling as the recommended list: replace the list,
                                // pre-check every row, then give it to the adapter.
                                mInterestList = Groups.getList(data.getJSONArray("list"));
                                for (int i = 0; i < mInterestList.size(); i++) {
                                    mListView.setItemChecked(i, true);
                                }
                                mAdapter.setData(mInterestList);
                                mListView.setVisibility(View.VISIBLE);
                                listEmptyView.setVisibility(View.GONE);
                            } else {
                                LogUtils.w(TAG, responseResult.getErrorCode() + "");
                                listEmptyView.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                showShortToast(getString(R.string.load_failed));
                            }
                        } catch (JSONException e) {
                            listEmptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other handlers, this one shows the empty view without a toast.
                listEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
