/*
 * Carries one splash-screen banner's link, image, title and integer codes between Android
 * components as a Parcelable. The protected Parcel constructor and writeToParcel must read and
 * write the seven values in exactly the same order, and CREATOR is what the platform uses to
 * rebuild instances from a parcel. The attached JSONObject is held only in memory and is not
 * written to the parcel, so an instance recreated through CREATOR has a null object.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SplashBanner implements Parcelable {

    private String adLink, adImg, adTitle;
    private int adType, adModule;
    private int loadId,ad_article_type;
    private JSONObject object;

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public static final String TAG = "SplashBanner";

    /**
     * Reads three strings and then four ints in the order writeToParcel wrote them. Reordering or
     * adding a field on one side only shifts every later read onto the wrong value.
     */
    protected SplashBanner(Parcel in) {
        adLink = in.readString();
        adImg = in.readString();
        adTitle = in.readString();
        adType = in.readInt();
        adModule = in.readInt();
        loadId = in.readInt();
        ad_article_type = in.readInt();
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdModule() {
        return adModule;
    }

    public void setAdModule(int adModule) {
        this.adModule = adModule;
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public int getAd_article_type() {
        return ad_article_type;
    }

    public void setAd_article_type(int ad_article_type) {
        this.ad_article_type = ad_article_type;
    }

    /**
     * Static factory that Parcelable requires; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<SplashBanner> CREATOR = new Creator<SplashBanner>() {
        @Override
        public SplashBanner createFromParcel(Parcel in) {
            return new SplashBanner(in);
        }

        @Override
        public SplashBanner[] newArray(int size) {
            return new SplashBanner[size];
        }
    };

    /**
     * Empty constructor for building a banner field by field through the setters.
     */
    public SplashBanner() {
    }

    @Override
    public String toString() {
        return "SplashBanner{" +
                "adLink='" + adLink + '\'' +
                ", adImg='" + adImg + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", adType=" + adType +
                ", adModule=" + adModule +
                ", loadId=" + loadId +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adLink);
        dest.writeString(adImg);
        dest.writeString(adTitle);
        dest.writeInt(adType);
        dest.writeInt(adModule);
        dest.writeInt(loadId);
        dest.writeInt(ad_article_type);
    }
}
