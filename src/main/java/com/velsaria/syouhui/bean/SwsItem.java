package com.velsaria.syouhui.bean;

import java.util.List;

/**
 * One marker group of a laboratory sheet in the sheet table: the sheet's time and id (lid), the
 * group's id (projectId, a Biomarker pid as text) and its values.
 */
public class SwsItem {

    private String time;
    private String id;
    private String projectId;
    private List<SwsValue> swsValueList;

    public SwsItem() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public List<SwsValue> getSwsValueList() {
        return swsValueList;
    }

    public void setSwsValueList(List<SwsValue> swsValueList) {
        this.swsValueList = swsValueList;
    }
}
