/*
 * Models one posted status (author, text, counters, flags and attached images) that can be stored
 * through LitePal, parsed from server JSON and passed between Android components as a Parcelable.
 * getList hands each array element to getEntity, which reads the keys named by the string
 * constants. The two-argument getList also stamps every item with one server time string.
 * writeToParcel and the Parcel constructor form a pair that must keep one field order, and two
 * static helpers return star drawables with bounds already set.
 */
package com.velsaria.syouhui.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.velsaria.syouhui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Extends LitePal's DataSupport for database persistence and implements Parcelable so whole
 * records can travel in an Intent or Bundle.
 */
public class Status extends DataSupport implements Parcelable {

    public static final String TAG = "Status";
    /**
     * Each string constant's value is the exact key that getEntity looks up in the server object.
     */
    public static final String TYPE = "type";
    public static final String STATUS_ID = "status_id";
    public static final String POST = "post";
    public static final String POST_NAME = "post_name";
    public static final String STATUS_CONTENT = "status_content";
    public static final String POST_TIME = "post_time";
    public static final String COUNT_NUM = "count_num";
    public static final String COMMENT_NUM = "comment_num";
    public static final String STAR_NUM = "star_num";
    public static final String IMGS = "imgs";
    public static final String POST_AVATAR = "post_avatar";
    public static final String POST_AVATAR_THUMB = "post_avatar_thumb";
    public static final String STAR = "star";
    /**
     * STARS is an int code rather than a JSON key, like NOT_STAR, STARED and UN_STAR below. STARS
     * and STARED both equal 1.
     */
    public static final int STARS = 1;
    public static final String SHARE_URL = "share_url";
    public static final String STATUS_ELITE = "status_elite";
    public static final String STATUS_RECOMMEND = "status_recommend";
    public static final String STATUS_TOP = "status_top";
    public static final String STATUS_HOT = "status_hot";
    public static final String STATUS_JOINED = "joined";
    public static final String STATUS_GROUP_ID = "group_id";
    public static final String INDEX = "index";
    public static final int NOT_STAR = 0;
    public static final int STARED = 1;
    public static final int UN_STAR = 2;

    /**
     * Most flags and counters are ints read with optInt, so any key absent from the JSON leaves 0
     * here.
     */
    private int statusId, post, type, commentNum, starNum, star, eLite, recommend, top, hot, joined, group_id;
    private String postName, statusContent, postAvatar, postAvatarThumb, shareUrl;
    private long postTime;
    /**
     * serveTime is set only by the two-argument getList or its setter. imageString holds the raw
     * text of the imgs JSON array. Both stay null after the no-arg constructor unless they are
     * filled.
     */
    private String serveTime, imageString;

    private int countNum;

    private List<Img> imgs;

    /**
     * Leaves every field at its default: 0, 0L or null.
     */
    public Status() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. The typed image list is rebuilt through
     * Img.CREATOR, and a null list written by writeTypedList comes back as null.
     */
    protected Status(Parcel in) {
        statusId = in.readInt();
        post = in.readInt();
        postName = in.readString();
        type = in.readInt();
        statusContent = in.readString();
        postTime = in.readLong();
        countNum = in.readInt();
        commentNum = in.readInt();
        starNum = in.readInt();
        imgs = in.createTypedArrayList(Img.CREATOR);
        postAvatar = in.readString();
        postAvatarThumb = in.readString();
        star = in.readInt();
        shareUrl = in.readString();
        eLite = in.readInt();
        recommend = in.readInt();
        top = in.readInt();
        hot = in.readInt();
        joined = in.readInt();
        group_id = in.readInt();
        serveTime = in.readString();
        imageString = in.readString();
    }

