// Stand-in for the Aliyun OSS Android SDK, which no registry serves. A small working replacement:
// each object is stored with an HTTP PUT of its bytes to <backend>/oss/<bucket>/<objectKey>, where
// <backend> is the system property "syouhui.backend" (default http://127.0.0.1:8693), the backend
// stand-in on this machine. The endpoint given to the constructor is kept but never called.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OSSClient implements OSS {

    public static final String BACKEND_PROPERTY = "syouhui.backend";
    public static final String DEFAULT_BACKEND = "http://127.0.0.1:8693";

    private static final int BUFFER_SIZE = 8 * 1024;

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.getMaxConcurrentRequest()),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "oss-upload");
                        t.setDaemon(true);
                        return t;
                    }
                });
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        int retries = Math.max(0, conf.getMaxErrorRetry());
        ClientException last = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                return doPut(request);
            } catch (ClientException e) {
                last = e;
                OSSLog.logDebug("put " + request.getObjectKey() + " failed (attempt " + (attempt + 1) + "): " + e.getMessage());
            }
        }
        throw last;
    }

    /**
     * Returns nothing, so callers get no task to wait on or cancel, whereas the SDK's
     * asyncPutObject returns an OSSAsyncTask.
     */
    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result;
                try {
                    result = putObject(request);
                } catch (ClientException e) {
                    if (completedCallback != null) {
                        completedCallback.onFailure(request, e, null);
                    }
                    return;
                } catch (ServiceException e) {
                    if (completedCallback != null) {
                        completedCallback.onFailure(request, null, e);
                    }
                    return;
                }
                if (completedCallback != null) {
                    completedCallback.onSuccess(request, result);
                }
            }
        });
    }

    private PutObjectResult doPut(PutObjectRequest request) throws ClientException, ServiceException {
        if (request.getBucketName() == null || request.getObjectKey() == null) {
            throw new ClientException("bucket name and object key are required");
        }
        InputStream in;
        long total;
        if (request.getUploadData() != null) {
            in = new ByteArrayInputStream(request.getUploadData());
            total = request.getUploadData().length;
        } else if (request.getUploadFilePath() != null) {
            File file = new File(request.getUploadFilePath());
            if (!file.isFile()) {
                throw new ClientException("upload file not found: " + request.getUploadFilePath());
            }
            try {
                in = new FileInputStream(file);
            } catch (IOException e) {
                throw new ClientException("cannot read " + file, e);
            }
            total = file.length();
        } else {
            throw new ClientException("nothing to upload");
        }

        String url = objectUrl(request.getBucketName(), request.getObjectKey());
        OSSLog.logDebug("PUT " + url + " (" + total + " bytes, endpoint " + endpoint + " not used)");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(conf.getConnectionTimeout());
            conn.setReadTimeout(conf.getSocketTimeout());
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Only the STS security token is sent, as a header. No request signature is computed
            // from the credentials, whereas the SDK signs every request with them.
            if (credentialProvider instanceof OSSStsTokenCredentialProvider) {
                String token = ((OSSStsTokenCredentialProvider) credentialProvider).getSecurityToken();
                if (token != null) {
                    conn.setRequestProperty("x-oss-security-token", token);
                }
            }
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                if (progress != null) {
                    progress.onProgress(request, sent, total);
                }
            }
            out.close();

            int status = conn.getResponseCode();
            String requestId = conn.getHeaderField("x-oss-request-id");
            if (status / 100 == 2) {
                drain(conn.getInputStream());
                return new PutObjectResult(status, conn.getHeaderField("ETag"), requestId);
            }
            String raw = drain(conn.getErrorStream());
            throw new ServiceException(status, "upload refused with HTTP " + status,
                    String.valueOf(status), requestId, new URL(url).getHost(), raw);
        } catch (IOException e) {
            throw new ClientException("upload of " + request.getObjectKey() + " failed: " + e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String objectUrl(String bucket, String objectKey) throws ClientException {
        String backend = System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND);
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        StringBuilder sb = new StringBuilder(backend).append("/oss/").append(encode(bucket));
        for (String segment : objectKey.split("/", -1)) {
            sb.append('/').append(encode(segment));
        }
        return sb.toString();
    }

    private static String encode(String s) throws ClientException {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new ClientException("UTF-8 unsupported", e);
        }
    }

    private static String drain(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
