package com.velsaria.syouhui.activity.find.doctor;

import com.velsaria.backend.Accounts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Puts a user's earlier doings into the backend stand-in by its own HTTP API (test set-up). */
final class StandIn {

    private StandIn() {
    }

    /** POSTs user_id, sess_id and the pairs to base + "/v9/" + path; returns the reply's text. */
    static String post(String base, Accounts.Account a, String sessId, String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder("user_id=" + a.id + "&sess_id=" + sessId);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(base + "/v9/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String text = buf.toString("UTF-8");
            if (!text.contains("\"status\":1")) {
                throw new AssertionError(path + ": " + text);
            }
            return text;
        }
    }
}
