package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One specification of a goods item (v9/shop/commoditiesProperty): its name and the values
 * to pick from, under "children".
 */
public class CommodityStandard {

    public static final String NAME = "name";
    public static final String CHILDREN = "children";

    private String name;
    private List<StandardChildren> childrenList;

    public CommodityStandard() {
    }

    public String getName() {
        return name;
    }

    public List<StandardChildren> getChildrenList() {
        return childrenList;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static CommodityStandard getEntity(JSONObject object) {
        CommodityStandard commodityStandard = new CommodityStandard();
        commodityStandard.name = object.optString(NAME);
        JSONArray children = object.optJSONArray(CHILDREN);
        commodityStandard.childrenList = children == null
                ? new ArrayList<StandardChildren>() : StandardChildren.getList(children);
        return commodityStandard;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<CommodityStandard> getList(JSONArray array) {
        ArrayList<CommodityStandard> list = new ArrayList<CommodityStandard>();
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
