/*
 * One daily medication time, stored by LitePal, passed in Parcels and sortable by time of day.
 * compareTo turns each medication_time into minutes after midnight through minutesOf and compares
 * those numbers. The Parcel constructor and writeToParcel share one field order.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of one daily medication time ("H:mm" or "HH:mm") of the plan with the same
 * unique_id. create_time (epoch seconds as text) also serves as the alarm's request code.
 * value is the dose text shown with the time. Sorted by time of day, earliest first.
 */
public class DrugsPlanDay extends DataSupport implements Comparable<DrugsPlanDay>, Parcelable {

    /**
     * Parsed by minutesOf after trimming and splitting on ':', so "8:05" and "08:05" both give
     * 485.
     */
    private String medication_time;
    private int uid;
    private String unique_id;
    private int is_valid;
    private String create_time;
    private String lastModifyDate;
    private int status;
    private String value;

    public DrugsPlanDay() {
    }

    public DrugsPlanDay(String medication_time, int uid, String unique_id, int is_valid,
                        String create_time, String lastModifyDate, int status, String value) {
        this.medication_time = medication_time;
        this.uid = uid;
        this.unique_id = unique_id;
        this.is_valid = is_valid;
        this.create_time = create_time;
        this.lastModifyDate = lastModifyDate;
        this.status = status;
        this.value = value;
    }

    /**
     * Reads in the same order writeToParcel writes; any mismatch misassigns every later field.
     */
    protected DrugsPlanDay(Parcel in) {
        medication_time = in.readString();
        uid = in.readInt();
        unique_id = in.readString();
        is_valid = in.readInt();
        create_time = in.readString();
        lastModifyDate = in.readString();
        status = in.readInt();
        value = in.readString();
    }

    public String getMedication_time() {
        return medication_time;
    }

    public void setMedication_time(String medication_time) {
        this.medication_time = medication_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(DrugsPlanDay another) {
        // Negative when this time is earlier. For example, "8:00" against "12:30" gives 480 - 750
        // = -270, so sorting puts 8:00 first.
        return minutesOf(medication_time) - minutesOf(another.medication_time);
    }

    /**
     * Minutes after midnight of "H:mm"; text that does not parse sorts first.
     */
    private static int minutesOf(String time) {
        // Any failure returns -1, which sorts below "0:00" (0). This covers a null time, text with
        // no ':' (missing second part) and non-digits. A third part such as "8:05:30" is ignored
        // and still gives 485.
        try {
            String[] parts = time.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return -1;
        }
    }

    public static final Creator<DrugsPlanDay> CREATOR = new Creator<DrugsPlanDay>() {
        @Override
        public DrugsPlanDay createFromParcel(Parcel in) {
            return new DrugsPlanDay(in);
        }

        @Override
        public DrugsPlanDay[] newArray(int size) {
            return new DrugsPlanDay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor field by field.
        dest.writeString(medication_time);
        dest.writeInt(uid);
        dest.writeString(unique_id);
        dest.writeInt(is_valid);
        dest.writeString(create_time);
        dest.writeString(lastModifyDate);
        dest.writeInt(status);
        dest.writeString(value);
    }
}
