/*
 * Holds one image record for a checklist. Because it extends LitePal's DataSupport, its fields are
 * stored as database columns and instances can be saved and queried through LitePal. It is also
 * Parcelable: writeToParcel writes the three strings and then the four ints, and the Parcel
 * constructor reads them back in that same order.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 描述：预拍照信息
 */

public class sws_checklist_imgs extends DataSupport implements Parcelable{

    /**
     * Field names become column names through LitePal, so renaming a field changes the stored
     * schema. cild is kept as spelled.
     */
    private String cild;
    private String img;
    private String lastModifyDate;
    private int preview;
    private int upload;
    private int isValid;
    private int status;

    /**
     * The parameter order differs from the field order: status comes fifth and isValid sixth, so
     * callers that swap the two ints store them in each other's fields.
     */
    public sws_checklist_imgs(String cild, String img, int preview, int upload, int stauts, int isValid, String lastModifyDate) {
        this.cild = cild;
        this.img = img;
        this.preview = preview;
        this.upload = upload;
        this.status = stauts;
        this.isValid = isValid;
        this.lastModifyDate = lastModifyDate;
    }

    public sws_checklist_imgs() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public String getCild() {
        return cild;
    }

    public void setCild(String cild) {
        this.cild = cild;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cild);
        parcel.writeString(img);
        parcel.writeString(lastModifyDate);
        parcel.writeInt(preview);
        parcel.writeInt(upload);
        parcel.writeInt(isValid);
        parcel.writeInt(status);
    }

    /**
     * Reads strings first and ints second, matching writeToParcel; a change on either side shifts
     * every later value.
     */
    protected sws_checklist_imgs(Parcel in) {
        cild = in.readString();
        img = in.readString();
        lastModifyDate = in.readString();
        preview = in.readInt();
        upload = in.readInt();
        isValid = in.readInt();
        status = in.readInt();
    }

    /**
     * Static creator that Parcelable requires to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<sws_checklist_imgs> CREATOR = new Creator<sws_checklist_imgs>() {
        @Override
        public sws_checklist_imgs createFromParcel(Parcel in) {
            return new sws_checklist_imgs(in);
        }

        @Override
        public sws_checklist_imgs[] newArray(int size) {
            return new sws_checklist_imgs[size];
        }
    };
}
