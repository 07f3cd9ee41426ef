/*
 * Models a knowledge article parsed from JSON and, since the class extends LitePal's DataSupport,
 * storable in the local database. getList walks a JSONArray and builds each item with getEntity,
 * which reads fields by the key constants with opt getters, so absent keys become 0 or an empty
 * string. The images array is kept twice: as its JSON text in imageString and as a parsed string
 * list in images. The four-argument getList also stamps server time, a type and a recommend flag
 * that the JSON does not carry. getItemType uses the image count and article_status to pick one of
 * two list layouts.
 */
package com.velsaria.syouhui.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 知识文章
 */
public class KnowledgeArticle extends DataSupport implements MultiItemEntity {
    /**
     * Field names mirror the JSON keys; the constants near the end of the class hold the exact key
     * strings that getEntity reads.
     */
    private int article_id;
    private String article_title;
    private int article_comment_num;
    private int article_readed_num;
    private String article_author;

    private int actor_type;
    private int article_actor_id;
    private String article_shiping_url;
    private int article_type;
    private String article_author_avatar;

    /**
     * Stays null when the JSON has no images array, which getItemType treats the same as zero
     * images.
     */
    private List<String> images;
    /**
     * The JSON text of the images array, set together with images in getEntity and left null when
     * that array is absent.
     */
    private String imageString;

    private int article_status;
    /**
     * serverTime, type and isRecommend are filled only by the four-argument getList; getEntity
     * leaves them at their defaults of null, 0 and false.
     */
    private String serverTime;
    private int menuId;
    private int classId;
    private int type;
    private boolean isRecommend;
    private int top_to_recommend;
    /**
     * Never filled by getEntity; only setBanner assigns it.
     */
    private Banner banner;

    public int getTop_to_recommend() {
        return top_to_recommend;
    }

