/*
 * Contract for OrderPayModel: a single method that loads its state from a Bundle.
 */
package com.velsaria.syouhui.a_mvp.ui.order.model;

import android.os.Bundle;

public interface OrderPayModelPort {
    public void initData(Bundle bundle);
}
