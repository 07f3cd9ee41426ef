// Stand-in for the Aliyun OSS Android SDK, which no registry serves: upload progress listener.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}
