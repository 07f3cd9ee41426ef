/*
 * View callbacks showing loaded health-file user info or an error.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.bean.AuthInfo;

public interface PerfectHealthFilePort {

    void setView(AuthInfo info);
    void httpFail(String msg);
}
