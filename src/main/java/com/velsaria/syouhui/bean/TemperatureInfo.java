package com.velsaria.syouhui.bean;

/**
 * One point of the temperature range chart: the temperature and its date label.
 */
public class TemperatureInfo {

    private float temperature;
    private String date;

    public TemperatureInfo() {
    }

    public float getTemperature() {
        return temperature;
    }

    public String getDate() {
        return date;
    }
}
