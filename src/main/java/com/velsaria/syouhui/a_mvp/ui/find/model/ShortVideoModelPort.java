/*
 * Contract for setting up the short video model from screen arguments.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface ShortVideoModelPort {
    void initData(Bundle bundle);
}