    public void setTop_to_recommend(int top_to_recommend) {
        this.top_to_recommend = top_to_recommend;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public int getArticle_readed_num() {
        return article_readed_num;
    }

    public void setArticle_readed_num(int article_readed_num) {
        this.article_readed_num = article_readed_num;
    }

    public String getArticle_author_avatar() {
        return article_author_avatar;
    }

    public void setArticle_author_avatar(String article_author_avatar) {
        this.article_author_avatar = article_author_avatar;
    }


    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public int getArticle_comment_num() {
        return article_comment_num;
    }

    public void setArticle_comment_num(int article_comment_num) {
        this.article_comment_num = article_comment_num;
    }

    public String getArticle_author() {
        return article_author;
    }

    public void setArticle_author(String article_author) {
        this.article_author = article_author;
    }

    public int getActor_type() {
        return actor_type;
    }

    public void setActor_type(int actor_type) {
        this.actor_type = actor_type;
    }

    public int getArticle_actor_id() {
        return article_actor_id;
    }

    public void setArticle_actor_id(int article_actor_id) {
        this.article_actor_id = article_actor_id;
    }

    public String getArticle_shiping_url() {
        return article_shiping_url;
    }

    public void setArticle_shiping_url(String article_shiping_url) {
        this.article_shiping_url = article_shiping_url;
    }

    public int getArticle_type() {
        return article_type;
    }

    public void setArticle_type(int article_type) {
        this.article_type = article_type;
    }

    public int getArticle_status() {
        return article_status;
    }

    public void setArticle_status(int article_status) {
        this.article_status = article_status;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * optJSONArray returns null both when images is absent and when its value is not an array, so
     * in either case images and imageString stay null. MENU_ID and CLASS_ID map to the
     * article_menu_id and article_class_id keys, not to menu_id.
     */
    public static KnowledgeArticle getEntity(JSONObject jsonObject) {
        KnowledgeArticle knowledgeArticle = new KnowledgeArticle();
        knowledgeArticle.setArticle_id(jsonObject.optInt(ARTICLE_ID));
        knowledgeArticle.setArticle_title(jsonObject.optString(ARTICLE_TITLE));
        knowledgeArticle.setArticle_comment_num(jsonObject.optInt(ARTICLE_COMMENT_NUM));
        knowledgeArticle.setArticle_author(jsonObject.optString(ARTICLE_AUTHOR));

        knowledgeArticle.setActor_type(jsonObject.optInt(ACTOR_TYPE));
        knowledgeArticle.setArticle_actor_id(jsonObject.optInt(ARTICLE_ACTOR_ID));
        knowledgeArticle.setArticle_shiping_url(jsonObject.optString(ARTICLE_SHIPING_URL));
        knowledgeArticle.setArticle_type(jsonObject.optInt(ARTICLE_TYPE));
        knowledgeArticle.setArticle_status(jsonObject.optInt(ARTICLE_STATUS));

        knowledgeArticle.setArticle_author_avatar(jsonObject.optString(ARTICLE_AUTHOR_AVATAR));

        knowledgeArticle.setClassId(jsonObject.optInt(CLASS_ID));
        knowledgeArticle.setMenuId(jsonObject.optInt(MENU_ID));
        knowledgeArticle.setTop_to_recommend(jsonObject.optInt(TOP_TO_RECOMMEND));
        knowledgeArticle.setArticle_readed_num(jsonObject.optInt(ARTICLE_READED_NUM));

        // Each of the three lookups returns the same stored array, so the string and the list
        // describe identical contents.
        if (jsonObject.optJSONArray(IMAGES) != null) {
            knowledgeArticle.setImageString(jsonObject.optJSONArray(IMAGES).toString());
            knowledgeArticle.setImages(getImgList(jsonObject.optJSONArray(IMAGES)));

        }
        return knowledgeArticle;
    }

    /**
     * An element that is not an object is logged and dropped, and the rest keep their order.
     * Passing null instead of an array throws on the length() call.
     */
    public static ArrayList<KnowledgeArticle> getList(JSONArray jsonArray) {
        ArrayList<KnowledgeArticle> articleList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                KnowledgeArticle status = getEntity(jsonObject);
                articleList.add(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return articleList;
    }

    /**
     * Runs the same loop as the one-argument getList, but every built article also gets the given
     * serverTime, type and isRecommend. For example, getList(arr, t, 2, true) marks each item as
     * type 2 and recommended.
     */
    public static ArrayList<KnowledgeArticle> getList(JSONArray jsonArray, String serverTime, int type,boolean isRecommend) {
        ArrayList<KnowledgeArticle> articleList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                KnowledgeArticle status = getEntity(jsonObject);
                status.setServerTime(serverTime);
                status.setType(type);
                status.setRecommend(isRecommend);
                articleList.add(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return articleList;
    }

    /**
     * Any entry that getString rejects is logged and skipped, so the list can be shorter than the
     * array while keeping the order of the accepted entries.
     */
    public static List<String> getImgList(JSONArray jsonArray) {
        List<String> knowledgeArticleImgses = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                knowledgeArticleImgses.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return knowledgeArticleImgses;
    }


    public final static String ARTICLE_ID = "article_id";
    public final static String ARTICLE_TITLE = "article_title";
    public final static String ARTICLE_COMMENT_NUM = "article_comment_num";
    public final static String ARTICLE_AUTHOR = "article_author";
    public final static String ACTOR_TYPE = "actor_type";
    public final static String ARTICLE_ACTOR_ID = "article_actor_id";
    public final static String ARTICLE_SHIPING_URL = "article_shiping_url";
    public final static String ARTICLE_TYPE = "article_type";
    public final static String ARTICLE_STATUS = "article_status";
    public final static String ARTICLE_AUTHOR_AVATAR = "article_author_avatar";
    public final static String IMAGES = "images";
    public final static String MENU_ID = "article_menu_id";
    public final static String CLASS_ID = "article_class_id";
    public final static String TOP_TO_RECOMMEND = "top_to_recommend";
    public final static String ARTICLE_READED_NUM = "article_readed_num";
    /**
     * The two layout codes that getItemType returns for the multi-type adapter.
     */
    public final static int ITEM_ONE = 1;
    public final static int ITEM_TWO = 2;
    public int itemTypes;
    /**
     * Zero images, including a null list, gives ITEM_ONE, and two or more images give ITEM_TWO.
     * With exactly one image, article_status 1 gives ITEM_ONE and any other status gives ITEM_TWO.
     * For example, one image with status 2 yields 2, and three images yield 2 whatever the status.
     */
    @Override
    public int getItemType() {

        int imgNum = getImages() == null ? 0 : getImages().size();
       if (imgNum==0) { //没有图片
            return ITEM_ONE;
        } else if (imgNum == 1) { //一张图
           // The single-image case is the only one where article_status affects the chosen layout.
           switch (getArticle_status()) {
               case 1:
                   return ITEM_ONE;
               default:
                   return ITEM_TWO;
           }

        } else  {//多张
            return ITEM_TWO;
        }
    }

}
