/*
 * Resets a password by mobile number and SMS code, using two server requests. The code button
 * checks the number and starts the countdown. If the stored app token is empty it fetches one
 * first, and then httpGetCode posts the number and keeps the returned mobile_code and session_id
 * in fields. The Next button checks the number, the password length and the code box, and derives
 * a hashed password. httpChangePassword then posts it together with the session id, so a
 * successful code request has to come first. A successful reset closes the screen; any failure
 * shows a toast.
 */
package com.velsaria.syouhui.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.GetAppToken;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.MD5Utils;
import com.studio.jframework.utils.RegularExpUtils;
import com.studio.jframework.widget.TimerTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */

public class FindPasswordActivity extends BaseActivity {
	private static final String TAG = "FindPasswordActivity";
	private ImageView mAppBarBack;
	private TextView mAppBarTitle;
	private ImageView mAppBarMore;

	private Button mNext;
	private TimerTextView mGetCode;
	private EditText mMobileNumber;
	private EditText mCode;
	private EditText mNewPassword;

	/**
	 * These fields carry values between the click handlers and the two requests.
	 */
	private String mobileNumber;
	private String newPassword;
	private String mobileCode;
	/**
	 * Only the success branch of httpGetCode assigns this field. Until then it stays null, and the
	 * reset request puts null into its parameter map.
	 */
	private String mobileSessionId;
	private AppSharePreference appSp;

