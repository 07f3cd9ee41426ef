/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): accounts and sessions, in
 * memory. App tokens (application/getAppToken), SMS codes (the stand-in draws a random code and
 * prints it to stdout the way the phone would show it; tests read it with lastSmsCode), accounts
 * with a salted password hash, third-party open ids bound to a mobile, and login sessions
 * (user_id + sess_id, the pair every logged-in request carries).
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

    /** How long an SMS code and a verified mobile stay good. */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    public static class Account {
        public final int id;
        public String mobile;
        private String salt;
        private String passwordHash;
        /** Profile in the keys the app sends and reads (username, avatar, user_gender, birthday, ...). */
        public final JsonObject profile = new JsonObject();
        /** Third-party logins bound to this account: login type ("2", "3", ...) to open id. */
        public final Map<String, String> openIds = new HashMap<>();
        /** Identity check, in the app's codes: 3 not submitted, 0 under review, 1 verified, 2 refused. */
        public int authStatus = 3;
        /** application/getAppPushConfig switches, name to 0/1. */
        public final Map<String, Integer> pushConfig = new LinkedHashMap<>();
        public String inviteCode;
        public String invitedBy = "";
        public String pushToken = "";
        /** Day of the last attendance sign-in (yyyy-MM-dd) and the run of days it ends. */
        public String lastAttendanceDay = "";
        public int continuance;
        public long createdAt;
        public long lastLoginTime;

        Account(int id) {
            this.id = id;
        }

        public boolean hasPassword() {
            return passwordHash != null;
        }
    }

    private static class SmsCode {
        final String code;
        final String sessionId;
        final long expiresAt;

        SmsCode(String code, String sessionId, long expiresAt) {
            this.code = code;
            this.sessionId = sessionId;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> appTokens = new HashMap<>();
    private final Map<Integer, Account> byId = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> verifiedMobiles = new HashMap<>();
    private int nextId = 10001;

    // ---- app tokens -------------------------------------------------------------------------

    /** A new app token for a device; device holds what the app told about it (dpi, os, brand...). */
    public synchronized String issueAppToken(JsonObject device) {
        String token = hex(16);
        appTokens.put(token, device == null ? new JsonObject() : device);
        return token;
    }

    public synchronized boolean isAppToken(String token) {
        return token != null && appTokens.containsKey(token);
    }

    // ---- SMS codes --------------------------------------------------------------------------

    /** Draws a code for mobile, "sends" it (prints it to stdout) and returns the SMS session id. */
    public synchronized String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        String sessionId = hex(8);
        smsCodes.put(mobile, new SmsCode(code, sessionId, System.currentTimeMillis() + CODE_TTL_MS));
        lastCodes.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code + "，10分钟内有效。");
        return sessionId;
    }

    /** The last code sent to mobile (for tests), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /**
     * Checks and uses up the code sent to mobile. sessionId (the session_id the send returned) is
     * compared when the app sends one. A good code marks the mobile as verified for a while
     * (see isVerified), for the steps of a registration that follow.
     */
    public synchronized void checkCode(String mobile, String code, String sessionId) throws ApiException {
        SmsCode sent = smsCodes.get(mobile);
        if (sent == null || code == null || System.currentTimeMillis() > sent.expiresAt
                || !sent.code.equals(code.trim())
                || (sessionId != null && !sessionId.isEmpty() && !"null".equals(sessionId) && !sent.sessionId.equals(sessionId))) {
            throw new ApiException(ApiException.BAD_SMS_CODE, "验证码错误或已过期");
        }
        smsCodes.remove(mobile);
        verifiedMobiles.put(mobile, System.currentTimeMillis() + CODE_TTL_MS);
    }

    public synchronized boolean isVerified(String mobile) {
        Long until = verifiedMobiles.get(mobile);
        return until != null && until > System.currentTimeMillis();
    }

    // ---- accounts ---------------------------------------------------------------------------

    /** A new account for mobile (password may be null for third-party sign-ups). */
    public synchronized Account create(String mobile, String password) throws ApiException {
        if (mobile != null && byMobile(mobile) != null) {
            throw new ApiException(ApiException.MOBILE_TAKEN, "该手机号已注册");
        }
        Account a = new Account(nextId++);
        a.mobile = mobile;
        if (password != null) {
            setPassword(a, password);
        }
        a.inviteCode = "SY" + Integer.toString(a.id, 36).toUpperCase();
        a.createdAt = Call.now();
        a.pushConfig.put("conversation_notify", 1);
        a.pushConfig.put("comments_notify", 1);
        a.pushConfig.put("thumb_notify", 1);
        a.profile.addProperty("username", mobile == null ? "用户" + a.id : "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        byId.put(a.id, a);
        verifiedMobiles.remove(mobile);
        return a;
    }

    public synchronized void setPassword(Account a, String password) {
        a.salt = hex(8);
        a.passwordHash = hash(a.salt, password);
    }

    public synchronized Account byId(int id) {
        return byId.get(id);
    }

    public synchronized Account byMobile(String mobile) {
        for (Account a : byId.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byOpenId(String type, String openId) {
        if (openId == null || openId.isEmpty()) {
            return null;
        }
        for (Account a : byId.values()) {
            if (openId.equals(a.openIds.get(type))) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> all() {
        return new ArrayList<>(byId.values());
    }

    /** Password check; ApiException BAD_LOGIN when the mobile is unknown or the password wrong. */
    public synchronized Account checkPassword(String mobile, String password) throws ApiException {
        Account a = byMobile(mobile);
        if (a == null || a.passwordHash == null || password == null
                || !a.passwordHash.equals(hash(a.salt, password))) {
            throw new ApiException(ApiException.BAD_LOGIN, "账号或密码错误");
        }
        return a;
    }

    // ---- sessions ---------------------------------------------------------------------------

    /** Logs the account in: a new sess_id. */
    public synchronized String openSession(Account a) {
        String sessId = hex(16);
        sessions.put(sessId, a.id);
        a.lastLoginTime = Call.now();
        return sessId;
    }

    /** The account of a live session, or null. */
    public synchronized Account session(int userId, String sessId) {
        if (userId <= 0 || sessId == null) {
            return null;
        }
        Integer owner = sessions.get(sessId);
        return owner != null && owner == userId ? byId.get(userId) : null;
    }

    public synchronized void closeSession(String sessId) {
        sessions.remove(sessId);
    }

    // ---- helpers ----------------------------------------------------------------------------

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
