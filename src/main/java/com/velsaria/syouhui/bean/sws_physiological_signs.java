/*
 * Holds one user's readings for a date and is stored through LitePal: the class extends
 * DataSupport, so each non-static field maps to a table column. Most readings are int codes, and
 * several of them have a separate display-name String that is set on its own. Temperature and
 * weight are boxed Doubles and can be null. The only logic is compareTo, which parses both
 * records' yyyy-MM-dd dates and orders records from the same day by time_type. toString joins
 * every field into one string.
 */
package com.velsaria.syouhui.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class sws_physiological_signs extends DataSupport implements Comparable<sws_physiological_signs> {

    private int userId;
    private int heart_rate;
    private int hypertension;
    private int hypotension;
    private int edema;
    private int urine;
    private int night_urine;
    private int urine_volume;
    private int water_quantity;
    private int sports;
    private int status;
    private int isValid;
    private String record_date;
    private String remarks;
    private String lastModifyDate;
    /**
     * compareTo parses this with the same pattern, so a value it can't parse makes the record
     * compare equal to every other record.
     */
    private String date;//格式为yyyy-MM-dd
    /**
     * Display text for the edema code. Nothing here keeps the two in step, so setting one leaves
     * the other unchanged; the same holds for the other *Name fields.
     */
    private String edemaName;
    private String urineName;
    private String nighUrinetName;
    private String urineVolumeName;
    private String waterQuantityNmae;
    private String sportsName;
    /**
     * Boxed, so it stays null until set, while the int fields default to 0. Unboxing a null value
     * throws NullPointerException.
     */
    private Double temperature;

    /**
     * Also boxed and nullable; toString prints an unset value as null.
     */
    private Double weight;
    private long tempdate;
    /**
     * compareTo's tie-breaker for records on the same date, with smaller values sorting first.
     */
    private int time_type;
    private int type;
    private String machine_type;

    /**
     * LitePal builds records read from the database by reflection, which needs this no-argument
     * constructor. Fields then keep Java defaults: 0 for ints and null for Strings and Doubles.
     */
    public sws_physiological_signs() {
    }

    /**
     * Copies each argument into its field as given, with no checks. Weight comes first, ahead of
     * userId, so the argument order doesn't follow the field order and callers must match it
     * exactly.
     */
    public sws_physiological_signs(Double weight, int userId, int heart_rate, int hypertension, int hypotension,
                                   String record_date, int edema, int urine, int night_urine, int urine_volume,
                                   int water_quantity, int sports, String remarks, int status, int isValid,
                                   String lastModifyDate, String date, String edemaName, String urineName,
                                   String nighUrinetName, String urineVolumeName, String waterQuantityNmae,
                                   String sportsName, Double temperature, long tempdate, int time_type, int type, String machine_type) {
        this.weight = weight;
        this.userId = userId;
        this.heart_rate = heart_rate;
        this.hypertension = hypertension;
        this.hypotension = hypotension;
        this.record_date = record_date;
        this.edema = edema;
        this.urine = urine;
        this.night_urine = night_urine;
        this.urine_volume = urine_volume;
        this.water_quantity = water_quantity;
        this.sports = sports;
        this.remarks = remarks;
        this.status = status;
        this.isValid = isValid;
        this.lastModifyDate = lastModifyDate;
        this.date = date;
        this.edemaName = edemaName;
        this.urineName = urineName;
        this.nighUrinetName = nighUrinetName;
        this.urineVolumeName = urineVolumeName;
        this.waterQuantityNmae = waterQuantityNmae;
        this.sportsName = sportsName;
        this.temperature = temperature;
        this.tempdate = tempdate;
        this.time_type = time_type;
        this.type = type;
        this.machine_type = machine_type;
    }

    public String getMachine_type() {
        return machine_type;
    }

    public void setMachine_type(String machine_type) {
        this.machine_type = machine_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime_type() {
        return time_type;
    }

    public void setTime_type(int time_type) {
        this.time_type = time_type;
    }

    public long getTempdate() {
        return tempdate;
    }

    public void setTempdate(long tempdate) {
        this.tempdate = tempdate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    public int getHypertension() {
        return hypertension;
    }

    public void setHypertension(int hypertension) {
        this.hypertension = hypertension;
    }

    public int getHypotension() {
        return hypotension;
    }

    public void setHypotension(int hypotension) {
        this.hypotension = hypotension;
    }

    public int getEdema() {
        return edema;
    }

    public void setEdema(int edema) {
        this.edema = edema;
    }

    public int getUrine() {
        return urine;
    }

    public void setUrine(int urine) {
        this.urine = urine;
    }

    public int getNight_urine() {
        return night_urine;
    }

    public void setNight_urine(int night_urine) {
        this.night_urine = night_urine;
    }

    public int getUrine_volume() {
        return urine_volume;
    }

    public void setUrine_volume(int urine_volume) {
        this.urine_volume = urine_volume;
    }

    public int getWater_quantity() {
        return water_quantity;
    }

    public void setWater_quantity(int water_quantity) {
        this.water_quantity = water_quantity;
    }

    public int getSports() {
        return sports;
    }

    public void setSports(int sports) {
        this.sports = sports;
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

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEdemaName() {
        return edemaName;
    }

    public void setEdemaName(String edemaName) {
        this.edemaName = edemaName;
    }

    public String getUrineName() {
        return urineName;
    }

    public void setUrineName(String urineName) {
        this.urineName = urineName;
    }

    public String getNighUrinetName() {
        return nighUrinetName;
    }

    public void setNighUrinetName(String nighUrinetName) {
        this.nighUrinetName = nighUrinetName;
    }

    public String getUrineVolumeName() {
        return urineVolumeName;
    }

    public void setUrineVolumeName(String urineVolumeName) {
        this.urineVolumeName = urineVolumeName;
    }

    public String getWaterQuantityNmae() {
        return waterQuantityNmae;
    }

    public void setWaterQuantityNmae(String waterQuantityNmae) {
        this.waterQuantityNmae = waterQuantityNmae;
    }

    public String getSportsName() {
        return sportsName;
    }

    public void setSportsName(String sportsName) {
        this.sportsName = sportsName;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Returns 1, -1 or 0, and gives non-zero only when both dates fall on the same day. For
     * example, same day with time_type 2 against 1 gives 1, 1 against 2 gives -1, and 1 against 1
     * gives 0. Any two different days give 0.
     */
    @Override
    public int compareTo(sws_physiological_signs another) {
        // Starting at 0 means a parse failure falls through to "equal".
        int ret = 0;
        try {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe and a
            // shared instance could corrupt parses.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Both records need a non-null date, since only ParseException is caught below.
            Date lhs = df.parse(getDate());
            Date rhs = df.parse(another.getDate());
            // Equal day strings parse to the same midnight instant, so this comparison is a
            // same-day test.
            if (lhs.getTime() == rhs.getTime()) {
                ret = getTime_type() > another.getTime_type() ? 1 : (getTime_type() < another.getTime_type() ? -1 : 0);
            } else {
                // Different days stay equal: callers query in date order (asc or desc) and the
                // stable sort keeps it.
                ret = 0;
            }
        } catch (ParseException e) {
            // After printing, ret is still 0, so the record stays wherever a stable sort already
            // placed it.
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String toString() {
        // machine_type is printed without the quotes that wrap the other String fields.
        return "sws_physiological_signs{" +
                "userId=" + userId +
                ", heart_rate=" + heart_rate +
                ", hypertension=" + hypertension +
                ", hypotension=" + hypotension +
                ", edema=" + edema +
                ", urine=" + urine +
                ", night_urine=" + night_urine +
                ", urine_volume=" + urine_volume +
                ", water_quantity=" + water_quantity +
                ", sports=" + sports +
                ", status=" + status +
                ", isValid=" + isValid +
                ", record_date='" + record_date + '\'' +
                ", remarks='" + remarks + '\'' +
                ", lastModifyDate='" + lastModifyDate + '\'' +
                ", date='" + date + '\'' +
                ", edemaName='" + edemaName + '\'' +
                ", urineName='" + urineName + '\'' +
                ", nighUrinetName='" + nighUrinetName + '\'' +
                ", urineVolumeName='" + urineVolumeName + '\'' +
                ", waterQuantityNmae='" + waterQuantityNmae + '\'' +
                ", sportsName='" + sportsName + '\'' +
                ", temperature=" + temperature +
                ", weight=" + weight +
                ", tempdate=" + tempdate +
                ", time_type=" + time_type +
                ", type=" + type +
                ", machine_type=" + machine_type +
                '}';
    }
}
