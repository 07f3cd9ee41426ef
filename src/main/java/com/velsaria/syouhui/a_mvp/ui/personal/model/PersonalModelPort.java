/*
 * Contract whose one method sets up a personal model's local data.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

public interface PersonalModelPort {
    void initNativeData();
}
