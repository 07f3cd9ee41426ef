/*
 * Reports upload progress, then either the PutObjectResult on success or a failure.
 */
package com.velsaria.syouhui.a_mvp.ui.find.birdge;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface UploadFileListener {

    void onProgress(float progress);

    void onSucess(PutObjectResult putObjectResult);

    void onFaild();
}
