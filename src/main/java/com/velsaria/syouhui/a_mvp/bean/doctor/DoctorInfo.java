/*
 * Holds one doctor service entry as Gson maps it from JSON, with each field bound through
 * SerializedName to a payload key that can differ from the Java name.
 */
package com.velsaria.syouhui.a_mvp.bean.doctor;

import com.google.gson.annotations.SerializedName;

public class DoctorInfo {

	@SerializedName("service_id")
	public int doctorId;
	@SerializedName("service_type")
	public int doctorType;
	@SerializedName("service_name")
	public String name;
	@SerializedName("sale_num")
	public int monthSaleCount;
	/**
	 * Gson matches the annotation text exactly, so it must keep the payload's spelling.
	 */
	@SerializedName("recommende_reasons")
	public String recommendReason;
	@SerializedName("good_field")
	public String goodsField;
	@SerializedName("hospital")
	public String hospital;
	@SerializedName("section_office")
	public String departments;
	@SerializedName("job_title")
	public String posts;
	@SerializedName("img_url")
	public String avatarUrl;
	@SerializedName("more_package_info")
	public String morePackageTip;
	@SerializedName("detail_url")
	public String undergoUrl;
}
