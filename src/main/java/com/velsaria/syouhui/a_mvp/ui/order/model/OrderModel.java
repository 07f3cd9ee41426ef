/*
 * Holds the order screen's state and works out prices. initData reads the combo id and type, sets
 * the count to 1 and clears the prices and voucher. After orderInfo is set, the caller runs
 * calculateTotalPrice, then opinionVoucher, then calculateNeedPrice, because each step reads the
 * field the step before it wrote.
 */
package com.velsaria.syouhui.a_mvp.ui.order.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.OrderInfo;
import com.velsaria.syouhui.bean.Voucher;

import java.math.BigDecimal;

public class OrderModel implements OrderModelPort{
    public Bundle bundle;
    public int comboId;
    public int classType;
    public float totalPrice,needPrice;
    public Voucher currentVoucher;
    public boolean isOpen;
    public OrderInfo orderInfo;
    public String[] dayStr;
    public String appointmentTime="";
    public int voucherSize = 0;
    @Override
    public void initData(Bundle bundle) {
        this.bundle=bundle;
        comboId=bundle.getInt("combo_id");
        classType=bundle.getInt("combo_type");
        currentCount=1;
        totalPrice=0;
        needPrice=0;
        currentVoucher=null;
        isOpen=false;
        // Index 0 is Sunday and index 6 is Saturday.
        dayStr=new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    }

    /**
     * 计算最优代金券,默认选取最优代金券
     */
    public void opinionVoucher(){
        Voucher opinionVoucher=null;
        // Only vouchers whose conditionPrice is at most totalPrice can be chosen. If none
        // qualifies, currentVoucher becomes null.
        for(Voucher item:orderInfo.vouchers){
            if(totalPrice>=item.conditionPrice){
                if(opinionVoucher==null)
                    opinionVoucher=item;
                else{
                    float oldOpinionNum=totalPrice-opinionVoucher.priceValue;
                    float newOpinionNum=totalPrice-item.priceValue;
                    //比较两个代金券的值
                    if(oldOpinionNum<0&&newOpinionNum<0&&oldOpinionNum!=newOpinionNum){
                        if(newOpinionNum>oldOpinionNum){
                            opinionVoucher=item;
                        }
                    }else{
                        // Otherwise the smaller remainder wins. For a total of 100, vouchers worth
                        // 30 and 50 leave 70 and 50, so the 50 voucher wins. A voucher covering
                        // the whole price (remainder -20) beats one leaving 50.
                        if(oldOpinionNum>newOpinionNum){
                            opinionVoucher=item;
                        }else if(oldOpinionNum==newOpinionNum){
                            //两个代金券需要付款金额都一样,比较限制值
                            if(item.conditionPrice<opinionVoucher.conditionPrice){
                                opinionVoucher=item;
                            }
                        }
                    }
                }
            }
        }
        currentVoucher= opinionVoucher;
    }

    /**
     * 计算当前应付价格
     */
    public void calculateNeedPrice(){
        if (currentVoucher != null) {
            float need = totalPrice - currentVoucher.priceValue;
            // The amount due never goes below zero. A total of 80 with a voucher worth 100 gives
            // 0.
            if (need < 0) {
                needPrice = 0;
            } else {
                needPrice = need;
            }
        } else {
            needPrice = totalPrice;
        }
    }
    /**
     * It is set to 1 by initData and multiplies the combo price in calculateTotalPrice.
     */
    public int currentCount;
    /**
     * 计算购买服务的服务金额
     */
    public void calculateTotalPrice(){
        BigDecimal bigCount=new BigDecimal(currentCount);
        // Turning the price into its string first gives BigDecimal the decimal text. For example,
        // 19.9 times 3 gives 59.7.
        BigDecimal mixP= new BigDecimal(orderInfo.combo.price+"");
        BigDecimal mMixPrice=mixP.multiply(bigCount);
        totalPrice=mMixPrice.floatValue();
    }
}
