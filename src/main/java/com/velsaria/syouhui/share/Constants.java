package com.velsaria.syouhui.share;

/**
 * 微信分享需要的常量
 */
public interface Constants {

    /** 微信Appid **/
    String WX_APP_ID = "YOUR_WX_APP_ID";
}
