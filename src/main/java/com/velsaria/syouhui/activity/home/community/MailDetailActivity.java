/*
 * Shows one system notice in a WebView. It takes the notice from the "Mail" extra. A Mail from the
 * list is turned into a minimal type-1 Notice that carries only its id. Once the activity is set
 * up, getMailDetail posts that id to the server. On success a type-1 notice renders the returned
 * HTML content, and a type-2 notice loads its link. Failures and an empty reply show the empty
 * view, whose retry button repeats the same request. initialization relies on the views that
 * findViews has already looked up.
 */
package com.velsaria.syouhui.activity.home.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Mail;
import com.velsaria.syouhui.bean.Notice;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MailDetailActivity extends BaseActivity {
	public static final String TAG = "MailDetailActivity";
	private ImageView mAppBarBack, mAppBarMore;
	private TextView mAppBarTitle;
	private PushSharePreference pushSp;
	private WebView webView;
	private ProgressBar progressBar;
	private View listEmptyView;
	private ImageView mEmptyImage;
	private TextView mEmptyTxt;
	private Button mRetryButton;
	/**
	 * The notice on display, set once in initialization. The retry button, doMoreInOnCreate and
	 * the response handler all read its id and type, and the type chooses between inline HTML (1)
	 * and a web link (2).
	 */
	private Notice mMail = null;


	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mail_detail);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		webView = (WebView) findViewById(R.id.web_result);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		listEmptyView =  findViewById(R.id.empty_view);
		mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
		mEmptyImage = (ImageView) listEmptyView.findViewById(R.id.empty_image);
		mEmptyTxt = (TextView) listEmptyView.findViewById(R.id.empty_text);

	}

	@Override
	protected void initialization() {
		pushSp = new PushSharePreference(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The extra must be a Mail or a Notice. Any other parcelable type fails the cast to
			// Notice below.
			Object mail = bundle.getParcelable("Mail");
			if (mail instanceof Mail) {//公告列表(MailboxActivity)传入的是Mail: 按id取公告内容显示
				// Only the id and a type of 1 are known at this point, so Notice.getEntity gets a
				// two-field JSON object. The notice text itself arrives later from getMailDetail.
				HashMap<String, Object> fields = new HashMap<String, Object>();
				fields.put(Notice.NOTICE_ID, ((Mail) mail).getNoticeId());
				fields.put(Notice.NOTICE_TYPE, 1);
				mail = Notice.getEntity(new JSONObject(fields), 1);
			}
			mMail = (Notice) mail;

		}
		
		// With no notice there is nothing to request or show, so the activity closes.
		if (mMail == null) {
			finish();
		}
		
		// When opened with the "PushReceiver" extra set to exactly "PushReceiver", the stored
		// push-notice flag is cleared with putNoticeStatus(false).
		if (!TextUtils.isEmpty(bundle.getString("PushReceiver"))) {
			if (bundle.getString("PushReceiver").equals("PushReceiver")) {
				pushSp.putNoticeStatus(false).apply();
			}
		}
		initAppBar();
		// A type-2 notice is a web page. JavaScript and zoom are turned on, file access is turned
		// off, and WebClient keeps later navigation inside this view. The response handler loads
		// the same link again.
		if (mMail.getNoticeType() == 2){
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(false);
			webSettings.setBuiltInZoomControls(true);
			webView.loadUrl(mMail.getLink());
			webView.setWebViewClient(new WebClient());
		}
		
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击重试，如果没获取到列表时可用
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMailDetail(mMail.getNoticeId());
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value makes the bar visible if needed and
				// shows that value.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (View.VISIBLE != progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		
	}
	

	@Override
	protected void doMoreInOnCreate() {
		
		getMailDetail(mMail.getNoticeId());
	}
	
	
	/**
	 * shouldOverrideUrlLoading always returns true, so the WebView never hands a link to another
	 * app. http and https links reload in this view, and other schemes are dropped. For example,
	 * "tel:123" fails isWebUrl, so nothing is loaded.
	 */
	class WebClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isWebUrl(url)) {
				view.loadUrl(url);//返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
			}
			return true;
		}

		private boolean isWebUrl(String url) {
			if (url == null) {
				return false;
			}
			String scheme = Uri.parse(url).getScheme();
			return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
		}
		
	}

	private void initAppBar() {
		mAppBarTitle.setText("公告详情");
		mAppBarMore.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Posts the sign, app token and notice_id to the single-notice endpoint. Results go into the
	 * WebView, and errors go to the empty view and a toast.
	 */
	private void getMailDetail(int noticeId) {
		String url = "https://203.0.113.10:8693/v9/notice/showSystemNoticeOne";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", "YOUR_API_SIGN");
		params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
		params.put("notice_id", String.valueOf(noticeId));
		LogUtils.d(TAG, "notice_id=" + noticeId);
		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG, response);
				ResponseResult result = new ResponseResult(response);
				if (result.isReqSuccess()) {

					listEmptyView.setVisibility(View.GONE);
					JSONObject obj = result.getData();
					Mail temp = Mail.getEntity(obj);
					// An empty data object means the server has no such notice. The empty view
					// then shows a "lost" message with the retry button hidden, because retrying
					// cannot help.
					if (obj.length() == 0) {
						listEmptyView.setVisibility(View.VISIBLE);
						mEmptyImage.setImageResource(R.drawable.hourglass_mepty);
						mEmptyTxt.setText("该通知已丢失");
						mRetryButton.setVisibility(View.GONE);
					} else  listEmptyView.setVisibility(View.INVISIBLE);
					
					// For type 1, the returned HTML is rendered with no base URL. If the content
					// is empty, the WebView is left as it was.
					if (mMail.getNoticeType() == 1) {
						if (!TextUtils.isEmpty(temp.getNoticeContent()))
							webView.loadDataWithBaseURL(null, temp.getNoticeContent(), "text/html", "UTF-8", null);
					}else if (mMail.getNoticeType() == 2) {
						webView.loadUrl(mMail.getLink());
					}

				} else {
					// The server answered but reported a failure. The empty view shows with its
					// retry button so the user can request the notice again.
					listEmptyView.setVisibility(View.VISIBLE);
					LogUtils.w(TAG, result.getErrorCode() + "");
					showShortToast(getString(R.string.load_failed));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listEmptyView.setVisibility(View.VISIBLE);
				LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
				showShortToast(getString(R.string.network_error));
			}
		});
		VolleyController.getInstance(MailDetailActivity.this).addToQueue(request);
	}

	

}
