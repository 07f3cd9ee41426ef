/*
 * Keeps notice and reply flags and reply counts in a private preference file of its own. Putters
 * stage on one Editor shared by the instance and return this, and nothing is stored until apply()
 * or loginOut() runs. Getters default to false or 0 for keys never applied.
 */
package com.velsaria.syouhui.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSharePreference {

    public String spName = "PushSharePreference";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public PushSharePreference(Context context) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 存储公告推送状态
     */
    public PushSharePreference putNoticeStatus (boolean status) {
        editor.putBoolean("notice_status",status);
        return this;
    }

    /**
     * 获取公告推送状态
     */
    public boolean getNoticeStatus() {
        return sp.getBoolean("notice_status",false);
    }

    /**
     * 存储我的互动
     */
    public PushSharePreference putMyReplyStatus (boolean status) {
        editor.putBoolean("reply_status",status);
        return this;
    }

    /**
     * 获取我的互动
     */
    public boolean getMyReplyStatus() {
        return sp.getBoolean("reply_status",false);
    }

    /**
     * 存储文章互动
     */
    public PushSharePreference putArticleMyReplyStatus (boolean status) {
        editor.putBoolean("article_reply_status",status);
        return this;
    }

    /**
     * 获取文章互动
     */
    public boolean getArticleMyReplyStatus() {
        return sp.getBoolean("article_reply_status",false);
    }


    /**
     * 存储我的互动条数
     */
    public PushSharePreference putMyReplyNum (int count) {
        editor.putInt("reply_num",count);
        return this;
    }

    /**
     * 获取我的互动条数
     */
    public int getMyReplyNum() {
        // Returns 0 both when no count was stored and when 0 was stored.
        return sp.getInt("reply_num",0);
    }

    /**
     * 存储文章互动条数
     */
    public PushSharePreference putArticleMyReplyNum (int count) {
        editor.putInt("article_reply_num",count);
        return this;
    }

    /**
     * 获取文章互动条数
     */
    public int getArticleMyReplyNum() {
        return sp.getInt("article_reply_num",0);
    }

    /**
     * 提交
     */
    public void apply() {
        editor.apply();
    }

    /**
     * 清空数据
     */
    public void loginOut() {
        // Wipes every key in this file. At write time the clear runs before any puts still staged
        // on this Editor, so values put earlier without apply are written back after the wipe.
        editor.clear();
        editor.apply();
    }
}
