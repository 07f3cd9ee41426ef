/*
 * Holds one reservable time slot for a package, filled by Gson from the JSON keys in its
 * annotations and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the five fields in the same order, an int, two strings, then two ints,
 * because a Parcel carries no field names.
 */
package com.velsaria.syouhui.a_mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ComboAppointment implements Parcelable {
    @SerializedName("reserve_id")
    public int timeId;

    @SerializedName("reserve_time_begin")
    public String startTime;

    @SerializedName("reserve_time_end")
    public String endTime;

    @SerializedName("can_reserve_number")
    public int totalNumber;

    @SerializedName("use_reserve_number")
    public int usableNumber;

    public ComboAppointment() {
    }

    public ComboAppointment(int timeId, String startTime, String endTime, int totalNumber, int usableNumber) {
        this.timeId = timeId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalNumber = totalNumber;
        this.usableNumber = usableNumber;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only would shift every later read.
     */
    protected ComboAppointment(Parcel in) {
        timeId = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        totalNumber = in.readInt();
        usableNumber = in.readInt();
    }

    public static final Creator<ComboAppointment> CREATOR = new Creator<ComboAppointment>() {
        @Override
        public ComboAppointment createFromParcel(Parcel in) {
            return new ComboAppointment(in);
        }

        @Override
        public ComboAppointment[] newArray(int size) {
            return new ComboAppointment[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(timeId);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeInt(totalNumber);
        parcel.writeInt(usableNumber);
    }
}
