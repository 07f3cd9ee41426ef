package com.velsaria.syouhui.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of one laboratory sheet of the user: lid (its check time) ties it to its
 * PhysicalExaminationDate values; checkDate is "yyyy-MM-dd", tempDate the check month in epoch
 * milliseconds; name is the hospital. status 1 means not yet sent to the server. Field names match
 * the keys of the server's sync lists.
 */
public class SwsExaminationList extends DataSupport {

    private String uid;
    private String lid;
    private String createDate;
    private int status;
    private int isValid;
    private String lastModifyDate;
    private String name;
    private long tempDate;
    private String remark;
    private String checkDate;

    public SwsExaminationList() {
    }

    public SwsExaminationList(String uid, String lid, String createDate, int status, int isValid,
                              String lastModifyDate, String name, long tempDate, String remark,
                              String checkDate) {
        this.uid = uid;
        this.lid = lid;
        this.createDate = createDate;
        this.status = status;
        this.isValid = isValid;
        this.lastModifyDate = lastModifyDate;
        this.name = name;
        this.tempDate = tempDate;
        this.remark = remark;
        this.checkDate = checkDate;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }
}
