/*
 * Holds a mall delivery address that is either parsed from server JSON through getEntity and
 * getList or assembled with the full constructor and setters, then handed between Android
 * components as a Parcelable. getEntity does not read an owner from the JSON; it stamps userId
 * with the id held by MyApplication at parse time. The Parcel constructor and writeToParcel must
 * use the same field order: two ints, five strings, then one int.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsaria.syouhui.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivery address of the mall (v9 address lists, order replies). state is 1 for the default
 * address, read from is_default.
 */
public class DeliveryAddress implements Parcelable {

    /**
     * JSON keys read by getEntity, in this mapping: address_id to id, consignee_name to name,
     * consignee_mobile to phone, zip_code to postalCode, district to address, detailed_address to
     * detailAddress and is_default to state.
     */
    public static final String ADDRESS_ID = "address_id";
    public static final String CONSIGNEE_NAME = "consignee_name";
    public static final String CONSIGNEE_MOBILE = "consignee_mobile";
    public static final String ZIP_CODE = "zip_code";
    public static final String DISTRICT = "district";
    public static final String DETAILED_ADDRESS = "detailed_address";
    public static final String IS_DEFAULT = "is_default";

    /**
     * Never read from JSON; getEntity takes it from MyApplication, and other callers set it
     * through the constructor or setUserId.
     */
    private int userId;
    private int id;
    private String name;
    private String phone;
    private String postalCode;
    private String address;
    private String detailAddress;
    /**
     * Copied as is from is_default, so any value other than 1 is simply kept and treated as not
     * the default.
     */
    private int state;

    public DeliveryAddress() {
    }

    public DeliveryAddress(int userId, int id, String name, String phone, String postalCode,
                           String address, String detailAddress, int state) {
        this.userId = userId;
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.postalCode = postalCode;
        this.address = address;
        this.detailAddress = detailAddress;
        this.state = state;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
     * other shifts every later value, for example the phone landing in name.
     */
    protected DeliveryAddress(Parcel in) {
        userId = in.readInt();
        id = in.readInt();
        name = in.readString();
        phone = in.readString();
        postalCode = in.readString();
        address = in.readString();
        detailAddress = in.readString();
        state = in.readInt();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static DeliveryAddress getEntity(JSONObject object) {
        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.id = object.optInt(ADDRESS_ID);
        deliveryAddress.name = object.optString(CONSIGNEE_NAME);
        deliveryAddress.phone = object.optString(CONSIGNEE_MOBILE);
        deliveryAddress.postalCode = object.optString(ZIP_CODE);
        deliveryAddress.address = object.optString(DISTRICT);
        deliveryAddress.detailAddress = object.optString(DETAILED_ADDRESS);
        deliveryAddress.state = object.optInt(IS_DEFAULT);
        // Owner comes from the app instance rather than the reply, so addresses parsed for one
        // user carry whichever id MyApplication holds at that moment.
        deliveryAddress.userId = MyApplication.getInstance().getUserId();
        return deliveryAddress;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<DeliveryAddress> getList(JSONArray array) {
        ArrayList<DeliveryAddress> list = new ArrayList<DeliveryAddress>();
        if (array == null) {
            return list;
        }
        // A failing element is logged and skipped, and the loop goes on with the rest, so the
        // result can be shorter than the array and its indices need not match.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static final Creator<DeliveryAddress> CREATOR = new Creator<DeliveryAddress>() {
        @Override
        public DeliveryAddress createFromParcel(Parcel in) {
            return new DeliveryAddress(in);
        }

        @Override
        public DeliveryAddress[] newArray(int size) {
            return new DeliveryAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract with the Parcel constructor: userId, id, the five strings,
        // then state.
        dest.writeInt(userId);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(postalCode);
        dest.writeString(address);
        dest.writeString(detailAddress);
        dest.writeInt(state);
    }
}
