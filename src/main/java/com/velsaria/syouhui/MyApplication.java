/*
 * Application subclass that holds session, user and device state for the whole process and starts
 * third-party services. onCreate stores the singleton and plants a logging tree in every process.
 * Only when isMainProcessCreated returns true does it set up preferences, crash handling, SDKs and
 * network location listening. The token, session id and user id getters fall back lazily to values
 * stored in AppSharePreference, so values from setBaseParams win while set. Location callbacks
 * write city, region codes and coordinates into the same preferences and flag when the city
 * differs from the stored one.
 */
package com.velsaria.syouhui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.igexin.sdk.PushManager;
import com.velsaria.syouhui.bean.OSSInfo;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.constants.EaseUI;
import com.velsaria.syouhui.service.BluetoothLeService;
import com.velsaria.syouhui.tool.FakeCrashLibrary;
import com.velsaria.syouhui.tool.FrescoUtils;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.QiniuTool;
import com.velsaria.syouhui.tool.StatisticsUtils;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.mcxiaoke.packer.helper.PackerNg;
import com.studio.jframework.utils.CrashHandler;
import com.studio.jframework.utils.ExitAppUtils;
import com.studio.jframework.utils.PackageUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;
import com.zxy.tiny.Tiny;

import java.io.File;

import org.json.JSONObject;
import org.litepal.LitePalApplication;

import timber.log.Timber;

public class MyApplication extends LitePalApplication implements AMapLocationListener {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application object has been
	 * created.
	 */
	private static MyApplication INSTANCE;
	private static final String TAG = "MyApplication";

	/**
	 * 腾讯授权
	 */
	public static Tencent mTencent;

	String appversion;
	public static String APPID;
	/**
	 * Zero means unknown; getUserId then reads the stored id.
	 */
	private int user_Id;
	private String seesId;
	private String appToken;
	private int isChangeOpt = 0;
	private int isOpenMessage = 0;

	public IWXAPI api;
	private String pushToken;
	private boolean isLogin;
	private boolean isRegister;
	private UserInfo userInfo;
	private OSSInfo info;
	private String mUploadToken;
	private long mStartTime;//七牛token有效期计时
	private AMapLocation mapLocation;
	private UserSharePreference userSp;
	private AppSharePreference appSp;
	private boolean isChangeLocation = false;//用于记录定位城市是否切换
	private long efficeTime;
	private long loginEfficeTime;
	private JSONObject jsonObject;//action集合
	private JSONObject unLoginJsonObject;//未登录action集合
	private boolean isUpdating = false;//是不是正在升级
	private int isAuth = -1;//是否已认证

	private BluetoothLeService bluetoothLeService;
	private String invitedCode;

	public String getInvitedCode() {
		return invitedCode;
	}

	public void setInvitedCode(String invitedCode) {
		this.invitedCode = invitedCode;
	}

