/*
 * Stores a user's registration profile in a private preference file of its own: phone number,
 * avatar paths, name, gender, dates, body measures, relationship and treatment type, plus default
 * group ids and an exit flag. Each setter stages its value and commits it at once, so the value is
 * readable through its getter as soon as the setter returns, and no separate save call exists.
 * deleteData() wipes the file but carries over the two default group ids.
 */
package com.velsaria.syouhui.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class RegisterSharePreference {

    public String spName = "RegisterSharePreference";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public RegisterSharePreference(Context context) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 存储手机号
     */
    public RegisterSharePreference setMobileNumber(String number) {
        editor.putString("mobile_number",number);
        // commit() writes synchronously and its boolean result is dropped, so a write failure is
        // not reported. Each chained setter costs its own disk write.
        editor.commit();
        return this;
    }

    /**
     * 获取手机号
     * */
    public String getMobileNumber() {
        return sp.getString("mobile_number","");
    }

    /**
     * 存储头像地址
     */
    public RegisterSharePreference setHeadPath(String path) {
        // head_path and avatar are distinct keys, so setHeadPath and setUseAvatar store
        // independent values.
        editor.putString("head_path",path);
        editor.commit();
        return this;
    }

    /**
     * 获取头像地址
     * */
    public String getHeadPath() {
        return sp.getString("head_path","");
    }

    /**
     * 存储头像地址
     */
    public RegisterSharePreference setUseAvatar(String avatar) {
        editor.putString("avatar",avatar);
        editor.commit();
        return this;
    }

    /**
     * 获取头像地址
     * */
    public String getUserAvatar() {
        return sp.getString("avatar","");
    }

    /**
     * 存储头像缩略图
     */
    public RegisterSharePreference setUseAvatarThumb(String avatarThumb) {
        editor.putString("avatar_thumb",avatarThumb);
        editor.commit();
        return this;
    }

    /**
     * 获取头像缩略图
     * */
    public String getUserAvatarThumb() {
        return sp.getString("avatar_thumb","");
    }

    /**
     * 存储真实姓名
     */
    public RegisterSharePreference setName(String name) {
        editor.putString("name",name);
        editor.commit();
        return this;
    }

    /**
     * 获取真实姓名
     */
    public String getName() {
        return sp.getString("name","");
    }

    /**
     * 存储性别
     */
    public RegisterSharePreference setGender(int gender) {
        // Gender and treatment type are ints that default to 0 when unset, so an unset value reads
        // the same as a stored 0.
        editor.putInt("gender", gender);
        editor.commit();
        return this;
    }

    /**
     * 获取性别
     */
    public int getGender() {
        return sp.getInt("gender",0);
    }

    /**
     * 存储生日
     */
    public RegisterSharePreference setBirthday(String date) {
        editor.putString("birthday",date);
        editor.commit();
        return this;
    }

    /**
     * 获取生日
     */
    public String getBirthday() {
        return sp.getString("birthday","");
    }

    /**
     * 存储地址
     */
    public RegisterSharePreference setAddress(String address) {
        editor.putString("address",address);
        editor.commit();
        return this;
    }

    /**
     * 获取地址
     */
    public String getAddress() {
        return sp.getString("address","");
    }

    /**
     * 存储发病日期
     */
    public RegisterSharePreference setSickenDate(String date) {
        editor.putString("sicken_date",date);
        editor.commit();
        return this;
    }

    /**
     * 获取发病日期
     */
    public String getSickenDate() {
        return sp.getString("sicken_date","");
    }

    /**
     * 存储体重
     */
    public RegisterSharePreference setWeightDate(String weight) {
        // Stores the value as a plain string under the key weight. No date handling happens here.
        editor.putString("weight",weight);
        editor.commit();
        return this;
    }

    /**
     * 获取体重
     */
    public String getWeightDate() {
        return sp.getString("weight","");
    }

    /**
     * 存储身高
     */
    public RegisterSharePreference setHeightDate(String height) {
        editor.putString("height",height);
        editor.commit();
        return this;
    }

    /**
     * 获取身高
     */
    public String getHeightDate() {
        return sp.getString("height","");
    }

    /**
     * 存储关系
     */
    public RegisterSharePreference setRelationship(String relationship) {
        editor.putString("relation",relationship);
        editor.commit();
        return this;
    }

    /**
     * 获取关系
     */
    public String getRelationship() {
        return sp.getString("relation","");
    }

    /**
     * 存储治疗方式
     */
    public RegisterSharePreference setTreatType(int method){
        editor.putInt("treat_type",method);
        editor.commit();
        return this;
    }

    /**
     * 获取治疗方式
     */
    public int getTreatType(){
        return sp.getInt("treat_type", 0);
    }

    /**
     * 存储页总数
     */
    public RegisterSharePreference setPages(int pages) {
        editor.putInt("pages",pages);
        editor.commit();
        return this;
    }

    /**
     * 获取页总数
     */
    public int getPages() {
        return sp.getInt("pages",0);
    }

    /**
     * 存储默认群ID
     */
    public RegisterSharePreference setDefaultGroupId(String defaultGroupId) {
        editor.putString("default_group", defaultGroupId);
        editor.commit();
        return this;
    }

    /**
     * 获取默认群ID
     */
    public String getDefaultGroupId(){
        return sp.getString("default_group", "");
    }

    /**
     * 存储默认加入群ID
     */
    public RegisterSharePreference setDefaultAddGroupId(String defaultAddGroupId) {
        editor.putString("default_add_group", defaultAddGroupId);
        editor.commit();
        return this;
    }

    /**
     * 获取默认加入群ID
     */
    public String getDefaultAddGroupId(){
        return sp.getString("default_add_group", "");
    }

    /**
     * 存储 退出状态
     */
    public RegisterSharePreference putExitState (boolean isExit) {
        editor.putBoolean("exit",isExit);
        editor.commit();
        return this;
    }

    /**
     * 获取 退出状态
     */
    public boolean getExitState() {
        return sp.getBoolean("exit",false);
    }

    /**
     * 清空数据，保留默认群ID
     */
    public void deleteData() {
        // The two group ids are read from sp before the clear. This works because every setter in
        // this class has already committed, so sp holds their latest values.
        String defaultGroupID = sp.getString("default_group","");
        String defaultGroupAddId = sp.getString("default_add_group","");
        // At commit the clear is applied first, then the two puts below, so only default_group and
        // default_add_group remain. If either was never set, it is now stored as "", which its
        // getter returns anyway.
        editor.clear();
        editor.putString("default_group", defaultGroupID);
        editor.putString("default_add_group", defaultGroupAddId);
        // The commit is synchronous, so a getter called right after deleteData already sees the
        // cleared state.
        editor.commit();
    }
}
