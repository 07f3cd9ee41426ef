/*
 * Stand-in for com.studio.jframework.utils.MD5Utils, part of the com.studio.jframework utility framework,
 * which no registry serves. get32bitsMD5 gives the 32-character hex MD5 of the string's UTF-8 bytes:
 * lower case when type is 1, upper case otherwise.
 */
package com.studio.jframework.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MD5Utils {

    public static final int LOWER_CASE = 1;

    public static String get32bitsMD5(String text, int type) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : bytes) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            String result = builder.toString();
            return type == LOWER_CASE ? result : result.toUpperCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
