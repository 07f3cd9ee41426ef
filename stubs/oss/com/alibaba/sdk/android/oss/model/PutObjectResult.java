// Stand-in for the Aliyun OSS Android SDK, which no registry serves: what the store answered to a
// successful upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private int statusCode;
    private String eTag;
    private String requestId;

    public PutObjectResult(int statusCode, String eTag, String requestId) {
        this.statusCode = statusCode;
        this.eTag = eTag;
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getETag() {
        return eTag;
    }

    public String getRequestId() {
        return requestId;
    }
}
