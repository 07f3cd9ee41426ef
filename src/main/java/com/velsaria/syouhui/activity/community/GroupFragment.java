/*
 * Shows community groups in a pull-to-refresh list and picks which server list to load from the
 * integer "id" argument, read each time the fragment becomes visible. An id of 0 loads the
 * signed-in user's groups, or a default group list when logged out, into a GroupAdapter. Any other
 * id loads that category's groups into an AddGroupAdapter. Each load goes through a main-thread
 * Handler message that stores the id in categoryId, which the refresh listener and item clicks
 * then read. Tapping a group opens StatusActivity for a result, and a matching result starts a
 * reload.
 */
package com.velsaria.syouhui.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.AddGroupAdapter;
import com.velsaria.syouhui.adapter.GroupAdapter;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFragment extends BaseFragment {
    /**
     * Request code for both item-click launches of StatusActivity; onActivityResult reloads only
     * when this code comes back with StatusActivity.RESULT_CODE.
     */
    private static final int ADD_AND_REMOVE_GROUD_REQUEST_CODE = 100;
    private static final int NOTICE_GROUD_REQUEST_CODE = 110;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView mListView;
    private GroupAdapter GroupAdapter;
    private AddGroupAdapter mAdapter;
    private boolean isChanged = false;
    private List<Groups> mGroupsList;
    protected Dialog mProgressDialog;
    /**
     * Colour handed as a packed int to the progress dialog built in showProgressDialog.
     */
    private int mThemeColor = -15096752;
    /**
     * Set only from arg2 of a SET_NEWSLIST message. A value of 0 selects the user's or default
     * group list; any other value is sent as cat_id by getGroupInfo.
     */
    int categoryId;
    TextView item_textview;
    String text;
    /**
     * Message code for a list load; the category id travels in arg2.
     */
    public static final int SET_NEWSLIST = 0;
    int id;
    @Override
    protected int setLayout() {
        return R.layout.fragment_group;
    }

    @Override
    protected void findViews(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mListView = (LoadMoreListView) view.findViewById(R.id.fragment_community_list_view);
    }


    @Override
    protected void onCreateView() {

    }

    @Override
    protected void initialization() {
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mGroupsList = new ArrayList<>();
        // The adapter starts on the empty list created above. Later loads replace the mGroupsList
        // field instead of filling it, so new rows reach the adapter only through setData.
        // onDestroyView clears mAdapter, so a recreated view gets a fresh adapter here.
        if (mAdapter == null) mAdapter = new AddGroupAdapter(mContext, mGroupsList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    // For category 0 a pull-to-refresh always calls getMyGroupList, whatever the
                    // login state; handleMessage chooses between that and getDefaultGroup.
                    if (categoryId==0) {
                        getMyGroupList();

                    }else {
                        // Either login state sends the same getGroupInfo request with the stored
                        // user id and session id; the check only decides whether to return early.
                        if (!MyApplication.getInstance().getIsLogin()){
                            getGroupInfo(categoryId, String.valueOf(MyApplication.getInstance().getUserId()),MyApplication.getInstance().getSeesId());
                            return;
                        }
                        getGroupInfo(categoryId, String.valueOf(MyApplication.getInstance().getUserId()), MyApplication.getInstance().getSeesId());
                    }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                // In the category-0 list the tapped entry in mGroupsList is itself marked
                // IS_JOINED before it is parcelled for StatusActivity.
                if (categoryId==0) {
                    Intent intent2 = new Intent(mContext, StatusActivity.class);
                    Bundle bundle = new Bundle();
                    mGroupsList.get(position).setJoined(Groups.IS_JOINED);
                    bundle.putParcelable("Groups", mGroupsList.get(position));
                    intent2.putExtras(bundle);
                    startActivityForResult(intent2, ADD_AND_REMOVE_GROUD_REQUEST_CODE);


                }else {


                    Intent intent = new Intent(getActivity(), StatusActivity.class);
                    Bundle bundle1 = new Bundle();
                    // Other categories take the row from mAdapter and cast it to Parcelable. It
                    // goes under the same "Groups" key as the category-0 branch, so StatusActivity
                    // reads one extra either way.
                    bundle1.putParcelable("Groups", (Parcelable) mAdapter.getItem(position));
                    intent.putExtras(bundle1);
                    startActivityForResult(intent, ADD_AND_REMOVE_GROUD_REQUEST_CODE);
                }

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser ){
            Bundle bundle2 = getArguments();
           id = bundle2.getInt("id");
            if (mGroupsList != null && mGroupsList.size() != 0) {
                // obtainMessage(what, arg1, arg2) puts the id in arg2 and leaves arg1 at 0; for
                // example an id of 5 becomes categoryId 5 in handleMessage.
                handler.obtainMessage(SET_NEWSLIST, 0, id).sendToTarget();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(2);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        handler.obtainMessage(SET_NEWSLIST, 0,id).sendToTarget();
                    }
                }).start();
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so
     * adapter and list changes run there even when the message was sent from the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    categoryId=msg.arg2;
                      // Category 0 swaps in a new GroupAdapter over the current list each time.
                      // getMyGroupList and getDefaultGroup both push their results into this
                      // adapter.
                      if (categoryId==0){
                          GroupAdapter=new GroupAdapter(mContext,mGroupsList);
                          mListView.setAdapter(GroupAdapter);
                          if (MyApplication.getInstance().getIsLogin()){
                              getMyGroupList();
                          }else {
                              getDefaultGroup();
                          }

                      }else {
                          // Only the logged-out path reattaches mAdapter; the logged-in path keeps
                          // whichever adapter the list view already holds.
                          if (!MyApplication.getInstance().getIsLogin()){
                          mListView.setAdapter(mAdapter);
                          getGroupInfo(categoryId, String.valueOf(MyApplication.getInstance().getUserId()),MyApplication.getInstance().getSeesId());
                          break;
                      }
                          getGroupInfo(categoryId, String.valueOf(MyApplication.getInstance().getUserId()), MyApplication.getInstance().getSeesId());
                      }
                    break;
            }
            super.handleMessage(msg);
        }
    };




    /**
     * Posts sign, app_token, user_id, sess_id and cat_id. Every response stops the refresh
     * spinner. On success the data.list array is parsed into a new list and handed to mAdapter. A
     * rejected request shows a toast only when logged in, while a network error always shows one.
     */
    private void getGroupInfo(int categoryId ,String uid, String seesId){
        String url = "https://203.0.113.1:8693/v3/group/getGroupByCatId";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", uid);
        params.put("sess_id", seesId);
        // Converts the int to its decimal string, e.g. 12 becomes "12".
        params.put("cat_id", categoryId+"");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mRefreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    try {
                        // Replacing the field also changes what category-0 item clicks index into,
                        // since they read mGroupsList by position.
                        mGroupsList = Groups.getList(object.getJSONArray("list"));
                        // mAdapter is null after onDestroyView, so a response that arrives then is
                        // parsed but not shown.
                        if (mAdapter != null)mAdapter.setData(mGroupsList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    if (MyApplication.getInstance().getIsLogin())

                        Toast.makeText(mContext,getString(R.string.load_failed) , Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mRefreshLayout.setRefreshing(false);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets initialization build a new AddGroupAdapter for the next view
        // instead of reusing the old one.
        mAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the logged-in user's groups with the stored user id and session id. Its response
     * handling matches getGroupInfo, but results go to the GroupAdapter created in the handler's
     * category-0 branch.
     */
    public void getMyGroupList(){
        String url = "https://203.0.113.1:8693/v3/group/getUserGroup";
        HashMap<String ,String> map = new HashMap<>();
        map.put("sign","YOUR_API_SIGN");
        map.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id",MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mRefreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    JSONObject object = responseResult.getData();
                    try {
                        mGroupsList = Groups.getList(object.getJSONArray("list"));
                        GroupAdapter.setData(mGroupsList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    if (MyApplication.getInstance().getIsLogin())
                    Toast.makeText(mContext,getString(R.string.load_failed) , Toast.LENGTH_SHORT).show();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       Toast.makeText(getContext(),getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        mRefreshLayout.setRefreshing(false);
                    }
                }
        );
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    /**
     * 显示ProgressDialog
     */
    protected void showProgressDialog(String message) {
        // Any dialog still showing is dismissed before it is replaced, so at most one progress
        // dialog from this method stays on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mProgressDialog = DialogCreator.createProgressDialog(getActivity(), DialogCreator.Position.CENTER, mThemeColor, message, false);
        mProgressDialog.show();
    }
    /**
     * 取消ProgressDialog
     */
    protected void dismissProgressDialog() {
        // The local copy pins the delayed dismissal to the dialog showing now, even if
        // showProgressDialog replaces the field during the 1000 ms delay.
        final Dialog dialog = mProgressDialog;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only while logged in.
        if (MyApplication.getInstance().getIsLogin()) {
            if (requestCode == ADD_AND_REMOVE_GROUD_REQUEST_CODE && resultCode == StatusActivity.RESULT_CODE) {
                // StatusActivity returns a category under "value", or -1 if it is absent. After
                // reloading that category, setUserVisibleHint(true) posts another load for the
                // argument id, which resets categoryId.
                int categoryId = data.getIntExtra("value", -1);
                getGroupInfo(categoryId, MyApplication.getInstance().getUserId() + "", MyApplication.getInstance().getSeesId());
                setUserVisibleHint(true);
            }
        }
    }


    /**
     * Fetches the default groups with only app_token and sign, for a logged-out user in category
     * 0. A rejected request shows a toast only when logged in, so in practice only network errors
     * are reported here.
     */
    public void getDefaultGroup(){
        String url = "https://203.0.113.1:8693/v3/view/getDefaultGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sign", "YOUR_API_SIGN");


        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mRefreshLayout.setRefreshing(false);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()){
                            JSONObject object = responseResult.getData();
                            try {
                                mGroupsList = Groups.getList(object.getJSONArray("list"));
                                GroupAdapter.setData(mGroupsList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            if (MyApplication.getInstance().getIsLogin())
                            Toast.makeText(mContext,getString(R.string.load_failed) , Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext,getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        mRefreshLayout.setRefreshing(false);
                    }
                }
        );
        VolleyController.getInstance(mContext).addToQueue(request);

    }

}
