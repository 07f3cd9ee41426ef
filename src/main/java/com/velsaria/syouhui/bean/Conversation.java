/*
 * Models one conversation summary with a doctor: ids, status, timestamps, the doctor's name and
 * thumbnail, details of the latest message and the unread count. getList walks a JSONArray and
 * hands each object to getEntity, which copies fifteen keys named by the string constants into a
 * new instance through its setters. The same fifteen fields travel through Android's Parcel via
 * writeToParcel and the Parcel constructor that CREATOR calls, so instances can be put in Bundles
 * or Intents. Each parse or unparcel builds a fresh object.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation implements Parcelable {
    /**
     * JSON key names read by getEntity; each matches the field of the same spelling, so changing a
     * constant changes which server key fills that field.
     */
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String STATUS = "status";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String CTIME = "ctime";
    public static final String MTIME = "mtime";
    public static final String DOCTOR_NAME = "doctor_name";
    public static final String AVATAR_THUMB = "avatar_thumb";
    public static final String MSG_ID = "msg_id";
    public static final String TARGET_TYPE = "target_type";
    public static final String FROM = "from";
    public static final String TARGET = "target";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String NUM = "num";
    public static final String ACTOR = "actor";
    private int conversation_id;//会话id
    private int status;//会话状态
    private int doctor_id;//医生id
    private String ctime;//会话创建时间
    private String mtime;//最新消息时间
    private String doctor_name;//医生姓名
    private String avatar_thumb;//医生头像,缩略图      /data/file/default.png
    private String msg_id;//最新消息id
    private String target_type;//消息作用对象类型   user/group
    private String from;//该消息from的用户id
    private String target;//该消息target的用户id
    private int type;//消息扩展属性-type
    private String value;//消息扩展属性-value
    private int num;//未读消息数
    private int actor;//发信人，0=患者，1=医生
    /**
     * Android rebuilds instances through this CREATOR; newArray only allocates an array of the
     * requested size, e.g. size 3 gives three null slots.
     */
    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
    public int getActor() {
        return actor;
    }

    public void setActor(int actor) {
        this.actor = actor;
    }

    /**
     * No-arg constructor used by getEntity; every int starts at 0 and every String at null until a
     * setter runs.
     */
    public Conversation() {}

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
    /**
     * Reads back in the exact order writeToParcel wrote: three ints, eight strings, int type,
     * string value, then ints num and actor. Parcel values carry no names, so reordering or adding
     * a field on one side only shifts every later read, e.g. swapping ctime and mtime here would
     * silently exchange the two times.
     */
    protected Conversation(Parcel in) {
        conversation_id = in.readInt();
        status = in.readInt();
        doctor_id = in.readInt();
        ctime = in.readString();
        mtime = in.readString();
        doctor_name = in.readString();
        avatar_thumb = in.readString();
        msg_id = in.readString();
        target_type = in.readString();
        from = in.readString();
        target = in.readString();
        type = in.readInt();
        value = in.readString();
        num = in.readInt();
        actor = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversation_id);
        dest.writeInt(status);
        dest.writeInt(doctor_id);
        dest.writeString(ctime);
        dest.writeString(mtime);
        dest.writeString(doctor_name);
        dest.writeString(avatar_thumb);
        dest.writeString(msg_id);
        dest.writeString(target_type);
        dest.writeString(from);
        dest.writeString(target);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeInt(num);
        dest.writeInt(actor);
    }

    /**
     * Copies each known key into a new Conversation with opt accessors, so a missing key never
     * throws: optInt yields 0 and optString falls back to its default. For example
     * {"conversation_id":7,"num":2} gives id 7, two unread, and status, type and actor all 0.
     * optInt also coerces numeric strings such as "7".
     */
    public static Conversation getEntity(JSONObject object){
        Conversation conversation = new Conversation();
        conversation.setDoctor_name(object.optString(DOCTOR_NAME));
        conversation.setDoctor_id(object.optInt(DOCTOR_ID));
        conversation.setAvatar_thumb(object.optString(AVATAR_THUMB));
        conversation.setConversation_id(object.optInt(CONVERSATION_ID));
        conversation.setCtime(object.optString(CTIME));
        conversation.setFrom(object.optString(FROM));
        conversation.setMtime(object.optString(MTIME));
        conversation.setMsg_id(object.optString(MSG_ID));
        conversation.setNum(object.optInt(NUM));
        conversation.setTarget(object.optString(TARGET));
        conversation.setTarget_type(object.optString(TARGET_TYPE));
        conversation.setValue(object.optString(VALUE));
        conversation.setType(object.optInt(TYPE));
        conversation.setStatus(object.optInt(STATUS));
        conversation.setActor(object.optInt(ACTOR));
        return conversation;
    }
    /**
     * Builds one Conversation per array element in order; an element that is not a JSON object
     * makes getJSONObject throw, which is caught and printed, so that entry is skipped and the
     * list comes back shorter instead of failing. An empty array returns an empty list.
     */
    public static ArrayList<Conversation> getList(JSONArray array){
        ArrayList<Conversation> conversationList = new ArrayList<>();
        for (int i = 0; i <array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                conversationList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return conversationList;
    }

}
