/*
 * Persists app-wide session, login, guide and location values in the private preference file named
 * by spName, through one SharedPreferences reader and one Editor, both created in the constructor.
 * Each put or set method only stages a value on that shared Editor and returns this so calls can
 * be chained. Nothing reaches the file, and no get method sees the value, until apply() or
 * loginOut() runs. Each get method reads the last applied value and falls back to a fixed default
 * when the key is absent. loginOut() wipes the file but first re-stages a chosen set of token,
 * guide, version and location values, then applies everything in one write.
 */
package com.velsaria.syouhui.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharePreference {

    /**
     * Only the constructor reads this, so changing it on an existing instance does not switch the
     * file that sp and editor already use.
     */
    public String spName = "AppSharePreference";

    private SharedPreferences sp;
    /**
     * One Editor is kept for the object's lifetime, so changes staged by separate put calls
     * accumulate here until apply(). A later put of the same key replaces the earlier staged
     * value.
     */
    private SharedPreferences.Editor editor;

    public AppSharePreference(Context context) {
        // MODE_PRIVATE keeps the file to this app. Instances built with the same name read the
        // same preferences, but each has its own Editor, so values staged on one instance are not
        // visible through another until applied.
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 保存token
     */
    public AppSharePreference putAppToken(String appToken) {
        editor.putString("app_token", appToken);
        return this;
    }

    /**
     * 获取token
     */
    public String getAppToken() {
        // Returns "" when no token was stored, so callers cannot tell an absent token from one
        // saved as an empty string.
        return sp.getString("app_token", "");
    }

    /**
     * 保存push_token
     */
    public AppSharePreference putPushToken(String pushToken) {
        editor.putString("push_token", pushToken);
        return this;
    }

    /**
     * 获取push_token
     */
    public String getPushToken() {
        return sp.getString("push_token", "");
    }

    /**
     * 存储医生id
     */
    public AppSharePreference putUserId(int userId) {
        // Stored under the key doctor_id, not user_id. getUserId reads the same key and returns 0
        // when nothing has been applied.
        editor.putInt("doctor_id", userId);
        return this;
    }

    /**
     * 获取医生id
     */
    public int getUserId() {
        return sp.getInt("doctor_id", 0);
    }

    /**
     * 存储最新版本
     */
    public AppSharePreference putAppVersion(int newVersion) {
        editor.putInt("app_version", newVersion);
        return this;
    }

    /**
     * 获取最新版本
     */
    public int getAppVersion() {
        return sp.getInt("app_version", 0);
    }

    /**
     * 存储sess_id
     */
    public AppSharePreference putSessId(String sessId) {
        editor.putString("sess_id", sessId);
        return this;
    }

    /**
     * 获取sess_id
     */
    public String getSessId() {
        return sp.getString("sess_id", "");
    }

    /**
     * 存储open_id
     */
    public AppSharePreference putOpenId(String open_id) {
        editor.putString("open_id", open_id);
        return this;
    }

    /**
     * 获取open_id
     */
    public String getOpenId() {
        return sp.getString("open_id", "");
    }

    /**
     * 存储advertisement
     */
    public AppSharePreference putAdvertisementInfo(String adString) {
        editor.putString("advertisement_info", adString);
        return this;
    }

    /**
     * 获取advertisement
     */
    public String getAdvertisementInfo() {
        return sp.getString("advertisement_info", "");
    }

    /**
     * 存储server_time
     */
    public AppSharePreference putServerTime(int time) {
        editor.putInt("server_time", time);
        return this;
    }

    /**
     * 获取server_time
     */
    public int getServerTime() {
        return sp.getInt("server_time", 0);
    }

    /**
     * 存储login_mode
     */
    public AppSharePreference putLoginMode(int mode) {
        editor.putInt("login_mode", mode);
        return this;
    }

    /**
     * 获取login_mode
     */
    public int getLoginMode() {
        return sp.getInt("login_mode", 0);
    }

    /**
     * 存储首次进入判断
     */
    public AppSharePreference putIsFirstStart(boolean isFirst) {
        editor.putBoolean("is_first_login", isFirst);
        return this;
    }

    /**
     * 获取首次进入判断
     */
    public boolean getFirstStart() {
        // Defaults to true, so a fresh install reports a first start. loginOut writes false, so
        // after any logout this returns false even though most other keys are cleared.
        return sp.getBoolean("is_first_login", true);
    }

    /**
     * 存储登录状态
     */
    public AppSharePreference putLoginState(boolean isLogin) {
        editor.putBoolean("login_state", isLogin);
        return this;
    }

    /**
     * 获取登录状态
     */
    public boolean getLoginState() {
        return sp.getBoolean("login_state", false);
    }

    /**
     * 存储更新地址
     */
    public AppSharePreference putUpdateUrl(String url) {
        editor.putString("update_url", url);
        return this;
    }

    /**
     * 获取更新地址
     */
    public String getUpdateUrl() {
        return sp.getString("update_url", "");
    }

    /**
     * 存储手机当前时间
     */
    public AppSharePreference putPhoneTime(long time) {
        editor.putLong("phone_time", time);
        return this;
    }

    /**
     * 获取手机当前时间
     */
    public long getPhoneTime() {
        return sp.getLong("phone_time", 0);
    }

    /**
     * 存储 LAT
     */
    public AppSharePreference putLat(float lat) {
        // Coordinates are kept as float. Near a value of 116 the step between representable floats
        // is about 0.0000076, so finer precision in the caller's value is rounded away.
        editor.putFloat("lat", lat);
        return this;
    }

    /**
     * 获取 lat
     */
    public float getLat() {
        return sp.getFloat("lat", 0.00000f);
    }

    /**
     * 存储 Lng
     */
    public AppSharePreference putLng(float lng) {
        editor.putFloat("lng", lng);
        return this;
    }

    /**
     * 获取 Lng
     */
    public float getLng() {
        return sp.getFloat("lng", 0.00000f);
    }

    /**
     * 退出登录时清空数据，保留部分设置
     */
    public void loginOut() {

        // The values to keep are read from sp, which holds the last applied state, before the
        // clear. A value staged but not yet applied for one of these keys is therefore replaced by
        // its older stored value when it is re-put below.
        String city = getCity();
        String province = getProvince();
        String district = getDistrict();
        float Lng = getLng();
        float Lat = getLat();

        String appToken = this.getAppToken();
        String pushToken = this.getPushToken();
        boolean meGuideStatus = this.getMeGuideStatus();
        boolean serchGuideStatus = getSerchGuideStatus();
        boolean guideStatus = getGuideStatus();
        int appVersion = this.getAppVersion();

        String idsStr = getNewVersionList();

        String adImage = this.getAdvertisementInfo();
        // clear() only marks the file for wiping. When apply runs, the clear takes effect before
        // the puts staged on this Editor, so the values re-put below survive, and so does any
        // other put staged earlier without apply. Keys not re-put, such as doctor_id, sess_id,
        // login_state and access_token, fall back to their getter defaults afterwards.
        editor.clear();
        this.putAppToken(appToken);
        this.putPushToken(pushToken);
        this.putAppVersion(appVersion);
        this.putSearchGuideStatus(serchGuideStatus);
        this.putMeGuideStatus(meGuideStatus);
        this.putGuideStatus(guideStatus);
        // Forced to false rather than carried over, so getFirstStart() stays false after a logout.
        this.putIsFirstStart(false);

        this.putAdvertisementInfo(adImage);
        this.putNewVersionList(idsStr);
        // DEL_TABLE is set to true on every logout, for readers of getDelTableStatus().
        setDelTableStatus(true);

        this.putCity(city);
        this.putProvince(province);
        this.putDistrict(district);
        this.putLat(Lat);
        this.putLng(Lng);
        // A single apply writes the clear and all re-put values together, in memory at once and to
        // disk in the background.
        editor.apply();
    }

    /**
     * 判断push_token是否已提交
     */
    public boolean isPushTokenCommit() {
        return sp.getBoolean("is_push_token_commit", false);
    }

    /**
     * 存储push_token是否已提交
     */
    public AppSharePreference setIsPushTokenCommit(boolean isCommit) {
        editor.putBoolean("is_push_token_commit", isCommit);
        return this;
    }

    /**
     * 判断默认push_token是否已提交
     */
    public boolean isDefaultPushTokenCommit() {
        return sp.getBoolean("is_default_push_token_commit", false);
    }

    /**
     * 存储默认push_token是否已提交
     */
    public AppSharePreference setIsDefaultPushTokenCommit(boolean isCommit) {
        editor.putBoolean("is_default_push_token_commit", isCommit);
        return this;
    }

    /**
     * 存储code
     */
    public AppSharePreference putCode(String code) {
        editor.putString("code", code);
        return this;
    }

    /**
     * 获取code
     */
    public String getCode() {
        return sp.getString("code", "");
    }

    /**
     * 存储access_token
     */
    public AppSharePreference putAccessToken(String access_token) {
        editor.putString("access_token", access_token);
        return this;
    }

    /**
     * 获取access_token
     */
    public String getAccessToken() {
        return sp.getString("access_token", "");
    }

    /**
     * 存储refresh_token
     */
    public AppSharePreference putRefreshToken(String refresh_token) {
        editor.putString("refresh_token", refresh_token);
        return this;
    }

    /**
     * 获取refresh_token
     */
    public String getRefreshToken() {
        return sp.getString("refresh_token", "");
    }

    /**
     * 存储expires_in
     */
    public AppSharePreference putTime(int time) {
        // putTime and getTime use the key expires_in.
        editor.putInt("expires_in", time);
        return this;
    }

    /**
     * 获取expires_in
     */
    public int getTime() {
        return sp.getInt("expires_in", 0);
    }

    /**
     * 存储搜索引导状态
     */
    public AppSharePreference putSearchGuideStatus(boolean status) {
        editor.putBoolean("search_guide_state", status);
        return this;
    }

    /**
     * 获取搜索引导状态
     */
    public boolean getSerchGuideStatus() {
        // Reads search_guide_state, the same key that putSearchGuideStatus writes.
        return sp.getBoolean("search_guide_state", false);
    }

    /**
     * 存储我的引导状态
     */
    public AppSharePreference putMeGuideStatus(boolean status) {
        editor.putBoolean("me_guide_state", status);
        return this;
    }

    /**
     * 获取我的引导状态
     */
    public boolean getMeGuideStatus() {
        return sp.getBoolean("me_guide_state", false);
    }

    /**
     * 存储首页引导状态
     */
    public AppSharePreference putGuideStatus(boolean status) {
        editor.putBoolean("guide_state", status);
        return this;
    }

    /**
     * 获取首页引导状态
     */
    public boolean getGuideStatus() {
        return sp.getBoolean("guide_state", false);
    }

    /**
     * 存储首页分享引导状态
     */
    public AppSharePreference putShareState(boolean isShare) {
        editor.putBoolean("share_state", isShare);
        return this;
    }

    /**
     * 获取首页分享状态
     */
    public boolean getShareState() {
        return sp.getBoolean("share_state", false);
    }

    /**
     * 存储动态分享引导状态
     */
    public AppSharePreference putStatusShareState(boolean isShare) {
        editor.putBoolean("status_share_state", isShare);
        return this;
    }

    /**
     * 获取动态分享状态
     */
    public boolean getStatusShareState() {
        return sp.getBoolean("status_share_state", false);
    }

    /**
     * 存储修改tab状态
     */
    public AppSharePreference putModify(String modify) {
        editor.putString("modify", modify);
        return this;
    }

    /**
     * 获取修改tab状态
     */
    public String getModify() {
        return sp.getString("modify", "");
    }

    /**
     * 存储动态id
     */
    public AppSharePreference putStatusId(int id) {
        editor.putInt("status_id", id);
        return this;
    }

    /**
     * 获取动态id
     */
    public int getStatusId() {
        // Defaults to -1 rather than 0, unlike most int keys here, so a stored id of 0 stays
        // distinguishable from no id. getPosition uses the same convention.
        return sp.getInt("status_id", -1);
    }

    /**
     * 存储地点
     */
    public AppSharePreference putCity(String city) {
        editor.putString("city", city);
        return this;
    }

    /**
     * 获取地点
     */
    public String getCity() {
        return sp.getString("city", "");
    }

    /**
     * 存储省
     */
    public AppSharePreference putProvince(String province) {
        editor.putString("province", province);
        return this;
    }

    /**
     * 获取省
     */
    public String getProvince() {
        return sp.getString("province", "");
    }

    /**
     * 存储区
     */
    public AppSharePreference putDistrict(String District) {
        // The key is the capitalised District. Keys are case-sensitive, so any other reader must
        // use exactly this spelling.
        editor.putString("District", District);
        return this;
    }

    /**
     * 获取区
     */
    public String getDistrict() {
        return sp.getString("District", "");
    }

    /**
     * 存储城市编码
     */
    public AppSharePreference putCityCode(String CityCode) {
        editor.putString("CityCode", CityCode);
        return this;
    }

    /**
     * 获取城市编码
     */
    public String getCityCode() {
        return sp.getString("CityCode", "");
    }

    /**
     * 存储区域编码
     */
    public AppSharePreference putAdCode(String AdCode) {
        editor.putString("AdCode", AdCode);
        return this;
    }

    /**
     * 获取区域编码
     */
    public String getAdCode() {
        return sp.getString("AdCode", "");
    }

    /**
     * 获取删表状态
     */
    public boolean getDelTableStatus() {
        return sp.getBoolean("DEL_TABLE", false);
    }

    /**
     * 设置删表状态
     */
    public AppSharePreference setDelTableStatus(boolean isdel) {
        editor.putBoolean("DEL_TABLE", isdel);
        return this;
    }

    /**
     * 获取是否是必须登录状态
     */
    public boolean getMustLoginStatus() {
        return sp.getBoolean("LOGIN", false);
    }

    /**
     * 设置是否必须登录状态
     */
    public AppSharePreference setMustLoginStatus(boolean isLogin) {
        editor.putBoolean("LOGIN", isLogin);
        return this;
    }

    /**
     * 存储手机号
     */
    public AppSharePreference putPhoneNumber(String phone) {
        editor.putString("phone_number", phone);
        return this;
    }

    /**
     * 获取手机号
     */
    public String getPhoneNumber() {
        return sp.getString("phone_number", "");
    }

    /**
     * 存储微信登录状态
     */
    public AppSharePreference putWxAuthLoginStatus(boolean Status) {
        editor.putBoolean("WX_AUTH", Status);
        return this;
    }

    /**
     * 获取微信登录状态
     */
    public Boolean getWxAuthLoginStatus() {
        // The return type is the boxed Boolean, but the value comes from the primitive getBoolean,
        // so it is never null.
        return sp.getBoolean("WX_AUTH", false);
    }

    public AppSharePreference putTag(String tag) {
        editor.putString("TAG", tag);
        return this;
    }

    public String getTag() {
        return sp.getString("TAG", "");
    }

    public AppSharePreference putPosition(int position) {
        editor.putInt("position", position);
        return this;
    }

    public int getPosition() {
        return sp.getInt("position", -1);
    }


    /**
     * 存储分享文章id
     */
    public AppSharePreference putSharePostsId(int postsId) {
        editor.putInt("share_posts_id", postsId);
        return this;
    }

    /**
     * 获取分享文章id
     */
    public int getSharePostsId() {
        return sp.getInt("share_posts_id", 0);
    }

    /**
     * 存储应用更新id列表
     */
    public AppSharePreference putNewVersionList(String str) {
        editor.putString("new_version_list", str);
        return this;
    }

    /**
     * 获取应用更新id列表
     */
    public String getNewVersionList() {
        return sp.getString("new_version_list", "");
    }

    /**
     * 提交
     */
    public void apply() {
        // Writes every change staged since the last apply in one step. Without this call, staged
        // put results are lost when the object is discarded.
        editor.apply();
    }

    @Override
    public String toString() {
        // Labels and values are joined with no separators. For example, user id 5, sess_id "ab"
        // and token "t" give AppSharePreference{user_id5sess_idabapp_tokent}.
        return "AppSharePreference{" +
                "user_id" + getUserId() +
                "sess_id" + getSessId() +
                "app_token" + getAppToken() +
                '}';
    }
}
