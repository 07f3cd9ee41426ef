/*
 * Models one post in a feed. It is parsed from a JSON object, shown in a multi-type list, stored
 * through the LitePal DataSupport base, and passed between components as a Parcelable. getEntity
 * copies the status_ keys into public fields, keeps the raw image array as text in imageStr, and
 * derives itemType from postsType and the image list. The adapter reads that value through
 * getItemType. groupId and tabType are not in the JSON, so only the three-argument getEntity and
 * getList set them. writeToParcel and the Parcel constructor carry every field in one shared order
 * that must be kept in step.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Description:用来放帖子的实体类
 */

public class ShareItem extends DataSupport implements MultiItemEntity, Parcelable {
    // 数据实体部分
    public int postsId;// 帖子id
    public String postsContent;// 帖子内容
    public long postsTime;// 帖子时间
    public int postsType;// 帖子类型 2代表文字图片 3代表文字视频
    public String fromGroup;// 来自的圈子
    public String authorName;// 用户名
    public int authorId;// 用户id
    public String authorAvatar;// 用户头像
    public int isAnonymous;// 是否匿名
    public String mediaUrl;// 视频
    public String mediaImageUrl;// 视频图片
    /**
     * The view type returned by getItemType. getEntity derives it from postsType and images, and
     * it can also come from the constructor, setItemType or a parcel.
     */
    public int itemType;
    public List<String> images;// 图片
    /**
     * JSON text of the status_imgs array as received. It is "[]" when the key is absent, and it is
     * not rebuilt when images changes.
     */
    public String imageStr;
    public int commentCount;// 评论数
    public int cuddleCount;// 拥抱数
    public int starCount;// 赞美数
    public int despiseCount;// 鄙视数
    public int shareCount;// 分享数
    public int isCuddle;// 用户是否拥抱过
    public int isStar;// 用户是否赞美过
    public int isDespise;// 用户是否鄙视过
    public int isUser;// 用户是否是文章作者
    /**
     * Set only by the three-argument getEntity or getList, or by the setter and constructor. It
     * stays 0 after the one-argument parse.
     */
    public int tabType;
    public int groupType;// 圈子类型
    public String shareUrl;
    public int isFine;// 是否是精华
    public int isTop;// 是否置顶
    public int isHot;// 是否是热点
    public int isRecommend;// 是否推荐

    /**
     * Like tabType, this value comes from the caller and not from the post JSON.
     */
    public int groupId;

    public ShareItem() {
    }

    /**
     * Takes every field in its own parameter order, which differs from the declaration order.
     * itemType is stored exactly as passed and is not derived from postsType and images the way
     * getEntity derives it.
     */
    public ShareItem(String imageStr, int tabType, int groupId, int postsId, String postsContent, long postsTime, int postsType, String fromGroup, String authorName, int authorId, String authorAvatar, int isAnonymous, String mediaUrl, String mediaImageUrl, List<String> images, int commentCount, int cuddleCount, int starCount, int despiseCount, int shareCount, int isCuddle, int isStar, int isDespise, int isUser, int itemType, int groupType, String shareUrl, int isFine, int isTop, int isHot, int isRecommend, int top_to_recommend) {
        this.imageStr = imageStr;
        this.tabType = tabType;
        this.groupId = groupId;
        this.postsId = postsId;
        this.postsContent = postsContent;
        this.postsTime = postsTime;
        this.postsType = postsType;
        this.fromGroup = fromGroup;
        this.authorName = authorName;
        this.authorId = authorId;
        this.authorAvatar = authorAvatar;
        this.isAnonymous = isAnonymous;
        this.mediaUrl = mediaUrl;
        this.mediaImageUrl = mediaImageUrl;
        this.images = images;
        this.commentCount = commentCount;
        this.cuddleCount = cuddleCount;
        this.starCount = starCount;
        this.despiseCount = despiseCount;
        this.shareCount = shareCount;
        this.isCuddle = isCuddle;
        this.isStar = isStar;
        this.isDespise = isDespise;
        this.isUser = isUser;
        this.itemType = itemType;
        this.groupType = groupType;
        this.shareUrl = shareUrl;
        this.isFine = isFine;
        this.isTop = isTop;
        this.isHot = isHot;
        this.isRecommend = isRecommend;
        this.top_to_recommend = top_to_recommend;
    }

    /**
     * Values that getEntity assigns to itemType and that getItemType hands to the multi-type
     * adapter. TEXT_THREE stands for any post with more than one image, not exactly three.
     */
    public static final int TEXT_ONE = 1;
    public static final int TEXT_THREE = 2;
    public static final int TEXT_GIF = 3;
    public static final int MEDIA_PLAYER = 5;
    public static final int TEXT_NULL = 7;

