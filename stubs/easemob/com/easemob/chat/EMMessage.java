// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: one chat message with its
// body, direction, status and custom attributes. Parcelable, so it can travel in an Intent.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class EMMessage implements Parcelable {

    public enum Type {
        TXT,
        IMAGE,
        VOICE,
        CMD
    }

    public enum Direct {
        SEND,
        RECEIVE
    }

    public enum Status {
        SUCCESS,
        FAIL,
        INPROGRESS,
        CREATE
    }

    public Status status = Status.CREATE;
    public int progress = 0;
    public Direct direct;

    private Type type;
    private MessageBody body;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread;
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    /**
     * A message from the logged-in user; its receiver is set with setReceipt or setTo.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /**
     * A message to the logged-in user, unread until its conversation is marked read.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(to);
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new VoiceMessageBody(new File(filePath), length));
        message.setReceipt(to);
        return message;
    }

    /**
     * sendOriginalImage has no effect: the image file is kept as it is.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new ImageMessageBody(new File(imagePath)));
        message.setReceipt(to);
        return message;
    }

    public Type getType() {
        return type;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setReceipt(String username) {
        this.to = username;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * The other side of the conversation this message belongs to.
     */
    String getChatPeer() {
        return direct == Direct.SEND ? to : from;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return value.toString();
    }

    public int getIntAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        throw new EaseMobException("int attribute " + key + " not found");
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", id:" + msgId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeInt(progress);
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeInt(unread ? 1 : 0);
        dest.writeSerializable(body);
        dest.writeSerializable(attributes);
    }

    @SuppressWarnings("unchecked")
    private EMMessage(Parcel in) {
        type = Type.valueOf(in.readString());
        direct = Direct.valueOf(in.readString());
        status = Status.valueOf(in.readString());
        progress = in.readInt();
        msgId = in.readString();
        from = in.readString();
        to = in.readString();
        msgTime = in.readLong();
        unread = in.readInt() != 0;
        body = (MessageBody) in.readSerializable();
        HashMap<String, Object> attrs = (HashMap<String, Object>) in.readSerializable();
        attributes = attrs != null ? attrs : new HashMap<String, Object>();
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return new EMMessage(source);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
