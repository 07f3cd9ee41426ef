package com.velsaria.syouhui.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of a check photo record: cild ties it to its sws_checklist_imgs, ctime is its
 * creation time in epoch milliseconds as text, desc the user's remark. status 1 means not yet sent
 * to the server (the server calls cild "clid" and desc "description"); upload is stored as given.
 * img is the record's preview picture (a local path), copied from its images for the list.
 */
public class sws_checklists extends DataSupport {

    private String cild;
    private int uid;
    private String ctime;
    private String desc;
    private int status;
    private int isValid;
    private String lastModifyDate;
    private int upload;
    private String img;

    public sws_checklists() {
    }

    public sws_checklists(String cild, int uid, String ctime, String desc, int status, int isValid, String lastModifyDate, int upload) {
        this.cild = cild;
        this.uid = uid;
        this.ctime = ctime;
        this.desc = desc;
        this.status = status;
        this.isValid = isValid;
        this.lastModifyDate = lastModifyDate;
        this.upload = upload;
    }

    public String getCild() {
        return cild;
    }

    public void setCild(String cild) {
        this.cild = cild;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getImg() {
        return img;
    }
}
