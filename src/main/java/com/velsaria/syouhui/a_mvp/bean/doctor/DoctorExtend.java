/*
 * Carries three doctor text fields parsed from JSON by Gson and passes them between Android
 * components as a Parcelable. The Parcel constructor reads the strings in the order writeToParcel
 * writes them, and CREATOR rebuilds instances from that stream.
 */
package com.velsaria.syouhui.a_mvp.bean.doctor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 医生的扩展数据
 */
public class DoctorExtend implements Parcelable {

	@SerializedName("section_office")
	public String departments;
	@SerializedName("job_title")
	public String posts;
	public String hospital;

	public DoctorExtend() {
	}

	/**
	 * The read order must match writeToParcel (departments, posts, hospital); reordering either
	 * side swaps the field values.
	 */
	protected DoctorExtend(Parcel in) {
		departments = in.readString();
		posts = in.readString();
		hospital = in.readString();
	}

	public static final Creator<DoctorExtend> CREATOR = new Creator<DoctorExtend>() {
		@Override
		public DoctorExtend createFromParcel(Parcel in) {
			return new DoctorExtend(in);
		}

		@Override
		public DoctorExtend[] newArray(int size) {
			return new DoctorExtend[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(departments);
		dest.writeString(posts);
		dest.writeString(hospital);
	}
}
