/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): user/* for accounts and the
 * start screens. SMS code, mobile registration (v3 bindUserMobile, v9 checkBindMobile + mobileReg
 * or thirdBindMobile), password log-in, log-out, password reset, user info read and edit,
 * illness choice, invite code, identity-check state, daily attendance and the record page's month
 * figures.
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserApi {


    public UserApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("user/sendUserMobileCode", this::sendCode);
        e.add("user/checkBindMobile", this::checkBindMobile);
        e.add("user/mobileReg", this::mobileReg);
        e.add("user/thirdBindMobile", this::thirdBindMobile);
        e.add("user/bindUserMobile", this::bindUserMobile);
        e.add("user/register", this::completeProfile);
        e.add("view/getDefaultGroupIds", this::registerGroupIds);
        e.add("user/showRegisterGroup", c -> registerGroups(c, registerGroupIds(c).get("group_ids").getAsString()));
        e.add("view/getGroupInfoByIds", c -> registerGroups(c, c.str("groups")));
        e.add("user/login", this::login);
        e.add("user/userExit", this::logout);
        e.add("user/resetUserPassword", this::resetPassword);
        e.add("user/showUserInfo", this::showUserInfo);
        e.add("user/editUserInfo", this::editUserInfo);
        e.add("user/illnessSelect", this::illnesses);
        e.add("user/ckeckillnessSelected", this::illnessChosen);
        e.add("user/getUserInviteCode", this::inviteCode);
        e.add("user/checkUserInfoFull", this::identityState);
        e.add("user/getUserHasAttendanceToday", this::attendanceToday);
        e.add("user/setUserAttendance", this::attend);
        e.add("user/getPhisiolocalData", this::monthFigures);
    }

    // ---- SMS code and sign-up ---------------------------------------------------------------

    /**
     * mobile -> data.session_id (sent back with the code). The code itself only goes to the
     * "phone" (stdout, Accounts.lastSmsCode). The v3 screens read data.mobile_code with getInt
     * before the user types the code, and send what the user typed, so it is answered as 0.
     */
    private Object sendCode(Call c) throws ApiException {
        String mobile = mobile(c);
        String sessionId = c.accounts().sendCode(mobile);
        return Json.obj("session_id", sessionId, "mobile_code", 0);
    }

    static String mobile(Call c) throws ApiException {
        String mobile = c.required("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException(ApiException.BAD_PARAM, "请输入正确的手机号");
        }
        return mobile;
    }

    /**
     * v9 BindingSecondStepActivity: mobile, mobile_code, session_id, type (login type), openID.
     * Known mobile: logs in (binding openID for a third-party type) -> registed true, user_id,
     * sess_id, server_time. Unknown mobile: registed false; the mobile stays verified for
     * mobileReg / thirdBindMobile.
     */
    private Object checkBindMobile(Call c) throws ApiException {
        String mobile = mobile(c);
        c.accounts().checkCode(mobile, c.str("mobile_code"), c.str("session_id"));
        Accounts.Account a = c.accounts().byMobile(mobile);
        if (a == null) {
            return Json.obj("registed", false);
        }
        bindOpenId(c, a);
        return session(c, a, true);
    }

    /** v9 CompleteInfoActivity: mobile (verified), password, username, user_gender, illness_id, invite_code. */
    private Object mobileReg(Call c) throws ApiException {
        String mobile = verifiedMobile(c);
        String password = c.required("password");
        Accounts.Account a = c.accounts().create(mobile, password);
        applyProfile(a, c.params);
        a.invitedBy = c.str("invite_code");
        PackageApi.grantRegisterVouchers(c, a);
        JsonObject out = session(c, a, false);
        out.addProperty("result", true);
        return out;
    }

    /** v9 CompleteInfoActivity for QQ/WeChat: mobile (verified), type, openID, profile fields. */
    private Object thirdBindMobile(Call c) throws ApiException {
        String mobile = verifiedMobile(c);
        Accounts.Account a = c.accounts().byMobile(mobile);
        boolean created = a == null;
        if (created) {
            a = c.accounts().create(mobile, null);
            a.invitedBy = c.str("invite_code");
            PackageApi.grantRegisterVouchers(c, a);
        }
        applyProfile(a, c.params);
        bindOpenId(c, a);
        JsonObject out = session(c, a, !created);
        out.addProperty("result", true);
        return out;
    }

    /**
     * v3 UserRegisterActivity (type 1: mobile, password, mobile_code, session_id) registers;
     * v3 BindMobileActivity (type = login type, openID) binds a third-party login to the mobile's
     * account, creating one if needed. data: user_id, sess_id, server_time, registed (true when
     * the account already existed).
     */
    private Object bindUserMobile(Call c) throws ApiException {
        String mobile = mobile(c);
        c.accounts().checkCode(mobile, c.str("mobile_code"), c.str("session_id"));
        if ("1".equals(c.str("type", "1"))) {
            Accounts.Account a = c.accounts().create(mobile, c.required("password"));
            a.invitedBy = c.str("invite_code");
            PackageApi.grantRegisterVouchers(c, a);
            return session(c, a, false);
        }
        Accounts.Account a = c.accounts().byMobile(mobile);
        boolean existed = a != null;
        if (!existed) {
            a = c.accounts().create(mobile, null);
            a.invitedBy = c.str("invite_code");
            PackageApi.grantRegisterVouchers(c, a);
        }
        bindOpenId(c, a);
        return session(c, a, existed);
    }

    /** v3 SelectNameActivity / SelectSickActivity / ...: the new account's profile (logged in). */
    private Object completeProfile(Call c) throws ApiException {
        Accounts.Account a = c.user();
        applyProfile(a, c.params);
        // InterestGroupActivity: group_id "1-3", the circles chosen at sign-up
        for (String id : c.str("group_id").split("-")) {
            JsonObject g = c.seed().find("circles", "group_id", id.trim());
            if (g != null && !GroupApi.isMember(c, a.id, Json.integer(g, "group_id", 0))) {
                c.store().table("group_members").insert(Json.obj("group_id", Json.integer(g, "group_id", 0),
                        "user_id", a.id, "time", Call.now()));
            }
        }
        return userInfo(c, a);
    }

    /**
     * The register wizards (SelectNameActivity, SickInfoAcitivity, SelectSickActivity,
     * InterestGroupActivity): data.group_ids, the circles a new user joins by default, "1-2"
     * (seed "register_groups", the operator's choice).
     */
    private JsonObject registerGroupIds(Call c) {
        StringBuilder ids = new StringBuilder();
        for (com.google.gson.JsonElement id : c.seed().list("register_groups")) {
            ids.append(ids.length() > 0 ? "-" : "").append(id.getAsString());
        }
        return Json.obj("group_ids", ids.toString());
    }

    /** InterestGroupActivity: data.list, the circles of ids "1-2" in the keys Groups reads. */
    private Object registerGroups(Call c, String ids) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (String id : ids.split("-")) {
            JsonObject g = c.seed().find("circles", "group_id", id.trim());
            if (g != null) {
                list.add(GroupApi.circleJson(c, g, c.optionalUser()));
            }
        }
        return Json.obj("list", list);
    }

    private String verifiedMobile(Call c) throws ApiException {
        String mobile = mobile(c);
        if (c.has("mobile_code")) {
            c.accounts().checkCode(mobile, c.str("mobile_code"), c.str("session_id"));
        } else if (!c.accounts().isVerified(mobile)) {
            throw new ApiException(ApiException.BAD_SMS_CODE, "请先验证手机号");
        }
        return mobile;
    }

    private static void bindOpenId(Call c, Accounts.Account a) {
        String type = c.str("type");
        String openId = c.str("openID");
        if (!type.isEmpty() && !"1".equals(type) && !openId.isEmpty() && !"null".equals(openId)) {
            synchronized (c.accounts()) {
                a.openIds.put(type, openId);
            }
        }
    }

    /** A new session for a: user_id, sess_id, server_time, registed, and the user info. */
    static JsonObject session(Call c, Accounts.Account a, boolean registed) {
        String sessId = c.accounts().openSession(a);
        JsonObject out = userInfo(c, a);
        out.addProperty("user_id", a.id);
        out.addProperty("sess_id", sessId);
        out.addProperty("server_time", Call.now());
        out.addProperty("registed", registed);
        return out;
    }

    // ---- log in / out -----------------------------------------------------------------------

    /**
     * mobile (or "username"), password -> user_id, sess_id, server_time and the user info;
     * ApiException BAD_LOGIN (120003) for an unknown mobile or a wrong password.
     */
    private Object login(Call c) throws ApiException {
        String mobile = c.has("mobile") ? c.str("mobile").trim() : c.str("username").trim();
        if (mobile.isEmpty()) {
            throw ApiException.badParam("mobile");
        }
        Accounts.Account a = c.accounts().checkPassword(mobile, c.str("password"));
        return session(c, a, true);
    }

    /** activity.personal.setting.SettingActivity: ends the session; data.result true (it reads that). */
    private Object logout(Call c) {
        Accounts.Account a = c.optionalUser();
        if (a != null) {
            c.accounts().closeSession(c.str("sess_id"));
        }
        return Json.obj("result", true);
    }

    /** v3 FindPasswordActivity: mobile, password, mobile_code, session_id. */
    private Object resetPassword(Call c) throws ApiException {
        String mobile = mobile(c);
        c.accounts().checkCode(mobile, c.str("mobile_code"), c.str("session_id"));
        Accounts.Account a = c.accounts().byMobile(mobile);
        if (a == null) {
            throw new ApiException(ApiException.MOBILE_UNKNOWN, "该手机号未注册");
        }
        c.accounts().setPassword(a, c.required("password"));
        return null;
    }

    // ---- user info --------------------------------------------------------------------------

    /** v1 (PersonalPresenter) and v3 (EditInfoActivity, old MainActivity): the logged-in user's info. */
    private Object showUserInfo(Call c) throws ApiException {
        return userInfo(c, c.user());
    }

    /**
     * The user info object. Keys: user_id, username, avatar, avatar_thumb, gender ("男"/"女"/""),
     * user_gender (1/2/0), birthday (seconds), birthdate, address, user_intro, introduce,
     * relationship, ill_date, treat_type, illness_id, illness, mobile, user_weight, user_height,
     * hospital, score, health_currency, invite_code, last_login_time, fans_num, follow_num.
     */
    public static JsonObject userInfo(Call c, Accounts.Account a) {
        JsonObject p;
        synchronized (a) {
            p = a.profile.deepCopy();
        }
        int gender = Json.integer(p, "user_gender", 0);
        long birthday = Json.num(p, "birthday", 0);
        int illnessId = Json.integer(p, "illness_id", 0);
        JsonObject illness = c.seed().find("illnesses", "id", illnessId);
        JsonObject out = Json.obj(
                "user_id", a.id,
                "username", Json.str(p, "username"),
                "avatar", Json.str(p, "avatar"),
                "avatar_thumb", Json.str(p, "avatar_thumb", Json.str(p, "avatar")),
                "gender", gender == 1 ? "男" : gender == 2 ? "女" : "",
                "user_gender", gender,
                "birthday", birthday,
                "birthdate", birthday > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(birthday * 1000L)) : "",
                "address", Json.str(p, "address"),
                "user_intro", Json.str(p, "user_intro"),
                "introduce", Json.str(p, "user_intro"),
                "relationship", Json.str(p, "relationship"),
                "ill_date", Json.num(p, "ill_date", 0),
                "treat_type", Json.str(p, "treat_type"),
                "illness_id", illnessId,
                "illness", illness == null ? "" : Json.str(illness, "title"),
                "mobile", a.mobile == null ? "" : a.mobile,
                "user_weight", Json.str(p, "user_weight", "0"),
                "user_height", Json.str(p, "user_height", "0"),
                "hospital", Json.str(p, "hospital"),
                "score", Json.integer(p, "score", 0),
                "health_currency", Json.integer(p, "health_currency", 0),
                "invite_code", a.inviteCode,
                "last_login_time", a.lastLoginTime,
                "fans_num", c.store().table("follows").count(Store.eq("follow_user_id", a.id)),
                "follow_num", c.store().table("follows").count(Store.eq("user_id", a.id)));
        return Json.resolveObj(out, c.base());
    }

    /** What editUserInfo's "modify" and the sign-up forms name, to the profile key kept. */
    private static final Map<String, String> PROFILE_KEYS = new HashMap<>();

    static {
        PROFILE_KEYS.put("username", "username");
        PROFILE_KEYS.put("user_name", "username");
        PROFILE_KEYS.put("user_gender", "user_gender");
        PROFILE_KEYS.put("user_birth", "birthday");
        PROFILE_KEYS.put("user_address", "address");
        PROFILE_KEYS.put("user_intro", "user_intro");
        PROFILE_KEYS.put("relationship", "relationship");
        PROFILE_KEYS.put("user_weight", "user_weight");
        PROFILE_KEYS.put("user_height", "user_height");
        PROFILE_KEYS.put("illness_id", "illness_id");
        PROFILE_KEYS.put("user_avatar", "avatar");
        PROFILE_KEYS.put("user_ill", "ill_date");
        PROFILE_KEYS.put("user_treat", "treat_type");
        PROFILE_KEYS.put("hospital", "hospital");
    }

    /** Copies the profile fields among params (sign-up forms) into the account. */
    static void applyProfile(Accounts.Account a, Map<String, String> params) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            String key = PROFILE_KEYS.get(p.getKey());
            if (key != null && p.getValue() != null && !p.getValue().isEmpty()) {
                setProfile(a, key, p.getValue());
            }
        }
    }

    static void setProfile(Accounts.Account a, String key, String value) {
        synchronized (a) {
            if ("birthday".equals(key) || "ill_date".equals(key)) {
                a.profile.addProperty(key, seconds(value));
            } else if ("user_gender".equals(key) || "illness_id".equals(key)) {
                try {
                    a.profile.addProperty(key, Integer.parseInt(value.trim()));
                } catch (NumberFormatException e) {
                    a.profile.addProperty(key, 0);
                }
            } else {
                a.profile.addProperty(key, value);
                if ("avatar".equals(key)) {
                    a.profile.addProperty("avatar_thumb", value);
                }
            }
        }
    }

    /** Seconds from "1514764800", "1514764800000" or "2018-01-01". */
    static long seconds(String value) {
        String v = value.trim();
        try {
            long n = Long.parseLong(v);
            return n > 100000000000L ? n / 1000L : n;
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(v).getTime() / 1000L;
            } catch (ParseException e2) {
                return 0;
            }
        }
    }

    /** modify (a field name such as user_name, user_avatar, illness_id), value. */
    private Object editUserInfo(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String modify = c.required("modify");
        String key = PROFILE_KEYS.get(modify);
        boolean hadAvatar;
        synchronized (a) {
            hadAvatar = !Json.str(a.profile, "avatar").isEmpty();
        }
        setProfile(a, key != null ? key : modify, c.str("value"));
        if ("avatar".equals(key) && !hadAvatar && !c.str("value").isEmpty()) {
            CoinApi.complete(c, a, "avatar");
        }
        return userInfo(c, a);
    }

    // ---- start screens ----------------------------------------------------------------------

    /** MainActivity / CompleteInfoActivity: data.list of {id, title, name} (bean.OptionItem). */
    private Object illnesses(Call c) {
        return Json.obj("list", Json.resolveArr(c.seed().list("illnesses"), c.base()));
    }

    /** MainActivity.httpCheckSick: data.selected 1 when the user has chosen an illness, else 0. */
    private Object illnessChosen(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int id;
        synchronized (a) {
            id = Json.integer(a.profile, "illness_id", 0);
        }
        return Json.obj("selected", id > 0 ? 1 : 0, "illness_id", id);
    }

    /** MainActivity.httpGetInviteCode: data.invite_code. */
    private Object inviteCode(Call c) throws ApiException {
        return Json.obj("invite_code", c.user().inviteCode);
    }

    /**
     * v1 user/checkUserInfoFull (MainActivity, FriendCompanyFragment; read with "code" == 0):
     * data.result 3 not submitted, 0 under review, 1 verified, 2 refused (Accounts.authStatus).
     */
    private Object identityState(Call c) throws ApiException {
        return Json.obj("result", c.user().authStatus);
    }

    /** PersonalPresenter: data.attendance 1 signed in today, 2 not yet; data.continuance. */
    private Object attendanceToday(Call c) throws ApiException {
        Accounts.Account a = c.user();
        synchronized (a) {
            boolean today = Accounts.today().equals(a.lastAttendanceDay);
            boolean running = today || yesterday().equals(a.lastAttendanceDay);
            return Json.obj("attendance", today ? 1 : 2, "continuance", running ? a.continuance : 0);
        }
    }

    /**
     * PersonalPresenter.signUp: data.continuance, data.score and data.health_currency (what this
     * sign-in gave: PersonFragment shows them as "积分+%s, 健康币+%s"), total_score and
     * total_health_currency (the new totals). A second sign-in the same day is refused
     * (ALREADY_DONE).
     */
    private Object attend(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject app = c.seed().obj("app");
        int addScore = Json.integer(app, "attendance_score", 5);
        int addCurrency = Json.integer(app, "attendance_currency", 1);
        synchronized (a) {
            String today = Accounts.today();
            if (today.equals(a.lastAttendanceDay)) {
                throw new ApiException(ApiException.ALREADY_DONE, "今天已经签到过了");
            }
            a.continuance = yesterday().equals(a.lastAttendanceDay) ? a.continuance + 1 : 1;
            a.lastAttendanceDay = today;
            int score = Json.integer(a.profile, "score", 0) + addScore;
            int currency = Json.integer(a.profile, "health_currency", 0) + addCurrency;
            a.profile.addProperty("score", score);
            a.profile.addProperty("health_currency", currency);
            CoinApi.log(c, a, 1, CoinApi.taskId(c, "attendance"), "每日签到", addCurrency);
            return Json.obj("continuance", a.continuance, "score", addScore, "health_currency", addCurrency,
                    "total_score", score, "total_health_currency", currency);
        }
    }

    private static String yesterday() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /**
     * ui.record.RecordFragment: this month's blood-pressure records of the user (store table
     * "physiological", filled by the health-data sync): all_num, sick_num (outside 80-140 /
     * 60-90 mmHg, the bands RecordFragment colours), percentage (share of other users with
     * fewer records this month, e.g. "50%").
     */
    private Object monthFigures(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        Map<String, Integer> perUser = new HashMap<>();
        int all = 0;
        int sick = 0;
        List<JsonObject> rows = c.store().table("physiological").find(Store.ALL);
        for (JsonObject r : rows) {
            int high = Json.integer(r, "hypertension", 0);
            int low = Json.integer(r, "hypotension", 0);
            if (high <= 0 || !Json.str(r, "record_date").startsWith(month) || Json.integer(r, "isValid", 1) == 0) {
                continue;
            }
            String uid = Json.str(r, "uid");
            perUser.put(uid, (perUser.containsKey(uid) ? perUser.get(uid) : 0) + 1);
            if (uid.equals(String.valueOf(a.id))) {
                all++;
                if (low > 90 || high > 140 || low < 60 || high < 80) {
                    sick++;
                }
            }
        }
        int others = 0;
        int fewer = 0;
        for (Map.Entry<String, Integer> e : perUser.entrySet()) {
            if (!e.getKey().equals(String.valueOf(a.id))) {
                others++;
                if (e.getValue() < all) {
                    fewer++;
                }
            }
        }
        int percent = others == 0 ? (all > 0 ? 100 : 0) : fewer * 100 / others;
        return Json.obj("all_num", all, "sick_num", sick, "percentage", percent + "%");
    }
}
