/*
 * Voucher record filled only through its constructor, which copies all six arguments unchanged.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.bean;

public class MyVoucher {
    public int price;
    public String name;
    public int is_vaild;
    /**
     * Both times are stored as passed; nothing checks that startTime comes before endTime.
     */
    public long startTime;
    public long endTime;
    public String desc;

    public MyVoucher(int price, String name, int is_vaild, long startTime, long endTime, String desc) {
        this.price = price;
        this.name = name;
        this.is_vaild = is_vaild;
        this.startTime = startTime;
        this.endTime = endTime;
        this.desc = desc;
    }
}
