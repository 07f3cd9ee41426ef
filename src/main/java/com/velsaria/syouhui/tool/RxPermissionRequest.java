/*
 * Keeps an RxPermissions helper bound to one activity, together with a result listener; both are
 * set once at construction.
 */
package com.velsaria.syouhui.tool;

import android.app.Activity;

import com.velsaria.syouhui.bridge.RequesPermissionResultListenner;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * @see 获取权限
 */

public class RxPermissionRequest {
    RequesPermissionResultListenner listenner;
    RxPermissions rxPermissions;

    /**
     * Package-private, so only classes in this package can create it.
     */
    RxPermissionRequest(Activity activity, RequesPermissionResultListenner listenner) {
        this.rxPermissions = new RxPermissions(activity);
        this.listenner = listenner;
    }

    public void requestPermission() {

    }
}
