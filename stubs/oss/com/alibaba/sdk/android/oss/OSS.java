// Stand-in for the Aliyun OSS Android SDK, which no registry serves: the client interface the app
// holds. OSSClient is the working replacement behind it.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OSS {

    /**
     * Uploads on the calling thread.
     */
    PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException;

    /**
     * Uploads on a background thread; progress and the outcome are reported on that thread.
     */
    void asyncPutObject(PutObjectRequest request,
                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback);
}
