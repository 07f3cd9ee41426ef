/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): module/* (the Qiniu-style
 * upload token, and the report of an uploaded picture's address).
 */
package com.velsaria.backend;

public class ModuleApi {

    /** How long an upload token is good (the app fetches one at start and keeps it). */
    static final long TOKEN_TTL = 24 * 3600L;

    public ModuleApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("module/getQINIUToken", this::uploadToken);
        e.add("module/uploadImgUrl", this::uploadedImage);
    }

    /**
     * tool.QiniuTool.getUploadToken (MyApplication start): data.token, a Qiniu-style upload token
     * for bucket "velsaria", good for POST multipart uploads to the server's root; also the
     * bucket and the address uploaded keys are served from (domain + key).
     */
    private Object uploadToken(Call c) {
        return Json.obj("token", c.server.files().uploadToken(FileStore.DEFAULT_BUCKET, TOKEN_TTL),
                "bucket", FileStore.DEFAULT_BUCKET, "domain", c.base() + "/", "expires", Call.now() + TOKEN_TTL);
    }

    /** task.Upload*Task: type, url of an uploaded picture -> data.img_id (and url). */
    private Object uploadedImage(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String url = c.required("url");
        int id = c.store().table("uploaded_images", "img_id").insert(Json.obj("user_id", a.id,
                "type", c.integer("type", 0), "url", url, "time", Call.now())).get("img_id").getAsInt();
        return Json.obj("img_id", id, "url", url);
    }
}
