/*
 * Converts article records from org.json objects into OrgArticle values. Each value holds ids,
 * counts, title, author details, a link string, type and status codes, and an optional list of
 * image strings. getList walks an array of article objects and calls getEntity for each one.
 * getEntity reads every scalar through the key constants and passes the images array to getImgList
 * only when one is present. Missing keys become 0 or an empty string rather than errors.
 */
package com.velsaria.syouhui.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgArticle {
	public final static String ARTICLE_ID = "article_id";
	public final static String ARTICLE_CLASS_ID = "article_class_id";
	public final static String ARTICLE_MENU_ID = "article_menu_id";
	public final static String ARTICLE_TIME = "article_time";
	public final static String ARTICLE_STAR_NUM = "article_star_num";
	public final static String ARTICLE_READED_NUM = "article_readed_num";
	public final static String ARTICLE_TITLE = "article_title";
	public final static String ARTICLE_COMMENT_NUM = "article_comment_num";
	public final static String ARTICLE_AUTHOR = "article_author";
	public final static String ACTOR_TYPE = "actor_type";
	public final static String ARTICLE_ACTOR_ID = "article_actor_id";
	public final static String ARTICLE_SHIPING_URL = "article_shiping_url";
	public final static String ARTICLE_TYPE = "article_type";
	public final static String ARTICLE_STATUS = "article_status";
	public final static String ARTICLE_AUTHOR_AVATAR = "article_author_avatar";
	public final static String IMAGES = "images";
	private int article_id;
	private int article_class_id;
	private int article_menu_id;
	/**
	 * Held as an int and filled with optInt, so a missing key gives 0 and a fractional value is
	 * truncated.
	 */
	private int article_time;
	private int article_star_num;
	private int article_readed_num;
	private String article_title;
	private int article_comment_num;
	private String article_author;
	private int actor_type;
	private int article_actor_id;
	private String article_shiping_url;
	private int article_type;
	private int article_status;
	private String article_author_avatar;
	/**
	 * Stays null when the source object has no images array; otherwise it holds that array's
	 * strings in order, so callers must handle null.
	 */
	private List<String> images;
	
	public int getArticle_readed_num() {
		return article_readed_num;
	}

	public void setArticle_readed_num(int article_readed_num) {
		this.article_readed_num = article_readed_num;
	}

	public int getArticle_menu_id() {
		return article_menu_id;
	}

	public void setArticle_menu_id(int article_menu_id) {
		this.article_menu_id = article_menu_id;
	}

	public int getArticle_class_id() {
		return article_class_id;
	}

	public void setArticle_class_id(int article_class_id) {
		this.article_class_id = article_class_id;
	}

	public int getArticle_star_num() {
		return article_star_num;
	}

	public void setArticle_star_num(int article_star_num) {
		this.article_star_num = article_star_num;
	}

	public int getArticle_time() {
		return article_time;
	}

	public void setArticle_time(int article_time) {
		this.article_time = article_time;
	}

	public String getArticle_author_avatar() {
		return article_author_avatar;
	}

	public void setArticle_author_avatar(String article_author_avatar) {
		this.article_author_avatar = article_author_avatar;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public int getArticle_id() {
		return article_id;
	}
	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}
	public String getArticle_title() {
		return article_title;
	}
	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}
	public int getArticle_comment_num() {
		return article_comment_num;
	}
	public void setArticle_comment_num(int article_comment_num) {
		this.article_comment_num = article_comment_num;
	}
	public String getArticle_author() {
		return article_author;
	}
	public void setArticle_author(String article_author) {
		this.article_author = article_author;
	}
	public int getActor_type() {
		return actor_type;
	}
	public void setActor_type(int actor_type) {
		this.actor_type = actor_type;
	}
	public int getArticle_actor_id() {
		return article_actor_id;
	}
	public void setArticle_actor_id(int article_actor_id) {
		this.article_actor_id = article_actor_id;
	}
	public String getArticle_shiping_url() {
		return article_shiping_url;
	}
	public void setArticle_shiping_url(String article_shiping_url) {
		this.article_shiping_url = article_shiping_url;
	}
	public int getArticle_type() {
		return article_type;
	}
	public void setArticle_type(int article_type) {
		this.article_type = article_type;
	}
	public int getArticle_status() {
		return article_status;
	}
	public void setArticle_status(int article_status) {
		this.article_status = article_status;
	}

	/**
	 * Fills an OrgArticle from one object. For {"article_id":7,"article_title":"T"} the result has
	 * id 7, title "T", empty author and avatar strings, zero counts and null images. optJSONArray
	 * returns null both when the images key is missing and when it holds a non-array value, so
	 * either case leaves images unset.
	 */
	public static OrgArticle getEntity(JSONObject obj) {
		OrgArticle item = new OrgArticle();
		item.setArticle_id(obj.optInt(ARTICLE_ID));
		item.setArticle_class_id(obj.optInt(ARTICLE_CLASS_ID));
		item.setArticle_menu_id(obj.optInt(ARTICLE_MENU_ID));
		item.setArticle_time(obj.optInt(ARTICLE_TIME));
		item.setArticle_star_num(obj.optInt(ARTICLE_STAR_NUM));
		item.setArticle_title(obj.optString(ARTICLE_TITLE));
		item.setArticle_comment_num(obj.optInt(ARTICLE_COMMENT_NUM));
		item.setArticle_author(obj.optString(ARTICLE_AUTHOR));
		item.setActor_type(obj.optInt(ACTOR_TYPE));
		item.setArticle_actor_id(obj.optInt(ARTICLE_ACTOR_ID));
		item.setArticle_shiping_url(obj.optString(ARTICLE_SHIPING_URL));
		item.setArticle_type(obj.optInt(ARTICLE_TYPE));
		item.setArticle_status(obj.optInt(ARTICLE_STATUS));
		item.setArticle_author_avatar(obj.optString(ARTICLE_AUTHOR_AVATAR));
		item.setArticle_readed_num(obj.optInt(ARTICLE_READED_NUM));
		if (obj.optJSONArray(IMAGES) != null) {
			// Debug output of the raw images array under the tag "tag"; it has no effect on the
			// result.
			Log.d("tag", obj.optJSONArray(IMAGES) + "");
			item.setImages(getImgList(obj.optJSONArray(IMAGES)));
		}
		return item;
	}

	/**
	 * Elements that are not JSON objects make getJSONObject throw; the error is printed and the
	 * element dropped, so the list can be shorter than the array. Order is kept, and an empty
	 * array gives an empty list.
	 */
	public static ArrayList<OrgArticle> getList(JSONArray jsonArray) {
		ArrayList<OrgArticle> list = new ArrayList<OrgArticle>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj;
			try {
				obj = jsonArray.getJSONObject(i);
				OrgArticle item = getEntity(obj);
				list.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Copies each element as a string in array order. getString converts numbers to text, so
	 * ["a.jpg", 3] gives ["a.jpg", "3"]. An element for which getString throws is printed and
	 * skipped.
	 */
	public static List<String> getImgList(JSONArray jsonArray) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			String obj;
			try {
				obj = jsonArray.getString(i);
				list.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
}
