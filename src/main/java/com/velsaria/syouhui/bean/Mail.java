/*
 * Carries mailbox notices from JSON to screens: getList and getEntity build instances from the
 * server's array, and the Parcelable methods let one cross an Intent or Bundle. writeToParcel and
 * the Parcel constructor must move the four fields in the same order (int, String, String, long),
 * or the receiving side reads shifted values.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * System notice of the mailbox (v9/notice): id, title, HTML content and time in seconds.
 * Travels in a Bundle under "Mail"; an advert may pass one with only its id set.
 */
public class Mail implements Parcelable {

    public static final String NOTICE_ID = "notice_id";
    public static final String NOTICE_TITLE = "notice_title";
    public static final String NOTICE_CONTENT = "notice_content";
    public static final String NOTICE_TIME = "notice_time";

    private int noticeId;
    private String noticeTitle;
    private String noticeContent;
    /**
     * Seconds as optLong reads them; multiply by 1000 for APIs that take milliseconds, so 60
     * becomes 60000.
     */
    private long noticeTime;

    public Mail() {
    }

    protected Mail(Parcel in) {
        noticeId = in.readInt();
        noticeTitle = in.readString();
        noticeContent = in.readString();
        noticeTime = in.readLong();
    }

    public int getNoticeId() {
        return noticeId;
    }

    /**
     * The only setter; title, content and time are set only by getEntity or the Parcel
     * constructor.
     */
    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static Mail getEntity(JSONObject object) {
        Mail mail = new Mail();
        mail.noticeId = object.optInt(NOTICE_ID);
        mail.noticeTitle = object.optString(NOTICE_TITLE);
        mail.noticeContent = object.optString(NOTICE_CONTENT);
        mail.noticeTime = object.optLong(NOTICE_TIME);
        return mail;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<Mail> getList(JSONArray array) {
        ArrayList<Mail> list = new ArrayList<Mail>();
        // The array must be non-null, since length() is called on it unchecked.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static final Creator<Mail> CREATOR = new Creator<Mail>() {
        @Override
        public Mail createFromParcel(Parcel in) {
            return new Mail(in);
        }

        @Override
        public Mail[] newArray(int size) {
            return new Mail[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here mirrors the Parcel constructor; a new field has to be added to both at
        // the same position.
        dest.writeInt(noticeId);
        dest.writeString(noticeTitle);
        dest.writeString(noticeContent);
        dest.writeLong(noticeTime);
    }
}