	@Override
	protected boolean onRestoreState(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_find_password);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		mMobileNumber = (EditText) findViewById(R.id.mobile_number);
		mNewPassword = (EditText) findViewById(R.id.new_password);
		mCode = (EditText) findViewById(R.id.code);
		mGetCode = (TimerTextView) findViewById(R.id.get_code);
		mNext = (Button) findViewById(R.id.btn_next);

	}

	@Override
	protected void initialization() {
		initAppBar();
		appSp = new AppSharePreference(FindPasswordActivity.this);
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileNumber = mMobileNumber.getText().toString();
				// Input shorter than 11 characters is rejected before the pattern check; longer
				// input goes on to checkMobile.
				if (mobileNumber.length() < 11) {
					showShortToast("请输入11位手机号");
				}
				else if (RegularExpUtils.checkMobile(mobileNumber)) {
					// The countdown starts before any request. Only the token error path calls
					// reStartTimer; a failed code request leaves the countdown running.
					mGetCode.startTimer();
					if (appSp.getAppToken().equals("")) {
						// Constructing GetAppToken is the only call made here. Its onSuccess
						// continues to httpGetCode, and its onError resets the timer and shows the
						// network error.
						new GetAppToken(FindPasswordActivity.this) {
							@Override
							public void onSuccess(String json) {
								httpGetCode();
							}

							@Override
							public void onError(String json) {
								mGetCode.reStartTimer();
								showShortToast(getString(R.string.network_error));
							}
						};
					}
					else {
						httpGetCode();
					}
				}
				else {
					showShortToast("请输入正确手机号码");
				}
			}
		});

		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileNumber = mMobileNumber.getText().toString();
				newPassword = mNewPassword.getText().toString();
				mobileCode = mCode.getText().toString();
				if (mobileNumber.length() < 11) {
					showShortToast("请输入11位手机号");
				}
				else if (!RegularExpUtils.checkMobile(mobileNumber)) {
					showShortToast("请输入正确手机号码");
				}
				else if (newPassword.length() < 6) {
					showShortToast("请输入6位数密码");
				}
				else if (TextUtils.isEmpty(mobileCode)) {
					showShortToast("验证码不能为空");
				}
				else {
					// The password is hashed with MD5, a fixed suffix is appended, and the result
					// is hashed with MD5 again. Then the last two and the first two characters are
					// dropped, so a 32-character digest leaves 28. The field is overwritten, so
					// the plain text is no longer kept here.
					newPassword = MD5Utils.get32bitsMD5(newPassword, 1);
					newPassword = newPassword + "YOUR_PASSWORD_SALT";
					newPassword = MD5Utils.get32bitsMD5(newPassword, 1);
					newPassword = newPassword.substring(0,
							newPassword.length() - 2);
					newPassword = truncateHeadString(newPassword, 2);
					httpChangePassword();
				}
			}
		});
	}

	/**
	 * 
	 * @param origin
	 *            原始字符串
	 * @param count
	 *            要去除的字符个数
	 * @return 截取后的字符串
	 */
	public static String truncateHeadString(String origin, int count) {
		// Returns null when origin is null or shorter than count. A count equal to the length
		// gives an empty string, and "abcdef" with a count of 2 gives "cdef". count must not be
		// negative, or the copy indexes before the start of the array.
		String ret = null;
		if (origin != null && origin.length() >= count) {
			char[] arr = origin.toCharArray();
			char[] _ret = new char[arr.length - count];
			for (int i = 0; i < _ret.length; i++) {
				_ret[i] = arr[i + count];
			}
			ret = String.copyValueOf(_ret);
		}
		return ret;
	}

	@Override
	protected void doMoreInOnCreate() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the countdown here stops the TimerTextView from running on after the screen is
		// gone.
		mGetCode.clearTimer();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch while the keyboard is shown only hides the keyboard, and the touch is consumed.
		if (isKeyboardShown()) {
			hideKeyboard(mNext);
			return true;
		}
		else {
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * 初始化应用栏
	 */
	private void initAppBar() {
		mAppBarTitle.setText("重置密码");
		mAppBarMore.setVisibility(View.INVISIBLE);
	}

	private void httpChangePassword() {
		String url = "https://203.0.113.10:8693/v3/user/resetUserPassword";
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_token", String.valueOf(appSp.getAppToken()));
		params.put("sign", "API_SIGN_PLACEHOLDER");
		params.put("mobile", mobileNumber);
		params.put("password", newPassword);
		params.put("mobile_code", mobileCode);
		params.put("session_id", mobileSessionId);
		LogUtils.d(TAG, "http请求地址:" + url);
		// Success is decided by ResponseResult.isReqSuccess on the body. A refusal logs the error
		// code and shows the server's error text; a transport error shows the generic network
		// message.
		VolleyRequest post = new VolleyRequest(1, url,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.d(TAG, "http请求成功:" + response);
						ResponseResult responseResult = new ResponseResult(
								response);
						if (responseResult.isReqSuccess()) {
							showShortToast("密码修改成功了哦！");
							finish();
						}
						else {
							LogUtils.e(TAG, "" + responseResult.getErrorCode());
							showShortToast(responseResult.getErrorData());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showShortToast(getString(R.string.network_error));
						LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
					}
				});

		VolleyController.getInstance(this).addToQueue(post);
	}

	private void httpGetCode() {
		String url = "https://203.0.113.10:8693/v3/user/sendUserMobileCode";
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_token", String.valueOf(appSp.getAppToken()));
		params.put("sign", "API_SIGN_PLACEHOLDER");
		params.put("mobile", mobileNumber);
		LogUtils.d(TAG, "http请求地址:" + url);
		VolleyRequest post = new VolleyRequest(1, url,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// the response carries the mobile code and session id, so it is not logged
						LogUtils.d(TAG, "http请求成功");
						try {
							ResponseResult responseResult = new ResponseResult(
									response);
							if (responseResult.isReqSuccess()) {
								JSONObject data = responseResult
										.getData();
								// Both values replace the fields. The Next handler later reassigns
								// mobileCode from the input box, but mobileSessionId keeps the
								// value set here.
								mobileCode = String.valueOf(data
										.getInt("mobile_code"));
								mobileSessionId = data.getString("session_id");
							}
							else {
								LogUtils.e(TAG, ""
										+ responseResult.getErrorCode());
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
						LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
					}
				});

		VolleyController.getInstance(this).addToQueue(post);
	}
}
