/*
 * Looks up one cached entry by key and tag on a background thread and hands the result to a
 * callback on the main thread. doInBackground returns a pair, a "true"/"false" flag telling
 * whether a network request is needed and the stored JSON, which onPostExecute unpacks. A matching
 * version yields the JSON even when expired, flagged for refresh; a missing row or version
 * mismatch yields an empty string with a refresh.
 */
package com.velsaria.syouhui.a_mvp.cache.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velsaria.syouhui.a_mvp.cache.CacheData;
import com.studio.jframework.utils.LogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 从数据库里异步获取数据
 */
public class GetAsyncTask extends AsyncTask<Object, String, String[]> {

	private OnGetDataCallBack onCallBack;

	public void setOnCallBack(OnGetDataCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}

	@Override
	protected String[] doInBackground(Object... args) {
		String[] result = new String[]{"true", ""};
		String key = (String) args[0];
		// Arguments arrive as key, Integer version, tag, the order CacheUtil passes them.
		int versionCode = (int) args[1];
		String tag = (String) args[2];
		LogUtils.d("cache", key);
		List<CacheData> list = DataSupport.where("key like ? and tag like ?", key, tag).find(CacheData.class);
		if (list.size() != 0) {
			LogUtils.d("cache", "size = " + list.size() + "     " + list.get(0).toString());
			CacheData data = list.get(0);
			if (data.getValidVersion() == versionCode) {//版本不对时返回空缓存
				long createTime = data.getCreateTime();
				long currentTime = System.currentTimeMillis();
				int second = (int) Math.abs(((currentTime - createTime) / 1000));
				if (second < data.getEffectiveTime()) {//有效并且合法
					result[0] = "false";
				}

				// Stored outside the freshness check, so expired JSON is still returned for
				// display while the flag stays "true".
				result[1] = data.getJsonStr();
			}
		}

		return result;
	}

	public interface OnGetDataCallBack {
		/**
		 * @param isSendRequest 是否需要发送网络请求
		 * @param oldCache      缓存内容
		 */
		void onGetBack(boolean isSendRequest, String oldCache);


	}


	@Override
	protected void onPostExecute(String[] strings) {
		super.onPostExecute(strings);
		// onCallBack is called without a null check, so setOnCallBack must run before the task
		// finishes.
		if (TextUtils.isEmpty(strings[1])) {
			onCallBack.onGetBack(true, "");
		} else {
			onCallBack.onGetBack(Boolean.valueOf(strings[0]), strings[1]);
		}
	}

}
