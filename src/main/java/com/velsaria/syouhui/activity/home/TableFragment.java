/*
 * Shows the signed-in user's physiological-sign records from the local LitePal store in a table
 * that covers 14 or 30 days back from a selected date, and lets the user share a screenshot of
 * that table with a group. initialization first stamps each of the user's records with a
 * millisecond tempdate taken from its date string. It then registers the "time" receiver and calls
 * getInfo, which rebuilds the list inside mll and queries records whose tempdate falls in the
 * window. A "time" broadcast stores the new date in tempdates and reruns initialization. Sharing
 * chains three async steps: the group-list request, the screenshot upload, then a request that
 * registers the uploaded URL and opens ShareCricleActivity with the returned image id.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.TableAdapter;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.ContentToPictureUtils;
import com.velsaria.syouhui.tool.DateUtils;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class TableFragment extends BaseFragment {

    /**
     * Passed to UploadPhotoTask together with the screenshot Uri on each share upload.
     */
    private static final String SCREEN_SHOT = "screen_shot";
    private TableAdapter adapter;
    private Dialog mAboutDialog;
    private ArrayList<Groups> mGroupsList;
    private ImageView mExit;
    private ImageView mGroudshare;
    private Button mConfirm;
    private TextView tvWarn;
    private Object myGroupList;
    private ImageView mRemenber;
    private Button mbtndays;
    private Button mbtnday;
    private InnerListView mtablelist;
    private List<sws_physiological_signs> mlist;
    private List<sws_physiological_signs> mlists;
    private LinearLayout mll;
    /**
     * Window length in days used by getInfo. It starts at 14, the half-year button sets it to 14,
     * the year button sets it to 30, and initialization reuses whichever value was set last.
     */
    int day = 14;

    /**
     * Scratch value holding the epoch milliseconds of the record being converted in initialization
     * before it is written to the tempdate column.
     */
    long fixdate;
    /**
     * Upper (findDate) and lower (findDate2) millisecond bounds of the query window, both
     * inclusive and both set by getInfo.
     */
    long findDate;
    long findDate2;
    private TextView dates;
    String date;
    private View listEmptyView;
    private ImageView mEmptyImage;
    private Button mRetryButton;
    private TextView mEmptyText;
    private int uploadedImgId;
    private ScrollView scoll;
    protected Dialog mProgressDialog;
    private int mThemeColor = 0xff19a450;
    /**
     * Date string from the last "time" broadcast. While it is null, getInfo reads the date shown
     * in the activity's navigation bar instead.
     */
    private String tempdates;
    /**
     * Keeps registration and unregistration paired, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean mReceiverRegistered;

    @Override
    public void onDestroy() {
        if (mReceiverRegistered) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mReceiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_table;
    }

    @Override
    protected void findViews(View v) {
        mbtnday = (Button) v.findViewById(R.id.btn_half_year);
        mbtndays = (Button) v.findViewById(R.id.btn_year);
        // Looked up in the hosting activity's layout rather than the fragment view, so the default
        // window end is whatever date the activity displays.
        dates = (TextView) getActivity().findViewById(R.id.navigation_date);
        mll = (LinearLayout) v.findViewById(R.id.ll2);
        mGroudshare = (ImageView) v.findViewById(R.id.status_share);

        listEmptyView = v.findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) v.findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
        scoll = (ScrollView) v.findViewById(R.id.scoll);
//dailog
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_min_money, null);
        mAboutDialog = DialogCreator.createNormalDialog(getActivity(), view, DialogCreator.Position.CENTER);
        mExit = (ImageView) mAboutDialog.findViewById(R.id.iv_exit);
        mConfirm = (Button) mAboutDialog.findViewById(R.id.btn_confirm);
        tvWarn = (TextView) mAboutDialog.findViewById(R.id.tv_warn);
        mRemenber = (ImageView) mAboutDialog.findViewById(R.id.iv_remenber);

    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void initialization() {
        mGroupsList = new ArrayList<>();
        mRemenber.setImageResource(R.drawable.remander);
        tvWarn.setText("你不是圣粉,快加入圈子，再去分享吧");
        // The confirm button is hidden, so the dialog offers only the exit icon, which bindEvent
        // wires to dismiss it.
        mConfirm.setVisibility(View.GONE);
        List<sws_physiological_signs> mlist = DataSupport.where("userid = ?", String.valueOf(MyApplication.getInstance().getUserId()))
                .find(sws_physiological_signs.class);
        // Converts each "yyyy-MM-dd" date to epoch milliseconds at local midnight and stores it in
        // tempdate, so getInfo can filter with a numeric range. Two records on consecutive days
        // therefore normally differ by 86,400,000.
        for (int i = 0; i < mlist.size(); i++) {
            String date = mlist.get(i).getDate();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dates = null;
            try {
                dates = simpleDateFormat.parse(date);
                fixdate = dates.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put("tempdate", fixdate);
            // The update matches on record_date and userid, so every row of this user sharing that
            // record_date receives the same tempdate.
            DataSupport.updateAll(sws_physiological_signs.class, values, "record_date = ? and userid = ?", mlist.get(i).getRecord_date(), String.valueOf(MyApplication.getInstance().getUserId()));
        }
        mEmptyText.setText("暂无健康数据，快去记录数据");
        mRetryButton.setText("健康数据");
        mEmptyImage.setVisibility(View.GONE);
        mbtnday.setTextColor(getResources().getColor(R.color.white));
        // Safe to reach again through notifiInfo, because the flag check skips a second
        // registration.
        registerBoradcastReceiver();
        getInfo(day);
    }

    private void registerBoradcastReceiver() {
        if (mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("time");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void bindEvent() {
        mGroudshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyGroupList();
            }
        });
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAboutDialog.dismiss();
            }
        });
        mbtnday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the button just pressed, resets the other one, and redraws the table
                // for a 14-day window; the year button below does the same with 30.
                mbtnday.setBackgroundResource(R.drawable.xuankuang);
                mbtndays.setBackgroundResource(R.drawable.btn_background);
                mbtnday.setTextColor(getResources().getColor(R.color.white));
                mbtndays.setTextColor(getResources().getColor(R.color.black));
                day = 14;
                getInfo(day);
            }
        });
        mbtndays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbtndays.setBackgroundResource(R.drawable.xuankuang);
                mbtnday.setBackgroundResource(R.drawable.btn_background);
                mbtndays.setTextColor(getResources().getColor(R.color.white));
                mbtnday.setTextColor(getResources().getColor(R.color.black));
                day = 30;
                getInfo(day);
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the data-entry screen and finishes the host activity, so going back does
                // not return to this empty table.
                startActivity(new Intent(getActivity(), PhysiologicalActivity.class));
                getActivity().finish();
            }
        });
    }

    public void getInfo(int day) {
        // A new InnerListView replaces the previous one on each call, so mll only ever holds one
        // list.
        mll.removeAllViews();
        mtablelist = new InnerListView(getActivity());
        mtablelist.setBackgroundResource(R.drawable.listview_bg);
        mtablelist.setDividerHeight(0);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mll.addView(mtablelist, lp1);
        // A broadcast date that is non-null but empty leaves date unchanged from the previous
        // call.
        if (tempdates != null) {
            if (tempdates.length() != 0) {
                date = tempdates;
            }
        } else {
            date = dates.getText().toString();
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dates = simpleDateFormat.parse(date);
            findDate = dates.getTime();
            // The lower bound comes from the string that DateUtils.getDateBefore returns for date
            // and day, parsed back with the same pattern. Both bounds are midnights, so records on
            // the first and last day of the window match exactly.
            findDate2 = simpleDateFormat.parse(DateUtils.getDateBefore(date, day)).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Bounds are passed as decimal strings of the millisecond values, and the query keeps rows
        // with findDate2 <= tempdate <= findDate for the current user.
        mlist = DataSupport.where("userId = ? and  tempdate <= ? and tempdate >= ?", String.valueOf(MyApplication
                .getInstance().getUserId()), "" + findDate, "" + findDate2).find(sws_physiological_signs
                .class);
        adapter = new TableAdapter(mContext, mlist);
        mtablelist.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The empty view with its shortcut to data entry appears only when the window holds no
        // records.
        if (adapter.getCount() == 0) {
            listEmptyView.setVisibility(View.VISIBLE);
        } else {
            listEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts only to the "time" action. It keeps the "date" extra and reruns the whole setup,
     * which redraws the table for the new date with the current day value.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals("time")) {
                tempdates = intent.getStringExtra("date");
                notifiInfo();
            }
        }

    };

    /**
     * Reruns initialization in full: the group list is reset, every record's tempdate is written
     * again and the table is redrawn.
     */
    public void notifiInfo() {
        initialization();
    }

    /**
     * 获取我所在的群组
     */
    public void getMyGroupList() {
        // Posts the session parameters. A successful reply with an empty "list" opens the no-group
        // dialog, and a non-empty one starts the screenshot upload. A reply that is not successful
        // changes nothing on screen.
        String url = "https://203.0.113.10:8693/v3/group/getUserGroup";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sign", "YOUR_API_SIGN");
        param.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        param.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        param.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    try {
                        // A reply without a "list" array lands in the JSONException handler, so
                        // neither the dialog nor the upload starts.
                        mGroupsList = Groups.getList(data.getJSONArray("list"));
                        if (mGroupsList.size() == 0) {
                            mAboutDialog.show();
                        } else {
                            // Renders the scroll view's content to an image. The upload then reads
                            // the fixed file path built below, so the image must already be there.
                            ContentToPictureUtils.scrollviewContent2Png(getActivity(), scoll);
                            String share = Environment.getExternalStorageDirectory() + "/DCIM/Camera/share_ground.jpg";
                            File file = new File(share);
                            Uri imgPath = Uri.fromFile(file);
                            // The dialog may be cancelled by the user; it is dismissed again when
                            // the upload completes or fails.
                            showProgressDialog("上传截图中，请稍候...");
                            mProgressDialog.setCancelable(true);
                            UploadPhotoTask task = new UploadPhotoTask(getActivity(), 100, imgPath, SCREEN_SHOT, new
                                    UploadPhotoTask.OnPicUploadedListener() {
                                        @Override
                                        public void onProgress(int progress) {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onComplete(int key, String url, String bucket) {
                                            dismissProgressDialog();
                                            uploadImageUrl(url);
                                        }

                                        @Override
                                        public void onFailed() {
                                            dismissProgressDialog();
                                            Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            task.upload();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only shows the network-error toast, and no upload starts.
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(request);
    }

    /**
     * Sends the uploaded URL with type "1". On success it reads img_id, which optInt turns into 0
     * when the field is absent, and opens ShareCricleActivity with flag "TableFragment" and that
     * id. A reply that is not successful does nothing.
     */
    private void uploadImageUrl(String url) {
        String requestUrl = "https://203.0.113.10:8693/v3/module/uploadImgUrl";
        Map<String, String> parmas = new HashMap<>();
        parmas.put("sign", "YOUR_API_SIGN");
        parmas.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        parmas.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        parmas.put("sess_id", MyApplication.getInstance().getSeesId());
        parmas.put("type", "1");
        parmas.put("url", url);
        final VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, parmas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    uploadedImgId = data.optInt("img_id");
                    Log.d("cccc", uploadedImgId + "");
                    Intent in = new Intent(getActivity(), ShareCricleActivity.class);
                    in.putExtra("flag", "TableFragment");
                    in.putExtra("id", uploadedImgId);
                    startActivity(in);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so at most one progress dialog
     * from this fragment is visible at a time.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mProgressDialog = DialogCreator.createProgressDialog(getActivity(), DialogCreator.Position.CENTER, mThemeColor, message, false);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Captures the current dialog before the one-second delay, so a dialog created by a later
        // showProgressDialog call is not the one dismissed.
        final Dialog dialog = mProgressDialog;
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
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
