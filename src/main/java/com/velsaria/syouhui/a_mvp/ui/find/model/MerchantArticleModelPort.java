/*
 * Contract for setting up the merchant article model from screen arguments.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface MerchantArticleModelPort {
    void initData(Bundle bundle);
}
