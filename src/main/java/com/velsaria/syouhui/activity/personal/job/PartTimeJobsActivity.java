/*
 * Loads one part-time job's details from the server, shows them, lets the user apply, and shares
 * either the job's activity text or an invite text through WeChat or QQ. findViews inflates two
 * dialogs: a centered share-target dialog and a bottom success dialog. initialization queues two
 * independent POST requests, job info and share texts, whose responses fill the fields the share
 * handlers later read. Buttons set the type field before opening the share dialog, and each share
 * target uses type to pick which content, link and title to send. The static ShareDialog is shared
 * across instances, so onDestroy clears it only when this activity owns it.
 */
package com.velsaria.syouhui.activity.personal.job;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Share;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请兼职详情
 */

public class PartTimeJobsActivity extends BaseActivity {
	/**
	 * Log tag for request success and failure messages.
	 */
	private static final String TAG="PARTTIMEJOBSACTIVITY";
	private ImageView mAppBarBack;
	private TextView mAppBarTitle;
	private ImageView mAppBarMore;
	private TextView mJobName;
	private TextView mTime;
	private TextView mIntroduce;
	private Button mAttend;
	private Button mShare;
	private Button mMoney;

	/**
	 * Filled by the job-info response; share_url is the link sent for type 1 shares.
	 */
	String job_name;
	int age;
	String job_introduce;
	String job_start_time;
	String job_end_time;
	String share_url;
	/**
	 * shareUrl, shareTitle and moneyShare come from the second entry of the share-text list and
	 * are used for type 2 shares; they stay null until that response succeeds.
	 */
	private String shareUrl;
	private String shareTitle;
	private UserSharePreference userSp;
	private String moneyShare;
	private AppSharePreference appSp;
	/**
	 * Invite code read once in initialization and substituted into moneyShare when share texts
	 * arrive.
	 */
	private String code;
	private WXShare wechar;
	private QQShares qqShares;
	private LinearLayout WeChatView;
	private LinearLayout FriendGrounpView;
	private LinearLayout QQView;
	/**
	 * Static, so a later instance can replace it; onDestroy only dismisses and nulls it when its
	 * owner activity is this one.
	 */
	public static  Dialog ShareDialog;
	private Dialog SuccessDialog;
    /**
     * Selects share content: 1 sends the job activity content, title and share_url; any other
     * value (2 here) sends moneyShare, shareTitle and shareUrl.
     */
    private int type=1;
	private RelativeLayout rl;
	private Button mdialogShareToFriend;
	private Button mdialogShareMoney;
	private String ShareUrl;
	/**
	 * Activity share title and content, taken from the job-info response.
	 */
	private String ActivityShareTitle;
	private Object shareInfo;
	private String ActivityShareContent;
	private SimpleDraweeView img_job;
	/**
	 * Sent as job_id when applying; it stays 0 if job info has not loaded.
	 */
	int job_id;
	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_part_time_jobs);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView)findViewById(R.id.navigation_more);
		mJobName = (TextView)findViewById(R.id.tv_jobs_name);
		mTime = (TextView)findViewById(R.id.tv_time_value);
		mIntroduce = (TextView)findViewById(R.id.tv_introduce);
		mAttend = (Button)findViewById(R.id.btn_attend);
		mShare = (Button)findViewById(R.id.btn_share);
		mMoney = (Button)findViewById(R.id.btn_money);
		img_job = (SimpleDraweeView) findViewById(R.id.img_job);

		// Share-target dialog; its three target layouts are looked up on the dialog after
		// creation, so they exist only once the dialog is built.
		View shareView = getLayoutInflater().inflate(R.layout.share_invite, null,
				false);
		ShareDialog = DialogCreator.createNormalDialog(this, shareView,
				DialogCreator.Position.CENTER);
		ShareDialog.setOwnerActivity(this);
		WeChatView = (LinearLayout) ShareDialog.findViewById(R.id.layout_shared_wx);
		FriendGrounpView = (LinearLayout) ShareDialog
				.findViewById(R.id.layout_shared_wx_friends);
		QQView = (LinearLayout) ShareDialog.findViewById(R.id.layout_shared_qq);

		// Success dialog shown after a successful application; tapping its rl area dismisses it.
		View cricleWeight = getLayoutInflater().inflate(R.layout.share_dialog, null);
		SuccessDialog = DialogCreator.createNormalDialog(this, cricleWeight,
				DialogCreator.Position.BOTTOM);
		mdialogShareToFriend = (Button) SuccessDialog.findViewById(R.id.btn_dialog_share);
		mdialogShareMoney = (Button) SuccessDialog.findViewById(R.id.btn_dialog_money);
		rl = (RelativeLayout) SuccessDialog.findViewById(R.id.rl);
	}

	@Override
	protected void initialization() {
		initAppBar();
		wechar = new WXShare(this);
		qqShares = new QQShares(this);
		userSp = new UserSharePreference(this);
		appSp = new AppSharePreference(this);
		// Read synchronously before the requests are queued, so code is already set when the
		// share-text response does its substitution.
		code = MyApplication.getInstance().getInvitedCode();
		// The two requests are independent and may complete in either order; each writes its own
		// fields.
		getShareInfo();
		HttpGetPartTimeInfo();
		
	}

	private void initAppBar() {
		mAppBarTitle.setText("申请兼职");
		mAppBarMore.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Opens the share dialog over the success dialog without dismissing it; the share target
		// handlers dismiss both.
		mdialogShareToFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type=1;
				ShareDialog.show();

			}
		});
		mdialogShareMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type=2;
				ShareDialog.show();

			}
		});
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuccessDialog.dismiss();

			}
		});

		mAttend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//申请兼职
				HttpApplyPartTimeJobInfo();
			}
		});
		// Main-screen share buttons also dismiss the success dialog in case it is still showing.
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type=1;
				ShareDialog.show();
				SuccessDialog.dismiss();
			}
		});
		mMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type=2;
				ShareDialog.show();
				SuccessDialog.dismiss();
			}
		});


		//分享到微信好友
		WeChatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuccessDialog.dismiss();
				ShareDialog.dismiss();
				appSp.putShareState(true);
				Bitmap thumb = BitmapFactory.decodeResource(
						getResources(), R.drawable.icon);
				wechar.init();
				// Type 1 marks the status share flag true and records the key before sending
				// activity content; otherwise the flag is set false and the invite text is sent.
				// This handler passes 1 as the second argument and an empty last argument, where
				// the friend-circle handler passes 0 and a title.
				if(type==1){
					appSp.putStatusShareState(true);
					appSp.putModify("share_part_time_activities").apply();
					wechar.share(ActivityShareContent, 1, share_url, thumb, "");
				}else {
					appSp.putStatusShareState(false).apply();
					wechar.share(moneyShare, 1, shareUrl, thumb, "");
				}

			}
		});

		//分享到微信朋友圈
		FriendGrounpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuccessDialog.dismiss();
				ShareDialog.dismiss();
				appSp.putShareState(true);
				wechar.init();
				Bitmap thumb = BitmapFactory.decodeResource(
						getResources(), R.drawable.icon);
				//分享到朋友圈
				if(type==1){
					appSp.putStatusShareState(true);
					appSp.putModify("share_part_time_activities").apply();
					// The title is passed as the last argument here, unlike the WeChat friend
					// handler's empty string.
					wechar.share(ActivityShareContent, 0, share_url, thumb,
							ActivityShareTitle);
				}else {
					appSp.putStatusShareState(false).apply();
					wechar.share(moneyShare, 0, shareUrl, thumb,
							shareTitle);
				}

			}
		});

		//分享到QQ
		QQView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuccessDialog.dismiss();
				ShareDialog.dismiss();
				// Unlike the two WeChat handlers, this one neither calls putShareState nor decodes
				// a thumbnail, passing null for the image argument.
				qqShares.init();
				if(type==1){
					appSp.putStatusShareState(true);
					appSp.putModify("share_part_time_activities").apply();
					qqShares.share(ActivityShareContent, ActivityShareTitle,
							share_url, null, 1);
				}else {
					appSp.putStatusShareState(false).apply();
					qqShares.share(moneyShare, shareTitle,
							shareUrl, null, 1);
				}

			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {

	}

	@Override
	protected void onDestroy() {
		// The owner check keeps a newer instance's dialog from being dismissed when an older
		// instance is destroyed.
		if (ShareDialog != null && ShareDialog.getOwnerActivity() == this) {
			ShareDialog.dismiss();
			ShareDialog = null;
		}
		super.onDestroy();
	}
