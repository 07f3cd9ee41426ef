/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): the health file (健康档案)
 * of the Me tab. user/getBasePatientFile and user/editBasePatientFile (basic information and the
 * diagnosis with its report photos), user/addPatientFileImage, the treatment history
 * (user/TreatmentExperiencelist, create/edit/deleteTreatmentExperience) and the treatment items
 * to choose from (user/treatmentItem, seed "treatment_items" in the hospital_id / hospital_name
 * keys bean.OptionItem.getList reads).
 *
 * The file is a row of store table "patient_files" (user_id and the keys the app sends); until
 * it is saved, name, gender, birthday and address come from the profile. Report photos are rows
 * of "patient_images" (image_id, user_id, image_url); the file keeps the ids it was saved with.
 * Treatments are rows of "treatments" (treatment_id, user_id, treatment_date, address, hospital,
 * treatment_item, treatment_result). Saving a complete file for the first time does the coin
 * task "patient_file" (CoinApi).
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PatientFileApi {

    private static final String[] BASE_KEYS = {"patient_name", "gender", "birthday", "address", "height", "weight",
            "dry_weight"};
    private static final String[] SICK_KEYS = {"clinical", "hospital_address", "hospital", "ill_date", "other_history",
            "family_history"};
    private static final String[] TREATMENT_KEYS = {"treatment_date", "address", "hospital", "treatment_item",
            "treatment_result"};

    public PatientFileApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("user/getBasePatientFile", this::getFile);
        e.add("user/editBasePatientFile", this::editFile);
        e.add("user/addPatientFileImage", this::addImage);
        e.add("user/TreatmentExperiencelist", this::treatments);
        e.add("user/createTreatmentExperience", this::createTreatment);
        e.add("user/editTreatmentExperience", this::editTreatment);
        e.add("user/deleteTreatmentExperience", this::deleteTreatment);
        e.add("user/treatmentItem", this::treatmentItems);
    }

    private static Store.Table files(Call c) {
        return c.store().table("patient_files");
    }

    private static Store.Table images(Call c) {
        return c.store().table("patient_images", "image_id");
    }

    private static Store.Table treatmentTable(Call c) {
        return c.store().table("treatments", "treatment_id");
    }

    /**
     * PatientFileActivity: patient_name, gender (1 male / 2 female), birthday, address, height,
     * weight, dry_weight (numbers), clinical, hospital_address, hospital, ill_date,
     * other_history, family_history, images [{image_id, image_url}], task_url (the rules page).
     */
    private Object getFile(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject info = UserApi.userInfo(c, a);
        JsonObject file = files(c).first(Store.eq("user_id", a.id));
        JsonObject out = Json.obj(
                "patient_name", Json.str(info, "username"),
                "gender", Json.integer(info, "user_gender", 0),
                "birthday", birthday(Json.num(info, "birthday", 0)),
                "address", Json.str(info, "address"),
                "height", 0, "weight", 0, "dry_weight", 0);
        for (String k : SICK_KEYS) {
            out.addProperty(k, "");
        }
        JsonArray photos = new JsonArray();
        if (file != null) {
            for (String k : BASE_KEYS) {
                if (file.has(k)) {
                    out.add(k, file.get(k).deepCopy());
                }
            }
            for (String k : SICK_KEYS) {
                if (file.has(k)) {
                    out.add(k, file.get(k).deepCopy());
                }
            }
            for (String id : Json.str(file, "image_ids").split(",")) {
                JsonObject img = id.trim().isEmpty() ? null : images(c).byId(id.trim());
                if (img != null) {
                    photos.add(Json.obj("image_id", Json.integer(img, "image_id", 0),
                            "image_url", Json.str(img, "image_url")));
                }
            }
        }
        out.add("images", Json.resolve(photos, c.base()));
        out.addProperty("task_url", c.base() + "/page/patient_rule");
        return out;
    }

    private static String birthday(long seconds) {
        return seconds > 0 ? new SimpleDateFormat("yyyy-M-d").format(new Date(seconds * 1000L)) : "";
    }

    /**
     * PatientBaseActivity (the basic keys) and PatientPathologyActivity (the diagnosis keys and
     * image_ids, comma separated ids from addPatientFileImage): what is sent replaces what was
     * kept. The basic information needs a name, a gender and height and weight above 0; the
     * diagnosis needs clinical, hospital_address and hospital.
     */
    private Object editFile(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject change = new JsonObject();
        if (c.params.containsKey("patient_name")) {
            change.addProperty("patient_name", c.required("patient_name"));
            int gender = c.integer("gender", 0);
            if (gender != 1 && gender != 2) {
                throw ApiException.badParam("gender");
            }
            change.addProperty("gender", gender);
            change.addProperty("birthday", c.str("birthday"));
            change.addProperty("address", c.str("address").trim());
            for (String k : new String[]{"height", "weight", "dry_weight"}) {
                double v = c.dbl(k, -1);
                if (v < 0 || (v == 0 && !"dry_weight".equals(k))) {
                    throw ApiException.badParam(k);
                }
                change.addProperty(k, v);
            }
        }
        if (c.params.containsKey("clinical")) {
            change.addProperty("clinical", c.required("clinical"));
            change.addProperty("hospital_address", c.required("hospital_address"));
            change.addProperty("hospital", c.required("hospital"));
            for (String k : new String[]{"ill_date", "other_history", "family_history"}) {
                change.addProperty(k, c.str(k));
            }
            StringBuilder ids = new StringBuilder();
            for (String id : c.str("image_ids").split(",")) {
                JsonObject img = id.trim().isEmpty() ? null : images(c).byId(id.trim());
                if (img != null && Json.integer(img, "user_id", 0) == a.id) {
                    ids.append(ids.length() == 0 ? "" : ",").append(id.trim());
                }
            }
            change.addProperty("image_ids", ids.toString());
        }
        if (change.entrySet().isEmpty()) {
            throw ApiException.badParam("patient_name");
        }
        Store.Table t = files(c);
        boolean completeNow;
        synchronized (t) {
            JsonObject before = t.first(Store.eq("user_id", a.id));
            boolean wasComplete = before != null && before.has("patient_name") && before.has("clinical");
            change.addProperty("user_id", a.id);
            JsonObject after = t.upsert(Store.eq("user_id", a.id), change);
            completeNow = !wasComplete && after.has("patient_name") && after.has("clinical");
        }
        if (completeNow) {
            CoinApi.complete(c, a, "patient_file");
        }
        return getFile(c);
    }

    /** PatientPathologyActivity: image_url (the uploaded photo) -> data.image_id. */
    private Object addImage(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = images(c).insert(Json.obj("user_id", a.id, "image_url", c.required("image_url"),
                "time", Call.now()));
        return Json.obj("image_id", Json.integer(row, "image_id", 0));
    }

    /** One treatment as bean.UndergoItem reads it. */
    private static JsonObject treatment(JsonObject row) {
        JsonObject out = Json.obj("treatment_id", Json.integer(row, "treatment_id", 0));
        for (String k : TREATMENT_KEYS) {
            out.addProperty(k, Json.str(row, k));
        }
        return out;
    }

    /** PatientFileActivity (nums 3), PatientUndergoActivity (nums 10): page -> data.list, newest first. */
    private Object treatments(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int nums = Math.max(1, c.integer("nums", 10));
        List<JsonObject> rows = treatmentTable(c).findNewest(Store.eq("user_id", a.id));
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(rows, c.page(), nums)) {
            list.add(treatment(r));
        }
        return Json.obj("list", list, "num", rows.size());
    }

    private static JsonObject treatmentFields(Call c) throws ApiException {
        JsonObject f = new JsonObject();
        for (String k : TREATMENT_KEYS) {
            f.addProperty(k, c.required(k));
        }
        return f;
    }

    private static JsonObject ownTreatment(Call c, Accounts.Account a) throws ApiException {
        JsonObject row = treatmentTable(c).first(Store.and(Store.eq("treatment_id", c.integer("treatment_id", 0)),
                Store.eq("user_id", a.id)));
        if (row == null) {
            throw new ApiException(ApiException.NOT_FOUND, "就诊经历不存在");
        }
        return row;
    }

    /**
     * UndergoEditActivity (new): the treatment keys -> data.treatmen_id (the key the app reads)
     * and treatment_id.
     */
    private Object createTreatment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = treatmentFields(c);
        row.addProperty("user_id", a.id);
        treatmentTable(c).insert(row);
        int id = Json.integer(row, "treatment_id", 0);
        return Json.obj("treatmen_id", id, "treatment_id", id);
    }

    /** UndergoEditActivity (edit): treatment_id and the treatment keys. */
    private Object editTreatment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = ownTreatment(c, a);
        treatmentTable(c).update(Store.eq("treatment_id", Json.integer(row, "treatment_id", 0)), treatmentFields(c));
        return treatment(treatmentTable(c).byId(Json.integer(row, "treatment_id", 0)));
    }

    /** UndergoEditActivity (delete): treatment_id. */
    private Object deleteTreatment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = ownTreatment(c, a);
        treatmentTable(c).remove(Store.eq("treatment_id", Json.integer(row, "treatment_id", 0)));
        return null;
    }

    /** UndergoEditActivity: data.list of the treatment items (seed "treatment_items"). */
    private Object treatmentItems(Call c) {
        return Json.obj("list", Json.resolveArr(c.seed().list("treatment_items"), c.base()));
    }
}
