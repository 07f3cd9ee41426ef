/*
 * Contract for setting up the video author model from screen arguments.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface VideoAuthorDetailModelPort {
    void initData(Bundle bundle);
}
