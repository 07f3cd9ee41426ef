/*
 * PushObserver subclass whose getType reports the fixed type code 1.
 */
package com.velsaria.syouhui.push;

public class ReplyObserver extends PushObserver {

    @Override
    public int getType() {
        return 1;
    }
}
