/*
 * Hosts a JsWebView page whose URL and title arrive in the launch extras, and reacts to calls the
 * page makes through a WebViewListener: opening native detail screens, showing an image viewer,
 * placing a phone call, or showing a bottom share dialog. The share dialog's buttons hand the
 * stored share URL, title, description and icon to WXShare or QQShares, and write a "function"
 * marker into AppSharePreference that onResume later consumes to tell the page a share came back.
 * File inputs in the page are served through XHSWebChromeClient, which stores the WebView's
 * callback and answers it in onActivityResult. A login event from EventBus reloads the page with
 * fresh session parameters and clears its back history.
 */
package com.velsaria.syouhui.activity.home.community;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.DoctorsDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantInfoActivity;
import com.velsaria.syouhui.a_mvp.ui.find.PerfectHealthFileActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.MyVouchersActivity;
import com.velsaria.syouhui.activity.others.PhotoReviewActivity;
import com.velsaria.syouhui.activity.personal.mall.OrderDetailActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Img;
import com.velsaria.syouhui.bridge.WebViewListener;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.tool.WeakHandler;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.widget.JsWebView;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *全功能
 */
public class FunctionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also sent as the "tag" extra when opening PerfectHealthFileActivity.
     */
    public static final String TAG = "FunctionActivity";
    /**
     * Request code shared by every file chooser path, so onActivityResult can recognise the result
     * no matter which callback started it.
     */
    private static int FILECHOOSER_RESULTCODE = 101;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private Button mCancel;
    private LinearLayout llShareToQQ;
    private LinearLayout llShareToWX;
    private LinearLayout llShareToWXFriend;
    private AppSharePreference appSp;
    private Dialog mShareDialog;
    private WXShare wechar;
    private QQShares qqShares;
    private JsWebView webView;
    private ProgressBar progressBar;
    private String url;
    private String titles;
    /**
     * Share thumbnail; filled in asynchronously by getBitmapFromCache, and the share buttons fall
     * back to the update_icon drawable while it is still null.
     */
    Bitmap myBitmap;
    /**
     * These four fields hold the share data last sent by the page through onWebShare or onInvitePY
     * and are read when a share button is tapped.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDescribe;
    private String shareIcon;
    /**
     * Set only by onInvitePY; when non-empty and not 0 it is parsed as an int and sent to
     * UmengEventStatistics on every share button.
     */
    private String UmengId;
    /**
     * Pending single-Uri callback from the legacy openFileChooser overloads; set to null once
     * answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri-array callback from onShowFileChooser; answered and cleared in
     * onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> mUploadMessages;
    private com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference exchangeInfoSharePreference;
    /**
     * Replaced in initialization by the value stored in ExchangeInfoSharePreference, and passed as
     * "id" to PerfectHealthFileActivity.
     */
    private int mSickId = -1;
    // 申优惠的权限
    private RxPermissions rxPermissions;
    /**
     * One-shot flag: the login reload sets it, and the next doUpdateVisitedHistory clears the
     * WebView history and resets it.
     */
    private boolean isClear = false;
    /**
     * Receives the calls that JsWebView forwards from the page; registered in bindEvent.
     */
    private WebViewListener webViewListener = new WebViewListener() {
        @Override
        public void onWebBack() {
            onBackPressed();
        }

        // Stores the share data before reading the icon, because getBitmapFromCache only keeps a
        // loaded bitmap whose URL still equals shareIcon.
        @Override
        public void onWebShare(String shareUrl, String shareTitle, String shareDescribe, String shareIcon) {
            FunctionActivity.this.shareUrl = shareUrl;
            FunctionActivity.this.shareTitle = shareTitle;
            FunctionActivity.this.shareDescribe = shareDescribe;
            FunctionActivity.this.shareIcon = shareIcon;
            mShareDialog.show();
            myBitmap = getBitmapFromCache(FunctionActivity.this.shareIcon);
        }

        @Override
        public void onShowImages(String jsonStr) {
            // If the JSON does not parse, data stays null and the second try block runs with it.
            JSONObject data = null;
            try {
                data = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each URL becomes an Img with id 0 and the same string as both URL arguments, in
            // array order.
            List<Img> Imgs = new ArrayList<>();
            String ImgUrl = null;
            try {
                ImgUrl = data.getString("current");
                JSONArray array = data.getJSONArray("urls");
                for (int i = 0; i < array.length(); i++) {
                    Imgs.add(i, new Img(0, array.getString(i), array.getString(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Picks the position of the "current" URL: for urls [a, b, c] with current b, index
            // becomes 1. When nothing matches, index keeps whatever value it already held, -1 on
            // first use.
            for (int i = 0; i < Imgs.size(); i++) {
                if (!TextUtils.isEmpty(ImgUrl) && ImgUrl.equals(Imgs.get(i).getUrl())) {
                    index = i;
                }
            }
            Intent intent = new Intent(FunctionActivity.this, PhotoReviewActivity.class);
            Bundle bundle = new Bundle();
            // PhotoReviewActivity reads the list under "Img" and the starting position under
            // "Position".
            bundle.putParcelableArrayList("Img", (ArrayList<? extends Parcelable>) Imgs);
            bundle.putInt("Position", index);
            intent.putExtras(bundle);
            startActivity(intent);
        }


        @Override
        public void onWebLogin() {
            if (AuthLogin.getInstance().isLogin(FunctionActivity.this)) {
            }
        }

        @Override
        public void onWebFinished() {

        }

        @Override
        public void onWebTitle(String title) {

        }

        @Override
        public void onWebOpenCombo(int id) {
            Intent intent = new Intent(FunctionActivity.this, ComboDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // is_doctor equal to 1 opens DoctorsDetailActivity with doctor_id; any other value opens
        // MerchantInfoActivity with service_id and passes is_doctor through as service_type.
        @Override
        public void onWebOpenMerchant(int merchant_id, int is_doctor) {
            Intent infoIntent = new Intent();
            Bundle infoBundle = new Bundle();
            if (is_doctor == 1) {
                infoBundle.putInt("doctor_id", merchant_id);
                infoIntent.setClass(FunctionActivity.this, DoctorsDetailActivity.class);
            } else {
                infoBundle.putInt("service_id", merchant_id);
                infoBundle.putInt("service_type", is_doctor);
                infoIntent.setClass(FunctionActivity.this, MerchantInfoActivity.class);
            }
            infoIntent.putExtras(infoBundle);
            startActivity(infoIntent);
        }

        @Override
        public void onWebOpenVoucher() {
            Intent intent = new Intent();
            intent.setClass(FunctionActivity.this, MyVouchersActivity.class);
            startActivity(intent);
        }

        // Asks for CALL_PHONE first; ACTION_CALL dials directly, so the intent is only started
        // when the permission is granted. Errors are ignored, and the completion action shows a
        // toast once the request stream ends.
        @Override
        public void onCallPhone(final String mobile) {
            rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        Uri uri = Uri.parse("tel:" + mobile);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    } else {
                        showShortToast("需要打电话权限才能使用改功能");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {

                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    showShortToast("完成");
                }
            });
        }

        @Override
        public void onRegister() {
            // Only logged-in users get the toast; otherwise nothing happens here.
            if (AuthLogin.getInstance().isLogin(FunctionActivity.this)) {
                showShortToast("你已经注册");
            }

        }

        @Override
        public void onMakeYbAuth() {
            // After the login check, getIsAuth() equal to 3 opens PerfectHealthFileActivity with
            // this activity's tag and mSickId; any other value only shows a toast.
            if (AuthLogin.getInstance().isLogin(FunctionActivity.this)) {
                if (MyApplication.getInstance().getIsAuth() == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", FunctionActivity.TAG);
                    bundle.putInt("id", mSickId);
                    openActivityWithBundle(PerfectHealthFileActivity.class, bundle);
                } else {
                    showShortToast("已填写认证信息");
                }
            }

        }

        // The page's order number is passed to OrderDetailActivity under the key "order_id".
        @Override
        public void onConver(String order_number) {
            Intent intent = new Intent(FunctionActivity.this, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", order_number);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // Same flow as onWebShare, and it also stores the statistics id that the share buttons
        // report.
        @Override
        public void onInvitePY(String shareUrl, String shareTitle, String shareDescribe, String shareIcon, String umeng_active_id) {
            FunctionActivity.this.shareUrl = shareUrl;
            FunctionActivity.this.shareTitle = shareTitle;
            FunctionActivity.this.shareDescribe = shareDescribe;
            FunctionActivity.this.shareIcon = shareIcon;
            mShareDialog.show();
            myBitmap = getBitmapFromCache(FunctionActivity.this.shareIcon);
            UmengId = umeng_active_id;
        }
    };
    /**
     * Created in initialization; getBitmapFromCache posts the Glide load through it.
     */
    private WeakHandler mHandle;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // The layout must contain the navigation bar views, web_result and webview_progress looked
        // up in findViews.
        setContentView(R.layout.activity_lottery_draw);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        webView = (JsWebView) findViewById(R.id.web_result);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        // The share dialog is built once here and reused; its buttons are found through the dialog
        // because its view belongs to the dialog, not to the activity layout.
        View ShareView = LayoutInflater.from(this).inflate(R.layout.dialog_money_ball_share, null);
        mShareDialog = DialogCreator.createNormalDialog(this, ShareView, DialogCreator.Position.BOTTOM);
        llShareToWX = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx);
        llShareToWXFriend = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx_friend);
        llShareToQQ = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx_qq);
        mCancel = (Button) mShareDialog.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initialization() {
        // Needs the views from findViews, since it sets the title text and initialises the
        // WebView.
        mHandle = new WeakHandler();
        rxPermissions = new RxPermissions(this);
        exchangeInfoSharePreference = new com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference(this);
        mAppBarTitle.setText("");
        webView.initWebView();
        appSp = new AppSharePreference(FunctionActivity.this);
        wechar = new WXShare(FunctionActivity.this);
        qqShares = new QQShares(FunctionActivity.this);
        mSickId = exchangeInfoSharePreference.getSickId();
        // Registration is paired with the unregister call in onDestroy; while registered,
        // onEventMainThread receives BaseEvent posts.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The launch intent must carry extras with "title" and "url"; url is completed with query
        // parameters later in doMoreInOnCreate.
        Bundle bundle = intent.getExtras();
        titles = bundle.getString("title");
        url = bundle.getString("url");
        mAppBarTitle.setText(titles);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // The more button is hidden, so only back and the dialog buttons get click handling from
        // onClick.
        mAppBarMore.setVisibility(View.INVISIBLE);
        llShareToWX.setOnClickListener(this);
        llShareToWXFriend.setOnClickListener(this);
        llShareToQQ.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        webView.setOnListener(webViewListener);
        webView.setWebChromeClient(new XHSWebChromeClient());
        // Installs a WebViewClient whose only override clears history when isClear is set, so
        // after the login reload, back does not return to pages loaded before login.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (isClear) {
                    isClear = false;
                    webView.clearHistory();
                }
            }
        });

    }

    /**
     * Adds the separator before the session parameters: "/page" becomes "/page?app_token=…", while
     * "/page?a=1" becomes "/page?a=1&app_token=…". The completed url is stored back in the field,
     * so the login reload can append parameters without adding a separator again.
     */
    @Override
    protected void doMoreInOnCreate() {
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("?") != -1) {
                url = url + "&";
            } else {
                url = url + "?";
            }
        }
        // Uses the user id from AppSharePreference; the login reload uses MyApplication's user id
        // instead.
        webView.loadUrl(url + "app_token=" + MyApplication.getInstance().getAppToken()
                + "&sign=shenyouhuiAPI" +
                "&sess_id=" + MyApplication.getInstance().getSeesId() +
                "&user_id=" + appSp.getUserId() +
                "&version=" + PackageUtils.getVersionName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share buttons write "function" before starting a share, so coming back from the
        // share screen triggers onWebShareBack once; writing "" keeps it from firing again on
        // later resumes.
        if (appSp.getModify().equals("function")) {
            webView.onWebShareBack();
            appSp.putModify("").apply();
        }
    }

    /**
     * All three share buttons report statistics, close the dialog and write the share markers
     * before starting the share, so the markers are already saved when onResume runs after the
     * share screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.ll_share_wx:
                if (!TextUtils.isEmpty(UmengId) && Integer.parseInt(UmengId) != 0) {
                    UmengEventStatistics.eventStatistics(FunctionActivity.this, Integer.parseInt(UmengId));
                }
                mShareDialog.dismiss();
                appSp.putShareState(true);
                appSp.putModify("function");
                appSp.putStatusShareState(true).apply();
                //默认图片
                Bitmap thumbs = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                wechar.init();
                if (myBitmap != null) {
                    // Passes 0 and the share title; the friend button passes 1 and an empty title.
                    wechar.share(shareDescribe, 0, shareUrl, myBitmap, shareTitle);
                } else {
                    wechar.share(shareDescribe, 0, shareUrl, thumbs, shareTitle);
                }
                break;
            case R.id.ll_share_wx_friend:
                if (!TextUtils.isEmpty(UmengId) && Integer.parseInt(UmengId) != 0) {
                    UmengEventStatistics.eventStatistics(FunctionActivity.this, Integer.parseInt(UmengId));
                }
                mShareDialog.dismiss();
                appSp.putShareState(true);
                appSp.putModify("function");
                appSp.putStatusShareState(true).apply();
                //默认图片
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                wechar.init();
                if (myBitmap != null) {
                    wechar.share(shareDescribe, 1, shareUrl, myBitmap, "");
                } else {
                    wechar.share(shareDescribe, 1, shareUrl, thumb, "");
                }
                break;
            case R.id.ll_share_wx_qq:
                if (!TextUtils.isEmpty(UmengId) && Integer.parseInt(UmengId) != 0) {
                    UmengEventStatistics.eventStatistics(FunctionActivity.this, Integer.parseInt(UmengId));
                }
                // The QQ path passes the icon URL itself, not a bitmap, and does not set
                // putShareState.
                mShareDialog.dismiss();
                qqShares.init();
                appSp.putModify("function");
                appSp.putStatusShareState(true).apply();
                qqShares.share(shareDescribe, shareTitle, shareUrl, shareIcon, 100);
                break;
            case R.id.btn_cancel:
                mShareDialog.dismiss();
                break;
        }
    }

    /**
     * Position handed to PhotoReviewActivity; it lives across calls to onShowImages.
     */
    int index = -1;


    /**
     * Only FILECHOOSER_RESULTCODE is handled. A cancelled or empty result still answers the
     * pending callback with null, so the WebView is not left waiting. The array callback takes
     * priority when both are set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage != null || mUploadMessages != null) {
                if (null != data && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                if (null != mUploadMessages) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }

    /**
     * Builds the Uri array for the callback from onShowFileChooser. With three items picked,
     * clipData yields an array of length 3, but if the intent also has a data string, the array is
     * replaced by that single Uri. Any result other than RESULT_OK sends null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadMessages == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadMessages.onReceiveValue(results);
        mUploadMessages = null;
    }

    /**
     * Back steps through web history first; only with no history left does the key reach the base
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drives the progress bar and routes every file input from the page to a system content
     * picker.
     */
    public class XHSWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            // At 100 the bar is hidden; any other value shows it if needed and sets that progress.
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

        // Legacy file chooser callback without accept type
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // A callback still pending from an earlier request is answered with null before being
            // replaced.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        // Legacy file chooser callback with accept type
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        /**
         * Returning true means this client will answer filePathCallback; onActivityResultAboveL
         * does that after the picker closes.
         */
        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }
            mUploadMessages = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            return true;
        }

        // Legacy file chooser callback with accept type and capture hint
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * Clears myBitmap, then posts a Glide load whose result is written into myBitmap when it
     * arrives. The return value is whatever myBitmap holds when this method returns, so the share
     * buttons read the field, not this return value.
     */
    public Bitmap getBitmapFromCache(final String url) {
        myBitmap = null;
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(MyApplication.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Drops a bitmap whose URL is no longer shareIcon, so a late load for an
                        // earlier share cannot replace the current icon.
                        if (TextUtils.equals(url, shareIcon)) {
                            myBitmap = resource;
                        }
                    }
                });
            }

        });
        return myBitmap;
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initialization.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for BaseEvent posts. Only events from "LoginActivity" with
     * actionType 115 are acted on: the page reloads with the current token, session and user id,
     * and isClear makes the history update that follows wipe the history from before the reload.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event.activityName.equals("LoginActivity")) {
            switch (event.actionType) {
                case 115:
                    isClear = true;
                    webView.loadUrl(url + "app_token=" + MyApplication.getInstance().getAppToken()
                            + "&sign=shenyouhuiAPI" +
                            "&sess_id=" + MyApplication.getInstance().getSeesId() +
                            "&user_id=" + MyApplication.getInstance().getUserId() +
                            "&version=" + PackageUtils.getVersionName(this));
                    break;
            }
        }
    }
}
