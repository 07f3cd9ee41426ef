package com.velsaria.syouhui.bean;

/**
 * Supported device model on the device picker: its icon and its name.
 */
public class DeviceFactory {

    private int pic;
    private String name;

    public DeviceFactory(int pic, String name) {
        this.pic = pic;
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }
}
