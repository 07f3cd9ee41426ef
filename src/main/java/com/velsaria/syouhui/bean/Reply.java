/*
 * Turns one reply or comment record from a JSON object into a Reply and passes it between Android
 * components as a Parcelable. getEntity copies each key named by the string constants into the
 * matching field, and getList does this for every object in an array. writeToParcel and the Parcel
 * constructor carry the same fields in one fixed order, so the two must always change together.
 * compareTo orders replies by postTime with the newest first, which lets a list of replies be
 * sorted with Collections.sort.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordering uses postTime alone, so two different replies posted at the same time compare as 0.
 */
public class Reply implements Parcelable ,Comparable<Reply>{

    public static final String TAG = "Reply";

    /**
     * These are the JSON keys getEntity reads, one per field. For example, STAR holds the like
     * flag and STAR_NUM holds the like count.
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String STATUS_ID = "status_id";
    public static final String POST = "post";
    public static final String POST_NAME = "post_name";
    public static final String POST_AVATAR = "post_avatar";
    public static final String PARENT_ID = "parent_id";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String POST_TIME = "post_time";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String COMMENT_NUM = "comment_num";
    public static final String STAR_NUM = "star_num";
    public static final String STAR = "star";
    public static final String STATUS_CONTENT = "status_content";
    public static final String STATUS_TIME = "status_time";
    public static final String IMGS = "imgs";
    public static final String LIST_ID = "list_id";

    private int commentId;//消息id
    private int statusId;//被评论id
    private int post;//发送人id
    private String postName;//发送人名字
    private String postAvatar;//发送人头像
    private int parentId;//一级评论id
    private String commentContent;//评论内容
    private long postTime;//评论时间
    private int type;//栏目
    private String content;//被评内容
    private int commentNum;//评论数
    private int star;//是否点赞
    /**
     * Count of likes, read from STAR_NUM. The star field above it is only the flag.
     */
    private int starNum;
    /**
     * Read from LIST_ID and stored as given. It is also written to the parcel after statusTime.
     */
    private int list_id;
    private String statusContent;
    private long statusTime;
    /**
     * Stays null unless the source JSON had an IMGS array, so readers must handle null and not
     * only an empty list.
     */
    private List<Img> imgs;


    public Reply(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one side
     * must be added at the same position on the other, or every later value is read from the wrong
     * slot.
     */
    protected Reply(Parcel in) {
        commentId = in.readInt();
        statusId = in.readInt();
        post = in.readInt();
        postName = in.readString();
        postAvatar = in.readString();
        parentId = in.readInt();
        commentContent = in.readString();
        postTime = in.readLong();
        type = in.readInt();
        content = in.readString();
        commentNum = in.readInt();
        star = in.readInt();
        starNum = in.readInt();
        statusContent = in.readString();
        statusTime = in.readLong();
        list_id = in.readInt();
        // Rebuilds the list that writeTypedList wrote. A null list written there comes back as
        // null.
        imgs = in.createTypedArrayList(Img.CREATOR);
    }

    public List<Img> getImgs() {
        return imgs;
    }

    public void setImgs(List<Img> imgs) {
        this.imgs = imgs;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    /**
     * Parcelable factory that the framework calls to rebuild a Reply through the Parcel
     * constructor. newArray only allocates an array of nulls.
     */
    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getPostAvatar() {
        return postAvatar;
    }

    public void setPostAvatar(String postAvatar) {
        this.postAvatar = postAvatar;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getStatusContent() {
        return statusContent;
    }

    public void setStatusContent(String statusContent) {
        this.statusContent = statusContent;
    }

    public long getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(long statusTime) {
        this.statusTime = statusTime;
    }

    public int getList_id() {
        return list_id;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only primitives, strings and typed objects, and no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentId);
        dest.writeInt(statusId);
        dest.writeInt(post);
        dest.writeString(postName);
        dest.writeString(postAvatar);
        dest.writeInt(parentId);
        dest.writeString(commentContent);
        dest.writeLong(postTime);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeInt(commentNum);
        dest.writeInt(star);
        dest.writeInt(starNum);
        dest.writeString(statusContent);
        dest.writeLong(statusTime);
        dest.writeInt(list_id);
        dest.writeTypedList(imgs);
    }

    /**
     * 解析单个实体
     */
    public static Reply getEntity(JSONObject object){
        // The opt getters never throw. A missing or non-numeric key gives 0, and a missing text
        // key gives an empty string, so a sparse object still yields a Reply with default values.
        Reply reply = new Reply();
        
        reply.setCommentId(object.optInt(COMMENT_ID));//消息id
        reply.setStatusId(object.optInt(STATUS_ID));//被评论id
        reply.setPost(object.optInt(POST));//发送人id
        reply.setPostName(object.optString(POST_NAME));//发送人名字
        reply.setPostAvatar(object.optString(POST_AVATAR));//发送人avatar
        reply.setParentId(object.optInt(PARENT_ID));//一级评论id
        reply.setCommentContent(object.optString(COMMENT_CONTENT));//评论内容
        reply.setPostTime(object.optLong(POST_TIME));//评论时间
        reply.setType(object.optInt(TYPE));//栏目
        reply.setContent(object.optString(CONTENT));//被评内容
        reply.setCommentNum(object.optInt(COMMENT_NUM));//评论数
        reply.setStarNum(object.optInt(STAR_NUM));//点赞数
        reply.setStar(object.optInt(STAR));//是否点赞
        reply.setList_id(object.optInt(LIST_ID));
        reply.setStatusContent(object.optString(STATUS_CONTENT));
        reply.setStatusTime(object.optLong(STATUS_TIME));
        // imgs is only assigned when IMGS holds an array. Otherwise it keeps its null default.
        if(object.optJSONArray(IMGS)!=null)
            reply.setImgs(Img.getList(object.optJSONArray(IMGS)));
        return reply;
    }

    /**
     * 解析集合
     */
    public static List<Reply> getList(JSONArray array){
        // Builds one Reply per element that is a JSON object. getJSONObject throws for any other
        // element, which is printed and skipped, so the result can be shorter than the input.
        // array must be non-null.
        List<Reply> replyList = new ArrayList<>();
        for (int i=0; i<array.length();i++){
            try {
                JSONObject object = array.getJSONObject(i);
                replyList.add(Reply.getEntity(object));
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return replyList;
    }

    @Override
    public int compareTo(Reply reply) {
        
        // Newest first: if this.postTime is 200 and the other is 100, it returns -1, so this sorts
        // before the other. With 100 against 200 it returns 1. Comparing instead of subtracting
        // means large long values cannot overflow the int result.
        return this.postTime>reply.getPostTime()?-1:(this.postTime==reply.getPostTime()?0:1);
    }
}
