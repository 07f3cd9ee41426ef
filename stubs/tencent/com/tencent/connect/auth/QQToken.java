// Stand-in for the Tencent QQ open SDK, which no registry serves: the QQ session of an app id.
// Nobody signs in through the stand-in, so it never carries an access token or open id.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
