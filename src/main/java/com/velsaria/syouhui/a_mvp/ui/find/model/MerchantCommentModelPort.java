/*
 * Contract for building the merchant comment rows from screen arguments.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface MerchantCommentModelPort {
    void initData(Bundle bundle);
}
