/*
 * Draws four line charts of the user's stored vital signs (temperature, blood pressure, heart
 * rate, weight) up to a chosen date, and shares a screenshot of them with the user's groups.
 * initialization reads LitePal records through getInitInfo, turns them into CurvePhysiological
 * points, and adds one chart per container. A "time" broadcast stores a new date, clears the
 * containers and runs initialization again. Sharing first fetches the group list, then captures
 * and uploads the scroll content, then posts the uploaded URL to the server and opens
 * ShareCricleActivity with the returned image id.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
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
import com.velsaria.syouhui.bean.CurvePhysiological;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.ContentToPictureUtils;
import com.velsaria.syouhui.tool.CurveConfigUtils;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 体征曲线
 */
public class CurveFragment extends BaseFragment {

    /**
     * Tag passed to UploadPhotoTask along with the screenshot.
     */
    private static final String SCREEN_SHOT = "screen_shot";
    /**
     * Chart containers: ly holds temperature, ly2 blood pressure, ly3 heart rate and ly4 weight,
     * as wired at the end of initialization.
     */
    private LinearLayout ly, ly2, ly3, ly4;
    private TextView navigationDate;
    private XYMultipleSeriesDataset dataSet;
    /**
     * Views created by ChartFactory; each run of initialization creates new instances.
     */
    GraphicalView chartView,
            chartView2,
            chartView3,
            chartView4;
    private XYMultipleSeriesRenderer refender;
    /**
     * Date string from the last "time" broadcast; while null, getInitInfo falls back to the
     * navigation bar text.
     */
    private String tempdates;
    private List<sws_physiological_signs> mlist;
    String date;
    private ScrollView mCurveScroll;
    private List<CurvePhysiological> tempList;
    private ImageView curve_share;
    private Dialog mAboutDialog;
    private ImageView mExit;
    private Button mConfirm;
    private TextView tvWarn;
    private ImageView mRemenber;
    private ArrayList<Groups> mGroupsList;
    private int uploadedImgId;
    protected Dialog mProgressDialog;
    /**
     * ARGB color handed to DialogCreator for the progress dialog.
     */
    private int mThemeColor = 0xff19a450;
    String MonthAndDay;

    @Override
    protected int setLayout() {
        return R.layout.fragment_curve;
    }

