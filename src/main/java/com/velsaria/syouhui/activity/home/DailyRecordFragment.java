/*
 * Shows the logged-in user's physiological-sign records from the local LitePal database in a list
 * inside a scroll view, grouped by CategoryPhysiological.getGrouping, and lets the user share that
 * view. Sharing is a chain of network callbacks. The share icon asks the server for the user's
 * groups. With no groups, a prompt dialog appears. Otherwise the scroll view is handed to
 * ContentToPictureUtils, a fixed image file is uploaded with UploadPhotoTask, the returned URL is
 * posted to the server, and the returned image id opens ShareCricleActivity. initialization()
 * reloads the list, and it runs again when a result with request code 101 arrives.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.adapter.DailyAdapter;
import com.velsaria.syouhui.bean.CategoryPhysiological;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.ContentToPictureUtils;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DailyRecordFragment extends BaseFragment {

    private static final String TAG = "SearchArticleFragment";
    public static final int REFRESH = 0;

    private InnerListView mDailyListView;
    private DailyAdapter adapter;
    /**
     * ARGB colour given to DialogCreator for every progress dialog; the leading ff byte makes it
     * fully opaque.
     */
    private int mThemeColor = 0xff19a450;//默认颜色
    private ImageView status_share;

    private TextView navigation_date;
    private ScrollView root;
    private boolean isLoading = false;
    private View listEmptyView;// 没数据时View
    private TextView mEmptyText;// 空数据的提示语
    private ImageView mEmptyImage;
    private Button mRetryButton;
    /**
     * Holds the rows queried in initialization(); mlist is then pointed at this same list.
     */
    List<sws_physiological_signs> sws;
    private sws_physiological_signs sps;
    private List<sws_physiological_signs> mlist;
    /**
     * Filled from the getUserGroup reply; its size alone decides between showing the prompt and
     * uploading the screenshot.
     */
    private ArrayList<Groups> mGroupsList;
    private Button mConfirm;
    private ImageView mRemenber;
    private TextView tvWarn;
    private ImageView mExit;
    /**
     * Prompt dialog built once in findViews from dialog_min_money; its child views are looked up
     * there and configured in initialization().
     */
    private Dialog mAboutDialog;
    List<CategoryPhysiological> mCategory;

    private Bitmap bitmap;
    /**
     * Replaced on every showProgressDialog call and closed by the delayed runnable in
     * dismissProgressDialog, which reads this field when it runs.
     */
    protected Dialog mProgressDialog;
    /**
     * The img_id from the uploadImgUrl reply, forwarded as the "id" extra.
     */
    private int uploadedImgId;
    /**
     * Passed to UploadPhotoTask together with the screenshot URI and the value 100.
     */
    private static final String SCREEN_SHOT = "screen_shot";


    Bitmap sharebitmap;
    Bitmap b;
    @Override
    protected int setLayout() {
        return R.layout.fragment_daily_record;
    }

    @Override
    protected void findViews(View view) {

        mDailyListView = (InnerListView) view.findViewById(R.id.daily_list);

        root = (ScrollView) view.findViewById(R.id.root);

        //初始化EmptyView
        listEmptyView = view.findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);

        status_share = (ImageView) view.findViewById(R.id.status_share);

        // Looked up on the host activity rather than this fragment's view, so the activity's
        // layout must contain navigation_date before initialization() hides it.
        navigation_date = (TextView) getActivity().findViewById(R.id.navigation_date);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_min_money, null);
        mAboutDialog = DialogCreator.createNormalDialog(getActivity(), dialogView, DialogCreator.Position.CENTER);
        mExit = (ImageView) mAboutDialog.findViewById(R.id.iv_exit);
        mConfirm = (Button) mAboutDialog.findViewById(R.id.btn_confirm);
        tvWarn = (TextView) mAboutDialog.findViewById(R.id.tv_warn);
        mRemenber = (ImageView) mAboutDialog.findViewById(R.id.iv_remenber);


    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void bindEvent() {
        // The empty-view button opens PhysiologicalActivity and finishes the host activity, so
        // pressing back from there does not return to this screen.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PhysiologicalActivity.class));
                getActivity().finish();
            }
        });

        status_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only starts the share flow; every later step runs in the network callbacks of
                // getMyGroupList.
                getMyGroupList();

            }
        });



        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mAboutDialog.dismiss();
                Intent in = new Intent(getActivity(), MainActivity.class);
                startActivity(in);

            }
        });

        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAboutDialog.dismiss();

            }
        });

    }

    @Override
    protected void initialization() {

        mRemenber.setImageResource(R.drawable.remander);
        tvWarn.setText("你不是圣粉,快加入圈子，再去分享吧");
        mConfirm.setVisibility(View.GONE);
        navigation_date.setVisibility(View.INVISIBLE);

        sws = DataSupport.where("userId = ?", String.valueOf(MyApplication.getInstance().getUserId())).find(sws_physiological_signs.class);

        mGroupsList = new ArrayList<>();
        //页面为空TextView的提示语
        mEmptyText.setText("暂无健康数据,快去记录健康把");
        mRetryButton.setText("健康数据");
        mEmptyImage.setVisibility(View.GONE);

        mlist = new ArrayList<>();
        mCategory = new ArrayList<>();

        // The empty list created above is dropped; mlist now refers to the query result.
        mlist = sws;
        // getGrouping receives the fresh, empty mCategory, and its return value is what the
        // adapter displays.
        mCategory = CategoryPhysiological.getGrouping(mlist, mCategory);
        adapter = new DailyAdapter(getActivity(), mCategory);
        mDailyListView.setAdapter(adapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 reloads the records; other codes just reach the superclass.
        if (requestCode == 101) {
            notifiInfo();
        }
    }

    /**
     * Public way to reload the list from the database; it reruns initialization().
     */
    public void notifiInfo() {
        initialization();
    }

    /**
     * Closes any progress dialog still showing before creating a new one, so at most one is on
     * screen. Each call builds a new dialog with the theme colour and the given message.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mProgressDialog = DialogCreator.createProgressDialog(getActivity(),
                DialogCreator.Position.CENTER, mThemeColor, message, false);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {

        // The Handler is bound to the calling thread's looper and closes the dialog one second
        // later, so it stays visible at least that long. If dismiss throws
        // IllegalArgumentException, the exception is caught and its stack trace printed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    /**
     * Second server step of sharing. It posts the uploaded screenshot's URL with the session
     * fields and type "1". On success it opens ShareCricleActivity with flag "DailyRecordFragment"
     * and the returned img_id. A failed result only logs its error code; a network error is logged
     * and shown as a toast.
     */
    private void uploadImageUrl(String screenUrl) {

        String requestUrl = "https://203.0.113.10:8693/v3/module/uploadImgUrl";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "1");
        params.put("url", screenUrl);
        LogUtils.d(TAG, params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // optInt gives 0 when img_id is absent, so ShareCricleActivity would then
                    // receive id 0.
                    uploadedImgId = data.optInt("img_id");
                    Log.d("cccc", "" + uploadedImgId);
                    Intent in = new Intent(getActivity(), ShareCricleActivity.class);
                    in.putExtra("flag", "DailyRecordFragment");
                    in.putExtra("id", uploadedImgId);
                    startActivity(in);
                } else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

        VolleyController.getInstance(mContext).addToQueue(request);

    }

    /**
     * First server step of sharing, which posts the session fields to getUserGroup. A successful
     * reply must carry data.list. If that array is missing, the JSONException is printed and
     * nothing further happens; a non-success result only logs its error code.
     */
    private void getMyGroupList() {

        String url = "https://203.0.113.10:8693/v3/group/getUserGroup";

        HashMap<String, String> params = new HashMap<String, String>();

        String sign = "YOUR_API_SIGN";
        params.put("sign", sign);
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        //手动解析respose
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {
                                mGroupsList = Groups.getList(object.getJSONArray("list"));

                                // An empty group list shows the prompt dialog instead of uploading
                                // anything.
                                if (mGroupsList.size() == 0) {
                                    mAboutDialog.show();
                                } else {
                                    //截屏上传
                                    ContentToPictureUtils.scrollviewContent2Png(getActivity(),root);
                                    // The upload reads share_ground.jpg under DCIM/Camera on
                                    // external storage, a path built here and not returned by the
                                    // call above.
                                    String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/share_ground.jpg";
                                    File file = new File(path);
                                    Uri uri = Uri.fromFile(file);
                                    showProgressDialog("上传截图中，请稍候...");
                                    // Made cancelable after creation, so the user can close it
                                    // while the upload runs.
                                    mProgressDialog.setCancelable(true);
                                    UploadPhotoTask task = new UploadPhotoTask(getActivity(),
                                            100, uri, SCREEN_SHOT,
                                            new UploadPhotoTask.OnPicUploadedListener() {

                                                @Override
                                                public void onComplete(int id, String url, String key) {

                                                    // The dialog closes one second later, while
                                                    // uploadImageUrl has already queued its request with
                                                    // the URL the task returned.
                                                    dismissProgressDialog();
                                                    uploadImageUrl(url);
                                                }

                                                @Override
                                                public void onProgress(int progress) {

                                                }

                                                @Override
                                                public void onCancel() {


                                                }

                                                @Override
                                                public void onFailed() {
                                                    // Upload failure closes the dialog and shows the
                                                    // network error toast; no URL is posted.
                                                    dismissProgressDialog();
                                                    Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    task.upload();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(request);

    }
}
