/*
 * Holds one withdrawal entry with an amount and a time string. getEntity builds it from an
 * org.json object and getList maps a whole array. Neither method throws on a missing key.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提现明细
 */

public class WithdrawCashdetails {


    public static final String WITHDRAWALS_CASH = "withdrawals_cash";//提现金额
    public static final String UPDATE_TIME = "update_time";//提现时间

    /**
     * Amount held as a double read from the "withdrawals_cash" key.
     */
    private double withdrawals_cash;
    private String update_time;

    public WithdrawCashdetails() {
    }

    /**
     * Parameters come in the order time then amount, which is the reverse of the field order.
     */
    public WithdrawCashdetails(String update_time, double withdrawals_cash) {
        this.update_time = update_time;
        this.withdrawals_cash = withdrawals_cash;
    }

    public double getWithdrawals_cash() {
        return withdrawals_cash;
    }

    public void setWithdrawals_cash(double withdrawals_cash) {
        this.withdrawals_cash = withdrawals_cash;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * A missing time key gives the empty string. optDouble also accepts numeric strings, so "12.5"
     * becomes 12.5, while a missing or non-numeric value falls back to 0.
     */
    public static WithdrawCashdetails getEntity(JSONObject json) {
        WithdrawCashdetails entity = new WithdrawCashdetails();
        entity.setUpdate_time(json.optString(UPDATE_TIME));
        entity.setWithdrawals_cash(json.optDouble(WITHDRAWALS_CASH, 0));

        return entity;
    }

    /**
     * An element that is not an object throws inside the loop; it is printed and skipped, so the
     * result can be shorter than the input array.
     */
    public static ArrayList<WithdrawCashdetails> getList(JSONArray json) {
        ArrayList<WithdrawCashdetails> entities = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject object;
            try {
                object = json.getJSONObject(i);
                WithdrawCashdetails entity = getEntity(object);
                entities.add(entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entities;
    }
}
