package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Report photo of the patient file (image_id, image_url; read by hand or by Gson inside
 * HealthInfo). id -1 marks the "add photo" tile, which has no url. url may also be a local file
 * path of a photo that was just uploaded.
 */
public class PatientPhoto implements Parcelable {

    @SerializedName("image_id")
    public int id;
    @SerializedName("image_url")
    public String url;

    public PatientPhoto(int id) {
        this.id = id;
    }

    public PatientPhoto(int id, String url) {
        this.id = id;
        this.url = url;
    }

    protected PatientPhoto(Parcel in) {
        id = in.readInt();
        url = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The file's photos; a null array gives an empty list, elements that are not objects are
     * skipped.
     */
    public static ArrayList<PatientPhoto> getDiagnoseList(JSONArray array) {
        ArrayList<PatientPhoto> list = new ArrayList<PatientPhoto>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(new PatientPhoto(object.optInt("image_id"), object.optString("image_url")));
            }
        }
        return list;
    }

    public static final Creator<PatientPhoto> CREATOR = new Creator<PatientPhoto>() {
        @Override
        public PatientPhoto createFromParcel(Parcel in) {
            return new PatientPhoto(in);
        }

        @Override
        public PatientPhoto[] newArray(int size) {
            return new PatientPhoto[size];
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
    }
}
