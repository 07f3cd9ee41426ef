/*
 * Gson target that pairs an image id with its URL, used for the images in comment items.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class ImageItem {
    @SerializedName("image_id")
    public int imageId;

    @SerializedName("image_url")
    public String imageUrl;
}
