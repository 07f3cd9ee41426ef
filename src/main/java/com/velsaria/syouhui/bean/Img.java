package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image of a status or a reply: id, full url and thumbnail url. Travels as a Parcelable list
 * under "Img" to the photo review pages.
 */
public class Img implements Parcelable {

    public static final String IMG_ID = "img_id";
    public static final String URL = "url";
    public static final String THUMB_URL = "thumb_url";

    private int id;
    private String url;
    private String thumbUrl;

    public Img() {
    }

    public Img(int id, String url, String thumbUrl) {
        this.id = id;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    protected Img(Parcel in) {
        id = in.readInt();
        url = in.readString();
        thumbUrl = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static Img getEntity(JSONObject object) {
        Img img = new Img();
        img.id = object.optInt(IMG_ID);
        img.url = object.optString(URL);
        img.thumbUrl = object.optString(THUMB_URL);
        return img;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<Img> getList(JSONArray array) {
        ArrayList<Img> list = new ArrayList<Img>();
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

    public static final Creator<Img> CREATOR = new Creator<Img>() {
        @Override
        public Img createFromParcel(Parcel in) {
            return new Img(in);
        }

        @Override
        public Img[] newArray(int size) {
            return new Img[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(thumbUrl);
    }
}
