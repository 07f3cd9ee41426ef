/*
 * Holds one folder's name, how many images it has, and their entries.
 */
package com.velsaria.syouhui.tool.pic;

import java.util.List;

public class ImageBucket{
    public int count=0;                                //文件夹中图片个数
    /*文件夹名字*/
    public String bucketName;
    /*文件夹中图片列表*/
    public List<ImageItem> imageList;
}
