/*
 * Carries one article comment, either a top-level comment or a reply that also holds the quoted
 * content and name of the comment it answers. getEntity and getList fill it from server JSON. It
 * can cross Android component boundaries as a Parcelable, with writeToParcel and the Parcel
 * constructor sharing one fixed field order. Missing JSON keys become 0 or an empty string.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleComment implements Parcelable {

    private int comment_id;
    private String comment_content;
    /**
     * Time is kept as the server's string; no parsing or time-zone handling happens here.
     */
    private String comment_time;
    private int comment_user_id;
    private String comment_user;
    private String comment_user_avatar;
    private int comment_user_gender;  // 0是未知 1是男 2 是女
    private int is_comment;
    private int num;   //点赞数
    /**
     * getEntity fills replied_content and replied_name whatever this value is; when those keys are
     * absent they are empty strings.
     */
    private int comment_parent;
    private String replied_content;
    private String replied_name;

    /**
     * JSON keys read by getEntity; each one equals its field's name.
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String COMMENT_TIME = "comment_time";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String COMMENT_USER= "comment_user";
    public static final String COMMENT_USER_AVATAR = "comment_user_avatar";
    public static final String COMMENT_USER_ID = "comment_user_id";   //评论者id
    public static final String COMMENT_USER_GENDER = "comment_user_gender";
    public static final String IS_COMMENT = "is_comment";
    public static final String NUM = "num";
    public static final String COMMENT_PARENT = "comment_parent";        //如果为0，即为非回复
    public static final String REPLIED_CONTENT = "replied_content";       //被原评论内容
    public static final String REPLIED_NAME = "replied_name";

    /**
     * Empty instance that getEntity fills through setters.
     */
    public ArticleComment() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel values carry no names, so swapping
     * two reads such as comment_content and comment_time would silently exchange their values, and
     * a type mismatch would shift every later field.
     */
    protected ArticleComment(Parcel in) {
        comment_id = in.readInt();
        comment_content = in.readString();
        comment_time = in.readString();
        comment_user_id = in.readInt();
        comment_user = in.readString();
        comment_user_avatar = in.readString();
        comment_user_gender = in.readInt();
        is_comment = in.readInt();
        num = in.readInt();
        comment_parent = in.readInt();
        replied_content = in.readString();
        replied_name = in.readString();
    }

    /**
     * Factory Android calls to rebuild comments from a Parcel and to create typed arrays.
     */
    public static final Creator<ArticleComment> CREATOR = new Creator<ArticleComment>() {
        @Override
        public ArticleComment createFromParcel(Parcel in) {
            return new ArticleComment(in);
        }

        @Override
        public ArticleComment[] newArray(int size) {
            return new ArticleComment[size];
        }
    };

    public String getReplied_name() {
        return replied_name;
    }

    public void setReplied_name(String replied_name) {
        this.replied_name = replied_name;
    }

    public int getComment_parent() {
        return comment_parent;
    }

    public void setComment_parent(int comment_parent) {
        this.comment_parent = comment_parent;
    }

    public String getReplied_content() {
        return replied_content;
    }

    public void setReplied_content(String replied_content) {
        this.replied_content = replied_content;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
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

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public int getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(int comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public int getComment_user_gender() {
        return comment_user_gender;
    }

    public void setComment_user_gender(int comment_user_gender) {
        this.comment_user_gender = comment_user_gender;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Twelve values in a fixed order, with ints and strings interleaved exactly as the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(comment_id);
        dest.writeString(comment_content);
        dest.writeString(comment_time);
        dest.writeInt(comment_user_id);
        dest.writeString(comment_user);
        dest.writeString(comment_user_avatar);
        dest.writeInt(comment_user_gender);
        dest.writeInt(is_comment);
        dest.writeInt(num);
        dest.writeInt(comment_parent);
        dest.writeString(replied_content);
        dest.writeString(replied_name);
    }

    /**
     * Each key is read with an opt getter, so a missing key never throws.
     * {"comment_id":3,"comment_parent":0} gives id 3, parent 0 and empty strings for the content,
     * time, user and replied fields. Gender and like count default to 0, which for gender is the
     * value the field note calls unknown.
     */
    public static ArticleComment getEntity(JSONObject obj){
        ArticleComment comment = new ArticleComment();
        comment.setComment_content(obj.optString(COMMENT_CONTENT));
        comment.setComment_id(obj.optInt(COMMENT_ID));
        comment.setComment_time(obj.optString(COMMENT_TIME));
        comment.setComment_user(obj.optString(COMMENT_USER));
        comment.setComment_user_avatar(obj.optString(COMMENT_USER_AVATAR));
        comment.setComment_user_id(obj.optInt(COMMENT_USER_ID));
        comment.setComment_user_gender(obj.optInt(COMMENT_USER_GENDER));
        comment.setIs_comment(obj.optInt(IS_COMMENT));
        comment.setNum(obj.optInt(NUM));
        comment.setComment_parent(obj.optInt(COMMENT_PARENT));
        comment.setReplied_content(obj.optString(REPLIED_CONTENT));
        comment.setReplied_name(obj.optString(REPLIED_NAME));
        return comment;
    }

    /**
     * Non-object elements are skipped after a printed stack trace; the rest keep array order, and
     * an empty array gives an empty list.
     */
    public static ArrayList<ArticleComment> getList(JSONArray arr){
        ArrayList<ArticleComment> comment = new ArrayList<ArticleComment>();
        for(int i = 0; i < arr.length(); i++) {
            try {
                JSONObject object = arr.getJSONObject(i);
                comment.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return comment;
    }

}