    /**
     * Delegates all parsing, then stamps the caller's groupId and tabType on the result, since the
     * post JSON carries neither.
     */
    public static ShareItem getEntity(JSONObject obj, int groupId, int type) {
        ShareItem item = getEntity(obj);
        item.groupId = groupId;
        item.tabType = type;
        return item;
    }

    public static ShareItem getEntity(JSONObject obj) {
        ShareItem item = new ShareItem();
        item.postsId = obj.optInt("status_id");
        item.postsContent = obj.optString("status_content");
        item.postsTime = obj.optLong("status_time");
        item.postsType = obj.optInt("status_type");
        item.fromGroup = obj.optString("group_name");
        item.authorName = obj.optString("status_username");
        item.authorId = obj.optInt("status_user_id");
        item.authorAvatar = obj.optString("status_user_avatar");
        item.isAnonymous = obj.optInt("status_anonymous");
        item.mediaUrl = obj.optString("status_shiping_url");
        item.mediaImageUrl = obj.optString("status_shiping_image");
        // A missing or non-array status_imgs is replaced by an empty array. As a result, images
        // becomes an empty list instead of null, and imageStr becomes "[]".
        JSONArray imgArray = obj.optJSONArray("status_imgs");
        if (imgArray == null) {
            imgArray = new JSONArray();
        }
        item.images = getImageList(imgArray);
        item.imageStr = imgArray.toString();
        item.commentCount = obj.optInt("status_comment_num");
        item.cuddleCount = obj.optInt("status_hug_num");
        item.starCount = obj.optInt("status_star_num");
        item.despiseCount = obj.optInt("status_despise_num");
        item.shareCount = obj.optInt("status_share_num");
        item.isCuddle = obj.optInt("user_has_hug");
        item.isStar = obj.optInt("user_has_star");
        item.isDespise = obj.optInt("user_has_despise");
        item.isUser = obj.optInt("status_is_user");
        item.groupType = obj.optInt("group_star_type");
        item.shareUrl = obj.optString("status_share_url");
        item.isFine = obj.optInt("status_elite");
        item.isTop = obj.optInt("status_top");
        item.isRecommend = obj.optInt("status_recommend");
        item.isHot = obj.optInt("status_hot");
        item.top_to_recommend = obj.optInt("top_to_recommend");

        // Example traces: postsType 3 gives MEDIA_PLAYER (5) whatever the images are. postsType 2
        // with urls a.jpg and b.jpg gives TEXT_THREE (2), with only a.gif gives TEXT_GIF (3), with
        // only a.jpg gives TEXT_ONE (1), and with none gives TEXT_NULL (7). Any other postsType,
        // including 0 from a missing key, also gives TEXT_NULL.
        if (item.postsType == 3) {
            item.itemType = MEDIA_PLAYER;
        } else if (item.postsType == 2) {
            if (item.images.size() > 1) {
                item.itemType = TEXT_THREE;
            } else if(item.images.size()==0){
                item.itemType = TEXT_NULL;
            } else {
                // The suffix match is case-sensitive, so a url ending in .GIF falls through to
                // TEXT_ONE. The url is never null here because optString returns an empty string
                // for a missing key.
                if (item.images.get(0).endsWith(".gif")) {
                    item.itemType = TEXT_GIF;
                } else {
                    item.itemType = TEXT_ONE;
                }
            }
        } else {
            item.itemType = TEXT_NULL;
        }
        return item;
    }

    /**
     * Every parsed item gets the same groupId and tabType. Elements that are not JSON objects are
     * printed and skipped, so the list can be shorter than the array.
     */
    public static List<ShareItem> getList(JSONArray array, int groupId, int tabType) {
        List<ShareItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                ShareItem item = getEntity(obj, groupId, tabType);
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Same skipping rule as the overload above, but groupId and tabType stay 0 on every item.
     */
    public static List<ShareItem> getList(JSONArray array) {
        List<ShareItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                ShareItem item = getEntity(obj);
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Each element must be a JSON object. optJSONObject gives null for anything else, and the next
     * call then dereferences it. A missing url key adds an empty string, so the list always has
     * one entry per element.
     */
    public static List<String> getImageList(JSONArray array) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            String str = obj.optString("url");
            items.add(str);
        }
        return items;
    }

