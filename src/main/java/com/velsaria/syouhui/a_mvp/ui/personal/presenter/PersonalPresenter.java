/*
 * Drives the personal screen. initView resets the model's local data and then starts three
 * separate async requests: sign-up state, profile and order status. Each request reports back
 * through PersonalPort, and the replies can arrive in any order. A successful profile reply is
 * stored in the model, in shared preferences and in the application singleton before the view is
 * updated. The other methods each make one request or start a screen when the user acts.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.personal.FollowsAndFansActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.model.PersonalModel;
import com.velsaria.syouhui.bean.OrderStatus;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;

import org.json.JSONObject;

import timber.log.Timber;

public class PersonalPresenter {
	private Context mContext;
	public PersonalModel model = new PersonalModel();
	private PersonalPort personalPort;
	private ExchangeInfoSharePreference exchangeInfoSharePreference;
	/**
	 * The two sets of constants overlap in value (1 and 2 appear in both), so the view must read
	 * the code according to which callback receives it: setSignViewIsVisible takes the sign-up
	 * states, while httpFail takes the request that failed.
	 */
	private static final int SIGN_UP = 1;
	private static final int PERSONAL_ERROR_INFO = 2;
	private static final int ORDER_STATUS_INFO = 3;
	private static final int CHECK_SIGN_UP_ERROR_INFO = 1;
	private static final int NO_SIGN_UP = 2;
	private UserSharePreference userSp;


	public PersonalPresenter(PersonalPort personalPort, Context mContext) {
		userSp = new UserSharePreference(mContext);
		this.mContext = mContext;
		this.personalPort = personalPort;
		exchangeInfoSharePreference = new ExchangeInfoSharePreference(mContext);
	}

	/*
	* 初始化界面设置
	* */
	public void initView() {
		// Resets local data before any reply can write into the model.
		model.initNativeData();
		httpGetIsSignUp();

		httpGetPersonInfo();
		//获取订单状态信息
		httpGetOrderStatus();

	}

	public void httpGetConversationStatus(int doctor_id) {
		// Only success reaches the view; a failure is dropped silently.
		HttpAsk.getConversationStatus(mContext, doctor_id, new JsonCallBack() {
			@Override
			public void onJsonSuccess(JSONObject data) {
				personalPort.setConversationStatus();
			}

			@Override
			public void onJsonError(String errorMsg) {

			}
		});
	}

	public void httpGetOrderStatus() {

		HttpAsk.getOrderStatus(mContext, new JsonCallBack() {
			@Override
			public void onJsonSuccess(JSONObject data) {
				// The "list" field is a JSON string that is parsed into OrderStatus objects. It
				// replaces the model's list rather than appending to it, and the view then gets
				// that same list.
				model.orderStatuseData = GsonConvert.fromJsonList(data.optString("list"), OrderStatus.class);
				personalPort.setOrderStatusView(model.orderStatuseData);
			}

			@Override
			public void onJsonError(String errorMsg) {
				personalPort.httpFail(ORDER_STATUS_INFO, errorMsg);
			}
		});
	}

	public void signUp() {
		HttpAsk.postSignUp(mContext, new JsonCallBack() {
			@Override
			public void onJsonSuccess(JSONObject data) {
				//打点
				UmengEventStatistics.eventStatistics(mContext,UmengEvent.EVENT_PERSON_FRAGMENT_SIGN);
				// optInt falls back to 0 for any missing field, so the view can receive zeros
				// rather than an error.
				int continuance = data.optInt("continuance");
				int score = data.optInt("score");
				int health_currency = data.optInt("health_currency");
				personalPort.setSignUpView(continuance, score, health_currency);
			}

			@Override
			public void onJsonError(String errorMsg) {
				personalPort.httpFail(PERSONAL_ERROR_INFO, errorMsg);
			}
		});
	}

	/**
	 * 请求用户个人信息
	 */
	private void httpGetPersonInfo() {
		HttpAsk.getPersonInfo(mContext, new JsonCallBack() {
			@Override
			public void onJsonSuccess(JSONObject data) {
				Timber.d(data.toString());
				model.userInfo = UserInfo.getEntity(data);
				// The same UserInfo is saved in three places, so later readers of preferences or
				// the application see this latest profile.
				userSp.setUserInfo(model.userInfo);
				MyApplication.getInstance().setUserInfo(model.userInfo );
				personalPort.setView(model.userInfo);
			}

			@Override
			public void onJsonError(String errorMsg) {
				personalPort.httpFail(PERSONAL_ERROR_INFO, errorMsg);
			}
		});
	}


	/**
	 * 检查用户是否已经签到
	 */
	private void httpGetIsSignUp() {
		HttpAsk.checkIsSignUp(mContext, new JsonCallBack() {
			@Override
			public void onJsonSuccess(JSONObject data) {

				int attendance = data.optInt("attendance");
				int continuance = data.optInt("continuance");

				// Attendance 1 maps to SIGN_UP and 2 maps to NO_SIGN_UP. Any other value,
				// including 0 when the field is missing, updates nothing.
				if (attendance == 1) {
					personalPort.setSignViewIsVisible(SIGN_UP, continuance);
				} else if (attendance == 2) {
					personalPort.setSignViewIsVisible(NO_SIGN_UP, continuance);
				}
			}

			@Override
			public void onJsonError(String errorMsg) {
				personalPort.httpFail(CHECK_SIGN_UP_ERROR_INFO, errorMsg);
			}
		});
	}

	/*
	* 已提问入口点击
	* */
	public void httpPutQuestion(int orderNumber) {
		// Failure is ignored, so the view changes only on success.
		HttpAsk.putQuestionStatus(mContext, orderNumber, new JsonCallBack() {
			@Override
			public void onJsonSuccess(JSONObject data) {
				personalPort.postQuestionSuccess();
			}

			@Override
			public void onJsonError(String errorMsg) {
			}
		});
	}

	/**
	 * Returns null until a profile reply has set it, unless initNativeData fills it.
	 */
	public UserInfo getInfo() {
		return model.userInfo;
	}

	/*
	* 粉丝 关注页面的跳转
	* */
	public void jumpFollowsAndFansActivity(int type) {
		// The type value travels as the "type" extra, so the follow and fan screen decides which
		// list to show.
		Intent intent = new Intent();
		intent.setClass(mContext, FollowsAndFansActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		mContext.startActivity(intent);

	}
}
