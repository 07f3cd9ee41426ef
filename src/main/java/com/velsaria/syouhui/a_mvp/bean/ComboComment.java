/*
 * Gson target for a package's comment page: header holds the aggregate rating figures, and body
 * fills a list of CommentItem entries, each with author, time, text, score and an optional
 * ImageItem list.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComboComment {
    @SerializedName("header")
    public CommentHeader header;//总评论信息
    @SerializedName("body")
    public List<CommentItem> commentList;

    public class CommentHeader {
        @SerializedName("synthesis")
        public float grade;//综合评分

        @SerializedName("feedback_rate")
        public String goodReputation;//好评率

        @SerializedName("higher")
        public String overTop;//超过了多少商家

        @SerializedName("comment_number")
        public int commentCount;//评论总数
    }

    public class CommentItem {
        @SerializedName("comment_id")
        public int commentId;

        @SerializedName("user_id")
        public int userId;

        @SerializedName("username")
        public String userName;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("avatar_thumb")
        public String avatarThumb;

        /**
         * Stored as a long, so a comment time beyond the int range still fits; its units are
         * whatever the JSON sends.
         */
        @SerializedName("comment_time")
        public long time;

        @SerializedName("content")
        public String content;

        /**
         * The numeric score comes from the "comment" key, while the comment text comes from
         * "content".
         */
        @SerializedName("comment")
        public float score;

        @SerializedName("image")
        public List<ImageItem> images;
    }
}
