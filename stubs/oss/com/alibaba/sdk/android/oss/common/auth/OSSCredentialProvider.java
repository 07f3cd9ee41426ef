// Stand-in for the Aliyun OSS Android SDK, which no registry serves: source of upload credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
