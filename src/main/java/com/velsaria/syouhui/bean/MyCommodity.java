/*
 * Turns the user's goods records from JSON into read-only holders: getList hands each array
 * element to getEntity, which copies twelve keys into fields that have only getters. Nothing is
 * parcelled or changed after parsing, so new delivery state needs a new parse.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods the user got from the points shop or the lottery. type 2 is a lottery prize (is_received
 * 0 until the user filled in where to send it); status is the delivery state with the courier's
 * name and number; time is in seconds.
 */
public class MyCommodity {

    public static final String GOODS_ID = "goods_id";
    public static final String ORDER_ID = "order_id";
    public static final String TYPE = "type";
    public static final String IS_RECEIVED = "is_received";
    public static final String GOODS_NAME = "goods_name";
    public static final String GOODS_IMG = "goods_img";
    public static final String GOODS_INTRODUCE = "goods_introduce";
    public static final String GOODS_SCORE = "goods_score";
    public static final String STATUS = "status";
    public static final String COURIER_NAME = "courier_name";
    public static final String COURIER_NUMBER = "courier_number";
    public static final String TIME = "time";

    /**
     * Filled from goods_id, not order_id; order_id is what tells two entries for the same goods
     * apart.
     */
    private int id;
    private int order_id;
    private int type;
    /**
     * Raw int that the class comment ties to type 2. getEntity gives 0 when the key is absent,
     * which reads as not yet received.
     */
    private int is_received;
    private String goodsName;
    private String goodsImg;
    private String goodsIntro;
    private int goodsScore;
    /**
     * Delivery state kept as an int code; no mapping to text is done here.
     */
    private int status;
    private String courier_name;
    private String courier_number;
    /**
     * Seconds as optLong reads them; multiply by 1000 for APIs that take milliseconds, so 3600
     * becomes 3600000.
     */
    private long time;

    public MyCommodity() {
    }

    public int getId() {
        return id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getType() {
        return type;
    }

    public int getIs_received() {
        return is_received;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsIntro() {
        return goodsIntro;
    }

    public int getGoodsScore() {
        return goodsScore;
    }

    public int getStatus() {
        return status;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public String getCourier_number() {
        return courier_number;
    }

    public long getTime() {
        return time;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static MyCommodity getEntity(JSONObject object) {
        MyCommodity myCommodity = new MyCommodity();
        myCommodity.id = object.optInt(GOODS_ID);
        myCommodity.order_id = object.optInt(ORDER_ID);
        myCommodity.type = object.optInt(TYPE);
        myCommodity.is_received = object.optInt(IS_RECEIVED);
        myCommodity.goodsName = object.optString(GOODS_NAME);
        myCommodity.goodsImg = object.optString(GOODS_IMG);
        myCommodity.goodsIntro = object.optString(GOODS_INTRODUCE);
        // goods_score is read with optInt, so a fractional value such as 9.5 is truncated to 9.
        myCommodity.goodsScore = object.optInt(GOODS_SCORE);
        myCommodity.status = object.optInt(STATUS);
        myCommodity.courier_name = object.optString(COURIER_NAME);
        // courier_number is read with optString, so a tracking number sent as text keeps any
        // leading zeros.
        myCommodity.courier_number = object.optString(COURIER_NUMBER);
        myCommodity.time = object.optLong(TIME);
        return myCommodity;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<MyCommodity> getList(JSONArray array) {
        ArrayList<MyCommodity> list = new ArrayList<MyCommodity>();
        // The array must not be null, since length() is called on it unchecked.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
