/*
 * Holds one record of an invited user's registration, login time and reward status. getEntity
 * parses it from a JSON object and getList maps every element of a JSON array. Unlike the other
 * beans here it does not implement Parcelable, so it is only a field holder with getters and
 * setters.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcreteDetails {
    private String invited_mobile;
    private String invited_username;
    private String login_time;
    private String registration_time;

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getRegistration_time() {
        return registration_time;
    }

    public void setRegistration_time(String registration_time) {
        this.registration_time = registration_time;
    }

    public String getInvited_mobile() {
        return invited_mobile;
    }

    public void setInvited_mobile(String invited_mobile) {
        this.invited_mobile = invited_mobile;
    }

    public String getInvited_username() {
        return invited_username;
    }

    public void setInvited_username(String invited_username) {
        this.invited_username = invited_username;
    }

    public double getRegistration_price() {
        return registration_price;
    }

    public void setRegistration_price(double registration_price) {
        this.registration_price = registration_price;
    }

    /**
     * Read with optDouble, so a missing or non-numeric registration_price leaves NaN, not 0. NaN
     * compares unequal to every number, including itself.
     */
    private double registration_price;

    public int getReward_status() {
        return reward_status;
    }

    public void setReward_status(int reward_status) {
        this.reward_status = reward_status;
    }

    /**
     * Set to 0 when reward_status is absent, because getEntity reads it with optInt.
     */
    private int reward_status;

    /**
     * JSON key names read by getEntity, one per field. An absent string key yields an empty
     * string.
     */
    public static final String INVITED_MOBILE = "invited_mobile";
    public static final String INVITED_USERNAME = "invited_username";
    public static final String REGISTRATION_PRICE = "registration_price";
    public static final String REGISTRATION_TIME = "registration_time";
    public static final String REWARD_STATUS = "reward_status";
    public static final String LOGIN_TIME = "login_time";


    public static ConcreteDetails getEntity(JSONObject object) {
        ConcreteDetails concreteDetails = new ConcreteDetails();
        concreteDetails.setRegistration_time(object.optString(REGISTRATION_TIME));
        concreteDetails.setInvited_mobile(object.optString(INVITED_MOBILE));
        concreteDetails.setInvited_username(object.optString(INVITED_USERNAME));
        concreteDetails.setRegistration_price(object.optDouble(REGISTRATION_PRICE));
        concreteDetails.setReward_status(object.optInt(REWARD_STATUS));
        concreteDetails.setLogin_time(object.optString(LOGIN_TIME));
        return concreteDetails;
    }

    /**
     * Elements that are not JSON objects are skipped after their stack trace is printed, so the
     * returned list can be shorter than the array. An empty array gives an empty list.
     */
    public static ArrayList<ConcreteDetails> getList(JSONArray array) {
        ArrayList<ConcreteDetails> arrayList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                ConcreteDetails concreteDetails = ConcreteDetails.getEntity(object);
                arrayList.add(concreteDetails);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;


    }
}
