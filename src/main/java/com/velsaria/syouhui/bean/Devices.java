package com.velsaria.syouhui.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of a Bluetooth device the user has connected (one row per uid and address).
 * connectTime is the last connection as epoch milliseconds in text; machine_type is the device
 * model picked before scanning; type is stored as given (2 for the meters scanned so far).
 */
public class Devices extends DataSupport {

    private int pic;
    private String name;
    private String connectTime;
    private int uid;
    private String address;
    private String machine_type;
    private int type;

    public Devices() {
    }

    public Devices(int pic, String name, String connectTime, int uid, String address,
                   String machine_type, int type) {
        this.pic = pic;
        this.name = name;
        this.connectTime = connectTime;
        this.uid = uid;
        this.address = address;
        this.machine_type = machine_type;
        this.type = type;
    }

    public int getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public String getAddress() {
        return address;
    }

    public String getMachine_type() {
        return machine_type;
    }
}
