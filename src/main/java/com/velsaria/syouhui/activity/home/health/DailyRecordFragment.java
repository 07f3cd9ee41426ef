/*
 * Shows one month of the user's physiological-sign records, read from the local LitePal database,
 * and lets the user open a record or share a screenshot of the screen to a group. The month comes
 * from the host activity's navigation date text, which is read in onCreateView. A date returned
 * from the record screen can replace it, through onActivityResult and onNotify. Each change reruns
 * getCurrentMonthData, which queries the rows, sorts them and hands them to the adapter. Sharing
 * is a chain: getMyGroupList checks the user's groups, then the screen is captured and uploaded,
 * then uploadImageUrl registers the uploaded URL and opens the share screen.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.DailyAdapter;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.ContentToPictureUtils;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.ui.record.PhysiologicalActivity;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 日常记录
 */
public class DailyRecordFragment extends BaseFragment {
    /**
     * Groups returned by the group request; an empty list means the user is in no group, so the
     * join prompt is shown instead of sharing.
     */
    private List<Groups> mGroupsList;
    private static final String SCREEN_SHOT = "screen_shot";
    private static final String TAG = "SearchArticleFragment";
    private ListView mListView;
    /**
     * Image id returned by the server after the URL is registered; it is passed to the share
     * screen together with the local file path.
     */
    private int uploadedImgId;
    private View listEmptyView;
    private Button mRetryButton;
    private TextView mEmptyText;
    private DailyAdapter mAdapter;
    private List<sws_physiological_signs> mList;
    /**
     * Date string whose first seven characters select the month to query; it must be at least
     * seven characters long, or substring throws.
     */
    private String currentData;
    /**
     * Opaque ARGB colour used for the progress dialog.
     */
    private int mThemeColor = 0xFF19A450;
    /**
     * Holds only the most recent progress dialog; showProgressDialog replaces it and
     * dismissProgressDialog closes whichever one it holds at call time.
     */
    protected Dialog mProgressDialog;
    private TextView navigationDate;
    private ImageView shareImage,mExit,mRemeber;
    private ImageView mEmptyImage;
    /**
     * Prompt shown when the user belongs to no group; its confirm button leads to the main screen.
     */
    private Dialog mAboutDialog;
    private Button mConfirm;
    private TextView tvWarn;

    @Override
    protected int setLayout() {
        return R.layout.fragment_daily_record;
    }

