package com.velsaria.syouhui.a_mvp.ui.personal.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counter of the personal page's info row: a number and what it counts. It travels as a
 * Parcelable list ("video_work_info") from a friend's page to the personal page.
 */
public class PersonInfo implements Parcelable {

    public int num;
    public String name;

    public PersonInfo() {
    }

    protected PersonInfo(Parcel in) {
        num = in.readInt();
        name = in.readString();
    }

    public static final Creator<PersonInfo> CREATOR = new Creator<PersonInfo>() {
        @Override
        public PersonInfo createFromParcel(Parcel in) {
            return new PersonInfo(in);
        }

        @Override
        public PersonInfo[] newArray(int size) {
            return new PersonInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeString(name);
    }
}
