/*
 * Converts region records from org.json objects into Province values with an id, a name, a pid, a
 * has_child flag and a namepath string. getList calls getEntity for each object in an array.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Province {
	public final static String CITY_ID = "city_id";
	public final static String CITY_NAME = "city_name";
	public final static String PID = "pid";
	public final static String HAS_CHILD = "has_child";
	public final static String NAMEPATH = "namepath";
	private String city_name;
	private int city_id;
	private int pid;
	private int has_child;
	private String namepath;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getHas_child() {
		return has_child;
	}

	public void setHas_child(int has_child) {
		this.has_child = has_child;
	}
	
	public String getNamepath() {
		return namepath;
	}

	public void setNamepath(String namepath) {
		this.namepath = namepath;
	}

	/**
	 * Missing keys give 0 for the numbers and an empty string for the texts. So {"city_id":1}
	 * yields id 1, pid 0, has_child 0, and an empty name and namepath.
	 */
	public static Province getEntity(JSONObject obj) {
		Province item = new Province();
		item.setCity_id(obj.optInt(CITY_ID));
		item.setCity_name(obj.optString(CITY_NAME));
		item.setPid(obj.optInt(PID));
		item.setHas_child(obj.optInt(HAS_CHILD));
		item.setNamepath(obj.optString(NAMEPATH));
		return item;
	}

	/**
	 * Elements that are not JSON objects are printed and skipped, so the returned list can be
	 * shorter than the array; array order is kept.
	 */
	public static ArrayList<Province> getList(JSONArray jsonArray) {
		ArrayList<Province> list = new ArrayList<Province>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj;
			try {
				obj = jsonArray.getJSONObject(i);
				Province item = getEntity(obj);
				list.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
