/*
 * Contract for loading the combo text-and-image model from its launch Bundle.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface ComboTextImageModelPort {
    void initData(Bundle bundle);
}
