/*
 * Contract for a merchant info model: set it up from arguments, then build the phone list once
 * info is set.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface MerchantInfoModelPort {

    void initData(Bundle bundle);

    void initPhone();
}
