package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * LitePal model of one value of a laboratory sheet. lid is the sheet (its check time), cid the
 * marker group and ccid the marker (Biomarker's pid and cid), cvalue the value as text, uid the
 * user. status 1 means not yet sent to the server. date is the sheet's month as epoch
 * milliseconds and month the same month as "yyyy-MM". The other fields copy the marker's wheel
 * setup and normal range at the time of the record. The JSON keys are those of the server's
 * sync lists (uid, lid, cid, ccid, cvalue, isValid, lastModifyDate).
 */
public class PhysicalExaminationDate extends DataSupport {

    private String uid;
    private String cid;
    private String ccid;
    private String cvalue;
    private String lid;
    private int status;
    private int isValid;
    private String name;
    private String interval;
    private long date;
    private String month;
    private int model;
    private int maxValue;
    private int minValue;
    private double defaultValue;
    private String unit;
    private double lowValue;
    private double highValue;
    private String lastModifyDate;

    public PhysicalExaminationDate() {
    }

    public PhysicalExaminationDate(String uid, String cid, String ccid, String cvalue, String lid,
                                   int status, int isValid, String name, String interval, long date,
                                   String month, int model, int maxValue, int minValue,
                                   double defaultValue, String unit, double lowValue,
                                   double highValue, String lastModifyDate) {
        this.uid = uid;
        this.cid = cid;
        this.ccid = ccid;
        this.cvalue = cvalue;
        this.lid = lid;
        this.status = status;
        this.isValid = isValid;
        this.name = name;
        this.interval = interval;
        this.date = date;
        this.month = month;
        this.model = model;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.defaultValue = defaultValue;
        this.unit = unit;
        this.lowValue = lowValue;
        this.highValue = highValue;
        this.lastModifyDate = lastModifyDate;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getMonth() {
        return month;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getLowValue() {
        return lowValue;
    }

    public void setLowValue(double lowValue) {
        this.lowValue = lowValue;
    }

    public double getHighValue() {
        return highValue;
    }

    public void setHighValue(double highValue) {
        this.highValue = highValue;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    /**
     * Reads the keys of the server's sync lists; status starts at 0 (already on the server).
     */
    public static PhysicalExaminationDate getEntity(JSONObject object) {
        PhysicalExaminationDate entity = new PhysicalExaminationDate();
        entity.uid = object.optString("uid");
        entity.lid = object.optString("lid");
        entity.cid = object.optString("cid");
        entity.ccid = object.optString("ccid");
        entity.cvalue = object.optString("cvalue");
        entity.isValid = object.optInt("isValid");
        entity.lastModifyDate = object.optString("lastModifyDate");
        return entity;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<PhysicalExaminationDate> getList(JSONArray array) {
        ArrayList<PhysicalExaminationDate> list = new ArrayList<PhysicalExaminationDate>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
