package com.velsaria.syouhui.bean;

/**
 * Picture or video of the phone's album for the short video editor. type is the caller's
 * IMAGE or VIDEO constant; dateTime is the media store's DATE_ADDED; duration is in
 * milliseconds (0 for pictures); width and height are 0 for videos. Sorted newest first.
 */
public class MediaBean implements Comparable<MediaBean> {

    private int type;
    private String path;
    private String thumbPath;
    private long size;
    private String name;
    private long dateTime;
    private long duration;
    private int height;
    private int width;

    public MediaBean(int type, String path, String thumbPath, long size, String name,
                     long dateTime, long duration, int height, int width) {
        this.type = type;
        this.path = path;
        this.thumbPath = thumbPath;
        this.size = size;
        this.name = name;
        this.dateTime = dateTime;
        this.duration = duration;
        this.height = height;
        this.width = width;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int compareTo(MediaBean another) {
        if (dateTime == another.dateTime) {
            return 0;
        }
        return dateTime > another.dateTime ? -1 : 1;
    }
}
