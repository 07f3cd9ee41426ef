package com.velsaria.syouhui.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of one laboratory marker (a row of the static tree in StaticData). cid is the
 * marker's own id and pid its parent's id (1 for the top groups). value and tempValue hold the
 * reference range text, two ranges "male#female" when split by '#'. ruleMacValue / ruleMinValue /
 * model / defaultValue set up the value wheel (model is its scale: 1, 10 or 100); lowValue and
 * highValue are the normal bounds.
 */
public class Biomarker extends DataSupport {

    private int cid;
    private int pid;
    private String name;
    /**
     * 0 for a group header, 1 for a numeric marker, 2 for a marker with text values only.
     */
    private int type;
    private String unit;
    private String value;
    private int ruleMacValue;
    private int ruleMinValue;
    private int model;
    private double lowValue;
    private double highValue;
    private double defaultValue;
    private String tempValue;

    public Biomarker() {
    }

    public Biomarker(int cid, int pid, String name, int type, String unit, String value,
                     int ruleMacValue, int ruleMinValue, int model, double lowValue,
                     double highValue, double defaultValue, String tempValue) {
        this.cid = cid;
        this.pid = pid;
        this.name = name;
        this.type = type;
        this.unit = unit;
        this.value = value;
        this.ruleMacValue = ruleMacValue;
        this.ruleMinValue = ruleMinValue;
        this.model = model;
        this.lowValue = lowValue;
        this.highValue = highValue;
        this.defaultValue = defaultValue;
        this.tempValue = tempValue;
    }

    public int getCid() {
        return cid;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public int getRuleMacValue() {
        return ruleMacValue;
    }

    public int getRuleMinValue() {
        return ruleMinValue;
    }

    public int getModel() {
        return model;
    }

    public double getLowValue() {
        return lowValue;
    }

    public double getHighValue() {
        return highValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public String getTempValue() {
        return tempValue;
    }
}
