/*
 * Contract for seeding a combo detail model from its Bundle and saved preferences.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.utils.common.AppSharePreference;

public interface ComboDetailModelPort {

    void initNativeData(Bundle bundle, AppSharePreference appSharePreference);
}
