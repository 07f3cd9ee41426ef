/*
 * Gson target for one merchant article in a MultiItemEntity list, where getItemType picks the row
 * kind from the image count and articleStatus.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MerchantArticle implements MultiItemEntity {
    @SerializedName("article_id")
    public int articleId;

    @SerializedName("article_actor_id")
    public int actorId;

    @SerializedName("article_type")
    public int articleType;

    @SerializedName("article_status")
    public int articleStatus;

    @SerializedName("article_title")
    public String articleTitle;

    @SerializedName("article_menu_id")
    public int menuId;

    @SerializedName("article_class_id")
    public int classId;

    @SerializedName("article_readed_num")
    public int readedNum;

    @SerializedName("article_comment_num")
    public int commentNum;

    @SerializedName("article_star_num")
    public int starNum;

    @SerializedName("article_author")
    public String articleAuthor;

    @SerializedName("article_author_avatar")
    public String authorAvatar;

    /**
     * An int, so any timestamp read here must fit in 32 bits.
     */
    @SerializedName("article_time")
    public int articleTime;

    @SerializedName("article_shiping_url")
    public String shipingUrl;

    @SerializedName("actor_type")
    public int actorType;

    @SerializedName("images")
    public List<String> images;

    /**
     * Returns 1 when there are no images and 2 when there are two or more. With exactly one image
     * it returns 1 only when articleStatus is 1, and 2 otherwise; for example, one image with
     * status 0 gives 2, the same as a multi-image article. images must be non-null, since its size
     * is read first.
     */
    @Override
    public int getItemType() {
        int type;
        if (images.size() == 0) {
            type = 1;
        } else if (images.size() == 1) {
            switch (articleStatus) {
                case 1:
                    type = 1;//一图
                    break;
                default:
                    type = 2;
                    break;
            }
        } else {
            type = 2;//多图
        }
        return type;
    }
}
