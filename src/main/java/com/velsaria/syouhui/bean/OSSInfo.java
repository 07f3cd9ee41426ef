package com.velsaria.syouhui.bean;

/**
 * Temporary upload credentials for the picture store, as the app's server hands them out
 * (field names as in its reply). The stamps are epoch values of the server.
 */
public class OSSInfo {

    public String AccessKeyId;
    public String AccessKeySecret;
    public String Expiration;
    public String SecurityToken;
    public long ExpirationStamp;
    public long NowStamp;

    public OSSInfo(String AccessKeyId, String AccessKeySecret, String Expiration,
                   String SecurityToken, long ExpirationStamp, long NowStamp) {
        this.AccessKeyId = AccessKeyId;
        this.AccessKeySecret = AccessKeySecret;
        this.Expiration = Expiration;
        this.SecurityToken = SecurityToken;
        this.ExpirationStamp = ExpirationStamp;
        this.NowStamp = NowStamp;
    }
}
