/*
 * Holds one comment record, built from an org.json object by getEntity or from an array by
 * getList, and passed between Android components as a Parcelable. The string constants are the
 * JSON keys that getEntity reads. The Parcel constructor and writeToParcel copy the same thirteen
 * fields in the same order. parentComment is not part of that parcel, so a copy made through
 * CREATOR always has it null even when the source had one.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoComments implements Parcelable {

    /**
     * Each constant is the exact key getEntity looks up in the server JSON, so renaming a value
     * here changes which field is read. PARENT names a nested object that becomes the
     * ParentComment.
     */
    public static final String ARTICLE_ID = "article_id";
    public static final String COMMENT_ID = "comment_id";
    public static final String COMMENT_TIME = "comment_time";
    public static final String COMMENT_NUM = "comment_num";
    public static final String STAR_NUM = "star_num";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String COMMENT_USER = "comment_user";
    public static final String COMMENT_USER_AVATAR = "comment_user_avatar";
    public static final String COMMENT_USER_AVATAR_THUMB = "comment_user_avatar_thumb";
    public static final String COMMENT_USER_ID = "comment_user_id";
    public static final String COMMENT_USER_TYPE = "comment_user_type";
    public static final String PARENT = "parent";
    public static final String IS_STAR = "is_star";
    public static final String IS_USER = "is_user";

    public VideoComments() {
    }

    private int article_id;
    private int comment_id;
    /**
     * Read with optLong, so a missing or non-numeric key leaves it 0.
     */
    private long comment_time;
    private int comment_num;
    private int star_num;
    private String comment_content;
    private String comment_user;
    private String comment_user_avatar;
    private String comment_user_avatar_thumb;
    private int comment_user_id;
    private int comment_user_type;
    /**
     * is_star and is_user stay ints as received; getEntity's optInt turns a missing key into 0.
     */
    private int is_star;
    private int is_user;
    /**
     * Set only by getEntity, and only when the "parent" value is a JSON object; otherwise it stays
     * null.
     */
    private ParentComment parentComment;

    /**
     * Reads in exactly the order writeToParcel writes: ints, one long, ints, four strings, then
     * four ints. If one side changes and the other does not, every later value lands in the wrong
     * field.
     */
    protected VideoComments(Parcel in) {
        article_id = in.readInt();
        comment_id = in.readInt();
        comment_time = in.readLong();
        comment_num = in.readInt();
        star_num = in.readInt();
        comment_content = in.readString();
        comment_user = in.readString();
        comment_user_avatar = in.readString();
        comment_user_avatar_thumb = in.readString();
        comment_user_id = in.readInt();
        comment_user_type = in.readInt();
        is_star = in.readInt();
        is_user = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR so the platform can rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<VideoComments> CREATOR = new Creator<VideoComments>() {
        @Override
        public VideoComments createFromParcel(Parcel in) {
            return new VideoComments(in);
        }

        @Override
        public VideoComments[] newArray(int size) {
            return new VideoComments[size];
        }
    };

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public long getComment_time() {
        return comment_time;
    }

    public void setComment_time(long comment_time) {
        this.comment_time = comment_time;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {

        this.comment_num = comment_num;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getComment_user() {
        return comment_user;
    }

    public void setComment_user(String comment_user) {
        this.comment_user = comment_user;
    }

    public String getComment_user_avatar() {
        return comment_user_avatar;
    }

    public void setComment_user_avatar(String comment_user_avatar) {
        this.comment_user_avatar = comment_user_avatar;
    }

    public String getComment_user_avatar_thumb() {
        return comment_user_avatar_thumb;
    }

    public void setComment_user_avatar_thumb(String comment_user_avatar_thumb) {
        this.comment_user_avatar_thumb = comment_user_avatar_thumb;
    }

    public int getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(int comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public int getComment_user_type() {
        return comment_user_type;
    }

    public void setComment_user_type(int comment_user_type) {
        this.comment_user_type = comment_user_type;
    }

    public int getIs_star() {
        return is_star;
    }

    public void setIs_star(int is_star) {
        this.is_star = is_star;
    }

    public int getIs_user() {
        return is_user;
    }

    public void setIs_user(int is_user) {
        this.is_user = is_user;
    }

    public ParentComment getParentComment() {
        return parentComment;
    }

    public void setParentComment(ParentComment parentComment) {
        this.parentComment = parentComment;
    }

    /**
     * Every field goes through an opt* call, so a missing key never throws: ints and the long fall
     * back to 0 and strings to the empty string. The parent is handled by two independent checks
     * below.
     */
    public static VideoComments getEntity(JSONObject json) {
        VideoComments entity = new VideoComments();
        entity.setArticle_id(json.optInt(ARTICLE_ID));
        entity.setComment_content(json.optString(COMMENT_CONTENT));
        entity.setComment_id(json.optInt(COMMENT_ID));
        entity.setComment_num(json.optInt(COMMENT_NUM));
        entity.setComment_time(json.optLong(COMMENT_TIME));
        entity.setComment_user(json.optString(COMMENT_USER));
        entity.setComment_user_avatar(json.optString(COMMENT_USER_AVATAR));
        entity.setComment_user_avatar_thumb(json.optString(COMMENT_USER_AVATAR_THUMB));
        entity.setComment_user_id(json.optInt(COMMENT_USER_ID));
        entity.setComment_user_type(json.optInt(COMMENT_USER_TYPE));
        entity.setStar_num(json.optInt(STAR_NUM));
        // This branch runs whenever "parent" is not an array, including when it is missing or is
        // an object. With {"parent":{...}} it first sets null and then the next check replaces
        // that with the parsed object. With {"parent":[]} neither branch runs and the field keeps
        // its initial null.
        if (json.optJSONArray(PARENT) == null) {
            LogUtils.d("tag", "null");
            entity.setParentComment(null);
        }
        if (json.optJSONObject(PARENT) != null) {
            // ParentComment.getEntity runs twice here, once only to build the log text and once
            // for the stored value, so the two are separate objects.
            LogUtils.d("tag", "!null" + "-------" + ParentComment.getEntity(json.optJSONObject(PARENT)).toString());
            entity.setParentComment(ParentComment.getEntity(json.optJSONObject(PARENT)));
        }
        entity.setIs_star(json.optInt(IS_STAR));
        entity.setIs_user(json.optInt(IS_USER));
        return entity;
    }

    /**
     * Converts each array element in index order. An element that is not an object makes
     * getJSONObject throw; the exception is printed and that element is skipped, so the list can
     * be shorter than the array. An empty array gives an empty list.
     */
    public static List<VideoComments> getList(JSONArray json) {
        List<VideoComments> statusList = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {

            try {
                JSONObject object = json.getJSONObject(i);
                statusList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(article_id);
        parcel.writeInt(comment_id);
        parcel.writeLong(comment_time);
        parcel.writeInt(comment_num);
        parcel.writeInt(star_num);
        parcel.writeString(comment_content);
        parcel.writeString(comment_user);
        parcel.writeString(comment_user_avatar);
        parcel.writeString(comment_user_avatar_thumb);
        parcel.writeInt(comment_user_id);
        parcel.writeInt(comment_user_type);
        parcel.writeInt(is_star);
        parcel.writeInt(is_user);
    }

}
