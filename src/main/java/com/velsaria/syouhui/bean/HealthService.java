/*
 * One health service entry parsed from JSON: getList walks an array and hands each object to
 * getEntity, which reads four fields, leaving 0 or an empty string for absent keys.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthService {
    public String ico_url;
    public String link_url;
    public int service_id;
    public String service_name;

    public static HealthService getEntity(JSONObject json) {
        HealthService entity = new HealthService();
        entity.service_id = json.optInt("service_id");
        entity.ico_url = json.optString("ico_url");
        entity.service_name = json.optString("service_name");
        entity.link_url = json.optString("link_url");
        return entity;
    }

    public static List<HealthService> getList(JSONArray jsonArray) {
        List<HealthService> statusList = new ArrayList<>();
        JSONObject json;
        // Elements that are not JSON objects throw inside the try, are logged and skipped, so the
        // returned list may be shorter than the array.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                json = jsonArray.getJSONObject(i);
                statusList.add(HealthService.getEntity(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }
}
