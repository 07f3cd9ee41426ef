/*
 * Push observer that receives only messages whose type id is 0.
 */
package com.velsaria.syouhui.push;

public class ServiceObserve extends PushObserver {
    @Override
    public int getType() {
        return 0;
    }
}
