/*
 * Fronts a database-backed JSON cache through one lazily created shared instance. Writes run in
 * PutAsyncTask and the callback read in GetAsyncTask, while the two-argument getJsonString queries
 * on the caller's thread. Every call passes versionCode, so init(int) with a new value makes older
 * rows stale.
 */
package com.velsaria.syouhui.a_mvp.cache;

import com.velsaria.syouhui.a_mvp.cache.task.GetAsyncTask;
import com.velsaria.syouhui.a_mvp.cache.task.PutAsyncTask;
import com.studio.jframework.utils.LogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 缓存工具类
 */
public class CacheUtil {

	/**
	 * Lifetimes are in seconds: 300, 3600 and 86400.
	 */
	public static final int DEFAULT_TIME = 5 * 60;//默认缓存时间
	public static final int HOUR_TIME = 60 * 60;
	public static final int DAY_TIME = 24 * 60 * 60;

	private static CacheUtil instance = null;//单例对象

	public int versionCode = 2;

	/**
	 * 单例设计模式
	 * @return 唯一实例
	 */
	public synchronized static CacheUtil getInstance(){
		if(instance == null){
			instance = new CacheUtil();
		}
		return instance;
	}


	/**
	 * 初始化
	 */
	public void init(){

	}


	/**
	 * 初始化当前版本缓存
	 * @param versionCode 版本号
	 */
	public void init(int versionCode){
		this.versionCode = versionCode;
	}

	/**
	 * 保存一条JSON数据到缓存(默认缓存时间)
	 * @param key
	 * @param jsonStr
	 */
	public void putJsonString(String tag,String key,String jsonStr){
		PutAsyncTask put = new PutAsyncTask();
		// PutAsyncTask casts these by position, so the order key, JSON, version, lifetime, tag
		// must match its doInBackground.
		put.execute(key,jsonStr,versionCode,DEFAULT_TIME,tag);
	}
	/**
	 * 保存一条JSON数据到缓存
	 * @param key
	 * @param jsonStr
	 */
	public void putJsonString(String tag,String key,String jsonStr,int time){

		LogUtils.d("wojiaocsx",tag+"-------"+key+"-----"+jsonStr);
		PutAsyncTask put = new PutAsyncTask();
		put.execute(key,jsonStr,versionCode,time,tag);
	}


	/**
	 * 从缓存中获取数据(异步处理)
	 * @param key
	 */
	public void getJsonString(String tag,String key, GetAsyncTask.OnGetDataCallBack onCallBack){
		GetAsyncTask get = new GetAsyncTask();
		get.execute(key,versionCode,tag);
		// Setting the callback after execute still works when called from the main thread, because
		// onPostExecute is posted there and runs only after this method returns.
		get.setOnCallBack(onCallBack);

	}


	/**
	 * Returns an empty string when no row exists, the version differs or the entry has expired.
	 * Example: an age of 299999 ms gives 299 seconds, under 300, so it hits; 300000 ms gives 300,
	 * a miss.
	 */
	public String getJsonString(String tag,String key){
		String json = "";
		List<CacheData> list = DataSupport.where("key like ? and tag like ?",key,tag).find(CacheData.class);
		if(list.size() != 0){
			CacheData data = list.get(0);
			if(data.getValidVersion() == versionCode){//版本不对时返回空字符串
				long createTime = data.getCreateTime();
				long currentTime = System.currentTimeMillis();
				int second = (int) Math.abs(((currentTime - createTime) / 1000));
				if(second < data.getEffectiveTime()){//有效并且合法
					json = data.getJsonStr();
				}
			}
		}
		return json;
	}



}
