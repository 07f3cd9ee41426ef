package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advert of the home, share and library banners (same keys as Adver and the splash advert).
 * ad_type: 1 a module page, 2 an article, 3 a web page; load_id is the id of what it opens;
 * params holds extra ids for some modules.
 */
public class Banner implements Parcelable {

    public static final String AD_IMG = "ad_img";
    public static final String AD_LINK = "ad_link";
    public static final String AD_TITLE = "ad_title";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_MODULE = "ad_module";
    public static final String LOAD_ID = "load_id";
    public static final String AD_ARTICLE_TYPE = "ad_article_type";
    public static final String UMENG_ACTIVE_ID = "umeng_active_id";
    public static final String PARAMS = "params";

    private String adImg, adLink, adTitle;
    private int adType, adModule, loadId, ad_article_type, umeng_active_id;
    /**
     * Written to the Parcel as its JSON text; null when the advert has no params.
     */
    private JSONObject object;

    public Banner() {
    }

    protected Banner(Parcel in) {
        adImg = in.readString();
        adLink = in.readString();
        adTitle = in.readString();
        adType = in.readInt();
        adModule = in.readInt();
        loadId = in.readInt();
        ad_article_type = in.readInt();
        umeng_active_id = in.readInt();
        String params = in.readString();
        if (params != null) {
            try {
                object = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAdImg() {
        return adImg;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdModule() {
        return adModule;
    }

    public int getLoadId() {
        return loadId;
    }

    public int getAd_article_type() {
        return ad_article_type;
    }

    public int getUmeng_active_id() {
        return umeng_active_id;
    }

    public JSONObject getObject() {
        return object;
    }

    /**
     * Missing keys give 0 and ""; a missing params object stays null. A null object (an absent
     * optional advert) gives null.
     */
    public static Banner getEntity(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Banner banner = new Banner();
        banner.adImg = obj.optString(AD_IMG);
        banner.adLink = obj.optString(AD_LINK);
        banner.adTitle = obj.optString(AD_TITLE);
        banner.adType = obj.optInt(AD_TYPE);
        banner.adModule = obj.optInt(AD_MODULE);
        banner.loadId = obj.optInt(LOAD_ID);
        banner.ad_article_type = obj.optInt(AD_ARTICLE_TYPE);
        banner.umeng_active_id = obj.optInt(UMENG_ACTIVE_ID);
        banner.object = obj.optJSONObject(PARAMS);
        return banner;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<Banner> getList(JSONArray arr) {
        ArrayList<Banner> list = new ArrayList<Banner>();
        if (arr == null) {
            return list;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                list.add(getEntity(arr.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adImg);
        dest.writeString(adLink);
        dest.writeString(adTitle);
        dest.writeInt(adType);
        dest.writeInt(adModule);
        dest.writeInt(loadId);
        dest.writeInt(ad_article_type);
        dest.writeInt(umeng_active_id);
        dest.writeString(object == null ? null : object.toString());
    }
}