    /**
     * Builds a full record without going through JSON. serveTime and imageString become empty
     * strings rather than null, so objects built here hold "" where getEntity-built ones may hold
     * null.
     */
    public Status(int statusId, int post, String postName, int type, String statusContent, long postTime, int countNum, int commentNum, int starNum, List<Img> imgs, String postAvatar, String postAvatarThumb, int star, int eLite, int recommend, int top, int hot, String shareUrl, int joined, int group_id) {
        this.statusId = statusId;
        this.post = post;
        this.postName = postName;
        this.type = type;
        this.statusContent = statusContent;
        this.postTime = postTime;
        this.countNum = countNum;
        this.commentNum = commentNum;
        this.starNum = starNum;
        this.imgs = imgs;
        this.postAvatar = postAvatar;
        this.postAvatarThumb = postAvatarThumb;
        this.star = star;
        this.eLite = eLite;
        this.recommend = recommend;
        this.top = top;
        this.hot = hot;
        this.shareUrl = shareUrl;
        this.joined = joined;
        this.group_id = group_id;
        this.serveTime = "";
        this.imageString = "";
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStatusContent() {
        return statusContent;
    }

    public void setStatusContent(String statusContent) {
        this.statusContent = statusContent;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public List<Img> getImgs() {
        return imgs;
    }

    public void setImgs(List<Img> imgs) {
        this.imgs = imgs;
    }

    public String getPostAvatar() {
        return postAvatar;
    }

    public void setPostAvatar(String postAvatar) {
        this.postAvatar = postAvatar;
    }

    public String getPostAvatarThumb() {
        return postAvatarThumb;
    }

    public void setPostAvatarThumb(String postAvatarThumb) {
        this.postAvatarThumb = postAvatarThumb;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /**
     * getELite/setELite and geteLite/seteLite below read and write the same eLite field, so either
     * pair may be used.
     */
    public int getELite() {
        return eLite;
    }

    public void setELite(int eLite) {
        this.eLite = eLite;
    }

    public String getServeTime() {
        return serveTime;
    }

    public void setServeTime(String serveTime) {
        this.serveTime = serveTime;
    }

    public int geteLite() {
        return eLite;
    }

    public void seteLite(int eLite) {
        this.eLite = eLite;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    /**
     * Platform hook that rebuilds a Status from a parcel through the protected constructor.
     */
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Copies each JSON key into its matching field. Missing int keys become 0, a missing postTime
     * becomes 0L and missing strings become empty.
     */
    public static Status getEntity(JSONObject object) {
        Status status = new Status();
        status.setStatusId(object.optInt(STATUS_ID));
        status.setPost(object.optInt(POST));
        status.setPostName(object.optString(POST_NAME));
        status.setType(object.optInt(TYPE));
        status.setStatusContent(object.optString(STATUS_CONTENT));
        status.setPostTime(object.optLong(POST_TIME));
        status.setCountNum(object.optInt(COUNT_NUM));
        status.setCommentNum(object.optInt(COMMENT_NUM));
        status.setStarNum(object.optInt(STAR_NUM));
        status.setShareUrl(object.optString(SHARE_URL));
        // Images are parsed only when "imgs" holds a JSON array. Then imageString keeps its JSON
        // text and imgs gets the parsed list, so both describe the same array. Otherwise both stay
        // null: a response without "imgs" yields imgs == null, not an empty list.
        if (object.optJSONArray(IMGS) != null) {
            status.setImageString(object.optJSONArray(IMGS).toString());
            status.setImgs(Img.getList(object.optJSONArray(IMGS)));
        }
        status.setPostAvatar(object.optString(POST_AVATAR));
        status.setPostAvatarThumb(object.optString(POST_AVATAR_THUMB));
        status.setStar(object.optInt(STAR));
        // The elite, top, recommend and hot flags come from the status_-prefixed keys. joined and
        // group_id use the plain keys "joined" and "group_id".
        status.setELite(object.optInt(STATUS_ELITE));
        status.setTop(object.optInt(STATUS_TOP));
        status.setRecommend(object.optInt(STATUS_RECOMMEND));
        status.setHot(object.optInt(STATUS_HOT));
        status.setJoined(object.optInt(STATUS_JOINED));
        status.setGroup_id(object.optInt(STATUS_GROUP_ID));
        return status;
    }

    /**
     * Parses a JSON array of status objects into a new list; an empty array gives an empty list.
     */
    public static List<Status> getList(JSONArray array) {
        List<Status> statusList = new ArrayList<>();
        // An element that is not a JSON object is logged and dropped. The result can be shorter
        // than the array but keeps the remaining elements in order.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                statusList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }

    /**
     * Same walk as the one-argument getList, except that each parsed item is given the same
     * serveTime value before it is added.
     */
    public static List<Status> getList(JSONArray array, String severtTime) {
        List<Status> statusList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                Status item = getEntity(object);
                item.setServeTime(severtTime);
                statusList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor field by field. Adding a field here
        // without the matching read at the same position corrupts every value read after it.
        dest.writeInt(statusId);
        dest.writeInt(post);
        dest.writeString(postName);
        dest.writeInt(type);
        dest.writeString(statusContent);
        dest.writeLong(postTime);
        dest.writeInt(countNum);
        dest.writeInt(commentNum);
        dest.writeInt(starNum);
        // The image list is written as a typed list, so Img must be Parcelable, and the reading
        // side rebuilds each Img with Img.CREATOR.
        dest.writeTypedList(imgs);
        dest.writeString(postAvatar);
        dest.writeString(postAvatarThumb);
        dest.writeInt(star);
        dest.writeString(shareUrl);
        dest.writeInt(eLite);
        dest.writeInt(recommend);
        dest.writeInt(top);
        dest.writeInt(hot);
        dest.writeInt(joined);
        dest.writeInt(group_id);
        dest.writeString(serveTime);
        dest.writeString(imageString);
    }

    /**
     * Loads the ic_not_star drawable and sets its bounds to its minimum size. A drawable whose
     * bounds were never set draws nothing when passed to setCompoundDrawables.
     */
    public static Drawable setStarIcon(Context context) {
        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.ic_not_star);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        return drawableLeft;
    }

    /**
     * Same preparation as setStarIcon, applied to the ic_star drawable.
     */
    public static Drawable setNotStarIcon(Context context) {
        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.ic_star);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        return drawableLeft;
    }

    @Override
    public String toString() {
        return "Status{" +
                "statusId=" + statusId +
                ", post=" + post +
                ", postName='" + postName + '\'' +
                ", type=" + type +
                ", statusContent='" + statusContent + '\'' +
                ", postTime=" + postTime +
                ", countNum=" + countNum +
                ", commentNum=" + commentNum +
                ", starNum=" + starNum +
                ", imgs=" + imgs +
                ", postAvatar='" + postAvatar + '\'' +
                ", postAvatarThumb='" + postAvatarThumb + '\'' +
                ", star=" + star +
                ", eLite=" + eLite +
                ", recommend=" + recommend +
                ", top=" + top +
                ", hot=" + hot +
                ", shareUrl='" + shareUrl + '\'' +
                ", joined=" + joined +
                ", group_id=" + group_id +
                ", serveTime='" + serveTime + '\'' +
                '}';
    }
}
