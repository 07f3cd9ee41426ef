/*
 * Models one comment on an article. It is built from a server JSON object and passed between
 * Android components as a Parcelable. getEntity copies each keyed value into the fields and can
 * attach a ParentComment parsed from the nested "parent" object, and getList applies getEntity
 * across a JSON array. The Parcel constructor and writeToParcel move the same thirteen fields in
 * the same order. Neither touches parentComment, so a comment rebuilt from a Parcel has no parent
 * attached.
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

public class KnowledgeComment implements Parcelable {
    /**
     * These are the JSON key names getEntity looks up. Each one is spelled like the field it
     * fills, except PARENT, which names the nested object that becomes parentComment.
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
    public static final String IS_STAR = "is_star";
    public static final String IS_USER = "is_user";
    public static final String PARENT = "parent";


    private int article_id;
    private int comment_id;
    private long comment_time;
    private int comment_num;
    private int star_num;
    private String comment_content;
    private String comment_user;
    private String comment_user_avatar;
    private String comment_user_avatar_thumb;
    private int comment_user_id;
    private int comment_user_type;
    private int is_star;
    private int is_user;
    /**
     * Only getEntity fills this, and only when "parent" holds a JSON object. Otherwise it stays
     * null, and it is never written to a Parcel.
     */
    private ParentComment parentComment;

    /**
     * Leaves every number at 0 and every reference at null. getEntity starts from this and then
     * sets the fields one by one.
     */
    public KnowledgeComment() {
    }

    /**
     * A Parcel has no keys, so values must be read back in exactly the order writeToParcel wrote
     * them. Reading star_num before comment_num, for example, would silently swap the two counts.
     */
    protected KnowledgeComment(Parcel in) {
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
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<KnowledgeComment> CREATOR = new Creator<KnowledgeComment>() {
        @Override
        public KnowledgeComment createFromParcel(Parcel in) {
            return new KnowledgeComment(in);
        }

        @Override
        public KnowledgeComment[] newArray(int size) {
            return new KnowledgeComment[size];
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
     * Missing or mistyped keys do not throw, because optInt and optLong fall back to 0 and
     * optString falls back to an empty string. A bare {} therefore yields a comment with every id
     * and count at 0 and every text empty.
     */
    public static KnowledgeComment getEntity(JSONObject object){
        KnowledgeComment knowledgeComment = new KnowledgeComment();
        knowledgeComment.setArticle_id(object.optInt(ARTICLE_ID));
        knowledgeComment.setComment_content(object.optString(COMMENT_CONTENT));
        knowledgeComment.setComment_id(object.optInt(COMMENT_ID));
        knowledgeComment.setComment_num(object.optInt(COMMENT_NUM));
        knowledgeComment.setComment_time(object.optLong(COMMENT_TIME));
        knowledgeComment.setComment_user(object.optString(COMMENT_USER));
        knowledgeComment.setComment_user_avatar(object.optString(COMMENT_USER_AVATAR));
        knowledgeComment.setComment_user_avatar_thumb(object.optString(COMMENT_USER_AVATAR_THUMB));
        knowledgeComment.setComment_user_id(object.optInt(COMMENT_USER_ID));
        knowledgeComment.setComment_user_type(object.optInt(COMMENT_USER_TYPE));
        knowledgeComment.setStar_num(object.optInt(STAR_NUM));
        // These two checks together decide the parent. A JSON object under "parent" is parsed into
        // a ParentComment by the second check. A JSON array, a missing key or any other value
        // leaves parentComment null, which is also the field's starting value.
        if (object.optJSONArray(PARENT) == null) {
            LogUtils.d("tag", "null");
            knowledgeComment.setParentComment(null);
        }
        if (object.optJSONObject(PARENT) != null) {
            LogUtils.d("tag", "!null-------" + ParentComment.getEntity(object.optJSONObject(PARENT)).toString());
            knowledgeComment.setParentComment(ParentComment.getEntity(object.optJSONObject(PARENT)));
        }
        knowledgeComment.setIs_star(object.optInt(IS_STAR));
        knowledgeComment.setIs_user(object.optInt(IS_USER));

        return knowledgeComment;
    }

    /**
     * Converts each array element with getEntity and keeps the array's order. An element that is
     * not a JSON object makes getJSONObject throw; that element's stack trace is printed and the
     * element is skipped, so the list can be shorter than the array. An empty array gives an empty
     * list.
     */
    public static List<KnowledgeComment> getList(JSONArray array){
        List<KnowledgeComment> statusList = new ArrayList<>();
        for(int i=0;i<array.length();i++){
            JSONObject object = null;
            try {
                object = array.getJSONObject(i);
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
