/*
 * Holder for one drop-down entry with id, label, type, count and the isPitchOn flag. The
 * two-argument constructor sets only the name and isPitchOn, leaving dropId, type and count at 0.
 */
package com.velsaria.syouhui.a_mvp.bean;

public class DropDownItem {
    public int dropId;
    public String name;
    public int type;
    public int count;
    public boolean isPitchOn;

    public DropDownItem(int dropId, String name, boolean isPitchOn, int type, int count) {
        this.dropId = dropId;
        this.name = name;
        this.isPitchOn = isPitchOn;
        this.type = type;
        this.count = count;
    }

    public DropDownItem(String name, boolean isPitchOn) {
        this.name = name;
        this.isPitchOn = isPitchOn;
    }
}
