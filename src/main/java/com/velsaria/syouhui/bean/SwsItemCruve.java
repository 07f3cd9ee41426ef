package com.velsaria.syouhui.bean;

/**
 * One value of a laboratory sheet on the curve page: the sheet's check date, group id (itemId),
 * marker id (classId) and the value as text.
 */
public class SwsItemCruve {

    private String time;
    private String itemId;
    private String classId;
    private String classValue;

    public SwsItemCruve() {
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassValue() {
        return classValue;
    }

    public void setClassValue(String classValue) {
        this.classValue = classValue;
    }
}
