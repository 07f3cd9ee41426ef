/*
 * Registers the app with the WeChat API instance held on the application object, under a fixed app
 * id, each time the broadcast arrives.
 */
package com.velsaria.syouhui.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsaria.syouhui.MyApplication;

/**
 * 收到广播时将应用注册到微信
 */
public class AppRegister extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MyApplication.getInstance().api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
