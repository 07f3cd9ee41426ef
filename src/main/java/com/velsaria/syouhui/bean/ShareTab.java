/*
 * Holds one share-tab group record as LitePal-persistable public fields and builds it from server
 * JSON. getList walks a JSON array and hands each object to getEntity, which copies seven keys
 * into the fields through the setters. A missing key never throws here; it leaves 0 or an empty
 * string.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ShareTab extends DataSupport{
    public int groupId;
    public String groupName;
    public int isJoin;
    public int groupType;
    public int posts;
    public int userCount;
    public int tabType;

    public static ShareTab getEntity(JSONObject object){
        ShareTab item = new ShareTab();
        item.setGroupId(object.optInt("group_id"));
        item.setGroupName(object.optString("group_name"));
        // The JSON keys differ from the field names: "joined" feeds isJoin, "group_status" feeds
        // groupType, "status_num" feeds posts and "user_num" feeds userCount. optInt gives 0 for a
        // missing or non-numeric value.
        item.setIsJoin(object.optInt("joined"));
        item.setGroupType(object.optInt("group_status"));
        item.setPosts(object.optInt("status_num"));
        item.setUserCount(object.optInt("user_num"));
        item.setTabType(object.optInt("tab_type"));
        return item;
    }

    public static ArrayList<ShareTab> getList(JSONArray array){
        ArrayList<ShareTab> list = new ArrayList<>();
        // An element that is not a JSON object makes getJSONObject throw; it is logged and
        // skipped. A three-element array with one bad entry returns a two-item list, with the rest
        // in their original order.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                list.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
