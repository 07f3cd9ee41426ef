/*
 * Parses image records, each a url string and an integer img_id, from org.json objects. getList
 * applies getEntity to each array element and skips elements that are not objects.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordImg {

	public String url;
	public int img_id;
	public static ArrayList<RecordImg> getList(JSONArray jsonArray) {
		ArrayList<RecordImg> list = new ArrayList<RecordImg>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj;
			try {
				obj = jsonArray.getJSONObject(i);
				RecordImg item = getEntity(obj);
				list.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * A missing url gives an empty string and a missing img_id gives 0.
	 */
	public static RecordImg getEntity(JSONObject obj) {
		RecordImg item = new RecordImg();
		item.url = obj.optString("url");
		item.img_id = obj.optInt("img_id");
		return item;
	}
}
