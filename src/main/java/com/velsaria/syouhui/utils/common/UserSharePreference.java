/*
 * Stores the signed-in user's profile as separate keys in a private SharedPreferences file.
 * setUserInfo writes a whole UserInfo and getUserInfo rebuilds one. The single-field setters and
 * getters cover the same keys, plus extra ones such as weight, code, auth and hospital. Every
 * method that writes commits synchronously on the one Editor made in the constructor and returns
 * this, so calls can be chained. Missing keys read back as 0, an empty string or 0f, except
 * getAuth, which gives -1.
 */
package com.velsaria.syouhui.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsaria.syouhui.bean.UserInfo;

public class UserSharePreference {

    /**
     * Public and non-final, but read only in the constructor, so changing it afterwards does not
     * switch files.
     */
    public String spName = "UserSharePreference";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public UserSharePreference(Context context) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Writes the name under both "username" and "user_name", so getUserInfo, which reads the
     * first, and getUserName, which reads the second, agree after this call. Keys outside
     * UserInfo, such as weight or auth, keep their values.
     */
    public UserSharePreference setUserInfo(UserInfo user) {
        editor.putInt("user_id", user.userId);
        editor.putString("username", user.userName);
        editor.putString("user_name", user.userName);
        editor.putString("avatar", user.avatar);
        editor.putString("avatar_thumb", user.avatarThumb);
        editor.putString("gender", user.gender);
        editor.putLong("birthday", user.birthday);
        editor.putString("address", user.address);
        editor.putLong("ill_date", user.illDate);
        editor.putString("treat_type", user.treatType);
        editor.putInt("score", user.score);
        editor.putLong("last_login_time", user.lastLoginTime);
        // commit() saves on the calling thread before returning, unlike apply().
        editor.commit();
        return this;
    }

    /**
     * Builds a fresh UserInfo on each call; an empty store gives userId 0, empty strings and zero
     * times.
     */
    public UserInfo getUserInfo() {
        UserInfo user = new UserInfo();
        user.userId = sp.getInt("user_id", 0);
        user.userName = sp.getString("username", "");
        user.avatar = sp.getString("avatar", "");
        user.avatarThumb = sp.getString("avatar_thumb", "");
        user.gender = sp.getString("gender", "");
        user.birthday = sp.getLong("birthday", 0);
        user.address = sp.getString("address", "");
        user.illDate = sp.getLong("ill_date", 0);
        user.treatType = sp.getString("treat_type", "");
        user.score = sp.getInt("score", 0);
        user.lastLoginTime = sp.getLong("last_login_time", 0);
        return user;
    }

    /**
     * Updates only the id; the rest of the stored profile keeps its previous values.
     */
    public UserSharePreference setUserId(int id) {
        editor.putInt("user_id", id);
        editor.commit();
        return this;
    }

