/*
 * Builds form parameter maps for the app's server calls and posts each one through
 * HttpUtils.volleyPost, leaving the response to the JsonCallBack the caller passes in. Every
 * method follows the same pattern: pick an endpoint URL, put a fixed sign value and the app token
 * from the MyApplication singleton, add the user id and session id when the call concerns a user,
 * and then add its own arguments as strings. No state is kept between calls. The token, user id
 * and session id are read afresh on each call, so a request made after login or logout carries the
 * current values. Calls go to one of two hosts, and list calls pass a page number, most of them
 * with a fixed page size of ten.
 */
package com.velsaria.syouhui.a_mvp.ui;

import android.content.Context;
import android.text.TextUtils;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.a_mvp.bean.HealthInfo;
import com.velsaria.syouhui.a_mvp.network.HttpUtils;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.bean.PatientPhoto;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.HashMap;

/**
 * Holds only static request builders and has no instance state. Every method returns void, so a
 * caller learns the outcome only through the callback it passes.
 */
public class HttpAsk {
    private static final String TAG = "HttpAsk";

    /**
     * 发现页主页请求
     */
    public static void getDiscoveredInfo(Context context, String cityName, JsonCallBack callBack) {
        // Sends the city name as given, with no default. getVideoWorksList, by contrast, falls
        // back to a fixed city when the name is empty.
        String url = "https://203.0.113.10:8693/v9/application/discoveryMainInterface";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("city_name", cityName);
        HttpUtils.volleyPost(context, url, map, callBack);

    }

