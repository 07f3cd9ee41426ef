/*
 * One image's id, thumbnail path and full-size path, plus a selection flag that starts false;
 * serializable.
 */
package com.velsaria.syouhui.tool.pic;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;               //图片id
    public String thumbnailPath;         //缩略图路径
    public String imagePath;             //原图路径
    public boolean isSelected=false;     //是否选择 默认为没有选择
}
