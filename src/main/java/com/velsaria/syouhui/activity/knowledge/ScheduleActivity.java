/*
 * Shows a weekly schedule grid for the doctor id passed in the intent. initialization builds the
 * grid entries locally, then a POST request fetches the ids of the scheduled cells and marks them.
 * The adapter is created on mScheduleList itself, and both onScheduleDraw and the response handler
 * change that list and hand it back through setData. The response matching depends on the list
 * already holding the entries built by onScheduleDraw.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ScheduleAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.ScheduleDay;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function : 医生排班
 */
public class ScheduleActivity extends BaseActivity {
	private static final String TAG = "ScheduleActivity";

	// app_bar
	private ImageView mAppBarBack;
	private TextView  mAppBarTitle;
	private ImageView mAppBarMore;

	private GridView mScheduleView;
	/**
	 * Stays -1 when the intent carries no doctorId extra, and in that case is sent to the server
	 * as "-1".
	 */
	private int doctorId = -1;

	private List<ScheduleDay> mScheduleList;
	private ScheduleAdapter mScheduleAdapter;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_schedule);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		mScheduleView = (GridView) findViewById(R.id.doctor_schedule);
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
	}

	@Override
	protected void initialization() {
		mAppBarTitle.setText("医生排班");
		mAppBarMore.setVisibility(View.INVISIBLE);

		doctorId = getIntent().getIntExtra("doctorId", -1);

		mScheduleList = new ArrayList<>();
		mScheduleAdapter = new ScheduleAdapter(this, mScheduleList);
		mScheduleView.setAdapter(mScheduleAdapter);
		onScheduleDraw();
	}

	// Builds the grid: a header row of weekdays, then one row per time slot with numbered cells
	private void onScheduleDraw() {
		// Worked through: 4 rows of 8 entries give 32. Row 0 is an empty corner plus the 7 weekday
		// headers, all with id 0. Rows 1 to 3 each start with a slot label of id 0, followed by 7
		// cells numbered 1–7, 8–14 and 15–21, so id 10 is the third weekday cell of the second
		// slot row.
		int scheduleId = 1;
		ArrayList<ScheduleDay> scheduledays = new ArrayList<>();
		String[] week = {"周一","周二","周三","周四","周五","周六","周日"};
		String[] time = {"","早上","中午","晚上"};
		for (int i = 0; i < time.length; i++) {
			if (i == 0)
				scheduledays.add(new ScheduleDay(3, time[i], 0));
			else
				scheduledays.add(new ScheduleDay(1, time[i], 0));

			for (int z = 0; z < week.length; z++) {
				if (i == 0)
					scheduledays.add(new ScheduleDay(3, week[z],0));
				else {
					scheduledays.add(new ScheduleDay(0, "出诊",scheduleId++));
				}
			}
		}
		// addAll appends, so a second call to onScheduleDraw would add another 32 entries after
		// the first.
		mScheduleList.addAll(scheduledays);
		mScheduleAdapter.setData(mScheduleList);
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {
		httpGetSchedule();
	}

	private void httpGetSchedule() {
		String requestUrl = "https://203.0.113.10:8693/v9/user/doctorScheduling";
		Map<String, String> mParams = new HashMap<>();
		mParams.put("sign", "YOUR_API_SIGN");
		mParams.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
		mParams.put("doctor_id", String.valueOf(doctorId));
		VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, mParams,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						LogUtils.d(TAG, "医生排班日期:" + s);
						ResponseResult result = new ResponseResult(s);
						if (result.isReqSuccess()) {
							// optString yields an empty string for an absent key, so a missing or
							// empty scheduling value leaves every cell as built and skips setData.
							String scheduling = result.getData().optString("scheduling");
							if (!TextUtils.isEmpty(scheduling)) {
								// ids of the scheduled cells, separated by '-'
								String[] sche = scheduling.split("-");
								// Each token is matched against the ids in order, and only the
								// first entry with that id gets state 2. For example, "3-10" marks
								// the third weekday cell of the first and second slot rows, and
								// the empty token in "3--10" is skipped. A token of 0 matches the
								// blank corner, since header and label entries carry id 0, and a
								// non-numeric token makes Integer.valueOf throw
								// NumberFormatException.
								for (int i = 0; i < sche.length; i++) {
									for (int z = 0; z < mScheduleList.size(); z++) {
										if (TextUtils.isEmpty(sche[i]))
											break;
										if (mScheduleList.get(z).getId() == Integer.valueOf(sche[i])) {
											mScheduleList.get(z).setState(2);
											break;
										} else {
											continue;
										}
									}
								}
								mScheduleAdapter.setData(mScheduleList);
							}
						} else {
							LogUtils.w(TAG, result.getErrorCode() + "     " + result.getErrorData());
							showShortToast("获取医生排班失败");
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a transport failure only the generic network error toast appears, and
						// the grid keeps the state onScheduleDraw gave it.
						showShortToast(getResources().getString(R.string.network_error));
					}
				});
		VolleyController.getInstance(this).addToQueue(request);
	}
}
