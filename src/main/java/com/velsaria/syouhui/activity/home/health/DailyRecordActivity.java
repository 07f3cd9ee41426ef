/*
 * Shows the logged-in user's physiological sign records, read from the local LitePal store, for a
 * date range and lets the user change that range. The range can come from a preset period picker
 * or from separate start and end date pickers. Three shared fields, StartData, EndDate and
 * mTimeType, carry the range between the dialogs' click handlers and getCurrentMonthData, which
 * re-queries and refills the list after each change. The share button first asks the server for
 * the user's groups. With no groups it shows a join prompt; otherwise it uploads a screenshot
 * file, registers the returned URL with the server and opens the share screen with the resulting
 * image id.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.DailyAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ContentToPictureUtils;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.ui.record.PhysiologicalActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DailyRecordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "DailyRecordActivity";

    private Dialog mAboutDialog;
    private Button mConfirm;
    private ImageView mRemeber, mExit, mAppBarBack, shareImage;
    private TextView mAppBarTitle, tvWarn, mAppBtn;
    private Button mRetryButton, mSelDateCancel, mSelDateConfirm, birthCancel, birthConfirm;
    private TextView mEmptyText;
    private ImageView mEmptyImage;
    private ListView mListView;

    private DailyAdapter mAdapter;

    /**
     * Rows behind the adapter and the item-click handler; getCurrentMonthData replaces this
     * reference with each non-empty query result, so list positions always index the latest query.
     */
    private List<sws_physiological_signs> mList;
    private List<Groups> mGroupsList;

    private View listEmptyView;
    /**
     * Formats dates as zero-padded yyyy-MM-dd strings, the form StartData and EndDate keep and the
     * form the query compares as text; zero padding makes text order follow calendar order, so
     * month "09" sorts before "10".
     */
    SimpleDateFormat sdf;
    Calendar calendar;
    private TextView mDate;
    private TextView mStartDate, mEndDate;

    private NumberPicker mDateNumberPicker;
    /**
     * Labels for the period picker; picker value 0..3 selects a label, and sel_date_save maps
     * label index i to mTimeType i + 1.
     */
    String[] dates = null;// 时间段选项

    private Dialog mSelDateView;
    private Dialog mDateSelector;
    private DatePicker birthDatePicker;

    private String period;// 记录选取的时间段
    /**
     * Image id returned by the server after the screenshot URL is registered; it is forwarded to
     * the share screen as the "id" extra.
     */
    private int uploadedImgId;
    private String StartData;// 开始日期
    private String EndDate;// 结束日期

    /**
     * Set just before the date dialog opens so that birth_confirm knows whether the picked date
     * replaces the start bound (1) or the end bound (2).
     */
    private int mTimeCheckId = 1;// 选择查看的起始时间，1是开始时间，2是结束时间
    /**
     * A nonzero value makes an end-date change move the start date along to keep the period's
     * length; 0 means the user set the start date by hand, so a new end date is only checked
     * against it.
     */
    private int mTimeType = 1;// 0:其他日期段；1:一周；2:一个月；3:三个月；4:半年

    /**
     * Key handed to UploadPhotoTask for the screenshot upload.
     */
    private static final String SCREEN_SHOT = "screen_shot";


    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_daily_record);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {

        mListView = (ListView) findViewById(R.id.daily_list);
        shareImage = (ImageView) findViewById(R.id.status_share);
        mDate = (TextView) findViewById(R.id.tv_date);
        mStartDate = (TextView) findViewById(R.id.tv_start_date);
        mEndDate = (TextView) findViewById(R.id.tv_end_date);

        listEmptyView = findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);

        // The about dialog's controls are looked up through the dialog itself, while the other two
        // dialogs' controls are looked up through their inflated views.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_min_money, null);
        mAboutDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.CENTER);
        mExit = (ImageView) mAboutDialog.findViewById(R.id.iv_exit);
        mConfirm = (Button) mAboutDialog.findViewById(R.id.btn_confirm);
        tvWarn = (TextView) mAboutDialog.findViewById(R.id.tv_warn);
        mRemeber = (ImageView) mAboutDialog.findViewById(R.id.iv_remenber);

        View mSelDate = LayoutInflater.from(this).inflate(R.layout.dialog_sel_date_view, null);
        mSelDateView = DialogCreator.createNormalDialog(this, mSelDate, DialogCreator.Position.BOTTOM);
        mDateNumberPicker = (NumberPicker) mSelDate.findViewById(R.id.dates_name);
        mSelDateCancel = (Button) mSelDate.findViewById(R.id.sel_date_cancel);
        mSelDateConfirm = (Button) mSelDate.findViewById(R.id.sel_date_save);

        View birthView = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBtn = (TextView) findViewById(R.id.navigation_txt);

        EventBus.getDefault().register(this);

    }

    @Override
    protected void initialization() {

        mAppBarTitle.setText("健康报表");
        mAppBtn.setText("曲线");
        mAppBtn.setVisibility(View.VISIBLE);

        mEmptyText.setText("暂无健康数据,快去记录健康吧");
        mRetryButton.setText("健康数据");
        mRetryButton.setVisibility(View.GONE);
        mEmptyImage.setVisibility(View.GONE);
        listEmptyView.setVisibility(View.GONE);

        mRemeber.setImageResource(R.drawable.remander);
        tvWarn.setText("你不是圣粉,快加入圈子，再去分享吧");

        mList = new ArrayList<>();
        mAdapter = new DailyAdapter(DailyRecordActivity.this, mList);
        mListView.setAdapter(mAdapter);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        EndDate = sdf.format(calendar.getTime());
        // EndDate is today's date, and StartData is the date DateUtils.getDateBefore returns for 7
        // days before it.
        StartData = DateUtils.getDateBefore(EndDate, 7);

        mEndDate.setText(EndDate);
        mStartDate.setText(StartData);

        dates = new String[]{"一周", "一个月", "三个月", "半年"};
        // NumberPicker needs its displayed values to cover every value from min to max, so the
        // four labels back the range 0..3 set on the next lines.
        mDateNumberPicker.setDisplayedValues(dates);
        mDateNumberPicker.setMinValue(0);// 数字最小值
        mDateNumberPicker.setMaxValue(dates.length - 1);// 数字最大值
        mDateNumberPicker.setValue(0);
    }

    @Override
    protected void bindEvent() {

        mAppBtn.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        mConfirm.setOnClickListener(this);
        mExit.setOnClickListener(this);

        mDate.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mSelDateCancel.setOnClickListener(this);
        mSelDateConfirm.setOnClickListener(this);

        birthCancel.setOnClickListener(this);
        birthConfirm.setOnClickListener(this);

        // Opens the record screen for the tapped row's date and time_type, passing TAG so that
        // screen can tell where it was opened from.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(DailyRecordActivity.this, PhysiologicalActivity.class);
                intent.putExtra("date", mList.get(position).getDate());
                intent.putExtra("time_type", mList.get(position).getTime_type());
                intent.putExtra("tag", TAG);
                startActivityForResult(intent, 101);

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.navigation_back:
                onBackPressed();
                break;

            case R.id.tv_date:// 时间段选择

                mSelDateView.show();
                break;

            case R.id.tv_start_date:// 起始时间

                mTimeCheckId = 1;
                // Preloads the date picker with the bound being edited so the dialog opens on its
                // current value.
                setDataPicker(StartData);
                mDateSelector.show();
                break;

            case R.id.tv_end_date:// 结束时间

                mTimeCheckId = 2;
                setDataPicker(EndDate);
                mDateSelector.show();
                break;

            case R.id.status_share:

                getMyGroupList();
                break;


            case R.id.btn_confirm:

                startActivity(new Intent(DailyRecordActivity.this, MainActivity.class));
                mAboutDialog.dismiss();
                break;

            case R.id.birth_cancel:

                mDateSelector.dismiss();
                break;

            case R.id.birth_confirm:// 选择相应时间段的值

                try {

                    // DatePicker months are 0-based like Calendar's, so the picker's values go
                    // into the calendar unchanged before formatting.
                    calendar.set(birthDatePicker.getYear(), birthDatePicker.getMonth(), birthDatePicker.getDayOfMonth());
                    String time = sdf.format(calendar.getTime());

                    // A start date later than EndDate is rejected with a toast; an accepted start
                    // date switches the range to custom (mTimeType 0), so later end-date edits are
                    // only validated and no longer shift the start.
                    if (mTimeCheckId == 1) {// 选择开始时间需要判断与结束时间的比较

                        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                        // Both strings are parsed back to midnight timestamps and compared, so a
                        // start date equal to the end date is accepted.
                        if (simple.parse(time).getTime() > simple.parse(EndDate).getTime()) {
                            showShortToast("开始时间不能大于结束时间");
                        } else {
                            StartData = time;
                            mStartDate.setText(time);
                            mDate.setText("自定义");
                            mTimeType = 0;
                        }
                    } else if (mTimeCheckId == 2) {
                        // In custom mode the end date is kept only if it is not earlier than the
                        // hand-set start date.
                        if (mTimeType == 0) {// 当前属于自定义的查询方式，需要判断日期

                            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                            if (simple.parse(StartData).getTime() > simple.parse(time).getTime()) {
                                showShortToast("结束时间不能小于开始时间");
                            } else {
                                EndDate = time;
                                mEndDate.setText(time);
                            }
                        } else {
                            EndDate = time;
                            mEndDate.setText(time);
                            switch (mTimeType) {
                                case 1:
                                    StartData = DateUtils.getDateBefore(EndDate, 7);
                                    break;
                                case 2:
                                    StartData = DateUtils.getMonthBefore(EndDate, 1);
                                    break;
                                case 3:
                                    StartData = DateUtils.getMonthBefore(EndDate, 3);
                                    break;
                                case 4:
                                    StartData = DateUtils.getMonthBefore(EndDate, 6);
                                    break;
                            }
                            mStartDate.setText(StartData);
                        }
                    }
                    // Runs for every picked date, including one rejected by a toast; in that case
                    // the query repeats with the unchanged range and the dialog still closes.
                    getCurrentMonthData();
                    mDateSelector.dismiss();
                } catch (ParseException e) {

                    e.printStackTrace();
                }
                break;

            case R.id.iv_exit:

                mAboutDialog.dismiss();
                break;

            case R.id.sel_date_cancel:

                mSelDateView.dismiss();
                break;

            case R.id.sel_date_save:

                // Reads the label at the picker's current value; for value 2 that is "三个月", which
                // sets the start to three months before the current EndDate and mTimeType to 3.
                // The window is counted back from EndDate, not from today.
                String text[] = mDateNumberPicker.getDisplayedValues();
                period = text[mDateNumberPicker.getValue()];

                if (period.equals("一周")) {
                    StartData = DateUtils.getDateBefore(EndDate, 7);
                    mTimeType = 1;
                } else if (period.equals("一个月")) {
                    StartData = DateUtils.getMonthBefore(EndDate, 1);
                    mTimeType = 2;
                } else if (period.equals("三个月")) {
                    StartData = DateUtils.getMonthBefore(EndDate, 3);
                    mTimeType = 3;
                } else if (period.equals("半年")) {
                    StartData = DateUtils.getMonthBefore(EndDate, 6);
                    mTimeType = 4;
                }
                mStartDate.setText(StartData);
                mDate.setText(period);

                mDateNumberPicker.setValue(mDateNumberPicker.getValue());
                getCurrentMonthData();
                mSelDateView.dismiss();
                break;

            // The retry button is set to GONE in initialization, so this branch only fires if
            // something makes it visible again; it opens the record screen and closes this one.
            case R.id.retry:

                startActivity(new Intent(DailyRecordActivity.this, PhysiologicalActivity.class).putExtra("tag", TAG));
                finish();
                break;

            case R.id.navigation_txt:
                startActivity(new Intent(this, CheckCurveActivity.class));
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

        getCurrentMonthData();
    }

    private void setDataPicker(String date) {

        if (!TextUtils.isEmpty(date)) {
            String[] split = date.split("-");
            birthDatePicker.updateDate(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
        }
    }

    /**
     * 获取某时间段的数据
     */
    private void getCurrentMonthData() {

        // Both bounds are inclusive and compared as text; only the current user's rows with
        // isValid "1" are returned, ordered by date descending.
        List<sws_physiological_signs> list = DataSupport.where("date >= ? and date <= ? and userId = ? and isValid = ?", StartData, EndDate, String.valueOf(MyApplication.getInstance().getUserId()), "1")
                .order("date desc").find(sws_physiological_signs.class);

        // An empty result shows the empty-state view and hides the list.
        if (list.size() <= 0) {

            listEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {

            listEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mList = list;
            // Collections.sort re-orders the rows by sws_physiological_signs' own compareTo, so
            // the final order is the one compareTo defines rather than the query's.
            Collections.sort(mList);
            mAdapter.setData(mList);
        }
    }

    /**
     * Registers an uploaded image URL with the server along with the session fields and type "1".
     * On success it reads img_id (optInt yields 0 when absent) and opens ShareCricleActivity with
     * the local file path and that id. A server-side failure is only logged, while a network
     * failure also shows a toast.
     */
    private void uploadImageUrl(String url, final String path) {

        String requestUrl = "https://203.0.113.10:8693/v9/module/uploadImgUrl";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "1");
        params.put("url", url);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    uploadedImgId = object.optInt("img_id");
                    Intent in = new Intent(DailyRecordActivity.this, ShareCricleActivity.class);
                    in.putExtra("path", path);
                    in.putExtra("id", uploadedImgId);
                    startActivity(in);
                } else {
                    LogUtils.w(TAG, "" + responseResult.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                Toast.makeText(DailyRecordActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Runs when the share icon is tapped. It asks the server for the user's groups of type 1, and
     * an empty list shows the join prompt, whose confirm button opens MainActivity. Otherwise it
     * takes a screenshot, uploads the file and, when the upload completes, chains into
     * uploadImageUrl.
     */
    private void getMyGroupList() {

        String url = "https://203.0.113.10:8693/v9/group/getUserGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(1));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseResult result = new ResponseResult(s);
                if (result.isReqSuccess()) {
                    JSONObject object = result.getData();
                    // Groups.getList builds the group list from the response's "list" array, and
                    // its size alone decides between prompting and sharing.
                    mGroupsList = Groups.getList(object.optJSONArray("list"));
                    if (mGroupsList.size() == 0) {
                        mAboutDialog.show();
                    } else {
                        // Called before the upload so that the screenshot step runs first; the
                        // upload then reads the file at the path built below.
                        ContentToPictureUtils.GetandSaveCurrentImages(DailyRecordActivity.this, 1);

                        // The same absolute path is uploaded here and later passed to the share
                        // screen, so both refer to one file.
                        final String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + "SYouHui/daily_image.jpg";
                        File file = new File(path);
                        final Uri uri = Uri.fromFile(file);

                        // The progress dialog can be cancelled by the user, and every finishing
                        // callback that does work (complete and failed) dismisses it.
                        showProgressDialog("上传截图中，请稍候...");
                        mProgressDialog.setCancelable(true);
                        UploadPhotoTask task = new UploadPhotoTask(DailyRecordActivity.this, 100, uri, SCREEN_SHOT, new UploadPhotoTask.OnPicUploadedListener() {
                            @Override
                            public void onComplete(int id, String url, String key) {
                                dismissProgressDialog();
                                uploadImageUrl(url, path);
                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onFailed() {

                                showShortToast("上传失败");
                                dismissProgressDialog();
                            }
                        });
                        task.upload();
                    }
                } else {
                    LogUtils.w(TAG, "" + result.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                Toast.makeText(DailyRecordActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread. This one
     * reloads the list with the current range, but only when the user is logged in and the event
     * comes from "RecordDataFragment" with action RE_BACK_DATA.
     */
    public void onEventMainThread(BaseEvent event) {

        if (AuthLogin.getInstance().isLogin()) {

            if (event.activityName.equals("RecordDataFragment")) {

                switch (event.actionType) {

                    case BaseAction.RE_BACK_DATA:

                        doMoreInOnCreate();
                        break;
                }
            }
        }
    }
}