    /**
     * Contract of MultiItemEntity: the adapter picks the row layout from this value, so it must be
     * one of the constants declared above.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public int getPostsId() {
        return postsId;
    }

    public void setPostsId(int postsId) {
        this.postsId = postsId;
    }

    public String getPostsContent() {
        return postsContent;
    }

    public void setPostsContent(String postsContent) {
        this.postsContent = postsContent;
    }

    public long getPostsTime() {
        return postsTime;
    }

    public void setPostsTime(long postsTime) {
        this.postsTime = postsTime;
    }

    public int getPostsType() {
        return postsType;
    }

    public void setPostsType(int postsType) {
        this.postsType = postsType;
    }

    public String getFromGroup() {
        return fromGroup;
    }

    public void setFromGroup(String fromGroup) {
        this.fromGroup = fromGroup;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaImageUrl() {
        return mediaImageUrl;
    }

    public void setMediaImageUrl(String mediaImageUrl) {
        this.mediaImageUrl = mediaImageUrl;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Replaces only the list. imageStr keeps its earlier text, and itemType is not recomputed.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCuddleCount() {
        return cuddleCount;
    }

    public void setCuddleCount(int cuddleCount) {
        this.cuddleCount = cuddleCount;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getDespiseCount() {
        return despiseCount;
    }

    public void setDespiseCount(int despiseCount) {
        this.despiseCount = despiseCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getIsCuddle() {
        return isCuddle;
    }

    public void setIsCuddle(int isCuddle) {
        this.isCuddle = isCuddle;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public int getIsDespise() {
        return isDespise;
    }

    public void setIsDespise(int isDespise) {
        this.isDespise = isDespise;
    }

    public int getIsUser() {
        return isUser;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }

    /**
     * Overrides the type that getEntity derived, and the adapter uses whatever is set here.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getIsFine() {
        return isFine;
    }

    public void setIsFine(int isFine) {
        this.isFine = isFine;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public String getImageStr() {
        return imageStr;
    }

    /**
     * Replaces only the text. The images list is not re-parsed from it.
     */
    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, which starts with imageStr
     * and ends with top_to_recommend. Inserting a field on one side only shifts every later value
     * into the wrong field.
     */
    protected ShareItem(Parcel in) {
        imageStr = in.readString();
        tabType = in.readInt();
        groupId = in.readInt();
        postsId = in.readInt();
        postsContent = in.readString();
        postsTime = in.readLong();
        postsType = in.readInt();
        fromGroup = in.readString();
        authorName = in.readString();
        authorId = in.readInt();
        authorAvatar = in.readString();
        isAnonymous = in.readInt();
        mediaUrl = in.readString();
        mediaImageUrl = in.readString();
        // Pairs with writeStringList, and a null list written there comes back as null.
        images = in.createStringArrayList();
        commentCount = in.readInt();
        cuddleCount = in.readInt();
        starCount = in.readInt();
        despiseCount = in.readInt();
        shareCount = in.readInt();
        isCuddle = in.readInt();
        isStar = in.readInt();
        isDespise = in.readInt();
        isUser = in.readInt();
        itemType = in.readInt();
        groupType = in.readInt();
        shareUrl = in.readString();
        isFine = in.readInt();
        isTop = in.readInt();
        isHot = in.readInt();
        isRecommend = in.readInt();
        top_to_recommend = in.readInt();
    }

    /**
     * Parcelable factory that rebuilds a ShareItem through the Parcel constructor. newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };

    public int getTop_to_recommend() {
        return top_to_recommend;
    }

    public void setTop_to_recommend(int top_to_recommend) {
        this.top_to_recommend = top_to_recommend;
    }

    /**
     * Read from the top_to_recommend key. Although it is declared last, it is still part of the
     * constructor and the parcel order.
     */
    public int top_to_recommend;// 是否是置顶的推荐

    @Override
    public int describeContents() {
        // 0 because only primitives, strings and a string list are written, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imageStr);
        parcel.writeInt(tabType);
        parcel.writeInt(groupId);
        parcel.writeInt(postsId);
        parcel.writeString(postsContent);
        parcel.writeLong(postsTime);
        parcel.writeInt(postsType);
        parcel.writeString(fromGroup);
        parcel.writeString(authorName);
        parcel.writeInt(authorId);
        parcel.writeString(authorAvatar);
        parcel.writeInt(isAnonymous);
        parcel.writeString(mediaUrl);
        parcel.writeString(mediaImageUrl);
        // A string list written this way is read back with createStringArrayList, which keeps the
        // order of the urls.
        parcel.writeStringList(images);
        parcel.writeInt(commentCount);
        parcel.writeInt(cuddleCount);
        parcel.writeInt(starCount);
        parcel.writeInt(despiseCount);
        parcel.writeInt(shareCount);
        parcel.writeInt(isCuddle);
        parcel.writeInt(isStar);
        parcel.writeInt(isDespise);
        parcel.writeInt(isUser);
        parcel.writeInt(itemType);
        parcel.writeInt(groupType);
        parcel.writeString(shareUrl);
        parcel.writeInt(isFine);
        parcel.writeInt(isTop);
        parcel.writeInt(isHot);
        parcel.writeInt(isRecommend);
        parcel.writeInt(top_to_recommend);
    }
}