	public static MyApplication getInstance() {
		return INSTANCE;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the process check, so getInstance works in every process, including the
		// getInstance() call passed to the crash handler below.
		INSTANCE = this;
		// Planted in every process, not only the one that runs the setup below.
		Timber.plant(new CrashReportingTree());
		// The rest runs only when isMainProcessCreated returns true. Otherwise appSp and userSp
		// stay null until a getter creates them, and no location listener is registered.
		if (isMainProcessCreated()) {
			EaseUI.getInstance().init(this);// 初始化instant
			Tiny.getInstance().init(this);
			appSp = new AppSharePreference(this);
			userSp = new UserSharePreference(this);
			// 初始化全局异常捕获
			CrashHandler.getInstance().init(getInstance(), "SYouHui",
					getString(R.string.crash_notification), true,
					new CrashHandler.ExceptionOperator() {
						@Override
						public void onExceptionThrows() {
							// Any uncaught exception ends the app through ExitAppUtils after the
							// crash handler has handled it.
							ExitAppUtils.getInstance().exit();
						}
					});
			// 微信授权
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			// Runs after appSp is created, because onLocationChanged writes into appSp.
			initLocate();
			PushManager.getInstance().initialize(getApplicationContext());
			StatisticsUtils.getInstance(this).setInterval(30);
			String crash = CrashHandler.getCrashInfo();
			// A crash saved from an earlier run is uploaded only when an app token exists, read
			// through getAppToken, which may load it from preferences.
			if(null != crash && !getInstance().getAppToken().equals("")){
				StatisticsUtils.getInstance(this).uploadCrashLog(crash);
			}
			// The QQ app id is stored as an int in manifest meta-data and converted to a string
			// for Tencent.createInstance.
			APPID = String.valueOf(PackageUtils.getMetaData(this).getInt("tencent_appid"));
			// mTencent is static, so an instance created earlier in the process is reused.
			if (mTencent == null) {
				mTencent = Tencent.createInstance(APPID,
						getApplicationContext());
			}
			QiniuTool.getUploadToken(this);
			FrescoUtils.initWithConfig(this, 60, Bitmap.Config.ARGB_8888);
			ImageAdaptive.getInstance().initData(this);
			// The channel id read by PackerNg from the package is passed to the analytics config,
			// so statistics are split per distribution channel.
			String channelID = PackerNg.getMarket(this);
			MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this,"YOUR_UMENG_APP_KEY",channelID));
			YouzanSDK.init(this,"YOUR_YOUZAN_CLIENT_ID",new YouzanBasicSDKAdapter());
		}
	}

	@Override
	protected String yourPackageName() {
		return "com.velsaria.syouhui";
	}

	/**
	 * Registers this application as the listener for network-only location updates, delivered to
	 * onLocationChanged(AMapLocation).
	 */
	private void initLocate() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		/*
		 * requestLocationData 的参数依次是定位provider、时间间隔、距离间隔（米）、定位监听者；
		 * setGpsEnable(false) 表示只使用网络定位
		 */
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * Kept in a field so the proxy from initLocate stays referenced for the application's
	 * lifetime.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	private static class CrashReportingTree extends Timber.Tree {
		@Override protected void log(int priority, String tag, String message, Throwable t) {
			// VERBOSE and DEBUG messages are dropped; all other priorities are forwarded as
			// messages.
			if (priority == Log.VERBOSE || priority == Log.DEBUG) {
				return;
			}

			FakeCrashLibrary.log(priority, tag, message);

			// A throwable is forwarded only at ERROR or WARN; at INFO or ASSERT only the message
			// is logged.
			if (t != null) {
				if (priority == Log.ERROR) {
					FakeCrashLibrary.logError(t);
				} else if (priority == Log.WARN) {
					FakeCrashLibrary.logWarning(t);
				}
			}
		}
	}

	/**
	 * Sets only the in-memory values, which then take priority over stored ones in the getters;
	 * nothing is written to preferences.
	 */
	public void setBaseParams(String token, int user_Id, String sessionId) {
		this.user_Id = user_Id;
		this.seesId = sessionId;
		this.appToken = token;
	}

	public String getSeesId() {
		// A null or empty session id is reloaded from AppSharePreference. The wrapper is created
		// first if the setup branch of onCreate did not run.
		if (TextUtils.isEmpty(seesId)) {
			if (appSp == null) {
				appSp = new AppSharePreference(this);
			}
			seesId = appSp.getSessId();
		}
		return seesId;
	}

	@Override
	public int getUserId() {
		// Zero counts as unset, so if the stored id is also zero, every call reads preferences
		// again.
		if (user_Id == 0) {
			if (appSp == null) {
				appSp = new AppSharePreference(this);
			}
			user_Id = appSp.getUserId();
		}
		return user_Id;
	}

	public String getAppToken() {
		// An empty stored token likewise triggers another read on each call.
		if (TextUtils.isEmpty(appToken)) {
			if (appSp == null) {
				appSp = new AppSharePreference(this);
			}
			appToken = appSp.getAppToken();
		}
		return appToken;
	}
	/**
	 * Opens the package installer for the APK at path and clears the updating flag once the intent
	 * is sent.
	 */
	public void installApp(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
//			Android 7.0 及以上需通过 FileProvider 提供安装包的 Uri
			Uri contentUri = FileProvider.getUriForFile(this, "com.velsaria.syouhui.fileprovider", new File(path));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
		}
