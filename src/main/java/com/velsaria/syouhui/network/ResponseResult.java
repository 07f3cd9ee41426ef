/*
 * Wraps a raw JSON response string and reads its status, code, data and message fields.
 * isReqSuccess parses the string and caches the JSONObject that the later getters read, so it must
 * be called first. getStatus and getErrorCode return -1 while nothing is cached. getErrorData
 * combines getErrorCode with isShowError to pick either the server message or a fixed fallback.
 */
package com.velsaria.syouhui.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

//返回的Json数据格式
public class ResponseResult {

    public static final int STATUS_SUCCESS = 1;
    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String CODE = "code";
    public static final String DATA = "data";
    public static final String ITEM = "item";
    public static final String LIST = "list";
    public static final String RULES = "rules";
    public static final String RESULT = "result";

    private String response;

    private JSONObject obj;

    public ResponseResult(String response) {
        this.response = response;
    }

    public boolean isResponseNull() {
        return TextUtils.isEmpty(response);
    }

    public boolean isReqSuccess() {
        boolean flag = false;
        if (!TextUtils.isEmpty(response)) {
            try {
                // The parsed object is kept even when reading status fails below, so a body
                // without status still leaves obj set for the getters.
                obj = new JSONObject(response);
                int status = obj.getInt(STATUS);
                // For example, {"status":1} gives true, while {"status":0}, malformed JSON or a
                // missing status all leave the result false.
                flag = status == STATUS_SUCCESS;
            }catch (Exception e){
            }
        }
        return flag;
    }

    public JSONObject getData(){
        JSONObject data = null;
        try {
            data = obj.getJSONObject(DATA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public JSONObject getOtherData(){
        JSONObject data = null;
        try {
            data = obj.getJSONObject("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public int getStatus() {
        if (obj != null) {
            try {
                return obj.getInt(STATUS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 covers an unparsed response as well as a missing or non-integer status field.
        return -1;
    }

    /**
     *
     * @return code (-1,失败）
     */
    public int getErrorCode(){
        if (obj != null) {
            try {
                return obj.getInt(CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public String getErrorData(){
        String ret = null;
        int code = getErrorCode();
        // A code in isShowError's listed set returns the fixed fallback text. Any other code,
        // including -1 from a missing code field, reads data.msg from the cached object, and null
        // comes back if nothing is cached or data or msg is absent.
        if(isShowError(code)){
            if(obj != null){
                try {
                    JSONObject data = obj.getJSONObject(DATA);
                    ret = data.getString(MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ret = "未知错误";
        }

        return ret;
    }

    /**
     * 是否显示错误信息
     * 违规数据不弹窗
     */
    public boolean isShowError(int code){
        // Defaults to true; only 40000 to 40007 and 40101 to 40102 fall through to false. For
        // example, 40003 gives false and 40100 gives true.
        boolean flag = true;

        switch (code){
            //业务提示
            case 40000:
            case 40001:
            case 40002:
            case 40003:
            case 40004:
            case 40005:
            case 40006:
            case 40007:

            //违规数据提示
            case 40101:
            case 40102:

                flag = false;
                break;
        }
        return flag;
    }
}
