/*
 * Contract for loading a combo comment model from its launch Bundle.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface ComboCommentModelPort {
    void initData(Bundle bundle);
}
