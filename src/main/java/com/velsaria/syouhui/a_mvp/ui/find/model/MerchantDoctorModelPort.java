/*
 * Contract for setting up the merchant doctor model from screen arguments.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface MerchantDoctorModelPort {
    void initData(Bundle bundle);
}
