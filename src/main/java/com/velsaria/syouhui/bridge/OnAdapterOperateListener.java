/*
 * Callback contract with a start hook, finish hooks and shared int constants passed as their type
 * and result arguments.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.bean.DrugsPlanDay;

import java.util.List;

public interface OnAdapterOperateListener {

    int OPERATE         = -1;
    int REMOVE_GROUP    =  0;
    int ADD_GROUP       =  1;
    int DELETE_MY_COMMENT       = 2;
    int DELETE_MY_ARTICLE_COMMENT  = 3;
    int DELETE_MY_MEDICINE    = 3;
    int FAILED          =  0;
    int SUCCESS         =  1;
    void onBegin(int type);
    void onFinish(int type, int result);
    /**
     * The empty default body lets implementers skip this overload; the other three methods must be
     * implemented.
     */
    default void onFinish(int type, int result, int pos) {
    }
    void onFinish(int type, int result, int pos, List<DrugsPlanDay> day );
}