    @Override
    protected void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.daily_list);
        shareImage=(ImageView) view.findViewById(R.id.status_share);
        // The date label belongs to the host activity's layout, not this fragment's view, so it is
        // looked up through getActivity() and needs that layout to be already set.
        navigationDate = (TextView) getActivity().findViewById(R.id.navigation_date);
        listEmptyView = view.findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);//跳转
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);//提示信息
        // The no-group dialog is built once here and reused; its buttons and text are found
        // through the dialog rather than the fragment view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_min_money, null);
        mAboutDialog =  DialogCreator.createNormalDialog(getActivity(), dialogView, DialogCreator.Position.CENTER);
        mExit = (ImageView) mAboutDialog.findViewById(R.id.iv_exit);
        mConfirm = (Button) mAboutDialog.findViewById(R.id.btn_confirm);
        tvWarn=(TextView) mAboutDialog.findViewById(R.id.tv_warn);
        mRemeber=(ImageView) mAboutDialog.findViewById(R.id.iv_remenber);
    }

    @Override
    protected void initialization() {
        mEmptyText.setText("该月暂无健康数据,快去记录健康吧");
        mRetryButton.setText("健康数据");
        mEmptyImage.setVisibility(View.GONE);
        // The empty view stays hidden until a query returns no rows.
        listEmptyView.setVisibility(View.GONE);//隐藏
        mRemeber.setImageResource(R.drawable.remander);
        tvWarn.setText("你不是圣粉,快加入圈子，再去分享吧");
        // The adapter starts bound to an empty list; getCurrentMonthData later supplies the rows
        // through setData.
        mList = new ArrayList<>();
        mAdapter = new DailyAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mGroupsList=new ArrayList<>();
    }

    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens record entry and finishes the host activity, so going back from entry does
                // not return to this empty screen.
                startActivity(new Intent(getActivity(), PhysiologicalActivity.class));
                getActivity().finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, PhysiologicalActivity.class);
                // The tapped row's date and time_type identify which entry the record screen
                // opens; a result coming back is handled in onActivityResult.
                intent.putExtra("date", mList.get(position).getDate());
                intent.putExtra("time_type", mList.get(position).getTime_type());
                startActivityForResult(intent,101);
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing always starts with the group check; the screenshot is only taken when
                // the user has at least one group.
                getMyGroupList();
            }

        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAboutDialog.dismiss();
                Intent in =new Intent(getActivity(),MainActivity.class);
                startActivity(in);
            }
        });
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAboutDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreateView() {
        // The month shown is taken from the activity's date label at the moment the view is
        // created.
        currentData = navigationDate.getText().toString();
        getCurrentMonthData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code is 100; the date returned with it becomes the month to
        // reload.
        switch (resultCode){
            case 100:
                String date = data.getStringExtra("date");
                LogUtils.d("tag","修改的时间 = "+date);
                onNotify(date);
                break;
        }
    }

    /**
     * A null or empty date keeps the current month but still reloads it, so edits within the same
     * month are picked up.
     */
    public void onNotify(String date) {
        if (!TextUtils.isEmpty(date)) {
            currentData = date;
        }
        getCurrentMonthData();
    }
    private void getCurrentMonthData() {
        Log.d("cccaaaazzzzz",currentData);
        // Builds a SQL LIKE prefix: if the text starts with yyyy-MM, the pattern becomes
        // "yyyy-MM%" and matches every day of that month.
        String time = currentData.substring(0,7) + "%";
        Log.d("cccaaaazzzzz",time);

        // Clearing and notifying before the query means the list shows nothing while the new month
        // loads.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        // Keeps only rows for the current user whose isValid is "1" and whose date matches the
        // month pattern, ordered by date.
        mList = DataSupport.where("date like ? and userId = ? and isValid = ?",time,
                String.valueOf(MyApplication.getInstance().getUserId()),"1").order("date").find(sws_physiological_signs.class);
        if (mList.size() <= 0) {
            listEmptyView.setVisibility(View.VISIBLE);
        } else {
            listEmptyView.setVisibility(View.GONE);
            // Re-sorts with the bean's own natural ordering before the rows go to the adapter.
            Collections.sort(mList);
            mAdapter.setData(mList);
        }
    }


    /**
     * Any dialog still showing is dismissed first, so at most one progress dialog is on screen.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mProgressDialog = DialogCreator.createProgressDialog(
                getActivity(), DialogCreator.Position.CENTER, mThemeColor, message, false);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Captures the current dialog now, so a dialog created during the one-second delay is not
        // the one closed.
        final Dialog dialog = mProgressDialog;
        // The dismissal waits one second. IllegalArgumentException is caught because dismissing a
        // dialog whose window has already been detached can throw it.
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

    /**
     * Registers the uploaded image URL with the server as type "1". On success it opens the share
     * screen; on a failed result it only logs the error code, and on a network error it shows a
     * toast.
     */
    private void uploadImageUrl(String  imgUrl, final String path) {
        String requestUrl = "https://203.0.113.1:8693/v9/module/uploadImgUrl";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "1");
        params.put("url", imgUrl);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            // optInt yields 0 when img_id is absent, and that 0 is then passed on
                            // as the id.
                            uploadedImgId = data.optInt("img_id");
                            Intent in = new Intent(mContext ,ShareCricleActivity.class);
                            in.putExtra("path",path);
                            in.putExtra("id",uploadedImgId);
                            startActivity(in);
                        } else {
                            LogUtils.w(TAG, "" + responseResult.getErrorCode());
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
    private void getMyGroupList() {
        String url = "https://203.0.113.1:8693/v9/group/getUserGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(1));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {
                                // Any JSONException, such as a missing "list" array, is only
                                // printed, so the tap then has no visible effect.
                                mGroupsList = Groups.getList(object.getJSONArray("list"));
                                if(mGroupsList.size()==0){
                                    mAboutDialog.show();
                                }else {
                                    // 截取当前画面并上传，再分享到圈子
                                    ContentToPictureUtils.GetandSaveCurrentImages(getActivity(),1);
                                    // The file at this fixed external-storage path is what gets
                                    // uploaded, so it is read only after the capture call above.
                                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SYouHui/daily_image.jpg";
                                    File file = new File(path);
                                    Uri uri = Uri.fromFile(file);
                                    showProgressDialog("上传截图中，请稍候...");
                                    // The dialog is made cancelable after creation, so the user
                                    // can dismiss it while the upload runs.
                                    mProgressDialog.setCancelable(true);
                                    UploadPhotoTask task = new UploadPhotoTask(getActivity(), 100, uri, SCREEN_SHOT, new UploadPhotoTask.OnPicUploadedListener() {
                                        @Override
                                        public void onProgress(int percent) {

                                        }

                                        @Override
                                        public void onComplete(int picId, String url, String key) {
                                            // On completion the progress dialog is closed, and the
                                            // returned URL goes on to uploadImageUrl together with
                                            // the local path for the share screen.
                                            dismissProgressDialog();
                                            uploadImageUrl(url, path);

                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onFailed() {
                                            // On upload failure the dialog is closed and a
                                            // network-error toast is shown; no retry is attempted.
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
                            LogUtils.w(TAG, "" + responseResult.getErrorCode());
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
