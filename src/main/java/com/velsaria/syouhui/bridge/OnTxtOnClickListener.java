/*
 * Two callbacks: success receives an int type code, failed takes nothing.
 */
package com.velsaria.syouhui.bridge;

public interface OnTxtOnClickListener {

    //成功时调用具体类成功接口
    void success(int type);
    //失败时调用具体类失败接口
    void failed();
}
