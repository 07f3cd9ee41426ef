/*
 * Describes a knowledge menu or class entry parsed from JSON, storable through LitePal and
 * passable between Android components as a Parcelable. getList builds one entry per JSON object
 * via getEntity, which reads menu_id, menu_name and has_child and takes type from the caller, such
 * as CLASS_TYPE 1 or MENU_TYPE 2. writeToParcel and the Parcel constructor must write and read the
 * same four fields in the same order.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 知识分类
 */
public class KnowledgeCategory extends DataSupport implements Parcelable {
    private int menu_id;
    private String menu_name;
    private int has_child;
    /**
     * Not read from JSON; it comes from the type argument of getEntity or getList.
     */
    private int type;

    public KnowledgeCategory() {
    }

    public KnowledgeCategory(int menu_id, String menu_name, int has_child, int type) {
        this.menu_id = menu_id;
        this.menu_name = menu_name;
        this.has_child = has_child;
        this.type = type;
    }

    /**
     * Reads int, string, int, int, mirroring writeToParcel; reordering either side would put
     * values into the wrong fields.
     */
    protected KnowledgeCategory(Parcel in) {
        menu_id = in.readInt();
        menu_name = in.readString();
        has_child = in.readInt();
        type = in.readInt();
    }

    public int getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public int getHas_child() {
        return has_child;
    }

    public void setHas_child(int has_child) {
        this.has_child = has_child;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(menu_id);
        parcel.writeString(menu_name);
        parcel.writeInt(has_child);
        parcel.writeInt(type);
    }

    /**
     * Missing keys become 0 or an empty string. For example, {"menu_id":3} with type 2 gives id 3,
     * name "", has_child 0 and type MENU_TYPE.
     */
    public static KnowledgeCategory getEntity(JSONObject jsonObject, int type) {
        KnowledgeCategory knowledgeCategory = new KnowledgeCategory();
        knowledgeCategory.setMenu_id(jsonObject.optInt(MENU_ID));
        knowledgeCategory.setMenu_name(jsonObject.optString(MENU_NAME));
        knowledgeCategory.setHas_child(jsonObject.optInt(HAS_CHILD));
        knowledgeCategory.setType(type);
        return knowledgeCategory;
    }

    /**
     * Objects that fail getJSONObject are logged and skipped, and every kept entry gets the same
     * type.
     */
    public static ArrayList<KnowledgeCategory> getList(JSONArray jsonArray, int type) {
        ArrayList<KnowledgeCategory> categoryList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                KnowledgeCategory status = getEntity(jsonObject, type);
                categoryList.add(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categoryList;
    }

    public final static String MENU_ID = "menu_id";
    public final static String MENU_NAME = "menu_name";
    public final static String HAS_CHILD = "has_child";
    public final static int CLASS_TYPE = 1;
    public final static int MENU_TYPE = 2;

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor and
     * to allocate typed arrays of a given size.
     */
    public static final Creator<KnowledgeCategory> CREATOR = new Creator<KnowledgeCategory>() {
        @Override
        public KnowledgeCategory createFromParcel(Parcel in) {
            return new KnowledgeCategory(in);
        }

        @Override
        public KnowledgeCategory[] newArray(int size) {
            return new KnowledgeCategory[size];
        }
    };
}
