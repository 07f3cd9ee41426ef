/*
 * Callbacks the personal-screen presenter uses to push profile, sign-up, order-status and error
 * results back to the view.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import com.velsaria.syouhui.bean.OrderStatus;
import com.velsaria.syouhui.bean.UserInfo;

import java.util.List;

public interface PersonalPort {
    void setView(UserInfo info);

    /**
     * Receives the streak, score and currency values that the server returns after a successful
     * sign-up.
     */
    void setSignUpView(int continuance, int score, int currency);

    void setSignViewIsVisible(int attendance, int continuace);

    void httpFail(int code, String msg);

    void setOrderStatusView(List<OrderStatus> list);

    void setConversationStatus();
     /*
     * 修改为已提问
     * */
    void postQuestionSuccess();
}
