package com.velsaria.syouhui.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of one option of the daily record's picker (same shape as Sports and
 * NightUrine): its number s_id, its text s_values and a status.
 */
public class WaterQuantity extends DataSupport {

    private int s_id;
    private String s_values;
    private int status;

    public WaterQuantity() {
    }

    public WaterQuantity(int s_id, String s_values, int status) {
        this.s_id = s_id;
        this.s_values = s_values;
        this.status = status;
    }
}