    /**
     * 发现页推荐套餐
     */
    public static void getDiscoveredCombo(Context context, String cityName, int page, JsonCallBack callBack) {
        // Recommended combos are paged with "nums" fixed at "10", so page 2 asks for the second
        // block of ten. The page number is passed through unchanged, so whether counting starts at
        // 0 or 1 is settled by the caller.
        String url = "https://203.0.113.10:8693/v9/package/guestNeed";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("city_name", cityName);
        map.put("page", String.valueOf(page));
        map.put("nums", "10");
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 套餐分类菜单
     */
    public static void getComboInfo(Context context, String cityName, int type, int dataType, JsonCallBack callBack) {
        // Here the coordinates are not parameters. They are read from AppSharePreference at call
        // time, so the request carries whatever getLng and getLat return at that moment.
        AppSharePreference appSharePreference = new AppSharePreference(context);
        String url = "https://203.0.113.10:8693/v9/package/packageListWithMenu";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("city_name", cityName);
        // type and dataType are sent as package_type and data_type. getComboList and
        // getComboAddress use the same two keys.
        map.put("package_type", String.valueOf(type));
        map.put("data_type", String.valueOf(dataType));
        map.put("lng", String.valueOf(appSharePreference.getLng()));
        map.put("lat", String.valueOf(appSharePreference.getLat()));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 套餐列表
     */
    public static void getComboList(Context context, int classType, String cityName, int typeId, int cityId, int conditionId, float lng, float lat, int page, int dataType, JsonCallBack callBack) {
        // The parameter names differ from the keys: classType becomes package_type, typeId becomes
        // menu_id and conditionId becomes sort_id. When changing a filter, search by key, not by
        // parameter name.
        String url = "https://203.0.113.10:8693/v9/package/packageList";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("city_name", cityName);
        map.put("package_type", String.valueOf(classType));
        map.put("menu_id", String.valueOf(typeId));
        map.put("city_id", String.valueOf(cityId));
        map.put("sort_id", String.valueOf(conditionId));
        // The floats are turned into text by String.valueOf, so 22.5f is sent as "22.5". Unlike
        // getVideoWorksList, there is no fallback when a coordinate is 0.
        map.put("lng", String.valueOf(lng));
        map.put("lat", String.valueOf(lat));
        map.put("page", String.valueOf(page));
        // Page size is fixed at ten items under the key "nums", the same key and value that
        // getDiscoveredCombo and getDoctorsList use.
        map.put("nums", "10");
        map.put("data_type", String.valueOf(dataType));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 套餐详情
     */
    public static void getComboDetail(Context context, int comboId, float lng, float lat, JsonCallBack callBack) {
        // Combo detail sends no user id or session id, so the request does not identify the user.
        // lng and lat come from the caller and are sent as given.
        String url = "https://203.0.113.10:8693/v9/package/packageDetail";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("package_id", String.valueOf(comboId));
        map.put("lng", String.valueOf(lng));
        map.put("lat", String.valueOf(lat));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 套餐评论列表
     */
    public static void getComboCommentList(Context context, int actionType, int comboId, int serviceId, int serviceType, int page, JsonCallBack callBack) {
        // All the ids are always put, each converted with String.valueOf, so an id the caller has
        // no value for still goes out (0 becomes "0") rather than being left out.
        String url = "https://203.0.113.10:8693/v9/package/packageCommentList";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("action_type", String.valueOf(actionType));
        map.put("package_id", String.valueOf(comboId));
        map.put("service_id", String.valueOf(serviceId));
        map.put("service_type", String.valueOf(serviceType));
        map.put("page", String.valueOf(page));
        map.put("nums", "10");
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 商家信息
     */
    public static void getMerchantInfo(Context context, int serviceId, int type, JsonCallBack callBack) {
        // serviceId and type are sent as service_id and service_type. This pair identifies a
        // merchant in getMerchantImage and in the merchant evaluation calls as well.
        String url = "https://203.0.113.10:8693/v9/package/packageService";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("service_id", String.valueOf(serviceId));
        map.put("service_type", String.valueOf(type));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 商家图片
     */
    public static void getMerchantImage(Context context, int serviceId, int serviceType, JsonCallBack callBack) {
        // Merchant images are requested with only the token and the service pair, with no user id
        // or session.
        String url = "https://203.0.113.10:8693/v9/package/serviceImages";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("service_id", String.valueOf(serviceId));
        map.put("service_type", String.valueOf(serviceType));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(Context context, JsonCallBack callBack) {
        // Takes no argument naming the patient. The request is identified only by the user id and
        // session id held by MyApplication.
        String url = "https://203.0.113.10:8693/v9/package/packagePatient";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        HttpUtils.volleyPost(context, url, map, callBack);

    }

    /**
     * 查找医院
     */
    public static void getAreaHospital(Context context, String area, int currentPage, JsonCallBack callBack) {
        // The area text is sent as "keywords" and currentPage as "page". No page size key is put,
        // unlike the combo lists.
        String url = "https://203.0.113.10:8693/v9/application/findHospital";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("page", String.valueOf(currentPage));
        map.put("keywords", area);
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 上传图片信息
     */
    public static void postDataImage(Context context, String imageUrl, JsonCallBack callBack) {
        // Only the imageUrl string is sent, not file data, so this call does not carry the image
        // itself. It links an already reachable URL to the current user.
        String url = "https://203.0.113.10:8693/v9/package/addPackagePatientImage";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        map.put("image_url", imageUrl);
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 修改患者资料
     */
    public static void uploadUserData(Context context, HealthInfo info, JsonCallBack callBack) {
        // Every text field of info is put as it is, and gender is converted with String.valueOf. A
        // null field becomes a null map value, which HashMap allows.
        String url = "https://203.0.113.10:8693/v9/package/editPackagePatient";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        map.put("name", info.name);
        map.put("gender", String.valueOf(info.gender));
        map.put("birthday", info.birthday);
        map.put("clinical", info.clinical);
        map.put("hospital", info.hospital);
        map.put("start_dialysis_time", info.dialysisTime);
        map.put("address", info.address);
        // 图片 id 以逗号拼接
        String imageId = "";
        // info.images must not be null, because the enhanced for loop would throw
        // NullPointerException on it. An empty list leaves imageId as "".
        for (PatientPhoto item : info.images) {
            // The empty-string test marks the first item, so no leading comma is written. For
            // example, ids 3, 7 and 9 build "3", then "3,7", then "3,7,9".
            if (TextUtils.isEmpty(imageId)) {
                imageId = String.valueOf(item.id);
            } else {
                imageId = String.format("%s,%s", imageId, item.id);
            }
        }

        // image_ids is always in the map, even as "" when there are no photos. The server
        // therefore sees the key on every save.
        map.put("image_ids", imageId);

        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param phone
     * @param callBack
     */
    public static void getCode(Context context, String phone, JsonCallBack callBack) {
        // Only the token and the mobile number are sent here, with no user id or session. This
        // lets the request be made without a signed-in session.
        String url = "https://203.0.113.10:8693/v9/user/sendUserMobileCode";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("mobile", phone);
        HttpUtils.volleyPost(context, url, map, callBack);

    }

    /**
     * 绑定手机号
     *
     * @param phone
     * @param code
     * @param callBack
     */
    public static void bindingPhone(Context context, String phone, String code, String session, JsonCallBack callBack) {
        // The code and the session string both come from the caller. session is sent as
        // mobile_sess, which is separate from the app's own sess_id that also goes out.
        String url = "https://203.0.113.10:8693/v9/package/checkMobileCode";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        map.put("mobile", phone);
        map.put("mobile_code", code);
        map.put("mobile_sess", session);
        HttpUtils.volleyPost(context, url, map, callBack);

    }

    /**
     * 下单
     */
    public static void placeAnOrder(Context context, String phone, int comboId, int count, JsonCallBack callBack) {
        // Posts to the same endpoint as the longer placeAnOrder overload. This version sends only
        // the phone, package_id and quantity, with no appointment_date and no voucher_id.
        String url = "https://203.0.113.10:8693/v9/package/orders";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        map.put("mobile", phone);
        map.put("package_id", String.valueOf(comboId));
        map.put("quantity", String.valueOf(count));
        HttpUtils.volleyPost(context, url, map, callBack);

    }

    /**
     * 支付订单
     *
     * @param context
     * @param olderNumber
     * @param callBack
     */
    public static void orderPay(Context context, String olderNumber, String payType, JsonCallBack callBack) {
        // olderNumber is sent as order_number, and payType, a string, is sent as platform without
        // any conversion.
        String url = "https://203.0.113.10:8693/v9/package/payOrders";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        map.put("order_number", olderNumber);
        map.put("platform", payType);
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 获取城市
     *
     * @param context
     */
    public static void getComboAddress(Context context, int payType, int dataType, JsonCallBack callBack) {
        // payType is sent under package_type together with data_type, the same pair that
        // getComboInfo and getComboList send.
        String url = "https://203.0.113.10:8693/v9/package/getAllPackageCity";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("package_type", String.valueOf(payType));
        map.put("data_type", String.valueOf(dataType));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 按分类查看服务
     *
     * @param context
     * @param callBack
     */
    public static void getDoctorsMenu(Context context, JsonCallBack callBack) {
        // Only the sign and token are put, with no user fields and no filter fields.
        String url = "https://203.0.113.10:8693/v9/package/serviceListWithMenu";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 服务列表
     */
    public static void getDoctorsList(Context context, int typeId, int cityId, int conditionId, float lng, float lat, int page, JsonCallBack callBack) {
        // The service list is paged ten at a time. It uses the same menu_id, city_id and sort_id
        // keys as getComboList but sends no city name, package type or user fields.
        String url = "https://203.0.113.10:8693/v9/package/serviceList";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("menu_id", String.valueOf(typeId));
        map.put("city_id", String.valueOf(cityId));
        map.put("sort_id", String.valueOf(conditionId));
        map.put("lng", String.valueOf(lng));
        map.put("lat", String.valueOf(lat));
        map.put("page", String.valueOf(page));
        map.put("nums", "10");
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * 医生详情
     */
    public static void getDoctorsInfo(Context context, int doctorId, JsonCallBack callBack) {
        // doctorId is sent as service_id, the key the merchant calls use for their service id.
        String url = "https://203.0.113.10:8693/v9/package/doctorDetail";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("service_id", String.valueOf(doctorId));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * Posts the user id, the session and comboId as package_id to get per-user data for that
     * combo.
     */
    public static void getOrderInfo(Context context, int comboId, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/getPackageUserInfo";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("package_id", String.valueOf(comboId));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * Posts only the identity fields. postSignUp sends exactly the same set to a different
     * endpoint, so the two calls differ only in their URL.
     */
    public static void checkIsSignUp(Context mContext, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/user/getUserHasAttendanceToday";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * Posts to the second host rather than the one most methods use. The map holds only the sign,
     * the token and the identity fields.
     */
    public static void getPersonInfo(Context mContext, JsonCallBack callBack) {
        String url = "https://api.example:8080/v1/user/showUserInfo";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        HttpUtils.volleyPost(mContext, url, map, callBack);
    }

    /**
     * The order centre request is tied to the current user through the identity fields only, with
     * no filters.
     */
    public static void getOrderStatus(Context mContext, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/orderCenter";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * Uses the same identity-only map as checkIsSignUp, posted to another endpoint.
     */
    public static void postSignUp(Context mContext, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/user/setUserAttendance";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        HttpUtils.volleyPost(mContext, url, map, callBack);
    }

    /**
     * type_id and the tab id are sent with the page. The page size key here is "num", not "nums"
     * as in the combo lists, with the value 10.
     */
    public static void getOrderListInfo(Context mContext, int type_id, int id, int page, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/orderList";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("type_id", String.valueOf(type_id));
        map.put("tab_id", String.valueOf(id));
        map.put("page", String.valueOf(page));
        map.put("num", String.valueOf(10));
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * The parameters come in the order lat, lng, but each is put under its own key. Swapping the
     * arguments at a call site would therefore send swapped coordinates.
     */
    public static void getOrderDetailInfo(Context mContext, String order_number, float lat, float lng, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/orderDetail";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("order_number", order_number);
        map.put("lng", String.valueOf(lng));
        map.put("lat", String.valueOf(lat));
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * The rating is truncated by the int cast, not rounded, so 4.5f is sent as "4" and 0.9f as
     * "0". groudId is sent as image_data as given.
     */
    public static void postOrderComment(Context mContext, String order_number, float rating, String content, String groudId, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/evaluation";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("order_number", order_number);
        map.put("comment", String.valueOf((int)rating));
        map.put("content", content);
        map.put("image_data", groudId);
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * Reads back the evaluation for one order, using the identity fields plus order_number.
     */
    public static void getCommentInfo(Context mContext, String order_number, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/orderEvaluationDetail";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("order_number", order_number);
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * Uses the same identity plus order_number map as getCommentInfo, posted to the refund reason
     * endpoint.
     */
    public static void getRefundReasonInfo(Context mContext, String order_number, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/getRefundReason";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("order_number", order_number);
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * remark is put as given, with no length or empty check in this method.
     */
    public static void postRefundReason(Context mContext, String order_number, String remark, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/refund";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("order_number", order_number);
        map.put("remark", remark);
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * Keyed by order_number together with the current user's identity fields.
     */
    public static void getPayCode(Context mContext, String order_number, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/couponCodeList";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("order_number", order_number);
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * Cancels by order_number only. Like the other order calls, it relies on the user id and
     * session to tie the order to the user.
     */
    public static void postCancelOrder(Context mContext, String order_number, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/cancelOrder";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("order_number", order_number);
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * is_valid is sent under "type" unchanged. The page size key is "num", fixed at 10 as in
     * getOrderListInfo. Key order in the map has no effect, since HashMap keeps no order.
     */
    public static void getVoucher(Context mContext, int page, String is_valid, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/vouchers";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("page", String.valueOf(page));
        map.put("num", String.valueOf(10));
        map.put("type", is_valid);
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        HttpUtils.volleyPost(mContext, url, map, callBack);

    }

    /**
     * 下单（可使用代金券、预约时间）
     */
    public static void placeAnOrder(Context context, String phone, int comboId, int count, Voucher voucher,
                                    String appointmentTime, JsonCallBack callBack) {
        // Uses the same endpoint and base fields as the shorter placeAnOrder. appointmentTime is
        // always put, even when null.
        String url = "https://203.0.113.10:8693/v9/package/orders";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        map.put("mobile", phone);
        map.put("package_id", String.valueOf(comboId));
        map.put("quantity", String.valueOf(count));
        map.put("appointment_date", appointmentTime);
        // A null voucher leaves voucher_id out of the map entirely rather than sending an empty
        // value. Otherwise voucherId is converted with String.valueOf.
        if (voucher != null)
            map.put("voucher_id", String.valueOf(voucher.voucherId));
        HttpUtils.volleyPost(context, url, map, callBack);

    }


    /**
     * 环信是否登录坐席
     */
    public static void getConversationStatus(Context context, int doctor_id, JsonCallBack callBack) {
        // doctor_id is sent with the identity fields, and the doctor_id parameter is an int
        // converted to text.
        String url = "https://203.0.113.10:8693/v9/application/askkefu";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        map.put("doctor_id", String.valueOf(doctor_id));
        HttpUtils.volleyPost(context, url, map, callBack);

    }

    /**
     * 成功进入环信坐席是否录入
     */
    public static void putQuestionStatus(Context context, int doctor_id, JsonCallBack callBack) {
        // Records a question for the given doctor_id. The caller cannot choose its title.
        String url = "https://203.0.113.10:8693/v9/user/askQuestion";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        // String.valueOf of a String literal returns that same text, so every call sends an
        // identical fixed title.
        map.put("title", String.valueOf("你好我有问题咨询您"));
        map.put("doctor_id", String.valueOf(doctor_id));
        HttpUtils.volleyPost(context, url, map, callBack);

    }

    /**
     * Posts only the sign, the token and the identity fields.
     */
    public static void getVoucherBouncedData(Context mContext, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/bounced";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        HttpUtils.volleyPost(mContext, url, map, callBack);
    }

    /**
     * A float rating is truncated by the int cast, so 3.9f becomes "3". postMerchantInfoComment
     * posts to the same endpoint with an int score instead.
     */
    public static void postBusinessmenComment(Context mContext, int service_id, int service_type, float rating, String content, String groudId, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/evaluationService";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("service_id", String.valueOf(service_id));
        map.put("service_type", String.valueOf(service_type));
        map.put("comment", String.valueOf((int)rating));
        map.put("content", content);
        map.put("image_data", groudId);
        HttpUtils.volleyPost(mContext, url, map, callBack);
    }

    /**
     * isFollow is sent as "type" as given. The merchant pair is sent as actor_id and actor_type
     * here, not as service_id and service_type.
     */
    public static void httpFollowMerchant(Context mContext, String isFollow, int merchantId, int merchantType, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/user/setfollows";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("actor_id", String.valueOf(merchantId));
        map.put("actor_type", String.valueOf(merchantType));
        map.put("type", isFollow);
        HttpUtils.volleyPost(mContext, url, map, callBack);
    }

    /**
     * The merchant pair is sent as service_id and service_type, alongside the current user's
     * identity fields.
     */
    public static void httpCheckMerchantCommen(Context context, int merchantId, int merchantType, JsonCallBack jsonCallBack) {
        String url = "https://203.0.113.10:8693/v9/package/checkEvaluationService";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("service_id", String.valueOf(merchantId));
        map.put("service_type", String.valueOf(merchantType));
        HttpUtils.volleyPost(context, url, map, jsonCallBack);
    }

    /**
     * Same endpoint and keys as postBusinessmenComment. Because sorce is already an int, no
     * truncation happens here.
     */
    public static void postMerchantInfoComment(Context mContext, int service_id, int service_type, int sorce, String content, String groudId, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/package/evaluationService";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("service_id", String.valueOf(service_id));
        map.put("service_type", String.valueOf(service_type));
        map.put("comment", String.valueOf(sorce));
        map.put("content", content);
        map.put("image_data", groudId);
        HttpUtils.volleyPost(mContext, url, map, callBack);
    }

    /**
     * Paged ten at a time under "nums", with sectionId sent as section_id.
     */
    public static void getMerchantDoctorList(Context context, int sectionId, int currentPage, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/user/sectionDoctors";
        HashMap<String, String> map = new HashMap<>();
        // This is the only getIsLogin check in the class. When logged out, the request goes out
        // with just the sign, token, section and paging fields.
        if (MyApplication.getInstance().getIsLogin()) {
            map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            map.put("sess_id", MyApplication.getInstance().getSeesId());
        }
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("section_id", String.valueOf(sectionId));
        map.put("page", String.valueOf(currentPage));
        map.put("nums", "10");
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * sectionId is sent as actor_id, with actor_type fixed at 2. No page size key is sent.
     */
    public static void getMerchantArticleList(Context context, int sectionId, int currentPage, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/repository/orgArticleList";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("page", String.valueOf(currentPage));
        map.put("actor_type", String.valueOf(2));
        map.put("actor_id", String.valueOf(sectionId));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * Posts only the sign, the token and the identity fields.
     */
    public static void getPushState(Context context, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/application/getAppPushConfig";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * type names the setting as config_name, and state is its value, so a state of 1 is sent as
     * "1".
     */
    public static void setPushState(Context context, String type, int state, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/application/setAppPushConfig";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("config_name", type);
        map.put("config_values", String.valueOf(state));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * type is passed straight through as data_type. It is a String here, whereas the combo calls
     * take an int.
     */
    public static void getHomeInfo(Context context, String type, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/application/bigMain";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("data_type", type);
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    public static void getKnowLedge(Context context, String class_id, int has_child, int menu_id, int currentPage, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/repository/articleNewList";
        HashMap<String, String> map = new HashMap<>();
        // class_id is already a String. String.valueOf(Object) turns a null into the text "null"
        // rather than leaving the key out.
        map.put("class_id", String.valueOf(class_id));
        // menu_id is sent only when has_child is non-zero. With has_child equal to 0, the menu_id
        // argument is ignored.
        if (has_child != 0)
            map.put("menu_id", String.valueOf(menu_id));
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("page", String.valueOf(currentPage));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * look_id is set to the current user's own id, the same value as user_id. getVieoAuthorInfo
     * and getFrindVideoWorksList put another user's id there.
     */
    public static void getMyFansList(Context context, int currentPage, JsonCallBack callBack) {
        String url = "https://api.example:8080/v1/user/lookUserFans";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("look_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("page", String.valueOf(currentPage));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    public static void getVideoWorksList(Context context, int currentPage, String city, float lat, float lng, int type, JsonCallBack callBack) {
        new AppSharePreference(context);
        String url = "https://api.example:8080/v1/shipin/shiPinList";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        // type is an int sent as text. Below it, the city test uses TextUtils.isEmpty, so both
        // null and "" fall back to the fixed city name.
        map.put("type", String.valueOf(type));
        // 未定位时使用默认城市和坐标
        if (TextUtils.isEmpty(city))
            map.put("city_name", "深圳市");
        else
            map.put("city_name", city);
        // Only a value that compares equal to zero triggers the default, and that includes -0.0f.
        // A tiny non-zero value such as 0.001f is sent as it is. The default is already a String,
        // so String.valueOf returns it unchanged.
        if (lng == 0.0f)
            map.put("lng", String.valueOf("113.953842"));
        else
            map.put("lng", String.valueOf(lng));
        // The latitude is tested separately from the longitude, so one coordinate can fall back to
        // its default while the other keeps the real value.
        if (lat == 0.0f)
            map.put("lat", String.valueOf("22.540236"));
        else
            map.put("lat", String.valueOf(lat));
        // The page number is sent with no page size key.
        map.put("page", String.valueOf(currentPage));

        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * collectionStatus is sent as "type" and shipin_id names the video. The int status is
     * converted with String.valueOf, so 1 becomes "1".
     */
    public static void postCollection(Context context, int collectionStatus, int shipin_id, JsonCallBack callBack) {
        String url = "https://api.example:8080/v1/shipin/setShipinCollect";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("shipin_id", String.valueOf(shipin_id));
        map.put("type", String.valueOf(collectionStatus));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * friendId is sent as other_id. No follow or unfollow flag is sent, unlike httpFollowMerchant.
     */
    public static void httpFollowAuthor(Context context, int friendId, JsonCallBack callBack) {
        String url = "https://203.0.113.10:8693/v9/group/followUser";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("other_id", String.valueOf(friendId));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * likeStatus is sent as "type" for videoId, in the same map layout as postCollection.
     */
    public static void httpPostLikeStatus(Context context, int likeStatus, int videoId, JsonCallBack jsonCallBack) {
        String url = "https://api.example:8080/v1/shipin/setShipinStar";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("shipin_id", String.valueOf(videoId));
        map.put("type", String.valueOf(likeStatus));
        HttpUtils.volleyPost(context, url, map, jsonCallBack);
    }

    /**
     * content is sent as comment_content as given, with no empty check in this method.
     */
    public static void httpPostCommentContent(Context context, String content, int videoId, JsonCallBack jsonCallBack) {
        String url = "https://api.example:8080/v1/shipin/commentShipin";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("shipin_id", String.valueOf(videoId));
        map.put("comment_content", content);
        HttpUtils.volleyPost(context, url, map, jsonCallBack);
    }

    /**
     * Paging sends only "page", with shipin_id choosing the video. No page size key is sent.
     */
    public static void httpLoadMoreCommentList(Context context, int shipin_id, int page, JsonCallBack jsonCallBack) {
        String url = "https://api.example:8080/v1/shipin/pingLun";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("page", String.valueOf(page));
        map.put("shipin_id", String.valueOf(shipin_id));
        HttpUtils.volleyPost(context, url, map, jsonCallBack);
    }

    /**
     * look_id is the user being viewed, while user_id and sess_id identify the viewer.
     */
    public static void getVieoAuthorInfo(Context context, int userId, JsonCallBack jsonCallBack) {
        String url = "https://api.example:8080/v1/user/lookUserData";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("look_id", String.valueOf(userId));
        HttpUtils.volleyPost(context, url, map, jsonCallBack);
    }

    /**
     * id is sent as look_id to choose whose videos to list, paged by currentPage.
     */
    public static void getFrindVideoWorksList(Context context, int currentPage, int id, JsonCallBack callBack) {
        String url = "https://api.example:8080/v1/user/lookUserShipin";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("look_id", String.valueOf(id));
        map.put("page", String.valueOf(currentPage));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * Only the sign, the token and pkg are sent, with no user fields. pkg is passed through as
     * given.
     */
    public static void getSKAuth(Context context, String pkg, JsonCallBack callBack) {
        String url = "https://api.example:8080/v1/application/createKingKsvs";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("pkg", pkg);
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * Posts only the identity fields, and it goes to the second host.
     */
    public static void getHealthFileInfo(Context context, JsonCallBack callBack) {
        String url = "https://api.example:8080/v1/user/getAuthInfo";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * Posts only the sign and the token, with no user fields.
     */
    public static void getMusic(Context context, JsonCallBack callBack) {
        String url = "https://api.example:8080/v1/application/yinping";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        HttpUtils.volleyPost(context, url, map, callBack);
    }

    /**
     * Sends the current user's identity fields together with videoId as shipin_id.
     */
    public static void httpDelWorks(Context context, int videoId, JsonCallBack jsonCallBack) {
        String url = "https://api.example:8080/v1/shipin/delShipin";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("shipin_id", String.valueOf(videoId));
        HttpUtils.volleyPost(context, url, map, jsonCallBack);
    }


}
