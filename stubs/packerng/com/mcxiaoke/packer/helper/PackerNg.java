/*
 * Stand-in for packer-ng's PackerNg helper (com.mcxiaoke.packer.helper), which no registry
 * serves. Reads the market channel written into the installed APK's zip comment: the comment
 * ends with the channel's UTF-8 bytes, their length as a little-endian 16-bit number and the
 * marker "!ZXK!". Answers "" when the APK carries no channel, or when the given object is not
 * a Context (callers pass any object; only a Context leads to the APK).
 */
package com.mcxiaoke.packer.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public final class PackerNg {

    private static final byte[] MARKER = "!ZXK!".getBytes(Charset.forName("UTF-8"));
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private static String sMarket;

    private PackerNg() {
    }

    public static synchronized String getMarket(Context context) {
        if (sMarket == null) {
            String market = null;
            try {
                ApplicationInfo info = context.getApplicationInfo();
                if (info != null && info.sourceDir != null) {
                    market = readMarket(new File(info.sourceDir));
                }
            } catch (IOException e) {
                market = null;
            }
            sMarket = market == null ? "" : market;
        }
        return sMarket;
    }

    static String readMarket(File apk) throws IOException {
        if (!apk.isFile()) {
            return null;
        }
        byte[] comment = readZipComment(apk);
        if (comment == null || comment.length < MARKER.length + 2) {
            return null;
        }
        int end = comment.length - MARKER.length;
        for (int i = 0; i < MARKER.length; i++) {
            if (comment[end + i] != MARKER[i]) {
                return null;
            }
        }
        int length = (comment[end - 2] & 0xff) | ((comment[end - 1] & 0xff) << 8);
        int start = end - 2 - length;
        if (length <= 0 || start < 0) {
            return null;
        }
        return new String(comment, start, length, Charset.forName("UTF-8"));
    }

    /**
     * The comment of the zip's end-of-central-directory record, found by scanning back from the
     * end of the file.
     */
    private static byte[] readZipComment(File zip) throws IOException {
        RandomAccessFile file = new RandomAccessFile(zip, "r");
        try {
            long size = file.length();
            if (size < EOCD_SIZE) {
                return null;
            }
            int tail = (int) Math.min(size, EOCD_SIZE + 0xffff);
            byte[] buf = new byte[tail];
            file.seek(size - tail);
            file.readFully(buf);
            for (int i = tail - EOCD_SIZE; i >= 0; i--) {
                int sig = (buf[i] & 0xff) | (buf[i + 1] & 0xff) << 8 | (buf[i + 2] & 0xff) << 16 | (buf[i + 3] & 0xff) << 24;
                if (sig != EOCD_SIGNATURE) {
                    continue;
                }
                int commentLength = (buf[i + 20] & 0xff) | (buf[i + 21] & 0xff) << 8;
                if (i + EOCD_SIZE + commentLength == tail) {
                    byte[] comment = new byte[commentLength];
                    System.arraycopy(buf, i + EOCD_SIZE, comment, 0, commentLength);
                    return comment;
                }
            }
            return null;
        } finally {
            file.close();
        }
    }
}