    /**
     * Writes only "user_name", so getUserInfo().userName keeps the value last set by setUserInfo.
     */
    public UserSharePreference setUserName(String username) {
        editor.putString("user_name", username);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserAvatar(String avatar){
        editor.putString("avatar", avatar);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserAvatarThumb(String avatar){
        editor.putString("avatar_thumb", avatar);
        editor.commit();
        return this;
    }

    public UserSharePreference setUser_Chest_Tag_Photos(String avatar){
        editor.putString("chest_tag_photos", avatar);
        editor.commit();
        return this;
    }


    public UserSharePreference setUser_Chest_Tag_Photos_Thumb(String avatar){
        editor.putString("chest_tag_photos_thumb", avatar);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserGender(String gender){
        editor.putString("gender", gender);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserBirthday(String birthday){
        editor.putString("birthday", birthday);
        editor.commit();
        return this;
    }

    public UserSharePreference setMobileNumber(String mobile_number){
        editor.putString("mobile_number", mobile_number);
        editor.commit();
        return this;
    }


    public UserSharePreference setUserage(int age){
        editor.putInt("age", age);
        editor.commit();
        return this;
    }


    public UserSharePreference setSickAvatarThumb(String sicker_avatar_thumb){
        editor.putString("sicker_avatar_thumb", sicker_avatar_thumb);
        editor.commit();
        return this;
    }

    /**
     * Stored as a float; getUserWeight returns 0f until this is called.
     */
    public UserSharePreference setUserWeight(float weight){
        editor.putFloat("weight", weight);
        editor.commit();
        return this;
    }

    public float getUserWeight(){
        return sp.getFloat("weight", 0f);
    }

    public UserSharePreference setUserCode(String code) {
        editor.putString("code", code);
        editor.commit();
        return this;
    }

    public String getUserCode() {
        return sp.getString("code", "");
    }

    /**
     * Writes the same "address" key as setUserInfo, so whichever runs last wins.
     */
    public UserSharePreference setUserAddress(String address) {
        editor.putString("address", address);
        editor.commit();
        return this;
    }

    /**
     * The int is widened to a long under "ill_date", matching the long that setUserInfo stores for
     * illDate.
     */
    public UserSharePreference setUserSickenDate(int date) {
        editor.putLong("ill_date", date);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserTreatType(String type) {
        editor.putString("treat_type", type);
        editor.commit();
        return this;
    }

    public UserSharePreference setScore(int score) {
        editor.putInt("score", score);
        editor.commit();
        return this;
    }

    public UserSharePreference setAuth(int auth) {
        editor.putInt("auth", auth);
        editor.commit();
        return this;
    }

    /**
     * Stored as a long, like setUserInfo's lastLoginTime; getUserLastLoginTime narrows it back to
     * int.
     */
    public UserSharePreference setUserLastLoginTime(int time) {
        editor.putLong("last_login_time", time);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserGoodField(String goodField){
        editor.putString("good_field", goodField);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserRemark(String remark){
        editor.putString("remark", remark);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserJobTitle(String jobTitle){
        editor.putString("job_title", jobTitle);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserSectionOffice(String sectionOffice){
        editor.putString("section_office", sectionOffice);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserHospital(String hospital){
        editor.putString("hospital", hospital);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserLicenseNumber(String license_number){
        editor.putString("license_number", license_number);
        editor.commit();
        return this;
    }

    public int getUserId() {
        return sp.getInt("user_id", 0);
    }

    public String getUserName() {
        return sp.getString("user_name", "");
    }

    public String getUserAvatar(){
        return sp.getString("avatar","");
    }

    /**
     * Reads "sicker_avatar_thumb", a key separate from the "avatar_thumb" read by
     * getUserAvatarThumb.
     */
    public String getSickerAvatarThumb(){
        return sp.getString("sicker_avatar_thumb","");
    }

    public String getUserAvatarThumb(){
        return sp.getString("avatar_thumb","");
    }

    public String getUserGender(){
        return sp.getString("gender","");
    }

    public long getUserBirthday(){
        return sp.getLong("birthday",0);
    }

    public int getUserage(){
        return sp.getInt("age",0);
    }

    /**
     * Defaults to -1 rather than 0, so a caller can tell that setAuth was never called apart from
     * a stored 0.
     */
    public int getAuth(){
        return sp.getInt("auth",-1);
    }

    public String getUserAddress(){
        return sp.getString("address","");
    }

    /**
     * Narrowing cast: a long outside the int range written by setUserInfo comes back truncated,
     * e.g. 4294967297L reads as 1.
     */
    public int getUserSickenDate(){
        return (int) sp.getLong("ill_date",0);
    }

    public String getUserTreatType(){
        return sp.getString("treat_type","");
    }

    public String getUserGoodField(){
        return sp.getString("good_field","");
    }

    public int getUserScore(){
        return sp.getInt("score",0);
    }

    public int setUserScore(){
        return sp.getInt("auth",0);
    }

    /**
     * Same narrowing as getUserSickenDate: values above Integer.MAX_VALUE, such as millisecond
     * timestamps from setUserInfo, lose their high bits.
     */
    public int getUserLastLoginTime(){
        return (int) sp.getLong("last_login_time" ,0);
    }

    public String getMobileNumber(){
        return sp.getString("mobile_number","");
    }
    public String getUserRemark(){
        return sp.getString("remark","");
    }

    public String getUserJobTitle(){
        return sp.getString("job_title","");
    }

    public String getSectionOffice(){
        return sp.getString("section_office","");
    }

    public String getHospital(){
        return sp.getString("hospital","");
    }

    public String getUserChestTagPhotos(){
        return sp.getString("chest_tag_photos","");
    }
    public String getUserChestTagPhotosThumb(){
        return sp.getString("chest_tag_photos_thumb","");
    }
    public String getUserLicenseNumber(){
        return sp.getString("license_number","");
    }
}
