package com.velsaria.syouhui.bean;

/**
 * Band of a measurement result scale (e.g. "正常" blood pressure): its text, the drawable of the
 * band, whether the user's value falls in it (status 1), the drawable of the level tag and the
 * band's number (type) that the result is matched against.
 */
public class PhysiologicalData {

    private String degree;
    private int degreeImg;
    private int status;
    private int imgId;
    private int type;

    public PhysiologicalData(String degree, int degreeImg, int status, int imgId, int type) {
        this.degree = degree;
        this.degreeImg = degreeImg;
        this.status = status;
        this.imgId = imgId;
        this.type = type;
    }

    public String getDegree() {
        return degree;
    }

    public int getDegreeImg() {
        return degreeImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getImgId() {
        return imgId;
    }

    public int getType() {
        return type;
    }
}
