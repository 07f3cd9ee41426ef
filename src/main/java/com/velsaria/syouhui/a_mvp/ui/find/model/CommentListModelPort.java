/*
 * Contract for initializing the comment list model from its launch Bundle.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface CommentListModelPort {

    void initData(Bundle bundle);
}
