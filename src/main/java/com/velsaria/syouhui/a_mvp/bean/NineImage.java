/*
 * Gson target for one gallery image, with is_cover as an int flag next to its URL.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class NineImage {
    @SerializedName("is_cover")
    public int isCover;

    @SerializedName("image_url")
    public String imageUrl;
}
