package com.velsaria.syouhui.bean;

/**
 * Entry of the home page grid: icon and name.
 */
public class HomeDate {

    private int imageId;
    private String name;

    public HomeDate(int imageId, String name) {
        this.imageId = imageId;
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }
}
