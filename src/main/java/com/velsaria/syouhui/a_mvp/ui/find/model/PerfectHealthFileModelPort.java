/*
 * Contract for setting up the health file model's starting data.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

public interface PerfectHealthFileModelPort {
    void initData();
}