/**
 * Posts the session credentials, parses the job data, fills the text, image and share fields, then
 * picks which buttons show from is_apply and apply_status.
 */
private void HttpGetPartTimeInfo(){
	String url= "https://203.0.113.10:8693/v9/partJob/partJobInfo";
	Map<String,String> params = new HashMap<>();
	params.put("sign","YOUR_API_SIGN");
	params.put("app_token", MyApplication.getInstance().getAppToken());
	params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
	params.put("sess_id", MyApplication.getInstance().getSeesId());
	VolleyRequest post=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			LogUtils.d(TAG,"Http请求成功:"+response);
			try {
				ResponseResult responseResult=new ResponseResult(response);
				if (responseResult.isReqSuccess()){
					JSONObject data=responseResult.getData();
					// getString and getInt throw JSONException on a missing key, so one absent
					// field skips all later field and UI updates and lands in the catch block.
					job_name=data.getString("part_job_name");
					String job_url=data.getString("part_job_picture");
					job_introduce=data.getString("part_job_introduce");
					job_start_time=data.getString("job_start_time");
					job_end_time=data.getString("job_end_time");
					share_url=data.getString("share_url");
					int is_apply=data.getInt("is_apply");
					int status=data.getInt("apply_status");
					job_id =data.getInt("job_id");
                    ShareUrl=data.getString("share_url");
					ActivityShareTitle=data.getString("share_title");
					ActivityShareContent=data.getString("share_content");
					mJobName.setText(job_name);
					mTime.setText(job_start_time+" - "+job_end_time);
					// The introduction is HTML and is rendered through Html.fromHtml rather than
					// shown raw.
					mIntroduce.setText(Html.fromHtml(job_introduce));
					img_job.setImageURI(job_url);
					// When is_apply is 1, share and money buttons show by default; apply_status 1
					// to 4 then overrides this to show the attend button. For example is_apply 1
					// with status 3 gives a visible, unclickable grey attend button reading
					// activity ended, and other status values keep share and money. When is_apply
					// is not 1, only attend shows.
					if (is_apply==1){
						mShare.setVisibility(View.VISIBLE);
						mMoney.setVisibility(View.VISIBLE);
						mAttend.setVisibility(View.GONE);
						if (status==1){
							mAttend.setClickable(true);
							mAttend.setVisibility(View.VISIBLE);
							mShare.setVisibility(View.GONE);
							mMoney.setVisibility(View.GONE);

						}else if (status==2){
							//活动还没开始
							mAttend.setVisibility(View.VISIBLE);
							mShare.setVisibility(View.GONE);
							mMoney.setVisibility(View.GONE);
							mAttend.setClickable(false);
							mAttend.setText("兼职活动还没开始");
							mAttend.setBackgroundColor(getResources().getColor(R.color.gery));
						}else if (status==3){
							//活动结束
							mAttend.setVisibility(View.VISIBLE);
							mShare.setVisibility(View.GONE);
							mMoney.setVisibility(View.GONE);
							mAttend.setClickable(false);
							mAttend.setText("活动已经结束");
							mAttend.setBackgroundColor(getResources().getColor(R.color.gery));
						}else if (status==4){
							mAttend.setVisibility(View.VISIBLE);
							mShare.setVisibility(View.GONE);
							mMoney.setVisibility(View.GONE);
							mAttend.setClickable(false);
							mAttend.setText("申请人数达到需要人数");
							mAttend.setBackgroundColor(getResources().getColor(R.color.gery));
						}
					}else {
						mShare.setVisibility(View.GONE);
						mMoney.setVisibility(View.GONE);
						mAttend.setVisibility(View.VISIBLE);
					}

				}else {
					LogUtils.e(TAG,""+responseResult.getData());
					showShortToast(responseResult.getErrorData());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showShortToast(getString(R.string.network_error));
				// A parse failure disables the attend button, so no application is sent with
				// incomplete job data.
				mAttend.setEnabled(false);
			}

		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showShortToast(getString(R.string.network_error));
			LogUtils.e(TAG,"Http请求失败:"+error);
		}
	});
	VolleyController.getInstance(this).addToQueue(post);
}

	/**
	 * Sends the application with job_id and the profile fields stored in UserSharePreference;
	 * values concatenated with an empty string arrive as text, so a null name becomes the word
	 * null.
	 */
	private void HttpApplyPartTimeJobInfo(){
		String url= "https://203.0.113.10:8693/v9/partJob/applyPartJob";
		Map<String,String> params = new HashMap<>();
		params.put("sign","YOUR_API_SIGN");
		params.put("app_token", MyApplication.getInstance().getAppToken());
		params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
		params.put("sess_id", MyApplication.getInstance().getSeesId());
		params.put("job_id", ""+job_id);
		params.put("apply_user_name",""+userSp.getUserName());
		params.put("apply_user_age",""+userSp.getUserage());
		// Any gender value other than the exact string compared here, empty included, is sent as
		// 2.
		if (userSp.getUserGender().equals("男")){
			params.put("apply_user_sex","1");
		}else {
			params.put("apply_user_sex","2");
		}
		params.put("apply_user_address", userSp.getUserAddress());
		params.put("apply_user_mobile", userSp.getMobileNumber());
		VolleyRequest post=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG,"Http请求成功:"+response);
				ResponseResult responseResult=new ResponseResult(response);
				// On success the attend button gives way to share and money, and the success
				// dialog offers the same two share choices.
				if (responseResult.isReqSuccess()){
					showShortToast("申请成功");
					mAttend.setVisibility(View.GONE);
					mShare.setVisibility(View.VISIBLE);
					mMoney.setVisibility(View.VISIBLE);
					SuccessDialog.show();
				}else {
					LogUtils.e(TAG,""+responseResult.getData());
					showShortToast(responseResult.getErrorData());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToast(getString(R.string.network_error));
				LogUtils.e(TAG,"Http请求失败:"+error);
			}
		});
		VolleyController.getInstance(this).addToQueue(post);
	}

	/**
	 * Fetches the share-text list and keeps the second entry as the invite share, inserting the
	 * invite code into its text.
	 */
	public  void getShareInfo() {
		String url = "https://203.0.113.10:8693/v9/application/getShareText";
		Map<String, String> params = new HashMap<>();
		params.put("sign", "YOUR_API_SIGN");
		params.put("app_token", MyApplication.getInstance().getAppToken());
		params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
		params.put("sess_id", MyApplication.getInstance().getSeesId());
		VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							ResponseResult responseResult = new ResponseResult(response);
							if (responseResult.isReqSuccess()) {
								JSONObject data = responseResult.getData();
								JSONArray array=data.getJSONArray("list");
								List<Share> temp = Share.getList(array);
								// Index 1 is read, so a list with fewer than two entries leaves
								// the invite share fields unset.
								if (temp.size()<2){return;}
								moneyShare = temp.get(1).getContent();
								shareUrl = temp.get(1).getLink();
								shareTitle = temp.get(1).getName();
								if (moneyShare == null || moneyShare.length() == 0)
									return;
								// 用邀请码替换分享文案中的占位符
								String[] parts = moneyShare.split("XXXX", -1);
								if (parts.length > 1)
									moneyShare = parts[0] + code + parts[1];
							}else {
							showShortToast(responseResult.getErrorData());
							}
						} catch (JSONException e) {
							// Parse errors are only printed here; no toast is shown and the invite
							// fields keep whatever was already set.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToast(getString(R.string.network_error));
			}
		});
		VolleyController.getInstance(this).addToQueue(post);
	}


}
