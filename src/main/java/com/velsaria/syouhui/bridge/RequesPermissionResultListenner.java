package com.velsaria.syouhui.bridge;

/**
 * Implementers must supply all four callbacks, even ones they do not need.
 */
public interface RequesPermissionResultListenner {  //请求权限接口，如果需要同意之后的操作，调用此接口

    //同意权限之后的操作通知
    void onGranted();
    //回调，拒绝权限弹出对话框
    void onDisagree();
    //回调，为杀掉进程
    void onError();
    //回调，申请权限结束
    void onComplete();
}
