// Stand-in for the Youzan shop SDK, which no registry serves: the shop sign-in the app's backend
// hands out (access_token, cookie_key, cookie_value); YouzanBrowser.sync puts its cookie in place.
package com.youzan.androidsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanToken {

    private String accessToken;
    private String cookieKey;
    private String cookieValue;

    public YouzanToken(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("no shop token");
        }
        accessToken = json.optString("access_token");
        cookieKey = json.optString("cookie_key");
        cookieValue = json.optString("cookie_value");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }
}
