package com.velsaria.syouhui.bean;

/**
 * One value of a laboratory sheet in the sheet table, with the marker it measures.
 */
public class SwsValue {

    private String projectValue;
    private Biomarker biomarker;

    public SwsValue() {
    }

    public String getProjectValue() {
        return projectValue;
    }

    public void setProjectValue(String projectValue) {
        this.projectValue = projectValue;
    }

    public Biomarker getBiomarker() {
        return biomarker;
    }

    public void setBiomarker(Biomarker biomarker) {
        this.biomarker = biomarker;
    }
}
