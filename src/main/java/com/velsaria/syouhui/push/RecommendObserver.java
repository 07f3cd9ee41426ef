/*
 * PushObserver subclass whose getType reports the fixed type code 3.
 */
package com.velsaria.syouhui.push;

public class RecommendObserver extends PushObserver {

    @Override
    public int getType() {
        return 3;
    }
}
