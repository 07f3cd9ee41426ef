/*
 * Models one treatment record that getEntity and getList read from JSON and that Android can pass
 * between components as a Parcelable. The string constants hold the JSON keys, which are read with
 * the opt methods, so absent keys give 0 or an empty string. writeToParcel and the Parcel
 * constructor must list the same six fields in the same order, because a Parcel is read back by
 * position only.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UndergoItem implements Parcelable{

   public static final String ID="treatment_id";
    /**
     * The constant named DATA holds the key "treatment_date", whose value getEntity stores in
     * cureTime as text.
     */
    public static final String DATA="treatment_date";
    public static final String ADDRESS="address";
    public static final String HOSPITAL="hospital";
    public static final String MATTER="treatment_item";
    public static final String RESULT="treatment_result";

    private int id;
    private String cureTime;
    private String address;
    private String hospital;//医院
    private String matter;//课题
    private String resultContent;//结果描述

    /**
     * getEntity uses this public no-argument constructor; the constructor that takes a Parcel
     * serves CREATOR.
     */
    public UndergoItem() {
    }

    protected UndergoItem(Parcel in) {
        id = in.readInt();
        cureTime = in.readString();
        address = in.readString();
        hospital = in.readString();
        matter = in.readString();
        resultContent = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCureTime() {
        return cureTime;
    }

    public void setCureTime(String cureTime) {
        this.cureTime = cureTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getMatter() {
        return matter;
    }

    public void setMatter(String matter) {
        this.matter = matter;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order the Parcel constructor reads: one int, then five
        // strings from cureTime to resultContent.
        dest.writeInt(id);
        dest.writeString(cureTime);
        dest.writeString(address);
        dest.writeString(hospital);
        dest.writeString(matter);
        dest.writeString(resultContent);
    }

    /**
     * Android finds this field by name when it rebuilds instances, so it must stay public static
     * final and be named CREATOR.
     */
    public static final Creator<UndergoItem> CREATOR = new Creator<UndergoItem>() {
        @Override
        public UndergoItem createFromParcel(Parcel in) {
            return new UndergoItem(in);
        }

        @Override
        public UndergoItem[] newArray(int size) {
            return new UndergoItem[size];
        }
    };

    /**
     * jsonObject must not be null; every field falls back to a default when its key is missing.
     */
    public static UndergoItem getEntity(JSONObject jsonObject){
        UndergoItem item=new UndergoItem();
        item.setId(jsonObject.optInt(ID));
        item.setCureTime(jsonObject.optString(DATA));
        item.setAddress(jsonObject.optString(ADDRESS));
        item.setHospital(jsonObject.optString(HOSPITAL));
        item.setMatter(jsonObject.optString(MATTER));
        item.setResultContent(jsonObject.optString(RESULT));
        return item;
    }
    /**
     * An element that is not an object throws JSONException, which is printed and skipped, so the
     * list can be shorter than the array. An empty array yields an empty list.
     */
    public static ArrayList<UndergoItem> getList(JSONArray array) {
        ArrayList<UndergoItem> list = new ArrayList<UndergoItem>();
        for (int i=0;i<array.length();i++){
            try {
                JSONObject object=array.getJSONObject(i);
                list.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
