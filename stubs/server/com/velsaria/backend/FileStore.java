/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): stored uploads, in memory.
 * Files come in through the OSS stand-in (PUT <backend>/oss/<bucket>/<key>) and the Qiniu-style
 * form upload (POST multipart to <backend>/ with token, key and file), and are served back by GET
 * at <backend>/oss/<bucket>/<key> and at <backend>/<key>. It also signs the Qiniu-style upload
 * tokens module/getQINIUToken hands out (AccessKey:EncodedSign:EncodedPutPolicy, the put policy
 * holding scope and deadline) with a key pair drawn for this run.
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FileStore {

    public static class StoredFile {
        public final String bucket;
        public final String key;
        public final byte[] bytes;
        public final String contentType;
        public final String hash;

        StoredFile(String bucket, String key, byte[] bytes, String contentType) {
            this.bucket = bucket;
            this.key = key;
            this.bytes = bytes;
            this.contentType = contentType == null || contentType.isEmpty() ? guessType(key) : contentType;
            this.hash = etag(bytes);
        }
    }

    /** The bucket the app names for Qiniu uploads (tool.QiniuTool.BUCKET). */
    public static final String DEFAULT_BUCKET = "velsaria";

    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final String accessKey;
    private final byte[] secretKey;

    public FileStore() {
        SecureRandom r = new SecureRandom();
        byte[] ak = new byte[15];
        r.nextBytes(ak);
        accessKey = Base64.getUrlEncoder().withoutPadding().encodeToString(ak);
        secretKey = new byte[30];
        r.nextBytes(secretKey);
    }

    public synchronized StoredFile put(String bucket, String key, byte[] bytes, String contentType) {
        StoredFile f = new StoredFile(bucket, key, bytes, contentType);
        files.put(bucket + "/" + key, f);
        return f;
    }

    public synchronized StoredFile get(String bucket, String key) {
        return files.get(bucket + "/" + key);
    }

    /** A file by key in any bucket (newest first), or by "bucket/key". */
    public synchronized StoredFile find(String keyOrPath) {
        StoredFile exact = files.get(keyOrPath);
        if (exact != null) {
            return exact;
        }
        StoredFile found = null;
        for (StoredFile f : files.values()) {
            if (f.key.equals(keyOrPath)) {
                found = f;
            }
        }
        return found;
    }

    public synchronized int size() {
        return files.size();
    }

    // ---- Qiniu-style upload tokens ----------------------------------------------------------

    public String uploadToken(String bucket, long ttlSeconds) {
        JsonObject policy = Json.obj("scope", bucket, "deadline", Call.now() + ttlSeconds);
        String encodedPolicy = b64(Json.text(policy).getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + b64(hmac(encodedPolicy)) + ":" + encodedPolicy;
    }

    /** The bucket a token allows uploads to; ApiException when the token is not ours or expired. */
    public String checkUploadToken(String token) throws ApiException {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(accessKey) || !parts[1].equals(b64(hmac(parts[2])))) {
            throw new ApiException(401, "bad token");
        }
        JsonObject policy = Json.parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (Json.num(policy, "deadline", 0) < Call.now()) {
            throw new ApiException(401, "expired token");
        }
        String scope = Json.str(policy, "scope");
        int colon = scope.indexOf(':');
        return colon < 0 ? scope : scope.substring(0, colon);
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    /** A content hash in the style of Qiniu's "hash" (one SHA-1 block marker byte + SHA-1). */
    static String etag(byte[] bytes) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(bytes);
            byte[] out = new byte[sha.length + 1];
            out[0] = 0x16;
            System.arraycopy(sha, 0, out, 1, sha.length);
            return b64(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String guessType(String key) {
        String k = key == null ? "" : key.toLowerCase();
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".gif")) {
            return "image/gif";
        }
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (k.endsWith(".amr") || k.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }
}
