/*
 * Builds friend-circle user cards from JSON through getEntity and getList and carries them between
 * components as Parcels. Unlike the other beans, its fields are public, so callers may read and
 * change them directly, and whatever they hold at that moment is what writeToParcel sends.
 * getEntity accepts the follow flag under either of two keys.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User card of the friend circle (follow and fan lists, search results, a user's page "user"
 * object). isFollow is 1 when the current user follows this user; user pages send it as
 * has_follow, lists as has_follows.
 */
public class FriendItem implements Parcelable {

    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    public static final String AVATAR = "avatar";
    public static final String INTRODUCE = "introduce";
    public static final String STATUS_NUM = "status_num";
    public static final String FANS_NUM = "fans_num";
    public static final String HAS_FOLLOW = "has_follow";

    /**
     * Public mutable fields; a change made by any holder shows up in that object's next parcel
     * write.
     */
    public int userId;
    public String userName;
    public String userAvatar;
    public String signature;
    public int postsCount;
    public int fansCount;
    public int isFollow;

    public FriendItem() {
    }

    /**
     * Reads in the exact order writeToParcel writes: int, three strings, then three ints.
     */
    protected FriendItem(Parcel in) {
        userId = in.readInt();
        userName = in.readString();
        userAvatar = in.readString();
        signature = in.readString();
        postsCount = in.readInt();
        fansCount = in.readInt();
        isFollow = in.readInt();
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static FriendItem getEntity(JSONObject object) {
        FriendItem friendItem = new FriendItem();
        friendItem.userId = object.optInt(USER_ID);
        friendItem.userName = object.optString(USERNAME);
        friendItem.userAvatar = object.optString(AVATAR);
        friendItem.signature = object.optString(INTRODUCE);
        friendItem.postsCount = object.optInt(STATUS_NUM);
        friendItem.fansCount = object.optInt(FANS_NUM);
        // has_follow wins when present as a number; otherwise has_follows is used, and 0 when
        // neither is there. For example, {"has_follows":1} gives 1, while
        // {"has_follow":0,"has_follows":1} gives 0.
        friendItem.isFollow = object.optInt(HAS_FOLLOW, object.optInt("has_follows"));
        return friendItem;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<FriendItem> getList(JSONArray array) {
        ArrayList<FriendItem> list = new ArrayList<FriendItem>();
        if (array == null) {
            return list;
        }
        // A failing element is logged and skipped while the rest are still parsed, so the list can
        // be shorter than the array.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static final Creator<FriendItem> CREATOR = new Creator<FriendItem>() {
        @Override
        public FriendItem createFromParcel(Parcel in) {
            return new FriendItem(in);
        }

        @Override
        public FriendItem[] newArray(int size) {
            return new FriendItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor. Reordering, say, postsCount and fansCount
        // on one side only would swap the two counts silently.
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeString(signature);
        dest.writeInt(postsCount);
        dest.writeInt(fansCount);
        dest.writeInt(isFollow);
    }
}
