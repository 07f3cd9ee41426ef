/*
 * Parses one comment on a post from a JSON object into public fields, and parses a JSON array into
 * a list of such comments. Every getter used is an opt variant, so a missing key leaves 0 or an
 * empty string. toString prints every field in declaration order.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:空间的评论
 */

public class ShareComment {
    public int commentId;//评论id
    public int postsId;//被评论id
    public long commentTime;//评论时间
    public int commentCount;//评论数
    public int starCount;//点赞数
    public String commentContent;//评论内容
    public int cUserType;//评论人类型
    public int cUserId;//评论人id
    public String cUserName;//评论人名字
    public String cUserAvatar;//评论人avatar
    public String cUserPost;//评论人科室
    public String cUserHospital;//评论人所属医院
    public int isUser;//是否是自己发的
    public int isStar;//是否赞过

    /**
     * Several keys differ from the field names. postsId comes from status_id, cUserName from
     * comment_user, and cUserPost from comment_user_section_office, so renaming a field does not
     * change which key is read.
     */
    public static ShareComment getEntity(JSONObject object) {
        ShareComment shareComment = new ShareComment();
        shareComment.commentId = object.optInt("comment_id");
        shareComment.postsId = object.optInt("status_id");
        // Read with optLong so that time values beyond the int range are kept whole.
        shareComment.commentTime = object.optLong("comment_time");
        shareComment.commentCount = object.optInt("comment_num");
        shareComment.starCount = object.optInt("star_num");
        shareComment.commentContent = object.optString("comment_content");
        shareComment.cUserType = object.optInt("comment_user_type");
        shareComment.cUserId = object.optInt("comment_user_id");
        shareComment.cUserName = object.optString("comment_user");
        shareComment.cUserAvatar = object.optString("comment_user_avatar");
        shareComment.cUserPost = object.optString("comment_user_section_office");
        shareComment.cUserHospital = object.optString("comment_user_hospital");
        shareComment.isUser = object.optInt("is_user");
        shareComment.isStar = object.optInt("is_star");
        return shareComment;
    }

    /**
     * Elements that are not JSON objects make getJSONObject throw. They are printed and skipped,
     * so three elements with one bad one yield a list of two. The array itself must be non-null.
     */
    public static ArrayList<ShareComment> getList(JSONArray array) {
        ArrayList<ShareComment> comments = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                ShareComment comment = getEntity(obj);
                comments.add(comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return comments;
    }

    /**
     * Text fields are wrapped in single quotes, so an empty string from a missing key shows as ''
     * and stays distinct from a missing field.
     */
    @Override
    public String toString() {
        return "ShareComment{" +
                "commentId=" + commentId +
                ", postsId=" + postsId +
                ", commentTime=" + commentTime +
                ", commentCount=" + commentCount +
                ", starCount=" + starCount +
                ", commentContent='" + commentContent + '\'' +
                ", cUserType=" + cUserType +
                ", cUserId=" + cUserId +
                ", cUserName='" + cUserName + '\'' +
                ", cUserAvatar='" + cUserAvatar + '\'' +
                ", cUserPost='" + cUserPost + '\'' +
                ", cUserHospital='" + cUserHospital + '\'' +
                ", isUser=" + isUser +
                ", isStar=" + isStar +
                '}';
    }
}
