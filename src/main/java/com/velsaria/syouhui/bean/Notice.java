/*
 * Holds message-centre notices: getEntity copies five JSON keys and takes the read state from the
 * caller. The Parcelable methods carry all six fields, read state included, to another screen.
 * There is no list helper, so callers loop over arrays themselves and choose isRead for each item.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * System notice of the message centre. notice_type 1 shows HTML content, 2 opens link;
 * notice_time is in seconds. isRead is not in the JSON: it is the local message state
 * (1 unread, 2 read). Travels in a Bundle under "Mail".
 */
public class Notice implements Parcelable {

    public static final String NOTICE_ID = "notice_id";
    public static final String NOTICE_TYPE = "notice_type";
    public static final String NOTICE_TITLE = "notice_title";
    public static final String NOTICE_TIME = "notice_time";
    public static final String LINK = "link";

    private int noticeId;
    private int noticeType;
    private String noticeTitle;
    private long noticeTime;
    private String link;
    /**
     * Not set from JSON: getEntity's second argument or setIsRead fills it, and the parcel carries
     * it so the receiving screen sees the same state.
     */
    private int isRead;

    public Notice() {
    }

    protected Notice(Parcel in) {
        noticeId = in.readInt();
        noticeType = in.readInt();
        noticeTitle = in.readString();
        noticeTime = in.readLong();
        link = in.readString();
        // Read last because writeToParcel writes it last; the six reads must follow the write
        // order exactly.
        isRead = in.readInt();
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public String getLink() {
        return link;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static Notice getEntity(JSONObject object, int isRead) {
        Notice notice = new Notice();
        notice.noticeId = object.optInt(NOTICE_ID);
        notice.noticeType = object.optInt(NOTICE_TYPE);
        notice.noticeTitle = object.optString(NOTICE_TITLE);
        notice.noticeTime = object.optLong(NOTICE_TIME);
        // Read whatever notice_type is; nothing here checks that a type 2 notice actually has a
        // link.
        notice.link = object.optString(LINK);
        // Copied as given with no range check, so a caller can pass values other than 1 and 2.
        notice.isRead = isRead;
        return notice;
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because there are no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeId);
        dest.writeInt(noticeType);
        dest.writeString(noticeTitle);
        dest.writeLong(noticeTime);
        dest.writeString(link);
        dest.writeInt(isRead);
    }
}
