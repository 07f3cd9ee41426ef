// Stand-in for the Aliyun OSS Android SDK, which no registry serves: temporary STS credentials.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Holds the three values only; Aliyun's class also offers getFederationToken.
 */
public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {

    private String accessKeyId;
    private String secretKeyId;
    private String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
