package com.velsaria.syouhui.bean;

/**
 * Entry of the discovery grid: type 1 for the system notice entry (its own item layout), 0 for
 * the others; name, icon and a link (empty for the built-in entries).
 */
public class Discovery {

    private int type;
    private String name;
    private int imageId;
    private String url;

    public Discovery(int type, String name, int imageId, String url) {
        this.type = type;
        this.name = name;
        this.imageId = imageId;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
