/*
 * Shortens counts with Chinese unit suffixes and one truncated decimal digit. Values of at least
 * 10,000 use 万 and values of at least 100,000,000 use 亿; the float version also uses 千 from 1,000.
 */
package com.velsaria.syouhui.tool;

/**
 * @see 说明 数字简化工具类
 */

public class SimplifyNumberUtlis {

    /**
     * @see 将数字转换为1.1万,1.1亿这样
     * @param cent 数字
     * @return 字符串
     */
    public static String intToString(int cent) {
        String digit = "";
        int integer = 0;
        int decimal = 0;
        if (cent >= 100000000) {
            digit = "亿";
            integer = cent / 100000000;
            // Keeps the first digit after the unit and truncates rather than rounds. For example,
            // 150,000,000 gives 1 and 5, so "1.5亿".
            decimal = (cent%100000000)/10000000;
        } else if (cent >= 10000) {
            digit = "万";
            integer = cent / 10000;
            // For 123,456 the integer is 12 and the decimal 3, giving "12.3万". 19,999 gives
            // "1.9万", and 10,500 has decimal 0 so it prints "1万". Values below 10,000, negatives
            // included, print unchanged.
            decimal = (cent%10000)/1000;
        } else {
            integer = cent;
        }
        if (decimal == 0) return String.format("%s%s",integer,digit);
        return String.format("%s.%s%s",integer,decimal,digit);
    }

    public static String floatToString(float cent) {
        String digit = "";
        float integer = 0;
        float decimal = 0;
        if (cent >= 100000000) {
            digit = "亿";
            integer = cent / 100000000;
            decimal = (cent%100000000)/10000000;
        } else if (cent >= 10000) {
            digit = "万";
            integer = cent / 10000;
            decimal = (cent%10000)/1000;
        } else if (cent >= 1000){
            digit = "千";
            integer = cent / 1000;
            decimal = (cent%1000)/100;
        } else {
            integer = cent;
        }
        // Below 1,000 the float keeps its fraction, so 12.5 prints "12.5". With a unit, both parts
        // are cast: 1,500 gives 1.5 cast to 1 and decimal 5, so "1.5千", while 3,000 gives "3千".
        if ((int) decimal == 0) return String.format("%s%s",digit.isEmpty() ? String.valueOf(integer) : String.valueOf((int) integer),digit);
        return String.format("%s.%s%s",(int) integer,(int) decimal,digit);
    }
}
