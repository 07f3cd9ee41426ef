// Stand-in for the AMap (Gaode) location SDK, which no registry serves: the error state of a fix
// (0 means none).
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException() {
        this(0, null);
    }

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