    @Override
    protected void findViews(View view) {
        ly = (LinearLayout) view.findViewById(R.id.ly);
        ly2 = (LinearLayout) view.findViewById(R.id.ly2);
        ly3 = (LinearLayout) view.findViewById(R.id.ly3);
        ly4 = (LinearLayout) view.findViewById(R.id.ly4);
        // Looked up in the host activity rather than the fragment's view, so the activity layout
        // must contain navigation_date.
        navigationDate = (TextView) getActivity().findViewById(R.id.navigation_date);
        mCurveScroll = (ScrollView) view.findViewById(R.id.curve_scroll);
        curve_share = (ImageView) view.findViewById(R.id.curve_share);
        // The dialog is built once here and reused; initialization later sets its warning text and
        // hides its confirm button.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_min_money, null);
        mAboutDialog = DialogCreator.createNormalDialog(getActivity(), dialogView, DialogCreator.Position.CENTER);
        mExit = (ImageView) mAboutDialog.findViewById(R.id.iv_exit);
        mConfirm = (Button) mAboutDialog.findViewById(R.id.btn_confirm);
        tvWarn = (TextView) mAboutDialog.findViewById(R.id.tv_warn);
        mRemenber = (ImageView) mAboutDialog.findViewById(R.id.iv_remenber);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver, which registers on the same activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    protected void initialization() {
        CurveConfigUtils utils = new CurveConfigUtils(getActivity());

        // Both lists are recreated on each run, so a re-run after a broadcast does not append to
        // the previous points.
        mGroupsList = new ArrayList<>();
        tempList = new ArrayList<>();
        navigationDate.setVisibility(View.VISIBLE);
        mRemenber.setImageResource(R.drawable.remander);
        tvWarn.setText("你不是圣粉,快加入圈子，再去分享吧");
        mConfirm.setVisibility(View.GONE);

        // Safe to reach on every re-run because the mReceiverRegistered flag makes later calls
        // return at once.
        registerBoradcastReceiver();//广播接收数据

        List<sws_physiological_signs> swsList = getInitInfo();

        for (int i = 0; i < swsList.size(); i++) {
            // Expects a yyyy-MM-dd style date; fewer than three hyphen-separated parts would throw
            // ArrayIndexOutOfBoundsException at time[2].
            String[] time = swsList.get(i).getDate().split("-");

            // The label is month-day plus a period marker: time_type 0, 1 and 2 add 早, 中 and 晚,
            // and any other value gets no suffix.
            if (swsList.get(i).getTime_type() == 0) {
                MonthAndDay = time[1] + "-" + time[2] +"(早)";
            } else if (swsList.get(i).getTime_type() == 1) {
                MonthAndDay = time[1] + "-" + time[2] +"(中)";
            } else if (swsList.get(i).getTime_type() == 2) {
                MonthAndDay = time[1] + "-" + time[2] +"(晚)";
            } else {
                MonthAndDay = time[1] + "-" + time[2];
            }


            // Copies the stored record into a chart point whose date field now holds the short
            // label, not the full date.
            tempList.add(new CurvePhysiological(MyApplication.getInstance().getUserId(),swsList.get(i).getHeart_rate(),swsList.get(i).getHypertension()
                          ,swsList.get(i).getHypotension(),MonthAndDay,swsList.get(i).getTemperature(),swsList.get(i).getWeight(),swsList.get(i).getTime_type()));
        }




        // One renderer is shared by the temperature, weight and heart-rate charts, so its x labels
        // serve all three.
        XYMultipleSeriesRenderer mRefender = utils.getSigleRefender();

        // Labels use x = i + 1, the same x the dataset builders assign, so the label at x = 1
        // belongs to the first record.
        for (int i = 0; i < tempList.size(); i++) {
            mRefender.addXTextLabel(i + 1, tempList.get(i).getDate());
        }

        // The two-series renderer is paired with the two blood-pressure series below.
        XYMultipleSeriesRenderer mBloodPressRefender = utils.getTwoRefender();

        for (int i = 0; i < tempList.size(); i++) {
            mBloodPressRefender.addXTextLabel(i + 1, tempList.get(i).getDate());
        }

        // Each builder walks tempList in the same order, so point i lines up across all four
        // charts.
        XYMultipleSeriesDataset mDataSet = getDataSet(tempList);
        XYMultipleSeriesDataset mWeightDataSet = getWeightDataSet(tempList);
        XYMultipleSeriesDataset mHeartDataSet = getHeartRateDataSet(tempList);
        XYMultipleSeriesDataset mBloodPressDataSet = getBloodPressDataSet(tempList);


        // chartView2 and chartView3 reuse the single-series renderer.
        chartView = ChartFactory.getLineChartView(getActivity(), mDataSet, mRefender);
        chartView2 = ChartFactory.getLineChartView(getActivity(), mWeightDataSet, mRefender);
        chartView3 = ChartFactory.getLineChartView(getActivity(), mHeartDataSet, mRefender);
        chartView4 = ChartFactory.getLineChartView(getActivity(), mBloodPressDataSet, mBloodPressRefender);

        // Views are only added here; the broadcast handler must clear the containers first or
        // charts would stack.
        ly.addView(chartView);
        ly4.addView(chartView2);
        ly3.addView(chartView3);
        ly2.addView(chartView4);

    }

    /**
     * Set on the first registration and never cleared, so later calls to registerBoradcastReceiver
     * do nothing.
     */
    private boolean mReceiverRegistered;

    private void registerBoradcastReceiver() {
        if (mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("time");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only the "time" action and reads the new date from the "date" extra.
            if (intent.getAction().equals("time")) {
                tempdates = intent.getStringExtra("date");
                Log.d("cccsss", "广播闯过来的数据:" + tempdates);
                // Removes the old charts before notifiInfo rebuilds and re-adds them.
                ly.removeAllViews();
                ly2.removeAllViews();
                ly3.removeAllViews();
                ly4.removeAllViews();
                notifiInfo();
            }

        }

    };


    @Override
    protected void onCreateView() {

    }

    @Override
    protected void bindEvent() {
        curve_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share tap starts with the group lookup; the screenshot is only taken if
                // the user belongs to at least one group.
                getMyGroupList();
            }
        });

        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAboutDialog.dismiss();
            }
        });
    }


    //初始化时获取到的数据
    long findDate;

    public List<sws_physiological_signs> getInitInfo() {
        // A non-null but empty broadcast value leaves date as it was from the previous run.
        if (tempdates != null) {
            if (tempdates.length() != 0) {
                date = tempdates;
                Log.d("cccsss", "赋值的时间:" + date);
            }

        } else {
            date = navigationDate.getText().toString();
            Log.d("cccsss", "默认的值:" + date);
        }

        try {
            // On a ParseException findDate keeps its previous value, which is 0 before any
            // successful parse.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dates = simpleDateFormat.parse(date);
            // Milliseconds since the epoch at midnight, in the device time zone, of the chosen
            // day.
            findDate = dates.getTime();
            Log.d("cccsss", "转化的值" + findDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns this user's records whose tempdate is at or before that midnight, passed to the
        // query as a string argument.
        List<sws_physiological_signs> mlist = DataSupport.where("userId = ? and  tempdate <= ? ", String.valueOf(MyApplication.getInstance().getUserId()), "" + findDate).find(sws_physiological_signs.class);
        return mlist;
    }


    public void notifiInfo() {
        initialization();
    }

    /**
     * 获取我的圈子列表
     */
    public void getMyGroupList() {
        // Posts the session parameters and expects a "list" array inside the data object of a
        // successful response.
        String url = "https://203.0.113.10:8693/v3/group/getUserGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // A response that is not successful does nothing: no dialog and no toast.
                if (responseResult.isReqSuccess()) {
                    org.json.JSONObject object = responseResult.getData();
                    try {
                        mGroupsList = Groups.getList(object.getJSONArray("list"));
                        // With no groups, the reminder dialog is shown instead of sharing.
                        if (mGroupsList.size() == 0) {
                            mAboutDialog.show();
                        } else {
                            // The capture runs before the upload, which reads share_ground.jpg
                            // under external storage's DCIM/Camera folder.
                            ContentToPictureUtils.scrollviewContent2Png(getActivity(), mCurveScroll);
                            String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + "share_ground.jpg";
                            File file = new File(path);
                            Uri uri = Uri.fromFile(file);
                            showProgressDialog("上传截图中，请稍候...");
                            // Lets the user dismiss the progress dialog while the upload
                            // continues.
                            mProgressDialog.setCancelable(true);
                            UploadPhotoTask task = new UploadPhotoTask(getActivity(), 100, uri, SCREEN_SHOT, new UploadPhotoTask.OnPicUploadedListener() {
                                @Override
                                public void onProgress(int value) {
                                }

                                @Override
                                public void onComplete(int code, String url, String key) {
                                    dismissProgressDialog();
                                    uploadImageUrl(url);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onFailed() {
                                    dismissProgressDialog();
                                    // Failure only closes the dialog and shows the network error;
                                    // uploadImageUrl is not called.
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
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

        VolleyController.getInstance(getActivity()).addToQueue(request);
    }

    /**
     * 上传图片的URL到自己的服务器
     */
    private void uploadImageUrl(String url) {
        // Sends the uploaded image URL with type "1"; on success the returned img_id is needed to
        // open the share screen.
        String requestUrl = "https://203.0.113.10:8693/v3/module/uploadImgUrl";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "1");
        params.put("url", url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            // optInt yields 0 when img_id is missing, and that 0 is still passed
                            // on to ShareCricleActivity.
                            uploadedImgId = data.optInt("img_id");
                            Log.d("cccc", "" + uploadedImgId);
                            // The "flag" extra is the string "TableFragment" even though the
                            // request comes from this fragment.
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
     * Closes any dialog still showing before replacing the reference, so only one progress dialog
     * is tracked at a time.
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
        // Closes the dialog one second (1000 ms) later on a Handler for the calling thread's
        // looper, so it stays visible at least briefly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                }

            }
        }, 1000);
    }

    /**
     * One temperature series with x = 1..n; getTemperature must not return null, since doubleValue
     * is called on it.
     */
    public XYMultipleSeriesDataset getDataSet(List<CurvePhysiological> tempList) {
        XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
        XYSeries xySeries1 = new XYSeries("");
        for (int i = 0; i < tempList.size(); i++) {
            xySeries1.add(i + 1, tempList.get(i).getTemperature().doubleValue());
        }
        seriesDataset.addSeries(xySeries1);
        return seriesDataset;
    }

    /**
     * Same layout as the temperature series but with weight; a null weight would throw.
     */
    public XYMultipleSeriesDataset getWeightDataSet(List<CurvePhysiological> tempList) {
        XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
        XYSeries xySeries1 = new XYSeries("");
        for (int i = 0; i < tempList.size(); i++) {
            xySeries1.add(i + 1, tempList.get(i).getWeight().doubleValue());
        }
        seriesDataset.addSeries(xySeries1);
        return seriesDataset;
    }

    /**
     * Heart-rate series with x = i + 1, drawn with the shared single-series renderer.
     */
    private XYMultipleSeriesDataset getHeartRateDataSet(List<CurvePhysiological> tempList) {
        XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
        XYSeries xySeries1 = new XYSeries("");
        for (int i = 0; i < tempList.size(); i++) {
            xySeries1.add(i + 1, tempList.get(i).getHeart_rate());
        }
        seriesDataset.addSeries(xySeries1);
        return seriesDataset;
    }

    /**
     * Adds the hypotension series first and the hypertension series second, so the renderer's
     * first series style applies to the lower reading.
     */
    private XYMultipleSeriesDataset getBloodPressDataSet(List<CurvePhysiological> tempList) {
        XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
        XYSeries xySeries1 = new XYSeries("");
        for (int i = 0; i < tempList.size(); i++) {
            xySeries1.add(i + 1, tempList.get(i).getHypotension());
        }
        seriesDataset.addSeries(xySeries1);
        XYSeries xySeries2 = new XYSeries("");
        for (int i = 0; i < tempList.size(); i++) {
            xySeries2.add(i + 1, tempList.get(i).getHypertension());
        }
        seriesDataset.addSeries(xySeries2);
        return seriesDataset;
    }


}
