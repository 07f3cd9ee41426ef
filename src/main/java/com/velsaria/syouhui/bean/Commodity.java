/*
 * Goods parsed from the mall JSON, stored through LitePal and passed between screens as a
 * Parcelable. getEntity fills the mall fields and stamps the caller's list type. The older
 * getList(JSONArray) fills only goodsId, name, imageUrl and goodsScore. setPriceView and
 * getPriceView turn the four price texts into the payment choices and their display text, in a
 * fixed order: cash, then cash plus coins, then coins.
 */
package com.velsaria.syouhui.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Goods of the health-coin mall (v9/shop lists and commoditiesInfo), cached through LitePal.
 * type is not in the JSON: the caller passes the list it came from (1 all, 2 limited time,
 * 3 level privilege, 4 hot, 10 the detail page). Prices come as text: dan_price (cash only),
 * dan_health_currency (coins only), bo_price + bo_health_currency (cash plus coins).
 * start_time, end_time and serve_time are epoch seconds as text.
 * The older points shop (getList(JSONArray)) sends goods_id, goods_name, goods_img, goods_score.
 */
public class Commodity extends DataSupport implements Parcelable {

    public static final String COMMODITIES_ID = "commodities_id";
    public static final String COMMODITIES_NAME = "commodities_name";
    public static final String IMAGE = "image";
    public static final String SURPLUS = "surplus";
    public static final String IS_CASH_BACK = "is_cash_back";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String LEVEL = "level";
    public static final String SERVE_TIME = "serve_time";
    public static final String MARKET_PRICE = "market_price";
    public static final String DAN_PRICE = "dan_price";
    public static final String DAN_HEALTH_CURRENCY = "dan_health_currency";
    public static final String BO_PRICE = "bo_price";
    public static final String BO_HEALTH_CURRENCY = "bo_health_currency";

    /**
     * Filled only by getEntity; goods from the older list keep 0 here and carry their id in
     * goodsId.
     */
    private int commodityId;
    private String name;
    private String imageUrl;
    private int surplus;
    /**
     * Not parsed from JSON; getEntity copies its type argument here, and the older list leaves it
     * 0.
     */
    private int type;
    private int isCashBack;
    private String startTime;
    private String endTime;
    private int level;
    private String serveTime;
    private String marketPrice;
    /**
     * Stored as the server's text and turned into numbers only when price text is built; see
     * toFloat for bad or empty values.
     */
    private String purePrice;
    private String pureGold;
    private String mixPrice;
    private String mixGold;
    /**
     * goodsId and goodsScore are set only by the older getList(JSONArray) and read through getId
     * and getScore.
     */
    private int goodsId;
    private int goodsScore;

    public Commodity() {
    }

    /**
     * Reads the seventeen fields in the same order writeToParcel writes them; both sides must
     * change together.
     */
    protected Commodity(Parcel in) {
        commodityId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        surplus = in.readInt();
        type = in.readInt();
        isCashBack = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        level = in.readInt();
        serveTime = in.readString();
        marketPrice = in.readString();
        purePrice = in.readString();
        pureGold = in.readString();
        mixPrice = in.readString();
        mixGold = in.readString();
        goodsId = in.readInt();
        goodsScore = in.readInt();
    }