// 由于没有在Activity环境下启动Activity,设置下面的标签
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Cleared as soon as startActivity returns, so isDownloadingUpdate reports false even if
		// the user cancels the install.
		setIsUpdating(false);
	}
	public boolean isDownloadingUpdate(){
		return isUpdating;
	}
	public void setIsUpdating(boolean updating) {
		isUpdating = updating;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean getIsLogin() {
		return isLogin;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean register) {
		isRegister = register;
	}

	public UserInfo getUserInfo() {
		// Loaded from UserSharePreference only once. setUserInfo(null) makes the next call load it
		// again.
		if (userInfo == null){
			if (userSp == null) {
				userSp = new UserSharePreference(this);
			}
			userInfo = userSp.getUserInfo();
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public void setUploadToken(String token) {
		mUploadToken = token;
	}

	public String getUploadToken() {
		return mUploadToken;
	}
	public void setQiniuTokenValidStartTime(long time) {
		mStartTime = time;
	}
	public long getQiniuTokenValidStartTime() {
		return mStartTime;
	}

	public boolean isChangeLocation() {
		return isChangeLocation;
	}

	public void setChangeLocation(boolean changeLocation) {
		isChangeLocation = changeLocation;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only fixes with error code 0 are handled. A failed fix leaves mapLocation and the stored
		// location unchanged.
		if (null != aMapLocation && aMapLocation.getAMapException().getErrorCode() == 0) {
			setMapLocation(aMapLocation);
			float Lat = (float) aMapLocation.getLatitude();
			float Lon = (float) aMapLocation.getLongitude();
			// A zero latitude or longitude counts as no fix. mapLocation has already been replaced
			// above, but preferences are not touched.
			if (Lat != 0 && Lon != 0) {
				String address = aMapLocation.getAddress();
				String city = aMapLocation.getCity();
				String cityCode = aMapLocation.getAdCode();
				String country = aMapLocation.getCountry();
				String district = aMapLocation.getDistrict();
				String province = aMapLocation.getProvince();
				String road = aMapLocation.getRoad();
				String street = aMapLocation.getStreet();

				// The new city is compared with the city stored from the previous fix. No stored
				// city gives false. Stored "A" with new "B" gives true. The same city gives false.
				if (TextUtils.isEmpty(appSp.getCity())){
					setChangeLocation(false);
				}else if (!appSp.getCity().equals(city)){
					setChangeLocation(true);
				}else {
					setChangeLocation(false);
				}
				// The city is saved even when empty. Province, district, city code and ad code
				// keep their earlier values when the new value is empty.
				appSp.putCity(city).apply();
				if (!TextUtils.isEmpty(province)){
					appSp.putProvince(province).apply();
				}
				if (!TextUtils.isEmpty(district)){
					appSp.putDistrict(district).apply();
				}
				if (!TextUtils.isEmpty(aMapLocation.getCityCode())){
					appSp.putCityCode(aMapLocation.getCityCode()).apply();
				}
				if (!TextUtils.isEmpty(aMapLocation.getAdCode())){
					appSp.putAdCode(aMapLocation.getAdCode()).apply();
				}
			}
			if (Lat != 0 && Lon != 0) {
				// Coordinates are saved as floats, which keep about seven significant digits.
				appSp.putLat(Lat).putLng(Lon).apply();
			}
		}
	}

	/**
	 * The plain android.location callbacks required by the listener interface do nothing; only
	 * AMapLocation updates are used.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed in attachBaseContext, before onCreate loads classes from
		// secondary dex files on older Android versions.
		MultiDex.install(this);
	}

	public BluetoothLeService getBluetoothLeService() {
		return bluetoothLeService;
	}

	public void setBluetoothLeService(BluetoothLeService bluetoothLeService) {
		this.bluetoothLeService = bluetoothLeService;
	}

	public String getWebUrl(){
		// Formats the fields directly rather than calling the getters, so a value not yet set by
		// setBaseParams or loaded by an earlier getter call is formatted as null.
		return String.format("?app_token=%s&sign=shenyouhuiAPI&sess_id=%s&user_id=%s&version=%s",appToken,seesId,user_Id,appversion);
	}

	public int getIsOpenMessage() {
		return isOpenMessage;
	}

	public void setIsOpenMessage(int isOpenMessage) {
		this.isOpenMessage = isOpenMessage;
	}

	public AMapLocation getMapLocation() {
		return mapLocation;
	}

	public void setMapLocation(AMapLocation mapLocation) {
		this.mapLocation = mapLocation;
	}

	public OSSInfo getInfo() {
		return info;
	}

	public void setInfo(OSSInfo info) {
		this.info = info;
	}

	/**
	 * Static, so one client is shared by all callers in the process.
	 */
	public static OSS oss;
	/**
	 * 获取是否已认证
	 */
	public int getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}

	private boolean isClickVideoWork;

	public boolean isClickVideoWork() {
		return isClickVideoWork;
	}

	public void setClickVideoWork(boolean clickVideoWork) {
		isClickVideoWork = clickVideoWork;
	}

	public long getEfficeTime() {
		return efficeTime;
	}

	public void setEfficeTime(long efficeTime) {
		this.efficeTime = efficeTime;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getUnLoginJsonObject() {
		return unLoginJsonObject;
	}

	public void setUnLoginJsonObject(JSONObject unLoginJsonObject) {
		this.unLoginJsonObject = unLoginJsonObject;
	}

	public long getLoginEfficeTime() {
		return loginEfficeTime;
	}

	public void setLoginEfficeTime(long loginEfficeTime) {
		this.loginEfficeTime = loginEfficeTime;
	}
}
