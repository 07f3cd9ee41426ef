/*
 * Stores messages as LitePal DataSupport rows, one per JSON object received, with the raw object
 * kept as a string in object. getList stamps each new row with the user id from MyApplication, the
 * given type and fetch time, and the object's "list_id" as kindId. The constants number the
 * message categories from 1 to 10 for use as typeId.
 */
package com.velsaria.syouhui.bean;

import com.velsaria.syouhui.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class TypeMessage extends DataSupport {

    public static final int SYSTEM=1;    //系统消息
    public static final int FOLLOW=2;  //关注消息
    public static final int STAR=3;    //点赞消息
    public static final int ARTICLE=4;    //文章消息
    public static final int STATUS=5;    //动态消息
    public static final int ACTION=6;    //活动消息
    public static final int HUG=7;    //抱抱消息
    public static final int DESPISE=8;    //鄙视消息
    public static final int FOLLOW_STATUS=9;   //关注动态
    public static final int MEDIA=10;    //媒体消息

    private int userId;
    private int isRead;//是否已读
    private int typeId;//消息类型
    /**
     * Set from the time argument of getList, so all rows built by one call share the same value.
     */
    private long upDataTime;//获取数据的时间
    private int kindId;//对应的 list_id

    private int  isDelete;// 是否已删除
    /**
     * Holds the full JSON text of the source element, so the row can be parsed again later instead
     * of mapping each field to a column.
     */
    private String object;
    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUpDataTime() {
        return upDataTime;
    }

    public void setUpDataTime(long upDataTime) {
        this.upDataTime = upDataTime;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getKindId() {
        return kindId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }



    public void setObject(String object) {
        this.object = object;
    }

    public String getObject() {
        return object;
    }

    /**
     * getList builds rows but does not save them; saving them through DataSupport is up to the
     * caller. isRead and isDelete both start at 1 on each row, and typeId is stored as passed,
     * without a check against the constants. For an array of three objects with typeId 3 and time
     * 1000, three rows come back, each with typeId 3, upDataTime 1000 and its own list_id.
     */
    public static ArrayList<TypeMessage> getList(JSONArray array, int typeId, long time) {
        ArrayList<TypeMessage> list=new ArrayList<>();
        for (int i=0;i<array.length();i++){
            TypeMessage typeMessage=new TypeMessage();
            typeMessage.setUserId(MyApplication.getInstance().getUserId());
            typeMessage.setIsRead(1);
            typeMessage.setTypeId(typeId);
            typeMessage.setIsDelete(1);
            typeMessage.setUpDataTime(time);
            JSONObject object=array.optJSONObject(i);
            typeMessage.setObject(object.toString());
            typeMessage.setKindId(object.optInt("list_id"));
            list.add(typeMessage);
        }
        return list;
    }
}