    public int getCommodityId() {
        return commodityId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSurplus() {
        return surplus;
    }

    public int getType() {
        return type;
    }

    public int getIsCashBack() {
        return isCashBack;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getLevel() {
        return level;
    }

    public String getServeTime() {
        return serveTime;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getPurePrice() {
        return purePrice;
    }

    public String getPureGold() {
        return pureGold;
    }

    public String getMixPrice() {
        return mixPrice;
    }

    public String getMixGold() {
        return mixGold;
    }

    public int getId() {
        return goodsId;
    }

    public int getScore() {
        return goodsScore;
    }

    /**
     * Items of the older points shop list.
     */
    public static ArrayList<Commodity> getList(JSONArray array) {
        ArrayList<Commodity> list = new ArrayList<Commodity>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for a non-object element, which is skipped without
            // logging, unlike getList(JSONArray, int).
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            Commodity commodity = new Commodity();
            commodity.goodsId = object.optInt("goods_id");
            commodity.name = object.optString("goods_name");
            commodity.imageUrl = object.optString("goods_img");
            commodity.goodsScore = object.optInt("goods_score");
            list.add(commodity);
        }
        return list;
    }

    /**
     * Price text of a list item: every price type the goods can be paid with, joined by "、"
     * when showAll, else only the first one.
     */
    public static String setPriceView(Commodity commodity, boolean showAll) {
        // Unparsable or missing price text counts as 0, so that kind of payment is simply not
        // offered.
        Bundle bundle = getPriceView(toFloat(commodity.purePrice), toFloat(commodity.pureGold),
                toFloat(commodity.mixPrice), toFloat(commodity.mixGold));
        ArrayList<String> prices = bundle.getStringArrayList("price_list");
        if (!showAll) {
            // The list always has an element, because getPriceView falls back to "0元". For example
            // cash 99 with coins 200 gives "99元" here, and with showAll "99元、200健康币".
            return prices.get(0);
        }
        StringBuilder builder = new StringBuilder();
        for (String price : prices) {
            // The separator goes only between entries, never before the first one.
            if (builder.length() != 0) {
                builder.append("、");
            }
            builder.append(price);
        }
        return builder.toString();
    }

    /**
     * The ways to pay: "price_list" their texts, "type" their kinds as text (1 cash, 2 cash plus
     * coins, 3 coins) in the same order, "price_count" how many. A kind is offered when one of
     * its amounts is above 0; goods with no price at all are offered as 0 yuan in cash.
     */
    public static Bundle getPriceView(float purePrice, float pureGold, float mixPrice, float mixGold) {
        ArrayList<String> priceList = new ArrayList<String>();
        ArrayList<String> typeList = new ArrayList<String>();
        // The order of these checks is the display order, and setPriceView without showAll shows
        // only the first one found.
        if (purePrice > 0) {
            priceList.add(String.format("%s元", plain(purePrice)));
            typeList.add("1");
        }
        // Either part above 0 is enough: mixPrice 0 with mixGold 300 gives "0元+300健康币".
        if (mixPrice > 0 || mixGold > 0) {
            priceList.add(String.format("%s元+%s健康币", plain(mixPrice), plain(mixGold)));
            typeList.add("2");
        }
        if (pureGold > 0) {
            priceList.add(String.format("%s健康币", plain(pureGold)));
            typeList.add("3");
        }
        // With every amount at 0 or below, a single cash choice of "0元" keeps callers from getting
        // an empty list.
        if (priceList.isEmpty()) {
            priceList.add("0元");
            typeList.add("1");
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("price_list", priceList);
        bundle.putStringArrayList("type", typeList);
        bundle.putInt("price_count", priceList.size());
        return bundle;
    }

    private static String plain(float value) {
        // Going through String.valueOf keeps the float's short decimal text instead of its exact
        // binary value. For example 12.5f gives "12.5", and 100f gives "100.0", which strips to
        // 1E+2 and setScale(0) turns into "100".
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).stripTrailingZeros();
        return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
    }

    /**
     * Any failure gives 0, including null text (NullPointerException) and "" or non-numeric text
     * (NumberFormatException).
     */
    private static float toFloat(String value) {
        try {
            return Float.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static Commodity getEntity(JSONObject object, int type) {
        Commodity commodity = new Commodity();
        commodity.commodityId = object.optInt(COMMODITIES_ID);
        commodity.name = object.optString(COMMODITIES_NAME);
        commodity.imageUrl = object.optString(IMAGE);
        commodity.surplus = object.optInt(SURPLUS);
        commodity.isCashBack = object.optInt(IS_CASH_BACK);
        commodity.startTime = object.optString(START_TIME);
        commodity.endTime = object.optString(END_TIME);
        commodity.level = object.optInt(LEVEL);
        commodity.serveTime = object.optString(SERVE_TIME);
        commodity.marketPrice = object.optString(MARKET_PRICE);
        commodity.purePrice = object.optString(DAN_PRICE);
        commodity.pureGold = object.optString(DAN_HEALTH_CURRENCY);
        commodity.mixPrice = object.optString(BO_PRICE);
        commodity.mixGold = object.optString(BO_HEALTH_CURRENCY);
        commodity.type = type;
        return commodity;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<Commodity> getList(JSONArray array, int type) {
        ArrayList<Commodity> list = new ArrayList<Commodity>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // A non-object element throws here and is logged and skipped; the list keeps the
                // remaining elements in their order.
                list.add(getEntity(array.getJSONObject(i), type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Rebuilds a Commodity from a Parcel or Bundle through the parcel constructor; newArray serves
     * typed array reads.
     */
    public static final Creator<Commodity> CREATOR = new Creator<Commodity>() {
        @Override
        public Commodity createFromParcel(Parcel in) {
            return new Commodity(in);
        }

        @Override
        public Commodity[] newArray(int size) {
            return new Commodity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the parcel constructor; goodsId and goodsScore come
        // last.
        dest.writeInt(commodityId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(surplus);
        dest.writeInt(type);
        dest.writeInt(isCashBack);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(level);
        dest.writeString(serveTime);
        dest.writeString(marketPrice);
        dest.writeString(purePrice);
        dest.writeString(pureGold);
        dest.writeString(mixPrice);
        dest.writeString(mixGold);
        dest.writeInt(goodsId);
        dest.writeInt(goodsScore);
    }
}
