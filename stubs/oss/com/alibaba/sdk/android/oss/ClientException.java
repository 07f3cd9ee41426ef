// Stand-in for the Aliyun OSS Android SDK, which no registry serves: a local failure (no
// connection, unreadable file) while talking to the object store.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
