/*
 * Binds each Groups item to a list row showing its name, member count, status count and thumbnail,
 * plus a join button that is visible only while the group is not joined. Taps go to
 * AddOrRemoveClickListener, which chooses one of two paths. With the app-level login flag set, it
 * posts a join request through addGroup behind a progress dialog. Otherwise, if AuthLogin reports
 * a login, it keeps joined ids locally as a "-"-separated string in RegisterSharePreference and
 * toggles membership with no request. Both paths report to the optional OnAdapterOperateListener
 * through onBegin and onFinish, change the Groups item in place and call notifyDataSetChanged so
 * the button is redrawn.
 */
package com.velsaria.syouhui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class AddGroupAdapter extends CommonAdapter<Groups> {
    public static final String TAG = "AddGroupAdapter";
    /**
     * Optional; only set by the three-argument constructor, so the network callbacks check it for
     * null before use.
     */
    private OnAdapterOperateListener mListener;

    private ImageLoader mImageLoader;
    /**
     * Holds the locally stored list of joined group ids used by the non-network join and leave
     * path in the click listener.
     */
    private RegisterSharePreference registerSp;


    private int userNum;

    public AddGroupAdapter(Context context, List<Groups> data) {
        super(context, data);
        mImageLoader = VolleyController.getInstance(context).getImageLoader();
        registerSp = new RegisterSharePreference(context);
    }

    public AddGroupAdapter(Context context, List<Groups> data, OnAdapterOperateListener listener) {
        this(context, data);
        mListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The server group id doubles as the row id; a null list yields 0.
        return mData == null ? 0 : mData.get(position).getGroupId();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Groups groups) {
        holder.setTextByString(R.id.item_title, groups.getGroupName());
        holder.setTextByString(R.id.item_person_count, String.valueOf(groups.getUserNum()));
        holder.setTextByString(R.id.item_comment_count, String.valueOf(groups.getStatusNum()));
        String avatarUrl = groups.getGroupThumbAvatar();
        ImageView background = (ImageView) holder.getView(R.id.item_image_bg);
        VolleyImageLoader.getInstance(mContext).showImage(background, avatarUrl, R.drawable.default_img, 120, 120);

        ImageView imageView = holder.getView(R.id.add);
        // Both branches set the visibility so that a row view bound earlier to another item does
        // not keep that item's button state.
        if (groups.getJoined() == Groups.NOT_JOINED) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.black_add_group);

        } else {
            imageView.setVisibility(View.GONE);
        }
        // The listener captures this row's Groups object, so a click acts on the item bound here
        // rather than looking it up by position later.
        imageView.setOnClickListener(new AddOrRemoveClickListener(groups));

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_group_left;
    }


    /**
     * Queues a join POST and then calls onBegin(action), so onBegin precedes any response
     * callback. On success with data "result" true, the item is marked joined, a toast is shown
     * and analytics event "10" is logged. A server-side failure or network error reports
     * onFinish(0, 1), where 1 identifies the join operation.
     */
    private void addGroup(final int action, int status_id, int groupId, final Groups groups) {
        String url = "https://203.0.113.10:8693/v3/group/userJoinGroup";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("group_id", String.valueOf(groupId));

        LogUtils.d(TAG, "group_id=" + groupId);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                LogUtils.d(TAG, json);
                // Runs before parsing, so the dialog opened by the click listener closes on every
                // server response; the error listener below dismisses it too.
                dismissProgressDialog();
                ResponseResult result = new ResponseResult(json);
                if (result.isReqSuccess()) {
                    try {
                        // getBoolean throws JSONException when "result" is missing or not a
                        // boolean; that leaves the item unchanged, but the list is still refreshed
                        // below.
                        if (result.getData().getBoolean("result")) {
                            groups.setJoined(Groups.IS_JOINED);
                            Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                            MobclickAgent.onEvent(mContext, "10");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.w(TAG, "" + result.getErrorCode());
                    if (mListener != null) {
                        mListener.onFinish(0, 1);
                    }
                }
                // Reached on both success and server-reported failure; the error listener does not
                // refresh the list.
                notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                dismissProgressDialog();
                if (mListener != null) {
                    mListener.onFinish(0, 1);
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
        if (mListener != null) {
            mListener.onBegin(action);
        }
    }

    /**
     * Mirrors addGroup for leaving a group, but shows no toast and does not touch the progress
     * dialog. It logs analytics event "11" and reports failures as onFinish(0, 0), where 0
     * identifies the leave operation.
     */
    private void removeGroup(final int action, int status_id, int groupId, final Groups groups) {
        String url = "https://203.0.113.10:8693/v3/group/userExitGroup";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("group_id", String.valueOf(groupId));

        LogUtils.d(TAG, "group_id=" + groupId);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                LogUtils.d(TAG, json);
                ResponseResult result = new ResponseResult(json);
                if (result.isReqSuccess()) {
                    try {
                        // Only setJoined depends on this condition; the analytics call on the next
                        // line runs whenever "result" parses, true or false.
                        if (result.getData().getBoolean("result"))
                            groups.setJoined(Groups.NOT_JOINED);
                        MobclickAgent.onEvent(mContext, "11");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.w(TAG, "" + result.getErrorCode());
                    if (mListener != null) {
                        mListener.onFinish(0, 0);
                    }
                }
                notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                if (mListener != null) {
                    mListener.onFinish(0, 0);
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
        if (mListener != null) {
            mListener.onBegin(action);
        }
    }

    private class AddOrRemoveClickListener implements View.OnClickListener {
        private Groups mGroups;

        public AddOrRemoveClickListener(Groups groups) {
            mGroups = groups;
        }

        @Override
        public void onClick(View v) {

            // The app-level login is checked first; in this branch a click only ever joins,
            // through the server.
            if ((MyApplication.getInstance().getIsLogin())) {
                if (mGroups.getJoined() == Groups.NOT_JOINED) {
                    showProgressDialog("添加圈子中,请稍后......");
                    addGroup(1, 1, mGroups.getGroupId(), mGroups);
                }
            } else if (AuthLogin.getInstance().isLogin(mContext)) {
                if (mGroups.getJoined() == Groups.NOT_JOINED) {
                    String str = registerSp.getDefaultAddGroupId();
                    LogUtils.d(TAG, "Add Before:" + str);
                    // The first id is stored with no separator. Example: "" plus id 5 becomes "5",
                    // then adding 9 gives "5-9".
                    if (str.equals("")) {
                        registerSp.setDefaultAddGroupId(String.valueOf(mGroups.getGroupId()));
                    } else {
                        registerSp.setDefaultAddGroupId(str + "-" + mGroups.getGroupId());
                    }
                    // Reports success right away, since nothing is sent over the network.
                    mListener.onFinish(1, 1);
                    LogUtils.d(TAG, "Add After:" + registerSp.getDefaultAddGroupId());
                    mGroups.setJoined(Groups.IS_JOINED);
                    notifyDataSetChanged();
                } else {
                    String records = registerSp.getDefaultAddGroupId();
                    LogUtils.d(TAG,"Substring before" + records);
                    String id = String.valueOf(mGroups.getGroupId());
                    // Padding both ends lets every id, including the first and last, be matched as
                    // "-id-", so id 7 is never found inside 17. Example: records "5-17-7" becomes
                    // "-5-17-7-", and "-7-" is found at index 5.
                    String padded = "-" + records + "-";
                    int start = padded.indexOf("-" + id + "-");
                    if (start != -1) {
                        // Callbacks and state change only when the id is actually stored;
                        // otherwise the click does nothing.
                        mListener.onBegin(-1);
                        // Cut the id together with its "-" separator out of the stored list
                        padded = padded.substring(0, start) + padded.substring(start + id.length() + 1);
                        // Strips the padding added above. Continuing the example: "-5-17" + "-"
                        // gives "-5-17-", which becomes "5-17". A lone id "-7-" leaves "-", whose
                        // length 1 maps to "".
                        records = padded.length() <= 1 ? "" : padded.substring(1, padded.length() - 1);
                        LogUtils.d(TAG, "Substring After:" + records);
                        registerSp.setDefaultAddGroupId(records);
                        mListener.onFinish(1, 0);
                        mGroups.setJoined(Groups.NOT_JOINED);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Tracks the most recently shown dialog; showProgressDialog replaces it each time.
     */
    protected Dialog mProgressDialog;
    /**
     * Passed to DialogCreator as the dialog's color argument.
     */
    private int mThemeColor = -15096752;

    protected void showProgressDialog(String message) {
        // Closes any dialog still showing before a new one is created, so two never stack.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mProgressDialog = DialogCreator.createProgressDialog(mContext, DialogCreator.Position.CENTER, mThemeColor, message, false);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {

        // Copied into a local so the delayed task dismisses the dialog current at call time, not
        // one created by a later showProgressDialog within the delay.
        final Dialog dialog = mProgressDialog;
        // Handler() binds to the calling thread's looper, and the dismissal runs 1000 ms after
        // this call.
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

}
