/*
 * Base for the drop-down option beans: an int type checked against the constants below, plus the
 * isPitchOn flag and its accessors.
 */
package com.velsaria.syouhui.a_mvp.bean;

public class DropMenuBase {
    public static final int ALL_TYPE = 1;//全部分类
    public static final int ALL_CITY = 2;
    public static final int ALL_CONDITION = 3;
    /**
     * The constants share one int space and overlap: ALL_TYPE and TYPE_DIALYZES are both 1, and
     * ALL_CITY and TYPE_DOCTOR_CONSULT are both 2. A type value therefore means something only
     * against the constant set its caller checks.
     */
    public static final int TYPE_HEALTH_CARE = -10;
    public static final int TYPE_DIALYZES = 1;
    public static final int TYPE_DOCTOR_CONSULT = 2;
    public static final int TYPE_MEDICARE = 3;
    public int type;
    public boolean isPitchOn;

    public DropMenuBase() {
    }

    public DropMenuBase(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPitchOn() {
        return isPitchOn;
    }

    public void setPitchOn(boolean pitchOn) {
        isPitchOn = pitchOn;
    }
}
