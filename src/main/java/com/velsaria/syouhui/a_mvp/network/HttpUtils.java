/*
 * Sends form POST requests through a shared Volley queue, with one variant that first consults the
 * local JSON cache. volleyPost builds a VolleyRequest from the callback's success and failure
 * listeners and enqueues it; the two overloads differ only in the callback type supplying them.
 * cacheVolleyPost reads the cache asynchronously, hands any parseable cached JSON to onCacheResult
 * at once, then sends the network request when the entry is expired, missing or not valid JSON.
 */
package com.velsaria.syouhui.a_mvp.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.velsaria.syouhui.a_mvp.cache.CacheUtil;
import com.velsaria.syouhui.a_mvp.cache.task.GetAsyncTask;
import com.velsaria.syouhui.a_mvp.network.callback.CacheCallBack;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.network.callback.StringCallBack;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley 请求封装类
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/**
	 * json 解析的 post 请求方法
	 *
	 * @param context 上下文
	 * @param url     请求 URL
	 * @param params  请求参数
	 */
	public static final void volleyPost(final Context context, final String url,
	                                    final HashMap<String, String> params, final JsonCallBack callBack) {
		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
				callBack.successListener, callBack.failListener);
		VolleyController.getInstance(context).addToQueue(request);
	}

	/**
	 * String 字符串解析的 post 请求方法
	 *
	 * @param context 上下文
	 * @param url     请求 URL
	 * @param params  请求参数
	 */
	public static final void volleyPost(final Context context, final String url,
	                                    final HashMap<String, String> params, final StringCallBack callBack) {
		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
				callBack.successListener, callBack.failListener);
		VolleyController.getInstance(context).addToQueue(request);
	}

	/**
	 * 缓存的 post 请求
	 *
	 * @param context
	 * @param url
	 * @param params
	 * @param cacheKey
	 * @param tag
	 * @param callBack
	 */
	public static void cacheVolleyPost(final Context context, final String url, final HashMap<String, String> params,
	                                   String cacheKey, String tag,
	                                   final CacheCallBack callBack) {
		// The lookup is asynchronous, so this method returns before either the cached result or
		// the network response arrives.
		CacheUtil.getInstance().getJsonString(tag, cacheKey, new GetAsyncTask.OnGetDataCallBack() {
			@Override
			public void onGetBack(boolean isNeedSend, String oldCache) {

				// Example: fresh valid cache gives onCacheResult only; expired valid cache gives
				// onCacheResult and then a request; empty cache gives only a request.
				if (!TextUtils.isEmpty(oldCache)) {
					try {
						JSONObject jsonResult = new JSONObject(oldCache);
						callBack.onCacheResult(jsonResult);
					} catch (JSONException e) {
						// Unparseable cache is handled like missing cache, so the server is asked
						// even if the entry was fresh.
						isNeedSend = true;
					}
				} else {
					isNeedSend = true;
				}
				//是否需要发送网络请求
				if (isNeedSend) {
					// isHave is true whenever the cache string was non-empty, including when it
					// failed to parse as JSON.
					callBack.isHave = !TextUtils.isEmpty(oldCache);
					VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
							callBack.successListener, callBack.failListener);
					VolleyController.getInstance(context).addToQueue(request);
				}
			}
		});
	}
}
