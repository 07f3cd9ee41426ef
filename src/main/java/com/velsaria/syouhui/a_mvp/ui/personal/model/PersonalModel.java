/*
 * Holds personal-page data: user info, an order-status list and person-info entries.
 * initNativeData builds all three fresh, replacing any earlier objects.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import com.velsaria.syouhui.a_mvp.ui.personal.bean.PersonInfo;
import com.velsaria.syouhui.bean.OrderStatus;
import com.velsaria.syouhui.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonalModel implements PersonalModelPort {
    public List<PersonInfo> mPersonInfoData;
    public List<OrderStatus> orderStatuseData;
    public UserInfo userInfo;

    @Override
    public void initNativeData() {
        userInfo = new UserInfo();
        orderStatuseData = new ArrayList<>();
        mPersonInfoData = new ArrayList<>();
    }
}
