/*
 * PushObserver subclass whose getType reports the fixed type code 2.
 */
package com.velsaria.syouhui.push;

public class ArticleObserver extends PushObserver {

    @Override
    public int getType() {
        return 2;
    }
}
