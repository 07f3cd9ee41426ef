/*
 * Library menu entry with an id, an image, a summary, a name and an article count. It is parsed
 * from server JSON and carried between Android components as a Parcelable. getList maps each array
 * element through getEntity. The Parcel constructor reads fields in the same order that
 * writeToParcel writes them.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCategory implements Parcelable {
    private int menu_id;
    private String menu_img;
    private String menu_summary;
    private String menu_name;
    private int article_num;
    /**
     * These are the JSON keys used by getEntity.
     */
    public static final String MENU_ID = "menu_id";
    public static final String MENU_IMG = "menu_img";
    public static final String MENU_SUMMARY = "menu_summary";
    public static final String MENU_NAME = "menu_name";
    public static final String ARTICLE_NUM = "article_num";

    /**
     * The field order here must mirror writeToParcel: id, image, summary, name, article count.
     */
    protected LibraryCategory(Parcel in) {
        menu_id = in.readInt();
        menu_img = in.readString();
        menu_summary = in.readString();
        menu_name = in.readString();
        article_num = in.readInt();
    }

    /**
     * Empty instance that getEntity fills through the setters.
     */
    public LibraryCategory(){

    }
    /**
     * Creator the platform uses to rebuild entries, and arrays of them, from a Parcel.
     */
    public static final Creator<LibraryCategory> CREATOR = new Creator<LibraryCategory>() {
        @Override
        public LibraryCategory createFromParcel(Parcel in) {
            return new LibraryCategory(in);
        }

        @Override
        public LibraryCategory[] newArray(int size) {
            return new LibraryCategory[size];
        }
    };

    public int getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_img() {
        return menu_img;
    }

    public void setMenu_img(String menu_img) {
        this.menu_img = menu_img;
    }

    public String getMenu_summary() {
        return menu_summary;
    }

    public void setMenu_summary(String menu_summary) {
        this.menu_summary = menu_summary;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public int getArticle_num() {
        return article_num;
    }

    public void setArticle_num(int article_num) {
        this.article_num = article_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads; any new field must go into both at
     * the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menu_id);
        dest.writeString(menu_img);
        dest.writeString(menu_summary);
        dest.writeString(menu_name);
        dest.writeInt(article_num);
    }

    /**
     * Absent keys give 0 for the numbers and an empty string for the texts rather than failing.
     */
    public static LibraryCategory getEntity(JSONObject object) {
        LibraryCategory libraryCategory=new LibraryCategory();
        libraryCategory.setMenu_id(object.optInt(MENU_ID));
        libraryCategory.setArticle_num(object.optInt(ARTICLE_NUM));
        libraryCategory.setMenu_img(object.optString(MENU_IMG));
        libraryCategory.setMenu_name(object.optString(MENU_NAME));
        libraryCategory.setMenu_summary(object.optString(MENU_SUMMARY));
        return libraryCategory;
    }

    /**
     * Elements that are not JSON objects are logged and skipped, so the list may be shorter than
     * the array; an empty array gives an empty list.
     */
    public static ArrayList<LibraryCategory> getList(JSONArray array) {
        ArrayList<LibraryCategory> mailList = new ArrayList<LibraryCategory>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object;
            try {
                object = array.getJSONObject(i);
                mailList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mailList;
    }


}
