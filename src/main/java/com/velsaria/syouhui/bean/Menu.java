/*
 * Parses knowledge library categories and passes one between screens. getList feeds each array
 * element to getEntity, which copies five keys into read-only fields, and the Parcelable methods
 * carry those same five fields across a Bundle. The Parcel constructor reads exactly the sequence
 * writeToParcel writes (int, three Strings, int), so the two must change together.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category of the knowledge library: id, icon, name, summary and how many articles it holds.
 * Travels in a Bundle to the category's article list.
 */
public class Menu implements Parcelable {

    public static final String MENU_ID = "menu_id";
    public static final String MENU_NAME = "menu_name";
    public static final String MENU_IMG = "menu_img";
    public static final String MENU_SUMMARY = "menu_summary";
    public static final String ARTICLE_NUM = "article_num";

    private int menuId;
    private String menuName;
    private String menuImg;
    private String menuSummary;
    /**
     * The count is taken as sent in article_num and is not recomputed from any loaded list. optInt
     * coerces a numeric string, so "12" gives 12.
     */
    private int articleNum;

    /**
     * Leaves the strings null and the numbers 0; getEntity fills them right after.
     */
    public Menu() {
    }

    protected Menu(Parcel in) {
        menuId = in.readInt();
        menuName = in.readString();
        menuImg = in.readString();
        menuSummary = in.readString();
        articleNum = in.readInt();
    }

    public int getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public String getMenuSummary() {
        return menuSummary;
    }

    public int getArticleNum() {
        return articleNum;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static Menu getEntity(JSONObject object) {
        Menu menu = new Menu();
        menu.menuId = object.optInt(MENU_ID);
        menu.menuName = object.optString(MENU_NAME);
        menu.menuImg = object.optString(MENU_IMG);
        menu.menuSummary = object.optString(MENU_SUMMARY);
        menu.articleNum = object.optInt(ARTICLE_NUM);
        return menu;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<Menu> getList(JSONArray array) {
        ArrayList<Menu> list = new ArrayList<Menu>();
        // The array must not be null; length() is called on it unchecked.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads; swapping two of the String lines would
        // silently swap name, image and summary on the receiving side.
        dest.writeInt(menuId);
        dest.writeString(menuName);
        dest.writeString(menuImg);
        dest.writeString(menuSummary);
        dest.writeInt(articleNum);
    }
}
