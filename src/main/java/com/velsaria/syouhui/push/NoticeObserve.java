/*
 * Push observer that receives only messages whose type id is 6.
 */
package com.velsaria.syouhui.push;

public class NoticeObserve extends PushObserver {
    @Override
    public int getType() {
        return 6;
    }
}
