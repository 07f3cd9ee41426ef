package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Company of the private doctor search (type 3): id, logo, name and its business type.
 */
public class Enterprise {

    public static final String COMPANY_ID = "company_id";
    public static final String LOGO = "logo";
    public static final String COMPANY_NAME = "company_name";
    public static final String COMPANY_TYPE_NAME = "company_type_name";

    private int id;
    private String logo;
    private String name;
    private String business;

    public Enterprise() {
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getBusiness() {
        return business;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static Enterprise getEntity(JSONObject object) {
        Enterprise enterprise = new Enterprise();
        enterprise.id = object.optInt(COMPANY_ID);
        enterprise.logo = object.optString(LOGO);
        enterprise.name = object.optString(COMPANY_NAME);
        enterprise.business = object.optString(COMPANY_TYPE_NAME);
        return enterprise;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<Enterprise> getList(JSONArray array) {
        ArrayList<Enterprise> list = new ArrayList<Enterprise>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
