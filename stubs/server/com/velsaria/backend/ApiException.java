/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): a refused request. It is
 * answered as {"status":0,"code":code,"msg":msg,"data":{"msg":msg}}, the shape ResponseResult reads
 * (getErrorCode from "code", getErrorData from data.msg).
 */
package com.velsaria.backend;

public class ApiException extends Exception {

    /** The session (user_id + sess_id) is missing or no longer valid. */
    public static final int NOT_LOGGED_IN = 10001;
    /** A required parameter is missing or malformed. */
    public static final int BAD_PARAM = 10002;
    /** The thing asked for does not exist. */
    public static final int NOT_FOUND = 10004;
    /** The SMS code is wrong or expired. */
    public static final int BAD_SMS_CODE = 120001;
    /** The mobile number is already registered (the app checks for 120002). */
    public static final int MOBILE_TAKEN = 120002;
    /** Unknown account or wrong password. */
    public static final int BAD_LOGIN = 120003;
    /** The mobile number is not registered. */
    public static final int MOBILE_UNKNOWN = 120004;
    /** Already signed in (attendance) today. */
    public static final int ALREADY_DONE = 130001;

    private static final long serialVersionUID = 1L;

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int code() {
        return code;
    }

    public static ApiException badParam(String name) {
        return new ApiException(BAD_PARAM, "参数错误: " + name);
    }
}
