/*
 * Shows a signed-in user's yearly health readings as four line charts (heart rate, blood pressure,
 * weight, temperature) and lets them share a screenshot of the page. Readings for one year come
 * from the local LitePal table in one query; each chart then keeps only the rows with a positive
 * value for its own measure and draws them by position. The share button first asks the server for
 * the user's groups. With no groups it shows a reminder dialog; otherwise it captures the screen,
 * uploads the image, registers its URL, and opens the share screen with the returned image id.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.ContentToPictureUtils;
import com.velsaria.syouhui.ui.MainActivity;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CurveFragment extends BaseFragment {
    private static final String TAG = "SearchArticleFragment";
    /**
     * 心率数据
     */
    private LineChartData dataHeartRate;

    /**
     * 血压数据
     */
    private LineChartData dataBloodPressure;

    /**
     * 体重数据
     */
    private LineChartData dataWeight;

    /**
     * 体温数据
     */
    private LineChartData dataTemperature;

    /**
     * mList holds every valid row for the shown year, newest first; the other four are filtered
     * views of it that are cleared and refilled each time the charts are rebuilt.
     */
    private List<sws_physiological_signs> mList, mHeartRateList, mBloodPressureList, mWeightList, mTemperatureList;

    private Calendar calendar;

    private TextView tvDate;

    /**
     * Date text from the host's navigation bar; only the part before the first '-' is used, as the
     * year.
     */
    private String currentYear;

    /**
     * 心率图表
     */
    private LineChartView mHeartRate;

    /**
     * 血压图表
     */
    private LineChartView mBloodPressure;

    /**
     * 体重图表
     */
    private LineChartView mWeight;

    /**
     * 体温
     */
    private LineChartView mTemperature;

    private ScrollView mScrollView;

    private List<Groups> mGroupsList;

    /**
     * Image id from the last successful URL registration; it is passed to the share screen.
     */
    private int uploadedImgId;

    private static final String SCREEN_SHOT = "screen_shot";
    /**
     * Reminder dialog, built once in findViews and reused; it is shown when the user belongs to no
     * group.
     */
    private Dialog mAboutDialog;
    private ImageView mRemeber, shareImage;
    private TextView tvWarn;
    private ImageView mExit;
    private Button mConfirm;

    @Override
    protected int setLayout() {
        return R.layout.fragment_healthy_curve;
    }

    @Override
    protected void findViews(View view) {
        // The date label is looked up in the host activity's views rather than in this fragment's
        // layout, so the host must already contain it.
        tvDate = (TextView) getActivity().findViewById(R.id.navigation_date);
        mScrollView = (ScrollView) view.findViewById(R.id.curve_scroll);
        mHeartRate = (LineChartView) view.findViewById(R.id.chart_heart_rate);
        mBloodPressure = (LineChartView) view.findViewById(R.id.chart_blood_pressure);
        mWeight = (LineChartView) view.findViewById(R.id.chart_weight);
        mTemperature = (LineChartView) view.findViewById(R.id.chart_temperature);
        shareImage = (ImageView) view.findViewById(R.id.status_share);
        // The dialog's child views are found on the dialog itself, so they exist before it is ever
        // shown.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_min_money, null);
        mAboutDialog = DialogCreator.createNormalDialog(getActivity(), dialogView, DialogCreator.Position.CENTER);
        mExit = (ImageView) mAboutDialog.findViewById(R.id.iv_exit);
        mConfirm = (Button) mAboutDialog.findViewById(R.id.btn_confirm);
        tvWarn = (TextView) mAboutDialog.findViewById(R.id.tv_warn);
        mRemeber = (ImageView) mAboutDialog.findViewById(R.id.iv_remenber);
    }

    @Override
    protected void initialization() {
        mList = new ArrayList<>();
        // 设置弹出框图片
        mRemeber.setImageResource(R.drawable.remander);
        tvWarn.setText("你不是圣粉,快加入圈子，再去分享吧");
        calendar = Calendar.getInstance();
        // Read once here from the label; later changes reach the fragment only through onNotify.
        currentYear = tvDate.getText().toString();
        // 初始化图表数据集
        dataHeartRate = new LineChartData(new ArrayList<Line>());
        dataBloodPressure = new LineChartData(new ArrayList<Line>());
        dataWeight = new LineChartData(new ArrayList<Line>());
        dataTemperature = new LineChartData(new ArrayList<Line>());
        mHeartRateList = new ArrayList<>();
        mBloodPressureList = new ArrayList<>();
        mWeightList = new ArrayList<>();
        mTemperatureList = new ArrayList<>();
    }

    @Override
    protected void bindEvent() {
        // Each chart gets its own listener instance, but the listeners keep no state, so sharing
        // one would behave the same.
        mHeartRate.setOnTouchListener(new onChartTouchListener());
        mBloodPressure.setOnTouchListener(new onChartTouchListener());
        mWeight.setOnTouchListener(new onChartTouchListener());
        mTemperature.setOnTouchListener(new onChartTouchListener());
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyGroupList();
            }
        });
        // Confirm closes the reminder and opens MainActivity; the close icon below only dismisses
        // it.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAboutDialog.dismiss();
                Intent in = new Intent(getActivity(), MainActivity.class);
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
        // getYearDate must run first, because every generate method reads mList.
        getYearDate();
        generateHeartRateData();
        generateBloodPressureData();
        generateWeightData();
        generateTemperatureData();
    }

    /**
     * Called with new date text: it reloads that year's rows and redraws all four charts, in the
     * same order as onCreateView.
     */
    public void onNotify(String data) {
        this.currentYear = data;
        getYearDate();
        generateHeartRateData();
        generateBloodPressureData();
        generateWeightData();
        generateTemperatureData();
    }

    /**
     * 查询当前年份的体征数据
     */
    private void getYearDate() {
        // Builds a whole-year range from the year part, so text "X-06" gives "X-01-01" to
        // "X-12-31".
        String dateone = currentYear.split("-")[0] + "-01-01";
        String datetwo = currentYear.split("-")[0] + "-12-31";
        // Keeps only this user's rows with isValid "1". With date desc ordering, x index 0 on
        // every chart is the most recent reading.
        mList = DataSupport.where("date >= ? and date <= ? and userId = ? and isValid = ?",
                dateone, datetwo, String.valueOf(MyApplication.getInstance().getUserId()), "1")
                .order("date desc").find(sws_physiological_signs.class);
    }

    /**
     * 生成心率数据
     */
    private void generateHeartRateData() {
        // Clearing first keeps a reload from appending to the previous year's points.
        mHeartRateList.clear();
        for (sws_physiological_signs s : mList) {
            if (s.getHeart_rate() > 0) {
                mHeartRateList.add(s);
            }
        }
        List<Line> lines = new ArrayList<>();
        // Type 0 makes drawLine read heart rate.
        lines.add(drawLine(mHeartRateList, 0));
        dataHeartRate.setLines(lines);
        Axis axisX = new Axis(getAxisValue(mHeartRateList)).setHasLines(false);
        Axis axisY = new Axis().setHasLines(false);
        // An empty list only clears the axis name; the chart is still drawn with no points.
        if (mHeartRateList.size() <= 0) {
            axisX.setName("");
        }
        axisY.setName("次/分");
        dataHeartRate.setAxisXBottom(axisX);
        dataHeartRate.setAxisYLeft(axisY);
        dataHeartRate.setBaseValue(Float.NEGATIVE_INFINITY);


        mHeartRate.setLineChartData(dataHeartRate);
        mHeartRate.setValueSelectionEnabled(true);
        mHeartRate.setBackgroundColor(mContext.getResources().getColor(R.color.white));

//最大视图范围
        Viewport port = new Viewport(mHeartRate.getMaximumViewport());
        // Fixed vertical range of 0 to 250, whatever the readings are.
        port.bottom = 0;
        port.top = 250;
        port.left = 0;
        // One x unit per reading: 5 readings sit at x 0 to 4 and the right edge is 5. With none,
        // left and right are both 0.
        port.right = mHeartRateList.size();
        mHeartRate.setMaximumViewport(port);
//初始视图范围
        if (mHeartRateList.size() <= 1) {
            // Only with at most one reading is the visible window forced to the full range;
            // otherwise the view keeps its current window.
            mHeartRate.setCurrentViewport(port);
        }
    }

    /**
     * 生成血压数据
     */
    private void generateBloodPressureData() {
        mBloodPressureList.clear();
        for (sws_physiological_signs s : mList) {
            // Rows are selected by the high value alone, yet both lines below are drawn from this
            // same list.
            if (s.getHypertension() > 0) {
                mBloodPressureList.add(s);
            }
        }
        List<Line> lines = new ArrayList<>();
        lines.add(drawLine(mBloodPressureList, 1));
        // Type 1 draws the low values and type 2 the high values, as two lines on one chart.
        lines.add(drawLine(mBloodPressureList, 2));
        dataBloodPressure.setLines(lines);
        Axis axisX = new Axis(getAxisValue(mBloodPressureList)).setHasLines(false);
        Axis axisY = new Axis().setHasLines(false);
        if (mBloodPressureList.size() <= 0) {
            axisX.setName("");
        }
        axisY.setName("mm/Hg");
        dataBloodPressure.setAxisXBottom(axisX);
        dataBloodPressure.setAxisYLeft(axisY);
        dataBloodPressure.setBaseValue(Float.NEGATIVE_INFINITY);

        mBloodPressure.setLineChartData(dataBloodPressure);
        mBloodPressure.setValueSelectionEnabled(true);
        mBloodPressure.setBackgroundColor(mContext.getResources().getColor(R.color.white));
//最大视图范围
        Viewport port = new Viewport(mBloodPressure.getMaximumViewport());
        port.bottom = 0;
        // Fixed range 0 to 350 for both pressure lines.
        port.top = 350;
        port.left = 0;
        port.right = mBloodPressureList.size();
        mBloodPressure.setMaximumViewport(port);
//初始视图范围
        if (mBloodPressureList.size() <= 1) {
            mBloodPressure.setCurrentViewport(port);
        }
    }

    /**
     * 生成体重数据
     */
    private void generateWeightData() {
        mWeightList.clear();
        for (sws_physiological_signs s : mList) {
            // Weight and temperature are compared as doubles here and cast to float in drawLine.
            if (s.getWeight() > 0) {
                mWeightList.add(s);
            }
        }
        List<Line> lines = new ArrayList<>();
        lines.add(drawLine(mWeightList, 3));
        dataWeight.setLines(lines);
        Axis axisX = new Axis(getAxisValue(mWeightList)).setHasLines(false);
        Axis axisY = new Axis().setHasLines(false);
        if (mWeightList.size() <= 0) {
            axisX.setName("");
        }
        axisY.setName("kg");
        dataWeight.setAxisXBottom(axisX);
        dataWeight.setAxisYLeft(axisY);
        dataWeight.setBaseValue(Float.NEGATIVE_INFINITY);

        mWeight.setLineChartData(dataWeight);
        mWeight.setValueSelectionEnabled(true);
        mWeight.setBackgroundColor(mContext.getResources().getColor(R.color.white));
//最大视图范围
        Viewport port = new Viewport(mWeight.getMaximumViewport());
        port.bottom = 0;
        // Fixed range 0 to 150.
        port.top = 150;
        port.left = 0;
        port.right = mWeightList.size();
        mWeight.setMaximumViewport(port);
//初始视图范围
        if (mWeightList.size() <= 1) {
            mWeight.setCurrentViewport(port);
        }
    }

    /**
     * 生成体温数据
     */
    private void generateTemperatureData() {
        mTemperatureList.clear();
        for (sws_physiological_signs s : mList) {
            // Only positive temperatures are plotted; zero counts as no reading.
            if (s.getTemperature() > 0) {
                mTemperatureList.add(s);
            }
        }
        List<Line> lines = new ArrayList<>();
        lines.add(drawLine(mTemperatureList, 4));
        dataTemperature.setLines(lines);

        Axis axisX = new Axis(getAxisValue(mTemperatureList)).setHasLines(false);
        Axis axisY = new Axis().setHasLines(false);
        if (mTemperatureList.size() <= 0) {
            axisX.setName("");
        }
        axisY.setName("℃");
        dataTemperature.setAxisXBottom(axisX);
        dataTemperature.setAxisYLeft(axisY);
        dataTemperature.setBaseValue(Float.NEGATIVE_INFINITY);

        mTemperature.setLineChartData(dataTemperature);
        mTemperature.setValueSelectionEnabled(true);
        mTemperature.setBackgroundColor(mContext.getResources().getColor(R.color.white));
//最大视图范围
        Viewport port = new Viewport(mTemperature.getMaximumViewport());
        port.bottom = 0;
        // Fixed range 0 to 60.
        port.top = 60;
        port.left = 0;
        port.right = mTemperatureList.size();
        mTemperature.setMaximumViewport(port);
    //初始视图范围
        if (mTemperatureList.size() <= 1) {
            mTemperature.setCurrentViewport(port);
        }
    }

    /**
     * 画线
     *
     * @param list 数据
     * @param type 0 -> 心率
     *             1 -> 低压
     *             2 -> 高压
     *             3 -> 体重
     *             4 -> 体温
     */
    private Line drawLine(List<sws_physiological_signs> list, int type) {
        // Builds one line with a point per list entry: x is the entry's index and y is the measure
        // chosen by type.
        List<PointValue> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            switch (type) {
                case 0:
                    // The x value is the position in the newest-first list, not a date, so spacing
                    // between points ignores how far apart the readings were taken.
                    values.add(new PointValue(i, list.get(i).getHeart_rate()));
                    break;
                case 1:
                    values.add(new PointValue(i, list.get(i).getHypotension()));
                    break;
                case 2:
                    values.add(new PointValue(i, list.get(i).getHypertension()));
                    break;
                case 3:
                    // The chart library takes float values, so the double reading is narrowed
                    // here.
                    double dWeight = list.get(i).getWeight();
                    values.add(new PointValue(i, (float)dWeight));
                    break;
                case 4:
                    double dTemperature = list.get(i).getTemperature();
                    values.add(new PointValue(i, (float)dTemperature));
                    break;
                // An unknown type adds no points and returns an empty line.
                default:
                    break;
            }
        }
        Line line = new Line(values);
        // Only type 2, the high blood pressure line, uses low_color; every other line, including
        // the low pressure one, is green.
        if (type == 2) {
            line.setColor(mContext.getResources().getColor(R.color.low_color));
            line.setPointColor(mContext.getResources().getColor(R.color.low_color));
        } else {
            line.setColor(mContext.getResources().getColor(R.color.green_color));
            line.setPointColor(mContext.getResources().getColor(R.color.green_color));
        }
        line.setCubic(false);

        // Together with setValueSelectionEnabled in the generate methods, a value label appears
        // only for the point the user touches.
        line.setHasLabelsOnlyForSelected(true);
        return line;
    }

    /**
     * Makes one x-axis tick per reading at the same indices drawLine uses.
     */
    private ArrayList<AxisValue> getAxisValue(List<sws_physiological_signs> list) {
        ArrayList<AxisValue> axisValues = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The blank label keeps a tick at each point without any text under it.
            axisValues.add(new AxisValue(i).setLabel(""));
        }
        return axisValues;
    }


    /**
     * Decides, for each touch on a chart, whether the enclosing ScrollView may take over the
     * gesture.
     */
    private class onChartTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On finger lift the block is always released, so the next gesture starts with normal
            // scrolling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                float x = event.getX();
                // Touches within 100 px of either screen edge let the ScrollView scroll; touches
                // in the middle block it so the chart gets the drag. The x used is relative to the
                // chart view, compared against the screen width.
                if (x < 100 || x > SizeUtils.getScreenWidth(mContext) - 100) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
            // Returning false lets the chart still handle the event for panning and point
            // selection.
            return false;
        }
    }

    /**
     * Opaque ARGB green passed to the progress dialog.
     */
    private int mThemeColor = 0xff19A450;

    /**
     * Any dialog still showing is closed before a new one replaces the field, so only one progress
     * dialog is on screen.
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
        // The current dialog is captured now, so a dialog created during the delay is not the one
        // closed.
        final Dialog dialog = mProgressDialog;
        Handler handler = new Handler();
        // Closing waits 1000 ms; if dismissing throws IllegalArgumentException it is only printed.
        handler.postDelayed(new Runnable() {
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

    protected Dialog mProgressDialog;


    /**
     * Registers an uploaded image URL with the server, then opens the share screen with the local
     * file path and the returned image id.
     */
    private void uploadImageUrl(String url, final String path) {
        String requestUrl = "https://203.0.113.10:8693/v9/module/uploadImgUrl";

        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // Sent as type "1" along with the user id, app token and session id.
        params.put("type", "1");
        params.put("url", url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    org.json.JSONObject data = responseResult.getData();
                    // optInt gives 0 if the response has no img_id, and that 0 is still sent to
                    // the share screen.
                    uploadedImgId = data.optInt("img_id");

                    Intent in = new Intent(getActivity(), ShareCricleActivity.class);
                    in.putExtra("path", path);
                    in.putExtra("id", uploadedImgId);
                    startActivity(in);
                } else {
                    // A server-side failure is only logged; the user sees nothing.
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged and shown as a short toast.
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Entry point of the share button: the server's group list decides between the reminder dialog
     * and the screenshot upload.
     */
    private void getMyGroupList() {
        String url = "https://203.0.113.10:8693/v9/group/getUserGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    try {
                        mGroupsList = Groups.getList(object.getJSONArray("list"));
                        // An empty group list stops the share and shows the reminder dialog.
                        if (mGroupsList.size() == 0) {
                           mAboutDialog.show();
                        } else {
                            // Captures the current screen; the path below is built separately, so
                            // it must match where the capture is stored.
                            ContentToPictureUtils.GetandSaveCurrentImages(getActivity(), 1);

                            final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File
                                    .separator + "SYouHui/daily_image.jpg";
                            File file = new File(path);
                            Uri uri = Uri.fromFile(file);
                            // The progress dialog is made cancelable right after it is shown, so
                            // the user can close it while the upload runs.
                            showProgressDialog("上传截图中，请稍候...");
                            mProgressDialog.setCancelable(true);
                            UploadPhotoTask task = new UploadPhotoTask(getActivity(), 100, uri, SCREEN_SHOT,
                                    new UploadPhotoTask.OnPicUploadedListener() {
                                        @Override
                                        public void onComplete(int stateCode, String info, String key) {
                                            dismissProgressDialog();
                                            uploadImageUrl(info, path);
                                        }

                                        @Override
                                        public void onProgress(int percent) {

                                        }

                                        @Override
                                        public void onCancel() {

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
                } else {
                    // A failed group request is only logged, with its error code.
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
