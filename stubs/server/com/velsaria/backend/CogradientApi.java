/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): cogradient/* (the two-way
 * sync of health records run by service.SynchronousData). Five kinds, each a store table of rows
 * in the keys the app sends and reads, with uid (the owner) and lastModifyDate (seconds, set by
 * the server on every change):
 *   physiological  (setPhysiologicalUpdate "physiological"; one per uid + record_date + time_type)
 *   exam_lists     (setExamListUpdate "list"; one per uid + lid, or checkDate without lid)
 *   exam_values    (setExamValuesUpdate "values"; one per uid + lid + cid + ccid)
 *   checklists     (setCheckListUpdate "checklist"; one per uid + clid)
 *   checklist_imgs (setCheckListImgUpdate "checklistimg"; one per uid + clid + img)
 * get*Data: page, nums, lastModifyDate -> data.count (rows changed after lastModifyDate) and
 * data.list (that page of them, oldest change first).
 * setPhysiologicalUpdateInstant: the same save, sent by the record screens right after a reading
 * (ui.record.RecordDataFragment, bluetooth.MeasureDetailActivity); is_p_sick is kept on the row.
 * Health-record rewards (score/*, from the health screens; the app ignores the answers): each
 * does the seed coin task of its action once more (CoinApi.complete: coins within the task's
 * daily limit, written to the coin history) and answers data.add_health_currency (what it paid,
 * 0 past the limit) and data.health_currency (the balance):
 *   lookForHealthList "health_report" (opening a health report), dailyHealthData "record" (a
 *   meter reading), paperRecords "lab_sheet" (a lab sheet), takePhotoRecord "photo_record".
 * group/postPhysiological, group/updatePhysiological (ui.record.RecordDataFragment, "save and
 * share" from the user's posts): the reading comes as plain parameters (record_date, time_type,
 * hypertension, ...) and is kept like a synced one; data.img_ids and data.img [{img_id, url}]
 * name the picture of the reading for the post: the stand-in draws none, it keeps one /static/
 * placeholder as an uploaded image of the user (as module/uploadImgUrl does), so group/postStatus
 * takes its id in url_ids.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CogradientApi {

    /** One kind of health record: its table, the upload parameter and the members that identify a row. */
    static class Kind {
        final String table;
        final String param;
        final String[] keys;

        Kind(String table, String param, String... keys) {
            this.table = table;
            this.param = param;
            this.keys = keys;
        }
    }

    static final Kind PHYSIOLOGICAL = new Kind("physiological", "physiological", "record_date", "time_type");
    static final Kind EXAM_LISTS = new Kind("exam_lists", "list", "lid");
    static final Kind EXAM_VALUES = new Kind("exam_values", "values", "lid", "cid", "ccid");
    static final Kind CHECKLISTS = new Kind("checklists", "checklist", "clid");
    static final Kind CHECKLIST_IMGS = new Kind("checklist_imgs", "checklistimg", "clid", "img");

    private long lastStamp;

    public CogradientApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("cogradient/getPhysiologicalData", c -> list(c, PHYSIOLOGICAL));
        e.add("cogradient/setPhysiologicalUpdate", c -> save(c, PHYSIOLOGICAL));
        e.add("cogradient/setPhysiologicalUpdateInstant", c -> save(c, PHYSIOLOGICAL));
        e.add("cogradient/getExamListData", c -> list(c, EXAM_LISTS));
        e.add("cogradient/setExamListUpdate", c -> save(c, EXAM_LISTS));
        e.add("cogradient/getExamValuesData", c -> list(c, EXAM_VALUES));
        e.add("cogradient/setExamValuesUpdate", c -> save(c, EXAM_VALUES));
        e.add("cogradient/getCheckListData", c -> list(c, CHECKLISTS));
        e.add("cogradient/setCheckListUpdate", c -> save(c, CHECKLISTS));
        e.add("cogradient/getCheckListImgData", c -> list(c, CHECKLIST_IMGS));
        e.add("cogradient/setCheckListImgUpdate", c -> save(c, CHECKLIST_IMGS));
        e.add("group/postPhysiological", this::postReading);
        e.add("group/updatePhysiological", this::postReading);
        e.add("score/lookForHealthList", c -> reward(c, "health_report"));
        e.add("score/dailyHealthData", c -> reward(c, "record"));
        e.add("score/paperRecords", c -> reward(c, "lab_sheet"));
        e.add("score/takePhotoRecord", c -> reward(c, "photo_record"));
    }

    private Object postReading(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = new JsonObject();
        for (String k : new String[]{"record_date", "record_date_time", "time_type", "weight", "hypertension",
                "hypotension", "heart_rate", "temperature", "type", "machine_type", "is_p_sick"}) {
            row.addProperty(k, c.str(k));
        }
        if (Json.str(row, "record_date").isEmpty()) {
            throw ApiException.badParam("record_date");
        }
        row.addProperty("uid", String.valueOf(a.id));
        row.addProperty("isValid", "1");
        row.addProperty("lastModifyDate", String.valueOf(stamp()));
        c.store().table(PHYSIOLOGICAL.table).upsert(Store.and(Store.eq("uid", a.id),
                Store.eq("record_date", Json.str(row, "record_date")), Store.eq("time_type", Json.str(row, "time_type"))), row);
        String url = c.base() + "/static/physiological.png";
        int imgId = c.store().table("uploaded_images", "img_id").insert(Json.obj("user_id", a.id,
                "type", 1, "url", url, "time", Call.now())).get("img_id").getAsInt();
        JsonArray img = new JsonArray();
        img.add(Json.obj("img_id", imgId, "url", url));
        return Json.obj("img_ids", String.valueOf(imgId), "img", img);
    }

    private Object reward(Call c, String action) throws ApiException {
        Accounts.Account a = c.user();
        int paid = CoinApi.complete(c, a, action);
        return Json.obj("add_health_currency", paid, "health_currency", CoinApi.coins(a));
    }

    private Object list(Call c, Kind kind) throws ApiException {
        Accounts.Account a = c.user();
        long since = c.lng("lastModifyDate", 0);
        int nums = Math.max(1, c.integer("nums", 20));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : c.store().table(kind.table).find(Store.eq("uid", a.id))) {
            if (Json.num(r, "lastModifyDate", 0) > since) {
                rows.add(r.deepCopy());
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(Json.num(x, "lastModifyDate", 0), Json.num(y, "lastModifyDate", 0));
            }
        });
        List<JsonElement> page = new ArrayList<>();
        for (JsonObject r : Store.page(rows, c.page(), nums)) {
            r.remove("id");
            page.add(Json.resolve(r, c.base()));
        }
        return Json.obj("count", rows.size(), "list", Json.arr(page));
    }

    /** The upload parameter holds {"0":{...},"1":{...}} (or an array) of rows; each is stored for the user. */
    private Object save(Call c, Kind kind) throws ApiException {
        Accounts.Account a = c.user();
        JsonElement sent;
        try {
            sent = Json.parse(c.required(kind.param));
        } catch (RuntimeException e) {
            throw ApiException.badParam(kind.param);
        }
        List<JsonObject> items = new ArrayList<>();
        if (sent.isJsonArray()) {
            for (JsonElement item : sent.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    items.add(item.getAsJsonObject());
                }
            }
        } else if (sent.isJsonObject()) {
            for (Map.Entry<String, JsonElement> item : sent.getAsJsonObject().entrySet()) {
                if (item.getValue().isJsonObject()) {
                    items.add(item.getValue().getAsJsonObject());
                }
            }
        }
        Store.Table table = c.store().table(kind.table);
        long stamp = stamp();
        int saved = 0;
        for (JsonObject item : items) {
            JsonObject row = item.deepCopy();
            row.addProperty("uid", String.valueOf(a.id));
            row.addProperty("lastModifyDate", String.valueOf(stamp));
            if (c.has("is_p_sick")) {
                row.addProperty("is_p_sick", c.str("is_p_sick"));
            }
            List<Store.Where> match = new ArrayList<>();
            match.add(Store.eq("uid", a.id));
            String[] keys = kind == EXAM_LISTS && Json.str(row, "lid").isEmpty() ? new String[]{"checkDate"} : kind.keys;
            for (String k : keys) {
                match.add(Store.eq(k, Json.str(row, k)));
            }
            table.upsert(Store.and(match.toArray(new Store.Where[0])), row);
            saved++;
        }
        return Json.obj("count", saved, "lastModifyDate", String.valueOf(stamp));
    }

    /** Seconds now, never the same as the stamp before, so "changed after" stays exact. */
    private synchronized long stamp() {
        lastStamp = Math.max(Call.now(), lastStamp + 1);
        return lastStamp;
    }
}
