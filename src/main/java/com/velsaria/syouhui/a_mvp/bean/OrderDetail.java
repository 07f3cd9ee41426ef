/*
 * Holder for one order-detail row; the constructor sets isHeader and defaults count to 0 and price
 * and name to empty strings rather than null.
 */
package com.velsaria.syouhui.a_mvp.bean;

public class OrderDetail {
    public int count;
    public String price;
    public String name;
    public boolean isHeader;

    public OrderDetail(boolean isHeader) {
        this.isHeader = isHeader;
        this.count = 0;
        this.price = "";
        this.name = "";
    }
}
