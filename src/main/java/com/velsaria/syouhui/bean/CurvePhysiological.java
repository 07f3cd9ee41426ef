package com.velsaria.syouhui.bean;

/**
 * One point of the health curves: a day's physiological record with its "MM-dd" label
 * (marked "(晚)" for an evening record). temperature and weight stay null when not measured.
 */
public class CurvePhysiological {

    private int userId;
    private int heart_rate;
    private int hypertension;
    private int hypotension;
    private String date;
    private Double temperature;
    private Double weight;
    private int time_type;

    public CurvePhysiological(int userId, int heart_rate, int hypertension, int hypotension,
                              String date, Double temperature, Double weight, int time_type) {
        this.userId = userId;
        this.heart_rate = heart_rate;
        this.hypertension = hypertension;
        this.hypotension = hypotension;
        this.date = date;
        this.temperature = temperature;
        this.weight = weight;
        this.time_type = time_type;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public int getHypertension() {
        return hypertension;
    }

    public int getHypotension() {
        return hypotension;
    }

    public String getDate() {
        return date;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getWeight() {
        return weight;
    }
}
