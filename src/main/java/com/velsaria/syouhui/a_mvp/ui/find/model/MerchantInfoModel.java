/*
 * Holds a merchant screen's state. initData keeps the argument Bundle and reads the ids and list
 * position. initPhone needs info to be set first; it splits info's comma-separated callPhone into
 * phoneList.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.a_mvp.bean.MerchantInfo;

import java.util.ArrayList;
import java.util.List;

public class MerchantInfoModel implements MerchantInfoModelPort {

    public int merchantId;
    public int merchantType;
    public MerchantInfo info;
    public String comboListStr;
    public String comboMoreStr;
    public String comboComment;
    public List<String> phoneList;
    public Bundle bundle;
    public int follow;
    public int position;

    public MerchantInfoModel() {

    }

    @Override
    public void initData(Bundle bundle) {
        this.bundle = bundle;
        merchantId = bundle.getInt("service_id");
        merchantType = bundle.getInt("service_type");
        // position is -1 when the argument is absent.
        position = bundle.getInt("position", -1);
        phoneList = new ArrayList<>();


    }

    @Override
    public void initPhone(){
        // An empty callPhone adds nothing, and empty pieces are dropped, so "a,,b" gives a and b.
        // phoneList is not cleared here, so a second call appends the numbers again.
        if (!TextUtils.isEmpty(info.callPhone)){
            String[] s = info.callPhone.split(",");
            for (String sb : s){
                if (!TextUtils.isEmpty(sb)) {
                    phoneList.add(sb);
                }
            }
        }

    }
}
