// Stand-in for the Tencent QQ open SDK, which no registry serves: the QQ profile request. Nobody is
// signed in, so it answers as a user who cancelled.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.cancel(listener);
    }
}
