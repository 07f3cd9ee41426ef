/*
 * Callbacks through which the push-setting presenter shows loading state and toasts, sets the
 * three switches and reports a failed load.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

public interface PushSettingPort {

    void setView(boolean messageState, boolean commentState, boolean starState);

    void setMessageState(boolean messageState);

    void setCommentState(boolean commentState);

    void setStarState(boolean starState);


    void dismissDialog();

    void showToast(String msg);

    void httpFail();


    void showDialog(String msg, boolean cancelable);
}
