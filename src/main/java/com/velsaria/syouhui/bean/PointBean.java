/*
 * Plain holder pairing a rectangle with an x position and a text.
 */
package com.velsaria.syouhui.bean;

import android.graphics.RectF;

public class PointBean {
    public RectF rectF;
    public float x;
    public String dushu;
}
