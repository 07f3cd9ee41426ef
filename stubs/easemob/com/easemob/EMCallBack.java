// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: callback of an IM call.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
