/*
 * Keeps contact, address, score and id values for an exchange flow in its own private preference
 * file, separate from the other preference classes even where key names such as login_state
 * repeat. Setters stage values on the single Editor made in the constructor and return this for
 * chaining. Getters read only what has been applied, so apply() must run after a chain of puts
 * before the values can be read back.
 */
package com.velsaria.syouhui.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ExchangeInfoSharePreference {

    public String spName = "ExchangeInfoSharePreference";

    private SharedPreferences sp;
    /**
     * This Editor is shared by all setters, so staged values accumulate across calls until
     * apply().
     */
    private SharedPreferences.Editor editor;

    public ExchangeInfoSharePreference(Context context) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 保存姓名
     */
    public ExchangeInfoSharePreference putLinkName(String name) {
        editor.putString("link_name", name);
        return this;
    }

    /**
     * 保存手机号
     */
    public ExchangeInfoSharePreference putLinkPhone(String phone) {
        editor.putString("link_phone", phone);
        return this;
    }

    /**
     * 保存省
     */
    public ExchangeInfoSharePreference putLinkProvince(int provinceCode) {
        // Province and city are stored as int codes. getProvinceCode and getCityCode read them
        // back and return 0 when no code was applied.
        editor.putInt("link_province", provinceCode);
        return this;
    }

    /**
     * 保存市
     */
    public ExchangeInfoSharePreference putLinkCity(int cityCode) {
        editor.putInt("link_city", cityCode);
        return this;
    }

    /**
     * 详细地址
     */
    public ExchangeInfoSharePreference putLinkAddress(String address) {
        editor.putString("link_address", address);
        return this;
    }

    /**
     * 保存积分
     */
    public ExchangeInfoSharePreference putUsableScore(int score) {
        editor.putInt("usable_score", score);
        return this;
    }


    /**
     * 获取姓名
     */
    public String getLinkName() {
        return sp.getString("link_name", "");
    }

    /**
     * 获取手机号
     */
    public String getLinkPhone() {
        return sp.getString("link_phone", "");
    }

    /**
     * 获取省份Code
     */
    public int getProvinceCode() {
        return sp.getInt("link_province", 0);
    }

    /**
     * 获取城市Code
     */
    public int getCityCode() {
        return sp.getInt("link_city", 0);
    }

    /**
     * 详细地址
     */
    public String getAddress() {
        return sp.getString("link_address", "");
    }

    /**
     * 积分
     */
    public int getUsableScore() {
        return sp.getInt("usable_score", 0);
    }

    /**
     * 保存sick_id
     */
    public ExchangeInfoSharePreference putSickId(int sick_id) {
        editor.putInt("sick_id", sick_id);
        return this;
    }

    /**
     * 获取sick_id
     */
    public int getSickId() {
        return sp.getInt("sick_id", 0);
    }

    /**
     * 保存登陆状态
     */
    public ExchangeInfoSharePreference putLoginState(boolean isLogin) {
        // Same key name as in AppSharePreference, but it lives in a different file, so the two
        // login states are independent.
        editor.putBoolean("login_state", isLogin);
        return this;
    }

    /**
     * 获取登陆状态
     */
    public boolean getLoginState() {
        return sp.getBoolean("login_state", false);
    }

    /**
     * 保存custom_id
     */
    public ExchangeInfoSharePreference putCustomId(int custom_id) {
        editor.putInt("custom_id", custom_id);
        return this;
    }

    /**
     * 获取custom_id
     */
    public int getCustomId() {
        return sp.getInt("custom_id", 0);
    }

    /**
     * 提交
     */
    public void apply() {
        // Writes every value staged since the last apply in one asynchronous write.
        editor.apply();
    }


}
