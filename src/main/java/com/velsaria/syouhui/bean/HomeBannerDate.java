/*
 * Holds one record shown on the home banner: a time type, record time and day, weight, blood
 * pressure and heart rate values as text, and several integer ids and colour ids. It does no
 * parsing or checking; every value comes in through the single twelve-argument constructor and can
 * later be changed through its setter.
 */
package com.velsaria.syouhui.bean;

public class HomeBannerDate {

    private int time_type;
    private String record_time;
    /**
     * The readings are strings, so any formatting or units belong to the caller; this class never
     * converts them to numbers.
     */
    private String weightValue;
    private String bloodPressValue;
    private String heartRateValue;
    private String record_day;
    /**
     * These six ints are stored and returned unchanged; the class neither resolves nor checks
     * them, so a 0 simply stays 0.
     */
    private int resId;
    private int twoResId;
    private int colorId;
    private int weightColorId;
    private int bloodPressColorId;
    private int heartRateColorId;

    /**
     * There is no no-argument constructor, so every instance needs all twelve values. Parameters
     * are assigned by position and several share a type: passing colorId where twoResId belongs,
     * or swapping weightValue and heartRateValue, still compiles and silently stores the values in
     * the wrong fields.
     */
    public HomeBannerDate(int time_type,
                          String record_time,
                          String weightValue,
                          String bloodPressValue,
                          String heartRateValue,
                          String record_day,
                          int resId,
                          int twoResId,
                          int colorId,
                          int weightColorId,
                          int bloodPressColorId,
                          int heartRateColorId) {
        this.time_type = time_type;
        this.record_time = record_time;
        this.weightValue = weightValue;
        this.bloodPressValue = bloodPressValue;
        this.heartRateValue = heartRateValue;
        this.record_day = record_day;
        this.resId = resId;
        this.twoResId = twoResId;
        this.colorId = colorId;
        this.weightColorId = weightColorId;
        this.bloodPressColorId = bloodPressColorId;
        this.heartRateColorId = heartRateColorId;
    }


    /**
     * Each reading has its own colour id besides the shared colorId, so a caller can colour
     * weight, blood pressure and heart rate separately.
     */
    public int getWeightColorId() {
        return weightColorId;
    }

    public void setWeightColorId(int weightColorId) {
        this.weightColorId = weightColorId;
    }

    public int getBloodPressColorId() {
        return bloodPressColorId;
    }

    public void setBloodPressColorId(int bloodPressColorId) {
        this.bloodPressColorId = bloodPressColorId;
    }

    public int getHeartRateColorId() {
        return heartRateColorId;
    }

    public void setHeartRateColorId(int heartRateColorId) {
        this.heartRateColorId = heartRateColorId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getTwoResId() {
        return twoResId;
    }

    public void setTwoResId(int twoResId) {
        this.twoResId = twoResId;
    }

    public int getTime_type() {
        return time_type;
    }

    public void setTime_type(int time_type) {
        this.time_type = time_type;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getWeightValue() {
        return weightValue;
    }

    public void setWeightValue(String weightValue) {
        this.weightValue = weightValue;
    }

    public String getBloodPressValue() {
        return bloodPressValue;
    }

    public void setBloodPressValue(String bloodPressValue) {
        this.bloodPressValue = bloodPressValue;
    }

    public String getHeartRateValue() {
        return heartRateValue;
    }

    public void setHeartRateValue(String heartRateValue) {
        this.heartRateValue = heartRateValue;
    }

    public String getRecord_day() {
        return record_day;
    }

    public void setRecord_day(String record_day) {
        this.record_day = record_day;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
