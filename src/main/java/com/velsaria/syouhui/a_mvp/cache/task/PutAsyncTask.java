/*
 * Writes one JSON string into the cache table on a background thread, keeping at most one row per
 * key and tag. With no match it inserts a row; with several it deletes them all and inserts a
 * fresh one; with exactly one it updates creation time, lifetime, JSON and version in place, which
 * resets the entry's age. An optional callback receives on the main thread whether the save or
 * update succeeded.
 */
package com.velsaria.syouhui.a_mvp.cache.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.velsaria.syouhui.a_mvp.cache.CacheData;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 保存数据到数据库里的异步任务
 */
public class PutAsyncTask extends AsyncTask<Object,Boolean,Boolean> {

    private OnPutDataCallBack onCallBack;

    @Override
    protected Boolean doInBackground(Object... args) {
        // Arguments are positional as CacheUtil passes them: key, JSON, Integer version, Integer
        // lifetime in seconds, tag; another order throws ClassCastException.
        String key = (String) args[0];
        String jsonStr = (String) args[1];
        int versionCode = (int) args[2];
        int effectiveTime = (int) args[3];
        String tag = (String) args[4];
        List<CacheData> list = DataSupport.where("key like ? and tag like ?",key,tag).find(CacheData.class);
        boolean bool = false;
        if(list.size() == 0){//数据库里不存在当前key
            CacheData data = new CacheData(tag,key,effectiveTime,jsonStr,versionCode);
            bool = data.save();
        }else if(list.size()>1){
            DataSupport.deleteAll(CacheData.class,"key like ? and tag like ?",key,tag);
            CacheData data = new CacheData(tag,key,effectiveTime,jsonStr,versionCode);
            bool = data.save();
        }else{//存在一条数据
            ContentValues values = new ContentValues();
            values.put("createTime",System.currentTimeMillis());
            values.put("effectiveTime",effectiveTime);
            values.put("jsonStr",jsonStr);
            values.put("validVersion",versionCode);
            // updateAll returns the number of affected rows; zero reports failure.
            int sumNum = DataSupport.updateAll(CacheData.class,values,"key like ? and tag like ?",key,tag);
            if(sumNum == 0){
                bool = false;
            }else{
                bool = true;
            }
        }

        return bool;
    }

    public interface OnPutDataCallBack{
        void OnCallBack(boolean bool);
    }

    public void setOnCallBack(OnPutDataCallBack onCallBack){
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(onCallBack != null){
            onCallBack.OnCallBack(aBoolean);
        }
    }
}
