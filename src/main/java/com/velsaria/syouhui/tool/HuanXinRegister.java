/*
 * Builds chat account names by putting "doctor", "section" or "user" in front of an id and
 * left-padding the id with zeros to ten characters. Ids of 1 to 9 characters are padded. Ids of
 * length 0, or 10 and more, get no prefix and no padding and are returned unchanged.
 * HuanXinMessagerUtil uses the user form for message senders and parses ids out of the doctor and
 * section forms.
 */
package com.velsaria.syouhui.tool;

public class HuanXinRegister {

    /**
     * Padding counts characters, not digits. Example: "12" becomes "doctor0000000012", while
     * "1234567890" is returned as is without the prefix. A null argument throws
     * NullPointerException.
     */
    public static String registerRule(String acount) {

        if (acount.length() == 1) {
            acount = "doctor000000000" + acount;
        } else if (acount.length() == 2) {
            acount = "doctor00000000" + acount;
        } else if (acount.length() == 3) {
            acount = "doctor0000000" + acount;
        } else if (acount.length() == 4) {
            acount = "doctor000000" + acount;
        } else if (acount.length() == 5) {
            acount = "doctor00000" + acount;
        } else if (acount.length() == 6) {
            acount = "doctor0000" + acount;
        } else if (acount.length() == 7) {
            acount = "doctor000" + acount;
        } else if (acount.length() == 8) {
            acount = "doctor00" + acount;
        } else if (acount.length() == 9) {
            acount = "doctor0" + acount;
        }

        return acount;
    }
    
    /**
     * Uses the same padding as registerRule, so "7" becomes "section0000000007".
     */
    public static String registerSectionRule(String acount) {

        if (acount.length() == 1) {
            acount = "section000000000" + acount;
        } else if (acount.length() == 2) {
            acount = "section00000000" + acount;
        } else if (acount.length() == 3) {
            acount = "section0000000" + acount;
        } else if (acount.length() == 4) {
            acount = "section000000" + acount;
        } else if (acount.length() == 5) {
            acount = "section00000" + acount;
        } else if (acount.length() == 6) {
            acount = "section0000" + acount;
        } else if (acount.length() == 7) {
            acount = "section000" + acount;
        } else if (acount.length() == 8) {
            acount = "section00" + acount;
        } else if (acount.length() == 9) {
            acount = "section0" + acount;
        }

        return acount;
    }

    /**
     * Uses the same padding again, so "42" becomes "user0000000042".
     */
    public static String registerUserRule(String acount) {

        if (acount.length() == 1) {
            acount = "user000000000" + acount;
        } else if (acount.length() == 2) {
            acount = "user00000000" + acount;
        } else if (acount.length() == 3) {
            acount = "user0000000" + acount;
        } else if (acount.length() == 4) {
            acount = "user000000" + acount;
        } else if (acount.length() == 5) {
            acount = "user00000" + acount;
        } else if (acount.length() == 6) {
            acount = "user0000" + acount;
        } else if (acount.length() == 7) {
            acount = "user000" + acount;
        } else if (acount.length() == 8) {
            acount = "user00" + acount;
        } else if (acount.length() == 9) {
            acount = "user0" + acount;
        }

        return acount;
    }
}
