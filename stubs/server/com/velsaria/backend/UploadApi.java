/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): uploads and stored files.
 *   PUT  /oss/<bucket>/<key>     the OSS stand-in's upload; stores the bytes, answers 200 + ETag
 *   GET  /oss/<bucket>/<key>     the stored bytes (HEAD too)
 *   POST /  (multipart)          Qiniu-style form upload: fields token, key, file; answers
 *                                {"key":...,"hash":...} (also at POST /qiniu/upload)
 *   GET  /<key>                  a stored file by its key (as a CDN would serve an uploaded key)
 *   GET  /static/<name>          a generated placeholder picture for seed images
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class UploadApi {

    private final FileStore files;

    public UploadApi(BackendServer server) {
        this.files = server.files();
    }

    public void register(Endpoints e) {
        e.addRaw("/oss/", this::oss);
        e.addRaw("/static/", UploadApi::placeholder);
        e.addRaw("/qiniu/upload", this::formUpload);
        e.addRaw("/", c -> "POST".equals(c.method) ? formUpload(c) : stored(c));
    }

    private Reply oss(Call c) {
        String rest = c.path.substring("/oss/".length());
        int slash = rest.indexOf('/');
        if (slash <= 0 || slash == rest.length() - 1) {
            return Reply.text(400, "want /oss/<bucket>/<key>");
        }
        String bucket = rest.substring(0, slash);
        String key = rest.substring(slash + 1);
        // Any PUT or POST here stores the body without checking a request signature, while OSS
        // checks the Authorization header on writes to buckets that do not allow public writes.
        if ("PUT".equals(c.method) || "POST".equals(c.method)) {
            FileStore.StoredFile f = files.put(bucket, key, c.body, c.header("Content-Type"));
            return new Reply(200, "text/plain", new byte[0]).header("ETag", "\"" + f.hash + "\"");
        }
        FileStore.StoredFile f = files.get(bucket, key);
        if (f == null) {
            // A missing object gives a plain-text 404 here, whereas OSS answers with an XML error
            // document whose Code is NoSuchKey.
            return Reply.text(404, "no such object");
        }
        return file(c, f);
    }

    private Reply stored(Call c) {
        String key = c.path.length() > 1 ? c.path.substring(1) : "";
        FileStore.StoredFile f = key.isEmpty() ? null : files.find(key);
        if (f == null) {
            return Reply.json(404, Json.obj("status", 0, "code", 404, "msg", "not found: " + c.path,
                    "data", Json.obj("msg", "not found")));
        }
        return file(c, f);
    }

    private static Reply file(Call c, FileStore.StoredFile f) {
        byte[] body = "HEAD".equals(c.method) ? new byte[0] : f.bytes;
        return new Reply(200, f.contentType, body).header("ETag", "\"" + f.hash + "\"");
    }

    private Reply formUpload(Call c) {
        Map<String, Part> parts;
        try {
            parts = multipart(c);
        } catch (IOException e) {
            return Reply.json(400, Json.obj("error", e.getMessage()));
        }
        Part token = parts.get("token");
        Part file = parts.get("file");
        if (token == null || file == null) {
            return Reply.json(400, Json.obj("error", "token and file are required"));
        }
        String bucket;
        try {
            bucket = files.checkUploadToken(token.text());
        } catch (ApiException e) {
            return Reply.json(401, Json.obj("error", e.getMessage()));
        }
        Part keyPart = parts.get("key");
        FileStore.StoredFile stored = files.put(bucket,
                keyPart == null || keyPart.text().isEmpty() ? FileStore.etag(file.data) : keyPart.text(),
                file.data, file.contentType);
        JsonObject reply = Json.obj("key", stored.key, "hash", stored.hash);
        return Reply.json(200, reply).header("X-Reqid", Long.toHexString(System.nanoTime()));
    }

    private static Reply placeholder(Call c) throws IOException {
        String name = c.path.substring("/static/".length());
        int h = name.hashCode();
        byte[] png = solidPng(64, 64, 0x60 + (h & 0x7f), 0x60 + ((h >> 8) & 0x7f), 0x60 + ((h >> 16) & 0x7f));
        return new Reply(200, "image/png", "HEAD".equals(c.method) ? new byte[0] : png);
    }

    /** A one-colour RGB PNG, written by hand (signature, IHDR, IDAT, IEND). */
    static byte[] solidPng(int w, int h, int r, int g, int b) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dz = new DeflaterOutputStream(z);
        dz.write(raw);
        dz.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- multipart/form-data ----------------------------------------------------------------

    static class Part {
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    static Map<String, Part> multipart(Call c) throws IOException {
        String type = c.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new IOException("not multipart/form-data");
        }
        String boundary = type.substring(at + "boundary=".length()).trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] body = c.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipCrlf(body, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) {
                break;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            Part p = new Part();
            p.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, p.data, 0, p.data.length);
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                parts.put(name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(attr + "=")) {
                String v = t.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        return i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n' ? i + 2 : i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
