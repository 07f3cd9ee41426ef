package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One choice of a single-choice dialog (clinical diagnosis, hospital, disease history, refund
 * reason): id, title and whether it is checked. checked is local state, never read from JSON.
 * Diagnoses come from v9/user/illnessSelect (id, title), hospitals from
 * v9/application/findHospital (hospital_id, hospital_name).
 */
public class OptionItem {

    public static final String HOSPITAL_ID = "hospital_id";
    public static final String HOSPITAL_NAME = "hospital_name";
    public static final String ILLNESS_ID = "id";
    public static final String ILLNESS_TITLE = "title";

    private int id;
    private String title;
    private boolean checked;

    public OptionItem(int id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Clinical diagnoses; elements that are not JSON objects are skipped.
     */
    public static ArrayList<OptionItem> getDiagnoseList(JSONArray array) {
        return getList(array, ILLNESS_ID, ILLNESS_TITLE);
    }

    /**
     * Hospitals; elements that are not JSON objects are skipped.
     */
    public static ArrayList<OptionItem> getList(JSONArray array) {
        return getList(array, HOSPITAL_ID, HOSPITAL_NAME);
    }

    /**
     * A null array gives an empty list; every item starts unchecked.
     */
    private static ArrayList<OptionItem> getList(JSONArray array, String idKey, String titleKey) {
        ArrayList<OptionItem> list = new ArrayList<OptionItem>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(new OptionItem(object.optInt(idKey), object.optString(titleKey), false));
            }
        }
        return list;
    }
}
