/*
 * Contract for loading a doctor menu model's starting state from stored preferences and screen
 * arguments.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.utils.common.AppSharePreference;

public interface DoctorsMenuModelPort {
    void getNativeData(AppSharePreference appSharePreference, Bundle bundle);
}
