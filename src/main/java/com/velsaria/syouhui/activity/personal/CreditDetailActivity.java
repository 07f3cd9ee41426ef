/*
 * Shows the user's gold and experience details. On create it posts a request for the user's score
 * detail, fills the level and credit labels and three collapsible rule lists, then chains a second
 * request for level rules and uses them to draw progress toward the next level. The loading dialog
 * opened before the first request is closed in the callbacks of this chain, so score detail is
 * fetched before grade rules. Returning from the exchange mall or commodity screen with their own
 * result codes repeats the whole load. Each list header toggles its list and arrow icon, and one
 * boolean per list remembers whether it is open.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ScoreByDayAdapter;
import com.velsaria.syouhui.adapter.ScoreByNoAdapter;
import com.velsaria.syouhui.adapter.ScoreByNumAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.GradeRule;
import com.velsaria.syouhui.bean.ScoreRule;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.widget.NumProgressBar;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币详情界面
 */
public class CreditDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code shared by both child screens; onActivityResult checks it before deciding to
	 * reload.
	 */
	public static final int CREDITDETAIL = 102;
	private static final String TAG = "CreditDetailActivity";

	private TextView mLevel, mAvailableCredit, mTotalCredit, mScoreDayText, mScoreNumText, mScoreNoText;
	private NumProgressBar mNumProgressBar;
	private TextView mNextLevel, mMinExperience, mMaxExperience;
	private Button mExchange;

	private ImageView mAppBarBack;
	private ImageView mAppBarMore;
	private TextView mAppBarTitle;

	private InnerListView mScoreByDay, mScoreByNum, mScoreByNo;
	private ScoreByDayAdapter mAdapterByDay;
	private ScoreByNumAdapter mAdapterByNum;
	private ScoreByNoAdapter mAdapterByNo;
	private List<ScoreRule> mScoreByDayList, mScoreByNumList, mScoreByNoList;
	private List<GradeRule> mGradeRuleList;

	private Drawable drawableRightShow, drawableRightHide;

	/**
	 * True means the list is expanded; initialization sets all three true to match their VISIBLE
	 * state.
	 */
	private boolean isScoreByDay, isScoreByNum, isScoreByNo;        //按天、按次、按无 是否展开

	private int level;                    //等级
	/**
	 * Available credit is derived as totalScore - consumeScore, e.g. 500 total and 120 consumed
	 * show 380.
	 */
	private int totalScore, consumeScore; //总经验和已耗经验

	private AppSharePreference appSp;
	private ExchangeInfoSharePreference exchangeSp;


	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_credit_detail);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

		mNumProgressBar = (NumProgressBar) findViewById(R.id.progress);
		mMinExperience = (TextView) findViewById(R.id.min_experience);
		mMaxExperience = (TextView) findViewById(R.id.max_experience);
		mExchange = (Button) findViewById(R.id.exchange_prize);

		mNextLevel = (TextView) findViewById(R.id.next_level);
		mLevel = (TextView) findViewById(R.id.level_detail);
		mAvailableCredit = (TextView) findViewById(R.id.available_detail);
		mTotalCredit = (TextView) findViewById(R.id.total_detail);
		mScoreDayText = (TextView) findViewById(R.id.score_day_text);
		mScoreByDay = (InnerListView) findViewById(R.id.score_by_day);
		mScoreNumText = (TextView) findViewById(R.id.score_num_text);
		mScoreByNum = (InnerListView) findViewById(R.id.score_by_num);
		mScoreNoText = (TextView) findViewById(R.id.score_no_text);
		mScoreByNo = (InnerListView) findViewById(R.id.score_by_no);
	}

	@Override
	protected void initialization() {
		// initAppBar uses views looked up in findViews, so findViews must run before this.
		initAppBar();
		appSp = new AppSharePreference(this);
		exchangeSp = new ExchangeInfoSharePreference(this);

		mGradeRuleList = new ArrayList<GradeRule>();
		mScoreByDayList = new ArrayList<ScoreRule>();
		mAdapterByDay = new ScoreByDayAdapter(this, mScoreByDayList);
		mScoreByNumList = new ArrayList<ScoreRule>();
		mAdapterByNum = new ScoreByNumAdapter(this, mScoreByNumList);
		mScoreByNoList = new ArrayList<ScoreRule>();
		mAdapterByNo = new ScoreByNoAdapter(this, mScoreByNoList);

		// Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws nothing for a drawable without bounds.
		drawableRightShow = getResources().getDrawable(R.drawable.score_detail_show);
		drawableRightShow.setBounds(0, 0, drawableRightShow.getMinimumWidth(), drawableRightShow.getMinimumHeight()); //设置宽高  
		drawableRightHide = getResources().getDrawable(R.drawable.score_detail_hide);
		drawableRightHide.setBounds(0, 0, drawableRightHide.getMinimumWidth(), drawableRightHide.getMinimumHeight()); //设置宽高
		// The hide arrow marks an open list and the show arrow a collapsed one, as onClick swaps
		// them.
		mScoreDayText.setCompoundDrawables(null, null, drawableRightHide, null);
		mScoreNumText.setCompoundDrawables(null, null, drawableRightHide, null);
		mScoreNoText.setCompoundDrawables(null, null, drawableRightHide, null);

		mScoreByDay.setAdapter(mAdapterByDay);
		mScoreByNum.setAdapter(mAdapterByNum);
		mScoreByNo.setAdapter(mAdapterByNo);
		mScoreByDay.setVisibility(View.VISIBLE);
		mScoreByNum.setVisibility(View.VISIBLE);
		mScoreByNo.setVisibility(View.VISIBLE);
		isScoreByDay = true;
		isScoreByNum = true;
		isScoreByNo = true;
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(this);
		mExchange.setOnClickListener(this);
		mAppBarMore.setOnClickListener(this);
		mScoreDayText.setOnClickListener(this);
		mScoreNumText.setOnClickListener(this);
		mScoreNoText.setOnClickListener(this);
	}

	@Override
	protected void doMoreInOnCreate() {

		// This dialog is dismissed later by the request callbacks, not here.
		showProgressDialogCanCel("正在加载，请稍候...", true);
		getScoreRule();
	}

	private void initAppBar() {
		mAppBarTitle.setText("金币详情");
		mAppBarMore.setVisibility(View.VISIBLE);
		mAppBarMore.setImageResource(R.drawable.ic_prize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
			finish();
			break;
		case R.id.exchange_prize:
			Intent exchangeIntent = new Intent(this, ExchangeMallActivity.class);
			startActivityForResult(exchangeIntent, CREDITDETAIL);
			break;
		case R.id.score_day_text:
			// Open list: collapse it and switch to the show arrow; otherwise reopen it with the
			// hide arrow.
			if (isScoreByDay) {
				mScoreDayText.setCompoundDrawables(null, null, drawableRightShow, null);
				mScoreByDay.setVisibility(View.GONE);
			}else {
				mScoreDayText.setCompoundDrawables(null, null, drawableRightHide, null);
				mScoreByDay.setVisibility(View.VISIBLE);
			}
			// The flag is flipped after the views change, so the branch above always reads the
			// state before the click.
			isScoreByDay = isScoreByDay ? false : true;
			break;
		case R.id.score_num_text:
			if (isScoreByNum) {
				mScoreNumText.setCompoundDrawables(null, null, drawableRightShow, null);
				mScoreByNum.setVisibility(View.GONE);
			}else {
				mScoreNumText.setCompoundDrawables(null, null, drawableRightHide, null);
				mScoreByNum.setVisibility(View.VISIBLE);
			}
			isScoreByNum = isScoreByNum ? false : true;
			break;
		case R.id.score_no_text:
			if (isScoreByNo) {
				mScoreNoText.setCompoundDrawables(null, null, drawableRightShow, null);
				mScoreByNo.setVisibility(View.GONE);
			}else {
				mScoreNoText.setCompoundDrawables(null, null, drawableRightHide, null);
				mScoreByNo.setVisibility(View.VISIBLE);
			}
			isScoreByNo = isScoreByNo ? false : true;
			break;
		case R.id.navigation_more:
			Intent commodityIntent = new Intent(this, MyCommodityActivity.class);
			startActivityForResult(commodityIntent, CREDITDETAIL);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CREDITDETAIL) {
			// Only these two result codes trigger a reload; any other result leaves the shown data
			// as it is.
			if (resultCode == ExchangeMallActivity.EXCHANGE_MALL || resultCode == MyCommodityActivity.MY_COMMODITY) {
				showProgressDialogCanCel("正在加载，请稍候...", true);
				getScoreRule();
			}
		}
	}

	/**
	 * 获取用户经验详情
	 */
	private void getScoreRule() {
		String url = "https://203.0.113.10:8693/v3/score/getUserScoreDetail";
		// Both requests post the same four form fields, read from the application singleton when
		// the request is built.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", "YOUR_API_SIGN");
		params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
		params.put("sess_id", MyApplication.getInstance().getSeesId());
		params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
		LogUtils.d(TAG, "http请求地址:" + url);
		VolleyRequest request = new VolleyRequest(Method.POST, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG, "Http请求成功:" + response);
				ResponseResult responseResult = new ResponseResult(response);
				try {
					if (responseResult.isReqSuccess()) {
						JSONObject data = responseResult.getData();
						// getInt throws JSONException on a missing or non-numeric key, which skips
						// everything below, including the grade-rule request.
						totalScore = data.getInt("user_score"); //总分
						consumeScore = data.getInt("user_consume"); //已耗
						level = data.getInt("user_level"); //等级

						mLevel.setText("Lv." + level);
						mAvailableCredit.setText(String.valueOf(totalScore - consumeScore));
						mTotalCredit.setText(String.valueOf(totalScore));
						// Persists the available amount, e.g. 380 in the example above, so it can
						// be read back from ExchangeInfoSharePreference.
						exchangeSp.putUsableScore(totalScore - consumeScore); //可用积分
						exchangeSp.apply();

						JSONArray list = data.optJSONArray("list");
						// The lists are cleared before refilling so a reload after returning from
						// a child screen does not duplicate rows.
						mScoreByDayList.clear();
						mScoreByNumList.clear();
						mScoreByNoList.clear();

						for (int i = 0; i < list.length(); i++) {
							JSONObject score = list.getJSONObject(i);
							// Type 1 goes to the per-day list, 2 to the per-count list, 3 to the
							// third list; any other type is dropped.
							switch (score.optInt("type")) {
							case 1:
								mScoreByDayList.add(ScoreRule.getEntity(score));
								break;
							case 2:
								mScoreByNumList.add(ScoreRule.getEntity(score));
								break;
							case 3:
								mScoreByNoList.add(ScoreRule.getEntity(score));
								break;
							default:
								break;
							}
						}

						// The adapters were built with these same list objects; setData hands them
						// the refilled contents.
						mAdapterByDay.setData(mScoreByDayList);
						mAdapterByNum.setData(mScoreByNumList);
						mAdapterByNo.setData(mScoreByNoList);

						// Chained here because setProgressBar reads totalScore and level, which
						// are only set above.
						getGradeRule();

					} else {
						dismissProgressDialog();
						showShortToast(responseResult.getErrorData());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToast(getString(R.string.network_error));
				// Grade rules are still requested after a network failure so that request's
				// callbacks can close the dialog; the progress bar then uses whatever totalScore
				// and level already hold, zero on a first load.
				getGradeRule();
				LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
			}
		});
		VolleyController.getInstance(this).addToQueue(request);
	}

	/**
	 * 获取等级规则
	 */
	private void getGradeRule() {
		String url = "https://203.0.113.10:8693/v3/score/showScoreLevelRules";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", "YOUR_API_SIGN");
		params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
		params.put("sess_id", MyApplication.getInstance().getSeesId());
		params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
		LogUtils.d(TAG, "http请求地址:" + url);
		VolleyRequest request = new VolleyRequest(Method.POST, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG, "Http请求成功:" + response);
				ResponseResult responseResult = new ResponseResult(response);
				try {
					if (responseResult.isReqSuccess()) {
						JSONObject data = responseResult.getData();
						// Replaces the list object rather than refilling it, so nothing else
						// should keep a reference to the old one.
						mGradeRuleList = GradeRule.getList(data.getJSONArray("list"));

						setProgressBar();      //进度条
						dismissProgressDialog();
					} else {
						dismissProgressDialog();
						showShortToast(responseResult.getErrorData());
					}
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToast(getString(R.string.network_error));
				dismissProgressDialog();
				LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
			}
		});
		VolleyController.getInstance(this).addToQueue(request);
	}

	/**
	 * 设置进度条数据
	 */
	private void setProgressBar() {
		// Both stay 0 if the current level matches no rule in the loop below.
		int maxValue = 0, dValue = 0;

		// The last rule is treated as the top level: reaching its score or holding its level shows
		// a full bar instead of the next-level text.
		if (totalScore >= mGradeRuleList.get(mGradeRuleList.size()-1).getScore()
				|| level == mGradeRuleList.get(mGradeRuleList.size()-1).getLevel()) {
			mNextLevel.setText("你已经满级了哦~！");
			mMinExperience.setText(String.valueOf(0));
			mMaxExperience.setText("MAX");
			mNumProgressBar.setMaxValue(100);
			// Full bar at 100 percent with 0 as the gained amount; the second argument is the
			// experience shown on the bar.
			mNumProgressBar.setProgress(100, 0);
		}else {
			// Finds the rule for the current level and measures the span to the following rule's
			// score.
			for (int i = 0; i < mGradeRuleList.size(); i++) {
				if (level == mGradeRuleList.get(i).getLevel()) {
					// With level 2 at 300 and level 3 at 800, a level-2 user holding 500 gets
					// maxValue 500 and dValue 300.
					maxValue = mGradeRuleList.get(i+1).getScore() - mGradeRuleList.get(i).getScore();
					dValue = mGradeRuleList.get(i+1).getScore() - totalScore;
				}
			}
			mNextLevel.setText("距离下一等级还需要  " + dValue + "  经验");
			mMinExperience.setText(String.valueOf(0));
			mMaxExperience.setText(String.valueOf(maxValue));
			mNumProgressBar.setMaxValue(100);
			// Scales experience into the 0 to 100 range: 100 / 500 gives 0.2, so 200 gained
			// becomes 40 percent while 200 is passed as the shown value.
			float coefficient = (float)100 / maxValue;
			mNumProgressBar.setProgress((int)((maxValue - dValue)*coefficient), (maxValue - dValue));
		}
		// Forces a redraw so the new max value and progress appear at once.
		mNumProgressBar.invalidate();
	}
}
