/*
 * Turns order records from org.json objects into Order values. Each value carries the order
 * number, time, status and pay type, plus one commodity's image, name and prices. getList walks a
 * JSONArray and hands each object to getEntity. getEntity reads each field by one of the key
 * constants using the opt accessors, so absent keys leave defaults rather than throwing. Prices
 * and the currency amount are kept as the strings the opt accessor returns.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
	/**
	 * JSON key names read by getEntity; changing a value changes which key is looked up in the
	 * source object.
	 */
	public final static String ORDER_ID = "order_number";
	public final static String ORDER_TIME = "order_time";
	public final static String ORDER_STATUS = "order_status";
	public final static String COMMODITY_ID= "commodities_id";
	public final static String COMMODITY_PAY_TYPE= "pay_type";
	public final static String COMMODITY_IMAGE = "commodities_image";
	public final static String COMMODITY_NAME = "commodities_name";
	public final static String ORDER_TOTAL_PRICE = "payment_amount";
	public final static String ORDER_TOTAL_GOLD = "payment_healthy_currency";
	public final static String ORDER_GOLD = "health_currency";
	public final static String ORDER_PRICE  = "price";
	public final static String ORDER_MARKET_PRICE  = "market_price";
	public final static String ORDER_COUNT = "quantity";
	
	private String orderId;
	private String orderTime;
	private int orderStatus;
	private int payType;
	private String commodityImage;
	private String commodityName;
	private String commodityPrice;
	private String commodityGold;
	private String commodityMarketPrice;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getCommodityImage() {
		return commodityImage;
	}
	public void setCommodityImage(String commodityImage) {
		this.commodityImage = commodityImage;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public String getCommodityPrice() {
		return commodityPrice;
	}
	public void setCommodityPrice(String commodityPrice) {
		this.commodityPrice = commodityPrice;
	}
	public String getCommodityGold() {
		return commodityGold;
	}
	public void setCommodityGold(String commodityGold) {
		this.commodityGold = commodityGold;
	}
	public String getCommodityMarketPrice() {
		return commodityMarketPrice;
	}
	public void setCommodityMarketPrice(String commodityMarketPrice) {
		this.commodityMarketPrice = commodityMarketPrice;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	/**
	 * Builds one Order from a single object, which must not be null. optString gives an empty
	 * string and optInt gives 0 when a key is missing. So {"order_number":"A1"} yields orderId
	 * "A1", an empty name and empty price strings, status 0 and pay type 0.
	 */
	public static Order getEntity(JSONObject item) {
		Order order = new Order();
		order.setOrderId(item.optString(ORDER_ID));
		order.setOrderTime(item.optString(ORDER_TIME));
		order.setOrderStatus(item.optInt(ORDER_STATUS));
		order.setCommodityImage(item.optString(COMMODITY_IMAGE));
		order.setCommodityName(item.optString(COMMODITY_NAME));
		order.setCommodityGold(item.optString(ORDER_GOLD));
		order.setCommodityPrice(item.optString(ORDER_PRICE));
		order.setCommodityMarketPrice(item.optString(ORDER_MARKET_PRICE));
		order.setPayType(item.optInt(COMMODITY_PAY_TYPE));
		return order;
	}
	
	/**
	 * Keeps array order. An element that is not a JSON object makes getJSONObject throw; the error
	 * is printed and the element skipped, so [{...}, 5, {...}] yields a list of two orders. An
	 * empty array gives an empty list, and a null array fails at length().
	 */
	public static ArrayList<Order> getList(JSONArray array) {
		ArrayList<Order> list = new ArrayList<Order>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj;
			try {
				obj = array.getJSONObject(i);
				Order order = getEntity(obj);
				list.add(order);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
